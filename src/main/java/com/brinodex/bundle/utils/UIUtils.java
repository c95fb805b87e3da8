package com.brinodex.bundle.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.brinodex.bundle.global.BTTApplication;

/**
 * Small UI helpers: toasts, the soft keyboard, screen size and dp to pixel conversion.
 */
public class UIUtils {

    private UIUtils() {

    }

    /**
     * Shows a short toast through the application context, so it can be called from any screen or
     * callback.
     */
    public static void showToast(String message) {
        Toast.makeText(BTTApplication.getAppContext(), message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Hides the soft keyboard from the activity's focused view, or from its window when nothing
     * has focus.
     */
    public static void hideSoftKeyboard(Activity activity) {
        if (activity == null) {
            return;
        }
        View view = activity.getCurrentFocus();
        if (view == null) {
            view = activity.getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Called as an activity is destroyed: releases the soft keyboard from the activity's window,
     * so it does not stay open over the next screen. Nothing else listens to the keyboard.
     */
    public static void unRegisterKeyboardListener(Activity activity) {
        hideSoftKeyboard(activity);
    }

    /**
     * Size of the default display in pixels.
     */
    public static Point getScreenSize() {
        WindowManager windowManager = (WindowManager) BTTApplication.getAppContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        return size;
    }

    /**
     * Converts dp to whole pixels with the given resources' density.
     */
    public static int dpToPx(Resources resources, float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.getDisplayMetrics());
    }

    /**
     * Converts dp to pixels with the context's density, rounded to the nearest pixel (used for
     * image sizes).
     */
    public static int tagDpToPx(Context context, float dp) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        return Math.round(dp * displayMetrics.density);
    }
}
