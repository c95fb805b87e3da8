package com.brinodex.bundle.ui.fragments;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.brinodex.bundle.global.BTTApplication;
import com.brinodex.bundle.ui.activities.BaseActivity;
import com.brinodex.bundle.utils.NetworkUtils;
import com.brinodex.bundle.utils.UIUtils;

/**
 * Base for the app's screens. Once the view exists it runs initialiseView, bindListeners and
 * callInitialApi, in that order. The hosting BaseActivity passes its messages (title bar clicks,
 * screen ids) to handleMessage and connectivity changes to onNetworkStatusChanged. Clicks on views
 * bound to this fragment arrive in onClicked.
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {

    private BaseActivity currActivity;

    /**
     * Keeps the text selection menu of password fields free of Paste.
     */
    protected ActionMode.Callback disablePasteAction = new ActionMode.Callback() {
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            menu.removeItem(android.R.id.paste);
            return true;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            return false;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {

        }
    };

    protected abstract void initialiseView(View view, Bundle savedInstanceState);

    protected abstract void bindListeners(View view);

    protected abstract void callInitialApi();

    public abstract boolean handleMessage(Message msg);

    public abstract void onNetworkStatusChanged(boolean networkStatus);

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept after detach, so a late callback that reaches for the activity does not fail.
        currActivity = (BaseActivity) context;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initialiseView(view, savedInstanceState);
        bindListeners(view);
        callInitialApi();
    }

    public BaseActivity getCurrActivity() {
        return currActivity;
    }

    /**
     * The hosting activity's cached connectivity; before the fragment is attached, the current
     * connection.
     */
    public boolean getNetworkStatus() {
        if (currActivity != null) {
            return currActivity.getNetworkStatus();
        }
        return NetworkUtils.isInternetConnected(BTTApplication.getAppContext());
    }

    public void showMessage(String message) {
        UIUtils.showToast(message);
    }

    @Override
    public void onClick(View v) {
        onClicked(v);
    }

    /**
     * Clicks on views that have this fragment as their listener. Fragments that handle none leave
     * it as it is.
     */
    public void onClicked(View view) {

    }

    /**
     * Receives the sign-up confirmation link, btnow://connect.sid=...&connect.sid.sig=...&source=signup.
     * CheckEmailFragment, the screen shown while the link is awaited, stores its session cookies
     * and loads the user; other screens leave it as it is.
     */
    public void getSignUpSuccessCookies(Uri data) {

    }

    /**
     * Called when the user leaves an editing screen; screens with unsaved input save it here.
     */
    public void saveData() {

    }
}
