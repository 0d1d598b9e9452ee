package com.dorronor.common.model;

import com.dorronor.mall.model.HpModuleBean;

/**
 * Module "news": the news list.
 */
public class NewsComponent extends HpModuleBean {
}
