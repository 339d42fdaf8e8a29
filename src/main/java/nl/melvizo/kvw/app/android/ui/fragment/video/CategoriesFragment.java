package nl.melvizo.kvw.app.android.ui.fragment.video;

import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.TextView;

import java.util.List;

import me.grantland.widget.AutofitHelper;
import nl.melvizo.kvw.R;
import nl.melvizo.kvw.app.android.manager.CategoryManager;
import nl.melvizo.kvw.app.android.ui.fragment.base.BaseFragment;
import nl.melvizo.kvw.app.android.ui.view.video.CategoryCanvas;
import nl.melvizo.kvw.app.database.model.video.Category;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

/**
 * Video clips by category: one category image at a time on the category canvas, moved with the
 * previous/next buttons, and a button that plays a random clip of the category shown.
 */
@EFragment(R.layout.fragment_categories)
public class CategoriesFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<List<Category>> {

    @ViewById(R.id.category_canvas)
    CategoryCanvas categoryCanvas;

    @ViewById(R.id.category_title)
    TextView categoryTitle;

    @ViewById(R.id.video_play_random)
    View playRandomVideo;

    @Bean
    CategoryManager categoryManager;

    @AfterViews
    public void init() {
        AutofitHelper.create(categoryTitle);
        // 104 is HOME_CATEGORIES_LOADER.
        getLoaderManager().initLoader(104, null, this);
    }

    @Click(R.id.button_next)
    void showNextCategory() {
        setCategoryTitle(categoryCanvas.animateToNext());
    }

    @Click(R.id.button_prev)
    void showPreviousCategory() {
        setCategoryTitle(categoryCanvas.animateToPrevious());
    }

    @Click(R.id.video_play_random)
    void openRandomVideo() {
        Category category = categoryCanvas.getCurrentCategory();
        if (category != null) {
            categoryManager.startRandomVideoForCategory(getActivity(), category);
        }
    }

    /**
     * A null category (no move) keeps the title.
     */
    private void setCategoryTitle(Category category) {
        if (category != null) {
            categoryTitle.setText(category.getName());
        }
    }

    @Override
    public Loader<List<Category>> onCreateLoader(int id, Bundle args) {
        return categoryManager.getCategoriesLoader();
    }

    @Override
    public void onLoadFinished(Loader<List<Category>> loader, final List<Category> data) {
        final boolean hasCategories = data != null && !data.isEmpty();
        playRandomVideo.setVisibility(hasCategories ? View.VISIBLE : View.INVISIBLE);
        categoryTitle.setText(hasCategories ? data.get(0).getName() : "");
        // The canvas needs its size, so it is filled after layout.
        categoryCanvas.post(new Runnable() {
            @Override
            public void run() {
                categoryCanvas.init(data);
            }
        });
    }

    @Override
    public void onLoaderReset(Loader<List<Category>> loader) {
    }
}
