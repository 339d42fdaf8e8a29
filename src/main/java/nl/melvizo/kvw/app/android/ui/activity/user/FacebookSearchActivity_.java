/*
 * Wires the Facebook friend search screen. onCreate injects the adapter and sets the layout, and
 * the resulting view-change callback binds the widgets, hooks the add button to
 * addFacebookFriends() and then calls init(). parseResult() is moved onto a background executor
 * while updateList() is moved onto the main thread, so parsing runs off the UI thread and the list
 * refresh runs on it. Static intent() factories return an IntentBuilder_ that remembers which
 * fragment, if any, launched the screen, so a result can go back to that fragment.
 */
package nl.melvizo.kvw.app.android.ui.activity.user;

import android.app.Activity;
import android.content.Context;
import android.os.Build.VERSION;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import nl.melvizo.kvw.R;
import nl.melvizo.kvw.app.android.ui.adapter.user.SearchFacebookUserAdapter_;
import nl.melvizo.kvw.app.network.model.facebook.FacebookUser;

import java.util.List;
import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Sets the layout, injects the adapter, binds the views and the add button, and runs the background
 * and UI-thread methods on their threads.
 */
public final class FacebookSearchActivity_ extends FacebookSearchActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Per-instance notifier; init_() registers this activity on it, and every setContentView
     * overload fires it to bind the views.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * Bound to the main looper, so a runnable posted from any thread runs on the UI thread.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this activity's notifier the current one, so the registration inside init_() lands
        // on it; the previous notifier is put back right after super.onCreate().
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set last, so the adapter is already injected when the view-change callback
        // binds the widgets and calls init().
        setContentView(R.layout.activity_friends_facebook);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        adapter = SearchFacebookUserAdapter_.getInstance_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Binding happens after super has inflated the layout. Calling any setContentView overload
        // again rebinds every view field, re-attaches the click listener and runs init() once
        // more.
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

    public static FacebookSearchActivity_.IntentBuilder_ intent(Context context) {
        return new FacebookSearchActivity_.IntentBuilder_(context);
    }

    /**
     * Keeps the framework fragment so a result started through the builder is delivered to that
     * fragment.
     */
    public static FacebookSearchActivity_.IntentBuilder_ intent(android.app.Fragment fragment) {
        return new FacebookSearchActivity_.IntentBuilder_(fragment);
    }

    public static FacebookSearchActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new FacebookSearchActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // findViewById yields null for an id missing from the current layout, which leaves that
        // field null. A view whose class differs from the cast throws ClassCastException here.
        container = hasViews.findViewById(R.id.container);
        friendsList = ((RecyclerView) hasViews.findViewById(R.id.facebook_friends_list));
        empty = ((TextView) hasViews.findViewById(R.id.list_empty));
        backgroundImage = ((ImageView) hasViews.findViewById(R.id.container_image));
        buttonAdd = ((Button) hasViews.findViewById(R.id.button_add));
        indicator = ((ProgressBar) hasViews.findViewById(R.id.indicator));
        {
            View view = hasViews.findViewById(R.id.button_add);
            // The listener is attached only when the button exists in this layout.
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        FacebookSearchActivity_.this.addFacebookFriends();
                    }

                }
                );
            }
        }
        // init() runs only after every field above has been looked up.
        init();
    }

    @Override
    public void updateList(final List<FacebookUser> friends) {
        // Posting defers the call even when this method is already on the main thread, so
        // super.updateList(friends) runs after the current message, not before this method
        // returns.
        handler_.post(new Runnable() {

            @Override
            public void run() {
                // The call goes to super because calling updateList() here would post yet again.
                FacebookSearchActivity_.super.updateList(friends);
            }

        }
        );
    }

    @Override
    public void parseResult(final String rawData) {
        // The parent's parsing runs on a BackgroundExecutor thread, and this method returns at
        // once without waiting for it.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

            @Override
            public void execute() {
                try {
                    FacebookSearchActivity_.super.parseResult(rawData);
                } catch (Throwable e) {
                    // A Throwable thrown while parsing is handed to the default uncaught-exception
                    // handler instead of ending silently on the worker thread.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<FacebookSearchActivity_.IntentBuilder_>
    {

        private android.app.Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, FacebookSearchActivity_.class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            // The fragment's host activity becomes the builder's context, and getActivity() is
            // null for a fragment that is not attached.
            super(fragment.getActivity(), FacebookSearchActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), FacebookSearchActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public void startForResult(int requestCode) {
            // Order of choice: support fragment, then framework fragment, then an Activity
            // context, then any other context. The support fragment path passes no options Bundle.
            if (fragmentSupport_ != null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_ != null) {
                    // The options Bundle overloads need API 16, so on older versions lastOptions
                    // is dropped.
                    if (VERSION.SDK_INT >= 16) {
                        fragment_.startActivityForResult(intent, requestCode, lastOptions);
                    } else {
                        fragment_.startActivityForResult(intent, requestCode);
                    }
                } else {
                    // Only an Activity can receive a result, so for any other context requestCode
                    // goes unused and the screen is only started.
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
