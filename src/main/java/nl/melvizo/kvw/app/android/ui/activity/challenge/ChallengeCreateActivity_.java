/*
 * Opens the challenge creation screen and connects its title field and create button to the base
 * activity. onCreate registers this activity with its own notifier, injects the identifiers and
 * title extras, runs the base onCreate and then sets the layout. Setting the layout calls
 * onViewChanged, which binds the views, sets the click handler and finally calls init().
 * IntentBuilder_ writes the same two keys that injectExtras_ reads, and setIntent reloads them
 * into the same fields.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import nl.melvizo.kvw.R;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Sets activity_challenge_create as content. The identifiers and title extras are read before init() runs, so a
 * title passed back from another step is there to prefill.
 */
public final class ChallengeCreateActivity_ extends ChallengeCreateActivity
        implements HasViews, OnViewChangedListener
{

    /**
     * Only this notifier calls onViewChanged; the setContentView overrides depend on it to trigger
     * binding.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Same key that the builder's identifiers setter writes; both sides must agree or the list is
     * treated as absent.
     */
    public static final String IDENTIFIERS_EXTRA = "identifiers";
    public static final String TITLE_EXTRA = "title";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static registration in init_ attaches to whichever notifier is current, so this one
        // is installed first and the previous one restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Extras are injected before super.onCreate, so the base onCreate can already read
        // identifiers and title.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Binding happens here rather than in init_, because findViewById only finds views once a
        // layout is set.
        setContentView(R.layout.activity_challenge_create);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Any layout swap rebinds all view fields and runs init() once more.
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

    /**
     * Callers chain identifiers(...) and title(...) on the returned builder before starting the
     * activity.
     */
    public static ChallengeCreateActivity_.IntentBuilder_ intent(Context context) {
        return new ChallengeCreateActivity_.IntentBuilder_(context);
    }

    public static ChallengeCreateActivity_.IntentBuilder_ intent(android.app.Fragment fragment) {
        return new ChallengeCreateActivity_.IntentBuilder_(fragment);
    }

    public static ChallengeCreateActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new ChallengeCreateActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup yields null for a missing id, and a wrong view type makes the cast fail with
        // ClassCastException.
        backgroundImage = ((ImageView) hasViews.findViewById(R.id.container_image));
        challengeTitle = ((TextView) hasViews.findViewById(R.id.challenge_title));
        challengeCreate = ((Button) hasViews.findViewById(R.id.challenge_create));
        {
            // The listener is attached only when the button exists, so a layout without it runs
            // without a click handler.
            View view = hasViews.findViewById(R.id.challenge_create);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        ChallengeCreateActivity_.this.createChallenge();
                    }
                });
            }
        }
        // Runs after all bindings, so init() can use the views and the injected extras.
        init();
    }

    private void injectExtras_() {
        // A missing bundle leaves identifiers and title at their current values.
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            // Keys are checked one by one: an intent carrying only title leaves identifiers
            // untouched.
            if (extras_.containsKey(IDENTIFIERS_EXTRA)) {
                identifiers = extras_.getStringArrayList(IDENTIFIERS_EXTRA);
            }
            if (extras_.containsKey(TITLE_EXTRA)) {
                title = extras_.getString(TITLE_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Reloads both fields from the new intent without rebinding views or calling init() again.
        super.setIntent(newIntent);
        injectExtras_();
    }

    /**
     * Builder for intents that target this activity; the fragment constructors keep the fragment
     * so results go back to it.
     */
    public static class IntentBuilder_ extends ActivityIntentBuilder<ChallengeCreateActivity_.IntentBuilder_> {

        private android.app.Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ChallengeCreateActivity_.class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            super(fragment.getActivity(), ChallengeCreateActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), ChallengeCreateActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public void startForResult(int requestCode) {
            // The support fragment is tried first and starts without lastOptions.
            if (fragmentSupport_ != null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_ != null) {
                    // The options overload of Fragment.startActivityForResult requires API 16, so
                    // older devices start without options.
                    if (Build.VERSION.SDK_INT >= 16) {
                        fragment_.startActivityForResult(intent, requestCode, lastOptions);
                    } else {
                        fragment_.startActivityForResult(intent, requestCode);
                    }
                } else {
                    // With an Activity context the result is delivered to that activity through
                    // ActivityCompat.
                    if (context instanceof Activity) {
                        Activity activity = ((Activity) context);
                        ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
                    } else {
                        // A plain context cannot receive results, so requestCode is discarded
                        // here.
                        if (Build.VERSION.SDK_INT >= 16) {
                            context.startActivity(intent, lastOptions);
                        } else {
                            context.startActivity(intent);
                        }
                    }
                }
            }
        }

        /**
         * Written as a string ArrayList under IDENTIFIERS_EXTRA, the form that injectExtras_ reads
         * back.
         */
        public ChallengeCreateActivity_.IntentBuilder_ identifiers(ArrayList<String> identifiers) {
            return super.stringArrayListExtra(IDENTIFIERS_EXTRA, identifiers);
        }

        /**
         * Written under TITLE_EXTRA; returns the builder for chaining.
         */
        public ChallengeCreateActivity_.IntentBuilder_ title(String title) {
            return super.extra(TITLE_EXTRA, title);
        }
    }
}
