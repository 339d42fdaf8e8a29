/*
 * A VideoView that calls an optional listener whenever its own start() or pause() is called, so
 * other code can follow playback.
 */
package nl.melvizo.kvw.app.android.ui.view.video;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

public class ObservableVideoView extends VideoView {

  private PlayBackListener playBackListener;

  public interface PlayBackListener {
    void onVideoPlay();

    void onVideoPause();
  }

  public void setPlayBackListener(final PlayBackListener playBackListener) {
    this.playBackListener = playBackListener;
  }

  public ObservableVideoView(final Context context, final AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  public void pause() {
    super.pause();
    // The listener runs after the base call; with no listener set, pausing behaves as in
    // VideoView.
    if (playBackListener != null) {
      playBackListener.onVideoPause();
    }
  }

  @Override
  public void start() {
    super.start();
    if (playBackListener != null) {
      playBackListener.onVideoPlay();
    }
  }
}
