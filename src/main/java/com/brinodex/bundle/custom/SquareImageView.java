package com.brinodex.bundle.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView whose height equals its measured width, used for square cover images. A list row
 * that shows a wide video frame turns the square off with shouldChangeSquareProperty(false).
 */
public class SquareImageView extends ImageView {

    private boolean isSquare = true;

    public SquareImageView(Context context) {
        super(context);
    }

    public SquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * True keeps the height equal to the width; false measures as a plain ImageView.
     */
    public void shouldChangeSquareProperty(boolean isSquare) {
        if (this.isSquare != isSquare) {
            this.isSquare = isSquare;
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (isSquare) {
            int width = getMeasuredWidth();
            setMeasuredDimension(width, width);
        }
    }
}
