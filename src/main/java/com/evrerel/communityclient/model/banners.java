/*
 * Holds one banner's fields exactly as the server names them.
 */
package com.evrerel.communityclient.model;

/**
 * A home page banner: its picture (thumb, a path under Api.IMAGE_ADDRESS), title and link.
 */
public class banners {
    public String title;
    public String thumb;
    public String link;
}
