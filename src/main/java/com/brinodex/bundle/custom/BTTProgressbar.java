package com.brinodex.bundle.custom;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.widget.ProgressBar;

import com.brinodex.bundle.R;
import com.brinodex.bundle.utils.Logger;
import com.brinodex.bundle.utils.Utils;

/**
 * This class is used as Custom Progressbar to show the progress of
 * loading and hide when task completed.
 */
public class BTTProgressbar extends ProgressDialog {

    /**
     * Used only as the log tag for show and hide calls.
     */
    private final String TAG = BTTProgressbar.class.getSimpleName();

    //=============================================================================
    // Constructor
    //=============================================================================

    /**
     * This constructor used to initialize the progress dialog.
     *
     * @param context current activity's context
     */
    public BTTProgressbar(Context context) {
        super(context, R.style.BTTAppTheme_BTTAppProgressDialog);
        setCancelable(false);
    }

    //=============================================================================
    // Lifecycle Methods
    //=============================================================================

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Dialog calls onCreate on the first show(), after showLoadingProgress has set the
        // cancelable flags, so the flags are left alone here.
        super.onCreate(savedInstanceState);
        ProgressBar progressBar = new ProgressBar(getContext());
        setContentView(progressBar);
        // Set after setContentView; the spinner uses the app drawable instead of the theme
        // default.
        progressBar.setIndeterminateDrawable(Utils.getDrawable(R.drawable.bg_progress_dialog));
        // ARGB value with zero alpha, so the dialog window is fully transparent and only the
        // spinner shows.
        getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
    }

    //=============================================================================
    // User Interactions
    //=============================================================================

    /**
     * This method used to show the progressbar
     *
     * @param from   Screen which is calling showLoadingProgress
     * @param status progressDialog status to manage cancellable state
     */
    public void showLoadingProgress(String from, boolean status) {
        // The same flag drives both back-button and outside-touch cancelling; they are never set
        // independently here.
        this.setCanceledOnTouchOutside(status);
        this.setCancelable(status);
        Logger.d(TAG, "from: " + from + "," + status);
        show();
    }

    /**
     * This method used to hide the progressbar
     *
     * @param from Screen which is calling hideLoadingProgress
     */
    public void hideLoadingProgress(String from) {
        Logger.d(TAG, "from: " + from);
        // cancel() also fires any OnCancelListener before dismissing, unlike dismiss().
        cancel();
    }
}
