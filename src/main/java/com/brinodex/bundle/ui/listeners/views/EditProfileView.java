/*
 * Callbacks for profile editing: saving, photo upload and removal states, and refreshed user data.
 */
package com.brinodex.bundle.ui.listeners.views;

import com.brinodex.bundle.ui.models.response.User.SignInUserResponse;

public interface EditProfileView extends AbsView {
    void onSavingData();

    void photoUploaded();

    void removedPhoto();

    void setUserData(SignInUserResponse userResponse);
}
