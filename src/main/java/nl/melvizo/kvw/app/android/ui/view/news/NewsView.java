/*
 * Shows a news list entry from the view_news_item layout. bind stores the item, fills the title
 * and category, loads a circular thumbnail and sets a fixed background image. A click on the
 * container passes the stored item to the detail screen and does nothing before the first bind.
 */
package nl.melvizo.kvw.app.android.ui.view.news;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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

/**
 * Shows a preview view from a news item.
 */
@EViewGroup(value = R.layout.view_news_item)
public class NewsView extends RelativeLayout implements NewsViewItem {

    private static final String TAG = NewsView.class.getSimpleName();

    /**
     * Shared by every instance. Each thumbnail is cut to a circle before caching, kept in memory
     * and on disk, and decoded as RGB_565 at two bytes per pixel with no alpha.
     */
    private static DisplayImageOptions options = new DisplayImageOptions.Builder()
            .preProcessor(new ImageUtil.CircularBitmapProcessor())
            .cacheOnDisk(true)
            .cacheInMemory(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();

    // ui
    @ViewById(R.id.news_detail_title)
    TextView newsTitle;

    @ViewById(R.id.news_category)
    TextView newsCategory;

    @ViewById(R.id.news_detail_image)
    ImageView newsImage;

    /**
     * Filled on each bind with the same picture, whatever the item.
     */
    @ViewById(R.id.image_background)
    ImageView backgroundImage;    // data

    /**
     * Null until bind; openNewsDetail checks for that.
     */
    private NewsItem newsItem;

    /* -------------------------------------------------------
     * constructor
     */

    public NewsView(Context context) {
        super(context);
    }

    /* -------------------------------------------------------
     * setup ui with data
     */

    @Override
    public void bind(NewsItem newsItem) {
        this.newsItem = newsItem;

        newsTitle.setText(newsItem.getTitle());
        newsCategory.setText(newsItem.getCategory());

        loadNewsImage();

        ImageLoader.getInstance().displayImage("drawable://2130837744", backgroundImage);
    }

    /* -------------------------------------------------------
     * load the newsimage
     */

    public void loadNewsImage() {
        Image image = newsItem.getImage();
        // With no image or an empty path the view is cleared, so it shows no earlier item's
        // picture.
        if (image != null && !TextUtils.isEmpty(image.getImage())) {
            // Asks for a 200 by 200 variant. The "?circular" suffix becomes part of the URI the
            // loader caches under, which keeps these entries apart from HomeNewsView's "?cropped"
            // ones for the same image.
            String imageUrl = ImageUtil.getImageUrl(image, 200, 200) + "?circular";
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
        // A click that comes before the first bind opens nothing.
        if (newsItem != null) {
            NewsDetailActivity_.intent(getContext())
                    .newsItem(newsItem)
                    .start();
        }
    }
}
