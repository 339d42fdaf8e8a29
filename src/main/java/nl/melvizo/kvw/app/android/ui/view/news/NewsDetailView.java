/*
 * Lays out a full news article. bind fills the category, title, text and source. The header image
 * is loaded on the first layout pass that has an item, sized to the current width. The view
 * registers itself with the scroll view as a parallax listener, so scrolling drives
 * didUpdateParallax, which shifts the image container and the image. A click on the source text
 * opens it as a website. init expects scrollView, header and backgroundImage to be injected before
 * it runs.
 */
package nl.melvizo.kvw.app.android.ui.view.news;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import nl.melvizo.kvw.R;
import nl.melvizo.kvw.app.android.ui.interfaces.Parallaxable;
import nl.melvizo.kvw.app.android.ui.view.custom.ObservableScrollView;
import nl.melvizo.kvw.app.android.utility.ImageUtil;
import nl.melvizo.kvw.app.android.utility.IntentUtil;
import nl.melvizo.kvw.app.database.model.news.NewsItem;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

/**
 * This is the main view for the detail news page.
 */
@EViewGroup
public class NewsDetailView extends RelativeLayout implements Parallaxable {

    @ViewById(R.id.container_image)
    View containerImage;

    @ViewById(R.id.image_background)
    ImageView backgroundImage;

    @ViewById(R.id.button_share)
    View buttonShare;

    @ViewById(R.id.news_detail_image)
    ImageView newsDetailImage;

    @ViewById(R.id.container_header)
    View header;

    @ViewById(R.id.news_category)
    TextView newsCategory;

    @ViewById(R.id.news_detail_title)
    TextView newsTitle;

    @ViewById(R.id.news_detail_source)
    TextView newsSource;

    @ViewById(R.id.news_detail_text)
    TextView newsText;

    @ViewById(R.id.scroll_view)
    ObservableScrollView scrollView;

    /**
     * Bound to the same id as backgroundImage, so both fields point at one view.
     */
    @ViewById(R.id.image_background)
    ImageView bottomImage;

    private NewsItem newsItem;

    /**
     * Becomes true once the header image has been requested. Later layout passes then only resize
     * the image area and never request the image again.
     */
    private boolean initialized;

    /* -------------------------------------------------------
     * getters
     */

    public ImageView getNewsDetailImage() {
        return newsDetailImage;
    }

    public View getHeader() {
        return header;
    }

    public TextView getNewsCategory() {
        return newsCategory;
    }

    public TextView getNewsTitle() {
        return newsTitle;
    }

    public TextView getNewsText() {
        return newsText;
    }

    public TextView getNewsSource() {
        return newsSource;
    }

    public ImageView getBottomImage() {
        return bottomImage;
    }

    public ObservableScrollView getScrollView() {
        return scrollView;
    }

    public View getContainerImage() {
        return containerImage;
    }

    public View getButtonShare() {
        return buttonShare;
    }

    public ImageView getBackgroundImage() {
        return backgroundImage;
    }

    public NewsItem getNewsItem() {
        return newsItem;
    }

    public boolean isInitialized() {
        return initialized;
    }

    /* -------------------------------------------------------
     * constructors
     */

    public NewsDetailView(Context context) {
        super(context);
    }

    public NewsDetailView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public NewsDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /* -------------------------------------------------------
     * - scroll view requires a header view
     * - background image has generic drawable
     */

    @AfterViews
    public void init() {
        // The scroll view gets its header before this view is added as a listener for parallax
        // updates.
        scrollView.setHeaderView(header);
        scrollView.addParallaxable(this);

        // background
        ImageLoader.getInstance().displayImage("drawable://2130837792", backgroundImage);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        // Keeps the image area at a 4:3 width to height ratio. A layout 1080 px wide gives 1080 /
        // 1.3333334 = 810 px, with the float result truncated by the cast.
        int width = r - l;
        int height = (int) (width / 1.3333334f);

        // update heights
        containerImage.getLayoutParams().height = height;
        newsDetailImage.getLayoutParams().height = height;
        header.getLayoutParams().height = height;

        // Requests the image at exactly the computed width and height, and only once for each view
        // instance.
        if (!initialized && newsItem != null) {
            // after views the item might not yet be available, so here we check again
            ImageUtil.setImage(newsItem.getImage(), newsDetailImage,
                    width, height);

            initialized = true;
        }
    }

    /**
     * binds a news item to the detailview, this will update the ui afterwards.
     */

    public void bind(NewsItem newsItem) {
        // newsItem must not be null, because its getters are called at once. The text fields
        // update right away, but the image waits for a layout pass.
        this.newsItem = newsItem;

        newsCategory.setText(newsItem.getCategory());
        newsTitle.setText(newsItem.getTitle());
        newsText.setText(newsItem.getText());
        newsSource.setText(newsItem.getSource());

    }

    /* -------------------------------------------------------
     * opens the original source
     */

    @Click(R.id.news_detail_source)
    public void openNewsSource() {
        // Uses the item's source string as the address to open, so bind must have run before the
        // source text is clicked.
        IntentUtil.openWebsite(getContext(), newsItem.getSource());
    }

    /* -------------------------------------------------------
     * updates the parallax effect
     */

    @Override
    public void didUpdateParallax(float percentage, int offset) {
        // Example: with a header 810 px tall, percentage 0.4 gives 324, which is under the cap of
        // 405. The container moves up 324 px and the image down 162 px. At percentage 0.8 the 648
        // is capped to 405, so the image moves down 202.5 px.
        float translationY = percentage * header.getHeight();
        float translationContainerY = Math.min(translationY, (header.getHeight() * .5f));

        // move the image container up and shift the image down by half as much
        containerImage.setTranslationY(-translationContainerY);
        newsDetailImage.setTranslationY(translationContainerY * .5f);
    }
}
