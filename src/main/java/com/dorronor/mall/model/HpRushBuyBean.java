/*
 * HpModuleParser.parseRushBuy multiplies end_time by 1000 to start its countdown.
 */
package com.dorronor.mall.model;

/**
 * Module "qiang": rush-buy goods, on sale until end_time (seconds since 1970).
 */
public class HpRushBuyBean extends HpModuleBean {
    public long end_time;
}
