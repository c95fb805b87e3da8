/*
 * Shows two switches, one for follow notifications and one for suggestion notifications, and keeps
 * them in step with the server through a VideoActivityPresenter. callInitialApi builds the
 * presenter and, when online, requests the saved settings. notificationUpdateSuccess sets both
 * switches and only then attaches the change listeners, so loading the saved state sends no
 * update. Each later toggle calls callNotificationApi with the new checked state and a flag that
 * is true for the follow switch. If that call fails, notificationApiFailure flips the matching
 * switch back and attaches the listeners again.
 */
package com.brinodex.bundle.ui.fragments;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.brinodex.bundle.R;
import com.brinodex.bundle.custom.BTTProgress;
import com.brinodex.bundle.ui.listeners.views.NotificationView;
import com.brinodex.bundle.ui.models.response.users.UsersResponse;
import com.brinodex.bundle.ui.presenter.VideoActivityPresenter;
import com.brinodex.bundle.ui.presenter.VideoActivityPresenterImpl;
import com.brinodex.bundle.utils.Logger;
import com.brinodex.bundle.utils.UIUtils;

/**
 * Notification settings for logged in users
 *
 */
public class NotificationFragment extends BaseFragment implements NotificationView {

    public static final String TAG = NotificationFragment.class.getSimpleName();

    private BTTProgress loadingProgressBar;
    private VideoActivityPresenter presenter;
    private Switch follow;
    private Switch suggest;

    public static NotificationFragment newInstance() {
        return new NotificationFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_notification, container, false);
    }

    @Override
    protected void initialiseView(View view, Bundle savedInstanceState) {
        loadingProgressBar = view.findViewById(R.id.NOTIFICATION_loadingProgressBar);
        follow = view.findViewById(R.id.NOTIFICATION_follow);
        suggest = view.findViewById(R.id.NOTIFICATION_suggestion);
    }

    /**
     * Called only from notificationUpdateSuccess and notificationApiFailure, so the switches send
     * nothing until the settings have loaded or a failure has been handled.
     */
    private void switchCheckListener() {
        follow.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // When offline, a toggle shows a toast and sends nothing, and the switch keeps its
                // new position.
                if (isChecked) {
                    if (getNetworkStatus()) {
                        presenter.callNotificationApi(NotificationFragment.this, true, true);
                    }
                    else {
                        UIUtils.showToast(getString(R.string.ERROR_offline_msg));
                    }
                } else {
                    if (getNetworkStatus()) {
                        presenter.callNotificationApi(NotificationFragment.this, false, true);
                    }
                    else {
                        UIUtils.showToast(getString(R.string.ERROR_offline_msg));
                    }
                }

            }
        });

        suggest.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    if (getNetworkStatus()) {
                        presenter.callNotificationApi(NotificationFragment.this, true, false);
                    }
                    else {
                        UIUtils.showToast(getString(R.string.ERROR_offline_msg));
                    }
                } else {
                    if (getNetworkStatus()) {
                        presenter.callNotificationApi(NotificationFragment.this, false, false);
                    }
                    else {
                        UIUtils.showToast(getString(R.string.ERROR_offline_msg));
                    }
                }
            }
        });
    }

    @Override
    protected void bindListeners(View view) {
    }

    @Override
    protected void callInitialApi() {
        // Must be created here, because every listener call goes through this presenter, and the
        // listeners are attached only after a callback that it triggers.
        presenter = new VideoActivityPresenterImpl();
        if (getNetworkStatus()) {
            presenter.callNotificationUpdateApi(this);
        }
        else {
            // When offline, no settings are requested, so the switches keep their layout state and
            // get no listeners.
            UIUtils.showToast(getString(R.string.ERROR_offline_msg));
        }
    }

    @Override
    public void onNetworkStatusChanged(boolean mNetworkStatus) {
    }

    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }

    @Override
    public void notificationApiSuccess() {
        if (!isAdded())
            return;
    }

    @Override
    public void notificationApiFailure(boolean isArtistFollowed, boolean followed) {
        if (!isAdded())
            return;
        // The listeners are off while the switch is set back, so the revert sends no request.
        follow.setOnCheckedChangeListener(null);
        suggest.setOnCheckedChangeListener(null);
        // isArtistFollowed picks the follow switch (true) or the suggestion switch (false), and
        // followed is the state that failed, which is undone. For example, true and true turn the
        // follow switch back off, and false and false turn the suggestion switch back on.
        if (isArtistFollowed && followed) {
            follow.setChecked(false);
        } else if (isArtistFollowed && !followed) {
            follow.setChecked(true);
        } else if (!isArtistFollowed && followed) {
            suggest.setChecked(false);
        } else if (!isArtistFollowed && !followed) {
            suggest.setChecked(true);
        }
        // Attaching the listeners again after the revert restores normal toggling.
        switchCheckListener();
    }

    @Override
    public void notificationUpdateSuccess(UsersResponse response) {
        if (!isAdded())
            return;
        Logger.d(TAG, String.valueOf(response.isArtistFollowNotification()));
        Logger.d(TAG, String.valueOf(response.isArtistSuggestionNotification()));
        // These setChecked calls run before switchCheckListener, so on the first load they fire no
        // listener.
        if (response.isArtistFollowNotification()) {
            follow.setChecked(true);
        } else {
            follow.setChecked(false);
        }
        if (response.isArtistSuggestionNotification()) {
            suggest.setChecked(true);
        } else {
            suggest.setChecked(false);
        }
        switchCheckListener();
    }

    @Override
    public void showProgress(boolean need2TouchBlock) {
        // Shown only while added; hideProgress calls the progress view without that check.
        if (isAdded())
            loadingProgressBar.showGIFProgress(TAG, need2TouchBlock);
    }

    @Override
    public void hideProgress() {
        loadingProgressBar.hideGIFProgress(TAG);
    }

    @Override
    public void showPaginationProgress() {

    }

    @Override
    public void hidePaginationProgress() {

    }
}
