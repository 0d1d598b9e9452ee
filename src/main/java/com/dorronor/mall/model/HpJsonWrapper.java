/*
 * Plain pair that Gson fills in HpJsonParser.parse.
 */
package com.dorronor.mall.model;

import com.google.gson.JsonElement;

/**
 * One entry of a page's module list: the module's name and its settings, parsed later into the module's bean.
 */
public class HpJsonWrapper {
    public String module;
    /**
     * Kept as raw JSON, since its shape depends on module.
     */
    public JsonElement element;
}
