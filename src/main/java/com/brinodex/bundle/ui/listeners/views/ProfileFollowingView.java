/*
 * Callbacks for followed and recommended artists, where follow updates take the artist id first.
 */
package com.brinodex.bundle.ui.listeners.views;

public interface ProfileFollowingView extends AbsView {

    void updateFollowState(String artistId, boolean isFollow);

    void setRecommendedArtists();

    void setFollowsArtists();
}
