package com.dorronor.mall.model;

/**
 * Module "tuijian": recommendations.
 */
public class HpRecommendBean extends HpModuleBean {
}
