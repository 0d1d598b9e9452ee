/*
 * Gson maps the answer's hongBao object onto HongBao, whose items are the single packets. amount,
 * min_amount and ltime stay strings, so callers parse them before any arithmetic.
 */
package com.dorronor.common.model;

import java.util.List;

/**
 * The recommended red packets (client/waimai/index/getTjHongbao): {"hongBao": {"title", "items": [...]}}.
 */
public class HongbaoData {
    public HongBao hongBao;

    public static class HongBao {
        public String title;
        public List<Item> items;
    }

    public static class Item {
        public String hongbao_id;
        public String title;
        public String amount;
        public String min_amount;
        public String ltime;
    }
}
