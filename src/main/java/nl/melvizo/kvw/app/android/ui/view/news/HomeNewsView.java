/*
 * Shows a compact news preview: bind stores the item, fills the title and category, then loads a
 * circular thumbnail through the shared image loader. The stored item goes to the detail screen
 * when the container is clicked. The views are injected by id from the XML children, and bind
 * writes to them directly, so they must be in place before bind runs.
 */
package nl.melvizo.kvw.app.android.ui.view.news;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import nl.melvizo.kvw.R;
import nl.melvizo.kvw.app.android.ui.activity.news.NewsDetailActivity_;
import nl.melvizo.kvw.app.android.utility.ImageUtil;
import nl.melvizo.kvw.app.database.model.Image;
import nl.melvizo.kvw.app.database.model.news.NewsItem;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup
public class HomeNewsView extends LinearLayout implements NewsViewItem {

    /* -------------------------------------------------------
     * member variables
     */

    private static final String TAG = HomeNewsView.class.getSimpleName();
    /**
     * Appended to every thumbnail URL. The image loader also keys its caches by the URI, so these
     * circular entries stay apart from the same image requested without the suffix.
     */
    private static final String IMAGE_CACHE_SUFFIX = "?cropped";

    /**
     * Shared by all instances. Each image is cut to a circle before caching, kept in memory and on
     * disk, and decoded as RGB_565, which uses two bytes per pixel instead of four and has no
     * alpha channel.
     */
    private static DisplayImageOptions options = new DisplayImageOptions.Builder()
            .preProcessor(new ImageUtil.CircularBitmapProcessor())
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();

    /**
     * Set by bind and read by the click handler; it is null until bind is first called.
     */
    private NewsItem newsItem;

    // ui
    @ViewById(R.id.news_detail_title)
    TextView newsTitle;

    @ViewById(R.id.news_category)
    TextView newsCategory;

    @ViewById(R.id.news_detail_image)
    ImageView newsImage;

    /* -------------------------------------------------------
     * constructors
     */

    public HomeNewsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HomeNewsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /* -------------------------------------------------------
     * binds the given newsitem to the ui
     */

    @Override
    public void bind(NewsItem newsItem) {
        this.newsItem = newsItem;

        newsTitle.setText(newsItem.getTitle());
        newsCategory.setText(newsItem.getCategory());

        loadNewsImage();
    }

    /* -------------------------------------------------------
     * load the newsimage
     */

    public void loadNewsImage() {
        Image image = newsItem.getImage();
        // With no image or an empty path the view is cleared, so it shows no earlier item's
        // picture.
        if (image != null && !TextUtils.isEmpty(image.getImage())) {
            // Asks for a 200 by 200 variant, so the URL is whatever ImageUtil builds for that size
            // followed by "?cropped".
            String imageUrl = ImageUtil.getImageUrl(image, 200, 200) + IMAGE_CACHE_SUFFIX;
            ImageLoader.getInstance().displayImage(imageUrl, newsImage, options);
        } else {
            // An empty URI cancels an earlier load into this view and clears it.
            ImageLoader.getInstance().displayImage(null, newsImage, options);
        }
    }

    /* -------------------------------------------------------
     * opens the news item
     */

    @Click(R.id.container)
    public void openNewsDetail() {
        // Passes the bound item to the detail activity as an extra and starts it.
        NewsDetailActivity_.intent(getContext())
                .newsItem(newsItem)
                .start();
    }

}
