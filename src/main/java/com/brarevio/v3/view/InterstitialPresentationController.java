package com.brarevio.v3.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.VideoView;

import com.brarevio.internal.controllers.AdController;
import com.brarevio.internal.util.Assert;
import com.brarevio.v3.SpotXAd;
import com.brarevio.v3.SpotXAdGroup;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * The PresentationController implementation designed to show ads as fullscreen/interstitial ads
 * within an activity. The view is finished once the ads are complete.
 */
public class InterstitialPresentationController extends PresentationController {

    /**
     * Adds finish() so the controller can close the hosting activity when the group ends.
     */
    interface View extends PresentationController.View {
        public void finish();
    }

    /**
     * The AdControllers that comprise the stack of currently
     * active ads.
     */
    private Deque<AdController> _adControllers = new ArrayDeque<>();

    /**
     * The visual controller that's showing the current ad.
     */
    private AdController _currentAdController;

    /**
     * The videoView that is rendering our ad.
     */
    private VideoView _videoView;

    /**
     * The webview that shows ad html payloads.
     */
    private WebView _webView;

    /**
     * Close button
     */
    private ImageButton _closeButton;

    InterstitialPresentationController(@NonNull SpotXAdGroup adGroup, @NonNull View view) {
        super(adGroup, view);
    }

    /**
     * Displays the ad group as an interstitial ad.
     *
     * <b>Note:</b> Uses {@link SpotXActivity} to display the ad.
     *
     * @param ctx The context of the current running activity/service/application.
     * @param adGroup The ad group to present.
     */
    public static void show(@NonNull Context ctx, @NonNull SpotXAdGroup adGroup) {
        Assert.test(ctx != null, "context must not be null");
        Assert.test(adGroup != null, "adGroup must not be null");

        // The group reaches SpotXActivity through its static queue, which onCreate polls. It must
        // be queued before the activity starts.
        SpotXActivity.ads.add(adGroup);

        Intent intent = new Intent(ctx, SpotXActivity.class);
        if (!(ctx instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        ctx.startActivity(intent);
    }



    @Override
    protected void willPresentAd(SpotXAd ad, SpotXAdView view) {

    }

    @Override
    public void onGroupComplete() {
        // Base handling runs first. Closing the activity is the last step.
        super.onGroupComplete();

        // The constructor only accepts this View type, so the cast in getView matches.
        getView(View.class).finish();
    }

}
