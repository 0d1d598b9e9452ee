package com.dorronor.common.model;

import com.dorronor.mall.model.HpModuleBean;

/**
 * Module "lifelist": the life information list.
 */
public class LifeComponent extends HpModuleBean {
}
