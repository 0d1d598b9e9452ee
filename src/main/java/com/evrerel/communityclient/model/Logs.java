/*
 * Held in DataLog.log; dateline is a long, the other fields strings.
 */
package com.evrerel.communityclient.model;

/**
 * One line of an order's progress: who wrote it (from: member, shop, staff, system), the text and
 * when (seconds).
 */
public class Logs {
    public String from;
    public String log;
    public long dateline;
    public String mobile;
}
