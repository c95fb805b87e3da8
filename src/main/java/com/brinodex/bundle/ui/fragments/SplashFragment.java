/*
 * Shows the splash through its presenter, starts push registration when no registration id is
 * stored, and reports a launch event to Apptentive. When openNextScreen is called, it picks the
 * welcome screen if neither a user id nor a skip-login id is stored, and the home screen
 * otherwise. If the fragment is not attached at that moment, a flag defers the same choice to
 * onResume.
 */
package com.brinodex.bundle.ui.fragments;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.apptentive.android.sdk.Apptentive;
import com.brinodex.bundle.R;
import com.brinodex.bundle.gcm.GCMControlManager;
import com.brinodex.bundle.global.AppConstants;
import com.brinodex.bundle.ui.listeners.views.SplashView;
import com.brinodex.bundle.ui.presenter.SplashPresenterImpl;
import com.brinodex.bundle.utils.PrefsHelper;
import com.brinodex.bundle.utils.Utils;

public class SplashFragment extends BaseFragment implements SplashView{

	public static final String TAG = SplashFragment.class.getSimpleName();
	/**
	 * True while a navigation request is waiting for onResume.
	 */
	private boolean isRequestCompleted;

	public static SplashFragment newInstance() {
		return new SplashFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		return inflater.inflate(R.layout.fragment_splash, container, false);
	}

	@Override
	protected void initialiseView(View view, Bundle savedInstanceState) {
		SplashPresenterImpl splashPresenter = new SplashPresenterImpl();
		splashPresenter.showSplash(this);
		String deviceToken = PrefsHelper.getGCMRegistrationId();
		// Push setup runs only when no registration id has been stored yet.
		if(TextUtils.isEmpty(deviceToken)) setupGCM();
		Apptentive.engage(getCurrActivity(), "App_Launch");
	}

	@Override
	protected void bindListeners(View contentView) {

	}

	@Override
	protected void callInitialApi() {

	}


	@Override
	public void onNetworkStatusChanged(boolean networkOn) {
		if (!isAdded()) return;
	}

	@Override
	public boolean handleMessage(Message msg) {
		return false;
	}

	@Override
	public void onResume() {
		super.onResume();
		if (isRequestCompleted) {
			isRequestCompleted = false;
			if (TextUtils.isEmpty(PrefsHelper.getUserId()) && TextUtils.isEmpty(PrefsHelper.getSkipLoginId())) {
				getCurrActivity().handleMessage(Utils.getMessage(AppConstants.AllScreens.LAUNCH_WELCOME_SCREEN));
			} else {
				getCurrActivity().handleMessage(Utils.getMessage(AppConstants.AllScreens.LAUNCH_HOME_SCREEN));
			}
		}
	}

	@Override
	public void openNextScreen() {
		// The flag is set before the attach check so a call made while detached is not lost; it is
		// cleared again when navigation happens here.
		isRequestCompleted = true;
		if (!isAdded()) return;
		isRequestCompleted = false;
		//the next screen depends on whether the user has logged in or skipped login
		if (TextUtils.isEmpty(PrefsHelper.getUserId()) && TextUtils.isEmpty(PrefsHelper.getSkipLoginId())) {
			getCurrActivity().handleMessage(Utils.getMessage(AppConstants.AllScreens.LAUNCH_WELCOME_SCREEN));
		} else {
			getCurrActivity().handleMessage(Utils.getMessage(AppConstants.AllScreens.LAUNCH_HOME_SCREEN));
		}
	}
	private void setupGCM() {
		GCMControlManager gcmControlManager = new GCMControlManager(getCurrActivity());
		gcmControlManager.setupGCM();
	}
}
