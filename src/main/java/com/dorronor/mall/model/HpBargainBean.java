package com.dorronor.mall.model;

/**
 * Module "cut": bargain goods.
 */
public class HpBargainBean extends HpModuleBean {
}
