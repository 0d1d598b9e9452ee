package com.dorronor.mall.model;

/**
 * Module "waimai_product": recommended takeaway goods.
 */
public class HpRecommendProduct extends HpModuleBean {
}
