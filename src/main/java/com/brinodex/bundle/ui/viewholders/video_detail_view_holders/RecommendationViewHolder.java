/*
 * Shows one recommended bundle card with its author, the author's initial, its title and a
 * background image loaded by Picasso. bindData casts the model to VideoFooterInfo, builds the
 * image URLs by putting a fixed bucket prefix before the stored paths, and keeps the model as the
 * card layout's tag. A tap hands that tag, the holder's list position and the model's hash id to
 * the OnFansBundleListClickListener given to the constructor, if one was given.
 */
package com.brinodex.bundle.ui.viewholders.video_detail_view_holders;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinodex.bundle.R;
import com.brinodex.bundle.interfaces.IDataModel;
import com.brinodex.bundle.ui.models.VideoFooterInfo;
import com.brinodex.bundle.utils.Logger;
import com.squareup.picasso.Picasso;

public class RecommendationViewHolder extends BaseVideoDetailViewHolder {

    private static final String TAG = RecommendationViewHolder.class.getSimpleName();

    private TextView titleText;

    private ImageView backGroundImage;

    private TextView author;

    private TextView coverImageTxt;

    private LinearLayout bundleLayout;

    private VideoFooterInfo videoFooterInfo;

    private OnFansBundleListClickListener bundleClickListener;

    private ImageView coverImage;

    String coverImageUrl;
    String bgImageUrl;

    /**
     * Receives card taps; filterKey carries the tapped bundle's hash id.
     */
    public interface OnFansBundleListClickListener {
        void onFansBundleClick(IDataModel bundleListModel, int position, String filterKey);
    }

    public RecommendationViewHolder(View itemView, OnFansBundleListClickListener bundleClickListener) {
        super(itemView);

        this.bundleClickListener = bundleClickListener;

        author = (TextView) itemView.findViewById(R.id.FANS_author_txt);
        backGroundImage = (ImageView) itemView.findViewById(R.id.FANS_bg_image);
        titleText = (TextView) itemView.findViewById(R.id.FANS_title_txt);
        coverImageTxt = (TextView) itemView.findViewById(R.id.FANS_cover_imageTxt);
        bundleLayout = (LinearLayout) itemView.findViewById(R.id.FANS_bundle_layout);
    }

    @Override
    public void bindData(IDataModel dataModel) {

        // The model has to be a VideoFooterInfo; the click handler below also reads this field
        // when tapped.
        videoFooterInfo = (VideoFooterInfo) dataModel;

        author.setText(videoFooterInfo.getAuthor());
        // The cover text shows the author's first letter, so "Ana" shows "A". With an empty or
        // null author, the cover text is cleared.
        if (!TextUtils.isEmpty(videoFooterInfo.getAuthor())) {
            coverImageTxt.setText(videoFooterInfo.getAuthor().charAt(0) + "");
        } else {
            coverImageTxt.setText("");
        }
        titleText.setText(videoFooterInfo.getTitle());
        coverImageUrl = "http://s3.amazonaws.com/content-bundles/" + videoFooterInfo.getCoverImageUrl();
        bgImageUrl = "http://s3.amazonaws.com/content-bundles/" + videoFooterInfo.getBgImageUrl();

        // fit() sizes the request to the image view's measured size and centerCrop fills it; the
        // same drawable shows while loading and when the load fails.
        Picasso.with(context).load(bgImageUrl).fit().centerCrop().
                placeholder(R.drawable.bg_cover).error(R.drawable.bg_cover).into(backGroundImage);

        // The model is stored on the layout, and the click handler reads it back from the tapped
        // view rather than from the field.
        bundleLayout.setTag(videoFooterInfo);
        bundleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // With no listener, taps on the card are ignored.
                if (bundleClickListener != null) {
                    Logger.d(TAG, "########## Fans Bundle Clicked ########" + getListPosition());
                    // The list position is read at tap time, so it reflects where the row is when
                    // tapped rather than where it was bound.
                    bundleClickListener.onFansBundleClick((IDataModel) v.getTag(), getListPosition(), videoFooterInfo.getHashId());
                }
            }
        });

    }
}
