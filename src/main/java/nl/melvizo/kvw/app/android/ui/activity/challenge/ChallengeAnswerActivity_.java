/*
 * Readies ChallengeAnswerActivity before and after its layout exists. Before the parent's
 * onCreate, init_ registers for view changes, reads the questionId extra and fetches the fragment
 * loader and the challenge connector. Setting activity_challenge_answer afterwards fires
 * onViewChanged, which binds the header, scroll, answer and video views, attaches the click
 * handlers and finally calls init(). setIntent re-reads questionId for a new intent.
 * IntentBuilder_ carries questionId as a long and routes startForResult through a support
 * fragment, a framework fragment or an Activity when it has one.
 */
package nl.melvizo.kvw.app.android.ui.activity.challenge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import nl.selvador.android.libraries.utils.view.IconStatefulView;

import nl.melvizo.kvw.R;
import nl.melvizo.kvw.app.android.ui.view.custom.ObservableScrollView;
import nl.melvizo.kvw.app.database.connector.challenge.ChallengeConnector_;
import nl.melvizo.kvw.app.database.loader.video.FragmentLoader_;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Sets activity_challenge_answer as content. Both close buttons call close(); the loaders are injected before
 * init() runs.
 */
public final class ChallengeAnswerActivity_ extends ChallengeAnswerActivity
        implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    public static final String QUESTION_ID_EXTRA = "questionId";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Making this activity's notifier current during the parent's onCreate lets listeners
        // registered there report here; the old notifier returns afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Content is set last, so init() runs only after the parent's onCreate and all injection.
        setContentView(R.layout.activity_challenge_answer);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Extras come first, so questionId is already set when the loaders are fetched and when
        // the parent's onCreate runs.
        injectExtras_();
        fragmentLoader = FragmentLoader_.getInstance_(this);
        challengeConnector = ChallengeConnector_.getInstance_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static ChallengeAnswerActivity_.IntentBuilder_ intent(Context context) {
        return new ChallengeAnswerActivity_.IntentBuilder_(context);
    }

    public static ChallengeAnswerActivity_.IntentBuilder_ intent(android.app.Fragment fragment) {
        return new ChallengeAnswerActivity_.IntentBuilder_(fragment);
    }

    public static ChallengeAnswerActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new ChallengeAnswerActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The fields are filled from the current layout, so init() sees the views of whatever
        // content was set last.
        backgroundImage = ((ImageView) hasViews.findViewById(R.id.image_background));
        imageContainer = ((RelativeLayout) hasViews.findViewById(R.id.container_image));
        quizAnswerTitle = ((TextView) hasViews.findViewById(R.id.quiz_answer_title));
        quizAnswerDescription = ((TextView) hasViews.findViewById(R.id.quiz_answer_description));
        nextQuestionText = ((TextView) hasViews.findViewById(R.id.challenge_next_question_text));
        quizAnswerIcon = ((IconStatefulView) hasViews.findViewById(R.id.quiz_answer_icon));
        scrollView = ((ObservableScrollView) hasViews.findViewById(R.id.scroll_view));
        thumbnail = ((ImageView) hasViews.findViewById(R.id.fragment_thumbnail));
        barContainer = hasViews.findViewById(R.id.container_bar);
        emptyContainer = hasViews.findViewById(R.id.container_empty);
        container = hasViews.findViewById(R.id.container);
        topImage = ((ImageView) hasViews.findViewById(R.id.quiz_detail_image));
        headerContainer = hasViews.findViewById(R.id.container_header);
        // The same video_fragment view is both stored in openVideoFragment and given the click
        // handler below.
        openVideoFragment = hasViews.findViewById(R.id.video_fragment);
        {
            View view = hasViews.findViewById(R.id.video_fragment);
            // Ids missing from the layout are skipped, so a layout without that button gets no
            // handler instead of an error.
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        ChallengeAnswerActivity_.this.openVideoFragmentView();
                    }
                });
            }
        }
        {
            View view = hasViews.findViewById(R.id.challenge_next_question);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        ChallengeAnswerActivity_.this.openNextQuestion();
                    }
                });
            }
        }
        {
            View view = hasViews.findViewById(R.id.close);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        ChallengeAnswerActivity_.this.close();
                    }
                });
            }
        }
        {
            View view = hasViews.findViewById(R.id.red_close);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        ChallengeAnswerActivity_.this.close();
                    }
                });
            }
        }
        // This is called last, after every view field and click handler is in place.
        init();
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            if (extras_.containsKey(QUESTION_ID_EXTRA)) {
                // This is read as a primitive long, the form that questionId(long) puts in.
                // Without the key, questionId keeps its current value.
                questionId = extras_.getLong(QUESTION_ID_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reads questionId from the new intent; nothing else is rerun here, unlike a fresh
        // onCreate.
        injectExtras_();
    }

    public static class IntentBuilder_ extends ActivityIntentBuilder<ChallengeAnswerActivity_.IntentBuilder_> {

        private android.app.Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ChallengeAnswerActivity_.class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            // Builds the intent on the fragment's host activity and keeps the fragment so the
            // result can be sent back to it.
            super(fragment.getActivity(), ChallengeAnswerActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), ChallengeAnswerActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public void startForResult(int requestCode) {
            // The order of preference is support fragment, framework fragment, Activity context,
            // other context. For example, a builder from a support fragment with requestCode 5
            // delivers the result to that fragment, without lastOptions.
            if (fragmentSupport_ != null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_ != null) {
                    // The Fragment and Context methods that take an options bundle exist from API
                    // 16, so older versions launch without lastOptions.
                    if (Build.VERSION.SDK_INT >= 16) {
                        fragment_.startActivityForResult(intent, requestCode, lastOptions);
                    } else {
                        fragment_.startActivityForResult(intent, requestCode);
                    }
                } else {
                    if (context instanceof Activity) {
                        Activity activity = ((Activity) context);
                        // ActivityCompat drops the options itself where the platform can't take
                        // them.
                        ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
                    } else {
                        if (Build.VERSION.SDK_INT >= 16) {
                            context.startActivity(intent, lastOptions);
                        } else {
                            // Neither non-Activity branch uses requestCode, since such a context
                            // gets no result.
                            context.startActivity(intent);
                        }
                    }
                }
            }
        }

        public ChallengeAnswerActivity_.IntentBuilder_ questionId(long questionId) {
            // Stored as a long under QUESTION_ID_EXTRA, matching the getLong read in
            // injectExtras_.
            return super.extra(QUESTION_ID_EXTRA, questionId);
        }
    }
}
