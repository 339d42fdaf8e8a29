/*
 * A singleton bean over the category, category-video and video tables. It stores categories
 * received from the server and links each one to locally stored fragments. It also builds a loader
 * for the category list and picks a random fragment of a category to play, preferring unwatched
 * ones. Its injected fields are set by the CategoryManager_ subclass, so it must be obtained
 * through that class.
 */
package nl.melvizo.kvw.app.android.manager;

import android.app.Activity;
import android.content.Context;

import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.List;

import nl.selvador.android.libraries.utils.ToastUtil;
import nl.melvizo.kvw.R;
import nl.melvizo.kvw.app.android.ui.activity.video.VideoPlayerActivity_;
import nl.melvizo.kvw.app.database.connector.video.CategoryConnector;
import nl.melvizo.kvw.app.database.connector.video.CategoryVideoConnector;
import nl.melvizo.kvw.app.database.connector.video.VideoConnector;
import nl.melvizo.kvw.app.database.loader.base.OrmLitePreparedQueryLoader;
import nl.melvizo.kvw.app.database.model.video.Category;
import nl.melvizo.kvw.app.database.model.video.CategoryVideo;
import nl.melvizo.kvw.app.database.model.video.VideoFragment;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

import timber.log.Timber;

@EBean(scope = EBean.Scope.Singleton)
public class CategoryManager {

    private static final String TAG = CategoryManager.class.getSimpleName();

    @Bean
    CategoryConnector categoryConnector;
    @Bean
    CategoryVideoConnector categoryVideoConnector;
    @RootContext
    Context context;
    @Bean
    VideoConnector videoConnector;

    public VideoConnector getVideoConnector() {
        return videoConnector;
    }

    public CategoryConnector getCategoryConnector() {
        return categoryConnector;
    }

    public CategoryVideoConnector getCategoryVideoConnector() {
        return categoryVideoConnector;
    }

    /**
     * Inserts each category separately, and builds its fragment links only when the insert reports
     * at least one row. An SQLException on one category is logged and the loop moves on to the
     * next. A null or empty list does nothing.
     */
    public void createAllCategories(List<Category> categories) {
        if (categories != null && !categories.isEmpty()) {
            for (Category category : categories) {
                try {
                    if (categoryConnector.getDao().create(category) > 0) handleCategory(category);
                } catch (SQLException e) {
                    Timber.e(TAG, e);
                }
            }
        }
    }

    /**
     * Looks up each fragment id by external id and skips ids with no stored fragment. For example,
     * ids [4, 7, 9] with only 4 and 9 stored give two CategoryVideo rows. A failed insert is
     * logged and the remaining ids are still tried.
     */
    private void handleCategory(Category category) {
        List<Long> fragmentIds = category.getFragments();

        if (fragmentIds != null && !fragmentIds.isEmpty()) {
            for (long fragmentId : fragmentIds) {
                VideoFragment videoFragment = videoConnector.getByExternalId(fragmentId);

                if (videoFragment != null) {
                    CategoryVideo categoryVideo = new CategoryVideo(category, videoFragment);
                    try {
                        categoryVideoConnector.getDao().create(categoryVideo);
                    } catch (SQLException e) {
                        Timber.e(TAG, e);
                    }
                }
            }
        }
    }

    /**
     * Returns a new loader over the connector's categories query, bound to the root context.
     */
    public OrmLitePreparedQueryLoader<Category, Long> getCategoriesLoader() {
        return new OrmLitePreparedQueryLoader<>(context, categoryConnector.getDao(),
                categoryConnector.getCategoriesQuery());
    }

    /**
     * Joins CategoryVideo with Category, filtered to this category's id, and with VideoFragment.
     * The rows are shuffled and the first is taken. The first pass keeps only unwatched fragments;
     * if it finds none, a second pass drops that filter. Returns null when the category has no
     * linked fragments or when a query throws.
     */
    public CategoryVideo getRandomFragmentForCategory(Category category) {
        // Create empty QueryBuilders
        QueryBuilder<VideoFragment, Long> videoQb = videoConnector.getDao().queryBuilder();
        QueryBuilder<CategoryVideo, Long> categoryVideoQb = categoryVideoConnector.getDao().queryBuilder();
        QueryBuilder<Category, Long> categoryQb = categoryConnector.getDao().queryBuilder();

        CategoryVideo categoryVideo = null;

        try {
            // First try to select unwatched videos
            videoQb.where().eq("watched", false);
            categoryQb.where().idEq(category.get_id());
            // The raw ordering is passed straight to the database, so each call can return a
            // different row.
            categoryVideoQb.orderByRaw("RANDOM()");

            categoryVideo = categoryVideoQb.join(categoryQb)
                    .join(videoQb)
                    .queryForFirst();

            // All fragments has been watched, get random fragment from the watched list
            if (categoryVideo == null) {
                // All three builders still hold the first pass's where clauses and ordering;
                // without the reset, the watched filter would stay. The category filter and
                // ordering are cleared too, which is why they are set again below.
                videoQb.reset();
                categoryQb.reset();
                categoryVideoQb.reset();

                categoryQb.where().idEq(category.get_id());
                categoryVideoQb.orderByRaw("RANDOM()");

                categoryVideo = categoryVideoQb.join(categoryQb)
                        .join(videoQb)
                        .queryForFirst();
            }
        } catch (SQLException e) {
            Timber.e(TAG, e);
        }

        return categoryVideo;
    }

    /**
     * Does nothing for a null category. If no fragment can be found, a long toast shows the
     * category error string instead of starting the player.
     */
    public void startRandomVideoForCategory(Activity activity, Category currentCategory) {
        if (currentCategory != null) {
            CategoryVideo categoryVideo = getRandomFragmentForCategory(currentCategory);

            if (categoryVideo != null) {
                VideoPlayerActivity_.intent(activity)
                        .categoryVideo(categoryVideo)
                        .start();
            } else ToastUtil.longToast(context, R.string.video_category_error);
        }
    }
}
