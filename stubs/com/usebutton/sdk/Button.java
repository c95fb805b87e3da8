// Stand-in for the Button commerce SDK's entry point: starting it does nothing (no commerce
// service here).
package com.usebutton.sdk;

import android.content.Context;

public class Button {

    private static final Button button = new Button();

    public static void enableDebugLogging() {
    }

    public static Button getButton(Context context) {
        return button;
    }

    public void start() {
    }
}
