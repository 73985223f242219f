/*
 * These tests cover the facebookActivity login and share calls against the Facebook SDK, while its
 * servers stay unreachable. A token saved in SharedPreferences lets the session open without the
 * login screen. Replies come on other threads, so the tests wait for log lines under the empty
 * tag. Before each test, the SDK's static context and active session are reset so no state carries
 * over. The helpers build GraphUser objects and read the shared picture from the latest feed
 * dialog.
 */
package com.dortero.zplusgame;

import static com.dortero.zplusgame.StartGame.awaitLog;
import static com.dortero.zplusgame.StartGame.logged;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;

import com.facebook.AccessTokenSource;
import com.facebook.Session;
import com.facebook.SharedPreferencesTokenCachingStrategy;
import com.facebook.TokenCachingStrategy;
import com.facebook.model.GraphObject;
import com.facebook.model.GraphUser;
import com.facebook.widget.WebDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

/** J8 and J9: Facebook login and share with the real SDK; Facebook's servers can't be reached. */
@RunWith(RobolectricTestRunner.class)
public class FacebookTest {

    private zplusgame game;

    @Before
    public void launch() {
        // The SDK keeps the process's first application and session; each test has a new one.
        ReflectionHelpers.setStaticField(Session.class, "staticContext", null);
        // Without this, getActiveSession would still return the session opened by an earlier test.
        Session.setActiveSession(null);
        game = StartGame.launch();
    }

    /** A returning player: a token left by an earlier login. */
    private void cacheToken() {
        Bundle token = new Bundle();
        TokenCachingStrategy.putToken(token, "cached-token");
        // The expiry is set one hour ahead (3600000 ms), so the cached token is still valid when
        // login reads it.
        TokenCachingStrategy.putExpirationMilliseconds(token, System.currentTimeMillis() + 3600000);
        TokenCachingStrategy.putSource(token, AccessTokenSource.WEB_VIEW);
        TokenCachingStrategy.putPermissions(token,
                Arrays.asList("email", "user_friends", "public_profile"));
        // This saves into the game's SharedPreferences through the SDK's default caching strategy,
        // where login finds it.
        new SharedPreferencesTokenCachingStrategy(game).save(token);
    }

    private static GraphUser user(String id, String name) {
        // The factory builds a GraphUser backed by a JSON object; setId and setName fill its
        // fields.
        GraphUser user = GraphObject.Factory.create(GraphUser.class);
        user.setId(id);
        user.setName(name);
        return user;
    }

    /** The picture that the latest feed dialog shares. */
    private static String feedPicture() {
        WebDialog feed = (WebDialog) ShadowDialog.getLatestDialog();
        // The dialog's URL sits in a private field, so it is read by reflection; the picture is
        // one of its query parameters.
        String url = ReflectionHelpers.getField(feed, "url");
        return Uri.parse(url).getQueryParameter("picture");
    }

    @Test
    public void firstLoginOpensFacebooksLoginScreen() {
        // With no cached token, the SDK has to start its LoginActivity for a result; the test
        // idles the main looper so that posted work runs before the check.
        facebookActivity.s_login();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("com.facebook.LoginActivity", shadowOf(game)
                .getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void returningPlayerLogsInAndIsRegistered() throws Exception {
        cacheToken();
        facebookActivity.s_login();
        // awaitLog polls for up to 100 rounds of 50 ms, idling the looper each time, because the
        // SDK's replies arrive on other threads.
        awaitLog("", "Finish Load Friend");
        assertTrue(Session.getActiveSession().isOpened());
        assertTrue(logged("", "Finish Load User"));

        game.fba.user = user("7", "Ann");
        // With friends still null, didRegister must log nothing; registration waits for both the
        // user and the friends.
        game.fba.friends = null;
        game.fba.didRegister();
        assertFalse(logged("cocos2dcpp", "didRegister"));
        game.fba.friends = Arrays.asList(user("1", "Bo"), user("2", "Cy"));
        game.fba.didRegister();
        assertTrue(logged("cocos2dcpp", "didRegister(7, Ann, https://graph.facebook.com/7/picture"
                + "?type=large, [{\"id\":\"1\"},{\"id\":\"2\"}], false, 1)"));
    }

    @Test
    public void shareLogsInFirstThenShowsTheFeedDialog() throws Exception {
        cacheToken();
        facebookActivity.s_shareToSocialMedia("shot.png");
        // A second share is issued while the first login is still loading.
        facebookActivity.s_shareToSocialMedia("other.png");
        awaitLog("", "Finish Load Friend");
        int friendsLoads = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("")) {
            friendsLoads += item.msg.equals("Finish Load Friend") ? 1 : 0;
        }
        // Exactly one friends load means the second share did not start another login.
        assertEquals(1, friendsLoads);
        // The feed is expected to show the first file, shot.png.
        assertTrue(feedPicture().endsWith("/shot.png"));
    }

    @Test
    public void shareAfterACancelledLoginLogsInAgainAndShares() throws Exception {
        facebookActivity.s_shareToSocialMedia("shot.png");
        shadowOf(Looper.getMainLooper()).idle();
        // Without a cached token, a share starts the login activity; its request code is reused so
        // the cancel reaches the same session.
        int requestCode = shadowOf(game).getNextStartedActivityForResult().requestCode;
        game.onActivityResult(requestCode, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();
        // The cancel closes the session.
        assertTrue(Session.getActiveSession().isClosed());

        cacheToken();
        // After the cached token appears, a new share must log in again and not stay on the closed
        // session.
        facebookActivity.s_shareToSocialMedia("again.png");
        awaitLog("", "Finish Load Friend");
        assertTrue(feedPicture().endsWith("/again.png"));
    }
}
