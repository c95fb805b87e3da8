package com.brinodex.bundle.ui.models.response.userProfile;

/**
 * Answer to a follow or unfollow. Callers only look at success, so no field is read.
 */
public class ArtistFollowResponse {

}
