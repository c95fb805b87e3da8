package com.brinodex.bundle.custom;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The pager of the player's articles: one page per article, swiped sideways to change the article.
 * The player listens to it through SwipePager.OnPageChangeListener.
 */
public class SwipePager extends ViewPager {

    /**
     * Page callbacks of this pager: onPageScrolled, onPageSelected and onPageScrollStateChanged.
     */
    public interface OnPageChangeListener extends ViewPager.OnPageChangeListener {
    }

    public SwipePager(Context context) {
        super(context);
    }

    public SwipePager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
