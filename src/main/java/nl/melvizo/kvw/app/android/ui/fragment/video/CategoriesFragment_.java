/*
 * Builds the video categories fragment. onCreate injects the video and category managers, the
 * categories adapter and the setting loader through getInstance_. onCreateView inflates
 * fragment_home_videos when the superclass gives no view. onViewCreated then fires onViewChanged,
 * which binds the nine views and calls setDrawerIconColor and init. Because the beans are set in
 * onCreate, they exist before init starts the loaders.
 */
package nl.melvizo.kvw.app.android.ui.fragment.video;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import nl.melvizo.kvw.R;
import nl.melvizo.kvw.app.android.manager.CategoryManager_;
import nl.melvizo.kvw.app.android.manager.VideoManager_;
import nl.melvizo.kvw.app.android.ui.adapter.CategoriesAdapter_;
import nl.melvizo.kvw.app.database.loader.home.SettingLoader_;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Inflates fragment_home_videos, injects the beans, binds the views and then runs the
 * @AfterViews methods, the superclass's first.
 */
public final class CategoriesFragment_
    extends CategoriesFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Registered on in init_, then notified from onViewCreated so that onViewChanged runs.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The current notifier is swapped only around init_, so this fragment's registration lands
        // on its own notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * Lookups go through contentView_ and return null while no view exists.
     */
    public View findViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // Inflated unattached, and only when the superclass supplies no view.
            contentView_ = inflater.inflate(R.layout.fragment_home_videos, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the root makes findViewById return null until the next onCreateView.
        contentView_ = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        videoManager = VideoManager_.getInstance_(getActivity());
        categoryManager = CategoryManager_.getInstance_(getActivity());
        categoriesAdapter = CategoriesAdapter_.getInstance_(getActivity());
        // All four beans are set before the view exists. init uses categoriesAdapter and
        // settingLoader, and onCreateLoader uses categoryManager.
        settingLoader = SettingLoader_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static CategoriesFragment_.FragmentBuilder_ builder() {
        return new CategoriesFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // init calls methods on all nine of these views without null checks, so
        // fragment_home_videos must contain every one of these ids.
        nextCategory = hasViews.findViewById(R.id.button_next);
        prevCategory = hasViews.findViewById(R.id.button_prev);
        container = hasViews.findViewById(R.id.container);
        playRandomVideo = hasViews.findViewById(R.id.video_play_random);
        buttonLastVideo = hasViews.findViewById(R.id.video_last);
        categoryTitle = ((TextView) hasViews.findViewById(R.id.category_title));
        categories = ((RecyclerView) hasViews.findViewById(R.id.categories_list));
        background = ((ImageView) hasViews.findViewById(R.id.image_background));
        glass = ((ImageView) hasViews.findViewById(R.id.glass));
        setDrawerIconColor();
        // Runs after binding, so the views it configures and the loaders it starts find their
        // fields already set.
        init();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<CategoriesFragment_.FragmentBuilder_, CategoriesFragment>
    {

        @Override
        public CategoriesFragment build() {
            CategoriesFragment_ fragment_ = new CategoriesFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
