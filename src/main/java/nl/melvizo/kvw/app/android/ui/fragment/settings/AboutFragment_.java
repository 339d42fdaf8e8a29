/*
 * Builds the about screen fragment. onCreate takes the about loader from getInstance_ while this
 * fragment's notifier is installed. onCreateView inflates fragment_about unless the superclass
 * returned a view. onViewCreated then triggers onViewChanged, which binds the four views and calls
 * setDrawerIconColor and init. findViewById finds views only between onCreateView and
 * onDestroyView, while contentView_ is set.
 */
package nl.melvizo.kvw.app.android.ui.fragment.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import nl.melvizo.kvw.R;
import nl.melvizo.kvw.app.android.ui.view.custom.ObservableScrollView;
import nl.melvizo.kvw.app.database.loader.home.HomeAboutLoader_;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that inflates fragment_about, binds the text, scroll view and arrows, and injects the
 * about loader.
 */
public final class AboutFragment_ extends AboutFragment
        implements HasViews, OnViewChangedListener {

    /**
     * init_ registers this fragment here, and onViewCreated notifies it, which leads to
     * onViewChanged.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this fragment's notifier for the duration of init_ so the registration targets
        // it. The earlier notifier is restored right after super.onCreate.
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
        // The superclass's view wins. fragment_about is inflated, unattached, only when that view
        // is null.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_about, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the root makes findViewById return null until a new view is created.
        contentView_ = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // The loader is set in onCreate, before any view exists, so it is ready when init runs.
        homeAboutLoader = HomeAboutLoader_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged with this fragment, so the bindings search the contentView_ set just
        // before.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Views missing from the layout bind as null. The casts require the ids to belong to views
        // of the matching types.
        scrollView = ((ObservableScrollView) hasViews.findViewById(R.id.scroll_view));
        text = ((TextView) hasViews.findViewById(R.id.text));
        downArrow = hasViews.findViewById(R.id.image_scroll_down);
        upArrow = hasViews.findViewById(R.id.image_scroll_up);
        setDrawerIconColor();
        init();
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, AboutFragment> {

        @Override
        public AboutFragment build() {
            AboutFragment_ fragment_ = new AboutFragment_();
            // No arguments are defined for this fragment, so the builder's bundle is set
            // unchanged.
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
