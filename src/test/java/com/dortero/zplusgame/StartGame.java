package com.dortero.zplusgame;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import com.android.vending.billing.InAppBillingService;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: does the device's part (console log, the Play Store's billing service) and launches
 * the game from its launcher intent, as the home screen would.
 */
@RunWith(RobolectricTestRunner.class)
public class StartGame {

    /** The Play Store's billing service, as the device has it. */
    static InAppBillingService billing;

    static zplusgame launch() {
        ShadowLog.stream = System.out;
        Application application = RuntimeEnvironment.getApplication();
        billing = new InAppBillingService(application);
        shadowOf(application).setComponentNameAndServiceForBindService(new ComponentName(
                "com.android.vending", "com.android.vending.billing.InAppBillingService"), billing);
        Intent launcher = application.getPackageManager()
                .getLaunchIntentForPackage(application.getPackageName());
        zplusgame game = Robolectric.buildActivity(zplusgame.class, launcher).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return game;
    }

    /** Whether a log line under tag holds text. */
    static boolean logged(String tag, String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }

    /** Runs the main looper until a log line under tag holds text (replies come from threads). */
    static void awaitLog(String tag, String text) throws InterruptedException {
        for (int i = 0; i < 100 && !logged(tag, text); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(text, logged(tag, text));
    }

    @Test
    public void gameRuns() {
        zplusgame game = launch();
        ViewGroup content = game.findViewById(android.R.id.content);
        assertTrue(content.getChildAt(0) instanceof Cocos2dxGLSurfaceView);
        assertNotNull(game.mService);
        assertTrue(logged("MiStat", "recordPageStart Main"));
    }
}
