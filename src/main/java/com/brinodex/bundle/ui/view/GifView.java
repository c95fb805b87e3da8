package com.brinodex.bundle.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.brinodex.bundle.utils.Logger;

import java.io.IOException;
import java.io.InputStream;

/**
 * Plays an animated GIF resource in a loop, scaled to fit the view. A resource that is not a GIF
 * (a still image or an XML drawable) is shown as a plain image instead. Used for the tooltip
 * animations and the busy indicators.
 */
public class GifView extends ImageView {

    private static final String TAG = GifView.class.getSimpleName();

    /**
     * Length used for a GIF that reports no duration.
     */
    private static final int DEFAULT_MOVIE_DURATION = 1000;

    private Movie movie;
    private long movieStart;

    public GifView(Context context) {
        super(context);
    }

    public GifView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GifView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setMovieResource(int resId) {
        movie = decodeMovie(resId);
        movieStart = 0;
        if (movie == null) {
            setImageResource(resId);
        } else {
            setImageDrawable(null);
        }
        requestLayout();
        invalidate();
    }

    /**
     * Null when the resource cannot be decoded as a GIF.
     */
    private Movie decodeMovie(int resId) {
        Movie decoded = null;
        InputStream inputStream = null;
        try {
            inputStream = getResources().openRawResource(resId);
            decoded = Movie.decodeStream(inputStream);
        } catch (RuntimeException | LinkageError e) {
            // No GIF decoder for this resource here: the still image is shown instead.
            Logger.d(TAG, "GIF not decoded: " + e);
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        if (decoded != null && (decoded.width() <= 0 || decoded.height() <= 0)) {
            decoded = null;
        }
        return decoded;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (movie == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            setMeasuredDimension(resolveSize(movie.width() + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                    resolveSize(movie.height() + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (movie == null) {
            super.onDraw(canvas);
            return;
        }
        long now = SystemClock.uptimeMillis();
        if (movieStart == 0) {
            movieStart = now;
        }
        int duration = movie.duration() > 0 ? movie.duration() : DEFAULT_MOVIE_DURATION;
        movie.setTime((int) ((now - movieStart) % duration));

        // Fits the frame inside the padded area, keeping its aspect ratio, and centres it.
        int availableWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int availableHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        float scale = Math.min((float) availableWidth / movie.width(), (float) availableHeight / movie.height());
        float left = getPaddingLeft() + (availableWidth - movie.width() * scale) / 2f;
        float top = getPaddingTop() + (availableHeight - movie.height() * scale) / 2f;
        canvas.save();
        canvas.translate(left, top);
        canvas.scale(scale, scale);
        movie.draw(canvas, 0, 0);
        canvas.restore();

        // Keeps the animation running while the view is shown.
        if (getVisibility() == VISIBLE) {
            postInvalidateOnAnimation();
        }
    }
}
