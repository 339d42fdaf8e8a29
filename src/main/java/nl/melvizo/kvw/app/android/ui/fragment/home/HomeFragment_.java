/*
 * The lifecycle order matters. onCreate injects the dimensions and the beans using the activity.
 * onCreateView keeps the root view in contentView_, which findViewById searches until
 * onDestroyView clears it. onViewCreated then fires onViewChanged, which binds the fields and the
 * card clicks, tints the drawer icon and calls init(). Any card whose id is missing from the
 * layout simply gets no listener.
 */
package nl.melvizo.kvw.app.android.ui.fragment.home;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import nl.melvizo.kvw.R;
import nl.melvizo.kvw.app.android.manager.PhotoManager_;
import nl.melvizo.kvw.app.android.ui.view.custom.PageControl;
import nl.melvizo.kvw.app.database.loader.challenge.ChallengeOpenListLoader_;
import nl.melvizo.kvw.app.database.loader.home.HomeQuestionLoader_;
import nl.melvizo.kvw.app.database.loader.home.NewsLoader_;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that inflates fragment_home, binds the views and the card clicks, and injects the
 * loaders, the photo manager and the dimensions.
 */
public final class HomeFragment_ extends HomeFragment
        implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * The root view for the current view lifecycle; null before onCreateView and after
     * onDestroyView.
     */
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this notifier current only while init_ registers on it, then restores the previous
        // one.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Without a view every lookup yields null, which is why each click binding below checks
        // for null.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view returned by the superclass takes precedence; fragment_home is inflated only when
        // it returns null.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_home, container, false);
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
        // Requires the fragment to be attached, which holds during onCreate.
        Resources resources_ = getActivity().getResources();
        // getDimensionPixelSize converts to pixels for the device density and rounds to an
        // integer; for example, 100dp at density 1.5 gives 150.
        imageWidth = resources_.getDimensionPixelSize(R.dimen.challenge_countdown_image_width);
        imageHeight = resources_.getDimensionPixelSize(R.dimen.challenge_countdown_image_height);
        homeQuestionLoader = HomeQuestionLoader_.getInstance_(getActivity());
        newsLoader = NewsLoader_.getInstance_(getActivity());
        // countListLoader receives a ChallengeOpenListLoader_ instance, the same loader type
        // ChallengesFragment_ injects as challengeOpenListLoader.
        countListLoader = ChallengeOpenListLoader_.getInstance_(getActivity());
        photoManager = PhotoManager_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Bindings happen after super.onViewCreated, so the superclass's onViewCreated still sees
        // unbound fields.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        challengesInviteCountText = ((TextView) hasViews.findViewById(R.id.challenges_invite_count));
        container = ((ViewGroup) hasViews.findViewById(R.id.container));
        containerPopup = ((ViewGroup) hasViews.findViewById(R.id.container_popup));
        quizBackground = ((ImageView) hasViews.findViewById(R.id.quiz_background_image));
        questionTitle = ((TextView) hasViews.findViewById(R.id.quiz_question_title));
        listBackground = ((ImageView) hasViews.findViewById(R.id.image_background));
        homeList = ((ViewPager) hasViews.findViewById(R.id.home_list));
        pageControl = ((PageControl) hasViews.findViewById(R.id.page_control));
        {
            // Each card lookup below is its own block: a card is wired only if the layout has it,
            // and its click calls one method of the fragment.
            View view = hasViews.findViewById(R.id.quiz_solo);
            if (view != null) {
                view.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        HomeFragment_.this.openQuizSolo();
                    }
                });
            }
        }
        {
            View view = hasViews.findViewById(R.id.photo_card_container);
            if (view != null) {
                view.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        HomeFragment_.this.takePicture();
                    }
                });
            }
        }
        {
            View view = hasViews.findViewById(R.id.news_card_container);
            if (view != null) {
                view.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        HomeFragment_.this.openNews();
                    }
                });
            }
        }
        {
            View view = hasViews.findViewById(R.id.photo_list_card_container);
            if (view != null) {
                view.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        HomeFragment_.this.openPhotos();
                    }
                });
            }
        }
        {
            View view = hasViews.findViewById(R.id.challenge_card_container);
            if (view != null) {
                view.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        HomeFragment_.this.openChallenges();
                    }
                });
            }
        }
        // Tinting and init() come last, so init() can use every bound field.
        setDrawerIconColor();
        init();
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, HomeFragment> {

        @Override
        public HomeFragment build() {
            HomeFragment_ fragment_ = new HomeFragment_();
            // The builder's args become the fragment arguments.
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
