/*
 * Binds one bundle article row in the video-detail list: title, play count, type icon, a thumbnail
 * sized by stream type, and a swipe-out panel with favorite, share and view-bundle buttons. The
 * adapter holds a single open-row record, an index plus a CustomSwipeLayout, that every row reads
 * and writes. A left swipe or the more button closes any other recorded row and records this one,
 * while taps and right swipes clear the record when it points at this row. bindData needs
 * setListPosition to have been called first, since the restore check and the row callback use that
 * position. Favorite state is read from the local favorite-article DAO and changes go through
 * PlayerFragment.
 */
package com.brinodex.bundle.ui.viewholders.video_detail_view_holders;

import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinodex.bundle.R;
import com.brinodex.bundle.constants.StreamTypes;
import com.brinodex.bundle.custom.CustomSwipeLayout;
import com.brinodex.bundle.custom.SquareImageView;
import com.brinodex.bundle.global.AppConstants;
import com.brinodex.bundle.global.BTTApplication;
import com.brinodex.bundle.interfaces.IDataModel;
import com.brinodex.bundle.ui.adapters.VideoDetailAdapter;
import com.brinodex.bundle.ui.fragments.PlayerFragment;
import com.brinodex.bundle.ui.models.BundleItemInfo;
import com.brinodex.bundle.utils.Logger;
import com.brinodex.bundle.utils.PrefsHelper;
import com.brinodex.bundle.utils.UIUtils;
import com.brinodex.bundle.utils.Utils;
import com.squareup.picasso.Picasso;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class BundleArticleViewHolder extends BaseVideoDetailViewHolder {

    /**
     * Holds the shared open-row record, the last open index and view, used by every row.
     */
    private final VideoDetailAdapter adapter;
    /**
     * Screen width in pixels, used to push the share panel off the right edge.
     */
    private final int deviceWidth;
    private TextView bundleNameTxt;
    private View playHintView;
    private View videoInfoView;
    private TextView bundlePlayCountTxt;
    private ImageView bundleMoreImage;
    private CustomSwipeLayout swipeLayout;
    private View layoutShare;
    private LinearLayout layoutShareView;
    private SquareImageView bundleImage;
    private ImageView bundleTorrentTypeImg;
    private OnBundleListClickListener bundleClickListener;
    private LinearLayout layoutFavoriteView;
    private LinearLayout layoutVideoBundleView;
    private View bundleDescriptionView;
    private PlayerFragment playerFragment;
    private boolean isFavorite;
    private ImageView imgFavorite;
    private ImageView imgShare;
    private TextView favText;
    /**
     * Chooses both the button layout in addSwipeLayoutRules and what the view-bundle button opens.
     */
    private int playerType;

    /**
     * Gap in dp between the thumbnail and the floating panel.
     */
    private final int FLOAT_LAYOUT_DEFAULT_MARGIN = 20;
    /**
     * Left margin in pixels for the floating panel, recomputed on each bind.
     */
    private int floatLayoutLeftOffset;


    public BundleArticleViewHolder(VideoDetailAdapter adapter, View itemView, OnBundleListClickListener listClickListener, PlayerFragment playerFragment, int playerType) {
        super(itemView);
        this.playerType = playerType;
        this.adapter = adapter;
        this.playerFragment = playerFragment;
        bundleClickListener = listClickListener;

        layoutShare = itemView.findViewById(R.id.layout_share);
        swipeLayout = (CustomSwipeLayout) itemView.findViewById(R.id.swipe_layout);
        videoInfoView = itemView.findViewById(R.id.BUNDLE_videoInfoLayout);
        bundleImage = (SquareImageView) itemView.findViewById(R.id.Bundle_videoImg);
        bundleMoreImage = (ImageView) itemView.findViewById(R.id.BUNDLE_moreImg);

        bundleDescriptionView = itemView.findViewById(R.id.BUNDLE_videoDescriptionLayout);

        //TOP-VIEW
        bundleNameTxt = (TextView) itemView.findViewById(R.id.BUNDLE_torrentNameTxt);
        bundleTorrentTypeImg = (ImageView) itemView.findViewById(R.id.BUNDLE_torrentTypeImg);
        bundlePlayCountTxt = (TextView) itemView.findViewById(R.id.BUNDLE_torrentPlayCountTxt);
        favText = (TextView) itemView.findViewById(R.id.BUNDLE_txtFavorite);
        imgFavorite = (ImageView) itemView.findViewById(R.id.BUNDLE_imgFavorite);
        imgShare = (ImageView) itemView.findViewById(R.id.BUNDLE_imgShare);

        playHintView = itemView.findViewById(R.id.BUNDLE_playHintView);
        layoutShareView = (LinearLayout) itemView.findViewById(R.id.BUNDLE_layoutShareView);
        layoutFavoriteView = (LinearLayout) itemView.findViewById(R.id.BUNDLE_layoutFavoriteView);
        layoutVideoBundleView = (LinearLayout) itemView.findViewById(R.id.BUNDLE_layoutBundleView);
        deviceWidth = itemView.getContext().getResources().getDisplayMetrics().widthPixels;

        // The layout rules depend only on playerType, so they can be set before any data is bound;
        // bindData applies them again.
        addSwipeLayoutRules();
    }

    /**
     * Needs a BundleItemInfo tag, which bindData puts on layoutVideoBundleView. Player types
     * PLAYER_TYPE_FAVORITE_ARTICLE and PLAYER_TYPE_FAVORITE_SHUFFLE_PLAY call the API with the
     * article's bundle id. Every other type opens the view by bundle id.
     */
    private void handleBundleViewClickView(View v) {

        // Nothing happens without a PlayerFragment.
        if (playerFragment != null) {
            Object object = v.getTag();
            // A missing tag or one that is not a BundleItemInfo makes the tap do nothing.
            if (object instanceof BundleItemInfo) {
                String bundleId = ((BundleItemInfo) object).getBundleId();
                if (playerType != AppConstants.PLAYER_TYPE_FAVORITE_ARTICLE &&
                        playerType != AppConstants.PLAYER_TYPE_FAVORITE_SHUFFLE_PLAY) {
                    playerFragment.showBundleView(bundleId);
                } else {
                    playerFragment.callViewBundleApi(((BundleItemInfo) object).getArticleBundleid());
                }
            }
        }
    }

    @Override
    public void bindData(IDataModel dataModel) {

        // Other model types leave the text and image as the view last showed them.
        if (dataModel instanceof BundleItemInfo) {
            populateData((BundleItemInfo) dataModel);
        }

        addSwipeLayoutRules();
        // The tag lets the listener read the model bound to this row; getListPosition supplies the
        // index passed to the callback.
        videoInfoView.setTag(dataModel);
        videoInfoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the row clears the open-row record if it points at this row, before the
                // callback runs.
                closeCurrentOpenLayout();
                if (bundleClickListener != null) {
                    bundleClickListener.onBundleItemClick((IDataModel) v.getTag(), getListPosition());
                }
            }
        });

        // Share, more and view-bundle taps share mOnClickListener, which dispatches on the view
        // id.
        layoutShareView.setOnClickListener(mOnClickListener);


        layoutFavoriteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeCurrentOpenLayout();
                // An empty or null user id counts as signed out and shows an alert instead of
                // changing favorites.
                if (!TextUtils.isEmpty(PrefsHelper.getUserId())) {
                    // The local DAO decides the direction: a stored article is unfavorited, any
                    // other is favorited; the icon is not updated in this handler.
                    if (isFavoriteArticle(((BundleItemInfo) dataModel).getArticleId())) {
                        Utils.sendTrackingDetail(Utils.getString(R.string.GA_screen_player), Utils.getString(R.string.GA_action_unfav_file));
                        playerFragment.unFavoriteArticle(((BundleItemInfo) dataModel).getArticleId());
                    } else {
                        Utils.sendTrackingDetail(Utils.getString(R.string.GA_screen_player), Utils.getString(R.string.GA_action_fav_file));
                        playerFragment.favoriteArticle(((BundleItemInfo) dataModel).getArticleId());
                    }
                } else {
                    playerFragment.showAlertDialog();
                }
            }
        });

        layoutVideoBundleView.setOnClickListener(mOnClickListener);
        // handleBundleViewClickView reads the model back from this tag.
        layoutVideoBundleView.setTag(dataModel);
        bundleMoreImage.setOnClickListener(mOnClickListener);

        // Without a stored user id the icon is not updated, so it keeps whatever state the view
        // last held.
        if (!TextUtils.isEmpty(PrefsHelper.getUserId()))
            setFavoriteIcon(isFavoriteArticle(((BundleItemInfo) dataModel).getArticleId()));

        /*Float floating share layout code below*/
        //Calculate the distance of floating layout relative to left margin.

        floatLayoutLeftOffset = UIUtils.dpToPx(context.getResources(), FLOAT_LAYOUT_DEFAULT_MARGIN) + bundleImage.getLayoutParams().width;
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) layoutShare.getLayoutParams();
        layoutParams.leftMargin = floatLayoutLeftOffset;

        // The swipe layout is given the panel to move and this bind's adapter position.
        swipeLayout.setFloatingeLayout(layoutShare);
        swipeLayout.setFloatingLayoutLeftMargin(0);
        swipeLayout.setPosition(getAdapterPosition());

        // Shifted by the full screen width, the panel starts off the right edge until a left swipe
        // or the more button brings it in.
        layoutShare.setTranslationX(deviceWidth);

        swipeLayout.setSwipeListener(new CustomSwipeLayout.IntrSwipeListener() {
            @Override
            public void swiped(int direction) {

                // DIRECTION_LEFT opens this row as a left swipe. DIRECTION_RIGHT and
                // DIRECTION_NONE only clear the open-row record.
                switch (direction) {
                    case CustomSwipeLayout.DIRECTION_RIGHT:
                        closeCurrentOpenLayout();
                        break;
                    case CustomSwipeLayout.DIRECTION_LEFT:
                        handleSwipeLeft();
                        break;
                    case CustomSwipeLayout.DIRECTION_NONE:
                        closeCurrentOpenLayout();
                        break;
                }
            }
        });

        /* To maintain the state of layout adapter level properties are saved*/

        if (adapter.getLastOpenIndex() == getListPosition()) { //Restores the last opened floating layout.
            // A recycled holder bound to the recorded position shows its panel at once and points
            // the record at its own swipe layout, because the stored view may belong to another
            // holder.
            if (adapter.getLastOpenView() != null) {
                layoutShare.setTranslationX(0);
                adapter.setLastOpenItemIndex(getListPosition());
                adapter.setLastOpenItemView(swipeLayout);
            }
        }
    }

    /**
     * Clears the record only when it points at this row and a view is stored, and returns true
     * then; the panel's own translation is not changed here.
     */
    private boolean closeCurrentOpenLayout() {
        boolean status = false;
        if (adapter.getLastOpenIndex() == getListPosition()) {
            if (adapter.getLastOpenView() != null) {
                status = true;
                adapter.setLastOpenItemIndex(-1);
                adapter.setLastOpenItemView(null);
            }
        }
        return status;
    }

    /**
     * Closes the panel of a different recorded row, if any, then records this row as open; the
     * record is rewritten even when this row already held it.
     */
    private void handleSwipeLeft() {
        if (adapter.getLastOpenIndex() != getListPosition()) {
            if (adapter.getLastOpenView() != null)
                adapter.getLastOpenView().closeFloatingView();
        }
        adapter.setLastOpenItemView(swipeLayout);
        adapter.setLastOpenItemIndex(getListPosition());
    }

    private void addSwipeLayoutRules() {
        // The player types listed below show the bundle button at the right edge. Share sits
        // between favorite and bundle, with zero margins. Other types just push share to the
        // right.
        if (playerType != AppConstants.PLAYER_TYPE_TAG_SHUFFLE_PLAY
                && playerType != AppConstants.PLAYER_TYPE_FAVORITE_BUNDLE_SHUFFLE_PLAY
                && playerType != AppConstants.PLAYER_TYPE_ARTIST_SHUFFLE_PLAY
                && playerType != AppConstants.PLAYER_TYPE_RECENT_ARTICLE_SHUFFLE_PLAY
                && playerType != AppConstants.PLAYER_TYPE_FAVORITE_SHUFFLE_PLAY
                && playerType != AppConstants.PLAYER_TYPE_RECENT_ARTICLE
                && playerType != AppConstants.PLAYER_TYPE_FAVORITE_ARTICLE) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) layoutShareView.getLayoutParams();
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        } else {
            // The bundle button is made visible only in this branch; other player types keep the
            // visibility set by the layout.
            layoutVideoBundleView.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) layoutShareView.getLayoutParams();
            RelativeLayout.LayoutParams layoutParamsBundle = (RelativeLayout.LayoutParams) layoutVideoBundleView.getLayoutParams();
            layoutParamsBundle.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            layoutParamsBundle.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            layoutParams.addRule(RelativeLayout.LEFT_OF, layoutVideoBundleView.getId());
            layoutParams.addRule(RelativeLayout.RIGHT_OF, layoutFavoriteView.getId());
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            layoutParams.rightMargin = 0;
            layoutParams.leftMargin = 0;
            RelativeLayout.LayoutParams layoutParamsFav = (RelativeLayout.LayoutParams) layoutFavoriteView.getLayoutParams();
            layoutParamsFav.leftMargin = 0;
            layoutParamsFav.rightMargin = 0;


        }

        // Applies to every player type.
        LinearLayout.LayoutParams imgShareParams = (LinearLayout.LayoutParams) imgShare.getLayoutParams();
        imgShareParams.gravity = Gravity.CENTER_HORIZONTAL;

    }

    private void populateData(BundleItemInfo bundleInfo) {
        // The mime type picks the thumbnail shape: video gets a 76x42 dp frame, audio a 42x42 dp
        // square, and any other type keeps the previous size and image.
        int streamType = Utils.getArticleType(bundleInfo.getArticle().getMimetype());
        if (StreamTypes.VIDEO == (streamType)) {
            bundleImage.getLayoutParams().width=(int)Utils.dp2px(BTTApplication.getAppContext(),76);
            bundleImage.getLayoutParams().height=(int)Utils.dp2px(BTTApplication.getAppContext(),42);
            bundleImage.shouldChangeSquareProperty(false);
            bundleImage.requestLayout();

            // No image load starts when the transcoded path is null or empty.
            if(bundleInfo.getArticle()!=null && bundleInfo.getArticle().getTranscoded()!=null && !TextUtils.isEmpty(bundleInfo.getArticle().getTranscoded())) {
                String url = null;
                try {
                    // Without a thumbnail, a frame URL is built from the transcoded file;
                    // otherwise the thumbnail is used. Spaces become %20 and '/' is kept as a
                    // path separator, e.g. "a b/c.mp4" becomes "a%20b/c.mp4".
                    if(TextUtils.isEmpty(bundleInfo.getArticle().getThumbnail()))
                        url = "https://img1.cdn.example/app/video/upload/f_jpg,w_220,so_09.5p,c_scale/" +
                                "content-bundles/" + URLEncoder.encode(bundleInfo.getArticle().getTranscoded(), "UTF-8").replace("+", "%20").replace("%2F", "/");
                    else
                        url = "https://s3.amazonaws.com/content-bundles/" + URLEncoder.encode(bundleInfo.getArticle().getThumbnail(), "UTF-8").replace("+", "%20").replace("%2F", "/");
                } catch (UnsupportedEncodingException e) {
                    // On this exception url stays null and is still logged and passed to Picasso.
                    e.printStackTrace();
                }

                Logger.d(getClass().getSimpleName(), "url: " + url);
                // Loaded at 80x42 dp and centre-cropped, with the video placeholder while loading
                // and on error.
                Picasso.with(context).load(url).resize(Math.round(Utils.dp2px(BTTApplication.getAppContext(),80)),Math.round(Utils.dp2px(BTTApplication.getAppContext(),42))).centerCrop().error(R.drawable.video_placeholder).placeholder(R.drawable.video_placeholder).into(bundleImage);
            }
        } else if (StreamTypes.AUDIO == streamType) {
            // Square mode is switched back on because a recycled view may have had it turned off
            // for a video row.
            bundleImage.shouldChangeSquareProperty(true);
            bundleImage .getLayoutParams().height=(int)Utils.dp2px(BTTApplication.getAppContext(),42);
            bundleImage.getLayoutParams().width=(int)Utils.dp2px(BTTApplication.getAppContext(),42);
            // The image URL is taken from the model as is.
            Picasso.with(context).load(bundleInfo.getImageDownloadUrl()).error(R.drawable.music_placeholder).resize(Math.round(Utils.dp2px(BTTApplication.getAppContext(),42)),Math.round(Utils.dp2px(BTTApplication.getAppContext(),42))).centerCrop().placeholder(R.drawable.music_placeholder).into(bundleImage);
        }
        bundleNameTxt.setText(bundleInfo.getArticleName());
        bundlePlayCountTxt.setText(bundleInfo.getPlayCountString());
        bundleTorrentTypeImg.setImageResource(bundleInfo.getArticleTypeIcon());

        // The playing row gets a blue title and a visible play hint; INVISIBLE keeps the hint's
        // space on the other rows.
        int color = bundleInfo.isPlaying() ? ContextCompat.getColor(context, R.color.blue) : ContextCompat.getColor(context, R.color.white_d2);
        bundleNameTxt.setTextColor(color);

        int hintVisibility = bundleInfo.isPlaying() ? View.VISIBLE : View.INVISIBLE;
        playHintView.setVisibility(hintVisibility);
    }

    private void handleMoreBtnClick() {
        // Slides the panel in over 100 ms and marks it available before recording the row;
        // mOnClickListener has already cleared any record for this row.
        layoutShare.animate().setDuration(100).translationX(0);
        swipeLayout.setFloatViewAvailable(true);
        handleSwipeLeft();
    }

    private void handleShareClick() {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        // The slug is preferred, and with no slug the link uses the current bundle id; both come
        // from PlayerFragment, not from this row's article.
        if (playerFragment.getBundleSlug() == null)
            sendIntent.putExtra(Intent.EXTRA_TEXT, "https://share.example/bundles/" + playerFragment.getCurrentBundleId());
        else {
            sendIntent.putExtra(Intent.EXTRA_TEXT, "https://share.example/bundles/" + playerFragment.getBundleSlug());
        }
        sendIntent.setType("text/plain");
        // Opens a chooser titled with the send-to string.
        itemView.getContext().startActivity(Intent.createChooser(sendIntent, itemView.getResources().getText(R.string.KEY_send_to)));

    }

    /**
     * Called with the tapped row's model and the position from getListPosition.
     */
    public interface OnBundleListClickListener {
        void onBundleItemClick(IDataModel dataModel, int position);
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Each of these taps first clears the open-row record if it points at this row.
            closeCurrentOpenLayout();
            switch (v.getId()) {
                case R.id.BUNDLE_moreImg:
                    Utils.sendTrackingDetail(Utils.getString(R.string.GA_screen_player),Utils.getString(R.string.GA_action_overflowmenu));
                    handleMoreBtnClick();
                    break;

                case R.id.BUNDLE_layoutShareView:
                    Utils.sendTrackingDetail(Utils.getString(R.string.GA_screen_player), Utils.getString(R.string.GA_action_share));
                    handleShareClick();
                    break;

                case R.id.BUNDLE_layoutBundleView:
                    Utils.sendTrackingDetail(Utils.getString(R.string.GA_screen_player),Utils.getString(R.string.GA_action_viewbundle));
                    handleBundleViewClickView(v);
                    break;
            }
        }
    };


    private boolean isFavoriteArticle(String articleId) {
        // An article counts as a favorite when the local DAO has a record under its id.
        return BTTApplication.getInstance().getFavArticleDao().load(articleId) != null;
    }

    private void setFavoriteIcon(boolean isFavorite) {
        // Selected state is set on both the icon and the label, and the label text switches
        // between FAVORITED and FAVORITE.
        if (isFavorite) {
            imgFavorite.setSelected(true);
            favText.setText("FAVORITED");
            favText.setSelected(true);
        } else {
            imgFavorite.setSelected(false);
            favText.setSelected(false);
            favText.setText("FAVORITE");
        }
    }

}
