/*
 * Share texts and links under the server's field names; Global.share holds one.
 */
package com.evrerel.communityclient.model;

public class ShareInfos {
    public String share_photo;
    public String share_title;
    public String share_url;
    public String share_content;
}
