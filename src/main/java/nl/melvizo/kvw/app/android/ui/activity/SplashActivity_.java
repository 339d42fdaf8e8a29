/*
 * Gets SplashActivity ready and delays its exit. The preferences and QuizManager are injected
 * before the parent's onCreate. Setting activity_splash fires onViewChanged, which binds the
 * background and logo views and then calls init(). The parent's startHomeActivity is put off by
 * two seconds on the main thread.
 */
package nl.melvizo.kvw.app.android.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;

import nl.melvizo.kvw.R;
import nl.melvizo.kvw.app.android.manager.PreferenceManager_;
import nl.melvizo.kvw.app.android.manager.QuizManager_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that sets activity_splash as content, binds the views, injects the preferences and the
 * quiz manager, and runs the delayed start of the home screen on the main looper.
 */
public final class SplashActivity_ extends SplashActivity
        implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * This handler is tied to the main looper, so the delayed start runs on the UI thread
     * whichever thread calls startHomeActivity.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set after the parent's onCreate, so init() runs after it too.
        setContentView(R.layout.activity_splash);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Both are set before the parent's onCreate, so they are usable there.
        pref = new PreferenceManager_(this);
        quizManager = QuizManager_.getInstance_(this);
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

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The views are bound before init(), so it can use them.
        splashBackground = ((ImageView) hasViews.findViewById(R.id.splash_background));
        splashLogo = hasViews.findViewById(R.id.splash_logo);
        init();
    }

    @Override
    public void startHomeActivity() {
        // Returns at once. For example, a call at time t runs the parent's startHomeActivity at t
        // + 2000 ms.
        handler_.postDelayed(new Runnable() {

            @Override
            public void run() {
                SplashActivity_.super.startHomeActivity();
            }
        }, 2000L);
    }
}
