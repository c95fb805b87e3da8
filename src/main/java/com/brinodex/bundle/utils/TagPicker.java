package com.brinodex.bundle.utils;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinodex.bundle.R;
import com.brinodex.bundle.ui.listeners.OnItemClickListener;
import com.brinodex.bundle.ui.models.TagItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows tags as rounded labels laid out in rows as wide as the picker. Each child of the picker is
 * a horizontal LinearLayout row holding the tag views. Set the items, then call drawItemView; a tap
 * on a tag reaches the OnItemClickListener with the tag, its index and its view.
 */
public class TagPicker extends LinearLayout {

    private static final int TAG_TEXT_SIZE_SP = 11;
    private static final int TAG_PADDING_HORIZONTAL_DP = 8;
    private static final int TAG_PADDING_VERTICAL_DP = 4;
    private static final int TAG_MARGIN_DP = 4;

    private int mLayoutBackgroundColorNormal = R.color.grayishblue;
    private int mLayoutBackgroundColorPressed = R.color.blue;
    private int mRadius = 10;

    private List<TagItem> items = new ArrayList<>();
    private OnItemClickListener onItemClickListener;
    private boolean isSelectionEnabled = true;
    private boolean isSingleLine;
    private int rowGravity = Gravity.START;
    private boolean isAnimated;

    public TagPicker(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public TagPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setItems(List<TagItem> items) {
        this.items = items != null ? items : new ArrayList<TagItem>();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * When enabled, a tap also toggles the tag's isSelected flag and its highlighted state.
     */
    public void setSelectionEnabled(boolean isSelectionEnabled) {
        this.isSelectionEnabled = isSelectionEnabled;
    }

    /**
     * When set, only the first row is drawn; tags that do not fit in it are left out.
     */
    public void setSingleLine(boolean isSingleLine) {
        this.isSingleLine = isSingleLine;
    }

    /**
     * Gravity of the tags inside each row, e.g. Gravity.START or Gravity.CENTER.
     */
    public void setRowGravity(int rowGravity) {
        this.rowGravity = rowGravity;
    }

    /**
     * Rebuilds the rows from the items. Before the picker has been measured there is no width to
     * fill, so the rows are built once it gets its size. With animate, the tags grow in one after
     * another, 20 ms apart.
     */
    public void drawItemView(boolean animate) {
        isAnimated = animate;
        removeAllViews();
        int maxWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        if (maxWidth <= 0) {
            return;
        }
        int margin = UIUtils.dpToPx(getResources(), TAG_MARGIN_DP);
        LinearLayout row = null;
        int rowWidth = 0;
        for (int position = 0; position < items.size(); position++) {
            TextView tagView = createTagView(items.get(position), position);
            tagView.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
            int tagWidth = Math.min(tagView.getMeasuredWidth(), maxWidth - margin);
            if (row == null || rowWidth + tagWidth + margin > maxWidth) {
                if (row != null && isSingleLine) {
                    break;
                }
                row = new LinearLayout(getContext());
                row.setOrientation(HORIZONTAL);
                row.setGravity(rowGravity);
                addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                rowWidth = 0;
            }
            LayoutParams params = new LayoutParams(tagWidth, LayoutParams.WRAP_CONTENT);
            params.setMargins(0, 0, margin, margin);
            row.addView(tagView, params);
            rowWidth += tagWidth + margin;
            if (animate) {
                tagView.setScaleX(0f);
                tagView.setScaleY(0f);
                tagView.animate().scaleX(1f).scaleY(1f).setDuration(200).setStartDelay(position * 20).start();
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The rows depend on the width; they are rebuilt after this layout pass, not inside it.
        if (w != oldw && !items.isEmpty()) {
            post(new Runnable() {
                @Override
                public void run() {
                    drawItemView(isAnimated);
                }
            });
        }
    }

    private TextView createTagView(final TagItem item, final int position) {
        TextView tagView = new TextView(getContext());
        tagView.setText(item.text);
        tagView.setTextSize(TypedValue.COMPLEX_UNIT_SP, TAG_TEXT_SIZE_SP);
        tagView.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
        tagView.setSingleLine(true);
        tagView.setEllipsize(TextUtils.TruncateAt.END);
        int paddingHorizontal = UIUtils.dpToPx(getResources(), TAG_PADDING_HORIZONTAL_DP);
        int paddingVertical = UIUtils.dpToPx(getResources(), TAG_PADDING_VERTICAL_DP);
        tagView.setPadding(paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical);
        tagView.setBackground(getSelector());
        tagView.setSelected(item.isSelected);
        tagView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isSelectionEnabled) {
                    item.isSelected = !item.isSelected;
                    v.setSelected(item.isSelected);
                }
                if (onItemClickListener != null) {
                    onItemClickListener.onClick(item, position, v);
                }
            }
        });
        return tagView;
    }

    /**
     * Normal colour at rest, pressed colour while pressed or selected.
     */
    private StateListDrawable getSelector() {
        StateListDrawable states = new StateListDrawable();
        states.addState(new int[]{android.R.attr.state_pressed}, getShape(mLayoutBackgroundColorPressed));
        states.addState(new int[]{android.R.attr.state_selected}, getShape(mLayoutBackgroundColorPressed));
        states.addState(new int[]{}, getShape(mLayoutBackgroundColorNormal));
        return states;
    }

    private GradientDrawable getShape(int colorId) {
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(ContextCompat.getColor(getContext(), colorId));
        shape.setCornerRadius(mRadius);
        return shape;
    }
}
