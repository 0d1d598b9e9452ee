/*
 * Holds one photo path exactly as the server sends it.
 */
package com.evrerel.communityclient.model;

/**
 * A photo of an order: its path under Api.IMAGE_ADDRESS.
 */
public class Photos {
    public String photo;
}
