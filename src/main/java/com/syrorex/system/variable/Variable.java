/*
 * Two static string fields shared app-wide; each stays null until assigned.
 */
package com.syrorex.system.variable;

public class Variable {
    public static String TMP_PW;

    public static String APP_ID;
}
