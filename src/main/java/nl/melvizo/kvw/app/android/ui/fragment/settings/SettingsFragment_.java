/*
 * Builds the settings fragment and moves part of its work onto other threads. submitNickname,
 * showUploadError, loadPicture and showPictureError are posted to a main-looper Handler, while
 * uploadPicture runs on BackgroundExecutor. onCreate creates the preference manager and takes the
 * spam-word and photo managers. onCreateView inflates fragment_settings when the superclass
 * returns no view. onViewCreated then triggers onViewChanged to bind the views, collect the
 * switches, attach the picture click, and call setDrawerIconColor and init. Calls to these
 * thread-switching methods return before their bodies run.
 */
package nl.melvizo.kvw.app.android.ui.fragment.settings;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;

import com.facebook.login.widget.LoginButton;

import java.util.ArrayList;
import java.util.List;

import nl.melvizo.kvw.R;
import nl.melvizo.kvw.app.android.manager.PhotoManager_;
import nl.melvizo.kvw.app.android.manager.PreferenceManager_;
import nl.melvizo.kvw.app.android.manager.SpamWordManager_;
import nl.melvizo.kvw.app.android.ui.view.NicknameEditText;
import nl.melvizo.kvw.app.android.ui.view.custom.KeyboardDetectorRelativeLayout;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Inflates fragment_settings, injects the preferences and the managers, binds the views, the four
 * push switches and the picture click, and runs the background and UI-thread methods on their
 * threads.
 */
public final class SettingsFragment_ extends SettingsFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * init_ registers this fragment on this notifier, so onViewCreated calls back onViewChanged
     * here.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;
    /**
     * Bound to the main looper, so posted runnables run on the UI thread whichever thread posts
     * them.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this notifier current while init_ registers on it. The earlier one is restored
        // after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * Returns null while there is no root view, that is, before onCreateView and after
     * onDestroyView.
     */
    public View findViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // fragment_settings is inflated, unattached, only if the superclass supplies no view.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_settings, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the root makes lookups return null until the next view is created.
        contentView_ = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // A new PreferenceManager_ is built on every onCreate, while the two managers come from
        // getInstance_.
        pref = new PreferenceManager_(getActivity());
        spamWordManager = SpamWordManager_.getInstance_(getActivity());
        photoManager = PhotoManager_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static SettingsFragment_.FragmentBuilder_ builder() {
        return new SettingsFragment_.FragmentBuilder_();
    }

    /**
     * The switches list holds only the switches the layout has. The base class's drawer icon
     * colouring runs before init().
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        spinner = hasViews.findViewById(R.id.indicator);
        container = ((KeyboardDetectorRelativeLayout) hasViews.findViewById(R.id.container));
        inputNickname = ((NicknameEditText) hasViews.findViewById(R.id.input_nickname));
        inputMotto = ((EditText) hasViews.findViewById(R.id.input_motto));
        cancelNickname = hasViews.findViewById(R.id.settings_nickname_cancel);
        saveNickname = hasViews.findViewById(R.id.settings_nickname_save);
        disclaimerButton = hasViews.findViewById(R.id.button_disclaimer);
        bottomContainer = hasViews.findViewById(R.id.container_bottom);
        scrollView = ((ScrollView) hasViews.findViewById(R.id.scroll_view));
        containerProfile = hasViews.findViewById(R.id.container_profile);
        profileUnavailable = ((TextView) hasViews.findViewById(R.id.profile_unavailable));
        userImage = ((ImageView) hasViews.findViewById(R.id.user_image));
        loginButton = ((LoginButton) hasViews.findViewById(R.id.button_facebook_login));
        // A fresh list is built on each view creation, in the order program, quiz, news,
        // challenges. A missing switch is skipped, so later positions shift and the list can hold
        // fewer than four.
        switches = new ArrayList<Switch>();
        {
            Switch view = ((Switch) hasViews.findViewById(R.id.switch_push_program));
            if (view != null) {
                switches.add(view);
            }
        }
        {
            Switch view = ((Switch) hasViews.findViewById(R.id.switch_push_quiz));
            if (view != null) {
                switches.add(view);
            }
        }
        {
            Switch view = ((Switch) hasViews.findViewById(R.id.switch_push_news));
            if (view != null) {
                switches.add(view);
            }
        }
        {
            Switch view = ((Switch) hasViews.findViewById(R.id.switch_push_challenges));
            if (view != null) {
                switches.add(view);
            }
        }
        {
            // Looked up again by the same id as userImage. No listener is set when the layout
            // lacks it.
            View view = hasViews.findViewById(R.id.user_image);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        SettingsFragment_.this.chooseProfilePicture();
                    }

                }
                );
            }
        }
        setDrawerIconColor();
        init();
    }

    @Override
    public void submitNickname() {
        // Posting defers the superclass body to a later main-thread message even when called on
        // the main thread, so the caller regains control before the body runs.
        handler_.post(new Runnable() {

            @Override
            public void run() {
                SettingsFragment_.super.submitNickname();
            }

        }
        );
    }

    @Override
    public void showUploadError() {
        // Posted the same way as submitNickname, so the error is shown on the UI thread.
        handler_.post(new Runnable() {

            @Override
            public void run() {
                SettingsFragment_.super.showUploadError();
            }

        }
        );
    }

    @Override
    public void loadPicture(final String src) {
        // src is final so the runnable can capture it. The body later receives exactly the value
        // passed in.
        handler_.post(new Runnable() {

            @Override
            public void run() {
                SettingsFragment_.super.loadPicture(src);
            }

        }
        );
    }

    @Override
    public void showPictureError() {
        // Posted to the main looper, like the other UI methods.
        handler_.post(new Runnable() {

            @Override
            public void run() {
                SettingsFragment_.super.showPictureError();
            }

        }
        );
    }

    @Override
    public void uploadPicture(final String path) {
        // The superclass upload runs on a BackgroundExecutor thread, and this method returns at
        // once without waiting for it.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

            @Override
            public void execute() {
                try {
                    SettingsFragment_.super.uploadPicture(path);
                } catch (Throwable e) {
                    // Any throwable from the upload is handed, along with the worker thread, to
                    // the default uncaught-exception handler, as an uncaught one would be.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<SettingsFragment_.FragmentBuilder_, SettingsFragment>
    {

        @Override
        public SettingsFragment build() {
            SettingsFragment_ fragment_ = new SettingsFragment_();
            // No arguments are defined, so the builder's bundle is set unchanged.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
