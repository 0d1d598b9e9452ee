package com.dorronor.common.model;

import com.dorronor.mall.model.HpModuleBean;

/**
 * Module "lifetuijian": recommended life information.
 */
public class HpLifeRecommendBean extends HpModuleBean {
}
