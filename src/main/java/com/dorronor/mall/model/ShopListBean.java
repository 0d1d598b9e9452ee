package com.dorronor.mall.model;

/**
 * The page's list "mall": mall shops.
 */
public class ShopListBean extends BaseItems<HpItemBean> {
}
