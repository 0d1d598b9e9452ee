/*
 * Builds the image-code popup in code each time it is shown: a text field and a confirm button in
 * a white row, centred in the anchor's window. Confirming trims the input and refuses an empty one
 * with a toast, leaving the popup open; otherwise it closes the popup and passes the code to
 * SandSmsCodeListener.SendSmsCode. The listener and context come from the constructor and are
 * shared by every popup shown.
 */
package com.evrerel.communityclient.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

/**
 * The popup the server asks for (sendsms answers sms_code "1"): the user types the image code and
 * the listener resends the SMS request with it.
 */
public class ImageCodeUtils {
    private Context context;
    private SandSmsCodeListener listener;

    public interface SandSmsCodeListener {
        void SendSmsCode(String imageCode);
    }

    public ImageCodeUtils(Context context, SandSmsCodeListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void ShowImageCodePoouWindow(View anchor) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setBackgroundColor(Color.WHITE);
        layout.setPadding(20, 20, 20, 20);
        final EditText codeEt = new EditText(context);
        codeEt.setHint("请输入图形验证码");
        layout.addView(codeEt, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        Button confirm = new Button(context);
        confirm.setText("确定");
        layout.addView(confirm);
        // Focusable, so the field can take the keyboard and input.
        final PopupWindow popup = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String code = codeEt.getText().toString().trim();
                // Utils.isEmpty also rejects the literal text "null".
                if (Utils.isEmpty(code)) {
                    ToastUtil.show(context, "图形验证码不能为空");
                    return;
                }
                // Closed first; the listener then runs with the popup gone.
                popup.dismiss();
                listener.SendSmsCode(code);
            }
        });
        popup.showAtLocation(anchor, Gravity.CENTER, 0, 0);
    }
}
