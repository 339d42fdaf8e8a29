/*
 * Prepares CreateProfileActivity. Before super.onCreate, init_ gives the prefs and pref fields a
 * preference manager each, created separately, and fetches the spam word and photo manager
 * singletons. Setting activity_profile_creation calls onViewChanged, which binds the profile
 * views, links the image button to chooseProfilePicture() and the register button to register(),
 * then calls init(). uploadPicture runs its superclass body on BackgroundExecutor.
 * showUploadError, loadPicture and showPictureError post to the main looper, so a background step
 * can report to the UI through them.
 */
package nl.melvizo.kvw.app.android.ui.activity.user;

import android.app.Activity;
import android.content.Context;
import android.os.Build.VERSION;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import nl.melvizo.kvw.R;
import nl.melvizo.kvw.app.android.manager.PhotoManager_;
import nl.melvizo.kvw.app.android.manager.PreferenceManager_;
import nl.melvizo.kvw.app.android.manager.SpamWordManager_;
import nl.melvizo.kvw.app.android.ui.view.NicknameEditText;

import com.facebook.login.widget.LoginButton;
import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Sets the layout, injects the preferences, the spam word manager and the photo manager, binds the
 * views and clicks, and runs the background and UI-thread methods on their threads.
 */
public final class CreateProfileActivity_ extends CreateProfileActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Owned by this instance; onCreate makes it current so the registration in init_ attaches
     * here.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * Bound to the main looper so the posted UI methods run on the UI thread even when called from
     * the upload task.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The previous notifier is kept and restored after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Last step, so the view binding and init() it triggers see every injected field.
        setContentView(R.layout.activity_profile_creation);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Two separate instances are created, one for prefs and one for pref.
        prefs = new PreferenceManager_(this);
        pref = new PreferenceManager_(this);
        // Both managers are obtained through getInstance_.
        spamWordManager = SpamWordManager_.getInstance_(this);
        photoManager = PhotoManager_.getInstance_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Notifies after the layout is installed, since onViewChanged looks views up in it.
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
     * Targets CreateProfileActivity_ so the launched activity runs this injection, binding and
     * threading.
     */
    public static CreateProfileActivity_.IntentBuilder_ intent(Context context) {
        return new CreateProfileActivity_.IntentBuilder_(context);
    }

    /**
     * Keeps the fragment for startForResult; getActivity() supplies the context, so the fragment
     * must be attached.
     */
    public static CreateProfileActivity_.IntentBuilder_ intent(android.app.Fragment fragment) {
        return new CreateProfileActivity_.IntentBuilder_(fragment);
    }

    public static CreateProfileActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new CreateProfileActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Ids missing from the layout give null fields, and cast fields throw ClassCastException
        // if the view is of another class.
        container = hasViews.findViewById(R.id.container);
        medal = ((ImageView) hasViews.findViewById(R.id.medal));
        userImage = ((ImageView) hasViews.findViewById(R.id.user_image));
        inputNickname = ((NicknameEditText) hasViews.findViewById(R.id.input_nickname));
        inputEmailAddress = ((EditText) hasViews.findViewById(R.id.input_email_address));
        registerButton = ((Button) hasViews.findViewById(R.id.button_register));
        loginButton = ((LoginButton) hasViews.findViewById(R.id.button_facebook_login));
        {
            // The image button gets no field, only a click handler, so it is looked up locally.
            View view = hasViews.findViewById(R.id.button_image);
            // Without the view, no listener is set and nothing fails.
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        // Each tap starts chooseProfilePicture() on the activity.
                        CreateProfileActivity_.this.chooseProfilePicture();
                    }

                }
                );
            }
        }
        {
            // The same id as registerButton above, looked up again only to attach the click
            // handler.
            View view = hasViews.findViewById(R.id.button_register);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        // Each tap calls register() on the activity.
                        CreateProfileActivity_.this.register();
                    }

                }
                );
            }
        }
        // Runs after the fields are bound and both click handlers are attached.
        init();
    }

    @Override
    public void showUploadError() {
        // Posted even from the main thread, so the superclass body runs after the current message.
        handler_.post(new Runnable() {

            @Override
            public void run() {
                CreateProfileActivity_.super.showUploadError();
            }

        }
        );
    }

    @Override
    public void loadPicture(final String picturePath) {
        // The path is captured as final so the Runnable can pass it to the superclass on the UI
        // thread.
        handler_.post(new Runnable() {

            @Override
            public void run() {
                CreateProfileActivity_.super.loadPicture(picturePath);
            }

        }
        );
    }

    @Override
    public void showPictureError() {
        handler_.post(new Runnable() {

            @Override
            public void run() {
                CreateProfileActivity_.super.showPictureError();
            }

        }
        );
    }

    @Override
    public void uploadPicture(final String picturePath) {
        // Runs the superclass body off the main thread through BackgroundExecutor instead of on
        // the caller's thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

            @Override
            public void execute() {
                // Any Throwable from the upload is handed to the default uncaught exception
                // handler with the worker thread, rather than being lost in the executor.
                try {
                    CreateProfileActivity_.super.uploadPicture(picturePath);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Builds the launching intent; the constructor used decides the route in startForResult.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<CreateProfileActivity_.IntentBuilder_>
    {

        /**
         * At most one of these is set; both null means launching through the context.
         */
        private android.app.Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, CreateProfileActivity_.class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            super(fragment.getActivity(), CreateProfileActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), CreateProfileActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public void startForResult(int requestCode) {
            // A support fragment starts the activity itself, so the result returns to it.
            if (fragmentSupport_ != null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_ != null) {
                    // The options overload exists from API 16; below that lastOptions is dropped.
                    if (VERSION.SDK_INT >= 16) {
                        fragment_.startActivityForResult(intent, requestCode, lastOptions);
                    } else {
                        fragment_.startActivityForResult(intent, requestCode);
                    }
                } else {
                    // Only an Activity context can receive the result; ActivityCompat passes the
                    // options on every API level.
                    if (context instanceof Activity) {
                        Activity activity = ((Activity) context);
                        ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
                    } else {
                        // A context that is not an Activity gets a plain start, and the request
                        // code goes unused.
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
