package com.belvirio.swing.webapp;

public final class R {

  private R() {}

  public static final class string {
    public static int app_name = 0x7f100021;
    public static int empty = 0x7f100076;
    public static int facebook_app_id = 0x7f100081;
    public static int facebook_client_token = 0x7f100082;

    private string() {}
  }
}
