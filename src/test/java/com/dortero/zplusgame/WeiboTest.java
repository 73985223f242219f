/*
 * These tests cover Weibo login, sharing and share replies. Before each test, an HttpServer on a
 * free local port answers the user and friends endpoints with fixed JSON, and the weibo.api
 * property points the game at it; both are undone after each test. Login runs either through the
 * Weibo app's SSO result or through the web dialog's redirect, and both must end in the same
 * didRegister line. Share tests check the intents and dialogs that the Weibo share SDK produces.
 */
package com.dortero.zplusgame;

import static com.dortero.zplusgame.StartGame.awaitLog;
import static com.dortero.zplusgame.StartGame.logged;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;

/** J10 to J12: Weibo login, share and share reply, with Weibo's API served on this machine. */
@RunWith(RobolectricTestRunner.class)
public class WeiboTest {

    /**
     * The id, name and avatar come from users/show.json. The ids 1 and 2 come from friends.json,
     * where they are numbers, yet they must appear as strings.
     */
    private static final String REGISTERED = "didRegister(42, Li, http://img.example/42.png, "
            + "[{\"id\":\"1\"},{\"id\":\"2\"}], false, 4)";

    private zplusgame game;
    private HttpServer api;
    /**
     * This field is not final so a test can swap the reply before login; the handler reads it
     * again on each request.
     */
    private String friends = "{\"users\":[{\"id\":1},{\"id\":2}]}";

    @Before
    public void launch() throws IOException {
        // Port 0 lets the system pick a free port, which is read back for the property.
        api = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        api.createContext("/2/users/show.json", exchange -> reply(exchange,
                "{\"id\":\"42\",\"name\":\"Li\",\"avatar_large\":\"http://img.example/42.png\"}"));
        api.createContext("/2/friendships/friends.json", exchange -> reply(exchange, friends));
        api.start();
        System.setProperty("weibo.api", "http://127.0.0.1:" + api.getAddress().getPort());
        game = StartGame.launch();
    }

    @After
    public void stop() {
        // stop(0) closes the server at once; clearing the property keeps later tests off a closed
        // port.
        api.stop(0);
        System.clearProperty("weibo.api");
    }

    private static void reply(HttpExchange exchange, String body) throws IOException {
        // A length of 0 means a chunked body of any size; closing the stream ends the exchange.
        exchange.sendResponseHeaders(200, 0);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body.getBytes("UTF-8"));
        }
    }

    private static void installWeibo() {
        PackageInfo weibo = new PackageInfo();
        weibo.packageName = "com.sina.weibo";
        // Once the package is installed, the lookup by package name succeeds, so the share API
        // reports Weibo as installed.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weibo);
    }

    /** Logs in with the Weibo app installed, which signs the player in; returns its SSO intent. */
    private Intent signInThroughTheWeiboApp() {
        installWeibo();
        weiboActivity.s_login();
        shadowOf(Looper.getMainLooper()).idle();
        // With the app installed, login starts Weibo's SSO activity for a result; feeding back OK
        // with uid 42 and token t stands in for the player signing in.
        IntentForResult sso = shadowOf(game).getNextStartedActivityForResult();
        shadowOf(game).receiveResult(sso.intent, Activity.RESULT_OK, new Intent()
                .putExtra("uid", "42").putExtra("access_token", "t").putExtra("expires_in", "3600"));
        return sso.intent;
    }

    @Test
    public void loginThroughTheWeiboAppRegistersThePlayer() throws Exception {
        assertEquals("com.sina.weibo", signInThroughTheWeiboApp().getComponent().getPackageName());
        awaitLog("cocos2dcpp", REGISTERED);
        // The token must be kept under AccessTokenKeeper's preferences name and the access_token
        // key.
        assertEquals("t", game.getSharedPreferences(AccessTokenKeeper.PREFERENCES_NAME, 0)
                .getString("access_token", null));
    }

    @Test
    public void loginOnTheWebRegistersThePlayer() throws Exception {
        weiboActivity.s_login();
        shadowOf(Looper.getMainLooper()).idle();
        // Without the Weibo app, login opens a dialog whose first content child is a WebView.
        ViewGroup content = ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        WebView page = (WebView) content.getChildAt(0);
        // Passing the redirect URL with a fragment to the WebView client acts as the page
        // redirecting after sign-in.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page,
                weiboActivity.REDIRECT_URL + "#access_token=t&expires_in=3600&uid=42");
        awaitLog("cocos2dcpp", REGISTERED);
    }

    @Test
    public void friendsReplyWithoutUsersRegistersNothing() throws Exception {
        // A friends reply without users must be logged, yet register nobody.
        friends = "{\"total_number\":0}";
        signInThroughTheWeiboApp();
        awaitLog("", "Get Friend Response");
        // Waiting for both responses makes sure nothing was still pending when the check runs.
        awaitLog("", "Get User Response");
        assertFalse(logged("cocos2dcpp", "didRegister"));
    }

    @Test
    public void shareWithoutTheWeiboAppOffersTheStorePage() {
        weiboActivity.s_shareToSocialMedia();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Please download sina weibo apk.", shadowOf(offer).getMessage());
        // Without the app, a share offers the Play Store page; the positive button must open it
        // and close the dialog.
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("https://play.google.com/store/apps/details?id=com.sina.weibo&hl=zh_TW",
                shadowOf(game).getNextStartedActivity().getDataString());
        assertFalse(offer.isShowing());

        weiboActivity.s_shareToSocialMedia();
        shadowOf(Looper.getMainLooper()).idle();
        offer = ShadowAlertDialog.getLatestAlertDialog();
        // The negative button closes the dialog and starts nothing.
        offer.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(offer.isShowing());
        assertEquals(null, shadowOf(game).getNextStartedActivity());
    }

    @Test
    public void shareSendsTextAndScreenshotToWeibo() {
        installWeibo();
        weiboActivity.s_shareToSocialMedia();
        shadowOf(Looper.getMainLooper()).idle();
        Intent share = shadowOf(game).getNextStartedActivity();
        // The share intent must carry the action, the fixed text, the screenshot bytes and a
        // transaction id.
        assertEquals(WeiboShareSDK.SHARE_ACTION, share.getAction());
        assertEquals("I am playing Z+, it's so fun!", share.getStringExtra("_weibo_message_text"));
        assertNotNull(share.getByteArrayExtra("_weibo_message_image"));
        assertNotNull(share.getStringExtra("_weibo_transaction"));
    }

    @Test
    public void shareReplyShowsSuccess() {
        // An intent carrying ERRCODE 0 is parsed as Weibo's reply, and the game must then show the
        // success message.
        game.onNewIntent(new Intent("com.sina.weibo.sdk.action.ACTION_SDK_REQ_ACTIVITY")
                .putExtra(WeiboShareSDK.ERRCODE, 0));
        assertEquals("Show Off Successful",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }
}
