/*
 * Shows a featured news item using the view_news_header layout. bind fills the title and category
 * at once and loads the image a second later, at half the image view's measured size. A click on
 * the container opens the detail screen, but only once an item is bound.
 */
package nl.melvizo.kvw.app.android.ui.view.news;

import android.content.Context;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import nl.melvizo.kvw.R;
import nl.melvizo.kvw.app.android.ui.activity.news.NewsDetailActivity_;
import nl.melvizo.kvw.app.android.utility.ImageUtil;
import nl.melvizo.kvw.app.database.model.news.NewsItem;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(value = R.layout.view_news_header)
public class NewsHeaderView extends RelativeLayout implements NewsViewItem {

    @ViewById(R.id.container_image)
    ImageView newsImage;

    @ViewById(R.id.news_detail_title)
    TextView newsTitle;

    @ViewById(R.id.news_category)
    TextView newsCategory;
    /**
     * Read by openNewsDetail; it is null until bind is first called.
     */
    public NewsItem newsItem;

    public NewsHeaderView(Context context) {
        super(context);
    }

    /* -------------------------------------------------------
     * setup ui with data
     */

    @Override
    public void bind(final NewsItem newsItem) {
        this.newsItem = newsItem;
        newsTitle.setText(newsItem.getTitle());
        newsCategory.setText(newsItem.getCategory());

        // delay the image load so the image view has its size
        postDelayed(new Runnable() {
            @Override
            public void run() {
                // Uses the final parameter captured by the runnable, not the field. A view
                // measured at 1080 by 810 px asks for a 540 by 405 image.
                String imageUrl = ImageUtil.getImageUrl(newsItem.getImage(),
                        newsImage.getWidth() / 2,
                        newsImage.getHeight() / 2);
                ImageLoader.getInstance().displayImage(imageUrl, newsImage);
            }
        }, 1000);
    }

    /* -------------------------------------------------------
     * opens the news item
     */

    @Click(R.id.container)
    public void openNewsDetail() {
        // Ignores clicks that arrive before any item is bound.
        if (newsItem != null) {
            NewsDetailActivity_.intent(getContext())
                    .newsItem(newsItem)
                    .start();
        }
    }
}
