/*
 * Callbacks for an artist profile screen: artist details and bundles arrive as response objects,
 * follow state is pushed per artist id, and shuffle play receives the track list.
 */
package com.brinodex.bundle.ui.listeners.views;

import com.brinodex.bundle.ui.models.response.ArtistResponse.ArtistDetailResponse;
import com.brinodex.bundle.ui.models.response.ShufflePlay.ShufflePlay;
import com.brinodex.bundle.ui.models.response.users.UsersResponse;

public interface ArtistProfileView extends AbsView {

    void onBundleDetailSuccess(String bundleId);

    void setArtistDetail(UsersResponse user);

    void setArtistBundles(ArtistDetailResponse[] result);

    void updateFollowState(Boolean isFollow, String artistId);

    void setFollowing();

    void shufflePlay(ShufflePlay[] shuffleList);
}
