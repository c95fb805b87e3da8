/*
 * Fills the bundle header row of the video detail list from a VideoHeaderInfo: the description in
 * a short and an expanded form, the artist photo or initial, follow state and follower count,
 * tags, social link icons, favorite state and a share action. The constructor looks up every view
 * once and wires the tag, follow and following handlers. bindData then stores the model in
 * videoHeaderInfo, which those handlers read when tapped, so a bind has to happen before they can
 * act on an artist. Follow, favorite, share, tooltip and tag-search work is handed to the
 * PlayerFragment or the BaseActivity rather than done here. The tag picker's expanded state is
 * written back into the model through onExpandedStateChanged, so the next bind can restore it.
 */
package com.brinodex.bundle.ui.viewholders.video_detail_view_holders;

import android.animation.AnimatorSet;
import android.content.Intent;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinodex.bundle.R;
import com.brinodex.bundle.constants.SocialLinkNames;
import com.brinodex.bundle.custom.CollectionPicker;
import com.brinodex.bundle.custom.SocialLinkImagePicker;
import com.brinodex.bundle.global.AppConstants;
import com.brinodex.bundle.global.BTTApplication;
import com.brinodex.bundle.interfaces.IDataModel;
import com.brinodex.bundle.interfaces.OnItemClickListener;
import com.brinodex.bundle.manager.ToolTipViewManager;
import com.brinodex.bundle.ui.activities.BTTWebActivity;
import com.brinodex.bundle.ui.activities.BaseActivity;
import com.brinodex.bundle.ui.db.Artists;
import com.brinodex.bundle.ui.db.SocialLinks;
import com.brinodex.bundle.ui.fragments.PlayerFragment;
import com.brinodex.bundle.ui.models.TagItem;
import com.brinodex.bundle.ui.models.VideoHeaderInfo;
import com.brinodex.bundle.ui.view.GifView;
import com.brinodex.bundle.utils.CircleTransform;
import com.brinodex.bundle.utils.Logger;
import com.brinodex.bundle.utils.PrefsHelper;
import com.brinodex.bundle.utils.Utils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BundleTitleViewHolder extends BaseVideoDetailViewHolder implements CollectionPicker.ExpandListener {
    private LinearLayout linearLayout;
    private TextView halfTxt;
    private TextView fullTxt;
    private TextView followTxt;
    private TextView followingTxt;
    private TextView favText;

    private ImageView artistImg;
    private TextView artistTxt;
    private ImageView favImg;

    private RelativeLayout shareLayout;
    private RelativeLayout favLayout;

    private SocialLinkImagePicker socialLinkPicker;

    private LinearLayout socialLinkLayout;

    private TextView artistName;
    private TextView artistFollowCount;

    private int followCount;
    private View expandLayout;

    /**
     * Model from the latest bindData call; it is null until the first bind.
     */
    private VideoHeaderInfo videoHeaderInfo;

    private final LinearLayout tagLayout;

    private List<Artists> items;

    private ImageView imageExpandCollapse;
    private RelativeLayout descriptionLayout;
    /**
     * Tag picker for the bundle's tags; this holder is its expand listener, and taps on its items
     * start a tag search.
     */
    private final CollectionPicker flowContainer;
    private final BaseActivity baseActivity;

    private LinearLayout toolTipContainer;
    /**
     * Receives the follow, favorite, share and tooltip calls; the tag and artist handlers test it
     * with instanceof before adding the player name to their arguments.
     */
    private PlayerFragment playerFragment;
    private LinearLayout artistDetailLayout;

    /**
     * Looks up all child views and attaches the listeners that stay the same across binds; the
     * follow and following handlers read videoHeaderInfo only when tapped, so they always act on
     * the most recently bound artist.
     */
    public BundleTitleViewHolder(View itemView, final BaseActivity baseActivity, PlayerFragment playerFragment) {
        super(itemView);
        this.baseActivity = baseActivity;
        this.playerFragment = playerFragment;
        descriptionLayout = (RelativeLayout) itemView.findViewById(R.id.BUNDLE_dec_layout);
        halfTxt = (TextView) itemView.findViewById(R.id.BUNDLE_halfTxt);
        fullTxt = (TextView) itemView.findViewById(R.id.BUNDLE_fullTxt);
        followTxt = (TextView) itemView.findViewById(R.id.BUNDLE_followTxt);
        followingTxt = (TextView) itemView.findViewById(R.id.BUNDLE_followingTxt);

        favText = (TextView) itemView.findViewById(R.id.BUNDLE_favoriteTxt);

        artistImg = (ImageView) itemView.findViewById(R.id.BUNDLE_artistImage);
        artistTxt = (TextView) itemView.findViewById(R.id.BUNDLE_artistTxt);
        favImg = (ImageView) itemView.findViewById(R.id.BUNDLE_favoriteDescImg);
        artistName = (TextView) itemView.findViewById(R.id.BUNDLE_artistNameTxt);
        artistFollowCount = (TextView) itemView.findViewById(R.id.BUNDLE_followCount);

        imageExpandCollapse = (ImageView) itemView.findViewById(R.id.BUNDLE_expandImg);

        expandLayout = itemView.findViewById(R.id.BUNDLE_expandLayout);

        shareLayout = (RelativeLayout) itemView.findViewById(R.id.BUNDLE_shareLayout);
        favLayout = (RelativeLayout) itemView.findViewById(R.id.BUNDLE_favoriteLayout);

        socialLinkPicker = (SocialLinkImagePicker) itemView.findViewById(R.id.BUNDLE_socialLinkPicker);
        socialLinkLayout = (LinearLayout) itemView.findViewById(R.id.BUNDLE_socialLinkLayout);

        flowContainer = (CollectionPicker) itemView.findViewById(R.id.BUNDLE_tagPicker);
        tagLayout = (LinearLayout) itemView.findViewById(R.id.BUNDLE_tagLayout);
        toolTipContainer = (LinearLayout) itemView.findViewById(R.id.ARTIST_following_tool_tip_container);

        // Registering this holder lets the picker report expand and collapse changes, which
        // onExpandedStateChanged stores in the model.
        flowContainer.setExpandListener(this);
        flowContainer.setSelectionEnabled(false);
        // Tag taps go to the activity as LAUNCH_SEARCH_SCREEN with the tag text. instanceof is
        // false for null, so the player key is added only when a fragment was passed in.
        flowContainer.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onClick(Object item, int position) {
                if (baseActivity != null) {
                    Logger.i(getClass().getSimpleName(), "Tag clicked: " + ((TagItem) item).text);
                    Bundle argsBundle = new Bundle();
                    argsBundle.putString(Utils.getString(R.string.KEY_tag_text), ((TagItem) item).text);

                    if (playerFragment instanceof PlayerFragment) {
                        argsBundle.putString("bundlePlayerKey", playerFragment.getPlayerName());
                    }
                    baseActivity.handleMessage(Utils.getMessage(AppConstants.AllScreens.LAUNCH_SEARCH_SCREEN, argsBundle));
                }
            }
        });
        artistDetailLayout = (LinearLayout) itemView.findViewById(R.id.BUNDLE_artistDetail);

        followTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Utils.sendTrackingDetail(Utils.getString(R.string.GA_screen_video_detail), Utils.getString(R.string.GA_action_artist_follow));
                // The refresh flag is raised before the user id check, so it is set even when the
                // tap falls through to onFollowClick.
                AppConstants.FOLLOWING_REFRESH = true;
                // With a stored user id the follow goes ahead for this artist; with an empty one
                // the tap goes to playerFragment.onFollowClick instead.
                if (!TextUtils.isEmpty(PrefsHelper.getUserId())) {
                    String artId = videoHeaderInfo.getArtistId();
                    Log.d("artId", artId);
                    TextView followTxt = (TextView) v;
                    // The counterpart button and the follower count view come from the tags that
                    // bindData puts on this button, and all three are passed to the fragment
                    // together.
                    TextView followingTxt = (TextView) v.getTag(R.id.BUNDLE_followingTxt);
                    TextView followersTxt = (TextView) v.getTag();

                    // When the model has no artist id, nothing is sent to the fragment.
                    if (!TextUtils.isEmpty(artId)) {

                        playerFragment.onArtistFollowClick(artId, followTxt, followingTxt, followersTxt);
                    }

                } else {
                    playerFragment.onFollowClick();
                }


            }

        });
        // Mirrors the follow handler: here the tapped view is the following button, and its keyed
        // tag holds the follow button.
        followingTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Utils.sendTrackingDetail(Utils.getString(R.string.GA_screen_video_detail), Utils.getString(R.string.GA_action_artist_follow));
                String artId = videoHeaderInfo.getArtistId();
                TextView followingTxt = (TextView) v;
                TextView followTxt = (TextView) v.getTag(R.id.BUNDLE_followTxt);
                TextView followersTxt = (TextView) v.getTag();
                if (!TextUtils.isEmpty(artId)) {
                    playerFragment.onFollowsArtistUnFollowClick(artId, followTxt, followingTxt, followersTxt);
                }
            }
        });

    }

    @Override
    public void bindData(IDataModel dataModel) {
        videoHeaderInfo = (VideoHeaderInfo) dataModel;

        // The description is parsed as HTML into both the short and the full text; only the full
        // text gets LinkMovementMethod, so links respond to taps only there.
        halfTxt.setText(Html.fromHtml(videoHeaderInfo.getDescription()));
        fullTxt.setText(Html.fromHtml(videoHeaderInfo.getDescription()));
        fullTxt.setMovementMethod(LinkMovementMethod.getInstance());
        artistName.setText(((VideoHeaderInfo) dataModel).getArtistName());

        artistFollowCount.setText(((VideoHeaderInfo) dataModel).getFollowCountString());


        Logger.d("Followcount", ((VideoHeaderInfo) dataModel).getFollowCountString()

        );

        // Picasso resizes the photo to the width and height declared in the image view's layout
        // params.
        int width = artistImg.getLayoutParams().width;
        int height = artistImg.getLayoutParams().height;
        String artistPhotoUrl = videoHeaderInfo.getArtistPhoto();
        if (!TextUtils.isEmpty(artistPhotoUrl)) {
            // Spaces are encoded before the bucket prefix is added, so a stored path "a b.png" is
            // requested as "a%20b.png".
            artistPhotoUrl = artistPhotoUrl.replace(" ", "%20");
            artistImg.setVisibility(View.VISIBLE);
            artistTxt.setVisibility(View.GONE);
            // CircleTransform crops the photo to a circle, and the same placeholder drawable is
            // shown while loading and when the load fails.
            Picasso.with(context).load("http://s3.amazonaws.com/content-bundles/" + artistPhotoUrl).transform(new CircleTransform()).
                    placeholder(R.drawable.ic_artist_placeholder).
                    resize(width, height).error(R.drawable.ic_artist_placeholder).centerInside().into(artistImg);
        } else {
            // No photo: show the artist's initial instead
            String artistName = videoHeaderInfo.getArtistName();
            // If both the photo path and the name are empty, the image and initial views keep
            // whatever visibility the previous bind gave them.
            if (!TextUtils.isEmpty(artistName)) {
                if (artistName != null && artistName.length() > 0)
                    artistTxt.setText(artistName.charAt(0) + "");
                artistTxt.setVisibility(View.VISIBLE);
                artistImg.setVisibility(View.GONE);
            }
        }


        // Exactly one of the two buttons is shown; INVISIBLE rather than GONE keeps the hidden
        // button's space, so the row does not shift when they swap.
        if (((VideoHeaderInfo) dataModel).getIsFollowed()) {
            followingTxt.setVisibility(View.VISIBLE);
            followTxt.setVisibility(View.INVISIBLE);


        } else {
            followingTxt.setVisibility(View.INVISIBLE);
            followTxt.setVisibility(View.VISIBLE);

        }
        // Each follow button keeps its counterpart and the follower count view as tags
        followTxt.setTag(R.id.BUNDLE_followingTxt, followingTxt);
        followingTxt.setTag(R.id.BUNDLE_followTxt, followTxt);

        followTxt.setTag(artistFollowCount);
        followingTxt.setTag(artistFollowCount);


        // The short text, the full text and the arrow share one listener, so tapping any of them
        // toggles the description.
        halfTxt.setOnClickListener(expansionClickListener);
        fullTxt.setOnClickListener(expansionClickListener);
        imageExpandCollapse.setOnClickListener(expansionClickListener);
        shareLayout.setOnClickListener(shareClickListener);
        populateTags(videoHeaderInfo);
        populateSocialLinks(videoHeaderInfo);

        // Tapping the artist sends LAUNCH_ARTIST_PROFILE_SCREEN with the artist id, plus the player
        // name when a fragment exists.
        artistDetailLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.sendTrackingDetail(Utils.getString(R.string.GA_screen_video_detail), Utils.getString(R.string.GA_action_artistviewevent));


                Bundle args = new Bundle();
                args.putString("artist", videoHeaderInfo.getArtistId());
                if (playerFragment instanceof PlayerFragment) {
                    args.putString("bundlePlayerKey", playerFragment.getPlayerName());
                }
                baseActivity.handleMessage(Utils.getMessage(AppConstants.AllScreens.LAUNCH_ARTIST_PROFILE_SCREEN, args));


            }
        });

        // The tooltip is shown only when a fragment exists and reports that it should be shown;
        // otherwise the container is hidden, so a recycled row does not keep an old tooltip.
        if (playerFragment != null && playerFragment.isArtistFollowToolTipShouldShow()) {
            showToolTip(videoHeaderInfo);
        } else {
            toolTipContainer.setVisibility(View.GONE);
        }

        // Favorite state comes from the local favorites table at bind time; setFavoriteIcon is
        // called only here, so the icon and label are refreshed when the row is bound again.
        setFavoriteIcon(isFavoriteBundle());
        favLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Without a stored user id the fragment shows its alert dialog and no favorite
                // call is made.
                if (!TextUtils.isEmpty(PrefsHelper.getUserId())) {
                    // The database is checked again at tap time: a bundle that is already saved is
                    // unfavorited, and any other bundle is favorited, by its id.
                    if (isFavoriteBundle()) {

                        Utils.sendTrackingDetail(Utils.getString(R.string.GA_screen_player), Utils.getString(R.string.GA_action_fav_bundle));
                        playerFragment.callUnFavBundleApi(videoHeaderInfo.getId());

                    } else {
                        Utils.sendTrackingDetail(Utils.getString(R.string.GA_screen_player), Utils.getString(R.string.GA_action_unfav_bundle));
                        playerFragment.callFavBundleApi(videoHeaderInfo.getId());

                    }
                } else {
                    playerFragment.showAlertDialog();
                }

            }
        });
    }

    /**
     * Builds the artist-follow tooltip in its container, starts its entrance animation and GIF,
     * fills in the artist name, and then registers the fragment's dismiss timer. removeAllViews
     * runs first, so the child-count check passes and each call leaves exactly one tooltip view in
     * the container.
     */
    private void showToolTip(VideoHeaderInfo videoHeaderInfo) {
        toolTipContainer.removeAllViews();
        if (toolTipContainer.getChildCount() == 0) {
            toolTipContainer.setVisibility(View.VISIBLE);
            // Clears the model's tooltip flag as soon as the tooltip is built.
            videoHeaderInfo.setToolTipShow(false);
            View toolTipView = ToolTipViewManager.getArtistFollowToolTip(context);
            toolTipContainer.addView(toolTipView);

            AnimatorSet animation = ToolTipViewManager.getToolTipAnimation(toolTipView);
            animation.start();

            Drawable drawable = toolTipView.getContext().getDrawable(R.drawable.animator_follow);
            GifView toolTipGif = (GifView) toolTipView.findViewById(R.id.tool_tip_gifview);
            toolTipGif.setVisibility(View.VISIBLE);
            toolTipGif.setMovieResource(R.drawable.gif_following_artist);

            if (drawable instanceof Animatable) {
                Log.d("test", "Animatable");
                ((Animatable) drawable).start();
            } else {
                Log.d("test", "Not Animatable");
            }

            TextView textView = (TextView) toolTipView.findViewById(R.id.tool_tip_text);
            String toolTipText = Utils.getString(R.string.TT_artist_follow_text);
            String artistName = videoHeaderInfo.getArtistName();
            // The resource text is a format pattern, and the artist name fills its argument.
            toolTipText = String.format(toolTipText, artistName);
            textView.setText(toolTipText);
            // A tap anywhere in the container dismisses the tooltip through the fragment.
            toolTipContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismissToolTip();
                }
            });


            // The timer is registered only after the tooltip view has been added and started.
            playerFragment.registerDismissTimer();
        }

    }

    private void dismissToolTip() {
        // Dismissal goes through the fragment and passes "ViewHolder" as the source label, so the
        // fragment decides how to remove the tooltip.
        playerFragment.dismissArtistFollowToolTip("ViewHolder");
    }

    /**
     * Created once per holder and reused across binds, so rebinding does not allocate new
     * listeners.
     */
    private View.OnClickListener expansionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            handleExpansionClick();
        }
    };

    private View.OnClickListener shareClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            handleShareClick();
        }
    };

    /**
     * Reads the SocialLinks object stored as the tapped view's tag and opens its url in
     * BTTWebActivity under the "webUrl" extra.
     */
    private View.OnClickListener socialLinkClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            SocialLinks socialLinks = (SocialLinks) v.getTag();
            Intent webIntent = new Intent(context, BTTWebActivity.class);
            webIntent.putExtra("webUrl", socialLinks.getUrl());
            context.startActivity(webIntent);


        }
    };

    /**
     * Gives the picker the model's tags and its saved expanded state, then dispatches a
     * global-layout event so that layout listeners on the picker's view tree run right away with
     * the new items.
     */
    private void populateTags(VideoHeaderInfo dataModel) {
        List<TagItem> tagItems = dataModel.getTagList();
        flowContainer.setItems(tagItems);
        flowContainer.setIsExpanded(dataModel.getIsExpaneded());
        flowContainer.getViewTreeObserver().dispatchOnGlobalLayout();
    }

    private View createItemView() {

        return LayoutInflater.from(context).inflate(R.layout.item_bundle_tag, flowContainer, false);
    }

    /**
     * The short text's visibility decides the direction: if it is visible, the row expands (short
     * text hidden, full layout shown, arrow up); otherwise it collapses back.
     */
    private void handleExpansionClick() {
        if (halfTxt.getVisibility() == View.VISIBLE) {
            halfTxt.setVisibility(View.GONE);
            expandLayout.setVisibility(View.VISIBLE);
            imageExpandCollapse.setImageResource(R.drawable.drop_up);
        } else {
            halfTxt.setVisibility(View.VISIBLE);
            expandLayout.setVisibility(View.GONE);
            imageExpandCollapse.setImageResource(R.drawable.drop_down);
        }

    }


    /**
     * Shares a plain-text bundle link through the system chooser. The slug is used whenever it is
     * non-null, even if it is empty, and the current bundle id is used only when the slug is null.
     */
    private void handleShareClick() {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);

        if (playerFragment.getBundleSlug() == null) {
            sendIntent.putExtra(Intent.EXTRA_TEXT, "https://bundles.share.example/bundles/" + playerFragment.getCurrentBundleId());
        } else {
            sendIntent.putExtra(Intent.EXTRA_TEXT, "https://bundles.share.example/bundles/" + playerFragment.getBundleSlug());
        }
        sendIntent.setType("text/plain");
        itemView.getContext().startActivity(Intent.createChooser(sendIntent, itemView.getResources().getText(R.string.KEY_send_to)));
    }

    /**
     * Turns each social link into a TagItem that carries the icon resource registered for its
     * name, then shows the link row only when at least one item was built.
     */
    private void populateSocialLinks(VideoHeaderInfo videoHeaderInfo) {

        List<SocialLinks> socialLinks = videoHeaderInfo.getSocialLins();

        HashMap<String, Integer> socialLinkHashMap = SocialLinkNames.getALlSocialLinks();

        ArrayList<TagItem> tagItems = new ArrayList<>();
        for (SocialLinks socialLink : socialLinks) {
            TagItem tagItem = new TagItem(socialLink.getUrl(), socialLink.getName(), false);
            // The map returns null for a name it does not hold, so unknown names and names mapped
            // to 0 both get resource id 0.
            if (socialLinkHashMap.get(socialLink.getName()) != null && socialLinkHashMap.get(socialLink.getName()) != 0) {
                tagItem.setResourceId(socialLinkHashMap.get(socialLink.getName()));
            } else {
                tagItem.setResourceId(0);
            }

            tagItems.add(tagItem);
        }
        if (!tagItems.isEmpty()) {
            socialLinkLayout.setVisibility(View.VISIBLE);
            socialLinkPicker.setItems(tagItems);
            socialLinkPicker.drawItemView();
        } else {
            socialLinkLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onExpandedStateChanged(boolean isExpanded) {
        videoHeaderInfo.setIsExpaneded(isExpanded);
    }

    /**
     * A bundle counts as a favorite when the favorite-bundle DAO finds a row for its id; the
     * lookup runs on every call, including on each favorite tap.
     */
    private boolean isFavoriteBundle() {
        return BTTApplication.getInstance().getFavBundleDao().load(videoHeaderInfo.getId()) != null;
    }

    /**
     * Switches the icon, label and text color together between the saved style (active icon, blue
     * un-favorite label) and the unsaved style (plain icon, gray label).
     */
    private void setFavoriteIcon(boolean isFavorite) {

        if (isFavorite) {
            favImg.setImageResource(R.drawable.favorite_active);
            favText.setText(Utils.getString(R.string.PROFILE_un_favorite_title));
            favText.setTextColor(Utils.getColor(R.color.blue));

        } else {
            favImg.setImageResource(R.drawable.favorite);
            favText.setText(Utils.getString(R.string.PROFILE_fav_bundle));
            favText.setTextColor(Utils.getColor(R.color.gray_9f));

        }
    }

}
