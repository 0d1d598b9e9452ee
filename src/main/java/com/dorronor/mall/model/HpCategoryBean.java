package com.dorronor.mall.model;

/**
 * Module "cate": categories.
 */
public class HpCategoryBean extends HpModuleBean {
}
