/*
 * Reuses GroupOderAdapter's whole row and then replaces only the amount text.
 */
package com.evrerel.communityclient.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evrerel.communityclient.R;
import com.evrerel.communityclient.model.Data;
import com.evrerel.communityclient.utils.Utils;

/**
 * Rows of the exchange records: an order row whose price is the points the exchange took.
 */
public class RecordAdapter extends GroupOderAdapter {

    public RecordAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        // Rows without jifen keep the amount the parent wrote; otherwise jifen "200" shows as
        // 200积分. getDatas() must line up with the parent's positions.
        Data d = getDatas().get(position);
        if (!Utils.isEmpty(d.jifen)) {
            ((TextView) view.findViewById(R.id.tv_order_amount)).setText(d.jifen + "积分");
        }
        return view;
    }
}
