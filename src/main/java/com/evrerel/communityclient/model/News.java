/*
 * Built from a position and a title; link stays null until setLink is called. id has no getter, so
 * nothing outside this class reads it.
 */
package com.evrerel.communityclient.model;

/**
 * One notice of the home page's ticker: its position, text and link.
 */
public class News {
    private int id;
    private String title;
    private String link;

    public News(int id, String title) {
        this.id = id;
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
