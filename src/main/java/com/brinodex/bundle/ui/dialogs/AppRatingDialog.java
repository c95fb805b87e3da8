/*
 * Shows a themed dialog that asks the user to rate the app. The sure option opens the app's Play
 * Store page and then closes the dialog. The other two options, and any touch the dialog itself
 * receives, only close it. Clicks are wired only once initViews runs, so a layout holding the
 * three option ids must already be set.
 */
package com.brinodex.bundle.ui.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.brinodex.bundle.R;

public class AppRatingDialog extends Dialog implements View.OnClickListener {
    private TextView sureText, noTimeText, noWayText;

    public AppRatingDialog(Context context) {
        super(context, R.style.AppRatingDialogTheme);
    }


    /**
     * Each findViewById result is used without a null check, so a missing id throws a
     * NullPointerException here.
     */
    public void initViews() {
        findViewById(R.id.RATINGDIALOG_sureText).setOnClickListener(this);
        findViewById(R.id.RATINGDIALOG_noTimeText).setOnClickListener(this);
        findViewById(R.id.RATINGDIALOG_noWayText).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.RATINGDIALOG_sureText:
                openPlayStoreLink();
                dismiss();
                break;
            case R.id.RATINGDIALOG_noTimeText:
                dismiss();
                break;
            case R.id.RATINGDIALOG_noWayText:
                dismiss();
                break;
            default:
                break;
        }

    }

    private void openPlayStoreLink() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The URL is built from the running package name. For example, a package of
        // com.example.app gives details?id=com.example.app&hl=en.
        intent.setData(Uri
                .parse("https://play.google.com/store/apps/details?id="
                        + getContext().getPackageName() + "&hl=en"));
        getContext().startActivity(intent);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Dialog gets this call only for touches that no child view consumed, such as a tap
        // outside the option texts, so such a tap closes the dialog.
        dismiss();
        return super.onTouchEvent(event);
    }
}
