/*
 * Fills a dialog from one HongBao: an optional title, one inflated row per item with amount, name
 * and a minimum-spend rule, and a confirm button whose text and action depend on login state.
 * Login is read once, when the dialog is created, so the button keeps that answer even if the
 * state changes while the dialog is open.
 */
package com.dorronor.waimai.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorronor.common.model.HongbaoData;
import com.dorronor.common.utils.Auth;
import com.dorronor.common.utils.Utils;
import com.dorronor.waimai.R;

/**
 * The recommended red packets of the home page: amount, least order amount and expiry of each.
 * A member has them in the account already; a guest is taken to the login screen to get them.
 */
public class RedPacketDialog extends Dialog {
    private final HongbaoData.HongBao hongBao;

    public RedPacketDialog(Context context, HongbaoData.HongBao hongBao) {
        super(context);
        this.hongBao = hongBao;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_red_packet);
        // An empty title leaves the layout's own text in place.
        if (!TextUtils.isEmpty(hongBao.title)) {
            ((TextView) findViewById(R.id.tv_hongbao_title)).setText(hongBao.title);
        }
        LinearLayout items = findViewById(R.id.ll_hongbao_items);
        for (HongbaoData.Item item : hongBao.items) {
            // The row is inflated with attachToRoot false, so it takes the container's layout
            // params and is attached by addView below. For min_amount 20 the rule reads 满20元可用,
            // and the expiry part is added only when ltime is not empty.
            View row = LayoutInflater.from(getContext()).inflate(R.layout.item_red_packet, items, false);
            ((TextView) row.findViewById(R.id.tv_hongbao_amount)).setText("¥" + item.amount);
            ((TextView) row.findViewById(R.id.tv_hongbao_name)).setText(item.title);
            ((TextView) row.findViewById(R.id.tv_hongbao_rule)).setText(
                    "满" + item.min_amount + "元可用" + (TextUtils.isEmpty(item.ltime) ? "" : "  " + item.ltime + "到期"));
            items.addView(row);
        }
        final boolean member = Auth.hasLogin();
        TextView ok = findViewById(R.id.tv_hongbao_ok);
        ok.setText(member ? "已放入账户，立即使用" : "登录领取");
        ok.setOnClickListener(v -> {
            // The dialog is dismissed in both cases, and only a guest is then sent to the login
            // screen.
            dismiss();
            if (!member) {
                getContext().startActivity(Utils.getLoginIntent(getContext()));
            }
        });
        findViewById(R.id.iv_hongbao_close).setOnClickListener(v -> dismiss());
    }
}
