/*
 * Starts PhotosActivity with its views ready. onCreate makes this activity's notifier current
 * around the parent's onCreate and registers itself as the listener, then sets
 * activity_with_fragment. That notification reaches onViewChanged, so init() runs after the
 * parent's onCreate. Nothing else is injected. The static intent factories pick the IntentBuilder_
 * constructor, and the builder remembers which fragment, if any, it came from so startForResult
 * can launch through it.
 */
package nl.melvizo.kvw.app.android.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Build.VERSION;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup.LayoutParams;

import nl.melvizo.kvw.R;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that sets activity_with_fragment as the content view and runs init() once the views
 * are there.
 */
public final class PhotosActivity_
    extends PhotosActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The previous notifier is put back after the parent's onCreate, so view listeners
        // registered there attach to this activity only for that call.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_with_fragment);
    }

    /**
     * This registers with the notifier made current just before, which is the one that
     * setContentView later fires.
     */
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    /**
     * Each setContentView notifies the listener, so the views are bound after every content change.
     */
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

    public static PhotosActivity_.IntentBuilder_ intent(Context context) {
        return new PhotosActivity_.IntentBuilder_(context);
    }

    /**
     * The fragment's host activity becomes the builder's context, and the fragment itself is kept
     * for startForResult.
     */
    public static PhotosActivity_.IntentBuilder_ intent(android.app.Fragment fragment) {
        return new PhotosActivity_.IntentBuilder_(fragment);
    }

    public static PhotosActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new PhotosActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        init();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<PhotosActivity_.IntentBuilder_>
    {

        private android.app.Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, PhotosActivity_.class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            super(fragment.getActivity(), PhotosActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), PhotosActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * A fragment starts the activity itself, so the result comes back to that fragment.
         */
        @Override
        public void startForResult(int requestCode) {
            if (fragmentSupport_ != null) {
                // The support fragment path passes no options bundle.
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else if (fragment_ != null) {
                // The options-taking overloads exist from API 16, so older devices start without
                // lastOptions.
                if (VERSION.SDK_INT >= 16) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    fragment_.startActivityForResult(intent, requestCode);
                }
            } else if (context instanceof Activity) {
                Activity activity = ((Activity) context);
                // ActivityCompat deals with the options bundle per API level itself.
                ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
            } else {
                // Example: a builder made from the application context with requestCode 3 ends
                // here. No result can come back, so 3 goes unused.
                if (VERSION.SDK_INT >= 16) {
                    context.startActivity(intent, lastOptions);
                } else {
                    context.startActivity(intent);
                }
            }
        }

    }

}
