/*
 * Lists an artist's bundles in a RecyclerView beneath a shuffle-play header that always occupies
 * position 0. getItemViewType gives position 0 the header type and every other position the
 * bundle-row type, onCreateViewHolder inflates the matching layout, and onBindViewHolder fills it,
 * reading bundle p - 1 for adapter position p. Taps go to the ArtistProfileListener: a bundle row
 * sends that bundle's hash to playBundle, while the header records a tracking event and then calls
 * shufflePlay. updateArtist swaps in a new list and artist name and rebinds every row.
 */
package com.brinodex.bundle.ui.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinodex.bundle.R;
import com.brinodex.bundle.ui.models.response.ArtistResponse.ArtistDetailResponse;
import com.brinodex.bundle.utils.Utils;
import com.bumptech.glide.Glide;

import java.util.List;

public class ArtistProfileAdapter extends RecyclerView.Adapter {

    public static final String TAG = ArtistProfileAdapter.class.getSimpleName();

    /**
     * Callbacks raised on taps; playBundle receives the hash of the tapped bundle, shufflePlay
     * takes no argument.
     */
    public interface ArtistProfileListener {
        void playBundle(String hashId);
        void shufflePlay();
    }

    private ArtistProfileListener listener;
    /**
     * Bundle i is shown at adapter position i + 1; the list passed in is stored as given and
     * replaced by updateArtist.
     */
    private List<ArtistDetailResponse> artistBundles;
    /**
     * Used only in the header's "bundles by" line.
     */
    private String artistname;
    /**
     * These are the values getItemViewType returns.
     */
    private final int SHUFFLE_PLAY_LAYOUT = 0;
    /**
     * Returned for every position from 1 upward.
     */
    private final int ARTIST_LAYOUT = 1;

    public ArtistProfileAdapter(ArtistProfileListener listener, List<ArtistDetailResponse> bundleList, String name) {
        this.listener = listener;
        this.artistBundles = bundleList;
        this.artistname = name;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // Every view type other than SHUFFLE_PLAY_LAYOUT gets a bundle row.
        if (viewType == SHUFFLE_PLAY_LAYOUT) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_artist_profile_shuffle_play, parent, false);
            holder = new ShufflePlayViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_artist, parent, false);
            holder = new ItemViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if(holder instanceof ItemViewHolder) {
            // Item rows are offset by one because position 0 is the shuffle-play header.
            final ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
            // Example: position 3 shows the title of artistBundles.get(2).
            itemViewHolder.albumNameTxt.setText(this.artistBundles.get(position - 1).getTitle());
            // The cover address is a fixed base path plus the bundle's background value; bg_cover
            // shows while loading and if the load fails.
            Glide.with(itemViewHolder.itemView.getContext())
                    .load("http://s3.amazonaws.com/content-bundles/"+artistBundles.get(position-1).getBackground())
                    .placeholder(R.drawable.bg_cover)
                    .error(R.drawable.bg_cover)
                    .centerCrop()
                    .crossFade()
                    .into(itemViewHolder.coverImg);
            // The listener is set again on every bind, so a recycled row plays the bundle it was
            // most recently bound to.
            itemViewHolder.rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.playBundle(artistBundles.get(position-1).getHash());
                }
            });
        } else {
            final ShufflePlayViewHolder playViewHolder = (ShufflePlayViewHolder) holder;

            // The header's text and shuffle button appear only when there is at least one bundle;
            // a null or empty list hides both.
            if(artistBundles != null && artistBundles.size() > 0) {
                playViewHolder.bundleByTxt.setVisibility(View.VISIBLE);
                playViewHolder.shufflePlayLayout.setVisibility(View.VISIBLE);
                // Localized "bundles by" string, a space, then the artist name.
                playViewHolder.bundleByTxt.setText(Utils.getString(R.string.ARTIST_bundles_by) + " " + artistname);

                playViewHolder.shufflePlayLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The tracking event is sent before the listener is told to shuffle.
                        Utils.sendTrackingDetail(Utils.getString(R.string.GA_screen_artist_profile), Utils.getString(R.string.GA_action_shuffle_play));
                        listener.shufflePlay();
                    }
                });

            } else {
                playViewHolder.bundleByTxt.setVisibility(View.GONE);
                playViewHolder.shufflePlayLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Uses the same rule as getItemViewType: only position 0 is the header.
     */
    public boolean isHeader(int position) {
        return position == 0;
    }

    /**
     * Both fields are replaced together and notifyDataSetChanged rebinds all rows, so the header's
     * visibility and name follow the new list.
     */
    public void updateArtist(List<ArtistDetailResponse> bundleList, String name) {
        this.artistBundles = bundleList;
        this.artistname = name;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return SHUFFLE_PLAY_LAYOUT;
        }
        return ARTIST_LAYOUT;
    }

    @Override
    public int getItemCount() {
        // One header plus one row per bundle; with 4 bundles there are 5 positions, 0 for the
        // header and 1 to 4 for bundles 0 to 3.
        return artistBundles.size() + 1;
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {

        private TextView albumNameTxt;
        private ImageView coverImg;
        private LinearLayout rootLayout;

        /**
         * Views are looked up once here, when the holder is created, and reused on every bind.
         */
        public ItemViewHolder(View view) {
            super(view);
            albumNameTxt = (TextView) itemView.findViewById(R.id.ARTIST_nameTxt);
            coverImg = (ImageView) itemView.findViewById(R.id.ARTIST_backgroundImg);
            rootLayout = (LinearLayout) itemView.findViewById(R.id.ARTIST_rootLin);
        }
    }

    public class ShufflePlayViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout shufflePlayLayout;
        private TextView bundleByTxt;

        /**
         * Finds the shuffle button and the "bundles by" text in the header layout.
         */
        public ShufflePlayViewHolder(View itemView) {
            super(itemView);
            shufflePlayLayout = (LinearLayout) itemView.findViewById(R.id.SHUFFLE_PLAY_lin);
            bundleByTxt = (TextView) itemView.findViewById(R.id.ARTIST_bundleByTxt);
        }
    }
}
