/*
 * Holds one message's ids, title, description, read time, date, image and link as public fields.
 */
package com.syrorex.webapp.datamember;

public class DataMembers_Page_Menu {
    public String messageId;
    public String receiveId;
    public String postTitle;
    public String postdescription;
    public Long readDatetime;
    public String date;
    public String imgurl;
    public String posturl;
}
