package com.dorronor.mall.model;

/**
 * Module "activity": activities.
 */
public class HpActivityBean extends HpModuleBean {
}
