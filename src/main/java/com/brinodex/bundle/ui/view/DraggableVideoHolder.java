/*
 * A ViewGroup that lets the user drag the video layout from the top of the screen to the bottom.
 * As it moves, the player shrinks toward its bottom-left corner, a detail view fades in beside it
 * and the description list fades out. A ViewDragHelper with DragHelperCallback moves dragLayout
 * and records its top and a 0-to-1 dragOffset. Each move then requests a layout, and onLayout
 * places dragLayout and desc_RV from that top. onTouchEvent feeds events to the helper and snaps
 * to either end on release, while computeScroll drives the settle animation. In landscape, touches
 * are ignored and the player fills the display.
 */
package com.brinodex.bundle.ui.view;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.brinodex.bundle.R;
import com.brinodex.bundle.custom.SwipePager;
import com.brinodex.bundle.ui.fragments.PlayerFragment;
import com.brinodex.bundle.utils.Logger;
import com.nineoldandroids.view.ViewHelper;

/**
 * 视频拖拽View
 */
public class DraggableVideoHolder extends ViewGroup {
    private static final String TAG = DraggableVideoHolder.class.getSimpleName();

    private ViewDragHelper dragHelper;
    private float initialMotionX;
    private float initialMotionY;
    /**
     * Fraction of dragRange travelled, from 0 with the layout at the top to 1 with it at the
     * bottom.
     */
    private float dragOffset;
    /**
     * Vertical pixels the layout can travel: this view's height minus the player's height, e.g.
     * 1000 - 300 = 700.
     */
    private int dragRange;
    /**
     * Last top reported by the drag callback, used by onLayout so a layout pass keeps the dragged
     * position.
     */
    private int top;
    private float scaleFactor=1f;
    private DragListener mDragListener;
    private View playerContainer;
    private View desc_RV;
    private View dragLayout;
    private boolean isLandscape;
    private View detailView;
    private PlayerFragment playerFragment;
    private boolean isSliding;
    private SwipePager swipePager;
    /**
     * Player scale saved on entering landscape and restored on return to portrait.
     */
    float prevScaleX = 1f;
    float prevScaleY = 1f;
    /**
     * Player's last Y scale, used by isViewHit to shrink the touchable area when fully minimized.
     */
    private float scaleY;

    public DraggableVideoHolder(Context context) {
        super(context);
        init();
    }

    public DraggableVideoHolder(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DraggableVideoHolder(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(23)
    public DraggableVideoHolder(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        dragHelper = ViewDragHelper.create(this, 1.0f, new DragHelperCallback());
    }


    public void setDragListener(DragListener dragListener) {
        mDragListener = dragListener;
    }

    public void setPlayerFragment(PlayerFragment playerFragment) {
        this.playerFragment=playerFragment;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // These lookups run once after inflation, and onLayout and the drag callback use them
        // without null checks, so the layout must contain all four ids.
        playerContainer = findViewById(R.id.BD_playerContainer);
        desc_RV = findViewById(R.id.BD_descRV);
        detailView=findViewById(R.id.detailView);
        dragLayout = findViewById(R.id.BD_dragLayout);
        findViewById(R.id.VD_closeLayout);
        // Returning false lets the touch continue to the detail view's other handlers after
        // starting the slide to the top.
        detailView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Slide back to the top
                smoothSlideTo(0f);
                return false;
            }
        });
    }

    /**
     * Converts a 0-to-1 offset to a top position, e.g. padding 0, range 700 and offset 1 gives y =
     * 700. It returns true only when an animation starts, and posting an invalidate makes
     * computeScroll run to advance it.
     */
    public boolean smoothSlideTo(float slideOffset) {
        final int topBound = getPaddingTop();
        int y = (int) (topBound + slideOffset * dragRange);

        if (dragHelper.smoothSlideViewTo(dragLayout, dragLayout.getLeft(), y)) {
            ViewCompat.postInvalidateOnAnimation(this);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void computeScroll() {
        // continueSettling moves dragLayout one animation step; invalidates keep being posted
        // until it reports the settle is done.
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        Logger.d(TAG,"onInterceptTouchEvent:Dragger");
        // In landscape the player is full screen, so no drag gesture is started.
        if(isLandscape){
            return false;
        }
        final int action = MotionEventCompat.getActionMasked(ev);

        // Only ACTION_DOWN goes on: other actions cancel any helper gesture and use the default
        // ViewGroup result.
        if(action != MotionEvent.ACTION_DOWN){
            dragHelper.cancel();
            return super.onInterceptTouchEvent(ev);
        }

        final float x = ev.getX();
        final float y = ev.getY();
        boolean interceptTap = false;

        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                // The down position is recorded here as well, because onTouchEvent may not see the
                // down when a child takes it.
                initialMotionX = x;
                initialMotionY = y;
                interceptTap = dragHelper.isViewUnder(dragLayout, (int) x, (int) y);
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                final float adx = Math.abs(x - initialMotionX);
                final float ady = Math.abs(y - initialMotionY);
                final int slop = dragHelper.getTouchSlop();
                if (ady > slop && adx > ady) {
                    dragHelper.cancel();
                    Logger.d(TAG,"onInterceptTouchEvent:Dragger- No need to Consume-Action Move Slop is not mathcing");
                    return false;
                }
            }
        }
        if(isSliding){
            boolean  returnValue=dragHelper.shouldInterceptTouchEvent(ev) || interceptTap;
            Logger.d(TAG,"onInterceptTouchEvent:Dragger- No need to Consume-isSliding: true,Return Value:"+returnValue);
        }else{
            Logger.d(TAG,"onInterceptTouchEvent:Dragger- No need to Consume-isSliding: false");
        }
        // Returns false on every path, so children get events first and onTouchEvent only sees the
        // ones no child consumed.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        Logger.d(TAG,"onTouchEvent:Dragger");
        if(playerFragment !=null){
            // Marks the coming player change as caused by the user.
            playerFragment.setActionFromUser(true);
        }
        if(isLandscape){
            return false;
        }
        if(dragHelper !=null){
            // The helper captures dragLayout only (see tryCaptureView) and moves it as the finger
            // moves.
            dragHelper.processTouchEvent(ev);
            int action=ev.getAction();
            float x = ev.getX();
            float y = ev.getY();
            boolean isHeaderViewUnder = dragHelper.isViewUnder(dragLayout, (int) x, (int) y);
            switch (action & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN: {
                    initialMotionX = x;
                    initialMotionY = y;
                    break;
                }

                case MotionEvent.ACTION_UP: {
                    final float dx = x - initialMotionX;
                    final float dy = y - initialMotionY;
                    final int slop = dragHelper.getTouchSlop();
                    // A tap moves less than the touch slop, compared squared (slop 8 means under
                    // 64 squared pixels) and lands on the layout. Tapping the minimized player
                    // expands it.
                    if (dx * dx + dy * dy < slop * slop && isHeaderViewUnder) {//Tap
                        if(dragOffset != 0){
                            smoothSlideTo(0f);
                        }
                    }else{
                        // After a drag, the layout snaps to whichever end its center is nearer.
                        if(isAboveTheMiddle()){
                            smoothSlideTo(0);
                        }else{
                            smoothSlideTo(1);
                        }
                    }
                    break;
                }
            }
            // Returning true while the touch is on dragLayout keeps the following move and up
            // events coming to this view.
            return (isHeaderViewUnder && isViewHit(dragLayout, (int) x, (int) y)) || isViewHit(dragLayout, (int) x, (int) y);
        }else{
            return false;
        }
    }

    /**
     * Converts local touch coordinates to screen coordinates by adding this view's screen origin,
     * then tests them against the view's screen rectangle.
     */
    private boolean isViewHit(View view, int x, int y) {
        int[] viewLocation = new int[2];
        view.getLocationOnScreen(viewLocation);
        int[] parentLocation = new int[2];
        this.getLocationOnScreen(parentLocation);
        int screenX = parentLocation[0] + x;
        int screenY = parentLocation[1] + y;
        // When fully minimized the player is scaled about its bottom edge, so the top bound drops
        // by height times (1 - scaleY), e.g. 300 * (1 - 0.375) = 187.5 px.
        if(dragOffset >=1){
            return screenX >= viewLocation[0] && screenX < viewLocation[0] + view.getWidth()&&screenY >= viewLocation[1]+(view.getHeight() * (1-scaleY)) && screenY < viewLocation[1] + view.getHeight();
        }
        return screenX >= viewLocation[0] && screenX < viewLocation[0] + view.getWidth()&&screenY >= viewLocation[1] && screenY < viewLocation[1] + view.getHeight();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Children are measured with this view's specs first, because onLayout needs the player's
        // measured height.
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Recomputed on each pass so a height change, such as a rotation, updates the travel
        // range.
        dragRange = getHeight() - playerContainer.getHeight();
        if(isLandscape){
            DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
            int width = displayMetrics.widthPixels;
            int height = displayMetrics.heightPixels;
            // In landscape the layout covers the full display pixels and desc_RV is not placed.
            dragLayout.layout(0,0, width, height);
        }else{
            // The player's measured height sets dragLayout's height, and the description list
            // fills the space below it, so both move together with top.
            dragLayout.layout(0,top, r, top+playerContainer.getMeasuredHeight());
            desc_RV.layout(0, top+playerContainer.getMeasuredHeight(), r, top + b);
        }

    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // hide status bar
            ((Activity) getContext()).getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            isLandscape=true;
            DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
            int width = displayMetrics.widthPixels;
            int height = displayMetrics.heightPixels;
            LayoutParams layoutParams = playerContainer.getLayoutParams();
            layoutParams.height=height;
            layoutParams.width=width;
            playerContainer.setLayoutParams(layoutParams);
            playerContainer.setClickable(true);
            desc_RV.setVisibility(View.GONE);
            // The current drag scale is saved and reset to 1 so full-screen video is not drawn
            // shrunk.
            prevScaleX=playerContainer.getScaleX();
            prevScaleY=playerContainer.getScaleY();
            playerContainer.setScaleX(1);
            playerContainer.setScaleY(1);
        } else{
            isLandscape=false;
            playerContainer.setClickable(false);
            // set height to 200dp
            LayoutParams layoutParams = playerContainer.getLayoutParams();
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            // 200 dp converted to pixels, e.g. 600 px at density 3.
            layoutParams.height = (int) (200 * metrics.density);
            layoutParams.width = LayoutParams.MATCH_PARENT;
            playerContainer.setLayoutParams(layoutParams);
            desc_RV.setVisibility(View.VISIBLE);
            playerContainer.setScaleX(prevScaleX);
            playerContainer.setScaleY(prevScaleY);
            ((Activity) getContext()).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

    }


    /**
     * Whether the center of the drag layout is above the middle of this view.
     */
    public boolean isAboveTheMiddle() {
        // Compares the layout's center with half this view's height: height 1000 and a 300 px
        // layout at y 300 give center 450 < 500, so true.
        int parentHeight = this.getHeight();
        float viewYPosition = ViewHelper.getY(dragLayout)+(dragLayout.getHeight()*0.5f);
        if(viewYPosition <parentHeight *0.5){
            return true;
        }
        return false;

    }

    private class DragHelperCallback extends ViewDragHelper.Callback {
        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            Logger.d(TAG,"tryCaptureView");
            return child == dragLayout;
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            // Stores top for onLayout; dragOffset is top over range, e.g. 350 / 700 = 0.5.
            DraggableVideoHolder.this.top = top;
            dragRange = DraggableVideoHolder.this.getHeight() - playerContainer.getHeight();
            dragOffset = (float) top / dragRange;
            // Pivot at the bottom-left so the player shrinks toward that corner.
            playerContainer.setPivotX(0);
            playerContainer.setPivotY(playerContainer.getHeight());

            // Scale falls linearly from 1 at the top to 1 - 1/1.6 = 0.375 at the bottom; at offset
            // 0.5 it is 0.6875.
            float scaleX = (1 - (dragOffset/(1.6f)));
            scaleY = (1 - (dragOffset/(1.6f)));
            playerContainer.setScaleX(scaleX);
            playerContainer.setScaleY(scaleY);

            float alpha = (1 - (dragOffset / 2));
            detailView.setVisibility(View.VISIBLE);
            detailView.setPivotX(0);
            // The detail view is scaled to twice the player's scale and shifted right by its width
            // times the player scale, then faded in with dragOffset while desc_RV fades out.
            detailView.setScaleX((scaleX*2));
            detailView.setPivotY(detailView.getHeight());
            detailView.setScaleY((scaleY*2));
            detailView.setTranslationX(detailView.getWidth()*scaleX);
            detailView.setAlpha((dragOffset));
            desc_RV.setAlpha(1-dragOffset);
            if (mDragListener != null) {
                mDragListener.onDragged(dragOffset);
            }
            // Relayout places dragLayout and desc_RV at the new top.
            requestLayout();

        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            int top = getPaddingTop();
            // A downward fling, or a release with no vertical speed past halfway, settles at the
            // bottom; anything else returns to the top.
            if (yvel > 0 || (yvel == 0 && dragOffset > 0.5f)) {
                top += dragRange;
            }
            // The settle only moves when computeScroll keeps calling continueSettling.
            dragHelper.settleCapturedViewAt(releasedChild.getLeft(), top);
        }

        @Override
        public int getViewVerticalDragRange(View child) {
            // A non-zero range lets the helper treat vertical movement as a drag once it passes
            // the touch slop.
            return dragRange;
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            final int topBound = getPaddingTop();
            // Keeps the layout between the top padding and the point where its bottom, less its
            // bottom padding, meets this view's bottom.
            final int bottomBound = getHeight() - dragLayout.getHeight() - dragLayout.getPaddingBottom();
            return Math.min(Math.max(top, topBound), bottomBound);
        }

        @Override
        public void onViewDragStateChanged(int state) {
            // isSliding is true while a finger drags or the helper settles, false only when idle.
            if (state == ViewDragHelper.STATE_IDLE) {
                isSliding = false;
            } else if (state ==  ViewDragHelper.STATE_DRAGGING){
                isSliding = true;
            } else if (state ==  ViewDragHelper.STATE_SETTLING){
                isSliding = true;
            }
        }
    }

    /**
     * Called on every position change with the new 0-to-1 drag offset.
     */
    public static interface DragListener {
        void onDragged(float dragOffset);
    }

    public float getDragOffset() {
        return dragOffset;
    }

    public SwipePager getSwipePager() {
        return swipePager;
    }

    public void setSwipePager(SwipePager swipePager) {
        this.swipePager=swipePager;
    }
    public boolean isInLandSacpeMode(){
        return isLandscape;
    }
}
