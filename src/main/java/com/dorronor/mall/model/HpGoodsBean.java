package com.dorronor.mall.model;

/**
 * Module "product": goods; the page's list "product" (GoodsBean) takes the place of its own items.
 */
public class HpGoodsBean extends HpModuleBean {
}
