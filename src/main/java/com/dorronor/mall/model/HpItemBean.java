/*
 * Plain field holder shared by every module's item list; any field is null when the answer omits
 * it.
 */
package com.dorronor.mall.model;

/**
 * One item of a home-page module (a shop, goods, article, category, keyword...): what its row or cell shows,
 * and the link a tap opens.
 */
public class HpItemBean {
    public String title;
    public String intro;
    public String photo;
    public String price;
    public String link;
}
