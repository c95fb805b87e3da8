/*
 * Hosts a floating child view that slides horizontally over this layout. Its translationX is kept
 * between leftOffsetMargin (open) and the screen width (off-screen, closed). onInterceptTouchEvent
 * drags an already-open panel and sends it back off-screen when that gesture ends, while
 * onTouchEvent moves the panel with the finger and settles it open or closed on release.
 * swipeDirection is shared state: touch handling and the open/close calls set it,
 * updateOverFlowView reads it to pick a target, and setFloatViewAvailable passes it to the
 * listener. The floating view must be set before onTouchEvent or
 * openFloatingView/closeFloatingView run, since they use it without a null check.
 */
package com.brinodex.bundle.custom;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.brinodex.bundle.utils.Logger;

public class CustomSwipeLayout extends FrameLayout {

    public static final String TAG = CustomSwipeLayout.class.getSimpleName();
    private View view;
    /**
     * Screen width in pixels, read once in init. It is the closed (off-screen) translation of the
     * floating view and the offset applied to left drags.
     */
    private int deviceWidth;

    public static final int DIRECTION_RIGHT = 1;
    public static final int DIRECTION_LEFT = 2;
    public static final int DIRECTION_NONE = 3;

    private int swipeDirection = DIRECTION_NONE;
    private boolean shouldClick;
    private int position;
    private boolean isFloatViewAvailable;
    /**
     * Becomes true once the current drag passes the touch slop; cleared on up and cancel.
     */
    private boolean mSwiping;
    private boolean mItemPressed;
    /**
     * Filled lazily with the scaled touch slop on the first touch event; -1 means it has not been
     * read yet.
     */
    private int mSwipeSlop = -1;
    float mDownX;
    /**
     * Translation the panel rests at when open, 200 pixels by default; drag targets are clamped so
     * they never go further left.
     */
    private int leftOffsetMargin;

    private RecyclerView recyclerView;

    private static final int SWIPE_DURATION = 250;
    private static final int MOVE_DURATION = 150;

    public CustomSwipeLayout(Context context) {
        super(context);
        init();
    }

    public CustomSwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CustomSwipeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public CustomSwipeLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        deviceWidth = getResources().getDisplayMetrics().widthPixels;
        leftOffsetMargin = 200;
    }

    /**
     * Searches this layout's descendants, so call it after children exist; an unknown id leaves
     * view null.
     */
    public void setFloatingLayout(int id) {
        this.view = findViewById(id);
    }

    public void setFloatingeLayout(View view) {
        this.view = view;
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    /**
     * Set on ACTION_DOWN when the panel is more than half on screen. It gates
     * translateFloatingLayout and is cleared on up and cancel.
     */
    boolean shouldHandle = false;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        Logger.d(TAG, "onInterceptTouchEvent");

        // Do not intercept touch events for ACTION_DOWN so that the down event is not stolen.

        if (mSwipeSlop < 0) {
            mSwipeSlop = ViewConfiguration.get(getContext()).
                    getScaledTouchSlop();
        }

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                Logger.d(TAG, "ACTION_DOWN");

                mDownX = ev.getX();
                // A translation under half the width means the panel is mostly visible, e.g.
                // anything below 540 on a 1080-pixel screen.
                if (view != null && view.getTranslationX() < deviceWidth / 2)
                    shouldHandle = true;
                break;
            }

            case MotionEvent.ACTION_UP: {

                if (shouldHandle)
                    translateFloatingLayout(deviceWidth);
                shouldHandle = false;
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                // Returning true takes the rest of the gesture away from the children once the
                // drag passes the slop.
                boolean shouldIntercept = handleActionMove(ev);
                Logger.d(TAG, "ACTION_MOVE");
                if (shouldIntercept)
                    return true;
                break;
            }

            case MotionEvent.ACTION_CANCEL: {
                Logger.d(TAG, "ACTION_CANCEL");


                if (shouldHandle)
                    translateFloatingLayout(deviceWidth);
                shouldHandle = false;
                break;
            }
        }

        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        Logger.d(TAG, "onTouchEvent");

        if (mSwipeSlop < 0) {
            mSwipeSlop = ViewConfiguration.get(getContext()).
                    getScaledTouchSlop();
        }

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN: {

                // mItemPressed is cleared in ACTION_UP and ACTION_CANCEL.
                if (mItemPressed) {
                    // Multi-item swipes not handled
                    return false;
                }
                mItemPressed = true;
                mDownX = ev.getX();
                Logger.d(TAG, "onTouchEvent-ACTION_DOWN");
                break;
            }

            case MotionEvent.ACTION_UP: {
                Logger.d(TAG, "onTouchEvent-ACTION_UP");
                mItemPressed = false;
                if (mSwiping) {
                    // Offsets the release x by this layout's own translation before comparing it
                    // with mDownX.
                    float x = ev.getX() + getTranslationX();
                    float deltaX = x - mDownX;
                    float deltaXAbs = Math.abs(deltaX);
                    float fractionCovered;
                    float endX;
                    boolean remove;

                    // A drag longer than a quarter of the width commits to its side. For width
                    // 1000 and deltaX -400 this gives LEFT, fractionCovered 0.4 and a 150 ms
                    // settle. Shorter drags keep the direction last set during ACTION_MOVE.
                    if (deltaXAbs > getWidth() / 4) {

                        fractionCovered = deltaXAbs / getWidth();
                        endX = deltaX < 0 ? -getWidth() : getWidth();
                        swipeDirection = endX < 0 ? DIRECTION_LEFT : DIRECTION_RIGHT;
                        remove = true;

                    } else {
                        // For short drags the settle time grows with the distance, e.g. 100 pixels
                        // on width 1000 gives 0.9 here and 25 ms below.
                        fractionCovered = 1 - (deltaXAbs / getWidth());
                        endX = 0;
                        remove = false;
                    }

                    long duration = (int) ((1 - fractionCovered) * SWIPE_DURATION);
                    if (remove) {
                        updateOverFlowView("ACTION_UP", duration);

                    } else {
                        updateOverFlowView("ACTION_UP", duration);
                    }

                    Logger.d("swipe", "ACTION_UP," + "translate:" + remove + "," + "endX:" + endX + ",DeltaAbs:" + deltaXAbs);

                }
                mSwiping = false;
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                float x = ev.getX();
                float deltaX = x - mDownX;
                float deltaXAbs = Math.abs(deltaX);

                if (!mSwiping) {
                    if (deltaXAbs > mSwipeSlop) {
                        mSwiping = true;
                    }
                }

                if (mSwiping) {
                    // Moves within 10 pixels either way set DIRECTION_NONE and leave the panel
                    // where it is.
                    if (ev.getX() - mDownX > 10) {
                        swipeDirection = DIRECTION_RIGHT;
                        updateOverFlowView("MotionEvent.ACTION_MOVE", -1, ev.getX() - mDownX);

                        Logger.d("action", "Moving Right:" + (ev.getX() - mDownX));
                    } else if (ev.getX() - mDownX < -10) {
                        swipeDirection = DIRECTION_LEFT;
                        // Left drags are offset by deviceWidth so the panel enters from the right
                        // edge. With 1080 pixels, -300 gives 780, while -1000 gives 80, which is
                        // clamped to leftOffsetMargin.
                        updateOverFlowView("MotionEvent.ACTION_MOVE", -1, ev.getX() - mDownX + deviceWidth);

                        Logger.d("action", "Moving Left:" + (ev.getX() - mDownX));
                    } else {
                        swipeDirection = DIRECTION_NONE;
                    }

                }

                Logger.d("swipe", "ACTION_MOVE:" + mSwiping + ",Translation:" + (ev.getX() - mDownX));

                Logger.d(TAG, "onTouchEvent-ACTION_MOVE");

                break;
            }

            case MotionEvent.ACTION_CANCEL: {
                mItemPressed = false;
                Logger.d("swipe", "ACTION_CANCEL:" + mSwiping);
                if (mSwiping) {
                    float x = ev.getX() + getTranslationX();
                    float deltaX = x - mDownX;
                    float deltaXAbs = Math.abs(deltaX);
                    float fractionCovered;
                    float endX;

                    // On cancel, only a long drag updates swipeDirection. endX and fractionCovered
                    // are not used afterwards, and the settle runs with zero duration.
                    if (deltaXAbs > getWidth() / 4) {

                        fractionCovered = deltaXAbs / getWidth();
                        endX = deltaX < 0 ? -getWidth() : getWidth();

                        swipeDirection = endX < 0 ? DIRECTION_LEFT : DIRECTION_RIGHT;

                    }

                    updateOverFlowView("ACTION_CANCEL", -1);
                }
                mSwiping = false;
                Logger.d(TAG, "onTouchEvent-ACTION_CANCEL:" + swipeDirection);

                break;
            }
        }

        return super.onTouchEvent(ev);
    }

    /**
     * Once horizontal movement exceeds both the touch slop and 10 pixels, asks for the panel at
     * leftOffsetMargin plus deltaX, never left of the margin, and tells the caller to intercept.
     */
    private boolean handleActionMove(final MotionEvent event) {
        boolean shouldIntercept = false;
        // Compare the new X coordinate with the old one (mDownX)
        if (view != null) {
            float currentX = event.getX();
            float deltaX = currentX - mDownX;
            float deltaXAbs = Math.abs(deltaX);
            if (deltaXAbs > mSwipeSlop && deltaXAbs > 10) {
                Logger.d(TAG, "floatingLayout:" + view.getTranslationX());

                translateFloatingLayout(Math.max(leftOffsetMargin, leftOffsetMargin + deltaX));

                shouldIntercept = true;
            }

        }

        return shouldIntercept;
    }

    /**
     * Animates only while the panel is not fully off-screen and the gesture began on an open
     * panel. Reaching the view call requires shouldHandle, which is only set when view is
     * non-null.
     */
    private void translateFloatingLayout(float translation) {
        if (view.getTranslationX() < deviceWidth && shouldHandle)
            view.animate().translationX(translation);


    }

    /**
     * Settles the panel according to swipeDirection: LEFT opens it at leftOffsetMargin and RIGHT
     * closes it at deviceWidth, each reporting availability when its animation ends. NONE closes
     * it but reports unavailable at once. Negative durations become 0.
     */
    private void updateOverFlowView(String actionId, final long duration) {
        long time = duration;
        if (time < 0) time = 0;


        if (swipeDirection == DIRECTION_LEFT) {
            view.animate().setDuration(time).
                    translationX(leftOffsetMargin).withEndAction(new Runnable() {
                @Override
                public void run() {
                    setFloatViewAvailable(true);
                }
            });
        } else if (swipeDirection == DIRECTION_RIGHT) {

            view.animate().setDuration(time).
                    translationX(deviceWidth).withEndAction(new Runnable() {
                @Override
                public void run() {

                    setFloatViewAvailable(false);
                }
            });

        } else {
            view.animate().setDuration(time).
                    translationX(deviceWidth);
            setFloatViewAvailable(false);
        }

    }

    /**
     * Follows a drag without changing availability. LEFT and RIGHT targets are clamped to at least
     * leftOffsetMargin, and a RIGHT drag is ignored once the panel is fully off-screen. Only -1 is
     * mapped to 0.
     */
    private void updateOverFlowView(String actionId, final long duration, float translationX) {
        long time = duration;
        if (time == -1) time = 0;


        if (swipeDirection == DIRECTION_LEFT) {
            // The LEFT check compares the truncated int value, but the untruncated float is used
            // as the target.
            float translation = ((int) translationX) < leftOffsetMargin ? leftOffsetMargin : translationX;
            view.animate().setDuration(time).
                    translationX(translation);
        } else if (swipeDirection == DIRECTION_RIGHT) {

            if (this.view.getTranslationX() < deviceWidth) {
                float translation = translationX < leftOffsetMargin ? leftOffsetMargin : translationX;
                view.animate().setDuration(time).
                        translationX(translation);
            }

        } else {
            view.animate().setDuration(time).
                    translationX(translationX);
        }

    }

    /**
     * Called from setFloatViewAvailable with the direction that led to the open or closed state.
     */
    public interface IntrSwipeListener {
        void swiped(int direction);
    }

    private IntrSwipeListener swipeListener;

    public boolean isFloatViewAvailable() {
        return isFloatViewAvailable;
    }

    /**
     * Every open or close completion passes through here. The listener gets swipeDirection as it
     * is at callback time, which a newer gesture may have changed during the animation.
     */
    public void setFloatViewAvailable(boolean floatViewAvailable) {
        isFloatViewAvailable = floatViewAvailable;
        if (swipeListener != null)
            swipeListener.swiped(swipeDirection);
    }

    /**
     * Takes effect on the next drag or settle; a panel already resting at the old margin is not
     * moved.
     */
    public void setFloatingLayoutLeftMargin(int leftMargin) {
        this.leftOffsetMargin = leftMargin;
    }

    public int getPosition() {
        return position;
    }

    /**
     * Held for the caller; this class never reads it.
     */
    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * Opens with zero duration; the listener still fires through the end action with
     * DIRECTION_LEFT.
     */
    public void openFloatingView() {
        swipeDirection = DIRECTION_LEFT;
        updateOverFlowView("openFloatingView", 0);
    }

    /**
     * Closes over MOVE_DURATION (150 ms), then reports DIRECTION_RIGHT with availability false.
     */
    public void closeFloatingView() {
        swipeDirection = DIRECTION_RIGHT;
        view.animate().setDuration(MOVE_DURATION).
                translationX(deviceWidth).withEndAction(new Runnable() {
            @Override
            public void run() {
                setFloatViewAvailable(false);
            }
        });
    }

    public void setSwipeListener(IntrSwipeListener swipeListener) {
        this.swipeListener = swipeListener;
    }
}
