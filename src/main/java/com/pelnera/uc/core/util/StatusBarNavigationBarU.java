package com.pelnera.uc.core.util;

import android.view.View;
import android.view.Window;

/**
 * Hides the status and navigation bars of a window in sticky immersive mode; a swipe shows them
 * for a moment.
 */
public class StatusBarNavigationBarU {

    public static void hide(Window window) {
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }
}
