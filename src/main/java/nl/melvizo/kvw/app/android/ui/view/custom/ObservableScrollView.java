/*
 * ScrollView that reports its vertical scroll as a parallax progress from 0 to 1 to each
 * registered Parallaxable. It also forwards every scroll change to one optional listener. Progress
 * is measured against the header view's height, and no parallax update is sent until a header is
 * set.
 */
package nl.melvizo.kvw.app.android.ui.view.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

import nl.melvizo.kvw.app.android.ui.interfaces.Parallaxable;

public class ObservableScrollView extends ScrollView {
  private final static String TAG = ObservableScrollView.class.getSimpleName();

  /**
   * Only one listener is kept, and setting a new one replaces the old.
   */
  private OnScrollListener mListener;
  private List<Parallaxable> parallaxables = new ArrayList<>();
  private View headerView;

  public ObservableScrollView(Context context) {
    super(context);
  }

  public ObservableScrollView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public ObservableScrollView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  public void setHeaderView(View view) {
    headerView = view;
  }

  /**
   * Null throws. Duplicates are not checked, so a view added twice is updated twice for each
   * scroll.
   */
  public void addParallaxable(Parallaxable parallaxable) {
    if (parallaxable == null) {
      throw new RuntimeException("Adding a null view");
    }

    parallaxables.add(parallaxable);
  }

  @Override
  protected void onScrollChanged(int left, int top, int oldLeft, int oldTop) {
    super.onScrollChanged(left, top, oldLeft, oldTop);

    if (headerView != null) {
      // The scroll is clamped to 0..header height. With a 400 px header, top 100 gives 0.25, and
      // any top of 400 or more gives 1.
      float minHeight = Math.min(Math.max(top, 0), headerView.getHeight());
      float progress = minHeight / (headerView.getHeight() * 1f);
      for (Parallaxable parallaxable : parallaxables) {
        // Offset is always 0 here, so receivers must work from progress alone.
        parallaxable.didUpdateParallax(progress, 0);
      }
    }

    if (mListener != null) {
      mListener.onScrollChanged(this, left, top, oldLeft, oldTop);
    }
  }

  /**
   * Full height of the scrollable content, not the visible height.
   */
  public int getEmbeddedScrollHeight() {
    return computeVerticalScrollRange();
  }

  public int getEmbeddedScrollWidth() {
    return computeHorizontalScrollRange();
  }

  public OnScrollListener getScrollListener() {
    return mListener;
  }

  public void setScrollListener(OnScrollListener mListener) {
    this.mListener = mListener;
  }

  public interface OnScrollListener {
    void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldX, int oldY);
  }
}
