/*
 * Opens the challenge result screen and connects its participant list, labels and three buttons to
 * the base activity. onCreate installs this activity's notifier, injects challengeId, isEndGame,
 * the participants adapter and the challenge connector, runs the base onCreate and then sets the
 * layout. Setting the layout fires onViewChanged, which binds eleven views, attaches three click
 * handlers and calls init(). IntentBuilder_ writes a long and a boolean under the keys that
 * injectExtras_ reads, and setIntent reloads them into the same fields.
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
import android.widget.TextView;

import nl.melvizo.kvw.R;
import nl.melvizo.kvw.app.android.ui.adapter.challenge.ParticipantsAdapter_;
import nl.melvizo.kvw.app.database.connector.challenge.ChallengeConnector_;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Sets activity_challenge_result as content. Both extras are read before the views are bound, so init() and the
 * loader see the challenge id and the end-game flag.
 */
public final class ChallengeResultActivity_ extends ChallengeResultActivity
        implements HasViews, OnViewChangedListener
{

    /**
     * Only this notifier reaches onViewChanged; each setContentView variant fires it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Shared with the builder's challengeId setter; both sides must use the same key.
     */
    public static final String CHALLENGE_ID_EXTRA = "challengeId";
    /**
     * Shared with the builder's isEndGame setter; if the key is absent, isEndGame keeps its
     * current value.
     */
    public static final String IS_END_GAME_EXTRA = "isEndGame";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this notifier current so that the static registration in init_ attaches to it; the
        // previous one is restored after the base onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so the base onCreate already sees both extras, the adapter
        // and the connector.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Set after registration, so this triggers onViewChanged, the bindings and then init().
        setContentView(R.layout.activity_challenge_result);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
        adapter = ParticipantsAdapter_.getInstance_(this);
        challengeConnector = ChallengeConnector_.getInstance_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Any later layout change rebinds all eleven fields and calls init() again.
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
     * Callers chain challengeId(...) and isEndGame(...) on the returned builder, then start it.
     */
    public static ChallengeResultActivity_.IntentBuilder_ intent(Context context) {
        return new ChallengeResultActivity_.IntentBuilder_(context);
    }

    public static ChallengeResultActivity_.IntentBuilder_ intent(android.app.Fragment fragment) {
        return new ChallengeResultActivity_.IntentBuilder_(fragment);
    }

    public static ChallengeResultActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new ChallengeResultActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup is null for a missing id; a view of the wrong type makes the cast throw
        // ClassCastException.
        backgroundImage = ((ImageView) hasViews.findViewById(R.id.container_image));
        container = hasViews.findViewById(R.id.container);
        participantsList = ((RecyclerView) hasViews.findViewById(R.id.participants_list));
        challengeTitle = ((TextView) hasViews.findViewById(R.id.challenge_title));
        challengeTime = ((TextView) hasViews.findViewById(R.id.challenge_time));
        backButton = ((Button) hasViews.findViewById(R.id.button_back));
        rematchButton = ((Button) hasViews.findViewById(R.id.button_rematch));
        startButton = ((Button) hasViews.findViewById(R.id.challenge_start));
        indicator = ((ProgressBar) hasViews.findViewById(R.id.indicator));
        challengeResultTitle = ((TextView) hasViews.findViewById(R.id.challenge_result_title));
        remainingText = ((TextView) hasViews.findViewById(R.id.remaining_text));
        {
            // Rematch button calls startRematch; it is skipped without error when absent from the
            // layout.
            View view = hasViews.findViewById(R.id.button_rematch);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        ChallengeResultActivity_.this.startRematch();
                    }
                });
            }
        }
        {
            // Start button calls startChallenge, looked up again independently of the startButton
            // field.
            View view = hasViews.findViewById(R.id.challenge_start);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        ChallengeResultActivity_.this.startChallenge();
                    }
                });
            }
        }
        {
            // Back button calls openOverview; a missing view simply gets no listener.
            View view = hasViews.findViewById(R.id.button_back);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        ChallengeResultActivity_.this.openOverview();
                    }
                });
            }
        }
        // Runs after all bindings and listeners, so init() can use any view and both extras.
        init();
    }

    private void injectExtras_() {
        // A null bundle leaves challengeId and isEndGame unchanged.
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            // A present key with a null or non-long value yields 0 from getLong.
            if (extras_.containsKey(CHALLENGE_ID_EXTRA)) {
                challengeId = extras_.getLong(CHALLENGE_ID_EXTRA);
            }
            if (extras_.containsKey(IS_END_GAME_EXTRA)) {
                // getBoolean returns false when the stored value is null or not a boolean.
                isEndGame = extras_.getBoolean(IS_END_GAME_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Re-reads both extras from the new intent; views are not rebound and init() is not called
        // again.
        super.setIntent(newIntent);
        injectExtras_();
    }

    /**
     * Builder for intents aimed at this activity; the fragment constructors keep the fragment so
     * startForResult can route the result to it.
     */
    public static class IntentBuilder_ extends ActivityIntentBuilder<ChallengeResultActivity_.IntentBuilder_> {

        private android.app.Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ChallengeResultActivity_.class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            super(fragment.getActivity(), ChallengeResultActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), ChallengeResultActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public void startForResult(int requestCode) {
            // The support fragment is tried first and starts without lastOptions.
            if (fragmentSupport_ != null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_ != null) {
                    // The options overload exists from API 16; older versions start without
                    // options.
                    if (Build.VERSION.SDK_INT >= 16) {
                        fragment_.startActivityForResult(intent, requestCode, lastOptions);
                    } else {
                        fragment_.startActivityForResult(intent, requestCode);
                    }
                } else {
                    // An Activity context gets the result back through ActivityCompat, with
                    // lastOptions.
                    if (context instanceof Activity) {
                        Activity activity = ((Activity) context);
                        ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
                    } else {
                        // A context that is not an Activity cannot get a result, so requestCode is
                        // dropped.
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
         * Stored as a long, matching the getLong read in injectExtras_.
         */
        public ChallengeResultActivity_.IntentBuilder_ challengeId(long challengeId) {
            return super.extra(CHALLENGE_ID_EXTRA, challengeId);
        }

        /**
         * Stored as a boolean under IS_END_GAME_EXTRA and returns the builder for chaining.
         */
        public ChallengeResultActivity_.IntentBuilder_ isEndGame(boolean isEndGame) {
            return super.extra(IS_END_GAME_EXTRA, isEndGame);
        }
    }
}
