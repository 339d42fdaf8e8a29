package nl.melvizo.kvw.app.android.ui.fragment.video;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import nl.melvizo.kvw.R;
import nl.melvizo.kvw.app.android.manager.CategoryManager_;
import nl.melvizo.kvw.app.android.ui.view.video.CategoryCanvas;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Inflates fragment_categories, binds the views and clicks, and injects the category manager.
 */
public final class CategoriesFragment_ extends CategoriesFragment
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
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
            contentView_ = inflater.inflate(R.layout.fragment_categories, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        categoryManager = CategoryManager_.getInstance_(getActivity());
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
        categoryCanvas = ((CategoryCanvas) hasViews.findViewById(R.id.category_canvas));
        categoryTitle = ((TextView) hasViews.findViewById(R.id.category_title));
        playRandomVideo = hasViews.findViewById(R.id.video_play_random);
        View view_button_next = hasViews.findViewById(R.id.button_next);
        if (view_button_next != null) {
            view_button_next.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CategoriesFragment_.this.showNextCategory();
                }
            });
        }
        View view_button_prev = hasViews.findViewById(R.id.button_prev);
        if (view_button_prev != null) {
            view_button_prev.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CategoriesFragment_.this.showPreviousCategory();
                }
            });
        }
        if (playRandomVideo != null) {
            playRandomVideo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CategoriesFragment_.this.openRandomVideo();
                }
            });
        }
        setDrawerIconColor();
        init();
    }

    public static class FragmentBuilder_ extends FragmentBuilder<CategoriesFragment_.FragmentBuilder_, CategoriesFragment> {

        @Override
        public CategoriesFragment build() {
            CategoriesFragment_ fragment_ = new CategoriesFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
