package com.dorronor.mall.model;

/**
 * The page's list "product": goods.
 */
public class GoodsBean extends BaseItems<HpItemBean> {
}
