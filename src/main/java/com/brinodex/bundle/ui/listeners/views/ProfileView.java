/*
 * Adds delivery of user data for a profile screen.
 */
package com.brinodex.bundle.ui.listeners.views;

import com.brinodex.bundle.ui.models.response.users.UsersResponse;

public interface ProfileView extends AbsView {

    void setData(UsersResponse user);
}
