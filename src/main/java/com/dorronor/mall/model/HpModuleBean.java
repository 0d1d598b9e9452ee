/*
 * Shared base of the list-style module beans; the items list comes from BaseItems.
 */
package com.dorronor.mall.model;

/**
 * A module of the home and mall pages: its title and its items.
 */
public class HpModuleBean extends BaseItems<HpItemBean> {
    public String title;
}
