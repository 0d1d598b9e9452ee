/*
 * Shows the logs list in reverse, mapping row position p to log index size-1-p. Rows whose log
 * index is in staffRows or shopRows get a phone number that opens the dialer when tapped. The
 * setters only replace references, and none of them calls notifyDataSetChanged.
 */
package com.evrerel.communityclient.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evrerel.communityclient.R;
import com.evrerel.communityclient.model.Logs;
import com.evrerel.communityclient.model.Staff;
import com.evrerel.communityclient.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * The progress lines of an order, newest first; a courier line and a shop line offer their phone.
 */
public class OrderScheduleAdapter extends BaseAdapter {
    private final Context context;
    private List<Logs> logs = new ArrayList<>();
    /**
     * staffRows and shopRows hold log indices, not row positions, so they keep pointing at the
     * same log whatever the display order.
     */
    private List<Integer> staffRows = new ArrayList<>();
    private List<Integer> shopRows = new ArrayList<>();
    private String shopNum;
    private Staff staff;

    public OrderScheduleAdapter(Context context) {
        this.context = context;
    }

    /**
     * Must be non-null; getCount reads its size.
     */
    public void setLogs(List<Logs> logs) {
        this.logs = logs;
    }

    /**
     * Both lists must be non-null, since getView calls contains on them.
     */
    public void setPhoneRows(List<Integer> staffRows, List<Integer> shopRows) {
        this.staffRows = staffRows;
        this.shopRows = shopRows;
    }

    public void setShopNum(String shopNum) {
        this.shopNum = shopNum;
    }

    public void setStaff(Staff staff) {
        this.staff = staff;
    }

    @Override
    public int getCount() {
        return logs.size();
    }

    @Override
    public Object getItem(int position) {
        // Reverses the order: with 4 logs, position 0 returns logs[3] and position 3 returns
        // logs[0].
        return logs.get(logs.size() - 1 - position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_order_schedule, parent, false);
        }
        int index = logs.size() - 1 - position;
        Logs log = logs.get(index);
        ((TextView) convertView.findViewById(R.id.tv_log)).setText(log.log);
        ((TextView) convertView.findViewById(R.id.tv_time)).setText(Utils.convertDate(log.dateline, "MM-dd HH:mm"));
        String phone = null;
        // A staff row prefers the mobile stored on the log itself and falls back to the staff's
        // mobile. If an index is in both lists, the staff rule wins because it is checked first.
        if (staffRows.contains(index)) {
            phone = !Utils.isEmpty(log.mobile) ? log.mobile : staff != null ? staff.mobile : null;
        } else if (shopRows.contains(index)) {
            phone = shopNum;
        }
        TextView phoneTv = (TextView) convertView.findViewById(R.id.tv_phone);
        // With no number the view is hidden, which also clears a number left on a recycled row.
        if (Utils.isEmpty(phone)) {
            phoneTv.setVisibility(View.GONE);
        } else {
            // Copied to a final local so the anonymous listener can capture it.
            final String number = phone;
            phoneTv.setVisibility(View.VISIBLE);
            phoneTv.setText("联系电话：" + number);
            phoneTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // ACTION_DIAL opens the dialer with the number filled in but does not place
                    // the call.
                    context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number)));
                }
            });
        }
        return convertView;
    }
}
