package com.dorronor.mall.model;

/**
 * Module "pintuan": group-buy goods.
 */
public class HpGroupBuyBean extends HpModuleBean {
}
