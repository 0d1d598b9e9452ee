/*
 * Builds a plain ListView in code over the fixed TIMES strings. It reports the tapped string, not
 * its index, to the listener and then closes.
 */
package com.evrerel.communityclient.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * Picks how long the delivery took ("10分钟" ... "3小时以上").
 */
public class PayDialog extends Dialog {
    /**
     * Ten-minute steps up to three hours, then one open-ended last entry; the listener receives
     * these exact strings.
     */
    private static final String[] TIMES = {"10分钟", "20分钟", "30分钟", "40分钟", "50分钟", "1小时", "1小时10分钟",
            "1小时20分钟", "1小时30分钟", "1小时40分钟", "1小时50分钟", "2小时", "2小时10分钟", "2小时20分钟", "2小时30分钟",
            "2小时40分钟", "2小时50分钟", "3小时", "3小时以上"};

    public PayDialog(Context context, int themeResId, final OnSelecteTimeDialogListener listener) {
        super(context, themeResId);
        setTitle("送达时间");
        ListView listView = new ListView(context);
        listView.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, TIMES));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The listener runs before dismiss and is not checked for null.
                listener.selecteTimes(TIMES[position]);
                dismiss();
            }
        });
        setContentView(listView);
    }

    public interface OnSelecteTimeDialogListener {
        void selecteTimes(String time);
    }
}
