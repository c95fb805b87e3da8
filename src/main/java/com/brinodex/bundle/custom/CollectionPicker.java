package com.brinodex.bundle.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinodex.bundle.R;
import com.brinodex.bundle.interfaces.OnItemClickListener;
import com.brinodex.bundle.ui.models.TagItem;
import com.brinodex.bundle.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The tags of a bundle in the player, laid out in rows as wide as the picker (one item_bundle_tag
 * view per tag). Collapsed, it shows the first rows and a MORE tag; tapping MORE expands it to all
 * tags with a LESS tag that collapses it again, and the ExpandListener hears each change. The rows
 * are built by a global layout listener once the picker has a width, so callers set the items and
 * state and then dispatch a global layout (or wait for the next one).
 */
public class CollectionPicker extends LinearLayout {

    private static final int COLLAPSED_ROW_COUNT = 2;
    private static final int TAG_MARGIN_DP = 4;
    private static final String MORE_TEXT = "MORE";
    private static final String LESS_TEXT = "LESS";

    public interface ExpandListener {
        void onExpandedStateChanged(boolean isExpanded);
    }

    private List<TagItem> items = new ArrayList<>();
    private boolean isExpanded;
    private boolean isSelectionEnabled = true;
    private ExpandListener expandListener;
    private OnItemClickListener onItemClickListener;
    /**
     * Set when items or state changed since the rows were last built.
     */
    private boolean isDirty = true;
    private int drawnWidth;

    public CollectionPicker(Context context) {
        super(context);
        init();
    }

    public CollectionPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int width = getWidth() - getPaddingLeft() - getPaddingRight();
                if (width > 0 && (isDirty || width != drawnWidth)) {
                    drawItemViews(width);
                }
            }
        });
    }

    public void setItems(List<TagItem> items) {
        this.items = items != null ? items : new ArrayList<TagItem>();
        isDirty = true;
    }

    public void setIsExpanded(boolean isExpanded) {
        this.isExpanded = isExpanded;
        isDirty = true;
    }

    public void setExpandListener(ExpandListener expandListener) {
        this.expandListener = expandListener;
    }

    /**
     * When enabled, a tap also toggles the tag's isSelected flag and its selected state.
     */
    public void setSelectionEnabled(boolean isSelectionEnabled) {
        this.isSelectionEnabled = isSelectionEnabled;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    private void drawItemViews(int maxWidth) {
        isDirty = false;
        drawnWidth = maxWidth;
        removeAllViews();
        int margin = UIUtils.dpToPx(getResources(), TAG_MARGIN_DP);

        List<TextView> tagViews = new ArrayList<>();
        for (int position = 0; position < items.size(); position++) {
            tagViews.add(createTagView(items.get(position), position));
        }
        List<List<TextView>> rows = layoutRows(tagViews, maxWidth, margin);
        if (rows.size() > COLLAPSED_ROW_COUNT) {
            TextView toggleView = createToggleView();
            if (isExpanded) {
                tagViews.add(toggleView);
            } else {
                // Keeps only the tags of the first rows, dropping the last ones until MORE fits.
                int shown = 0;
                for (int row = 0; row < COLLAPSED_ROW_COUNT; row++) {
                    shown += rows.get(row).size();
                }
                do {
                    tagViews = new ArrayList<>(tagViews.subList(0, shown));
                    tagViews.add(toggleView);
                    shown--;
                } while (shown > 0 && layoutRows(tagViews, maxWidth, margin).size() > COLLAPSED_ROW_COUNT);
            }
            rows = layoutRows(tagViews, maxWidth, margin);
        }

        for (List<TextView> rowViews : rows) {
            LinearLayout rowLayout = new LinearLayout(getContext());
            rowLayout.setOrientation(HORIZONTAL);
            addView(rowLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            for (TextView tagView : rowViews) {
                LayoutParams params = new LayoutParams(Math.min(tagView.getMeasuredWidth(), maxWidth - margin), LayoutParams.WRAP_CONTENT);
                params.setMargins(0, 0, margin, margin);
                rowLayout.addView(tagView, params);
            }
        }
    }

    /**
     * Splits the measured tag views into rows no wider than maxWidth.
     */
    private List<List<TextView>> layoutRows(List<TextView> tagViews, int maxWidth, int margin) {
        List<List<TextView>> rows = new ArrayList<>();
        List<TextView> row = null;
        int rowWidth = 0;
        for (TextView tagView : tagViews) {
            tagView.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
            int tagWidth = Math.min(tagView.getMeasuredWidth(), maxWidth - margin) + margin;
            if (row == null || rowWidth + tagWidth > maxWidth) {
                row = new ArrayList<>();
                rows.add(row);
                rowWidth = 0;
            }
            row.add(tagView);
            rowWidth += tagWidth;
        }
        return rows;
    }

    private TextView inflateTagView() {
        return (TextView) LayoutInflater.from(getContext()).inflate(R.layout.item_bundle_tag, this, false);
    }

    private TextView createTagView(final TagItem item, final int position) {
        TextView tagView = inflateTagView();
        tagView.setText(item.text);
        tagView.setSelected(item.isSelected);
        tagView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isSelectionEnabled) {
                    item.isSelected = !item.isSelected;
                    v.setSelected(item.isSelected);
                }
                if (onItemClickListener != null) {
                    onItemClickListener.onClick(item, position);
                }
            }
        });
        return tagView;
    }

    private TextView createToggleView() {
        TextView toggleView = inflateTagView();
        toggleView.setText(isExpanded ? LESS_TEXT : MORE_TEXT);
        toggleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isExpanded = !isExpanded;
                drawItemViews(drawnWidth);
                if (expandListener != null) {
                    expandListener.onExpandedStateChanged(isExpanded);
                }
            }
        });
        return toggleView;
    }
}
