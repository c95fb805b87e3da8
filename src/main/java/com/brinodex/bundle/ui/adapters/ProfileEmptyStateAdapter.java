/*
 * Shows a header at adapter position 0 with two message strings and a placeholder image, followed
 * by one row per SearchResponse with author, title, background image and the author's initial.
 * Every row position p reads list index p - 1, so the header shifts the list by one. A row click
 * calls playBundle with the item's hash, throttled by a single timestamp that all rows share.
 * updateRecommendedList swaps the list and redraws.
 */
package com.brinodex.bundle.ui.adapters;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinodex.bundle.R;
import com.brinodex.bundle.ui.models.response.Search.SearchResponse;
import com.brinodex.bundle.utils.Utils;
import com.squareup.picasso.Picasso;

import java.util.List;

public class ProfileEmptyStateAdapter extends RecyclerView.Adapter {
    public static final int TYPE_HEADER = 0;
    public static final int TYPE_ITEM = 1;
    /**
     * Minimum gap in milliseconds between two accepted row clicks.
     */
    private static final long CLICK_TIME_INTERVAL = 10000; // 10 seconds
    private List<SearchResponse> recommendedList;
    /**
     * These three hold resource ids, which become text and a drawable only when the header binds.
     */
    private int emptyMsgOne;
    private int emptyMsgTwo;
    private int placeHolderImg;
    private ProfileEmptyStateListener listener;

    /**
     * No click has been accepted yet when the adapter is built, so the first click is not ignored.
     */
    private long mLastClickTime = 0;

    public ProfileEmptyStateAdapter(List<SearchResponse> searchResponseList, int emptyMsgOne, int emptyMsgTwo, int placeHolderImg, ProfileEmptyStateListener listener) {
        this.emptyMsgOne = emptyMsgOne;
        this.emptyMsgTwo = emptyMsgTwo;
        this.placeHolderImg = placeHolderImg;
        recommendedList = searchResponseList;
        this.listener = listener;
    }

    public interface ProfileEmptyStateListener {
        void playBundle(String hash);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        // Only position 0 reports TYPE_HEADER through getItemViewType, so every other position
        // inflates the row layout.
        if (viewType == TYPE_HEADER) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_profile_empty_state, parent, false);
            viewHolder = new HeaderViewHolder(itemView);
        } else {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_profile_bundle_options, parent, false);
            viewHolder = new ItemViewHolder(itemView);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof HeaderViewHolder) {
            ((HeaderViewHolder) holder).emptyMsgOne.setText(Utils.getString(emptyMsgOne));
            ((HeaderViewHolder) holder).emptyMsgTwo.setText(Utils.getString(emptyMsgTwo));
            ((HeaderViewHolder) holder).placeHolderImg.setBackgroundResource(placeHolderImg);
        } else if (holder instanceof ItemViewHolder) {

            ((ItemViewHolder) holder).profileTxt.setText(recommendedList.get(position - 1).getAuthor());
            ((ItemViewHolder) holder).title.setText(recommendedList.get(position - 1).getTitle());

            String coverImgUrl = "http://media.example/files/" + recommendedList.get(position - 1).getCover();
            // The background image, not the cover, fills albumImg. fit and centerCrop scale it to
            // the view, and bg_cover shows while loading and on error.
            final String bgImageUrl = "http://media.example/files/" + recommendedList.get(position - 1).getBackground();
            Picasso.with(holder.itemView.getContext()).load(bgImageUrl).fit()
                    .centerCrop()
                    .placeholder(R.drawable.bg_cover)
                    .error(R.drawable.bg_cover)
                    .into(((ItemViewHolder) holder).albumImg);

            // With no author, initialTxt is cleared.
            if (!TextUtils.isEmpty(recommendedList.get(position - 1).getAuthor()))
                ((ItemViewHolder) holder).initialTxt.setText("" + recommendedList.get(position - 1).getAuthor().charAt(0));
            else
                ((ItemViewHolder) holder).initialTxt.setText("");

            // The listener is set again on each bind so it captures this row's position, and index
            // position - 1 again skips the header.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Clicks closer than CLICK_TIME_INTERVAL to the last accepted click are
                    // dropped without moving the timestamp. For example, after a click accepted at
                    // 1000 ms, a click at 6000 ms gives 5000 and is ignored, and one at 11000 ms
                    // gives exactly 10000 and plays.
                    long currentClickTime = System.currentTimeMillis();
                    long elapsedTime = currentClickTime - mLastClickTime;
                    if (elapsedTime >= CLICK_TIME_INTERVAL) {
                        mLastClickTime = currentClickTime;
                        // mLastClickTime belongs to the adapter, so accepting a click here also
                        // blocks clicks on other rows for the interval.
                        listener.playBundle(recommendedList.get(position - 1).getHash());
                    }
                }
            });
        }
    }

    @Override
    public int getItemViewType(int position) {
        return isHeader(position) ? TYPE_HEADER : TYPE_ITEM;
    }

    public boolean isHeader(int position) {
        return position == 0;
    }

    @Override
    public int getItemCount() {
        // A null list shows nothing, not even the header. An empty list shows the header alone,
        // and three results give four items.
        return (recommendedList == null) ? 0 : recommendedList.size() + 1;
    }

    /* HeaderViewHolder */
    private class HeaderViewHolder extends RecyclerView.ViewHolder {
        private TextView emptyMsgOne;
        private TextView emptyMsgTwo;
        private ImageView placeHolderImg;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            emptyMsgOne = (TextView) itemView.findViewById(R.id.LAYOUT_PRF_emptyMsgTxt1);
            emptyMsgTwo = (TextView) itemView.findViewById(R.id.LAYOUT_PRF_emptyMsgTxt2);
            placeHolderImg = (ImageView) itemView.findViewById(R.id.LAYOUT_PRF_placeholderImg);
        }
    }


    /* ItemViewHolder */
    public class ItemViewHolder extends RecyclerView.ViewHolder {
        private TextView profileTxt;
        private TextView title;
        private TextView initialTxt;
        private ImageView albumImg;


        public ItemViewHolder(View view) {
            super(view);
            profileTxt = (TextView) view.findViewById(R.id.PRF_FAV_txt_profile);
            title = (TextView) view.findViewById(R.id.PRF_FAV_bundleTxt);
            albumImg = (ImageView) view.findViewById(R.id.PRF_FOLL_img_foll);
            initialTxt = (TextView) view.findViewById(R.id.PRF_FAV_layout_img_fav);
        }
    }

    /* update list */
    public void updateRecommendedList(List<SearchResponse> recommendedList) {
        // Replaces the list reference and rebinds every item, the header included.
        this.recommendedList = recommendedList;
        notifyDataSetChanged();
    }
}
