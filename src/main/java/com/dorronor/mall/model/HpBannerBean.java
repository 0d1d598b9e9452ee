package com.dorronor.mall.model;

/**
 * Module "banner": adverts.
 */
public class HpBannerBean extends HpModuleBean {
}
