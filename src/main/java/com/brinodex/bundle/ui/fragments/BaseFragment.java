package com.brinodex.bundle.ui.fragments;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.brinodex.bundle.global.BTTApplication;
import com.brinodex.bundle.ui.activities.BaseActivity;
import com.brinodex.bundle.utils.Logger;
import com.brinodex.bundle.utils.NetworkUtils;
import com.brinodex.bundle.utils.PrefsHelper;
import com.brinodex.bundle.utils.UIUtils;

/**
 * Base for the app's screens. Once the view exists it runs initialiseView, bindListeners and
 * callInitialApi, in that order. The hosting BaseActivity passes its messages (title bar clicks,
 * screen ids) to handleMessage and connectivity changes to onNetworkStatusChanged. Clicks on views
 * bound to this fragment arrive in onClicked.
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {

    private static final String TAG = BaseFragment.class.getSimpleName();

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
     * Receives the sign-up confirmation link, btnow://connect.sid=...&connect.sid.sig=...&source=signup,
     * and stores its session cookies the way a sign-in stores those of its Set-Cookie headers.
     * CheckEmailFragment, the screen shown while the link is awaited, also loads the user.
     */
    public void getSignUpSuccessCookies(Uri data) {
        if (data == null) {
            return;
        }
        String connectSid = null;
        String connectSidSig = null;
        for (String pair : data.toString().replace("btnow://", "").split("&")) {
            int separator = pair.indexOf('=');
            if (separator > 0) {
                String key = pair.substring(0, separator).trim();
                String value = pair.substring(separator + 1).trim();
                if (TextUtils.equals(key, "connect.sid")) {
                    connectSid = value;
                } else if (TextUtils.equals(key, "connect.sid.sig")) {
                    connectSidSig = value;
                }
            }
        }

        if (!TextUtils.isEmpty(connectSid) && !TextUtils.isEmpty(connectSidSig)) {
            PrefsHelper.setCookiesConnectSid(connectSid);
            PrefsHelper.setCookiesConnectSidSig(connectSidSig);
        } else {
            Logger.d(TAG, "No session cookies in : " + data);
        }
    }

    /**
     * Called when the user leaves an editing screen; screens with unsaved input save it here.
     */
    public void saveData() {

    }
}
