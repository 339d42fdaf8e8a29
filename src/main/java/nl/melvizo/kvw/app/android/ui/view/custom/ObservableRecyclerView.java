/*
 * RecyclerView that, once initListener has been called, does three things on each scroll. It
 * forwards the event to listeners added through addListener. It moves registered Parallaxable
 * views from how far the first item has scrolled past the top. It asks for more data when the user
 * nears the end. The loading flag and previousTotal keep the end request from repeating until the
 * item count grows.
 */
package nl.melvizo.kvw.app.android.ui.view.custom;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import nl.melvizo.kvw.app.android.ui.interfaces.Parallaxable;
import nl.melvizo.kvw.app.android.ui.interfaces.RecyclerViewScrollListener;

public class ObservableRecyclerView extends RecyclerView {
  /**
   * Parallax moves at half the scroll distance, and the header height is scaled the same way, so
   * progress still reaches 1 after one header height.
   */
  private final float SCROLL_MULTIPLIER = 0.5f;
  /**
   * Items left beyond the visible ones at which the end counts as reached.
   */
  private final float VISIBLE_THRESHOLD = 2;

  RecyclerViewScrollListener listener;
  private List<Parallaxable> parallaxables = new ArrayList<>();
  private List<OnScrollListener> listeners = new ArrayList<>();
  private OnScrollListener internalListener;
  private View headerView;

  private boolean loading;
  private int previousTotal = 0;

  public ObservableRecyclerView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public void setHeaderView(View view) {
    headerView = view;
  }

  public void setListener(RecyclerViewScrollListener listener) {
    this.listener = listener;
  }

  /**
   * Nothing is forwarded or computed until this is called, because the internal listener is the
   * only one added to the RecyclerView.
   */
  public void initListener() {
    internalListener = new OnScrollListener() {
      @Override public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

      }

      @Override public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        ObservableRecyclerView.this.onScrolled(recyclerView, dx, dy);

        // Parallax is updated only while the adapter's first item is laid out. Once it has left
        // the laid-out views, the last value sent stays.
        if (headerView != null && headerView.getHeight() > 0) {
          ViewHolder firstChild = findViewHolderForAdapterPosition(0);
          if (firstChild != null) {
            int firstChildTop = firstChild.itemView.getTop();
            // Clamped to 0, so items pulled down below the top give no negative offset.
            int top = Math.min(firstChildTop, 0);

            // With the first item at top -150 and a 400 px header, offset is 75, headerHeight is
            // 200, and progress is 0.375.
            float offset = -top * SCROLL_MULTIPLIER;
            float headerHeight = headerView.getHeight() * SCROLL_MULTIPLIER;

            float progress = 0;
            if (headerHeight != 0) {
              progress = Math.min(1, offset / headerHeight);
            }

            for (Parallaxable parallaxable : parallaxables) {
              parallaxable.didUpdateParallax(progress, (int) offset);
            }
          }
        }

        int visibleItemCount = getLayoutManager().getChildCount();
        int totalItemCount = getLayoutManager().getItemCount();
        // The cast requires a LinearLayoutManager, or one that extends it.
        int firstVisibleItem = ((LinearLayoutManager) getLayoutManager()).findFirstVisibleItemPosition();

        // A pending request counts as done only once the item count grows past the count recorded
        // when it was made.
        if (loading) {
          if (totalItemCount > previousTotal) {
            loading = false;
            previousTotal = totalItemCount;
          }
        }

        // With 20 items, 5 visible and the first visible at 13: 15 <= 15, so more is requested.
        // Loading is then set even if no listener is set.
        if (!loading && (totalItemCount - visibleItemCount) <= (firstVisibleItem + VISIBLE_THRESHOLD)) {
          if (listener != null) {
            listener.onEndReached();
          }

          loading = true;
        }
      }
    };

    addOnScrollListener(internalListener);
  }

  /**
   * Called only from the internal listener, so listeners added here get events only after
   * initListener.
   */
  private void onScrolled(RecyclerView recyclerView, int dx, int dy) {
    if (!listeners.isEmpty()) {
      for (OnScrollListener listener : listeners) {
        listener.onScrolled(recyclerView, dx, dy);
      }
    }
  }

  public void addListener(OnScrollListener listener) {
    listeners.add(listener);
  }

  /**
   * Null throws, and a Parallaxable added a second time is ignored.
   */
  public void addParallaxable(Parallaxable parallaxable) {
    if (parallaxable == null) {
      throw new RuntimeException("Adding a null view");
    }

    if (!parallaxables.contains(parallaxable)) {
      parallaxables.add(parallaxable);
    }
  }
}
