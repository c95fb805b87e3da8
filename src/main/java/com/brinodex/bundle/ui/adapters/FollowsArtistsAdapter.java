/*
 * Shows a list of Artists records as rows with a name, tags, a follow or following label and an
 * avatar, and passes row and label clicks to a FollowedArtistsListener. onBindViewHolder fills
 * each reused holder and stores the row position, plus each label's partner label, as view tags.
 * The click listeners, set once in ItemViewHolder, read those tags back to find the artist and
 * hand both labels to the listener. The avatar is a circle-cropped photo when a photo name exists,
 * otherwise the name's first letter, otherwise a placeholder image. updateItems swaps the whole
 * list and redraws every row.
 */
package com.brinodex.bundle.ui.adapters;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinodex.bundle.R;
import com.brinodex.bundle.ui.db.Artists;
import com.brinodex.bundle.utils.CircleTransform;
import com.brinodex.bundle.utils.Logger;
import com.brinodex.bundle.utils.UIUtils;
import com.brinodex.bundle.utils.Utils;
import com.squareup.picasso.Picasso;

import java.util.List;

public class FollowsArtistsAdapter extends RecyclerView.Adapter {
    private final FollowedArtistsListener listener;
    private List<Artists> items;

    public static final int TYPE_HEADER = 0;
    public static final int TYPE_ITEM = 1;

    /**
     * Keeps the caller's list itself, not a copy, so later changes to that list show once the
     * adapter is notified.
     */
    public FollowsArtistsAdapter(List<Artists> recommendedArtists, FollowedArtistsListener listener) {
        items = recommendedArtists;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // getItemViewType is not overridden here, so every row gets this one layout and holder
        // whatever viewType says.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_follow_artist_item, parent, false);
        return new ItemViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ItemViewHolder) {
            ItemViewHolder vh = (ItemViewHolder) holder;
            vh.userNameTxt.setText(items.get(position).getName());
            if (items.get(position).getTags() != null) {
                vh.tagsTxt.setText(items.get(position).getTags());
            } else {
                vh.tagsTxt.setText("");
            }

            // A null followed flag counts as not followed, so the follow label shows and the
            // following label hides.
            if (items.get(position).getIsFollowed() != null && items.get(position).getIsFollowed()) {
                vh.followTxt.setVisibility(View.GONE);
                vh.followingTxt.setVisibility(View.VISIBLE);
            } else {
                vh.followTxt.setVisibility(View.VISIBLE);
                vh.followingTxt.setVisibility(View.GONE);
            }

            // Holders are reused for other rows, so these tags are rewritten on every bind. The
            // click listeners read the position from the plain tag and the partner label from the
            // keyed tag.
            vh.followTxt.setTag(position);
            vh.followTxt.setTag(R.id.PRF_FOLL_followingTxt, vh.followingTxt);
            vh.followingTxt.setTag(position);
            vh.followingTxt.setTag(R.id.PRF_FOLL_followTxt, vh.followTxt);
            vh.rootRel.setTag(position);

            // With no photo, the avatar shows the first letter of the artist's name instead of an
            // image. If the name is empty too, the avatar shows the placeholder image instead.
            if (TextUtils.isEmpty(items.get(position).getPhoto())) {
                String artistName = items.get(position).getName();
                if (TextUtils.isEmpty(artistName) || artistName.length() <= 0) {
                    // Cancelling first stops a Picasso load still pending from this holder's
                    // previous row from replacing the placeholder later.
                    Picasso.with(vh.itemView.getContext()).cancelRequest(vh.userImg);
                    vh.userImg.setImageResource(R.drawable.ic_artist_placeholder);
                    vh.userTxt.setVisibility(View.GONE);
                    vh.userImg.setVisibility(View.VISIBLE);
                    // Returning here is the last step of this branch, since every other view of
                    // the row was already set above.
                    return;
                }
                // Concatenating with an empty string turns the char into a one-letter string; for
                // example, the name "Orbit" shows "O".
                vh.userTxt.setText("" + artistName.charAt(0));
                vh.userTxt.setVisibility(View.VISIBLE);
                vh.userImg.setVisibility(View.GONE);
            } else {
                // The photo name is appended to a fixed base address. The image is cropped to a
                // circle and resized to 50 dp on each side, and the placeholder shows while
                // loading and on error.
                Picasso.with(vh.itemView.getContext()).load("http://media.example/files/" + items.get(position).getPhoto()).transform(new CircleTransform())
                        .placeholder(R.drawable.ic_artist_placeholder).resize(UIUtils.tagDpToPx(vh.itemView.getContext(), 50), UIUtils.tagDpToPx(vh.itemView.getContext(), 50))
                        .error(R.drawable.ic_artist_placeholder).centerInside()
                        .into(vh.userImg);
                vh.userTxt.setVisibility(View.GONE);
                vh.userImg.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Replaces the list reference and rebinds all rows, so positions stored in tags are refreshed
     * too.
     */
    public void updateItems(List<Artists> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /* Interfaces */
    public interface FollowedArtistsListener {
        void onSuggestedArtistFollowClick(String artistId, TextView followTxt, TextView followingTxt, int position);

        void onSuggestedArtistUnFollowClick(String artistId, TextView followTxt, TextView followingTxt, int position);

        void onFollowsArtistFollowClick(String artistId, TextView followTxt, TextView followingTxt, int position);

        void onFollowsArtistUnFollowClick(String artistId, TextView followTxt, TextView followingTxt, int position);

        void onFollowingArtistLayoutClick(String artistId);
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {

        private ImageView userImg;
        private TextView userTxt;
        private TextView userNameTxt;
        private TextView tagsTxt;
        private TextView followTxt;
        private TextView followingTxt;
        private RelativeLayout rootRel;

        public ItemViewHolder(View itemView) {
            super(itemView);
            userImg = (ImageView) itemView.findViewById(R.id.PRF_FOLL_userImg);
            userTxt = (TextView) itemView.findViewById(R.id.PRF_FOLL_userTxt);
            userNameTxt = (TextView) itemView.findViewById(R.id.PRF_FOLL_userNameTxt);
            tagsTxt = (TextView) itemView.findViewById(R.id.PRF_FOLL_tagsTxt);
            followTxt = (TextView) itemView.findViewById(R.id.PRF_FOLL_followTxt);
            followingTxt = (TextView) itemView.findViewById(R.id.PRF_FOLL_followingTxt);
            rootRel = (RelativeLayout) itemView.findViewById(R.id.PRF_FOLL_rootRel);

            followTxt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Utils.sendTrackingDetail(Utils.getString(R.string.GA_screen_profile_following), Utils.getString(R.string.GA_action_artist_follow));
                    // The position comes from the tag set at bind time. The size check skips the
                    // callback if the list has since been swapped for a shorter one.
                    int position = (int) v.getTag();
                    if (items != null && position < items.size()) {
                        String artistId = items.get(position).getArtistId();
                        TextView followTxt = (TextView) v;
                        TextView followingTxt = (TextView) v.getTag(R.id.PRF_FOLL_followingTxt);
                        // Artists with an empty id get no callback.
                        if (!TextUtils.isEmpty(artistId)) {
                            listener.onFollowsArtistFollowClick(artistId, followTxt, followingTxt, position);
                        }
                    }
                }
            });
            followingTxt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Logger.d(FollowedArtistsListener.class.getSimpleName(), "items.size() : " + items.size());
                    Utils.sendTrackingDetail(Utils.getString(R.string.GA_screen_profile_following), Utils.getString(R.string.GA_action_artist_following));
                    // Uses the same position and size check as the follow label, but hands this
                    // label and its partner to the listener in the reverse roles.
                    int position = (int) v.getTag();
                    if (items != null && position < items.size()) {
                        String artistId = items.get(position).getArtistId();
                        TextView followingTxt = (TextView) v;
                        TextView followTxt = (TextView) v.getTag(R.id.PRF_FOLL_followTxt);
                        if (!TextUtils.isEmpty(artistId)) {
                            listener.onFollowsArtistUnFollowClick(artistId, followTxt, followingTxt, position);
                        }
                    }
                }
            });

            rootRel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Reads the position stored at bind time and passes only the artist id to the
                    // listener.
                    int position = (int) v.getTag();

                    String artistId = items.get(position).getArtistId();
                    listener.onFollowingArtistLayoutClick(artistId);
                }
            });
        }
    }


}
