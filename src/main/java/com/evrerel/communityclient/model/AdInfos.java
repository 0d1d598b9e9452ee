/*
 * An advert; Serializable so a Data holding a list of them can be serialized.
 */
package com.evrerel.communityclient.model;

import java.io.Serializable;

public class AdInfos implements Serializable {
    public String title;
    public String thumb;
    public String link;
}
