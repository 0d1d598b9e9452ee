/*
 * background_color is in the form Utils.parseColor reads, since it adds the missing '#'.
 */
package com.dorronor.mall.model;

/**
 * Module "background": the page's colour (hex without '#') and image.
 */
public class HpBackgroundBean {
    public String background_color;
    public String background;
}
