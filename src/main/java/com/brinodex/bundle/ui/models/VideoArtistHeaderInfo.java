/*
 * Exposes an artist's header details for a video bundle, reading the artist once from the bundle
 * at construction. Each getter falls back to an empty string, zero or false when the bundle has no
 * artist, so a view can bind values without its own null checks.
 */
package com.brinodex.bundle.ui.models;

import com.brinodex.bundle.interfaces.IDataModel;
import com.brinodex.bundle.ui.db.Artists;
import com.brinodex.bundle.ui.db.Bundles;

public class VideoArtistHeaderInfo implements IDataModel {

    private Bundles videoBundle;
    private Artists bundleArtist;

    public VideoArtistHeaderInfo(Bundles videoBundleDetails) {
        this.videoBundle = videoBundleDetails;
        // Dereferences the bundle here, so a null bundle throws at construction.
        this.bundleArtist = videoBundle.getBundleArtist();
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

    public boolean getIsFollowed() {
        boolean isFollowed = false;
        if (bundleArtist != null && bundleArtist.getIsFollowed() != null) {
            isFollowed = bundleArtist.getIsFollowed();
        }
        return isFollowed;
    }

    public String getArtistId() {
        String artistId = "";
        if (bundleArtist != null) {
            artistId = bundleArtist.getArtistId();
        }
        return artistId;
    }

    public String getArtistPhoto() {
        String photoUrl = "";
        if (bundleArtist != null) {
            // Joins the fixed bucket path with the stored photo key without encoding; a key of
            // a.jpg yields that path ending in /a.jpg.
            photoUrl = "http://s3.amazonaws.com/content-bundles/" + bundleArtist.getPhoto();
        }
        return photoUrl;
    }
}
