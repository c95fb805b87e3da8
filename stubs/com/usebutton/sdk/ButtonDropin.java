// Stand-in for the Button commerce SDK's ButtonDropin: an empty view in the layout; preparing it
// offers nothing (no commerce service here) and tells the listener at once.
package com.usebutton.sdk;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ButtonDropin extends FrameLayout {

    public interface Listener {
        void onPrepared(boolean willDisplay);
    }

    public ButtonDropin(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void prepareForDisplay(ButtonContext context, Listener listener) {
        listener.onPrepared(false);
    }
}
