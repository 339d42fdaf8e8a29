/*
 * Shows video categories as a horizontal list that moves one item at a time, through prev and next
 * buttons or swipes, with a title for the current item. Further buttons play a random video from
 * that category or reopen the last episode. currentPosition is the shared index: moves, the title,
 * random play and the reload in onLoadFinished all read or adjust it. The fragment is the loader
 * callback for the category list and the result listener for the setting loader, which supplies
 * lastEpisodeId. A one-shot layout listener sizes the title, play button and list from the
 * container width once it has been measured.
 */
package nl.melvizo.kvw.app.android.ui.fragment.video;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import me.grantland.widget.AutofitHelper;

import nl.selvador.android.libraries.utils.AndroidUtil;
import nl.selvador.android.libraries.utils.ToastUtil;
import nl.melvizo.kvw.R;
import nl.melvizo.kvw.app.android.LoaderCodes;
import nl.melvizo.kvw.app.android.manager.CategoryManager;
import nl.melvizo.kvw.app.android.manager.VideoManager;
import nl.melvizo.kvw.app.android.ui.activity.video.VideoPlayerActivity_;
import nl.melvizo.kvw.app.android.ui.adapter.CategoriesAdapter;
import nl.melvizo.kvw.app.android.ui.fragment.base.BaseFragment;
import nl.melvizo.kvw.app.android.ui.view.custom.CategoryLinearLayoutManager;
import nl.melvizo.kvw.app.database.loader.base.DatabaseResultListener;
import nl.melvizo.kvw.app.database.loader.home.SettingLoader;
import nl.melvizo.kvw.app.database.model.Setting;
import nl.melvizo.kvw.app.database.model.video.Category;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_home_videos)
public class CategoriesFragment extends BaseFragment implements View.OnClickListener,
        LoaderManager.LoaderCallbacks<List<Category>>, ViewTreeObserver.OnGlobalLayoutListener,
        DatabaseResultListener<Setting>{

    @ViewById(R.id.button_next)
    View nextCategory;

    @ViewById(R.id.button_prev)
    View prevCategory;

    @ViewById(R.id.container)
    View container;

    @ViewById(R.id.video_play_random)
    View playRandomVideo;

    @ViewById(R.id.video_last)
    View buttonLastVideo;

    @ViewById(R.id.category_title)
    TextView categoryTitle;

    @ViewById(R.id.categories_list)
    RecyclerView categories;

    @ViewById(R.id.image_background)
    ImageView background;

    @ViewById(R.id.glass)
    ImageView glass;

    @Bean
    VideoManager videoManager;

    @Bean
    CategoryManager categoryManager;

    @Bean
    CategoriesAdapter categoriesAdapter;

    @Bean
    SettingLoader settingLoader;

    private int currentPosition;

    private long lastEpisodeId = -1;

    /**
     * The adapter and layout manager are set before any loader starts, so onLoadFinished always
     * has an adapter to fill.
     */
    @AfterViews
    public void init() {
        ImageLoader.getInstance().displayImage("drawable://" + R.drawable.bg_home_darkfish, background);

        ImageLoader.getInstance().displayImage("drawable://" + R.drawable.img_corner_glass, glass);
        glass.setRotation(60);

        buttonLastVideo.setOnClickListener(this);
        nextCategory.setOnClickListener(this);
        prevCategory.setOnClickListener(this);
        playRandomVideo.setOnClickListener(this);

        categories.setScrollContainer(false);
        categories.setLayoutManager(new CategoryLinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        categories.setAdapter(categoriesAdapter);
        categories.setItemAnimator(new DefaultItemAnimator());
        categories.setHasFixedSize(true);

        settingLoader.setLoaderId(LoaderCodes.SETTING_LOADER);
        settingLoader.setListener(this);


        // Sizing waits for layout because the container has no measured width before then.
        // onGlobalLayout unregisters itself, so it runs once.
        container.getViewTreeObserver().addOnGlobalLayoutListener(this);
        categories.setOnTouchListener(new CategoriesSwipeDetector());

        AutofitHelper.create(categoryTitle);

        // The category list is loaded through this fragment's own callbacks. Settings go through
        // settingLoader, which reports to onResult because of setListener(this).
        getLoaderManager().initLoader(LoaderCodes.HOME_CATEGORIES_LOADER, null, this);
        getLoaderManager().initLoader(LoaderCodes.SETTING_LOADER, null, settingLoader);
    }

    /**
     * Turns horizontal swipes on the category list into previous/next category moves.
     */
    public class CategoriesSwipeDetector implements View.OnTouchListener {

        /**
         * Compared against the raw horizontal distance, in pixels, between the down and up events.
         */
        private static final int MIN_SWIPE_DISTANCE = 100;
        private float downX;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Down returns true, so it is consumed here. Up returns true only when the gesture
            // changed category. Everything else returns false and is left to the list.
            boolean consumed = true;
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    downX = event.getX();

                    break;
                }

                case MotionEvent.ACTION_UP: {
                    float upX = event.getX();
                    // Positive when the finger moved left. For example, down at 400 and up at 250
                    // gives 150, which is over 100, so it moves to the next category. Up at 550
                    // gives -150, so it moves to the previous one. A distance of exactly 100 is
                    // not a swipe.
                    float deltaX = downX - upX;

                    if (Math.abs(deltaX) > MIN_SWIPE_DISTANCE) {
                        if (deltaX < 0) {
                            moveToPrevCategory();
                        } else if (deltaX > 0) {
                            moveToNextCategory();
                        }
                    } else {
                        consumed = false;
                    }

                    break;
                }

                default: {
                    consumed = false;

                    break;
                }
            }

            return consumed;
        }

    }

    @Override
    public void onClick(View v) {
        if (v == buttonLastVideo) {
            openLastVideo();
        } else if (v == nextCategory) {
            moveToNextCategory();
        } else if (v == prevCategory) {
            moveToPrevCategory();
        } else if (v == playRandomVideo) {
            openRandomVideo();
        }
    }

    /**
     * Steps back only when the list is non-empty and not already at index 0; otherwise it just
     * disables prev. After a step back an item always follows, so next is enabled and prev is
     * enabled only above index 0.
     */
    private void moveToPrevCategory() {
        if (categoriesAdapter.getItemCount() > 0 && currentPosition != 0) {
            currentPosition--;

            categories.setOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                }
            });

            // currentPosition tracks the intended item whatever the scroll does. The smooth scroll
            // only brings that item into view.
            categories.smoothScrollToPosition(currentPosition);

            setCategoryTitle(categoriesAdapter.getItem(currentPosition));

            nextCategory.setEnabled(true);
            prevCategory.setEnabled(currentPosition > 0);
        } else {
            prevCategory.setEnabled(false);
        }
    }

    /**
     * Mirrors moveToPrevCategory, with the last index at getItemCount() - 1. With three items,
     * moving from 1 goes to 2 and disables next.
     */
    private void moveToNextCategory() {
        if (categoriesAdapter.getItemCount() > 0 && currentPosition != categoriesAdapter.getItemCount() - 1) {
            currentPosition++;

            categories.setOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                }
            });
            categories.smoothScrollToPosition(currentPosition);

            setCategoryTitle(categoriesAdapter.getItem(currentPosition));

            prevCategory.setEnabled(true);
            nextCategory.setEnabled(currentPosition != categoriesAdapter.getItemCount() - 1);
        } else {
            nextCategory.setEnabled(false);
        }
    }

    /**
     * A null category leaves the previous title in place.
     */
    private void setCategoryTitle(Category category) {
        if (category != null) {
            categoryTitle.setText(category.getName());
        }
    }


    /**
     * Uses currentPosition directly. onLoadFinished keeps it inside the loaded list.
     */
    private void openRandomVideo() {
        if (categoriesAdapter.getItemCount() > 0) {
            categoryManager.startRandomVideoForCategory(getActivity(), categoriesAdapter.getItem(currentPosition));
        }
    }

    /**
     * lastEpisodeId stays -1 until the settings deliver a positive id. Until then the button shows
     * an error toast instead of opening the player.
     */
    private void openLastVideo() {
        if (lastEpisodeId > 0) {
            VideoPlayerActivity_.intent(getActivity()).videoId(lastEpisodeId).start();
        } else {
            ToastUtil.longToast(getActivity(), R.string.video_complete_episode_error);
        }
    }

    @Override
    public Loader<List<Category>> onCreateLoader(int id, Bundle args) {
        return categoryManager.getCategoriesLoader();
    }

    @Override
    public void onLoadFinished(Loader<List<Category>> loader, List<Category> data) {
        // The adapter is cleared before refilling, so a reload replaces the list rather than
        // appending to it. A null or empty result resets the position to 0 and hides the play
        // button.
        categoriesAdapter.clear();

        if (data == null || data.isEmpty()) {
            currentPosition = 0;
            setState(false);
        } else {
            categoriesAdapter.addAll(data);

            // Clamps the earlier position when a reloaded list is shorter. Position 5 with three
            // items becomes 2.
            currentPosition = Math.min(currentPosition, data.size() - 1);

            setCategoryTitle(categoriesAdapter.getItem(currentPosition));

            setState(true);

            categories.smoothScrollToPosition(currentPosition);
        }
    }

    /**
     * Next is enabled whenever there is data, even on the last item, where a tap only disables it
     * through moveToNextCategory. Prev also needs a position past 0.
     */
    private void setState(boolean isVisible) {
        playRandomVideo.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);

        nextCategory.setEnabled(isVisible);
        prevCategory.setEnabled(isVisible && currentPosition > 0);
    }

    @Override
    public void onLoaderReset(Loader<List<Category>> loader) {
        // nothing to reset
    }

    @Override
    @SuppressLint("NewApi")
    public void onGlobalLayout() {
        // removeOnGlobalLayoutListener exists from API 16. Older versions use
        // removeGlobalOnLayoutListener. Removing the listener first makes this sizing a one-time
        // step.
        if (AndroidUtil.isJellyBeanOrHigher()) {
            container.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        } else {
            container.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        }

        int width = container.getWidth();

        RelativeLayout.LayoutParams playLP = (RelativeLayout.LayoutParams) playRandomVideo.getLayoutParams();
        // Places the play button at 5/8 of the width. A width of 800 gives 400 + 100 = 500.
        playLP.leftMargin = width / 2 + width / 8;

        // Repeats the visibility rule from setState in case the categories loaded before layout
        // finished.
        playRandomVideo.setVisibility(categoriesAdapter.getItemCount() > 0 ? View.VISIBLE : View.INVISIBLE);

        RelativeLayout.LayoutParams categoryTitleLP = (RelativeLayout.LayoutParams) categoryTitle.getLayoutParams();

        // The title gets half the container width, and the list gets the full width.
        categoryTitleLP.width = container.getWidth() / 2;

        categories.getLayoutParams().width = width;
    }

    @Override
    public void onResult(Setting result) {
        // Resets to -1 on every result, so a disabled setting or empty id leaves openLastVideo
        // showing its toast. The id arrives as text and is parsed to a long. The button is shown
        // only for a positive id.
        lastEpisodeId = -1;
        if (result != null) {
            if (result.isLastEpisodeActive() && !TextUtils.isEmpty(result.getLastEpisodeId())) {
                lastEpisodeId = Long.parseLong(result.getLastEpisodeId());
                if (lastEpisodeId > 0) {
                    buttonLastVideo.setVisibility(View.VISIBLE);
                }
            }
        }

    }


}
