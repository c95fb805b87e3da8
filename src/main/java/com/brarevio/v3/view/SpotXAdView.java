package com.brarevio.v3.view;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.brarevio.internal.vast.Creative;
import com.brarevio.v3.SpotXAd;
import com.brarevio.v3.SpotXAdGroup;

import java.util.Set;

/**
 * An implementation of the Android View that renders SpotX ads, base class for all
 * specific visual renderers.
 */
public abstract class SpotXAdView extends FrameLayout implements ViewTreeObserver.OnScrollChangedListener, Application.ActivityLifecycleCallbacks {
    public static final String TAG = SpotXAdView.class.getSimpleName();

    // Percentage of pixels visible that define when a view is no longer showing
    private static final double MINIMUM_VIEWABLE_PERCENTAGE = 0.5;

    /**
     * Gives access to the VAST ad behind the public SpotXAd.
     */
    private final SpotXAd.Friend friend = SpotXAd.friend(this);

    protected SpotXAd ad;
    protected SpotXAdGroup adGroup;
    private Activity _activity;
    /**
     * The close button.
     */
    private View _closeButton;

    /**
     * The number of seconds after {@link #ad} has started to play before the "Skip Ad"
     * button is enabled. If set to zero, "Skip Ad" is visible as soon as {@link #ad}
     * appears on screen.
     */
    public int skippableTime = 0;

    /**
     * A flag indicating whether this {@link SpotXAdView} should be muted when it appears
     * on-screen.
     */
    public boolean muted = false;

    /**
     * A click handler
     */
    private final OnTouchListener _onTouchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Only the release reports a click. Down and move are consumed but otherwise ignored.
            switch (event.getAction()) {
                case MotionEvent.ACTION_UP:
                    // On release, report the click
                    adGroup.trigger.onClick(ad);

                    // If the creative has a click-through link, open it and pause the ad
                    Creative c = friend.getVastAd(ad).getCreative();
                    // The click is reported even when the creative has no click-through link.
                    if (c != null) {
                        Set<String> clickThruSet = c.trackingEvents.get("clickThrough");
                        if (clickThruSet != null && !clickThruSet.isEmpty()) {
                            // With several click-through URLs, only the first one the set's
                            // iterator returns is opened.
                            String clickThru = clickThruSet.iterator().next();
                            Intent i = new Intent(Intent.ACTION_VIEW);
                            i.setData(Uri.parse(clickThru));
                            try {
                                getContext().startActivity(i);

                                // Pauses because the opened link takes the user away from the ad.
                                pause();
                            } catch (ActivityNotFoundException e) {
                                // No installed app handles the link, so the ad stays where it is.
                            }
                        }
                    }

                    break;
            }

            // Returning true consumes ACTION_DOWN too, which the platform requires before it
            // delivers the matching ACTION_UP.
            return true;
        }
    };

    /**
     * These constructors are private, so subclasses must use the public one that sets the ad and
     * group.
     */
    private SpotXAdView(Context context) {
        super(context);
    }

    private SpotXAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private SpotXAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private SpotXAdView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public SpotXAdView(Context ctx, SpotXAd ad, SpotXAdGroup adGroup) {
        super(ctx);

        this.ad = ad;
        this.adGroup = adGroup;

        // Every ad view handles its own clicks through this listener.
        setOnTouchListener(_onTouchListener);
    }


    /**
     * Pause the SpotXAdView. Will be called when it may no longer be visible or the current
     * application otherwise loses focus. Implementation should implement the video pause
     * equivalent
     */
    public abstract void pause();

    /**
     * Play the SpotXAdView. Will be called when it may again be visible or the current
     * application again has focus. Implementation should implement the video play
     * equivalent
     */
    public abstract void play();

    /**
     * Skip the SpotXAdView. Will be called when the skip button is pressed. Implementation
     * should implement the video equivalent.
     */
    public abstract void skip();

    protected void setContentView(View v) {
        // The content fills this view and is centered.
        v.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));

        // Add the new content view
        removeAllViews();
        addView(v);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Register for scroll updates
        getViewTreeObserver().addOnScrollChangedListener(this);

        // Register for activity pause and stop events
        _activity = (Activity)getContext();
        // The cast requires the view's context to be an Activity. The callbacks registered here
        // cover every activity of the application.
        _activity.getApplication().registerActivityLifecycleCallbacks(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unregister activity pause events
        if (_activity != null) {
            // Unregistering mirrors the registration in onAttachedToWindow, so the application
            // stops holding this view once it is detached.
            _activity.getApplication().unregisterActivityLifecycleCallbacks(this);
            _activity = null;
        }

        // Unregister scroll events
        getViewTreeObserver().removeOnScrollChangedListener(this);

        super.onDetachedFromWindow();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // Layout changes can only pause the ad. Playback resumes on scroll or when the activity
        // resumes.
        if (!isVisible()) {
            pause();
        }
    }

    @Override
    public void onScrollChanged() {
        // Every scroll re-checks visibility, so the ad plays or pauses as it moves across the 50%
        // threshold.
        if (isVisible()) {
            play();
        } else {
            pause();
        }
    }

    /**
     * Determines if an SpotXAdView is currently visible of the screen.
     *
     * @return Returns <tt>true</tt> if the view is visible on the screen
     * which is defined by the minimum ratio of views visible pixels vs
     * its total area.
     */
    public boolean isVisible() {
        boolean result = false;

        // This should be false if the view is is not visible
        if (getVisibility() == View.VISIBLE) {
            // Get the viewable area of the screen
            Rect visibleRect = new Rect();
            // Returns false when the view is fully clipped, and the result stays false.
            if (getGlobalVisibleRect(visibleRect)) {

                // Get this view's visible dimensions
                int[] windowLocation = { 0, 0 };
                getLocationOnScreen(windowLocation);
                Rect viewRect = new Rect(windowLocation[0], windowLocation[1],
                        windowLocation[0] + getWidth(), windowLocation[1] + getHeight());

                // Determine if this view's area meets the "viewable percentage" and return the
                // Rect representing the volume that intersects both rectangles.
                double minPixels = (double)getWidth() * getHeight() * MINIMUM_VIEWABLE_PERCENTAGE;
                // For a 400x300 view, at least 400*300*0.5 = 60000 visible pixels are needed. A
                // 400x150 overlap passes exactly.
                Rect overlap = new Rect();
                if (overlap.setIntersect(visibleRect, viewRect)) {
                    // Without an intersection, the result stays false.
                    result = overlap.width() * overlap.height() >= minPixels;
                }
            }
        }

        return result;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {
        // Pauses when any activity pauses, not only the one that hosts this view.
        pause();
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Resumes only for the activity that hosts this view.
        if (_activity == activity) {
            play();
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }
}
