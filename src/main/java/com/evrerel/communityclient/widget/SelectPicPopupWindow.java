/*
 * Inflates the pick-picture layout into a full-width, content-height popup: the take and pick
 * buttons share the caller's click listener, while cancel only dismisses.
 */
package com.evrerel.communityclient.widget;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.evrerel.communityclient.R;

/**
 * Bottom popup with "拍照", "从相册选择" and "取消"; the first two go to the caller's listener.
 */
public class SelectPicPopupWindow extends PopupWindow {

    public SelectPicPopupWindow(Activity context, View.OnClickListener itemsOnClick) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.popup_select_pic, null);
        // Both buttons go to one listener, so it must tell them apart by view id.
        view.findViewById(R.id.btn_take_photo).setOnClickListener(itemsOnClick);
        view.findViewById(R.id.btn_pick_photo).setOnClickListener(itemsOnClick);
        view.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable lets the popup receive key presses such as back, and its background drawable
        // is a translucent black.
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(0xb0000000));
    }
}
