package com.dorronor.waimai.model;

import com.dorronor.mall.model.HpModuleBean;

/**
 * Module "newstore": new-shop offers.
 */
public class HomeNewShopInfoBean extends HpModuleBean {
}
