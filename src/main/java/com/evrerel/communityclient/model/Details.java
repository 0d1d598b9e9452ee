/*
 * Nested as Order.detail; the amounts are strings and the time is a long.
 */
package com.evrerel.communityclient.model;

/**
 * The service part of an order: service time (seconds), deposit paid and settled price.
 */
public class Details {
    public long fuwu_time;
    public String danbao_amount;
    public String jiesuan_price;
}
