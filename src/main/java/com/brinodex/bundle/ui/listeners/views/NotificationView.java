/*
 * Callbacks for notifications: fetch success or failure with two flags, and the updated user after
 * an update.
 */
package com.brinodex.bundle.ui.listeners.views;

import com.brinodex.bundle.ui.models.response.users.UsersResponse;

public interface NotificationView extends AbsView {

    void notificationApiSuccess();

    void notificationApiFailure(boolean isRefreshMode, boolean bundleCount);

    void notificationUpdateSuccess(UsersResponse userResponse);
}
