/*
 * Exposes a video bundle's header details, combining bundle fields such as description, tags,
 * social links and id with the bundle's artist, which is read once at construction. Artist getters
 * fall back to empty strings, zero or false when no artist is set, while bundle getters read the
 * bundle directly. Two pieces of UI state also live here: whether the header is expanded and
 * whether its tooltip is shown.
 */
package com.brinodex.bundle.ui.models;

import com.brinodex.bundle.R;
import com.brinodex.bundle.global.BTTApplication;
import com.brinodex.bundle.interfaces.IDataModel;
import com.brinodex.bundle.ui.db.Artists;
import com.brinodex.bundle.ui.db.Bundles;
import com.brinodex.bundle.ui.db.SocialLinks;

import java.util.List;

public class VideoHeaderInfo implements IDataModel{

    private Bundles videoBundle;
    private Artists bundleArtist;
    private boolean toolTipShow;
    /**
     * Boxed flag that starts false; the setter accepts null, so callers that unbox it must allow
     * for that.
     */
    private Boolean isExpanded  = false ;

    private VideoHeaderInfo() {
    }

    public VideoHeaderInfo(Bundles videoBundleDetails) {
        this.videoBundle = videoBundleDetails;
        // Dereferences the bundle, so a null bundle throws here; that is why the bundle getters
        // below skip null checks.
        bundleArtist = videoBundle.getBundleArtist();
    }

    public Boolean getIsExpaneded() {
        return isExpanded;
    }

    public void setIsExpaneded(Boolean isExpanded) {
        this.isExpanded = isExpanded;
    }

    public String getArtistName() {
        String artistName = "";
        if (bundleArtist != null) {
            artistName = bundleArtist.getName();
        }
        return artistName;
    }

    public long getFollowCount() {
        long followCount = 0;
        if (bundleArtist != null) {
            followCount = bundleArtist.getFollowsCount() == null ? 0 : bundleArtist.getFollowsCount();
        }
        return followCount;
    }

    public String getFollowCountString() {
        // Appends the localized followers label after a space: a count of 12 gives 12 followed by
        // that label.
        return getFollowCount() + " " + BTTApplication.getAppContext().getResources().getString(R.string.BUNDLE_followers);
    }

    public boolean getIsFollowed() {
        boolean isFollowed = false;
        if (bundleArtist != null && bundleArtist.getIsFollowed() != null) {
            isFollowed = bundleArtist.getIsFollowed();
        }
        return isFollowed;
    }

    public String getDescription() {
        return videoBundle.getDescription();
    }

    public String getArtistPhoto() {
        String photoUrl = "";
        if (bundleArtist != null) {
            // Returns the raw photo value, unlike VideoArtistHeaderInfo, which prefixes the bucket
            // path.
            photoUrl =   bundleArtist.getPhoto();
        }
        return photoUrl;
    }

    public List<TagItem> getTagList() {
        return videoBundle.getTagList();
    }

    public List<SocialLinks> getSocialLins() {
        return videoBundle.getSocialLinkBundle();
    }

    public String getArtistId() {
        String artistId = "";
        if (bundleArtist != null) {
            artistId = bundleArtist.getArtistId();
        }
        return artistId;
    }

    public void setToolTipShow(boolean isToolTipShow) {
        toolTipShow = isToolTipShow;
    }
    public boolean isToolTipShow() {
        return toolTipShow;
    }

    public String getId() {
        return videoBundle.getId();
    }
}
