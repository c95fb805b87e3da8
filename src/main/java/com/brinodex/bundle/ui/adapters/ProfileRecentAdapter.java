/*
 * Feeds a RecyclerView with a fixed shuffle-play row at adapter position 0, followed by one row
 * per recent article. Adapter position p therefore shows list entry p - 1, and the item count is
 * always the list size plus one. Binding an article row fills its text, media icon and cover
 * image, then sets up a swipe layout whose floating panel holds favorite, share and view-bundle
 * actions. At most one row is tracked as open through lastOpenIndex and lastOpenView, which the
 * swipe, overflow and favorite handlers read and update. Taps are passed to a
 * ProfileRecentListener, and shuffle play, view bundle, overflow and share also send a tracking
 * event first.
 */
package com.brinodex.bundle.ui.adapters;

import android.content.Intent;
import android.support.v4.content.ContextCompat;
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
import com.brinodex.bundle.ui.db.RecentArticle;
import com.brinodex.bundle.utils.UIUtils;
import com.brinodex.bundle.utils.Utils;
import com.squareup.picasso.Picasso;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

public class ProfileRecentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Gap in dp that is added to the cover image width to place the left edge of the floating
     * panel.
     */
    private final int FLOAT_LAYOUT_DEFAULT_MARGIN = 25;
    /**
     * SHUFFLE_PLAY_LAYOUT and RECENT_LAYOUT are the view types that getItemViewType returns and
     * onCreateViewHolder tests.
     */
    private final int SHUFFLE_PLAY_LAYOUT = 0;
    private final int RECENT_LAYOUT = 1;
    private final int HEADER_SHUFFLE_PLAY = 1;
    /**
     * Adapter position of the row whose panel is open, or -1 after closing. It starts at 0, the
     * header position, which never counts as open because lastOpenView is still null.
     */
    private int lastOpenIndex;
    /**
     * Swipe layout of the open row. A row counts as open only when this is non-null and
     * lastOpenIndex equals its position.
     */
    private CustomSwipeLayout lastOpenView;
    private ProfileRecentListener listener;
    /**
     * Screen width in pixels, read once in the constructor. A closed panel is shifted this far
     * right so it sits off-screen.
     */
    private float deviceWidth;
    /**
     * Recomputed on every article bind from the cover width that setData has just set.
     */
    private int floatLayoutLeftOffset;
    ArrayList<RecentArticle> recentArticleList;

    public ProfileRecentAdapter(ProfileRecentListener listener, ArrayList<RecentArticle> recentArticleList) {

        this.listener = listener;
        this.recentArticleList = recentArticleList;
        this.deviceWidth = BTTApplication.getInstance().getResources().getDisplayMetrics().widthPixels;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // Every view type other than SHUFFLE_PLAY_LAYOUT gets an article row. Layouts are inflated
        // without attaching because RecyclerView adds them to the parent itself.
        if (viewType == SHUFFLE_PLAY_LAYOUT) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_shuffle_play, parent, false);
            holder = new ShufflePlayViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_profile_recent, parent, false);
            holder = new ItemViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        // Article rows read list entry position - 1 because position 0 is the shuffle header. Each
        // click handler below captures the position from bind time.
        if (viewHolder instanceof ItemViewHolder) {
            final ItemViewHolder itemViewHolder = (ItemViewHolder) viewHolder;

            itemViewHolder.favLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    closeCurrentOpenLayout(position);

                    // The favorite state is looked up in the database at tap time, not read from
                    // the icon. The listener receives the row's icon and label views along with
                    // the file id.
                    if (isFavoriteArticle(recentArticleList.get(position - 1).getFile_id())) {
                        listener.unFavoriteArticle(recentArticleList.get(position - 1).getFile_id(), itemViewHolder.imgFavorite, itemViewHolder.favText);
                    } else {
                        listener.favoriteArticle(recentArticleList.get(position - 1).getFile_id(), itemViewHolder.imgFavorite, itemViewHolder.favText);
                    }
                }
            });

            itemViewHolder.viewBundleLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Utils.sendTrackingDetail(Utils.getString(R.string.GA_screen_profile_recent), Utils.getString(R.string.GA_action_viewbundle));
                    listener.viewBundle(recentArticleList.get(position - 1).getBundleHash());
                }
            });

            // show the timestamp header unless the item has a footer timestamp
            if (!recentArticleList.get(position - 1).hasFooterTimeStamp()) {
                itemViewHolder.headerLayout.setVisibility(View.VISIBLE);
                itemViewHolder.headerTimeStamp.setText(recentArticleList.get(position - 1).getTimeStamp());
            } else {
                itemViewHolder.headerLayout.setVisibility(View.GONE);
            }
            // Order matters here. setData sizes the cover image before updateSwipeView reads that
            // width to offset the panel. updateSwipeView takes the adapter position, not the list
            // index, so that it matches lastOpenIndex.
            setFavoriteIcon(itemViewHolder, isFavoriteArticle(recentArticleList.get(position - 1).getFile_id()));
            setData(itemViewHolder, position - 1);
            updateSwipeView(itemViewHolder, position);
        } else {
            // Only position 0 reaches this branch, because getItemViewType gives the header type
            // to that position alone.
            ShufflePlayViewHolder playViewHolder = (ShufflePlayViewHolder) viewHolder;
            playViewHolder.shufflePlayLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Utils.sendTrackingDetail(Utils.getString(R.string.GA_screen_profile_recent), Utils.getString(R.string.GA_action_shuffle_play));
                    listener.shufflePlay();
                }
            });
        }
    }

    /**
     * Slides the panel into view over 100 ms and enables the floating view. It then registers this
     * row as the open one, closing any other open row.
     */
    private void handleMoreBtnClick(ItemViewHolder holder, int pos) {
        holder.shareLayout.animate().setDuration(100).translationX(0);
        holder.swipeLayout.setFloatViewAvailable(true);
        handleSwipeLeft(holder, pos);
    }

    /**
     * Shared by every row, so a single two-second window debounces taps on all articles. It starts
     * at construction time, so article taps within two seconds of creating the adapter are dropped
     * as well.
     */
    private long mLastClickTime = System.currentTimeMillis();
    private static final long CLICK_TIME_INTERVAL = 2000L;

    private void updateSwipeView(final ItemViewHolder holder, final int pos) {

        // Example: if both dp helpers scale by a density of 2, a video cover of 76 dp (152 px)
        // gives 50 + 152 = 202 px, and an audio cover of 42 dp gives 50 + 84 = 134 px.
        floatLayoutLeftOffset = UIUtils.dpToPx(holder.swipeLayout.getResources(), FLOAT_LAYOUT_DEFAULT_MARGIN) + holder.albumCoverImg.getLayoutParams().width;
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.shareLayout.getLayoutParams();
        layoutParams.leftMargin = floatLayoutLeftOffset;

        holder.swipeLayout.setFloatingeLayout(holder.shareLayout);
        holder.swipeLayout.setFloatingLayoutLeftMargin(0);
        holder.swipeLayout.setPosition(holder.getAdapterPosition());
        // Each bound row starts with its panel off-screen. The check at the end brings the panel
        // back only for the open row, so a recycled view does not keep another row's open panel.
        holder.shareLayout.setTranslationX(deviceWidth);
        holder.swipeLayout.setSwipeListener(new CustomSwipeLayout.IntrSwipeListener() {
            @Override
            public void swiped(int swipedDirection) {
                // DIRECTION_LEFT opens this row through handleSwipeLeft. DIRECTION_RIGHT and
                // DIRECTION_NONE clear it only if it is the open row, and any other value is
                // ignored.
                switch (swipedDirection) {
                    case CustomSwipeLayout.DIRECTION_LEFT:
                        handleSwipeLeft(holder, pos);
                        break;
                    case CustomSwipeLayout.DIRECTION_RIGHT:
                    case CustomSwipeLayout.DIRECTION_NONE:
                        closeCurrentOpenLayout(pos);
                        break;
                    default:
                        break;
                }
            }
        });

        // Tapping the overflow icon opens the panel the same way a left swipe does, but with an
        // animation.
        holder.overflowRel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.sendTrackingDetail(Utils.getString(R.string.GA_screen_profile_recent), Utils.getString(R.string.GA_action_overflowmenu));
                handleMoreBtnClick(holder, pos);
            }
        });

        holder.shareBtnView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.sendTrackingDetail(Utils.getString(R.string.GA_screen_profile_recent), Utils.getString(R.string.GA_action_share));
                handleShareClick(holder, pos);
            }
        });

        // Restores the open panel when the open row is bound again, for example after scrolling.
        // Setting the view again points lastOpenView at this holder's swipe layout, which may be a
        // different recycled view.
        if (getLastOpenIndex() == pos && getLastOpenView() != null) {
            holder.shareLayout.setTranslationX(0F);
            setLastOpenItemIndex(pos);
            setLastOpenItemView(holder.swipeLayout);
        }
    }

    /**
     * Sends a fixed plain-text address through the system chooser. The row and its position do not
     * change the shared text.
     */
    private void handleShareClick(final ItemViewHolder holder, int position) {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, "https://share.example/bundles/");
        sendIntent.setType("text/plain");

        holder.itemView.getContext().startActivity(
                Intent.createChooser(sendIntent, holder.itemView.getResources().getText(R.string.KEY_send_to)));
    }

    /**
     * Returns true and clears both fields only when position is the open row and a view is
     * recorded; otherwise nothing changes. It does not move the panel itself.
     */
    private boolean closeCurrentOpenLayout(int position) {
        // clears the open state if the given row is the open one
        boolean status = false;
        if ((getLastOpenIndex() == position && getLastOpenView() != null)) {
            setLastOpenItemIndex(-1);
            setLastOpenItemView(null);
            status = true;
        }
        return status;
    }

    /**
     * Closes the floating view of the previous row only when a different row was open, then
     * records this row. Swiping the row that is already open simply records it again.
     */
    private void handleSwipeLeft(ItemViewHolder holder, int position) {
        // active state
        if (getLastOpenIndex() != position && getLastOpenView() != null) {
            // make last open to close state
            getLastOpenView().closeFloatingView();
        }
        // make current open to active state
        setLastOpenItemView(holder.swipeLayout);
        setLastOpenItemIndex(position);
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is always the header, even when the article list is empty.
        return position == 0 ? SHUFFLE_PLAY_LAYOUT : RECENT_LAYOUT;
    }

    /**
     * Here position is the list index, already shifted by one from the adapter position.
     */
    private void setData(final ItemViewHolder itemViewHolder, final int position) {
        itemViewHolder.articleName.setText(Utils.parseArticleName(recentArticleList.get(position).getArticleName()));
        itemViewHolder.bundleName.setText(recentArticleList.get(position).getBundleName());
        try {
            // Plays are stored as a string. A null, empty or non-numeric value makes parseLong
            // throw NumberFormatException, which leaves the count blank.
            itemViewHolder.playCount.setText(Utils.getPlaysInUSFormat(Long.parseLong(recentArticleList.get(position).getPlays())));
        } catch (NumberFormatException e) {
            e.printStackTrace();
            itemViewHolder.playCount.setText("");
        }
        // Any type other than VIDEO gets the music icon, including types that neither cover branch
        // below handles.
        if (Utils.getArticleType(recentArticleList.get(position).getMimeType()) == StreamTypes.VIDEO) {
            itemViewHolder.mediaType.setImageDrawable(ContextCompat.getDrawable(itemViewHolder.mediaType.getContext(), R.drawable.video));
        } else {
            itemViewHolder.mediaType.setImageDrawable(ContextCompat.getDrawable(itemViewHolder.mediaType.getContext(), R.drawable.music));
        }
        itemViewHolder.articleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                long now = System.currentTimeMillis();
                if (now - mLastClickTime < CLICK_TIME_INTERVAL) {
                    return;
                }

                mLastClickTime = now;

                // The listener receives the list index, not the adapter position.
                listener.playArticle(recentArticleList.get(position).getFile_id(), position);
            }
        });

        // 1 is video, 2 is audio
        int streamType = Utils.getArticleType(recentArticleList.get(position).getMimeType());
        if (StreamTypes.VIDEO == streamType) {
            String url = null;
            try {
                // For video, the thumbnail is preferred, then the transcoded file under an image
                // service base, and an empty URL results when neither exists. The encoding turns
                // "a b/c.jpg" into "a+b%2Fc.jpg", and the replacements then give "a%20b/c.jpg", so
                // spaces become %20 and path separators survive.
                if (TextUtils.isEmpty(recentArticleList.get(position).getThumbnail())) {
                    if (TextUtils.isEmpty(recentArticleList.get(position).getTranscoded()))
                        url = "";
                    else
                        url = "https://img.example/media/video/upload/f_jpg,w_220,so_09.5p,c_scale/content-bundles/" + URLEncoder.encode(recentArticleList.get(position).getTranscoded(), "UTF-8").replace("+", "%20").replace("%2F", "/");
                } else {
                    url = "https://s3.amazonaws.com/content-bundles/" + URLEncoder.encode(recentArticleList.get(position).getThumbnail(), "UTF-8").replace("+", "%20").replace("%2F", "/");
                }
            } catch (UnsupportedEncodingException e) {
                // On failure url stays null. TextUtils.isEmpty treats null as empty, so no image
                // load starts.
                e.printStackTrace();
            }

            // Video covers get a 76 x 42 dp box. Picasso resizes the image to 75 x 42 dp and crops
            // it from the center.
            itemViewHolder.albumCoverImg.getLayoutParams().width = (int) Utils.dp2px(BTTApplication.getAppContext(), 76);
            itemViewHolder.albumCoverImg.getLayoutParams().height = (int) Utils.dp2px(BTTApplication.getAppContext(), 42);

            // With an empty URL no request is made, and this code does not clear the image view.
            if (!TextUtils.isEmpty(url)) {
                Picasso.with(itemViewHolder.albumCoverImg.getContext())
                        .load(url).error(R.drawable.bg_cover).placeholder(R.drawable.bg_cover)
                        .resize(Math.round(Utils.dp2px(BTTApplication.getAppContext(), 75)), Math.round(Utils.dp2px(BTTApplication.getAppContext(), 42))).centerCrop()
                        .into(itemViewHolder.albumCoverImg);
            }

        } else if (StreamTypes.AUDIO == streamType) {

            // Audio covers get a square 42 dp box. The image path is appended to the fixed base
            // without encoding, then resized to 40 x 42 dp and center-cropped.
            itemViewHolder.albumCoverImg.getLayoutParams().height = (int) Utils.dp2px(BTTApplication.getAppContext(), 42);
            itemViewHolder.albumCoverImg.getLayoutParams().width = (int) Utils.dp2px(BTTApplication.getAppContext(), 42);

            Picasso.with(itemViewHolder.albumCoverImg.getContext())
                    .load("http://s3.amazonaws.com/content-bundles/" + recentArticleList.get(position).getImgUrl())
                    .error(R.drawable.bg_cover).placeholder(R.drawable.bg_cover)
                    .resize(Math.round(Utils.dp2px(BTTApplication.getAppContext(), 40)), Math.round(Utils.dp2px(BTTApplication.getAppContext(), 42))).centerCrop()
                    .into(itemViewHolder.albumCoverImg);
        }

        // Only the final entry shows lastLayout. For example, with five entries only list index 4
        // (adapter position 5) shows it.
        if (recentArticleList.size() == (position + 1)) {
            itemViewHolder.lastLayout.setVisibility(View.VISIBLE);
        } else {
            itemViewHolder.lastLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // The extra item is the shuffle header, so an empty list still shows one row.
        return recentArticleList.size() + 1;
    }

    public int getSwipeLayoutResourceId(int position) {
        // The same id is returned for every position.
        return R.id.swipe;
    }

    public void setLastOpenItemIndex(int index) {
        this.lastOpenIndex = index;
    }

    public void setLastOpenItemView(CustomSwipeLayout lastOpenLayout) {
        this.lastOpenView = lastOpenLayout;
    }

    public int getLastOpenIndex() {
        return lastOpenIndex;
    }

    public CustomSwipeLayout getLastOpenView() {
        return lastOpenView;
    }

    /**
     * Holds the views of one article row. Each cast must match the view type in
     * layout_profile_recent, or construction throws ClassCastException.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder {

        private CustomSwipeLayout swipeLayout;
        private TextView bundleName;
        private TextView articleName;
        private TextView playCount;
        private TextView headerTimeStamp;
        private TextView footerTimeStamp;
        private ImageView albumCoverImg;
        private ImageView overFlowImg;
        private ImageView mediaType;
        private RelativeLayout headerLayout;
        private FrameLayout footerLayout;
        private FrameLayout lastLayout;
        private RelativeLayout articleLayout;
        private RelativeLayout overflowRel;
        private ImageView imgFavorite;
        private TextView favText;
        private ImageView imgShare;
        private ImageView imgViewBundle;
        private LinearLayout favLayout;
        private LinearLayout shareBtnView;
        private LinearLayout viewBundleLayout;
        private LinearLayout shareLayout;

        public ItemViewHolder(View itemView) {
            super(itemView);

            swipeLayout = (CustomSwipeLayout) itemView.findViewById(R.id.swipe);
            bundleName = (TextView) itemView.findViewById(R.id.RECENT_bundleNameTxt);
            articleName = (TextView) itemView.findViewById(R.id.RECENT_articleNameTxt);
            playCount = (TextView) itemView.findViewById(R.id.RECENT_songPlayCountTxt);
            headerTimeStamp = (TextView) itemView.findViewById(R.id.RECENT_headerTimeStampTxt);
            footerTimeStamp = (TextView) itemView.findViewById(R.id.RECENT_footerTimeStampTxt);
            albumCoverImg = (ImageView) itemView.findViewById(R.id.RECENT_bundleCoverImg);
            overFlowImg = (ImageView) itemView.findViewById(R.id.RECENT_overflowImg);
            mediaType = (ImageView) itemView.findViewById(R.id.RECENT_mediaTypeImg);
            headerLayout = (RelativeLayout) itemView.findViewById(R.id.RECENT_headerRelative);
            footerLayout = (FrameLayout) itemView.findViewById(R.id.RECENT_footerRelative);
            lastLayout = (FrameLayout) itemView.findViewById(R.id.RECENT_last_layout);
            articleLayout = (RelativeLayout) itemView.findViewById(R.id.RECENT_rootREL);
            overflowRel = (RelativeLayout) itemView.findViewById(R.id.RECENT_overflowRel);

            //float layout
            imgFavorite = (ImageView) itemView.findViewById(R.id.RECENT_imgFavorite);
            favText = (TextView) itemView.findViewById(R.id.RECENT_FavText);
            imgShare = (ImageView) itemView.findViewById(R.id.RECENT_imgShare);
            imgViewBundle = (ImageView) itemView.findViewById(R.id.RECENT_viewBundle);
            favLayout = (LinearLayout) itemView.findViewById(R.id.RECENT_FAV_linLayout);
            shareBtnView = (LinearLayout) itemView.findViewById(R.id.RECENT_linShare);
            viewBundleLayout = (LinearLayout) itemView.findViewById(R.id.RECENT_linViewBundle);
            shareLayout = (LinearLayout) itemView.findViewById(R.id.layout_share);
        }

        /**
         * When attached, this listener only shows the "under progress" message as a toast.
         */
        private View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIUtils.showToast(Utils.getString(R.string.DIALOG_under_progress));
            }
        };
    }

    /**
     * Holds the shuffle-play header row, whose only handled view is the clickable shuffle layout.
     */
    public class ShufflePlayViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout shufflePlayLayout;

        public ShufflePlayViewHolder(View itemView) {
            super(itemView);
            shufflePlayLayout = (LinearLayout) itemView.findViewById(R.id.SHUFFLE_PLAY_lin);
        }
    }

    /**
     * Favorite article
     */
    private boolean isFavoriteArticle(String fileId) {
        // An article is a favorite when the favorites DAO loads a non-null record for its file id.
        // This runs a lookup on every call, which happens once per bind and once per favorite tap.
        return BTTApplication.getInstance().getFavArticleDao().load(fileId) != null;
    }

    /**
     * Switches the label between the un-favorite and favorite titles, and sets the selected state
     * on both the icon and the label together.
     */
    private void setFavoriteIcon(ItemViewHolder itemViewHolder, boolean isFavorite) {
        if (isFavorite) {
            itemViewHolder.favText.setText(Utils.getString(R.string.PROFILE_un_favorite_title));
            itemViewHolder.imgFavorite.setSelected(true);
            itemViewHolder.favText.setSelected(true);
        } else {
            itemViewHolder.favText.setText(Utils.getString(R.string.PROFILE_favorite_title));
            itemViewHolder.imgFavorite.setSelected(false);
            itemViewHolder.favText.setSelected(false);
        }
    }

    /**
     * Callbacks for row actions. The favorite callbacks also receive the row's icon and label
     * views.
     */
    public interface ProfileRecentListener {
        void shufflePlay();

        void viewBundle(String bundleHash);

        void playArticle(String fileId, int position);

        void favoriteArticle(String fileId, ImageView imageView, TextView textView);

        void unFavoriteArticle(String fileId, ImageView imageView, TextView textView);
    }

    public void updateRecentArticles(ArrayList<RecentArticle> recentList) {
        // Replaces the list reference and rebinds every row. The open-row index and view are left
        // as they were.
        this.recentArticleList = recentList;
        notifyDataSetChanged();
    }
}
