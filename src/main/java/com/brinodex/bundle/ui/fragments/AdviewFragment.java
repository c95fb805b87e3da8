/*
 * Hosts a SpotX ad view and passes its lifecycle on to an optional IntrAdListener. After the
 * activity is created, settings are built from string resources and the fragment arguments. The
 * view is then initialised with this fragment as its listener, and a progress animation is shown.
 * Each SpotX callback updates currentState, shows or hides the progress and the view, and forwards
 * the event. Completion, error and expiry all hide the view and report adCompleted. onResume shows
 * the view again, and reports adInit again, only while the ad is loaded or playing.
 */
package com.brinodex.bundle.ui.fragments;

import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brinodex.bundle.R;
import com.brinodex.bundle.custom.BTTProgress;
import com.brinodex.bundle.interfaces.IntrAdListener;
import com.brinodex.bundle.utils.Logger;
import com.brinodex.bundle.utils.Utils;
import com.brarevio.sdk.android.SpotxAdListener;
import com.brarevio.sdk.android.SpotxAdSettings;
import com.brarevio.sdk.android.SpotxAdView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This fragment is used for third party ad integration
 */
public class AdviewFragment extends BaseFragment implements SpotxAdListener {

  /**
   * Tags log lines and also keys the progress animation in both showGIFProgress and
   * hideGIFProgress.
   */
  public static final String TAG = AdviewFragment.class.getSimpleName();

  // Ad states held in currentState
  private static final int AD_INVALID = 0;
  private static final int AD_STARTED = 1;
  private static final int AD_AVAILABLE = 2;
  private static final int AD_COMPLETED = 3;
  private static final int AD_EXPIRED = 4;
  private static final int AD_ERROR_OCCURRED = 6;

  private SpotxAdView adView;
  private BTTProgress busyProgress;
  private IntrAdListener intrAdListener;

  /**
   * Starts as AD_INVALID, so onResume does nothing until adLoaded or adStarted changes the state.
   */
  private int currentState = AD_INVALID;

  @Nullable
  @Override
  public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_ad_view, container, false);
  }

  /**
   * The listener must be set before onActivityCreated to receive the first adInit. Every later
   * call checks it for null.
   */
  public void setIntrAdListener(final IntrAdListener intrAdListener) {
    this.intrAdListener = intrAdListener;
  }

  @Override
  protected void initialiseView(final View view, final Bundle savedInstanceState) {
    adView = view.findViewById(R.id.ad_view);
    busyProgress = view.findViewById(R.id.ad_busy_progress);
  }

  @Override
  public void onActivityCreated(@Nullable final Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // adView must already be found by initialiseView. The fragment arguments must also be set, or
    // getArguments() is null and settings building throws.
    createNewAdViewSsl(this);
  }

  @Override
  protected void bindListeners(final View view) {

  }

  @Override
  protected void callInitialApi() {

  }

  @Override
  public void onNetworkStatusChanged(final boolean mNetworkStatus) {

  }

  @Override
  public boolean handleMessage(final Message msg) {
    return false;
  }

  @Override
  public void adLoaded() {
    Logger.d(TAG, "AdLoaded");
    adView.setVisibility(View.VISIBLE);
    currentState = AD_AVAILABLE;
    // The progress stays up between loading and the start of playback, when adStarted hides it.
    showProgress(true);
  }

  @Override
  public void adStarted() {
    Logger.d(TAG, "AdStarted");
    showProgress(false);
    currentState = AD_STARTED;
    if (intrAdListener != null) {
      intrAdListener.adStarted();
    }
  }

  @Override
  public void adCompleted() {
    Logger.d(TAG, "adCompleted");
    currentState = AD_COMPLETED;
    showProgress(false);
    destroyAdview();
    if (intrAdListener != null) {
      intrAdListener.adCompleted();
    }
  }

  @Override
  public void adError() {
    Logger.d(TAG, "adError");
    showProgress(false);
    currentState = AD_ERROR_OCCURRED;
    destroyAdview();
    if (intrAdListener != null) {
      // An error is reported as adCompleted, so the listener handles every ending the same way.
      intrAdListener.adCompleted();
    }
  }

  @Override
  public void adExpired() {
    Logger.d(TAG, "adExpired");
    showProgress(false);
    currentState = AD_EXPIRED;
    destroyAdview();
    if (intrAdListener != null) {
      intrAdListener.adCompleted();
    }
  }

  @Override
  public void adClicked() {
    showProgress(false);
    Logger.d(TAG, "adClicked");

  }

  @Override
  public void onResume() {
    super.onResume();
    // Only a loaded or playing ad is shown again. After completion, error or expiry, the view
    // stays hidden.
    if (isAdAvailable()) {
      // Registers the listener again, as createNewAdView did.
      adView.setAdListener(this);
      adView.setVisibility(View.VISIBLE);
      if (intrAdListener != null) {
        intrAdListener.adInit();
      }
    }
  }

  @Override
  public void onPause() {
    super.onPause();
    // The view is hidden on every pause. onResume restores it only when isAdAvailable holds.
    adView.setVisibility(View.GONE);
  }

  @Override
  public void onDestroyView() {
    showProgress(false);
    destroyAdview();

    if (adView != null) {
      // Removes the listener registered in createNewAdView and onResume, after the view is hidden.
      adView.unsetAdListener();
    }

    super.onDestroyView();

  }

  /**
   * Creates a new ad view from the SpotX settings, if they could be built.
   */
  private void createNewAdViewSsl(final SpotxAdListener spotxAdListener) {
    JSONObject jSonData = getSpotXSettingsJSON();
    // The result is null only after a JSONException. In that case no ad is initialised, no
    // progress is shown and the listener never receives adInit.
    if (jSonData == null) {
      Logger.d(TAG, "JSON data is null");
    } else {
      SpotxAdSettings adSettings = new SpotxAdSettings(jSonData);
      createNewAdView(spotxAdListener, adSettings);
    }
  }

  private void createNewAdView(SpotxAdListener spotxAdListener, SpotxAdSettings spotxAdSettings) {
    adView.setAdSettings(spotxAdSettings);
    adView.setAdListener(spotxAdListener);
    // init is called here because autoInit is set to false in the settings.
    adView.init();
    showProgress(true);
    Logger.d(TAG, "adInit");
    if (intrAdListener != null) {
      intrAdListener.adInit();
    }
  }

  private void showProgress(boolean isShow) {
    if ((busyProgress != null)) {
      if (isShow) {
        busyProgress.showGIFProgress(TAG, false);
      } else {
        busyProgress.hideGIFProgress(TAG);
      }
    }
  }

  /* Hides the ad view */
  public void destroyAdview() {
    // The view is only hidden, not released, so onResume could show it again if the state allowed.
    if (adView != null) {
      adView.setVisibility(View.GONE);
    }
  }

  private JSONObject getSpotXSettingsJSON() {

    JSONObject spotXSettingsJSON = new JSONObject();
    try {
      spotXSettingsJSON.put("placementType", Utils.getString(R.string.spotx_placementType));
      spotXSettingsJSON.put("publisherDomain", Utils.getString(R.string.spotx_publisherDomain));

      spotXSettingsJSON.put("iabCategory", Utils.getString(R.string.spotx_iabCategory));
      spotXSettingsJSON.put("appStoreUrl", Utils.getString(R.string.spotx_play_store_url));
      spotXSettingsJSON.put("appSectionCategory", Utils.getString(R.string.spotx_sectionCategory));

      spotXSettingsJSON.put("closeButtonEnabled", false);
      spotXSettingsJSON.put("useInternalBrowser", true);
      spotXSettingsJSON.put("prefetch", true);
      spotXSettingsJSON.put("autoInit", false);
      spotXSettingsJSON.put("autoPlay", true);
      spotXSettingsJSON.put("secureConnection", true); // Should be true if ad request to be send on https
      spotXSettingsJSON.put("muted", 1);

      // getInt returns 0 when channelId is absent. A missing string argument gives null, and
      // JSONObject.put with null removes that key.
      spotXSettingsJSON.put("channelId", getArguments().getInt("channelId"));
      spotXSettingsJSON.put("publisher_id", getArguments().getString("publisherId"));
      spotXSettingsJSON.put("bundle_id", getArguments().getString("bundleId"));
      spotXSettingsJSON.put("file_id", getArguments().getString("fileId"));

      return spotXSettingsJSON;
    } catch (JSONException e) {
      Log.e(TAG, e.getMessage());
      e.printStackTrace();
    }

    return null;
  }

  public boolean isAdAvailable() {
    // True both while loaded and during playback. False for invalid, completed, expired and error.
    return (currentState == AD_AVAILABLE || currentState == AD_STARTED);
  }
}
