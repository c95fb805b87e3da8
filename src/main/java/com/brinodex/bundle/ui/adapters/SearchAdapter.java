/*
 * Shows search results in a RecyclerView, optionally led by one shuffle-play row that shifts every
 * result down by one position. The isShufflePlay flag drives getItemCount, getItemViewType and the
 * position-to-index conversion in onBindViewHolder together, and updateShufflePlay and
 * updateSearchList each change the layout with a full rebind. Each result row gets title, author,
 * a Picasso-loaded cover and tag chips, and plays a one-time scale-in animation tracked through
 * animatedSearchResponses. Row, tag and shuffle clicks go to the SearchFragment given to the
 * constructor, which serves as both the SearchAdapterListener and the tag OnItemClickListener.
 */
package com.brinodex.bundle.ui.adapters;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinodex.bundle.R;
import com.brinodex.bundle.ui.fragments.SearchFragment;
import com.brinodex.bundle.ui.listeners.OnItemClickListener;
import com.brinodex.bundle.ui.models.TagItem;
import com.brinodex.bundle.ui.models.response.Search.SearchResponse;
import com.brinodex.bundle.utils.TagPicker;
import com.brinodex.bundle.utils.Utils;
import com.squareup.picasso.Picasso;

import java.util.HashSet;
import java.util.List;

/*
 *
 *  SearchAdapter to display Bundle details like title , Author name , Cover Image and Tags.
 *
 */
public class SearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final String TAG = SearchAdapter.class.getSimpleName();
    private final int SHUFFLE_PLAY_LAYOUT = 0;
    private final int SEARCH_LAYOUT = 1;
    /**
     * Responses that have already run the entrance animation, so a row re-bound after scrolling
     * back shows without animating again. Membership uses SearchResponse equality, and
     * updateSearchList does not clear the set.
     */
    public HashSet<SearchResponse> animatedSearchResponses = new HashSet<>();
    private List<SearchResponse> searchResponseList;
    private final SearchAdapterListener listener;
    /**
     * When true, row 0 is the shuffle-play button and result i sits at row i + 1.
     */
    private boolean isShufflePlay;
    private final OnItemClickListener tagPickerListener;

    /**
     * The fragment is assigned to both listener fields, so it has to implement
     * SearchAdapterListener and OnItemClickListener for this to compile.
     */
    public SearchAdapter(List<SearchResponse> list, SearchFragment searchFragment, boolean isShuffleplay) {
        searchResponseList = list;
        listener = searchFragment;
        isShufflePlay = isShuffleplay;
        tagPickerListener = searchFragment;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == SHUFFLE_PLAY_LAYOUT) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_shuffle_play, parent, false);
            holder = new ShufflePlayViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_search_list, parent, false);
            holder = new ViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        if (holder instanceof ViewHolder) {
            // Undoes the one-row shift of the shuffle-play header: with shuffle on, row 3 binds
            // result 2.
            final int listPosition = (isShufflePlay) ? position - 1 : position;
            final SearchResponse searchResponse = searchResponseList.get(listPosition);
            final ViewHolder searchViewHolder = (ViewHolder) holder;
            // The response is marked before animating, so the set size already includes this row
            // when animateItemView computes its delay.
            if (!animatedSearchResponses.contains(searchResponseList.get(listPosition))) {
                animatedSearchResponses.add(searchResponseList.get(listPosition));
                animateItemView(holder.itemView, listPosition);
            }

            searchViewHolder.titleTxt.setText(searchResponse.getTitle());
            searchViewHolder.authorNameTxt.setText(searchResponse.getAuthor());
            // The hash stored as the tag is what the click handler reads back to open the player.
            holder.itemView.setTag(searchResponse.getHash());
            searchViewHolder.playlistTxt.setVisibility(View.GONE);
            searchViewHolder.playlistTxt.setText(searchResponse.getDescription());

            //load cover image from url

            String coverImgUrl = "http://media.example/covers/" + searchResponse.getCover();
            // fit() waits until the ImageView has a size, which centerCrop needs; bg_cover shows
            // while loading and on error.
            Picasso.with(holder.itemView.getContext()).load(coverImgUrl)
                    .fit()
                    .centerCrop()
                    .placeholder(R.drawable.bg_cover)
                    .error(R.drawable.bg_cover)
                    .into(searchViewHolder.coverImg);

            // adding tags using TagPicker helper class.
            final List<TagItem> items = searchResponse.getTagList();

            //show tags view only if it is not empty
            searchViewHolder.picker.setVisibility((!items.isEmpty()) ? View.VISIBLE : View.GONE);
            searchViewHolder.picker.setItems(items);
            searchViewHolder.picker.drawItemView(false);
            // A tag tap reaches the fragment's OnItemClickListener first and then
            // searchSelectedTag with the tag text.
            searchViewHolder.picker.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onClick(TagItem item, int position, View itemLayout) {
                    Bundle argsBundle = new Bundle();
                    tagPickerListener.onClick(item, position, itemLayout);
                    argsBundle.putString(Utils.getString(R.string.KEY_tag_text), item.text);
                    listener.searchSelectedTag(item.text);
                }
            });

            // Re-set on each bind because holders are recycled; it opens the player with the hash
            // taken from the clicked view's tag.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle argBundle = new Bundle();
                    argBundle.putString(Utils.getString(R.string.KEY_bundle_id), searchResponse.getHash());
                    String selectedHashId = (String) v.getTag();
                    listener.openPlayerWithHashId(selectedHashId);
                }
            });
        } else {
            // The only other view type is the shuffle header, so this cast holds; its tap logs a
            // tracking event before opening the bundle detail screen.
            ShufflePlayViewHolder playViewHolder = (ShufflePlayViewHolder) holder;
            playViewHolder.shufflePlayLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Utils.sendTrackingDetail(Utils.getString(R.string.GA_screen_search), Utils.getString(R.string.GA_action_shuffle_play));
                    listener.launchBundleDetailSceen();
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Example: 8 results give 9 rows with shuffle on and 8 with it off.
        return (isShufflePlay) ? (searchResponseList.size() + 1) : searchResponseList.size();
    }

    /**
     * Replaces the list reference and rebinds all rows; responses equal to ones already in
     * animatedSearchResponses skip the entrance animation.
     */
    public void updateSearchList(List<SearchResponse> list) {
        searchResponseList = list;
        notifyDataSetChanged();
    }

    /*
      Get view Type & set layout accordingly whether that the shuffle play item or item.
    */

    @Override
    public int getItemViewType(int position) {
        return (isShufflePlay && position == 0) ? SHUFFLE_PLAY_LAYOUT : SEARCH_LAYOUT;
    }


    /****************
     ****** SearchAdapterListener interface to have events with SearchFragment.java
     *******************/

    public interface SearchAdapterListener {
        //launch Bundle detail screen
        void launchBundleDetailSceen();

        // launch Player and play bundle from HashId passes
        void openPlayerWithHashId(String hashId);

        // search selected tag.
        void searchSelectedTag(String selectedTag);
    }

    /*
        update ShufflePlay status using notifyDataSetChanged.
     */

    public void updateShufflePlay(boolean isShufflePlay) {
        // Flipping the flag adds or removes row 0 and shifts every result index by one, hence the
        // full rebind.
        this.isShufflePlay = isShufflePlay;
        notifyDataSetChanged();
    }

    /****************
     * ViewHolder Class
     * Display Bundle items details like title , author name , cover image ,
     * Description and tags.
     *******************/

    public class ViewHolder extends RecyclerView.ViewHolder {


        private final TextView titleTxt;
        private final TextView authorNameTxt;
        private final TextView playlistTxt;
        private final ImageView coverImg;
        final TagPicker picker;
        private RelativeLayout rootRelative;

        /**
         * Views are looked up once per holder; tags are laid out on a single start-aligned row
         * with selection disabled.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            titleTxt = (TextView) itemView.findViewById(R.id.SEARCH_titleTxt);
            authorNameTxt = (TextView) itemView.findViewById(R.id.SEARCH_authorNameTxt);
            playlistTxt = (TextView) itemView.findViewById(R.id.SEARCH_playlist_txt);
            coverImg = (ImageView) itemView.findViewById(R.id.SEARCH_coverImg);
            picker = (TagPicker) itemView.findViewById(R.id.SEARCH_tags_layout);
            rootRelative = (RelativeLayout) itemView.findViewById(R.id.SEARCH_rootRelative);
            picker.setRowGravity(Gravity.START);
            picker.setSingleLine(true);
            picker.setSelectionEnabled(false);
        }
    }

    /*****************
     * ShufflePlayViewHolder
     * used to display shuffle play button on the top of search list.
     ****************/

    public class ShufflePlayViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout shufflePlayLayout;

        /**
         * Only the shuffle container is bound, and the click listener goes on it rather than on
         * the whole item view.
         */
        public ShufflePlayViewHolder(View itemView) {
            super(itemView);
            shufflePlayLayout = (LinearLayout) itemView.findViewById(R.id.SHUFFLE_PLAY_lin);
        }
    }

    /**
     * Delay is 600 ms plus 30 ms for each step the result index exceeds the animated count,
     * floored at 30 ms. Binding in order during a first load gives index n with set size n + 1, so
     * each row waits 570 ms. Index 2 bound with the set at 25 gives 600 - 690 = -90, which is
     * clamped to 30.
     */
    private void animateItemView(final View view, int position) {
        long delay = 600 + ((position - animatedSearchResponses.size()) * 30);
        if (delay < 30) delay = 30;

        // Starts collapsed to zero scale and grows to full size over 200 ms; setListener(null)
        // drops any listener left on this view's animator by an earlier animation.
        view.setScaleY(0);
        view.setScaleX(0);
        view.animate().scaleY(1).scaleX(1).setDuration(200).setInterpolator(new DecelerateInterpolator())
                .setListener(null).setStartDelay(delay)
                .start();
    }

}
