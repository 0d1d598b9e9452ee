/*
 * A share sheet. The constructor wires every button to onClick, and setItem supplies the content.
 * A tap dismisses the sheet, then shares the item as a web page through the ShareSDK platform
 * named by the tapped view's tag. The dialog listens for the platform's result itself and reports
 * success, failure or cancel in a toast. setItem must run before a platform button is tapped,
 * because onClick reads the item's fields.
 */
package com.dorronor.waimai.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.dorronor.waimai.R;
import com.dorronor.waimai.model.ShareItem;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

/**
 * 分享: a sheet that sends the item as a web page to the platform tapped (its tag names the
 * ShareSDK platform).
 */
public class ShareDialog extends Dialog implements View.OnClickListener, PlatformActionListener {
    private ShareItem item;

    public ShareDialog(Activity activity) {
        super(activity);
        setContentView(R.layout.dialog_share);
        findViewById(R.id.tvWechat).setOnClickListener(this);
        findViewById(R.id.tvMoments).setOnClickListener(this);
        findViewById(R.id.tvQQ).setOnClickListener(this);
        findViewById(R.id.tvQZone).setOnClickListener(this);
        findViewById(R.id.tvCancel).setOnClickListener(this);
    }

    public void setItem(ShareItem item) {
        this.item = item;
        ((TextView) findViewById(R.id.tvShareTitle)).setText(item.title);
    }

    @Override
    public void onClick(View v) {
        dismiss();
        // A tapped view with no tag only closes the sheet.
        if (v.getTag() == null) {
            return;
        }
        Platform.ShareParams params = new Platform.ShareParams();
        params.setShareType(Platform.SHARE_WEBPAGE);
        params.setTitle(item.title);
        // The item's url serves both as the title link and as the page link.
        params.setTitleUrl(item.url);
        params.setText(item.description);
        params.setUrl(item.url);
        params.setImageUrl(item.logo);
        Platform platform = ShareSDK.getPlatform((String) v.getTag());
        // The listener is set on the platform before share is called, so the result callbacks
        // below reach this dialog.
        platform.setPlatformActionListener(this);
        platform.share(params);
    }

    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
        Toast.makeText(getContext(), "分享成功", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onError(Platform platform, int action, Throwable t) {
        Toast.makeText(getContext(), "分享失败：" + t.getMessage(), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onCancel(Platform platform, int action) {
        Toast.makeText(getContext(), "分享已取消", Toast.LENGTH_SHORT).show();
    }
}
