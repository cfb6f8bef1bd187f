/*
 * Holds two public strings, imgurl and value, with no behaviour.
 */
package com.syrorex.webapp.datamember;

public class DataMembers_Toolbar {
    public String imgurl;
    public String value;
}
