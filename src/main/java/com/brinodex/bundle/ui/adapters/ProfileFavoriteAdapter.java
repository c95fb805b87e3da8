/*
 * Drives a RecyclerView from two lists, a bundle list and a file list, and maps each adapter
 * position to one of three view types. getItemCount, getItemViewType and onBindViewHolder all take
 * the same offset from getBundleRowCount, so the bundle grid row appears or disappears with the
 * bundle list and file rows are indexed past it. File rows report plays, favouriting and bundle
 * views to FavoriteArticleClickListener. Their swipe and overflow handlers go through
 * openFloatingLayout and closeFloatingLayout, which share lastOpenView. The favourite state of a
 * file is read from the favourite-article DAO at bind time and again on each tap, not from the
 * lists.
 */
package com.brinodex.bundle.ui.adapters;

import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinodex.bundle.R;
import com.brinodex.bundle.constants.StreamTypes;
import com.brinodex.bundle.custom.CustomSwipeLayout;
import com.brinodex.bundle.global.BTTApplication;
import com.brinodex.bundle.ui.models.response.ArticleDetail.ArticleDetailResponse;
import com.brinodex.bundle.ui.models.response.bundledetail.BundleDetailResponse;
import com.brinodex.bundle.utils.UIUtils;
import com.brinodex.bundle.utils.Utils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * The Favourites tab of the profile. Adapter position 0 is the shuffle-play row. When there are
 * favourite bundles, position 1 is a two-column grid of them (ProfileFavRecyclerHeaderAdapter,
 * whose taps go to the bundle listener). The favourite files follow, one per row, each with the
 * floating options favourite, share and view bundle, opened from its overflow button or by a swipe.
 */
public class ProfileFavoriteAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The view type values that getItemViewType returns and onCreateViewHolder branches on.
     */
    private static final int SHUFFLE_PLAY_LAYOUT = 0;
    private static final int BUNDLES_LAYOUT = 1;
    private static final int ARTICLE_LAYOUT = 2;
    /**
     * A value in dp. bindArticle converts it with UIUtils.dpToPx and adds the cover width to place
     * the floating options.
     */
    private static final int FLOAT_LAYOUT_DEFAULT_MARGIN = 25;

    private final ProfileFavRecyclerHeaderAdapter.FavoriteBundleClickListener bundleListener;
    private final FavoriteArticleClickListener articleListener;
    private ArrayList<BundleDetailResponse> bundleDetailList;
    private ArrayList<ArticleDetailResponse> articleDetailList;
    /**
     * The screen width in pixels, read once. bindArticle uses it as the translationX that pushes a
     * row's floating options off screen.
     */
    private final float deviceWidth;
    /**
     * The row whose floating options are open, or null.
     */
    private CustomSwipeLayout lastOpenView;

    public interface FavoriteArticleClickListener {
        void shufflePlay();

        void playArticle(int position, String bundleId, String selectedId);

        void viewBundle(String bundleId);

        void favoriteArticle(String articleId);

        void unFavoriteArticle(String articleId);
    }

    public ProfileFavoriteAdapter(ProfileFavRecyclerHeaderAdapter.FavoriteBundleClickListener bundleListener,
                                  FavoriteArticleClickListener articleListener,
                                  ArrayList<BundleDetailResponse> bundleDetailList,
                                  ArrayList<ArticleDetailResponse> articleDetailList) {
        this.bundleListener = bundleListener;
        this.articleListener = articleListener;
        this.bundleDetailList = bundleDetailList;
        this.articleDetailList = articleDetailList;
        // widthPixels is an int and is widened to float here for setTranslationX.
        this.deviceWidth = BTTApplication.getInstance().getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Replaces both lists and rebinds every row.
     */
    public void updateFavorite(ArrayList<BundleDetailResponse> bundleDetailList, ArrayList<ArticleDetailResponse> articleDetailList) {
        this.bundleDetailList = bundleDetailList;
        this.articleDetailList = articleDetailList;
        // Cleared because every row is rebound, so a held row view may be recycled for another
        // file and must not be closed later as if it were still open.
        lastOpenView = null;
        notifyDataSetChanged();
    }

    /**
     * Returns 0 or 1, because all the bundles share a single grid row however many there are.
     * Throws if the list is null, so callers must pass non-null lists.
     */
    private int getBundleRowCount() {
        return bundleDetailList.isEmpty() ? 0 : 1;
    }

    @Override
    public int getItemCount() {
        // Shuffle row, plus the grid row, plus one row per file. For example, 3 bundles and 5
        // files give 1 + 1 + 5 = 7. No bundles and 5 files give 6. Both lists empty give 1, the
        // shuffle row alone.
        return 1 + getBundleRowCount() + articleDetailList.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return SHUFFLE_PLAY_LAYOUT;
        }
        // Position 1 is the grid only when bundles exist. With no bundles, position 1 is already
        // the first file row.
        return (position == 1 && getBundleRowCount() == 1) ? BUNDLES_LAYOUT : ARTICLE_LAYOUT;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == SHUFFLE_PLAY_LAYOUT) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_shuffle_play, parent, false);
            holder = new ShufflePlayViewHolder(view);
        } else if (viewType == BUNDLES_LAYOUT) {
            // The grid is built in code rather than inflated, so its holder's itemView is the
            // RecyclerView itself.
            RecyclerView bundlesView = new RecyclerView(parent.getContext());
            bundlesView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,
                    RecyclerView.LayoutParams.WRAP_CONTENT));
            // All the bundles show as a two-column grid; the list around it does the scrolling.
            bundlesView.setLayoutManager(new GridLayoutManager(parent.getContext(), 2));
            bundlesView.setNestedScrollingEnabled(false);
            holder = new BundlesViewHolder(bundlesView);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_profile_recent, parent, false);
            holder = new ItemViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Dispatches on the holder class rather than the view type. Each holder class comes from
        // exactly one branch in onCreateViewHolder, so the two agree.
        if (viewHolder instanceof ShufflePlayViewHolder) {
            ((ShufflePlayViewHolder) viewHolder).shufflePlayLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Utils.sendTrackingDetail(Utils.getString(R.string.GA_screen_profile_fav), Utils.getString(R.string.GA_action_shuffle_play));
                    articleListener.shufflePlay();
                }
            });
        } else if (viewHolder instanceof BundlesViewHolder) {
            ((BundlesViewHolder) viewHolder).bundlesView.setAdapter(new ProfileFavRecyclerHeaderAdapter(bundleListener, bundleDetailList));
        } else {
            // Turns the adapter position into a file-list index. With the grid present, position 2
            // gives 2 - 1 - 1 = 0. Without it, position 1 gives 1 - 1 - 0 = 0.
            int index = position - 1 - getBundleRowCount();
            bindArticle((ItemViewHolder) viewHolder, index);
        }
    }

    private void bindArticle(final ItemViewHolder holder, final int index) {
        // The index is final because the click handlers below capture it along with this article.
        final ArticleDetailResponse article = articleDetailList.get(index);

        holder.articleName.setText(Utils.parseArticleName(article.getFilename()));
        holder.bundleName.setText(article.getBundleTitle());
        try {
            // The play count is stored as a string. A non-numeric or null value makes
            // Long.parseLong throw NumberFormatException, which leaves the count blank.
            holder.playCount.setText(Utils.getPlaysInUSFormat(Long.parseLong(article.getPlays())));
        } catch (NumberFormatException e) {
            holder.playCount.setText("");
        }
        // Only a file that getArticleType classifies as VIDEO gets the video icon; any other type
        // gets the music icon.
        int mediaIcon = Utils.getArticleType(article.getMimetype()) == StreamTypes.VIDEO ? R.drawable.video : R.drawable.music;
        holder.mediaType.setImageDrawable(ContextCompat.getDrawable(holder.mediaType.getContext(), mediaIcon));
        // Favourites are not grouped by time, so no timestamp header is shown.
        holder.headerLayout.setVisibility(View.GONE);
        // The closing layout shows only under the final file row. With 5 files, only index 4 shows
        // it.
        holder.lastLayout.setVisibility(index == articleDetailList.size() - 1 ? View.VISIBLE : View.GONE);

        // The cover address is the bundle cover value appended to a fixed base. While loading and
        // on failure, the same bg_cover drawable shows.
        Picasso.with(holder.albumCoverImg.getContext())
                .load("http://media.example/files/" + article.getBundleCover())
                .fit()
                .centerCrop()
                .placeholder(R.drawable.bg_cover)
                .error(R.drawable.bg_cover)
                .into(holder.albumCoverImg);

        holder.articleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the index within the file list, not the adapter position, together with
                // the bundle and file ids.
                articleListener.playArticle(index, article.getBundleId(), article.get_id());
            }
        });

        // The icon reflects the DAO state at bind time.
        setFavoriteIcon(holder, isFavoriteArticle(article.get_id()));
        holder.favLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The options are closed before the listener runs, and lastOpenView is cleared if
                // it pointed at this row.
                closeFloatingLayout(holder.swipeLayout);
                // Reads the DAO again at tap time, so the action depends on the stored state now,
                // not on the state the icon showed at bind time.
                if (isFavoriteArticle(article.get_id())) {
                    Utils.sendTrackingDetail(Utils.getString(R.string.GA_screen_profile_fav), Utils.getString(R.string.GA_action_unfav_file));
                    articleListener.unFavoriteArticle(article.get_id());
                } else {
                    Utils.sendTrackingDetail(Utils.getString(R.string.GA_screen_profile_fav), Utils.getString(R.string.GA_action_fav_file));
                    articleListener.favoriteArticle(article.get_id());
                }
            }
        });
        holder.shareBtnView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.sendTrackingDetail(Utils.getString(R.string.GA_screen_profile_fav), Utils.getString(R.string.GA_action_share));
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                // The shared text is a link to the file's bundle, not to the file itself.
                sendIntent.putExtra(Intent.EXTRA_TEXT, "https://bundles.share.example/bundles/" + article.getBundleId());
                sendIntent.setType("text/plain");
                v.getContext().startActivity(Intent.createChooser(sendIntent, v.getResources().getText(R.string.KEY_send_to)));
            }
        });
        holder.viewBundleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.sendTrackingDetail(Utils.getString(R.string.GA_screen_profile_fav), Utils.getString(R.string.GA_action_viewbundle));
                closeFloatingLayout(holder.swipeLayout);
                articleListener.viewBundle(article.getBundleId());
            }
        });

        // The floating options sit right of the cover and start one screen width to the right,
        // out of view, so a recycled row never shows another row's open options.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.shareLayout.getLayoutParams();
        // Places the options just past the cover. For example, if 25 dp converts to 50 px and the
        // cover is 200 px wide, the left margin is 250 px.
        layoutParams.leftMargin = UIUtils.dpToPx(holder.swipeLayout.getResources(), FLOAT_LAYOUT_DEFAULT_MARGIN)
                + holder.albumCoverImg.getLayoutParams().width;
        // Starts the options one screen width to the right. They slide in to 0 only through the
        // overflow button.
        holder.shareLayout.setTranslationX(deviceWidth);
        holder.swipeLayout.setFloatingeLayout(holder.shareLayout);
        holder.swipeLayout.setFloatingLayoutLeftMargin(0);
        // Passes the adapter position, not the file index used by the click handlers.
        holder.swipeLayout.setPosition(holder.getAdapterPosition());
        // A left swipe records this row as the open one, which closes any other open row. Any
        // other direction clears lastOpenView, but only when this row was the one recorded.
        holder.swipeLayout.setSwipeListener(new CustomSwipeLayout.IntrSwipeListener() {
            @Override
            public void swiped(int direction) {
                if (direction == CustomSwipeLayout.DIRECTION_LEFT) {
                    openFloatingLayout(holder.swipeLayout);
                } else if (lastOpenView == holder.swipeLayout) {
                    lastOpenView = null;
                }
            }
        });
        holder.overflowRel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.sendTrackingDetail(Utils.getString(R.string.GA_screen_profile_fav), Utils.getString(R.string.GA_action_overflowmenu));
                // Slides the options in over 100 ms, marks the row's float view as available, then
                // records the row as open.
                holder.shareLayout.animate().setDuration(100).translationX(0);
                holder.swipeLayout.setFloatViewAvailable(true);
                openFloatingLayout(holder.swipeLayout);
            }
        });
    }

    /**
     * Keeps at most one row open: another open row is closed first.
     */
    private void openFloatingLayout(CustomSwipeLayout swipeLayout) {
        // For example, if row A is open and row B's overflow is tapped, A is closed and B becomes
        // lastOpenView. Opening A again while it is already recorded closes nothing.
        if (lastOpenView != null && lastOpenView != swipeLayout) {
            lastOpenView.closeFloatingView();
        }
        lastOpenView = swipeLayout;
    }

    private void closeFloatingLayout(CustomSwipeLayout swipeLayout) {
        // The tracking is cleared only for the recorded row, but the given row's view is closed
        // either way.
        if (lastOpenView == swipeLayout) {
            lastOpenView = null;
        }
        swipeLayout.closeFloatingView();
    }

    private boolean isFavoriteArticle(String fileId) {
        // A file counts as favourite when the favourite-article DAO has a row under its id. A null
        // or empty id returns false without a lookup.
        return !TextUtils.isEmpty(fileId) && BTTApplication.getInstance().getFavArticleDao().load(fileId) != null;
    }

    private void setFavoriteIcon(ItemViewHolder holder, boolean isFavorite) {
        // The label offers the opposite action, the un-favourite title when the file is a
        // favourite. The selected state drives the icon and text styling.
        holder.favText.setText(Utils.getString(isFavorite ? R.string.PROFILE_un_favorite_title : R.string.PROFILE_favorite_title));
        holder.imgFavorite.setSelected(isFavorite);
        holder.favText.setSelected(isFavorite);
    }

    private class ShufflePlayViewHolder extends RecyclerView.ViewHolder {
        private final LinearLayout shufflePlayLayout;

        ShufflePlayViewHolder(View itemView) {
            super(itemView);
            shufflePlayLayout = (LinearLayout) itemView.findViewById(R.id.SHUFFLE_PLAY_lin);
        }
    }

    private class BundlesViewHolder extends RecyclerView.ViewHolder {
        private final RecyclerView bundlesView;

        /**
         * The grid itself is the itemView, so onBindViewHolder only swaps its adapter on rebind.
         */
        BundlesViewHolder(RecyclerView bundlesView) {
            super(bundlesView);
            this.bundlesView = bundlesView;
        }
    }

    /**
     * Looks up all of a file row's views once, when the holder is created, so each rebind reuses
     * them.
     */
    private class ItemViewHolder extends RecyclerView.ViewHolder {
        private final CustomSwipeLayout swipeLayout;
        private final TextView bundleName;
        private final TextView articleName;
        private final TextView playCount;
        private final ImageView albumCoverImg;
        private final ImageView mediaType;
        private final RelativeLayout headerLayout;
        private final FrameLayout lastLayout;
        private final RelativeLayout articleLayout;
        private final RelativeLayout overflowRel;
        private final ImageView imgFavorite;
        private final TextView favText;
        private final LinearLayout favLayout;
        private final LinearLayout shareBtnView;
        private final LinearLayout viewBundleLayout;
        /**
         * The floating options panel that bindArticle moves with translationX and hands to the
         * swipe layout.
         */
        private final LinearLayout shareLayout;

        ItemViewHolder(View itemView) {
            super(itemView);
            swipeLayout = (CustomSwipeLayout) itemView.findViewById(R.id.swipe);
            bundleName = (TextView) itemView.findViewById(R.id.RECENT_bundleNameTxt);
            articleName = (TextView) itemView.findViewById(R.id.RECENT_articleNameTxt);
            playCount = (TextView) itemView.findViewById(R.id.RECENT_songPlayCountTxt);
            albumCoverImg = (ImageView) itemView.findViewById(R.id.RECENT_bundleCoverImg);
            mediaType = (ImageView) itemView.findViewById(R.id.RECENT_mediaTypeImg);
            headerLayout = (RelativeLayout) itemView.findViewById(R.id.RECENT_headerRelative);
            lastLayout = (FrameLayout) itemView.findViewById(R.id.RECENT_last_layout);
            articleLayout = (RelativeLayout) itemView.findViewById(R.id.RECENT_rootREL);
            overflowRel = (RelativeLayout) itemView.findViewById(R.id.RECENT_overflowRel);
            imgFavorite = (ImageView) itemView.findViewById(R.id.RECENT_imgFavorite);
            favText = (TextView) itemView.findViewById(R.id.RECENT_FavText);
            favLayout = (LinearLayout) itemView.findViewById(R.id.RECENT_FAV_linLayout);
            shareBtnView = (LinearLayout) itemView.findViewById(R.id.RECENT_linShare);
            viewBundleLayout = (LinearLayout) itemView.findViewById(R.id.RECENT_linViewBundle);
            shareLayout = (LinearLayout) itemView.findViewById(R.id.layout_share);
        }
    }
}
