package com.dorronor.waimai.model;

import com.dorronor.mall.model.HpModuleBean;

/**
 * Module "gonggao": notices.
 */
public class HomeGonggaoBean extends HpModuleBean {
}
