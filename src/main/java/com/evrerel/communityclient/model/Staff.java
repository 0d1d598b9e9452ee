/*
 * Holds the staff member's details as text, coordinates included.
 */
package com.evrerel.communityclient.model;

/**
 * The service person or courier of an order.
 */
public class Staff {
    public String staff_id;
    public String name;
    public String mobile;
    public String lat;
    public String lng;
}
