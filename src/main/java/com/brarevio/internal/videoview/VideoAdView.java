/*
 * An Android view that plays one ad's video: it installs a VideoView as its content and forwards
 * play, pause and skip to a VideoAdViewController. The video view is created before the controller
 * because the controller's constructor reads it back through getVideoView and attaches listeners
 * to it.
 */
package com.brarevio.internal.videoview;

import android.content.Context;
import android.widget.VideoView;

import com.brarevio.v3.SpotXAd;
import com.brarevio.v3.SpotXAdGroup;
import com.brarevio.v3.view.SpotXAdView;

public class VideoAdView extends SpotXAdView implements VideoAdViewController.View {
  private final VideoView _video;
  private final VideoAdViewController _controller;

  public VideoAdView(Context context, SpotXAd ad, SpotXAdGroup group) {
    super(context, ad, group);

    // Configure things.
    _video = new SPXVideoView(context);
    setContentView(_video);

    // Load the video.
    _controller = new VideoAdViewController(ad, group, this);
    _controller.load();
  }

  @Override
  public void play() {
    _controller.play();
  }

  @Override
  public void pause() {
    _controller.pause();
  }

  @Override
  public void skip() {
    _controller.skip();
  }

  @Override
  public VideoView getVideoView() {
    return _video;
  }
}
