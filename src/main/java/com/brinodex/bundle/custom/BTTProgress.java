package com.brinodex.bundle.custom;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.brinodex.bundle.R;
import com.brinodex.bundle.utils.Logger;

/**
 * Loading indicator that sits in a screen's layout, over its content. It starts hidden.
 * showGIFProgress shows it and, when asked, blocks the touches and the back key of the current
 * activity (BaseActivity reads isIsIsTouchBlock) until hideGIFProgress hides it again. The tag
 * names the screen that shows or hides it.
 */
public class BTTProgress extends FrameLayout {

    private static final String TAG = BTTProgress.class.getSimpleName();

    /**
     * Number of shown indicators that block touches, across all screens.
     */
    private static int touchBlockCount;

    /**
     * True while this indicator is one of those counted in touchBlockCount.
     */
    private boolean isTouchBlock;

    public BTTProgress(Context context) {
        this(context, null);
    }

    public BTTProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The same spinner as BTTProgressbar, centred in this view.
        ProgressBar progressBar = new ProgressBar(context);
        progressBar.setIndeterminateDrawable(ContextCompat.getDrawable(context, R.drawable.bg_progress_dialog));
        addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setVisibility(GONE);
    }

    /**
     * Shows the indicator.
     *
     * @param from       screen which is calling showGIFProgress
     * @param touchBlock true to block touches and back until the indicator is hidden
     */
    public void showGIFProgress(String from, boolean touchBlock) {
        Logger.d(TAG, "show from: " + from + "," + touchBlock);
        setTouchBlock(touchBlock);
        setVisibility(VISIBLE);
    }

    /**
     * Hides the indicator and ends its touch block.
     *
     * @param from screen which is calling hideGIFProgress
     */
    public void hideGIFProgress(String from) {
        Logger.d(TAG, "hide from: " + from);
        setTouchBlock(false);
        setVisibility(GONE);
    }

    /**
     * True while any shown indicator blocks touches.
     */
    public static boolean isIsIsTouchBlock() {
        return touchBlockCount > 0;
    }

    private void setTouchBlock(boolean touchBlock) {
        if (touchBlock && !isTouchBlock) {
            touchBlockCount++;
        } else if (!touchBlock && isTouchBlock) {
            touchBlockCount--;
        }
        isTouchBlock = touchBlock;
    }

    @Override
    protected void onDetachedFromWindow() {
        // A screen that goes away while loading must not leave the next screen blocked.
        setTouchBlock(false);
        super.onDetachedFromWindow();
    }
}
