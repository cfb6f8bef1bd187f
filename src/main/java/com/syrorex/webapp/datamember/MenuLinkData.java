/*
 * Mutable holder for a post's title, content, link, value, image and view type, each written
 * through its own setter. Title and link have setters but no getters, so once set they can only be
 * read inside this class.
 */
package com.syrorex.webapp.datamember;

public class MenuLinkData {
    private String postTitle;
    private String postContent;
    private String posturl;
    private String value;
    private String imgurl;
    /**
     * An int, so it reads 0 until setViewType is called.
     */
    private int viewType;

    public void setPostTitle(String postTitle) {
        this.postTitle = postTitle;
    }

    public String getPostContent() {
        return postContent;
    }

    public void setPostContent(String postContent) {
        this.postContent = postContent;
    }

    public void setPosturl(String posturl) {
        this.posturl = posturl;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getImgurl() {
        return imgurl;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }
}
