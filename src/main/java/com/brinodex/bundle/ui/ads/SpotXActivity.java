package com.brinodex.bundle.ui.ads;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;

import com.brarevio.sdk.android.SpotxAdListener;
import com.brarevio.sdk.android.SpotxAdSettings;
import com.brarevio.sdk.android.SpotxAdView;

/**
 * Screen whose whole content is one inline SpotX ad view, hidden until the ad reports it has
 * loaded.
 */
public class SpotXActivity extends AppCompatActivity {

    private static final String TAG = SpotXActivity.class.getSimpleName();
    private SpotxAdView adView;
    final int CHANNEL_ID = 150083;
    final String APP_DOMAIN = "com.brinodex.bundle";
    /**
     * Only adLoaded changes the view. Errors and expiry just log, so after a failed load the
     * screen stays blank.
     */
    SpotxAdListener adListener = new SpotxAdListener() {
        @Override
        public void adLoaded() {
            Log.d(TAG, "Ad was loaded.");
            // This is the only place the view is made visible; it starts INVISIBLE in onCreate.
            adView.setVisibility(View.VISIBLE);
        }

        @Override
        public void adStarted() {
            Log.d(TAG, "Ad was started.");
        }

        @Override
        public void adCompleted() {
            Log.d(TAG, "Ad has completed.");
        }

        @Override
        public void adError() {
            Log.d(TAG, "Ad failed with error");
        }

        @Override
        public void adExpired() {
            Log.d(TAG, "Ad has expired");
        }

        @Override
        public void adClicked() {
            Log.d(TAG, "Ad Clicked");
        }
    };

    @Override
    protected void onCreate( Bundle bundle ) {
        super.onCreate(bundle);

        // Create an inline ad settings object.
        SpotxAdSettings adSettings = new SpotxAdSettings(CHANNEL_ID, APP_DOMAIN, "inline");

        // Create an ad view instance.
        adView = new SpotxAdView(this, adSettings);

        // Initially we will hide the ad view. Once it is loaded we will show it.
        adView.setVisibility(View.INVISIBLE);

        // Add our ad listener to know when an ad is loaded, etc.
        adView.setAdListener(adListener);

        // Initialize the ad view.
        adView.init();

        // Set the content view, in this case the ad view itself is the content view.
        setContentView(adView);
    }
}
