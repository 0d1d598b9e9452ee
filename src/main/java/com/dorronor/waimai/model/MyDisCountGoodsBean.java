package com.dorronor.waimai.model;

import com.dorronor.mall.model.HpModuleBean;

/**
 * Module "waimai_discount": discount goods.
 */
public class MyDisCountGoodsBean extends HpModuleBean {
}
