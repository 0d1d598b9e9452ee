package com.dorronor.mall.model;

/**
 * Module "waimai_shop": recommended takeaway shops.
 */
public class HpRecommendShop extends HpModuleBean {
}
