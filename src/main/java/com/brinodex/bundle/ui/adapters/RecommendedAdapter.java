/*
 * Feeds a RecyclerView that mixes recommended bundles with one play-again row and up to three
 * recently played entries, placed after the fifth recommendation when at least five bundles exist.
 * getItemCount and getItemViewType both derive the row layout from shownRecents. onBindViewHolder
 * maps each adapter position back to an index in recommendedList or recentlyPlayed before filling
 * text, Glide images and tag pickers. Row clicks go to the AdapterView.OnItemClickListener with a
 * null parent: id 0L carries a recommended bundle index, and 1L marks recent or play-again rows.
 * Tag taps send a LAUNCH_SEARCH_SCREEN message through the BaseActivity, and updateRecommended
 * swaps both lists and rebinds everything.
 */
package com.brinodex.bundle.ui.adapters;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinodex.bundle.R;
import com.brinodex.bundle.global.AppConstants;
import com.brinodex.bundle.ui.activities.BaseActivity;
import com.brinodex.bundle.ui.db.Bundles;
import com.brinodex.bundle.ui.db.RecommendedRecent;
import com.brinodex.bundle.ui.listeners.OnItemClickListener;
import com.brinodex.bundle.ui.models.TagItem;
import com.brinodex.bundle.utils.TagPicker;
import com.brinodex.bundle.utils.Utils;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/*
 *
 *  RecommendedAdapter to display Bundle details like title , Author name , Cover Image , Back-Ground Image , plays and Tags.
 *
 */

public class RecommendedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Row layout when the recently played list is non-empty and there are at least five
     * recommended bundles: rows 0–4 are recommended, row 5 is the play-again row, rows 6–8 show
     * recent entries 0–2 where they exist, and every later row is recommended again. Otherwise
     * every row is recommended. These constants are
     * view-type ids, and PLAY_AGAIN is also the position reported on a play-again click.
     */
    private final int RECOMMENDED_LAYOUT = 0;
    private final int PLAY_AGAIN = 5;
    private final int RECENT_LAYOUT = 6;
    /**
     * Both lists are read by shownRecents, so getItemCount, getItemViewType and the bind offsets
     * all change together when either list is replaced.
     */
    private List<Bundles> recommendedList;
    private List<RecommendedRecent> recentlyPlayed;
    private final AdapterView.OnItemClickListener listener;
    /**
     * Target of handleMessage for the tag searches started from both recommended and recent rows.
     */
    private BaseActivity baseActivity;
    /**
     * Index into recommendedList for the row being bound; it is rewritten on every bind and only
     * read within that bind, while the click handler recomputes the index from its own captured
     * position.
     */
    private int bundlePosition;
    private String url;


    /**
     * Stores both lists as given, without copying, so edits the caller makes to them reach the
     * rows on the next bind or notify.
     */
    public RecommendedAdapter(BaseActivity activity, List<Bundles> recommendedResponses, List<RecommendedRecent> recentlyPlayedList, AdapterView.OnItemClickListener listener) {
        baseActivity = activity;
        recommendedList = recommendedResponses;
        recentlyPlayed = recentlyPlayedList;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // With an empty recent list every view type inflates the recommended layout; otherwise the
        // type chosen by getItemViewType picks among the three layouts.
        if (recentlyPlayed.size() > 0) {
            if (viewType == RECENT_LAYOUT) { // recently played item
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_recentlyplayed, parent, false);
                holder = new RecentViewHolder(view);
            } else if (viewType == PLAY_AGAIN) { // Play again item
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_play_again, parent, false);
                holder = new PlayAgainHolder(view);
            } else { // Recommended item
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_recommended, parent, false);
                holder = new RecommendedViewHolder(view);
            }
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_recommended, parent, false);
            holder = new RecommendedViewHolder(view);
        }

        return holder;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Starts as the adapter position, which already equals the recommended index for rows 0 to
        // 5.
        bundlePosition = position;
        if (holder instanceof RecommendedViewHolder) {
            holder.itemView.setTag(position);
            // Rows after the play-again row skip it and the shown recent rows. With 10 bundles and
            // 2 recents, shownRecents is 2 and i is 1, so row 8 binds bundle 5 and row 12 binds
            // bundle 9; with no recents shown both terms are 0 and the index stays the position.
            if (position > 5) {
                int i = (shownRecents() > 0) ? 1 : 0;
                bundlePosition = (position - (shownRecents() + i));
            }
            RecommendedViewHolder recommendedViewHolder = (RecommendedViewHolder) holder;
            // Title, author, description, images, plays and tags below all read the same
            // bundlePosition computed above.
            recommendedViewHolder.albumNameTxt.setText(recommendedList.get(bundlePosition).getTitle());
            recommendedViewHolder.artistNameTxt.setText(recommendedList.get(bundlePosition).getAuthor());

            // load html text as description
            recommendedViewHolder.descriptionTxt.setText(Html.fromHtml(recommendedList.get(bundlePosition).getDescription()));

            // The background is the bundle's image path appended to a fixed covers base URL, with
            // the bg_cover drawable shown while loading and on failure.
            Glide.with(holder.itemView.getContext())
                    .load("http://media.example/covers/" + (recommendedList.get(bundlePosition).getBgImgUrl()))
                    .placeholder(R.drawable.bg_cover)
                    .error(R.drawable.bg_cover)
                    .centerCrop()
                    .crossFade()
                    .into(recommendedViewHolder.backgroundImg);

            // Hides the playlist grid and loads the plain cover for the same recommended index.
            setNormalCoverImage(recommendedViewHolder, bundlePosition);

            recommendedViewHolder.playsTxt.setText(Utils.getPlaysInUSFormat(recommendedList.get(bundlePosition).getPlay()));

            //adding tags using TagPicker helper class.
            final List<TagItem> tagItemList = recommendedList.get(bundlePosition).getTagList();

            //show tags view only if it is not empty
            recommendedViewHolder.picker.setVisibility((tagItemList.isEmpty()) ? View.GONE : View.VISIBLE);
            recommendedViewHolder.picker.setItems(tagItemList);
            recommendedViewHolder.picker.drawItemView(false);
            // A tag click opens search with the tag text and home tab RECOMMENDED, using the same
            // LAUNCH_SEARCH_SCREEN message as the recent rows' tag click.
            recommendedViewHolder.picker.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onClick(TagItem item, int position, View itemLayout) {
                    Bundle argsBundle = new Bundle();
                    argsBundle.putString(Utils.getString(R.string.KEY_tag_text), item.text);
                    argsBundle.putInt(Utils.getString(R.string.KEY_home_tab), AppConstants.DiscoveryTabs.RECOMMENDED);

                    //launch search sceen with selected tag string text.
                    baseActivity.handleMessage(Utils.getMessage(AppConstants.AllScreens.LAUNCH_SEARCH_SCREEN, argsBundle));
                }
            });


            //adding click Event to all View Items From RecommendedList
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Converts the row to a recommended index the same way the bind step does:
                    // with 2 recents shown, row 9 reports 9 - 2 - 1 = 6. Rows 0 to 6 report their
                    // position unchanged, which matches because row 6 is a recommended row only
                    // when no recents are shown.
                    if (position > 6) {
                        int i = 0;
                        if (shownRecents() > 0) i = 1;
                        listener.onItemClick(null, v, position - shownRecents() - i, 0L);
                    } else {
                        listener.onItemClick(null, v, position, 0L);
                    }
                }
            });

        } else if (holder instanceof RecentViewHolder) {

            holder.itemView.setTag(position);
            // Rows 6, 7 and 8 map to recent entries 0, 1 and 2; any other row falls back to 0,
            // though getItemViewType gives the recent type only to those three rows.
            int pos = 0;
            if (position == 6) {
                pos = 0;
            } else if (position == 7) {
                pos = 1;
            } else if (position == 8) {
                pos = 2;
            }
            // Guards the lookup so that a recent list shorter than the mapped index binds nothing
            // instead of throwing.
            if (indexExists(recentlyPlayed, pos)) {
                RecentViewHolder recentViewHolder = (RecentViewHolder) holder;
                recentViewHolder.albumNameTxt.setText(Utils.parseArticleName(recentlyPlayed.get(pos).getRecentBundleName()));
                recentViewHolder.artistNameTxt.setText(recentlyPlayed.get(pos).getRecentAuthorName());


                // Plays arrive as text; a value Long.parseLong rejects, including null, leaves the
                // plays label empty instead of failing the bind.
                try {
                    recentViewHolder.playsTxt.setText(Utils.getPlaysInUSFormat(Long.parseLong(recentlyPlayed.get(pos).getRecentPlays())));
                } catch (Exception e) {
                    e.printStackTrace();
                    recentViewHolder.playsTxt.setText("");
                }


                // Recent rows load their cover from the same fixed base URL, with bg_cover while
                // loading or on error.
                Glide.with(holder.itemView.getContext())
                        .load("http://media.example/covers/" + (recentlyPlayed.get(pos).getRecentImgUrl()))
                        .placeholder(R.drawable.bg_cover)
                        .error(R.drawable.bg_cover)
                        .centerCrop()
                        .crossFade()
                        .into(recentViewHolder.albumCoverImg);

                //adding tags
                List<TagItem> tagItemList = recentlyPlayed.get(pos).getTagList();

                //show tags view only if it is not empty
                recentViewHolder.picker.setVisibility((tagItemList.isEmpty()) ? View.GONE : View.VISIBLE);
                recentViewHolder.picker.setItems(tagItemList);
                recentViewHolder.picker.drawItemView(false);
                recentViewHolder.picker.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onClick(TagItem item, int position, View itemLayout) {
                        // Unlike the recommended row's tag click, this bundle carries only the tag
                        // text and no home tab value.
                        Bundle argsBundle = new Bundle();
                        argsBundle.putString(Utils.getString(R.string.KEY_tag_text), item.text);

                        //close recommended sheet and launch search sceen with selected tag string text.
                        listener.onItemClick(null, null, -1, 0);
                        baseActivity.handleMessage(Utils.getMessage(AppConstants.AllScreens.LAUNCH_SEARCH_SCREEN, argsBundle));
                    }
                });

                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reports the adapter row (6, 7 or 8), not the recent-list index, with id
                        // 1L to tell it apart from recommended clicks, which pass 0L.
                        listener.onItemClick(null, v, position, 1L);
                    }
                });
            }
        } else if (holder instanceof PlayAgainHolder) {
            // The play-again row binds no data; it only forwards a click with position PLAY_AGAIN
            // (5) and id 1L.
            PlayAgainHolder playAgainHolder = (PlayAgainHolder) holder;
            playAgainHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(null, v, PLAY_AGAIN, 1L);
                }
            });
        }
    }

    /**
     * Example: 10 bundles and 5 recents give shownRecents 3 and 10 + 4 = 14 rows; 4 bundles give
     * shownRecents 0 and just 4 rows, whatever the recent count.
     */
    @Override
    public int getItemCount() {
        // The play-again row and the recent rows come on top of the recommended bundles.
        return recommendedList.size() + (shownRecents() > 0 ? shownRecents() + 1 : 0);
    }

    /**
     * Number of recent rows actually shown: none unless at least PLAY_AGAIN (5) bundles fill rows
     * 0 to 4, and never more than 3 because only rows 6 to 8 hold recents.
     */
    private int shownRecents() {
        return recommendedList.size() < PLAY_AGAIN ? 0 : Math.min(recentlyPlayed.size(), 3);
    }

    /**
     * Must agree with getItemCount and the bind offsets. Rows are reclassified only when
     * shownRecents is non-zero, and a row in 6 to 8 is a recent row only if that recent entry
     * exists. Otherwise it stays recommended: with 1 recent, row 7 binds bundle 7 - 2 = 5.
     */
    @Override
    public int getItemViewType(int position) {
        int i = RECOMMENDED_LAYOUT;
        if (shownRecents() > 0) {
            if (position == 5) // play again item
                i = PLAY_AGAIN;
            else if (position == 6 && indexExists(recentlyPlayed, 0)) // first recently played item
                i = RECENT_LAYOUT;
            else if (position == 7 && indexExists(recentlyPlayed, 1)) // second recently played item
                i = RECENT_LAYOUT;
            else if (position == 8 && indexExists(recentlyPlayed, 2)) // third recently played item
                i = RECENT_LAYOUT;
        }
        return i;
    }

    /**
     * Used for every recommended row. It hides the playlist container and loads the bundle's own
     * cover into albumCoverImg; position here is the recommended-list index, not the adapter row.
     */
    private void setNormalCoverImage(RecommendedViewHolder recommendedViewHolder, int position) {
        //hide playlist cover container
        recommendedViewHolder.PlaylistLayout.setVisibility(View.GONE);

        //load simple cover image from url
        Glide.with(recommendedViewHolder.itemView.getContext())
                .load("http://media.example/covers/" + (recommendedList.get(position).getCoverImgUrl()))
                .placeholder(R.drawable.bg_cover)
                .error(R.drawable.bg_cover)
                .centerCrop()
                .crossFade()
                .into(recommendedViewHolder.albumCoverImg);
    }

    private void setPlayListCoverImage(RecommendedViewHolder recommendedViewHolder, int position) {
        final int tracksSize = 2, size = 100;
        ArrayList<String> urlList = new ArrayList<>();
        urlList.add("production-df0ec56d-0fbb-bc2c-11e7-354ff3af9c4e/bbc0fd39e730dbd5f7685fa5b29f1412f17e4e82fa73e51a44f6ac9b9133efde/eo6hEiGS_cover.jpg");
        urlList.add("production-df0ec56d-0fbb-bc2c-11e7-354ff3af9c4e/98f471fb73391eb34b9eb7ca31a8e04f87991b4e97265bd48d457c0cc0ed2cac/kfyKJhpo_cover.jpg");
        urlList.add("production-df0ec56d-0fbb-bc2c-11e7-354ff3af9c4e/0157ef0c70cd87bf3194a92c74070df14460b37e4685ec9a59bbf6c0b220d5f1/baw9nI6M_cover.jpg");
        //display playlist cover container only if bundle has atleast 4 tracks
        if (tracksSize < 4) {
            recommendedViewHolder.PlaylistLayout.setVisibility(View.GONE);
            for (int i = 0; i < size; i++) {
                url = urlList.get(i % 3);
                //load simple cover image from url
                Glide.with(recommendedViewHolder.itemView.getContext())
                        .load("http://media.example/covers/" + (url))
                        .placeholder(R.drawable.bg_cover)
                        .error(R.drawable.bg_cover)
                        .centerCrop()
                        .crossFade()
                        .into(recommendedViewHolder.albumCoverImg);
            }
        } else {
            recommendedViewHolder.PlaylistLayout.setVisibility(View.VISIBLE);
            Glide.with(recommendedViewHolder.itemView.getContext())
                    .load("http://media.example/covers/" + (recommendedList.get(position).getCoverImgUrl()))
                    .placeholder(R.drawable.bg_cover)
                    .error(R.drawable.bg_cover)
                    .centerCrop()
                    .crossFade()
                    .into(recommendedViewHolder.PlaylistImg1);

            Glide.with(recommendedViewHolder.itemView.getContext())
                    .load("http://media.example/covers/" + (recommendedList.get(position).getCoverImgUrl()))
                    .placeholder(R.drawable.bg_cover)
                    .error(R.drawable.bg_cover)
                    .centerCrop()
                    .crossFade()
                    .into(recommendedViewHolder.PlaylistImg2);

            Glide.with(recommendedViewHolder.itemView.getContext())
                    .load("http://media.example/covers/" + (recommendedList.get(position).getCoverImgUrl()))
                    .placeholder(R.drawable.bg_cover)
                    .error(R.drawable.bg_cover)
                    .centerCrop()
                    .crossFade()
                    .into(recommendedViewHolder.PlaylistImg3);

            Glide.with(recommendedViewHolder.itemView.getContext())
                    .load("http://media.example/covers/" + (recommendedList.get(position).getCoverImgUrl()))
                    .placeholder(R.drawable.bg_cover)
                    .error(R.drawable.bg_cover)
                    .centerCrop()
                    .crossFade()
                    .into(recommendedViewHolder.PlaylistImg4);
        }
    }

    /*
        Method to update Recommended list and notifyDataSetChanged
     */

    public void updateRecommended(List<Bundles> bundleList, List<RecommendedRecent> recentList) {
        // Replaces both lists and rebinds every row, since their sizes decide where the play-again
        // and recent rows sit and how every later row is offset.
        recommendedList = bundleList;
        recentlyPlayed = recentList;
        notifyDataSetChanged();
    }

    /****************
     * RecommendedViewHolder Class
     * Display Bundle items details like name , cover image , Back-ground image ,
     * Description , tags and plays
     *******************/

    public class RecommendedViewHolder extends RecyclerView.ViewHolder {

        private TextView albumNameTxt;
        private TextView artistNameTxt;
        private TextView playsTxt;
        private TextView descriptionTxt;
        private ImageView albumCoverImg;
        private ImageView backgroundImg;
        /**
         * Four-image playlist grid held inside PlaylistLayout, which the bind path keeps hidden
         * through setNormalCoverImage.
         */
        private ImageView PlaylistImg1;
        private ImageView PlaylistImg2;
        private ImageView PlaylistImg3;
        private ImageView PlaylistImg4;
        private LinearLayout PlaylistLayout;
        private TagPicker picker;


        /**
         * Child views are looked up once per holder and reused across binds; the tag picker is
         * fixed to a single centred row with selection disabled.
         */
        public RecommendedViewHolder(View itemView) {
            super(itemView);
            albumNameTxt = (TextView) itemView.findViewById(R.id.RECOMMENDED_albumTitleTxt);
            artistNameTxt = (TextView) itemView.findViewById(R.id.RECOMMENDED_artistNameTxt);
            playsTxt = (TextView) itemView.findViewById(R.id.RECOMMENDED_trackPlaysTxt);
            descriptionTxt = (TextView) itemView.findViewById(R.id.RECOMMENDED_descriptionTxt);
            albumCoverImg = (ImageView) itemView.findViewById(R.id.RECOMMENDED_albumCoverImg);
            backgroundImg = (ImageView) itemView.findViewById(R.id.RECOMMENDED_backGroundImg);
            PlaylistImg1 = (ImageView) itemView.findViewById(R.id.RECOMMENDED_playlistImg1);
            PlaylistImg2 = (ImageView) itemView.findViewById(R.id.RECOMMENDED_playlistImg2);
            PlaylistImg3 = (ImageView) itemView.findViewById(R.id.RECOMMENDED_playlistImg3);
            PlaylistImg4 = (ImageView) itemView.findViewById(R.id.RECOMMENDED_playlistImg4);
            PlaylistLayout = (LinearLayout) itemView.findViewById(R.id.RECOMMENDED_playlistLin);
            picker = (TagPicker) itemView.findViewById(R.id.RECOMMENDED_tagsLayout);
            picker.setRowGravity(Gravity.CENTER);
            picker.setSingleLine(true);
            picker.setSelectionEnabled(false);
        }
    }


    /**
     * Holds no child views; the play-again layout is used as a whole, and its click is attached in
     * onBindViewHolder.
     */
    public class PlayAgainHolder extends RecyclerView.ViewHolder {
        public PlayAgainHolder(View itemView) {
            super(itemView);
        }

    }

    /****************
     * RecentViewHolder Class
     * Display Recent played items details like name , Author name , cover image , plays
     * and tags
     *******************/

    public class RecentViewHolder extends RecyclerView.ViewHolder {
        private TextView albumNameTxt;
        private TextView artistNameTxt;
        private ImageView albumCoverImg;
        private TagPicker picker;
        private TextView playsTxt;

        /**
         * Same picker setup as the recommended row, except that tags align to the start.
         */
        public RecentViewHolder(View itemView) {
            super(itemView);
            albumNameTxt = (TextView) itemView.findViewById(R.id.RECENT_titleTxt);
            artistNameTxt = (TextView) itemView.findViewById(R.id.RECENT_authorNameTxt);
            playsTxt = (TextView) itemView.findViewById(R.id.RECENT_playsTxt);
            albumCoverImg = (ImageView) itemView.findViewById(R.id.RECENT_coverImg);
            picker = (TagPicker) itemView.findViewById(R.id.RECENT_tags_layout);
            picker.setRowGravity(Gravity.START);
            picker.setSingleLine(true);
            picker.setSelectionEnabled(false);
        }
    }

    /**
     * Bounds check used before reading recentlyPlayed by index: true only for 0 <= index < size,
     * so an empty list yields false for every index.
     */
    public boolean indexExists(final List list, final int index) {
        return index >= 0 && index < list.size();
    }


}
