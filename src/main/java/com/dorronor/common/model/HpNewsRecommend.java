package com.dorronor.common.model;

import com.dorronor.mall.model.HpModuleBean;

/**
 * Module "newstuijian": recommended news.
 */
public class HpNewsRecommend extends HpModuleBean {
}
