/*
 * Gives MainActivity its fields in a fixed order. Before the parent's onCreate, init_ registers
 * for view changes, creates the preferences, reads the extra and fetches the loader. After it,
 * setting activity_main makes onViewChanged call init(). setIntent repeats the extra reading, and
 * IntentBuilder_ builds the intent that carries challengeId.
 */
package nl.melvizo.kvw.app.android.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup.LayoutParams;

import nl.melvizo.kvw.R;
import nl.melvizo.kvw.app.android.manager.PreferenceManager_;
import nl.melvizo.kvw.app.database.loader.challenge.ChallengeOpenListLoader_;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that sets activity_main as content, injects the challengeId extra (before onCreate and
 * again on setIntent), the preferences and the open-challenge loader.
 */
public final class MainActivity_ extends MainActivity
        implements HasViews, OnViewChangedListener {

    public static final String CHALLENGE_ID_EXTRA = "challengeId";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // While the parent's onCreate runs, this activity's notifier is the current one, so view
        // listeners registered then report here; the previous notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set last, so init() runs only after the parent's onCreate has finished and
        // challengeId has been read.
        setContentView(R.layout.activity_main);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        prefs = new PreferenceManager_(this);
        injectExtras_();
        countListLoader = ChallengeOpenListLoader_.getInstance_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every content change reruns init(), so a second setContentView call would run it again.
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

    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        init();
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            if (extras_.containsKey(CHALLENGE_ID_EXTRA)) {
                // This is read with getSerializable and cast to Long, the form that
                // IntentBuilder_.challengeId puts in. Without the key, challengeId keeps its
                // current value.
                challengeId = ((Long) extras_.getSerializable(CHALLENGE_ID_EXTRA));
            }
        }
        // This runs whether or not the intent had extras or the key.
        initAfterExtras();
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    public static class IntentBuilder_ extends ActivityIntentBuilder<IntentBuilder_> {

        public IntentBuilder_(Context context) {
            super(context, MainActivity_.class);
        }

        @Override
        public void startForResult(int requestCode) {
            if (context instanceof Activity) {
                // Only an Activity can receive a result. Any other context starts the activity
                // plainly, and requestCode is dropped.
                ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
            } else {
                context.startActivity(intent);
            }
        }

        public IntentBuilder_ challengeId(Long challengeId) {
            return super.extra(CHALLENGE_ID_EXTRA, challengeId);
        }
    }
}
