/*
 * Tests the invite share screen. Once the invite code image has loaded, each of the grid channels
 * 1 to 3 shares the member's invite link and title when its platform is marked installed. With no
 * platform installed, sharing fails.
 */
package com.evrerel.communityclient.activity;

import android.content.Intent;
import android.widget.GridView;
import android.widget.ImageView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.evrerel.communityclient.R;
import com.evrerel.communityclient.ServerTest;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class ShareActivityTest extends ServerTest {

    /**
     * The installed set is static, so it is cleared after each test.
     */
    @After
    public void uninstall() {
        Platform.installed.clear();
    }

    private static void shareBy(ShareActivity share, int channel) {
        // The toast and the last shared item are cleared, so each check sees only this share.
        ShadowToast.reset();
        Platform.lastShared = null;
        shadowOf((GridView) share.findViewById(R.id.grid_view)).performItemClick(channel);
        // Running the main looper lets the share result and its toast come through.
        shadowOf(share.getMainLooper()).idle();
    }

    @Test
    public void inviteIsSharedThroughQqQzoneAndMoments() throws Exception {
        logIn();
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, new Intent().putExtra("share", "setting"))
                .setup().get();
        // Sharing waits until the invite code image is drawn, which shows the screen has its
        // invite data.
        waitFor(() -> ((ImageView) share.findViewById(R.id.iv_second_code)).getDrawable() != null);
        // The expected link is the server base plus the member's uid.
        String invite = server.state.base + "invite?uid=" + server.state.byMobile("13800138000").uid;
        Platform.installed.add(QQ.NAME);
        Platform.installed.add(QZone.NAME);
        Platform.installed.add(WechatMoments.NAME);
        for (int channel : new int[]{1, 2, 3}) {
            shareBy(share, channel);
            assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
            assertEquals(invite, Platform.lastShared.getUrl());
            assertEquals("测试用户邀请您加入社区生活", Platform.lastShared.getTitle());
        }
        Platform.installed.clear();
        shareBy(share, 1);
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
    }
}
