package com.brarevio.internal.videoview;

import android.os.Handler;
import android.os.Looper;
import android.widget.VideoView;

import com.brarevio.v3.SpotXAd;
import com.brarevio.v3.SpotXAdGroup;

/**
 * While started, reports the video's playback position in milliseconds to the group's observers
 * (onTimeUpdate) every INTERVAL_MS, on the main thread. Nothing is reported while the video is not
 * playing (still preparing, paused), so the first update means playback has begun.
 */
class VideoTimeTracker {
  private static final long INTERVAL_MS = 250;

  private final VideoView _video;
  private final SpotXAdGroup _adGroup;
  private final SpotXAd _ad;
  private final Handler _handler = new Handler(Looper.getMainLooper());

  private final Runnable _tick = new Runnable() {
    @Override
    public void run() {
      // The next tick is queued first, so an observer that stops the tracker removes it.
      _handler.postDelayed(this, INTERVAL_MS);

      if (_video.isPlaying()) {
        _adGroup.trigger.onTimeUpdate(_ad, _video.getCurrentPosition());
      }
    }
  };

  VideoTimeTracker(VideoView video, SpotXAdGroup adGroup, SpotXAd ad) {
    _video = video;
    _adGroup = adGroup;
    _ad = ad;
  }

  void start() {
    // Removing first means a second start does not run two loops.
    _handler.removeCallbacks(_tick);
    _handler.post(_tick);
  }

  void stop() {
    _handler.removeCallbacks(_tick);
  }
}
