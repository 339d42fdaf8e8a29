/*
 * Runs the disclaimer screen on top of DisclaimerActivity. onCreate installs this instance's
 * notifier, fetches the disclaimer manager, runs the base onCreate and then sets
 * activity_disclaimer. That content change triggers onViewChanged, which binds the text, the two
 * scroll arrows, the scroll view, the spinner and the close button, then calls onViewLoaded().
 * loadFallbackDisclaimer hands the base work to a background executor. setDisclaimerText posts the
 * base update to the main looper, so it may be called from a worker thread and the view work still
 * happens on the UI thread. The IntentBuilder_ carries no extras and only decides who starts the
 * screen.
 */
package nl.melvizo.kvw.app.android.ui.activity.configuration;

import android.app.Activity;
import android.content.Context;
import android.os.Build.VERSION;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.TextView;

import nl.melvizo.kvw.R;
import nl.melvizo.kvw.app.android.manager.DisclaimerManager_;
import nl.melvizo.kvw.app.android.ui.view.custom.ObservableScrollView;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Sets the layout, injects the disclaimer manager, binds the views and the close button, and runs
 * the background and UI-thread methods on their threads.
 */
public final class DisclaimerActivity_ extends DisclaimerActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * Bound to the main looper rather than to the thread that creates the activity, so posted work
     * always runs on the UI thread.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installed while init_ and the base onCreate run, so their listener registrations reach
        // this activity's notifier. The previous notifier is restored before the layout is set.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_disclaimer);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Obtained before super.onCreate, so the manager is already available to the base onCreate
        // and to onViewLoaded.
        disclaimerManager = DisclaimerManager_.getInstance_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Notifying after each content change rebinds every view field and runs onViewLoaded()
        // again.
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

    /**
     * Entry point for callers, for example DisclaimerActivity_.intent(context).startForResult(2).
     * No extras need to be set.
     */
    public static DisclaimerActivity_.IntentBuilder_ intent(Context context) {
        return new DisclaimerActivity_.IntentBuilder_(context);
    }

    public static DisclaimerActivity_.IntentBuilder_ intent(android.app.Fragment fragment) {
        return new DisclaimerActivity_.IntentBuilder_(fragment);
    }

    public static DisclaimerActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new DisclaimerActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup yields null when the layout lacks that id. The casts to TextView and
        // ObservableScrollView fail only when the found view has another type.
        text = ((TextView) hasViews.findViewById(R.id.text));
        upArrow = hasViews.findViewById(R.id.image_scroll_up);
        downArrow = hasViews.findViewById(R.id.image_scroll_down);
        scrollView = ((ObservableScrollView) hasViews.findViewById(R.id.scroll_view));
        spinner = hasViews.findViewById(R.id.indicator);
        {
            View view = hasViews.findViewById(R.id.button_close);
            // The close handler is attached only when the button exists in the layout.
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        DisclaimerActivity_.this.closeButton();
                    }

                }
                );
            }
        }
        // Called last, so every bound field is already assigned when onViewLoaded() runs.
        onViewLoaded();
    }

    @Override
    public void setDisclaimerText(final String disclaimerText) {
        // The override returns immediately. The base method runs later on the main thread, using
        // the string captured as a final for the Runnable.
        handler_.post(new Runnable() {

            @Override
            public void run() {
                DisclaimerActivity_.super.setDisclaimerText(disclaimerText);
            }

        }
        );
    }

    @Override
    public void loadFallbackDisclaimer() {
        // The base method runs on the library's BackgroundExecutor, so the caller is not blocked
        // and the work stays off the main thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

            @Override
            public void execute() {
                try {
                    DisclaimerActivity_.super.loadFallbackDisclaimer();
                } catch (Throwable e) {
                    // Any Throwable from the base call is passed to the default uncaught exception
                    // handler together with the worker thread, the same route an uncaught crash
                    // would take.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<DisclaimerActivity_.IntentBuilder_>
    {

        private android.app.Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, DisclaimerActivity_.class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            // The fragment's host activity becomes the context, and the fragment is kept for
            // startForResult.
            super(fragment.getActivity(), DisclaimerActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), DisclaimerActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public void startForResult(int requestCode) {
            // Checks the support fragment first, then the platform fragment, then an Activity
            // through ActivityCompat, then a plain context. The last branch has no request code,
            // so requestCode goes unused there. Before API 16, lastOptions is not passed.
            if (fragmentSupport_ != null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_ != null) {
                    if (VERSION.SDK_INT >= 16) {
                        fragment_.startActivityForResult(intent, requestCode, lastOptions);
                    } else {
                        fragment_.startActivityForResult(intent, requestCode);
                    }
                } else {
                    if (context instanceof Activity) {
                        Activity activity = ((Activity) context);
                        ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
                    } else {
                        if (VERSION.SDK_INT >= 16) {
                            context.startActivity(intent, lastOptions);
                        } else {
                            context.startActivity(intent);
                        }
                    }
                }
            }
        }

    }

}
