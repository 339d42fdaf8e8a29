package nl.melvizo.kvw.app.android.ui.view.custom;

import android.content.Context;
import android.graphics.PointF;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;

/**
 * Layout manager for the categories, whose smooth scrolls run at the slower fixed speed of
 * SlowerLinearSmoothScroller. The scroll direction comes from this manager, so a category that is
 * not laid out yet is scrolled to instead of jumped to.
 */
public class CategoryLinearLayoutManager extends LinearLayoutManager {

    private final Context context;

    public CategoryLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
        this.context = context;
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        LinearSmoothScroller scroller = new SlowerLinearSmoothScroller(context) {
            @Override
            public PointF computeScrollVectorForPosition(int targetPosition) {
                return CategoryLinearLayoutManager.this.computeScrollVectorForPosition(targetPosition);
            }
        };
        scroller.setTargetPosition(position);
        startSmoothScroll(scroller);
    }
}
