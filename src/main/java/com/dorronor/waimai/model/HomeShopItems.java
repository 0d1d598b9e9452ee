package com.dorronor.waimai.model;

import com.dorronor.mall.model.BaseItems;
import com.dorronor.mall.model.HpItemBean;

/**
 * The page's list "waimai": takeaway shops.
 */
public class HomeShopItems extends BaseItems<HpItemBean> {
}
