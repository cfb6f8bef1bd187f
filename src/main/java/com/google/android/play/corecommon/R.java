package com.google.android.play.corecommon;

/**
 * Stub class needed for resource lookup.
 */
public final class R {

  /** Style resources. */
  public static final class style {

    public static int Theme_PlayCore_Transparent = 2131821060;

    private style() {}

  }

  private R() {}
}
