package com.brarevio.v3.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.brarevio.v3.SpotXAdGroup;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Interstitial Ad Activity
 */
public class SpotXActivity extends Activity implements InterstitialPresentationController.View {
    public static final String TAG = SpotXActivity.class.getSimpleName();

    /**
     * Hands groups from show() to onCreate in FIFO order. The capacity of 1 is only the initial
     * size, and the queue grows as needed.
     */
    public static final Deque<SpotXAdGroup> ads = new ArrayDeque<>(1);


    /**
     * The view that's showing the current ad.
     */
    private SpotXAdView _currentAdView;

    /**
     * The controller that drives the presentation of ads
     */
    private InterstitialPresentationController _controller;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Remove window frame and notification bar
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The window feature and flags are set before any content exists. showAd() adds content
        // later, from play().
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Get the current ad
        SpotXAdGroup adGroup = ads.poll();
        // The queue is empty when the activity starts without show(), including when the system
        // recreates it. Nothing to present, so close the ad screen.
        if (adGroup == null) {
            finish();
            return;
        }

        _controller = new InterstitialPresentationController(adGroup, this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The first resume starts the first ad. Later resumes continue the current ad view.
        if (_controller != null) {
            _controller.play();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Back is ignored, so the activity closes only through finish() when the group completes.
     */
    @Override
    public void onBackPressed() {
        // Disable back button.
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Redraws the current ad for the new configuration.
        if (_currentAdView != null) {
            _currentAdView.invalidate();
        }
    }

    @Override
    @NonNull
    public Context getContext() {
        return this;
    }

    @Override
    public void showAd(@NonNull SpotXAdView view) {
        _currentAdView = view;
        // Each new ad replaces the activity's whole content.
        setContentView(_currentAdView);
    }

    private int fullscreenVisibilityFlags() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                ? View.SYSTEM_UI_FLAG_FULLSCREEN |
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                View.SYSTEM_UI_FLAG_IMMERSIVE |
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                : View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
    }

    @Override
    public void finish() {
        super.finish();
    }
}
