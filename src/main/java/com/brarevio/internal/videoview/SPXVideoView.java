package com.brarevio.internal.videoview;

import android.content.Context;
import android.widget.VideoView;

/**
 * The surface a video ad plays on. VideoView runs the MediaPlayer and keeps the video's aspect
 * ratio inside the space the ad view gives it; VideoAdViewController drives it.
 */
class SPXVideoView extends VideoView {
  SPXVideoView(Context context) {
    super(context);
  }
}
