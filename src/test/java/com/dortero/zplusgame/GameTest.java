/*
 * These tests cover four small game calls, each on a fresh game from StartGame.launch. The country
 * taken from a system property must reach the engine log. Page reads and count events must appear
 * in the MiStat log. The back key must raise an exit dialog whose buttons stay or leave.
 * CommonUtilities.displayMessage must broadcast its text.
 */
package com.dortero.zplusgame;

import static com.dortero.zplusgame.StartGame.logged;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.KeyEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSystemProperties;

/** J2, J7, J15 and J16: country code, analytics events, leaving the game, on-screen message. */
@RunWith(RobolectricTestRunner.class)
public class GameTest {

    private zplusgame game;

    @Before
    public void launch() {
        game = StartGame.launch();
    }

    @Test
    public void countryCodeGoesToTheEngine() {
        // The test sets persist.sys.country to TW and expects the engine to receive
        // setCountry(TW).
        ShadowSystemProperties.override("persist.sys.country", "TW");
        zplusgame.get_country_code();
        assertTrue(logged("cocos2dcpp", "setCountry(TW)"));
    }

    @Test
    public void pagesAndEventsAreCounted() {
        zplusgame.s_readPage("shop");
        zplusgame.s_recordCountEvent("buy_gold");
        // For both a page and an event, the name is expected twice in one recordCountEvent line.
        assertTrue(logged("MiStat", "recordCountEvent shop shop"));
        assertTrue(logged("MiStat", "recordCountEvent buy_gold buy_gold"));
    }

    private AlertDialog pressBack() {
        // A single ACTION_DOWN is enough to raise the dialog; the helper checks the message and
        // returns the dialog so the caller can press a button.
        game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are you sure you want to exit?", shadowOf(exit).getMessage());
        return exit;
    }

    @Test
    public void backAsksBeforeLeaving() {
        AlertDialog exit = pressBack();
        // The negative button must only dismiss the dialog; the game keeps running.
        exit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(exit.isShowing());
        assertFalse(game.isFinishing());

        // A second back press raises a new dialog, and its positive button finishes the activity.
        pressBack().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(game.isFinishing());
    }

    @Test
    public void messageIsBroadcast() {
        // A one-element array lets the anonymous receiver hand its result back to the test.
        final String[] received = new String[1];
        game.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received[0] = intent.getStringExtra(CommonUtilities.EXTRA_MESSAGE);
            }
        }, new IntentFilter(CommonUtilities.DISPLAY_MESSAGE_ACTION));
        CommonUtilities.displayMessage(game, "hello");
        // The broadcast is only delivered once the main looper runs.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("hello", received[0]);
    }
}
