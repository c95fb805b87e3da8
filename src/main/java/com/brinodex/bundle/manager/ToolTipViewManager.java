package com.brinodex.bundle.manager;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinodex.bundle.R;
import com.brinodex.bundle.ui.view.GifView;
import com.brinodex.bundle.utils.UIUtils;

/**
 * Builds the first-use tool tips that the screens put into their tool tip containers, their
 * entrance animation, and closes them. Each tool tip is a dark panel holding a GifView
 * (R.id.tool_tip_gifview, hidden until the caller gives it its movie and shows it) above a text
 * (R.id.tool_tip_text).
 */
public class ToolTipViewManager {

    private static final int TOOL_TIP_BACKGROUND = 0xCC000000;
    private static final int TOOL_TIP_PADDING_DP = 12;
    private static final int TOOL_TIP_SLIDE_DP = 20;
    private static final long TOOL_TIP_ANIMATION_DURATION = 500L;

    private static final String SEARCH_TEXT = "Search bundles by title, artist or tag";
    private static final String SEARCH_TAG_TEXT = "Tap a tag to explore the bundles that carry it";
    private static final String FAVORITE_TEXT = "Tap the heart to keep this bundle in your favorites";
    private static final String TRENDING_TEXT = "See the bundles everyone is playing right now";
    private static final String RECOMMENDED_TEXT = "Bundles picked for you. Pull down to refresh";
    private static final String FOLLOWING_TEXT = "Follow artists to see their new bundles here";

    private ToolTipViewManager() {

    }

    public static View getSearchToolTip(Context context) {
        return getToolTipView(context, SEARCH_TEXT);
    }

    public static View getSearchTagToolTipView(Context context) {
        return getToolTipView(context, SEARCH_TAG_TEXT);
    }

    /**
     * The tool tip is pushed down by margin dp, so it sits under the favourite button of the
     * player's header (the margin depends on the player type).
     */
    public static View getFavoriteToolTip(Context context, int margin) {
        View view = getToolTipView(context, FAVORITE_TEXT);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
        params.topMargin = UIUtils.dpToPx(context.getResources(), margin);
        return view;
    }

    public static View getTrendingToolTipView(Context context) {
        return getToolTipView(context, TRENDING_TEXT);
    }

    public static View getRecommendedToolTipView(Context context) {
        return getToolTipView(context, RECOMMENDED_TEXT);
    }

    public static View getFollowingToolTipView(Context context) {
        return getToolTipView(context, FOLLOWING_TEXT);
    }

    /**
     * The text is left empty: the caller fills in R.id.tool_tip_text with the artist's name.
     */
    public static View getArtistFollowToolTip(Context context) {
        return getToolTipView(context, "");
    }

    /**
     * Fades the tool tip in while it slides down into place. The caller starts it.
     */
    public static AnimatorSet getToolTipAnimation(View toolTipView) {
        float slide = UIUtils.dpToPx(toolTipView.getResources(), TOOL_TIP_SLIDE_DP);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(
                ObjectAnimator.ofFloat(toolTipView, View.ALPHA, 0f, 1f),
                ObjectAnimator.ofFloat(toolTipView, View.TRANSLATION_Y, -slide, 0f));
        animatorSet.setDuration(TOOL_TIP_ANIMATION_DURATION);
        return animatorSet;
    }

    /**
     * Hides the container and drops its tool tip at once, so callers that check the container's
     * visibility see it closed straight away.
     */
    public static void dismissToolTip(ViewGroup toolTipContainer) {
        if (toolTipContainer != null) {
            toolTipContainer.setVisibility(View.GONE);
            toolTipContainer.removeAllViews();
        }
    }

    private static View getToolTipView(Context context, String text) {
        int padding = UIUtils.dpToPx(context.getResources(), TOOL_TIP_PADDING_DP);

        LinearLayout toolTipLayout = new LinearLayout(context);
        toolTipLayout.setOrientation(LinearLayout.VERTICAL);
        toolTipLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        toolTipLayout.setPadding(padding, padding, padding, padding);
        toolTipLayout.setBackgroundColor(TOOL_TIP_BACKGROUND);
        toolTipLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        GifView gifView = new GifView(context);
        gifView.setId(R.id.tool_tip_gifview);
        gifView.setVisibility(View.GONE);
        toolTipLayout.addView(gifView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        TextView textView = new TextView(context);
        textView.setId(R.id.tool_tip_text);
        textView.setTextColor(Color.WHITE);
        textView.setGravity(Gravity.CENTER);
        textView.setPadding(0, padding, 0, 0);
        textView.setText(text);
        toolTipLayout.addView(textView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        return toolTipLayout;
    }
}
