// Stand-in for the game engine's player view: it shows a plain placeholder instead of the game,
// and keeps every message sent to the game so that a run can read what the game would receive.
package com.unity3d.player;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer extends FrameLayout {

    private static final String TAG = "UnityPlayer";
    private static final List<SentMessage> sSentMessages = new ArrayList<>();

    /**
     * One UnitySendMessage call: the game object, its method and the message text.
     */
    public static final class SentMessage {
        public final String gameObject;
        public final String method;
        public final String message;

        SentMessage(String gameObject, String method, String message) {
            this.gameObject = gameObject;
            this.method = method;
            this.message = message;
        }

        @Override
        public String toString() {
            return gameObject + "." + method + "(" + message + ")";
        }
    }

    public UnityPlayer(Context context) {
        super(context);
        setBackgroundColor(Color.rgb(20, 60, 40));
        TextView text = new TextView(context);
        text.setText("Game view");
        text.setTextColor(Color.WHITE);
        text.setTextSize(24);
        text.setGravity(Gravity.CENTER);
        addView(text, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    /**
     * Logs the message and keeps it; callable from any thread.
     */
    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.i(TAG, "UnitySendMessage " + gameObject + "." + method + "(" + message + ")");
        synchronized (sSentMessages) {
            sSentMessages.add(new SentMessage(gameObject, method, message));
        }
    }

    /**
     * A copy of the messages sent so far, oldest first.
     */
    public static List<SentMessage> getSentMessages() {
        synchronized (sSentMessages) {
            return new ArrayList<>(sSentMessages);
        }
    }

    public static void clearSentMessages() {
        synchronized (sSentMessages) {
            sSentMessages.clear();
        }
    }
}
