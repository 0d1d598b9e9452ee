/*
 * Same shape as com.dorronor.common.model.BaseItems; GoodsBean extends this one with T fixed to
 * HpItemBean.
 */
package com.dorronor.mall.model;

import java.util.List;

/**
 * A list answer: {"items": [...]}.
 */
public class BaseItems<T> {
    public List<T> items;
}
