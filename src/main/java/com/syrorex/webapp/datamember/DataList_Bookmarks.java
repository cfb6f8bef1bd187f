/*
 * Holds one bookmark's title, link and host as public strings.
 */
package com.syrorex.webapp.datamember;

public class DataList_Bookmarks {
    public String Bookmark_title;
    public String Bookmark_link;
    public String Host_url;
}
