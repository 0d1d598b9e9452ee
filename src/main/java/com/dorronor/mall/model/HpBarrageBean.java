/*
 * Plain holder for the ticker module's one setting, filled from JSON.
 */
package com.dorronor.mall.model;

/**
 * Module "barrage": the order ticker; show_face "1" shows the buyer's photo.
 */
public class HpBarrageBean {
    public String show_face;
}
