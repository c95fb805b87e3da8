/*
 * Shows an artist's name, follower count and round photo at the top of a video-detail list, and
 * routes follow, unfollow and profile taps to the player fragment or the activity. The constructor
 * finds the views and wires the listeners once. bindData later stores the VideoArtistHeaderInfo
 * those listeners read and puts tags on the follow and following labels, so the handlers depend on
 * at least one bind having run. Each tap handler takes its views from those tags and passes them
 * to PlayerFragment. The followed flag decides which one of the two labels is visible.
 */
package com.brinodex.bundle.ui.viewholders.video_detail_view_holders;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinodex.bundle.R;
import com.brinodex.bundle.global.AppConstants;
import com.brinodex.bundle.interfaces.IDataModel;
import com.brinodex.bundle.ui.activities.BaseActivity;
import com.brinodex.bundle.ui.fragments.PlayerFragment;
import com.brinodex.bundle.ui.models.VideoArtistHeaderInfo;
import com.brinodex.bundle.utils.CircleTransform;
import com.brinodex.bundle.utils.PrefsHelper;
import com.brinodex.bundle.utils.Utils;
import com.squareup.picasso.Picasso;

public class ArtistHeaderViewHolder extends BaseVideoDetailViewHolder {

    private TextView artistName;
    private ImageView artistImage;
    private TextView followText;
    private TextView followingTxt;
    private TextView artistFollowCount;

    /**
     * Set by bindData and read by all three click listeners at tap time; it stays null until the
     * first bind.
     */
    private VideoArtistHeaderInfo artistHeaderInfo;
    private int followCount;
    private LinearLayout artistDetailLayout;
    private View line;

    /**
     * Listeners are created once per holder and read the artist info and tags when tapped, so they
     * always act on whatever bindData last stored.
     */
    public ArtistHeaderViewHolder(View itemView, final BaseActivity baseActivity, final PlayerFragment playerFragment) {
        super(itemView);

        artistName = (TextView) itemView.findViewById(R.id.BUNDLE_artistNameTxt);
        artistFollowCount = (TextView) itemView.findViewById(R.id.BUNDLE_followCount);
        followText = (TextView) itemView.findViewById(R.id.BUNDLE_followTxt);
        followingTxt = (TextView) itemView.findViewById(R.id.BUNDLE_followingTxt);
        artistImage = (ImageView) itemView.findViewById(R.id.BUNDLE_artistImage);
        artistDetailLayout = (LinearLayout)itemView.findViewById(R.id.BUNDLE_artistDetail);
        line = itemView.findViewById(R.id.divider);
        // INVISIBLE rather than GONE keeps the divider's space in the layout.
        line.setVisibility(View.INVISIBLE);


        followText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null or empty stored user id counts as signed out; the tap then goes to
                // onFollowClick and no artist id is read.
                if (PrefsHelper.getUserId() == null || PrefsHelper.getUserId().isEmpty()) {
                    playerFragment.onFollowClick();
                } else {
                    String artId = artistHeaderInfo.getArtistId();
                    TextView followTxt = (TextView) v;
                    // The following label and the follower-count view come from tags set in
                    // bindData; the count view is the unkeyed default tag.
                    TextView followingTxt = (TextView) v.getTag(R.id.BUNDLE_followingTxt);
                    TextView followersTxt = (TextView) v.getTag();
                    // An empty artist id makes the tap do nothing.
                    if (!TextUtils.isEmpty(artId)) {
                        playerFragment.onArtistFollowClick(artId, followTxt, followingTxt, followersTxt);
                    }
                }
            }
        });

        followingTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the follow label, this tap checks no user id; it only needs a non-empty
                // artist id.
                String artId = artistHeaderInfo.getArtistId();
                TextView followingTxt = (TextView) v;
                TextView followTxt = (TextView) v.getTag(R.id.BUNDLE_followTxt);
                TextView followersTxt = (TextView) v.getTag();
                if (!TextUtils.isEmpty(artId)) {
                    playerFragment.onFollowsArtistUnFollowClick(artId, followTxt, followingTxt, followersTxt);
                }
            }
        });

        artistDetailLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The artist id goes under key "artist" and the player's name under
                // "bundlePlayerKey", and the bundle reaches the activity as a
                // LAUNCH_ARTIST_PROFILE_SCREEN message.
                Bundle bundle = new Bundle();
                bundle.putString("artist", artistHeaderInfo.getArtistId());
                if (playerFragment instanceof PlayerFragment)
                    bundle.putString("bundlePlayerKey",playerFragment.getPlayerName());
               baseActivity.handleMessage(Utils.getMessage(AppConstants.AllScreens.LAUNCH_ARTIST_PROFILE_SCREEN, bundle));
            }
        });


    }

    @Override
    public void bindData(IDataModel dataModel) {

        artistHeaderInfo = (VideoArtistHeaderInfo) dataModel;
        artistName.setText(artistHeaderInfo.getArtistName());
        // The count and the word are joined with no separator, e.g. a count of 12 gives
        // "12followers".
        artistFollowCount.setText(artistHeaderInfo.getFollowCount() +"followers");
        // The photo is resized to the image view's layout width and height so the bitmap matches
        // the view's declared size.
        int artistImgWidth = artistImage.getLayoutParams().width;
        int artistImgHeight = artistImage.getLayoutParams().height;
        String artistImgUrl = artistHeaderInfo.getArtistPhoto();
        // With an empty or null photo URL no load starts; any pending load is cancelled and the
        // placeholder is shown.
        if (!TextUtils.isEmpty(artistImgUrl)) {
            // Spaces are escaped for the URL, e.g. "a b.jpg" becomes "a%20b.jpg"; other characters
            // are left as they are.
            artistImgUrl = artistImgUrl.replace(" ", "%20");
            // Picasso shows the placeholder while loading and on error, crops the image to the
            // view's size and applies CircleTransform.
            Picasso.with(context)
                    .load(artistImgUrl)
                    .placeholder(R.drawable.ic_artist_placeholder)
                    .error(R.drawable.ic_artist_placeholder)
                    .transform(new CircleTransform())
                    .resize(artistImgWidth, artistImgHeight)
                    .centerCrop()
                    .into(artistImage);

        } else {
            Picasso.with(context).cancelRequest(artistImage);
            artistImage.setImageResource(R.drawable.ic_artist_placeholder);
        }
        // INVISIBLE rather than GONE keeps both labels' space, so swapping them does not shift the
        // layout.
        if (artistHeaderInfo.getIsFollowed()) {
            followingTxt.setVisibility(View.VISIBLE);
            followText.setVisibility(View.INVISIBLE);
        } else {
            followingTxt.setVisibility(View.INVISIBLE);
            followText.setVisibility(View.VISIBLE);
        }

        // The default tag on both labels is the follower-count view, which the click handlers read
        // as followersTxt.
        followText.setTag(artistFollowCount);
        followingTxt.setTag(artistFollowCount);

        // Each label also carries the other under a keyed tag, so either tap handler can pass both
        // labels to PlayerFragment.
        followText.setTag(R.id.BUNDLE_followingTxt,followingTxt);
        followingTxt.setTag(R.id.BUNDLE_followTxt,followText);
    }

}
