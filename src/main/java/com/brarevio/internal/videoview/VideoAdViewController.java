/*
 * Drives playback of one ad's MP4 media file in the view's VideoView and turns player callbacks
 * into ad group events. The constructor picks the media file, attaches completion and error
 * listeners, and creates a VideoTimeTracker. It then registers both itself and a BeaconDumper as
 * group observers, so the events it triggers reach the beacons. load sets the video path, and play
 * resumes from the position that pause saved. Completion and errors trigger onComplete and onError
 * on the group and stop the time tracker.
 */
package com.brarevio.internal.videoview;

import android.media.MediaPlayer;
import android.widget.VideoView;

import com.brarevio.internal.util.Analytics;
import com.brarevio.internal.util.Assert;
import com.brarevio.internal.vast.Ad;
import com.brarevio.internal.vast.MediaFile;
import com.brarevio.v3.SpotXAd;
import com.brarevio.v3.SpotXAdGroup;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class VideoAdViewController implements SpotXAdGroup.Observer, MediaPlayer.OnInfoListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
  private final static String TAG = VideoAdViewController.class.getSimpleName();

  interface View {
    VideoView getVideoView();
  }

  private final View _view;
  private final SpotXAd _ad;
  private final SpotXAdGroup _adGroup;
  private final Ad _vast;
  private final SpotXAd.Friend friend = SpotXAd.friend(this);

  private MediaFile _mediaFile;
  private VideoTimeTracker _timeTracker;

  private boolean _adStarted;
  /**
   * This is the position in milliseconds saved by pause, and play seeks to it, so the first play
   * starts from 0.
   */
  private int _lastPosition = 0;

  public VideoAdViewController(SpotXAd ad, SpotXAdGroup adGroup, View view) {
    _view = view;
    _ad = ad;
    _adGroup = adGroup;
    _vast = friend.getVastAd(ad);
    _adStarted = false;
    _mediaFile = chooseMediaFile();

    // load reads _mediaFile.url, so this check stands in front of it.
    Assert.test(_mediaFile != null, "No supported MediaFile was found");

    VideoView video = view.getVideoView();
    video.setOnCompletionListener(this);
    video.setOnErrorListener(this);

    _timeTracker = new VideoTimeTracker(_view.getVideoView(), _adGroup, _ad);
    _adGroup.registerObserver(this);
    // The dumper gets the same _mediaFile, so its ASSETURI macro names the file being played.
    _adGroup.registerObserver(new BeaconDumper(adGroup.getContext(), _ad, _mediaFile));
  }

  private MediaFile chooseMediaFile() {
    // Only MP4 media files are supported.
    return _vast.getCreative().mediaFiles.get("video/mp4");
  }

  public void load() {
    _view.getVideoView().setVideoPath(_mediaFile.url);
  }

  public void play() {
    VideoView videoView = _view.getVideoView();

    if (!videoView.isPlaying()) {
      videoView.seekTo(_lastPosition);
      videoView.start();
      _timeTracker.start();
    }
  }

  public void pause() {
    VideoView videoView = _view.getVideoView();

    if (videoView.isPlaying()) {
      _lastPosition = videoView.getCurrentPosition();
      videoView.pause();
      _timeTracker.stop();
    }
  }

  public void skip() {
    _view.getVideoView().stopPlayback();
    // Playback is stopped before the group is told about the skip.
    _adGroup.trigger.onSkip(_ad);
    _timeTracker.stop();
  }

  @Override
  public boolean onInfo(MediaPlayer mp, int what, int extra) {
    switch (what) {
      case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
        _adGroup.trigger.onStart(_ad);
        return true;
    }

    return false;
  }

  @Override
  public void onCompletion(MediaPlayer mp) {
    mp.setOnInfoListener(null);
    _adGroup.trigger.onComplete(_ad);
    _timeTracker.stop();
  }

  @Override
  public boolean onError(MediaPlayer mp, int what, int extra) {
    // Returning true tells MediaPlayer the error is handled, so the completion listener is not
    // called afterward. The listener is cleared first, so later errors from this player are not
    // reported again.
    mp.setOnErrorListener(null);

    // The message joins the player's what and extra codes, so what 1 and extra 5 give "Error:
    // 1-5".
    Error error = new Error (
      String.format(Locale.ENGLISH, "Error: %d-%d", what, extra)
    );

    _adGroup.trigger.onError(_ad, error);
    _timeTracker.stop();

    Map<String, String> dimensions = new HashMap<>();
    // The error is also sent to analytics, with this class name and the message as dimensions.
    dimensions.put("dimension10", TAG);
    dimensions.put("dimension9", error.getLocalizedMessage());
    Analytics.track(_adGroup.getContext(), "error", dimensions);

    return true;
  }

  @Override
  public void onTimeUpdate(SpotXAd ad, int elapsed) {
    if (ad != _ad) return;
    // The first update with a non-negative elapsed time triggers onStart once. _adStarted blocks repeats.
    if (elapsed >= 0) {
      if (!_adStarted) {
        _adStarted = true;
        _adGroup.trigger.onStart(ad);
      }
    }
  }

  @Override
  public void onGroupStart() {}

  @Override
  public void onStart(SpotXAd ad) {}

  @Override
  public void onComplete(SpotXAd ad) {}

  @Override
  public void onClick(SpotXAd ad) {}

  @Override
  public void onSkip(SpotXAd ad) {}

  @Override
  public void onError(SpotXAd ad, Error error) {}

  @Override
  public void onGroupComplete() {}
}
