/*
 * Opens the challenge confirmation screen and connects its views to the base activity's fields and
 * handlers. Creation runs in a fixed order: listener registration, extras and dependency
 * injection, the base onCreate, then setContentView, which fires onViewChanged. onViewChanged
 * binds the views, hooks the create button and calls init(). The static intent(...) factories
 * return an IntentBuilder_ whose identifiers and title setters write the same keys that
 * injectExtras_ reads back. setIntent re-reads those keys into the same fields.
 */
package nl.melvizo.kvw.app.android.ui.activity.challenge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;

import java.util.ArrayList;

import nl.melvizo.kvw.R;
import nl.melvizo.kvw.app.android.ui.adapter.user.FriendsAdapter_;
import nl.melvizo.kvw.app.database.connector.challenge.ChallengeConnector_;
import nl.melvizo.kvw.app.database.connector.friend.FriendConnector_;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Sets activity_challenge_confirmation as content. The connectors and the friends adapter are injected before the
 * views are bound, so init() can start the friends loader.
 */
public final class ChallengeConfirmationActivity_ extends ChallengeConfirmationActivity
        implements HasViews, OnViewChangedListener
{

    /**
     * Notifier owned by this activity; onViewChanged is reached only through it, which is why
     * every setContentView variant below calls notifyViewChanged on it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Key shared by the builder's identifiers setter and injectExtras_; changing it on one side
     * only would make the list arrive as absent.
     */
    public static final String IDENTIFIERS_EXTRA = "identifiers";
    public static final String TITLE_EXTRA = "title";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this activity's notifier the current static one, so the static registration inside
        // init_ attaches this listener to it; the previous notifier is put back once the base
        // onCreate has run.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so the base class already has its extras and connectors when
        // its own onCreate executes.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Runs after the previous notifier is restored, but the listener is already registered
        // with onViewChangedNotifier_, so this still reaches onViewChanged and then init().
        setContentView(R.layout.activity_challenge_confirmation);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
        friendConnector = FriendConnector_.getInstance_(this);
        adapter = FriendsAdapter_.getInstance_(this);
        challengeConnector = ChallengeConnector_.getInstance_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each layout change re-runs onViewChanged, so a second setContentView call rebinds every
        // view field and calls init() again.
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
     * Typical use is intent(context).identifiers(list).title(text) followed by a start call
     * inherited from ActivityIntentBuilder.
     */
    public static ChallengeConfirmationActivity_.IntentBuilder_ intent(Context context) {
        return new ChallengeConfirmationActivity_.IntentBuilder_(context);
    }

    public static ChallengeConfirmationActivity_.IntentBuilder_ intent(android.app.Fragment fragment) {
        return new ChallengeConfirmationActivity_.IntentBuilder_(fragment);
    }

    public static ChallengeConfirmationActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new ChallengeConfirmationActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // findViewById returns null for an id missing from the layout; a present view of another
        // type makes the cast throw ClassCastException.
        backgroundImage = ((ImageView) hasViews.findViewById(R.id.container_image));
        friendsList = ((RecyclerView) hasViews.findViewById(R.id.users_list));
        challengeCreate = ((Button) hasViews.findViewById(R.id.challenge_create));
        indicator = ((ProgressBar) hasViews.findViewById(R.id.indicator));
        container = hasViews.findViewById(R.id.container);
        {
            // The button is looked up again for the listener; if it is absent, no listener is set
            // and no error is raised.
            View view = hasViews.findViewById(R.id.challenge_create);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        ChallengeConfirmationActivity_.this.createChallenge();
                    }
                });
            }
        }
        // Called last, so init() sees every bound view together with the injected extras and
        // dependencies.
        init();
    }

    private void injectExtras_() {
        // Without an extras bundle nothing is assigned and both fields keep their current values.
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            // Only keys that are present overwrite a field; a key present with a null value still
            // sets identifiers to null.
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
        // Re-reads the extras from the new intent into the fields; views are not rebound and
        // init() is not run again.
        super.setIntent(newIntent);
        injectExtras_();
    }

    /**
     * Holds an Intent aimed at this activity; the fragment constructors take their context from
     * fragment.getActivity() and remember the fragment for startForResult.
     */
    public static class IntentBuilder_ extends ActivityIntentBuilder<ChallengeConfirmationActivity_.IntentBuilder_> {

        private android.app.Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ChallengeConfirmationActivity_.class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            super(fragment.getActivity(), ChallengeConfirmationActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), ChallengeConfirmationActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public void startForResult(int requestCode) {
            // Order of preference: support fragment, then framework fragment, then the context;
            // the support fragment path does not pass lastOptions.
            if (fragmentSupport_ != null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_ != null) {
                    // Fragment.startActivityForResult with an options Bundle exists only from API
                    // 16, so older devices drop the options.
                    if (Build.VERSION.SDK_INT >= 16) {
                        fragment_.startActivityForResult(intent, requestCode, lastOptions);
                    } else {
                        fragment_.startActivityForResult(intent, requestCode);
                    }
                } else {
                    // Only an Activity context can receive a result; ActivityCompat passes
                    // lastOptions in a way that works across API levels.
                    if (context instanceof Activity) {
                        Activity activity = ((Activity) context);
                        ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
                    } else {
                        // A context that is not an Activity gets a plain start, so requestCode is
                        // ignored and no result comes back.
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
         * Stores the list under IDENTIFIERS_EXTRA as a string ArrayList and returns the builder
         * for chaining.
         */
        public ChallengeConfirmationActivity_.IntentBuilder_ identifiers(ArrayList<String> identifiers) {
            return super.stringArrayListExtra(IDENTIFIERS_EXTRA, identifiers);
        }

        public ChallengeConfirmationActivity_.IntentBuilder_ title(String title) {
            return super.extra(TITLE_EXTRA, title);
        }
    }
}
