/*
 * Pairs a fixed label array, chosen by type, with a caller-supplied list of values by position.
 * The list alone sets the row count.
 */
package com.evrerel.communityclient.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evrerel.communityclient.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Labelled rows of a service order: type 0 the contact part (contact, mobile, service, address,
 * service time, pay way), type 1 the service person (name, mobile, or one waiting line).
 */
public class RepairCommonAdapter extends BaseAdapter {
    /**
     * The order matters: value i of the contact list is shown beside label i, so callers must
     * supply the values in this order.
     */
    private static final String[] CONTACT = {"联系人：", "联系电话：", "服务项目：", "服务地址：", "服务时间：", "支付方式："};
    private static final String[] SERVER = {"服务人员：", "联系电话："};
    private final Context context;
    private final int type;
    private List<String> values = new ArrayList<>();

    public RepairCommonAdapter(Context context, int type) {
        this.context = context;
        this.type = type;
    }

    /**
     * Both setters replace the same list. Only the constructor's type decides which labels are
     * used; the setter called does not affect it.
     */
    public void setContactMessage(List<String> contact) {
        values = contact;
    }

    public void setServerInfo(List<String> serverInfo) {
        values = serverInfo;
    }

    @Override
    public int getCount() {
        return values.size();
    }

    @Override
    public Object getItem(int position) {
        return values.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.order_item_layout, parent, false);
        }
        // Rows beyond the label array get an empty label: a seventh contact value shows with no
        // label.
        String[] labels = type == 0 ? CONTACT : SERVER;
        // a single server row is the "waiting for a person" line, shown without a label
        String label = position < labels.length && !(type == 1 && values.size() == 1) ? labels[position] : "";
        ((TextView) convertView.findViewById(R.id.item_text)).setText(label);
        ((TextView) convertView.findViewById(R.id.item_price)).setText(values.get(position));
        return convertView;
    }
}
