package com.dorronor.waimai.model;

import com.dorronor.mall.model.HpModuleBean;

/**
 * Module "store_product": store products.
 */
public class StoreProductModel extends HpModuleBean {
}
