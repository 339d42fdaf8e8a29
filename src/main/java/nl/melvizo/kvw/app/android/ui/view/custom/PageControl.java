/*
 * Draws a row or column of dots for a ViewPager, with the dot of the selected page shown in the
 * active drawable and every other dot in the inactive one. init reads the two drawable ids, the
 * dot size and the dot spacing from the styled attributes. Size and spacing default to 4dp.
 * setViewPager must be called before anything else: it stores the pager, builds the dots, rebuilds
 * them whenever the adapter reports a change, and listens for page selection. currentPage is
 * shared between updateViews and setPosition, so a rebuilt set of dots highlights the same page
 * again.
 */
package nl.melvizo.kvw.app.android.ui.view.custom;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import nl.melvizo.kvw.R;

public class PageControl extends LinearLayout implements ViewPager.OnPageChangeListener {

    private static final float DEFAULT_INDICATOR_SIZE = 4;
    private static final float DEFAULT_INDICATOR_DISTANCE = 4;

    private ViewPager viewPager;
    private int activeDrawable;
    private int inactiveDrawable;
    private float indicatorSize;
    private float indicatorDistance;

    private int currentPage;

    public PageControl(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public PageControl(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    /**
     * If either the resources or the typed array are missing, this returns early and the drawables
     * and sizes stay 0, so updateViews creates 0x0 dots with no image.
     */
    public void init(AttributeSet attrs) {
        currentPage = 0;

        Resources resources = getResources();
        if (resources == null)
            return;

        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.PageControlStyle, R.attr.pageControlStyle, 0);
        if (typedArray == null)
            return;

        // Attribute indices within R.styleable.PageControlStyle
        activeDrawable = typedArray.getResourceId(R.styleable.PageControlStyle_dotStyleActive, 0);
        inactiveDrawable = typedArray.getResourceId(R.styleable.PageControlStyle_dotStyleInactive, 0);

        // On a density-2 screen the default is 4 * 2 = 8px.
        float defaultIndicatorSize = DEFAULT_INDICATOR_SIZE * resources.getDisplayMetrics().density;
        float indicatorSize = typedArray.getDimension(R.styleable.PageControlStyle_dotSize,
                defaultIndicatorSize);
        // A size of zero or less from XML falls back to the density-scaled default rather than
        // producing invisible dots.
        if (indicatorSize <= 0)
            indicatorSize = defaultIndicatorSize;
        this.indicatorSize = indicatorSize;

        float defaultIndicatorDistance = DEFAULT_INDICATOR_DISTANCE * resources.getDisplayMetrics().density;
        float indicatorDistance = typedArray.getDimension(R.styleable.PageControlStyle_dotSpacing,
                defaultIndicatorDistance);
        if (indicatorDistance <= 0)
            indicatorDistance = defaultIndicatorDistance;
        this.indicatorDistance = indicatorDistance;

        typedArray.recycle();
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        // The current item is read before the dots are built, so the first updateViews highlights
        // the page the pager is already on.
        currentPage = viewPager.getCurrentItem();

        if (viewPager.getAdapter() == null)
            throw new RuntimeException("Viewpager does not have an adapter!");

        // Indicators are built here for the pages the adapter already holds, and rebuilt each time
        // it reports a data-set change.
        viewPager.getAdapter().registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                updateViews();
            }
        });
        updateViews();

        viewPager.addOnPageChangeListener(this);
    }

    private void updateViews() {
        // Old dots are dropped so that the number of children always equals the adapter's current
        // count.
        removeAllViews();

        int count = viewPager.getAdapter().getCount();

        for (int i = 0; i < count; i++) {
            ImageView indicatorItem = new ImageView(getContext());
            // The float size is truncated to whole pixels by the int cast, for example 10.5px
            // becomes 10px.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((int) indicatorSize, (int) indicatorSize);

            // Half of the spacing goes on each side of a dot, so with 8px spacing each dot gets
            // 4px margins and neighbours end up 8px apart.
            int margin = (int) (indicatorDistance / 2.0f);

            if (getOrientation() == HORIZONTAL) {
                lp.leftMargin = margin;
                lp.rightMargin = margin;
            } else {
                lp.topMargin = margin;
                lp.bottomMargin = margin;
            }

            addView(indicatorItem, i, lp);

            indicatorItem.setImageResource(inactiveDrawable);
        }

        // Every new dot starts inactive, so the stored page is highlighted again here. If the
        // adapter shrank below currentPage, setPosition ignores the call and no dot is active.
        setPosition(currentPage);
    }

    public void setPosition(int position) {
        // An out-of-range position is ignored and currentPage keeps its old value.
        if (position < 0 || position >= getChildCount())
            return;

        // The old dot is reset before the new one is lit. When position equals currentPage, the
        // dot therefore ends up active because the second step wins.
        View current = getChildAt(currentPage);
        if (current != null && current instanceof ImageView)
            ((ImageView) current).setImageResource(inactiveDrawable);

        View active = getChildAt(position);
        if (active != null && active instanceof ImageView)
            ((ImageView) active).setImageResource(activeDrawable);

        currentPage = position;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Only a finished page selection moves the highlight. Scroll progress and scroll-state
        // callbacks are ignored.
        setPosition(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

}
