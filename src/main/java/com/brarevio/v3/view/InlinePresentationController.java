/*
 * Presents an ad group inside a FrameLayout that the caller supplies. The public constructor wraps
 * the container in the nested View and hands it to the base class, which drives playback and calls
 * showAd for each ad in turn. Each call replaces whatever the container held with the new ad view,
 * sized to fill it. willPresentAd adds nothing here.
 */
package com.brarevio.v3.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.widget.FrameLayout;

import com.brarevio.internal.util.Assert;
import com.brarevio.v3.SpotXAd;
import com.brarevio.v3.SpotXAdGroup;

public class InlinePresentationController extends PresentationController {

    public InlinePresentationController(@NonNull SpotXAdGroup adGroup, @NonNull FrameLayout container) {
        // Delegates so that the base class only ever sees the container through the
        // PresentationController.View wrapper.
        this(adGroup, new View(container));
    }

    protected InlinePresentationController(SpotXAdGroup adGroup, View view) {
        super(adGroup, view);
    }

    @Override
    protected void willPresentAd(SpotXAd ad, SpotXAdView view) {
    }

    private static class View implements PresentationController.View {
        private final FrameLayout _container;

        public View(@NonNull FrameLayout container) {
            Assert.test(container != null, "container must not be null");

            _container = container;
        }

        @Override
        @NonNull
        public Context getContext() {
            // Ad views are created with the container's context, so they belong to the container's
            // activity.
            return _container.getContext();
        }

        @Override
        public void showAd(@NonNull SpotXAdView view) {
            // MATCH_PARENT for both width and height, so the ad fills the container.
            view.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

            // Clearing first leaves only the current ad in the container; removing the previous ad
            // view detaches it from the window.
            _container.removeAllViews();
            _container.addView(view);
        }
    }
}
