/*
 * Captures the nested generic type BaseItems of HpBarrageItemBean.ItemsBean so Gson can parse JSON
 * into it at runtime.
 */
package com.dorronor.waimai.home.fragment

import com.google.gson.reflect.TypeToken
import com.dorronor.common.model.BaseItems
import com.dorronor.mall.model.HpBarrageItemBean

class BarrageItemsTypeToken : TypeToken<BaseItems<HpBarrageItemBean.ItemsBean>>()
