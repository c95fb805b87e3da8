package com.brinodex.bundle.custom;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinodex.bundle.R;
import com.brinodex.bundle.ui.activities.BTTWebActivity;
import com.brinodex.bundle.ui.models.TagItem;
import com.brinodex.bundle.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of an artist's social links. Each item is a TagItem whose id is the link's URL and whose
 * resourceId is the icon of the link's name; a link with no icon (resource 0) shows its name
 * instead. Tapping a link opens its URL in BTTWebActivity.
 */
public class SocialLinkImagePicker extends LinearLayout {

    private static final int ICON_SIZE_DP = 32;
    private static final int ICON_MARGIN_DP = 8;

    private List<TagItem> items = new ArrayList<>();

    public SocialLinkImagePicker(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    public SocialLinkImagePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setItems(List<TagItem> items) {
        this.items = items != null ? items : new ArrayList<TagItem>();
    }

    /**
     * Rebuilds the row from the items.
     */
    public void drawItemView() {
        removeAllViews();
        int iconSize = UIUtils.dpToPx(getResources(), ICON_SIZE_DP);
        int margin = UIUtils.dpToPx(getResources(), ICON_MARGIN_DP);
        for (final TagItem item : items) {
            View linkView;
            if (item.getResourceId() != 0) {
                ImageView imageView = new ImageView(getContext());
                imageView.setImageResource(item.getResourceId());
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                linkView = imageView;
            } else {
                TextView textView = new TextView(getContext());
                textView.setText(item.text);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                textView.setTextColor(getResources().getColor(R.color.white));
                textView.setGravity(Gravity.CENTER_VERTICAL);
                linkView = textView;
            }
            // an icon is as wide as its image (a labelled pill), a name as its text
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, iconSize);
            params.setMargins(0, 0, margin, 0);
            linkView.setContentDescription(item.text);
            linkView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent webIntent = new Intent(getContext(), BTTWebActivity.class);
                    webIntent.putExtra("webUrl", item.id);
                    getContext().startActivity(webIntent);
                }
            });
            addView(linkView, params);
        }
    }
}
