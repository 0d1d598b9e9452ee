/*
 * Holds a voice path and its length, both as text.
 */
package com.evrerel.communityclient.model;

/**
 * A voice note of an order: its path under Api.IMAGE_ADDRESS and its length in seconds.
 */
public class Voices {
    public String voice;
    public String voice_time;
}
