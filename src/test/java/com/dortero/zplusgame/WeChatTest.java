/*
 * These tests cover WeChat sharing with the OpenSDK. Without WeChat installed, a share must raise
 * an install prompt. A share reply sent through MMessageActV2 must reach WXEntryActivity, which
 * hands it to the game, shows the success message and finishes.
 */
package com.dortero.zplusgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;

import com.dortero.zplusgame.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** J13 and J14: WeChat share and WeChat's reply, with the real OpenSDK. */
@RunWith(RobolectricTestRunner.class)
public class WeChatTest {

    @Test
    public void shareWithoutWeChatAsksToInstallIt() {
        StartGame.launch();
        // The package manager knows no WeChat package here, so the prompt is the only expected
        // result.
        wechatActivity.s_shareToSocialMedia();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Please install wechat.",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    @Test
    public void shareReplyShowsSuccess() {
        zplusgame game = StartGame.launch();
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        // errCode 0 is the success case.
        resp.errCode = 0;
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = game.getPackageName();
        args.bundle = new Bundle();
        args.bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        resp.toBundle(args.bundle);
        // send starts an activity in targetPkgName carrying the reply bundle; the next started
        // intent is then used to create WXEntryActivity.
        MMessageActV2.send(game, args);
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class,
                shadowOf(game).getNextStartedActivity()).create().get();
        // onCreate finishes the activity right after handling the intent.
        assertTrue(entry.isFinishing());
        assertEquals("Show Off Successful",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }
}
