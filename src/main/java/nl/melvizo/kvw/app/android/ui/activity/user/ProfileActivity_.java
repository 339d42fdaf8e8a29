/*
 * Wires the profile screen. onCreate injects a preferences object and the spam word manager and
 * sets the layout, and the view-change callback looks up the nickname input, the progress
 * indicator and two buttons before calling init(). This class attaches no click listeners; the
 * buttons are only stored as fields. Static intent() factories return an IntentBuilder_ that can
 * start the screen from a context or from either fragment type.
 */
package nl.melvizo.kvw.app.android.ui.activity.user;

import android.app.Activity;
import android.content.Context;
import android.os.Build.VERSION;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ProgressBar;

import nl.melvizo.kvw.R;
import nl.melvizo.kvw.app.android.manager.PreferenceManager_;
import nl.melvizo.kvw.app.android.manager.SpamWordManager_;
import nl.melvizo.kvw.app.android.ui.view.NicknameEditText;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Sets the layout, injects the preferences and the spam word manager, and binds the views before
 * init() runs.
 */
public final class ProfileActivity_ extends ProfileActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Per-instance notifier; it holds this activity once init_() registers it and is fired by
     * every setContentView overload.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping in this notifier makes the registration in init_() apply to this instance; the
        // previous notifier returns after super.onCreate().
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set after injection, so pref and spamWordManager exist when onViewChanged
        // calls init().
        setContentView(R.layout.activity_profile);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // pref is built new for each activity while spamWordManager comes from getInstance_, and
        // both are set before super.onCreate() runs.
        pref = new PreferenceManager_(this);
        spamWordManager = SpamWordManager_.getInstance_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Views are bound after super inflates the layout. Setting the content again rebinds the
        // four fields and reruns init().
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

    public static ProfileActivity_.IntentBuilder_ intent(Context context) {
        return new ProfileActivity_.IntentBuilder_(context);
    }

    /**
     * A builder made from a fragment keeps it, so a result started through it goes to that
     * fragment.
     */
    public static ProfileActivity_.IntentBuilder_ intent(android.app.Fragment fragment) {
        return new ProfileActivity_.IntentBuilder_(fragment);
    }

    public static ProfileActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new ProfileActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A NicknameEditText is expected under input_nickname, and another widget class there
        // throws ClassCastException. An id absent from the layout leaves its field null.
        inputNickname = ((NicknameEditText) hasViews.findViewById(R.id.input_nickname));
        indicator = ((ProgressBar) hasViews.findViewById(R.id.indicator));
        // The buttons are kept as plain View, so any view type fits these ids.
        buttonClose = hasViews.findViewById(R.id.button_close);
        buttonContinue = hasViews.findViewById(R.id.button_continue);
        // init() runs only after all four fields are looked up.
        init();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<ProfileActivity_.IntentBuilder_>
    {

        private android.app.Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ProfileActivity_.class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            super(fragment.getActivity(), ProfileActivity_.class);
            // The context is fragment.getActivity(), which is null while the fragment is not
            // attached.
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), ProfileActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * A fragment gets the result itself; an Activity context starts for a result; any other
         * context just starts the screen.
         */
        @Override
        public void startForResult(int requestCode) {
            if (fragmentSupport_ != null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_ != null) {
                    // The options Bundle overload needs API 16, so lastOptions is dropped on older
                    // versions.
                    if (VERSION.SDK_INT >= 16) {
                        fragment_.startActivityForResult(intent, requestCode, lastOptions);
                    } else {
                        fragment_.startActivityForResult(intent, requestCode);
                    }
                } else {
                    if (context instanceof Activity) {
                        Activity activity = ((Activity) context);
                        // ActivityCompat takes lastOptions directly, so this branch needs no API
                        // level check.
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
