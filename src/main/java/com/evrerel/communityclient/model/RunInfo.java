/*
 * Fee rules kept as the server's strings, so callers must parse them before doing any arithmetic.
 */
package com.evrerel.communityclient.model;

/**
 * Errand fee rules (client/paotui/gongshi "config"): the "buy" fields for 帮我买, the plain ones
 * (start_price...) for the other errand types.
 */
public class RunInfo {
    public String buy_start_price;
    public String buy_start_km;
    public String buy_addkm_price;
    public String buy_addkg_price;
    public String start_price;
}
