/*
 * Renders the feed of followed content, one row per Following item, each row using a single layout
 * whose header, article body, suggestion block and end-of-list bubble are switched on or off.
 * Items are grouped by header text compared case-insensitively: a row shows the header when its
 * text differs from the previous item's, and shows the suggestion block when it ends a group, that
 * is when the next item's header differs or it is the last row, provided suggestionsList is
 * non-empty. The suggestion shown is the item's own getRecommended(), filled in by
 * setSuggestionsData, while setFollowingData fills the article part. Taps on an article or a
 * suggestion call itemClicked and then playBundle; tag taps call itemClicked and then ask the
 * activity to open the search screen with the tag text. updateFollowing replaces both lists and
 * redraws.
 */
package com.brinodex.bundle.ui.adapters;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinodex.bundle.R;
import com.brinodex.bundle.global.AppConstants;
import com.brinodex.bundle.ui.activities.BaseActivity;
import com.brinodex.bundle.ui.db.Following;
import com.brinodex.bundle.ui.listeners.OnItemClickListener;
import com.brinodex.bundle.ui.models.TagItem;
import com.brinodex.bundle.ui.models.response.recommended.RecommendedResponse;
import com.brinodex.bundle.utils.FollowingTagPicker;
import com.brinodex.bundle.utils.Utils;
import com.bumptech.glide.Glide;

import java.util.List;

public class FollowingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * On each tap the adapter handles, itemClicked runs before playBundle or the search message.
     */
    public interface FollowingListener {
        void playBundle(String hashId);
        void itemClicked();
    }

    private FollowingListener listener;
    /**
     * Sets the row count; grouping compares only neighbouring items, so items with the same header
     * text form one group only when they are adjacent.
     */
    private List<Following> followingList;
    /**
     * Only checked for emptiness; its contents are not displayed, since each suggestion comes from
     * the item's getRecommended().
     */
    private List<RecommendedResponse> suggestionsList;
    /**
     * Receives the search-screen message when a tag is tapped.
     */
    private BaseActivity baseActivity;

    public FollowingAdapter(BaseActivity baseActivity, FollowingListener listener, List<Following> followingList, List<RecommendedResponse> suggestionsResponse) {
        this.baseActivity = baseActivity;
        this.listener = listener;
        this.followingList = followingList;
        this.suggestionsList = suggestionsResponse;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // A single view type is used; every section lives in layout_following and is toggled by
        // visibility on bind.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_following, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The branches below set visibilities explicitly because a recycled holder keeps whatever
        // its previous binding left.
        final ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
        // Row 0 always shows its header, since no earlier item exists to share it with.
        if (position == 0) {
            itemViewHolder.headerLayout.setVisibility(View.VISIBLE);
            if (followingList.size() > 1) {
                itemViewHolder.headerTimeStamp.setText(followingList.get(0).getHeaderText());
                setFollowingData(itemViewHolder, 0);
                // Row 0 ends its group only when item 1 has a different header; the bubble stays
                // hidden because row 0 is not the last row. Example: headers "A", "A" hide the
                // suggestion, while "A", "B" show it when suggestionsList is non-empty.
                if (followingList.get(0).getHeaderText().equalsIgnoreCase(followingList.get(1).getHeaderText())) {
                    itemViewHolder.suggestedLayout.setVisibility(View.GONE);
                    itemViewHolder.lastItemBubble.setVisibility(View.GONE);
                } else {
                    itemViewHolder.lastItemBubble.setVisibility(View.GONE);
                    if (!suggestionsList.isEmpty()) {
                        itemViewHolder.suggestedLayout.setVisibility(View.VISIBLE);
                        setSuggestionsData(itemViewHolder, followingList.get(position).getRecommended());
                    } else {
                        itemViewHolder.suggestedLayout.setVisibility(View.GONE);
                    }
                }
            } else {
                // A single item is both the first and the last row, so it gets the header,
                // suggestion and end-of-list bubble together. The suggestion and bubble show only
                // when suggestionsList is non-empty.
                itemViewHolder.headerTimeStamp.setText(followingList.get(0).getHeaderText());
                setFollowingData(itemViewHolder, 0);
                if (!suggestionsList.isEmpty()) {
                    itemViewHolder.suggestedLayout.setVisibility(View.VISIBLE);
                    itemViewHolder.lastItemBubble.setVisibility(View.VISIBLE);
                    setSuggestionsData(itemViewHolder, followingList.get(position).getRecommended());
                } else {
                    itemViewHolder.suggestedLayout.setVisibility(View.GONE);
                    itemViewHolder.lastItemBubble.setVisibility(View.GONE);
                }
            }
        } else {

            if (position < followingList.size()) {
                // Hidden first, then shown only when the header text changes from the previous
                // item; with headers "A", "A", "B", row 1 hides its header and row 2 shows it.
                itemViewHolder.headerLayout.setVisibility(View.GONE);
                if (followingList.get(position).getHeaderText().equalsIgnoreCase(followingList.get(position - 1).getHeaderText())) {
                    itemViewHolder.headerLayout.setVisibility(View.GONE);
                } else {
                    itemViewHolder.headerLayout.setVisibility(View.VISIBLE);
                    itemViewHolder.headerTimeStamp.setText(followingList.get(position).getHeaderText());
                }

                setFollowingData(itemViewHolder, position);

                // Not the last row: no bubble, and the suggestion appears only when the next item
                // starts a new group.
                if (position + 1 < followingList.size()) {
                    itemViewHolder.lastItemBubble.setVisibility(View.GONE);
                    if (followingList.get(position).getHeaderText().equalsIgnoreCase(followingList.get(position + 1).getHeaderText())) {
                        itemViewHolder.suggestedLayout.setVisibility(View.GONE);
                    } else {
                        if (!suggestionsList.isEmpty()) {
                            itemViewHolder.suggestedLayout.setVisibility(View.VISIBLE);
                            setSuggestionsData(itemViewHolder, followingList.get(position).getRecommended());
                        } else {
                            itemViewHolder.suggestedLayout.setVisibility(View.GONE);
                        }
                    }
                } else {
                    // The last row closes the final group, so the suggestion and the bubble appear
                    // together, or neither does when suggestionsList is empty.
                    if (!suggestionsList.isEmpty()) {
                        itemViewHolder.suggestedLayout.setVisibility(View.VISIBLE);
                        itemViewHolder.lastItemBubble.setVisibility(View.VISIBLE);
                        setSuggestionsData(itemViewHolder, followingList.get(position).getRecommended());
                    } else {
                        itemViewHolder.suggestedLayout.setVisibility(View.GONE);
                        itemViewHolder.lastItemBubble.setVisibility(View.GONE);
                    }
                }
            } else {
                if (!suggestionsList.isEmpty()) {
                    itemViewHolder.suggestedLayout.setVisibility(View.VISIBLE);
                    setSuggestionsData(itemViewHolder, followingList.get(position).getRecommended());
                }
            }
        }
    }

    /**
     * Fills the article part from the item at position: divider colour by read state, author and
     * title text, cover, tap handler, tags and play count.
     */
    private void setFollowingData(final ItemViewHolder itemViewHolder, final int position) {

        // Read items draw the three divider lines in rcmd_recent_txt, unread ones in blue.
        if (followingList.get(position).getIsRead()) {
            itemViewHolder.dividerLine1.setBackgroundColor(Utils.getColor(R.color.rcmd_recent_txt));
            itemViewHolder.dividerLine2.setBackgroundColor(Utils.getColor(R.color.rcmd_recent_txt));
            itemViewHolder.dividerLine3.setBackgroundColor(Utils.getColor(R.color.rcmd_recent_txt));
        } else {
            itemViewHolder.dividerLine1.setBackgroundColor(Utils.getColor(R.color.blue));
            itemViewHolder.dividerLine2.setBackgroundColor(Utils.getColor(R.color.blue));
            itemViewHolder.dividerLine3.setBackgroundColor(Utils.getColor(R.color.blue));
        }

        // bundleName receives the author and artistName the title passed through
        // Utils.parseArticleName.
        itemViewHolder.bundleName.setText(followingList.get(position).getAuthor());
        itemViewHolder.artistName.setText(Utils.parseArticleName(followingList.get(position).getTitle()));

        // The cover address is a fixed base path plus the item's cover value, with bg_cover as
        // placeholder and error image.
        Glide.with(itemViewHolder.itemView.getContext())
                .load("http://s3.amazonaws.com/content-bundles/" + followingList.get(position).getCoverImgUrl())
                .placeholder(R.drawable.bg_cover)
                .error(R.drawable.bg_cover)
                .centerCrop()
                .crossFade()
                .into(itemViewHolder.albumCoverImg);

        itemViewHolder.articleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Re-checks the size at tap time because updateFollowing may have swapped in a
                // shorter list since this row was bound; the index would otherwise fall outside
                // it.
                if(followingList.size() > position) {
                    listener.itemClicked();
                    listener.playBundle(followingList.get(position).getHashId());
                }
            }
        });

        // With no tags, the tag row is hidden and dividerLine4 shown in its place; otherwise the
        // reverse.
        List<TagItem> tagItemList = followingList.get(position).getTagList();
        if (tagItemList.isEmpty()) {
            itemViewHolder.followingTagLayout.setVisibility(View.GONE);
            itemViewHolder.dividerLine4.setVisibility(View.VISIBLE);
        } else {
            itemViewHolder.followingTagLayout.setVisibility(View.VISIBLE);
            itemViewHolder.dividerLine4.setVisibility(View.GONE);
        }
        // The picker is given the list even when it is empty, replacing any tags left from a
        // recycled binding.
        itemViewHolder.picker.setItems(tagItemList);
        itemViewHolder.picker.drawItemView(false);
        // The tag's text goes into the arguments under the KEY_tag_text key, and a
        // LAUNCH_SEARCH_SCREEN message built from them is handed to the activity.
        itemViewHolder.picker.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onClick(TagItem item, int position, View itemLayout) {
                Bundle argsBundle = new Bundle();
                argsBundle.putString(Utils.getString(R.string.KEY_tag_text), item.text);
                listener.itemClicked();
                baseActivity.handleMessage(Utils.getMessage(AppConstants.AllScreens.LAUNCH_SEARCH_SCREEN, argsBundle));
            }
        });
        // The play count is taken through intValue() and cast to long before formatting.
        itemViewHolder.playCount.setText(Utils.getPlaysInUSFormat((long) followingList.get(position).getPlays().intValue()));
    }

    /**
     * Fills the suggestion block from a single recommendation; callers have already made the block
     * visible, so a null response is what hides it again.
     */
    private void setSuggestionsData(ItemViewHolder itemViewHolder, final RecommendedResponse response) {
        // With a null recommendation the suggestion area is hidden.
        if (response != null) {
            itemViewHolder.suggestedBundleName.setText(Utils.parseArticleName(response.getTitle()));
            itemViewHolder.suggestedArtistName.setText(response.getAuthor());
            Glide.with(itemViewHolder.itemView.getContext())
                    .load("http://s3.amazonaws.com/content-bundles/" + response.getCover())
                    .placeholder(R.drawable.bg_cover)
                    .error(R.drawable.bg_cover)
                    .centerCrop()
                    .crossFade()
                    .into(itemViewHolder.suggestedAlbumCoverImg);

            // Tapping the suggestion plays the recommended bundle by its hash.
            itemViewHolder.suggestedLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.itemClicked();
                    listener.playBundle(response.getHash());
                }
            });

            List<TagItem> tagItemList = response.getTagList();
            // Unlike the article part, an empty suggestion tag list only hides its row, with no
            // divider shown in its place.
            if (tagItemList.isEmpty()) {
                itemViewHolder.suggestedTagLayout.setVisibility(View.GONE);
            } else {
                itemViewHolder.suggestedTagLayout.setVisibility(View.VISIBLE);
            }
            itemViewHolder.suggestedPicker.setItems(tagItemList);
            itemViewHolder.suggestedPicker.drawItemView(false);
            itemViewHolder.suggestedPicker.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onClick(TagItem item, int position, View itemLayout) {
                    Bundle argsBundle = new Bundle();
                    argsBundle.putString(Utils.getString(R.string.KEY_tag_text), item.text);
                    listener.itemClicked();
                    baseActivity.handleMessage(Utils.getMessage(AppConstants.AllScreens.LAUNCH_SEARCH_SCREEN, argsBundle));
                }
            });
            // Falls back to a count of 0 when the stats object or its play value is missing.
            if(response.getStats()!=null && response.getStats().getPlay()!=null){
                itemViewHolder.suggestedPlayCount.setText(Utils.getPlaysInUSFormat(response.getStats().getPlay()));
            } else {
                itemViewHolder.suggestedPlayCount.setText(Utils.getPlaysInUSFormat(0L));
            }
        } else {
            itemViewHolder.suggestedLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // One row per followed item; suggestions are drawn inside rows and add none.
        return followingList.size();
    }

    /**
     * Both lists are replaced and every row is rebound, which also recomputes headers and group
     * ends.
     */
    public void updateFollowing(List<Following> followingList, List<RecommendedResponse> suggestionsResponse) {
        this.followingList = followingList;
        this.suggestionsList = suggestionsResponse;
        notifyDataSetChanged();
    }

    /**
     * Looks up every view once at creation; the two tag pickers get the same setup of left
     * gravity, a single line and selection turned off.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder {
        private TextView bundleName;
        private TextView artistName;
        private TextView playCount;
        private TextView headerTimeStamp;
        private ImageView albumCoverImg;
        private View dividerLine1;
        private View dividerLine2;
        private View dividerLine3;
        private View dividerLine4;
        private View lastItemBubble;
        private RelativeLayout headerLayout;
        private RelativeLayout articleLayout;
        private FollowingTagPicker picker;

        /**
         * Views of the suggestion block shown where a group ends.
         */
        private TextView suggestedBundleName;
        private TextView suggestedArtistName;
        private TextView suggestedPlayCount;
        private ImageView suggestedAlbumCoverImg;
        private LinearLayout suggestedLayout;
        private LinearLayout followingTagLayout;
        private LinearLayout suggestedTagLayout;
        private FollowingTagPicker suggestedPicker;

        public ItemViewHolder(View itemView) {
            super(itemView);
            bundleName = (TextView) itemView.findViewById(R.id.FOLLOWING_bundleNameTxt);
            artistName = (TextView) itemView.findViewById(R.id.FOLLOWING_articleNameTxt);
            playCount = (TextView) itemView.findViewById(R.id.FOLLOWING_songPlayCountTxt);
            headerTimeStamp = (TextView) itemView.findViewById(R.id.FOLLOWING_headerTimeStampTxt);
            albumCoverImg = (ImageView) itemView.findViewById(R.id.FOLLOWING_bundleCoverImg);
            dividerLine1 = itemView.findViewById(R.id.FOLLOWING_blueView1);
            dividerLine2 = itemView.findViewById(R.id.FOLLOWING_blueView2);
            dividerLine3 = itemView.findViewById(R.id.FOLLOWING_blueView3);
            dividerLine4 = itemView.findViewById(R.id.FOLLOWING_blueView4);
            lastItemBubble = itemView.findViewById(R.id.FOLLOWING_footerLastBuletView);
            headerLayout = (RelativeLayout) itemView.findViewById(R.id.FOLLOWING_headerRelative);
            articleLayout = (RelativeLayout) itemView.findViewById(R.id.FOLLOWING_rootREL);
            picker = (FollowingTagPicker) itemView.findViewById(R.id.FOLLOWING_tagsLayout);
            picker.setRowGravity(Gravity.LEFT);
            picker.setSingleLine(true);
            picker.setSelectionEnabled(false);

            suggestedBundleName = (TextView) itemView.findViewById(R.id.FOLLOWING_FOOTER_bundleNameTxt);
            suggestedArtistName = (TextView) itemView.findViewById(R.id.FOLLOWING_FOOTER_articleNameTxt);
            suggestedPlayCount = (TextView) itemView.findViewById(R.id.FOLLOWING_FOOTER_songPlayCountTxt);
            suggestedAlbumCoverImg = (ImageView) itemView.findViewById(R.id.FOLLOWING_FOOTER_bundleCoverImg);
            suggestedLayout = (LinearLayout) itemView.findViewById(R.id.FOLLOWING_FOOTER_rootLin);

            followingTagLayout = (LinearLayout) itemView.findViewById(R.id.FOLLOWING_linTagLayout);
            suggestedTagLayout = (LinearLayout) itemView.findViewById(R.id.FOLLOWING_linFooterTagLayout);
            suggestedPicker = (FollowingTagPicker) itemView.findViewById(R.id.FOLLOWING_FOOTER_tagsLayout);
            suggestedPicker.setRowGravity(Gravity.LEFT);
            suggestedPicker.setSingleLine(true);
            suggestedPicker.setSelectionEnabled(false);
        }
    }
}
