/*
 * Mutable bean for one share: every field starts null and changes only through its setter, so
 * callers fill what they need and pass the object on.
 */
package com.evrerel.communityclient.model;

/**
 * What a share carries: image, title, link and text.
 */
public class ShareModel {
    private String ImageUrl;
    private String Title;
    private String Url;
    private String Text;

    public String getImageUrl() {
        return ImageUrl;
    }

    public void setImageUrl(String imageUrl) {
        ImageUrl = imageUrl;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getUrl() {
        return Url;
    }

    public void setUrl(String url) {
        Url = url;
    }

    public String getText() {
        return Text;
    }

    public void setText(String text) {
        Text = text;
    }
}
