/*
 * A plain data holder filled by the caller; ShareDialog sends its logo, title, description and
 * url.
 */
package com.dorronor.waimai.model;

/**
 * What a share sends: an image (logo url, or the resource reImageRocs), title, description and link.
 */
public class ShareItem {
    public String logo;
    public int reImageRocs;
    public String title;
    public String description;
    public String url;
}
