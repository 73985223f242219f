package com.dortero.zplusgame;

import android.content.Context;
import android.content.Intent;

/**
 * Helper class used to communicate data between activities.
 */
public final class CommonUtilities {

    /**
     * Base URL of the push server.
     */
    static final String SERVER_URL = "http://push.example";

    /**
     * Google API project id registered to use GCM.
     */
    static final String SENDER_ID = "YOUR_SENDER_ID";

    /**
     * Tag used on log messages.
     */
    static final String TAG = "ZPLUS";

    /**
     * Intent used to display a message in the screen.
     */
    static final String DISPLAY_MESSAGE_ACTION =
            "com.dortero.zplusgame.DISPLAY_MESSAGE";

    /**
     * Intent's extra that contains the message to be displayed.
     */
    static final String EXTRA_MESSAGE = "message";

    /**
     * Notifies UI to display a message.
     *
     * @param context application's context.
     * @param message message to be displayed.
     */
    static void displayMessage(Context context, String message) {
        // Receivers must listen for DISPLAY_MESSAGE_ACTION and read the text under EXTRA_MESSAGE.
        Intent intent = new Intent(DISPLAY_MESSAGE_ACTION);
        intent.putExtra(EXTRA_MESSAGE, message);
        // sendBroadcast returns at once; receivers get the intent asynchronously.
        context.sendBroadcast(intent);
    }
}
