package com.dorronor.waimai.model;

import com.dorronor.mall.model.HpModuleBean;

/**
 * Module "sproduct": combined activity goods.
 */
public class CombineActivityInfoBean extends HpModuleBean {
}
