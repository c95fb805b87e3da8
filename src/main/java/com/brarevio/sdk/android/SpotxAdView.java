/*
 * A FrameLayout that fetches ad HTML through a SpotmarketRequestTask, shows it in a child WebView
 * and keeps an AdContainer told whether the ad is viewable. init validates the settings, registers
 * a screen-lock receiver and starts the request; the response handler then creates the WebView or
 * reloads the existing one. Viewability is recomputed on visibility changes, scrolls, global
 * layouts and screen lock or unlock, and combines VISIBLE state, minimum size and on-screen
 * overlap area. A hidden view switched to VISIBLE through setVisibility must take the single
 * permit of a static semaphore shared by all instances, or it is made INVISIBLE instead; the
 * permit is released when the view is hidden or detached and retried on reattach. Page scripts
 * send messages through a JavaScript bridge, and these are forwarded on the main thread to the
 * container when it is an AdBridge.
 */
package com.brarevio.sdk.android;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.brarevio.sdk.android.components.log.SpotxLog;
import com.brarevio.sdk.android.components.network.NetResponse;
import com.brarevio.sdk.android.components.network.spotmarket.SpotmarketRequestTask;
import com.brarevio.sdk.android.utils.Constants;
import com.brarevio.sdk.android.utils.Utilities;

import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;

/**
 * Main ad display class for the Spotx SDK. Draw the ad into a {@link WebView} and controls the
 * underlying {@link AdContainer}.
 *
 */

public final class SpotxAdView extends FrameLayout
        implements ViewTreeObserver.OnGlobalLayoutListener, ViewTreeObserver.OnScrollChangedListener {

    private static final String LOGTAG = SpotxAdView.class.getSimpleName();
    /**
     * One permit for every SpotxAdView in the process; holding it is what lets a view go from
     * hidden to VISIBLE.
     */
    private static final Semaphore _semaphoreLock = new Semaphore(1);
    /**
     * True while this instance holds the permit, and cleared on each release so a single
     * acquisition is released once.
     */
    private boolean _semaphorePermitAcquired = false;
    /**
     * Set when detaching gave the permit back, so the next attach tries to take it again.
     */
    private boolean _permitReleasedOnDetach = false;
    /**
     * Creation time of the view, not of the ad load; hasExpired measures age from here.
     */
    private final long _timestampMillis = System.currentTimeMillis();

    private SpotxAdListener _adListener;
    private SpotxAdSettings _adSettings;
    private WebView _adWebView;
    /**
     * Null until setAdContainer is called; every viewability update and bridge message is skipped
     * while it is null.
     */
    private AdContainer _adContainer;
    private FrameLayout _placeholderLayout;
    /**
     * Kept so that a later init or a detach can unregister it.
     */
    private BroadcastReceiver _broadcastReceiver;

    /**
     * Ad View constructor for usage within XML layouts.
     * This constructor retrieves data for the {@link SpotxAdSettings} by reading the XML.
     *
     * @param context the context the View is running in, through which it can
     *        access the current theme, resources, etc.
     * @param attrs The attributes of the XML tag that is inflating the view.
     */
    public SpotxAdView(final Context context, AttributeSet attrs) {
        super(context, attrs);

        // In the layout editor, settings are not read and the log is not opened, so _adSettings
        // stays null.
        if (!isInEditMode()) {
            _adSettings = SpotxAdSettings.newInstance(attrs);
            SpotxLog.openLog(context);
        }
    }

    public SpotxAdView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Unlike the two-argument constructor, this one reads the settings even in edit mode.
        _adSettings = SpotxAdSettings.newInstance(attrs);

        SpotxLog.openLog(context);
    }

    /**
     * Constructor for creating the AdView with programmatic settings
     * @param context current context for the usage
     * @param adSettings the user-specified settings that should populate the {@link SpotxAdSettings}
     */
    public SpotxAdView(Context context, SpotxAdSettings adSettings) {
        super(context);
        _adSettings = adSettings;
        SpotxLog.openLog(context);
    }

    /**
     * Set the ad settings that the {@link SpotxAdView} should respect
     * @param adSettings the user-specified settings that should populate the {@link SpotxAdSettings}
     */
    public void setAdSettings(SpotxAdSettings adSettings) {
        // Takes effect at the next init, which validates these settings and sends them with the
        // request.
        _adSettings = adSettings;
    }

    /**
     * Standard method for initializing the SpotxAdView
     */
    public void init() {
        // Runs first, so a missing permission throws before the settings are touched or a receiver
        // is registered.
        if (!Utilities.checkPermission(getContext(), "android.permission.INTERNET")) {
            throw new UnsupportedOperationException("Cannot load SpotxAdView: Missing INTERNET permission in Manifest.");
        }

        // Validation and initInfo come before the request task, which is handed these same
        // settings.
        _adSettings.validateParameters();
        _adSettings.initInfo(getContext());

        initViewLayout();
        initPlaceholderLayout();
        initScreenLockReceiver();

        // The response comes back through the handler's done method; the base URL is captured now,
        // so a later setAdSettings does not change where this response resolves.
        SpotmarketRequestTask srt = new SpotmarketRequestTask();
        srt.delegate = new SpotmarketResponseHandler(_adSettings.getBaseUrl());
        srt.execute(_adSettings);

        // The fallback listener only logs and is installed only if none was set before init;
        // setAdListener can still replace it afterwards.
        if (_adListener == null) {
            _adListener = new SpotxAdListener() {
                @Override
                public void adLoaded() {
                    Log.d(LOGTAG, "Ad Was loaded.");
                }

                @Override
                public void adStarted() {
                    Log.d(LOGTAG, "Ad Was started.");
                }

                @Override
                public void adCompleted() {
                    Log.d(LOGTAG, "Ad has completed.");
                }

                @Override
                public void adError(){
                    Log.d(LOGTAG, "There was an ad error");
                }

                @Override
                public void adExpired() {
                    Log.d(LOGTAG, "Ad has expired");
                }

                @Override
                public void adClicked() {
                    Log.d(LOGTAG, "Ad Clicked through");
                }
            };
        }
    }

    private void initViewLayout() {
        setHorizontalScrollBarEnabled(false);
        setVerticalScrollBarEnabled(false);
        setBackgroundColor(Color.BLACK);
    }

    private void initPlaceholderLayout() {
        // Created once; repeated init calls keep the first placeholder and its generated id.
        if (_placeholderLayout == null) {
            int viewId = Utilities.generateValidId();

            _placeholderLayout = new FrameLayout(getContext());
            _placeholderLayout.setId(viewId);
            _placeholderLayout.setSaveEnabled(true);
        }
    }

    private void initScreenLockReceiver() {
        // USER_PRESENT rather than SCREEN_ON is used for resuming, so the ad stays not viewable
        // while the lock screen is up.
        IntentFilter whenScreenLocks = new IntentFilter();
        whenScreenLocks.addAction(Intent.ACTION_USER_PRESENT);
        whenScreenLocks.addAction(Intent.ACTION_SCREEN_OFF);

        // A repeated init unregisters the previous receiver first, so only one receiver per view
        // is registered.
        if (_broadcastReceiver != null) {
            getContext().unregisterReceiver(_broadcastReceiver);
        }
        _broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // SCREEN_OFF marks the ad as not viewable. USER_PRESENT, which is sent after
                // unlock, marks it viewable again if the view is shown. Both are ignored until a
                // container is set.
                if (_adContainer != null && intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                    // lockscreen is up, mark the ad as not viewable
                    Log.d(LOGTAG, "Screen locked; pausing ad.");
                    _adContainer.setViewable(false);
                } else if (_adContainer != null && intent.getAction().equals(Intent.ACTION_USER_PRESENT)){
                    //resume ad
                    Log.d(LOGTAG, "Screen unlocked and user present; resuming ad.");
                    // Uses the same test as the scroll and layout paths, so an unlock while the
                    // view is hidden or off-screen keeps it not viewable.
                    _adContainer.setViewable(getVisibility() == VISIBLE && isViewable());
                }
            }
        };

        // Registered in init, replacing the one an earlier init registered, and unregistered in
        // onDetachedFromWindow.
        getContext().registerReceiver(_broadcastReceiver, whenScreenLocks);

    }

    private class SpotmarketResponseHandler implements NetResponse {
        private final String LOGTAG = SpotmarketResponseHandler.class.getSimpleName();
        private String _baseUrl;

        public SpotmarketResponseHandler(String baseUrl) {
            super();
            _baseUrl = baseUrl;
        }

        @Override
        public void done(String data) {
            Log.d(LOGTAG, "loading data from SpotMarket");
            // The first response builds and attaches the WebView; later responses only reload HTML
            // into the existing one.
            if (_adWebView == null) {
                _adWebView = new WebView(getContext());
                // Exposed to page scripts under the name "bridgeDelegate" on API 17 and later.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    _adWebView.addJavascriptInterface(new BridgeDelegate(), "bridgeDelegate");
                }
                configureWebView(_adWebView);

                // The client gets a callback wrapping this view, which is how page events reach
                // the listener and container.
                _adWebView.setWebViewClient(new AdWebViewClient(new SpotxAdCallback(SpotxAdView.this)));
                // The settings' base URL lets relative URLs in the ad HTML resolve against it.
                _adWebView.loadDataWithBaseURL(_baseUrl, data, "text/html", "utf-8", null);
                // The WebView copies this view's id.
                _adWebView.setId(getId());
                addView(_adWebView);
            } else {
                Log.d(LOGTAG, "spotmarketRequestFinished - adWebView was not null");
                _adWebView.loadDataWithBaseURL(_baseUrl, data, "text/html", "utf-8", null);
            }
        }
    }

    /**
     * JavaScript must be on both for the ad page and for the bridge; autoplay without a user
     * gesture needs API 17, and text autosizing needs KitKat.
     */
    private static void configureWebView(WebView webView) {
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBuiltInZoomControls(false);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
        }
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
            webSettings.setMediaPlaybackRequiresUserGesture(false);
        }
    }

    //notification that our sizes have changed
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    protected int getSuggestedMinimumHeight() {
        // Returns the same minimum that isAtLeastMinimumSize requires, so a view laid out at its
        // suggested minimum passes the size check.
        return Constants.MIN_HEIGHT;
    }

    @Override
    protected int getSuggestedMinimumWidth() {
        return Constants.MIN_WIDTH;
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        switch(visibility) {
            case VISIBLE: {
                    Log.d(LOGTAG, "Visibility changed to VISIBLE");
                    break;
                }
            case INVISIBLE: {
                    Log.d(LOGTAG, "Visibility changed to INVISIBLE");
                    break;
                }
            case GONE: {
                    Log.d(LOGTAG, "Visibility changed to GONE");
                    break;
                }
            default: break;
        }
        // changedView may be an ancestor; the visibility passed in is used as is.
        super.onVisibilityChanged(changedView, visibility);
        if (_adContainer != null) {
            // Runs after super, and only a VISIBLE value that also passes the size and area checks
            // reports viewable.
            _adContainer.setViewable(visibility == VISIBLE && isViewable());
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        getViewTreeObserver().addOnScrollChangedListener(this);

        // Registered only from API 17, matching the guarded removal on detach.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
            getViewTreeObserver().addOnGlobalLayoutListener(this);
        }

        // After a detach released the permit, a still VISIBLE view tries once without waiting; on
        // failure super.setVisibility hides it directly, bypassing getVisibility and its
        // one-second wait.
        if (_permitReleasedOnDetach) {
            _permitReleasedOnDetach = false;
            if (getVisibility() == VISIBLE && !_semaphorePermitAcquired) {
                _semaphorePermitAcquired = _semaphoreLock.tryAcquire();
                if (!_semaphorePermitAcquired) {
                    super.setVisibility(INVISIBLE);
                }
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    protected void onDetachedFromWindow() {
        // unregister the listeners for scroll change and global layout
        getViewTreeObserver().removeOnScrollChangedListener(this);
        // Releasing here lets another view show while this one is off the window; the flag makes
        // the next attach try again.
        if (_semaphorePermitAcquired) {
            _semaphoreLock.release();
            _semaphorePermitAcquired = false;
            _permitReleasedOnDetach = true;
        }
        // Nulled after unregistering; only a new init registers a receiver again.
        if (_broadcastReceiver != null) {
            getContext().unregisterReceiver(_broadcastReceiver);
            _broadcastReceiver = null;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }

        super.onDetachedFromWindow();
    }

    /**
     * Interface for listening to various ad view callback messages
     * @param adListener the callback for when ad events happen
     */
    public void setAdListener(SpotxAdListener adListener) {
        _adListener = adListener;
    }

    /**
     * Remove a callback, any lifecycle callbacks will stop and will not be called again
     * The {@link AdContainer} is released and the ad web view destroyed.
     */
    public void unsetAdListener() {
        // Cleared first so later scroll, layout, lock and bridge events no longer reach the
        // container.
        _adContainer = null;

        if (_adWebView != null) {
            _adWebView.stopLoading();
            _adWebView.setVisibility(GONE);
            removeView(_adWebView);
            _adWebView.destroy();
            _adWebView = null;
        }
        _adListener = null;
        // Goes through getVisibility, which releases the permit if this view held it.
        setVisibility(GONE);
    }

    /**
     * Check for ad expiry state
     *
     * @return whether the ad has expired
     */
    public Boolean hasExpired() {
        // With creation at t, the ad is expired only once now exceeds t plus TIME_LIMIT_MILLIS; at
        // exactly that instant it is still valid.
        return (_timestampMillis + Constants.TIME_LIMIT_MILLIS) < System.currentTimeMillis();
    }

    @Override
    public void setVisibility(int newVisibility) {
        Log.d(LOGTAG, "trying to set visibility to: " + newVisibility);
        // The requested value can come back as GONE or INVISIBLE, so callers may not get what they
        // asked for.
        super.setVisibility(getVisibility(newVisibility));
    }

    private boolean isViewable() {
        return isAtLeastMinimumSize() && isAtLeastMinimumViewability();
    }

    private boolean isAtLeastMinimumSize() {
        // Each side must reach its minimum on its own; a view wide enough but too short fails.
        return !(getWidth() < Constants.MIN_WIDTH || getHeight() < Constants.MIN_HEIGHT);
    }

    private boolean isAtLeastMinimumViewability() {
        Rect viewRect = new Rect();
        int[] viewCoords = {0, 0};
        boolean viewableArea = false;

        // getGlobalVisibleRect returns false when no part of the view is visible, leaving
        // viewableArea false.
        if (this.getGlobalVisibleRect(viewRect)) {
            this.getLocationOnScreen(viewCoords);

            int left    = viewCoords[0];
            int top     = viewCoords[1];
            int right   = viewCoords[0] + this.getWidth();
            int bottom  = viewCoords[1] + this.getHeight();
            // adPosition is the whole view in screen coordinates; intersecting it with the visible
            // rectangle leaves only the part actually shown.
            Rect adPosition = new Rect(left, top, right, bottom);

            Log.d(LOGTAG, "ad position rectangle: " + adPosition.toShortString());

            // Width and height are multiplied as ints before the MINIMUM_VIEWABLE_PERCENTAGE scaling.
            double neededArea = this.getWidth() * this.getHeight() * Constants.MINIMUM_VIEWABLE_PERCENTAGE;
            Rect overlapRect  = new Rect();
            // setIntersect returns false and leaves overlapRect unchanged when the rectangles do
            // not meet.
            viewableArea      = overlapRect.setIntersect(viewRect, adPosition);

            if (viewableArea) {
                Log.d(LOGTAG, "overlap rectangle: " + overlapRect.toShortString());
                // Example: a 300 by 250 view needs 75000 times MINIMUM_VIEWABLE_PERCENTAGE pixels;
                // if only 100 rows are shown, the overlap is 30000 and is compared against that.
                viewableArea = (overlapRect.width() * overlapRect.height()) >= neededArea;
                Log.d(LOGTAG, "needed: " + neededArea + " got: " + (overlapRect.width() * overlapRect.height()));
            }
        }
        else {
            Log.d(LOGTAG, "parent view not visible on screen");
        }

        Log.d(LOGTAG, "locally visible rectangle: " + viewRect.toShortString());

        return viewableArea;
    }

    /**
     * Decides the visibility actually applied. The permit is sought only on a move from hidden to
     * VISIBLE, so a VISIBLE view asked again keeps its state. An expired ad notifies the listener
     * and becomes GONE without taking a permit. Otherwise the caller can block up to one second
     * waiting. Any non-VISIBLE request releases a held permit.
     */
    @SuppressWarnings("MagicNumber")
    private synchronized int getVisibility(int visibility) {

        if (getVisibility() != VISIBLE && visibility == VISIBLE) {
            // set to see. hasExpired is authoritative for determining visibility
            if (hasExpired()) {
                // the ad has expired, hide it.
                if (_adListener != null) {
                    _adListener.adExpired();
                }
                visibility = GONE;
            } else {
                try {
                    // Waits at most one second for another view to give the permit back.
                    _semaphorePermitAcquired = _semaphoreLock.tryAcquire(1, TimeUnit.SECONDS);

                    if (_semaphorePermitAcquired) {
                        Log.d(LOGTAG, "acquired visibility permit");
                    } else {
                        // A timeout is turned into an InterruptedException so that timeout and
                        // interruption share the INVISIBLE outcome.
                        throw new InterruptedException("Could not acquire visibility permit. No more permits available.");
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    Log.d(LOGTAG, "visibility permit NOT acquired");
                    visibility = INVISIBLE;
                }
            }
        } else if (visibility != VISIBLE && _semaphorePermitAcquired) {
            // Also runs for INVISIBLE or GONE requests while already hidden, as long as a permit
            // is held.
            Log.d(LOGTAG, "releasing visibility permit");
            _semaphoreLock.release();
            _semaphorePermitAcquired = false;
        }

        return visibility;
    }

    /**
     * Once set, visibility, scroll, layout and lock events and bridge messages are routed to this
     * container.
     */
    protected void setAdContainer(AdContainer adContainer) {
        _adContainer = adContainer;
    }

    protected AdContainer getAdContainer() {
        return _adContainer;
    }

    protected SpotxAdListener getAdListener() {
        return _adListener;
    }

    private class BridgeDelegate {
        /**
         * Bound to the main looper because JavascriptInterface methods are invoked on a WebView
         * background thread, not the UI thread.
         */
        Handler _mainHandler = new Handler(getContext().getMainLooper());

        @JavascriptInterface
        public void sendMessage(final String message) throws JSONException {
            _mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The container is read when the task runs, not when it is posted, so one
                    // cleared in between drops the message; only AdBridge containers receive
                    // messages.
                    if (_adContainer instanceof AdBridge) {
                        ((AdBridge) _adContainer).onMessage(message);
                    }
                }
            });
        }
    }

    @Override
    public void onScrollChanged() {
        if (_adContainer != null) {
            // Recomputed on every scroll, so the overlap area is measured again each time the view
            // moves.
            _adContainer.setViewable(getVisibility() == VISIBLE && isViewable());
        }
    }

    @Override
    public void onGlobalLayout() {
        if (_adContainer != null) {
            // Recomputed after each layout pass, which covers size changes that onSizeChanged does
            // not report.
            _adContainer.setViewable(getVisibility() == VISIBLE && isViewable());
        }
    }
}
