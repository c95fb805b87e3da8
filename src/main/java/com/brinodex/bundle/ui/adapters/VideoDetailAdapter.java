/*
 * Backs a detail screen made of mixed row kinds: title, articles, tags, artist and recent headers,
 * a progress row, a footer title and recommended bundles. getItemViewType maps each model class to
 * a type constant, onCreateViewHolder inflates the matching layout and holder, and
 * onBindViewHolder hands the holder its position and model through bindData. The adapter also
 * keeps swipe state for article rows. updateExpandingFlag lets at most one BundleItemInfo be
 * marked swiped, and the last-open index and view are kept here for the article holders, which
 * receive the adapter itself.
 */
package com.brinodex.bundle.ui.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brinodex.bundle.R;
import com.brinodex.bundle.custom.CustomSwipeLayout;
import com.brinodex.bundle.interfaces.IDataModel;
import com.brinodex.bundle.ui.activities.BaseActivity;
import com.brinodex.bundle.ui.fragments.PlayerFragment;
import com.brinodex.bundle.ui.models.BundleItemInfo;
import com.brinodex.bundle.ui.models.BundleTagInfo;
import com.brinodex.bundle.ui.models.VideoArtistHeaderInfo;
import com.brinodex.bundle.ui.models.VideoFooterInfo;
import com.brinodex.bundle.ui.models.VideoFooterTitle;
import com.brinodex.bundle.ui.models.VideoHeaderInfo;
import com.brinodex.bundle.ui.models.VideoProgressInfo;
import com.brinodex.bundle.ui.models.VideoRecentHeaderInfo;
import com.brinodex.bundle.ui.viewholders.video_detail_view_holders.ArtistHeaderViewHolder;
import com.brinodex.bundle.ui.viewholders.video_detail_view_holders.BaseVideoDetailViewHolder;
import com.brinodex.bundle.ui.viewholders.video_detail_view_holders.BundleArticleViewHolder;
import com.brinodex.bundle.ui.viewholders.video_detail_view_holders.BundleFooterTitleViewHolder;
import com.brinodex.bundle.ui.viewholders.video_detail_view_holders.BundleTitleViewHolder;
import com.brinodex.bundle.ui.viewholders.video_detail_view_holders.ProgressViewHolder;
import com.brinodex.bundle.ui.viewholders.video_detail_view_holders.RecentHeaderViewHolder;
import com.brinodex.bundle.ui.viewholders.video_detail_view_holders.RecommendationViewHolder;
import com.brinodex.bundle.ui.viewholders.video_detail_view_holders.TagViewHolder;

import java.util.ArrayList;

public class VideoDetailAdapter extends RecyclerView.Adapter<BaseVideoDetailViewHolder> {

    /**
     * Codes start at 1. A model of any class not listed in getItemViewType falls back to the
     * default type 0, which no case handles, so onCreateViewHolder would return null for it. Every
     * model must therefore be one of the eight listed classes.
     */
    public static final int TITLE = 1;
    public static final int ARTICLE = 2;
    public static final int TAG_INFO = 3;
    public static final int ARTIST_HEADER_INFO = 4;
    public static final int RECENT_HEADER_INFO = 5;
    public static final int PROGRESS = 6;
    public static final int FOOTER_TITLE = 7;
    public static final int FANS_BUNDLE = 8;
    private final BaseActivity baseActivity;
    /**
     * Set to the position of the most recent bind.
     */
    private int position;
    private ArrayList<IDataModel> videoDetailList;
    private BundleArticleViewHolder.OnBundleListClickListener onBundleListClickListener;
    private PlayerFragment playerFragment;
    private RecommendationViewHolder.OnFansBundleListClickListener onFansBundleClickListener;
    private int playerType;
    /**
     * The last open swipe layout and its index, stored and returned for the article holders. An
     * index of -1 means none has been set.
     */
    private CustomSwipeLayout lastOpenView;
    private int lastOpenIndex = -1;
    /**
     * The article position passed to the previous updateExpandingFlag call, or -1 before the first
     * call.
     */
    private int prevValue = -1;


    public VideoDetailAdapter(ArrayList<IDataModel> videoDetailList, BundleArticleViewHolder.OnBundleListClickListener listClickListener,
                              BaseActivity baseActivity, PlayerFragment playerFragment,
                              RecommendationViewHolder.OnFansBundleListClickListener onFansBundleClickListener,
                              int playerType) {
        this.onBundleListClickListener = listClickListener;
        this.playerType = playerType;
        this.videoDetailList = videoDetailList;
        this.baseActivity = baseActivity;
        this.playerFragment = playerFragment;
        this.onFansBundleClickListener = onFansBundleClickListener;
    }

    @Override
    public BaseVideoDetailViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseVideoDetailViewHolder viewHolder = null;
        switch (viewType) {
            case TITLE:
                View bundleHeaderItem = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.row_bundle_header, parent, false);
                viewHolder = new BundleTitleViewHolder(bundleHeaderItem, baseActivity, playerFragment);
                break;
            case ARTICLE:
                View bundleArticleItem = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.row_bundle_article, parent, false);
                // The article holder receives this adapter so it can reach the swipe-state methods
                // below.
                viewHolder = new BundleArticleViewHolder(this, bundleArticleItem, onBundleListClickListener, playerFragment, playerType);
                break;
            case TAG_INFO:
                View bundleTagItem = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.row_bundle_tag_layout, parent, false);
                viewHolder = new TagViewHolder(bundleTagItem);
                break;
            case ARTIST_HEADER_INFO:
                View artistHeaderItem = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.row_artist_header_info, parent, false);
                viewHolder = new ArtistHeaderViewHolder(artistHeaderItem, baseActivity, playerFragment);
                break;
            case RECENT_HEADER_INFO:
                View recentHeaderItem = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.row_recent_header, parent, false);
                viewHolder = new RecentHeaderViewHolder(recentHeaderItem);
                break;
            case PROGRESS:
                View progressItem = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.row_player_progress, parent, false);
                viewHolder = new ProgressViewHolder(progressItem);
                break;
            case FOOTER_TITLE:
                View footerTitleItem = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.row_bundle_footer_title, parent, false);
                viewHolder = new BundleFooterTitleViewHolder(footerTitleItem);
                break;
            case FANS_BUNDLE:
                View footerItem = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.row_bundle_recommended, parent, false);
                viewHolder = new RecommendationViewHolder(footerItem, onFansBundleClickListener);
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(BaseVideoDetailViewHolder holder, int position) {
        this.position = position;
        // The position is set before bindData so the holder already knows its row while binding.
        holder.setListPosition(position);
        holder.bindData(videoDetailList.get(position));
    }

    @Override
    public int getItemViewType(int position) {
        IDataModel dataModel = videoDetailList.get(position);

        if (dataModel instanceof VideoHeaderInfo) {
            return TITLE;
        } else if (dataModel instanceof BundleItemInfo) {
            return ARTICLE;
        } else if (dataModel instanceof VideoFooterInfo) {
            // A VideoFooterInfo maps to FANS_BUNDLE (8), not FOOTER_TITLE; the footer title comes
            // from VideoFooterTitle.
            return FANS_BUNDLE;
        } else if (dataModel instanceof BundleTagInfo) {
            return TAG_INFO;
        } else if (dataModel instanceof VideoFooterTitle) {
            return FOOTER_TITLE;
        } else if (dataModel instanceof VideoArtistHeaderInfo) {
            return ARTIST_HEADER_INFO;
        } else if (dataModel instanceof VideoRecentHeaderInfo) {
            return RECENT_HEADER_INFO;
        } else if (dataModel instanceof VideoProgressInfo) {
            return PROGRESS;
        }

        return super.getItemViewType(position);
    }


    @Override
    public int getItemCount() {
        return videoDetailList == null ? 0 : videoDetailList.size();
    }

    public void updateExpandingFlag(int pos) {

        // pos must point at a BundleItemInfo, or this cast throws.
        BundleItemInfo bundleItemInfo = (BundleItemInfo) videoDetailList.get(pos);
        // The old flag is read before all flags are cleared, so the chosen row toggles while every
        // other article ends up unswiped. For example, if row 3 is swiped and pos is 3, every flag
        // is cleared and row 3 stays collapsed. If pos is 5, row 3 is cleared and row 5 becomes
        // swiped.
        boolean isSwiped = bundleItemInfo.isSwiped();
        for (int i = 0; i < videoDetailList.size(); i++) {
            IDataModel dataModel = videoDetailList.get(i);
            if (dataModel instanceof BundleItemInfo) {
                ((BundleItemInfo) dataModel).setIsSwiped(false);
            }
        }
        bundleItemInfo.setIsSwiped(!isSwiped);
        notifyItemChanged(pos);

        // Redraws the previously toggled row so its cleared flag shows. This is skipped on the
        // first call, and when the same row is toggled again, because pos has just been redrawn.
        if (prevValue != -1 && prevValue != pos) {
            notifyItemChanged(prevValue);
        }
        prevValue = pos;
    }

    public int getSwipeLayoutResourceId(int position) {
        // Returns the same view id for every position.
        return R.id.swipe;
    }

    public void setLastOpenItemIndex(int index) {
        this.lastOpenIndex = index;
    }

    public void setLastOpenItemView(CustomSwipeLayout customSwipeLayout) {
        this.lastOpenView = customSwipeLayout;
    }

    public int getLastOpenIndex() {
        return lastOpenIndex;
    }

    public CustomSwipeLayout getLastOpenView() {
        return lastOpenView;
    }
}
