package com.dorronor.mall.model;

/**
 * Module "keyword": hot search keys.
 */
public class HpKeywordBean extends HpModuleBean {
}
