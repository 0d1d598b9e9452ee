/*
 * Serializable, so an entry can travel whole inside an Intent extra or a Bundle.
 */
package com.evrerel.communityclient.model;

import java.io.Serializable;

/**
 * An entry of the home page's function categories, tools and ads: its title, picture and link.
 */
public class Services implements Serializable {
    public String title;
    public String photo;
    public String link;
}
