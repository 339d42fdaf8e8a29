/*
 * Settings screen for the nickname and motto, profile picture, push-topic switches, a Facebook
 * login button and a disclaimer link. init wires listeners, fills fields from stored preferences,
 * sets each switch from the current push tags and shows the profile section only when a user id is
 * stored. Submitting a nickname first runs the spam filter, and only with zero matches sends
 * updateUser through Retrofit; NicknameCallback then writes the returned nickname, id and motto
 * into preferences. Activity results go to the Facebook CallbackManager and to PhotoManager; a
 * picture reported to onLoadPhotoSuccess is copied into app storage, uploaded on a background
 * thread and its path stored only after HTTP 200.
 */
package nl.melvizo.kvw.app.android.ui.fragment.settings;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.io.IOException;
import java.util.List;

import nl.obrorex.services.PushNotificationManager;
import nl.selvador.android.libraries.utils.AndroidUtil;
import nl.selvador.android.libraries.utils.FileUtil;
import nl.selvador.android.libraries.utils.IntentUtil;
import nl.melvizo.kvw.R;
import nl.melvizo.kvw.app.android.AppDefinitions;
import nl.melvizo.kvw.app.android.enums.PushTag;
import nl.melvizo.kvw.app.android.manager.PhotoManager;
import nl.melvizo.kvw.app.android.manager.PreferenceManager_;
import nl.melvizo.kvw.app.android.manager.SpamWordManager;
import nl.melvizo.kvw.app.android.ui.activity.configuration.DisclaimerActivity_;
import nl.melvizo.kvw.app.android.ui.fragment.base.BaseFragment;
import nl.melvizo.kvw.app.android.ui.interfaces.PhotoLoadListener;
import nl.melvizo.kvw.app.android.ui.view.NicknameEditText;
import nl.melvizo.kvw.app.android.ui.view.custom.KeyboardDetectorRelativeLayout;
import nl.melvizo.kvw.app.android.utility.AnalyticsUtil;
import nl.melvizo.kvw.app.android.utility.MessageUtil;
import nl.melvizo.kvw.app.android.utility.PermissionUtil;
import nl.melvizo.kvw.app.network.AppApi;
import nl.melvizo.kvw.app.network.error.ErrorCodes;
import nl.melvizo.kvw.app.network.model.filter.FilterResult;
import nl.melvizo.kvw.app.network.model.user.User;
import nl.melvizo.kvw.app.network.model.user.UserResponse;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.ViewsById;
import org.androidannotations.annotations.sharedpreferences.Pref;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedFile;

import timber.log.Timber;

@EFragment(R.layout.fragment_settings)
public class SettingsFragment extends BaseFragment implements View.OnClickListener,
        SpamWordManager.FilterResultListener,
        NicknameEditText.NicknameChangeListener,
        CompoundButton.OnCheckedChangeListener,
        KeyboardDetectorRelativeLayout.KeyboardListener,
        TextView.OnEditorActionListener,
        PhotoLoadListener, ImageLoadingListener, FacebookCallback<LoginResult> {

    private static final String TAG = SettingsFragment.class.getSimpleName();

    @ViewById(R.id.indicator) View spinner;
    @ViewById(R.id.container) KeyboardDetectorRelativeLayout container;
    @ViewById(R.id.input_nickname) NicknameEditText inputNickname;
    @ViewById(R.id.input_motto) EditText inputMotto;
    @ViewById(R.id.settings_nickname_cancel) View cancelNickname;
    @ViewById(R.id.settings_nickname_save) View saveNickname;
    @ViewById(R.id.button_disclaimer) View disclaimerButton;
    @ViewById(R.id.container_bottom) View bottomContainer;
    @ViewById(R.id.scroll_view) ScrollView scrollView;
    @ViewById(R.id.container_profile) View containerProfile;
    @ViewById(R.id.profile_unavailable) TextView profileUnavailable;
    @ViewById(R.id.user_image) ImageView userImage;
    @ViewById(R.id.button_facebook_login)
    LoginButton loginButton;
    @ViewsById({ R.id.switch_push_program, R.id.switch_push_quiz, R.id.switch_push_news, R.id.switch_push_challenges })
    List<Switch> switches;

    @Pref PreferenceManager_ pref;
    @Bean SpamWordManager spamWordManager;
    @Bean PhotoManager photoManager;

    /**
     * Created in init and used in onActivityResult, so results must not arrive before init has
     * run.
     */
    private CallbackManager callbackManager;
    /**
     * Set when the camera chooser starts and passed to PhotoManager with the activity result;
     * stays null if the chooser was never started.
     */
    private Uri photoContentUri;
    /**
     * One callback instance serves every nickname update request.
     */
    private NicknameCallback callback = new NicknameCallback();

    @SuppressWarnings("unused")
    @AfterViews
    public void init() {
        disclaimerButton.setOnClickListener(this);
        cancelNickname.setOnClickListener(this);
        saveNickname.setOnClickListener(this);

        container.addKeyboardStateChangedListener(this);

        inputNickname.setNicknameChangeListener(this);
        inputNickname.setOnEditorActionListener(this);
        inputNickname.setOnClickListener(this);

        // An empty stored username leaves the field as laid out; otherwise the cursor is placed
        // after the last character.
        String username = pref.username().get();
        if(!TextUtils.isEmpty(username)) {
            inputNickname.setText(username);
            inputNickname.setSelection(username.length());
        }

        inputMotto.setText(pref.motto().get());

        final String profilePicturePath = pref.profilePicturePath().get();
        if(!TextUtils.isEmpty(profilePicturePath)) {
            ImageLoader.getInstance().displayImage("file://" + profilePicturePath, userImage, AppDefinitions.PROFILE_IMAGE_OPTIONS, this);
        }

        callbackManager = CallbackManager.Factory.create();
        loginButton.setReadPermissions(AppDefinitions.FACEBOOK_READ_PERMISSIONS);
        // Login results reach this fragment only through callbackManager, which is fed from
        // onActivityResult; the success, cancel and error handlers do nothing.
        loginButton.registerCallback(callbackManager, this);

        setupSwitches();
        setupProfile();
    }

    @SuppressWarnings("unused")
    @Click(R.id.user_image)
    public void chooseProfilePicture() {
        // Without external storage permission no chooser starts here; a grant arriving in
        // onRequestPermissionsResult calls this method again.
        if(PermissionUtil.hasExternalStoragePermission(this)) {
            photoContentUri = IntentUtil.startCameraChooserSupport(this, getString(R.string.photo_camera_chooser_title));
        }
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, @NonNull final String[] permissions, @NonNull final int[] grantResults) {
        // Only request code 1 is handled, and only a grant of the first requested permission
        // retries the picture flow.
        if(requestCode == 1 && grantResults.length >  0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            chooseProfilePicture();
        }
    }

    private void setupSwitches() {
        // Guard for a null or empty bound list, in which case no switch gets a listener.
        if(switches == null || switches.isEmpty()) {
            return;
        }

        for(Switch pushSwitch : switches) {
            // The listener is attached before setChecked, so a switch whose state changes here
            // also runs onCheckedChanged, writing the same tag value back and calling
            // updateRegistration.
            pushSwitch.setOnCheckedChangeListener(this);
            final PushTag pushTag = getTagById(pushSwitch.getId());
            if(pushTag != null) {
                pushSwitch.setChecked(PushNotificationManager.shared().hasTag(pushTag.toString()));
            }
        }
    }

    private void setupProfile() {
        // A stored user id of -1 means no profile; then only the unavailable message is shown.
        final boolean isProfileAvailable = pref.userId().get().longValue() != -1L;

        profileUnavailable.setVisibility(isProfileAvailable ? View.GONE : View.VISIBLE);
        containerProfile.setVisibility(isProfileAvailable ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsUtil.track("settings.page");
    }

    @Override
    public void onClick(View v) {

        // Views are matched by identity against the bound fields, so only these four views trigger
        // anything.
        if(v == disclaimerButton) {
            DisclaimerActivity_.intent(this).start();
        } else if(v == cancelNickname) {
            cancelSubmission();
        } else if(v == saveNickname) {
            submitNickname();
        } else if(v == inputNickname) {
            pressedInputNickname();
        }
    }

    private void pressedInputNickname() {
        inputNickname.requestFocus();
    }

    private void cancelSubmission() {
        AndroidUtil.hideKeyboard(getActivity(), inputNickname);
        container.notifyKeyboardHidden();

        // Restores the last saved username, discarding unsaved edits.
        inputNickname.setText(pref.username().get());
    }

    @Override
    public void onFilter(FilterResult filterResult) {
        // Only matches are shown; zero matches leaves the field as it is.
        if (filterResult.getMatches() > 0) {
            inputNickname.setFilterResult(filterResult);
        }
    }

    /**
     * Reached from the save button and from the keyboard Done action.
     */
    @UiThread
    public void submitNickname() {

        final String nickname = inputNickname.getText().toString();
        if(!TextUtils.isEmpty(nickname)) {
            // The filter runs with a white colour argument here, while onTrigger passes black; its
            // own listener decides whether the request is sent.
            spamWordManager.filterInput(ContextCompat.getColor(getActivity(), android.R.color.white), nickname, new SpamWordManager.FilterResultListener() {
                @Override
                public void onFilter(FilterResult filterResult) {

                    // Any match blocks the request; with none, the nickname is read again from the
                    // field and sent with platform "android", two null fields and the current
                    // motto.
                    if(filterResult.getMatches() > 0) {
                        inputNickname.setFilterResult(filterResult);
                    } else {

                        AppApi.instance
                              .getUserService()
                                .updateUser(pref.userId().get().longValue(),
                                new User(
                                    inputNickname.getText().toString(),
                                    "android",
                                    null,
                                    null,
                                    inputMotto.getText().toString()
                                ),
                                callback
                              );
                    }
                }
            });
        } else {
            // An empty nickname shows the error without any network call.
            inputNickname.setErrorMsg(getString(R.string.settings_nickname_error));
        }
    }

    @Override
    public void onTrigger() {
        // getActivity is needed for the colour lookup, so a detached fragment skips the check
        // entirely.
        if(isAdded() && getActivity() != null) {
            // clear() on the field runs before its text is read and filtered, and matches come
            // back through onFilter.
            inputNickname.clear();
            spamWordManager.filterInput(ContextCompat.getColor(getActivity(), android.R.color.black), inputNickname.getText().toString(), this);
        }
    }

    /**
     * Maps each switch id to its push tag; an unknown id returns null and callers skip that view.
     */
    private PushTag getTagById(int viewId) {
        switch (viewId) {
            case R.id.switch_push_program:
                return PushTag.GENERIC_SHOW_INFO;
            case R.id.switch_push_quiz:
                return PushTag.NEW_QUESTIONS;
            case R.id.switch_push_news:
                return PushTag.NEW_NEWS;
            case R.id.switch_push_challenges:
                return PushTag.CHALLENGE_INVITES;
            default:
                // Unknown tag
                return null;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean enabled) {
        final int viewId = compoundButton.getId();

        final PushTag pushTag = getTagById(viewId);
        if(pushTag != null) {
            // The challenges switch also sets CHALLENGE_UPDATES, so both tags always get the same
            // value from it.
            if(pushTag == PushTag.CHALLENGE_INVITES) {
                PushNotificationManager.shared().setTag(PushTag.CHALLENGE_UPDATES.toString(), enabled);
            }
            PushNotificationManager.shared().setTag(pushTag.toString(), enabled);
            // Registration is updated after every single toggle.
            PushNotificationManager.shared().updateRegistration();
        }
    }

    @Override
    public void onKeyboardShown() {
        // post runs the scroll from the UI message queue rather than inside the keyboard callback,
        // then reveals the bottom buttons.
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.fullScroll(View.FOCUS_DOWN);
                bottomContainer.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onKeyboardHidden() {
        // INVISIBLE keeps the container's space in the layout.
        bottomContainer.setVisibility(View.INVISIBLE);
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        if(actionId == EditorInfo.IME_ACTION_DONE) {
            submitNickname();
        }
        // Returns true for every action, so the event is consumed even when it is not Done.
        return true;
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {
        // Nothing
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        // Any failed load falls back to the placeholder image.
        userImage.setImageResource(R.drawable.placeholder_profile);
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        // Nothing
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {
        // Nothing
    }

    @Override
    public void onSuccess(LoginResult loginResult) {
        // Nothing
    }

    @Override
    public void onCancel() {
        // Nothing
    }

    @Override
    public void onError(FacebookException e) {
        // Nothing
    }

    // ------------------ LOCAL HELPERS ------------------ //

    private void updateState(final boolean isSaving) {
        // Only the failure callback calls this, to hide the spinner.
        spinner.setVisibility(isSaving ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void onLoadPhotoSuccess(final File src) {
        // Target is <filesDir>/users/profile.png; the directory path ends in a slash so the file
        // name can be appended.
        final String filePath = getActivity().getFilesDir() + "/users/";
        final File targetDir = new File(filePath);
        final File target = new File(filePath + "profile.png");

        try {
            // The file is removed before its directory so the directory delete can succeed, then
            // the directory is recreated and an empty target file made before copying.
            target.delete();
            targetDir.delete();
            targetDir.mkdirs();

            target.createNewFile();
            FileUtil.copyFile(src, target);

            // The copy is uploaded and the source is displayed; uploadPicture runs on a background
            // thread, so this returns before the upload ends.
            uploadPicture(target.getAbsolutePath());
            loadPicture(src.getAbsolutePath());

        } catch (final IOException e) {
            Timber.e(e, TAG);
            showPictureError();
        }
    }

    @Background
    public void uploadPicture(final String path) {
        // The file is sent as image/png.
        final TypedFile file = new TypedFile("image/png", new File(path));
        try {
            final Response response = AppApi.instance.getUserService().uploadUserImage(file);
            // The stored path, which init later displays, is updated only on HTTP 200; any other
            // status or a null response shows the upload error.
            if(response != null && response.getStatus() == 200) {
                pref.profilePicturePath().put(path);
            } else {
                showUploadError();
            }
        } catch (final RetrofitError error) {
            // Network and HTTP failures raised by Retrofit show the same upload error.
            showUploadError();
        }
    }

    @UiThread
    public void showUploadError() {
        // Runs on the UI thread because uploadPicture calls it from its background thread.
        MessageUtil.showError(container, R.string.profile_picture_upload_error, Snackbar.LENGTH_LONG);
    }

    @UiThread
    public void loadPicture(final String src) {
        ImageLoader.getInstance().displayImage("file://" + src, userImage, AppDefinitions.PROFILE_IMAGE_OPTIONS);
    }

    @Override
    public void onLoadPhotoFailed(final Exception e) {
        // Photo loading failures share the same picture error message as copy failures.
        showPictureError();
    }

    @UiThread
    public void showPictureError() {
        MessageUtil.showError(container, R.string.profile_picture_error, Snackbar.LENGTH_LONG);
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Every result goes to both handlers, each with the stored content URI where needed.
        callbackManager.onActivityResult(requestCode, resultCode, data);
        photoManager.onActivityResult(this, requestCode, resultCode, data, photoContentUri);
    }

    // ------------------ CALLBACKS ------------------- //

    private class NicknameCallback implements Callback<UserResponse> {
        @Override
        public void success(UserResponse user, Response response) {
            // The callback may run after the fragment is detached; getString and the views are
            // only touched while added.
            if(!isAdded()) {
                return;
            }

            // A non-empty error in the body is treated as failure even though the HTTP call
            // succeeded.
            if(!TextUtils.isEmpty(user.getError())) {
                inputNickname.setErrorMsg(getString(R.string.settings_nickname_error));
            } else {

                // Server values are stored, including the returned user id, so the profile section
                // will show after a later setupProfile.
                pref.username().put(user.getNickname());
                pref.userId().put(user.getId());
                pref.motto().put(user.getMotto());

                inputNickname.clearFocus();
                inputNickname.setSuccess();
                container.requestFocus();

                AndroidUtil.hideKeyboard(getActivity(), inputNickname);
                container.notifyKeyboardHidden();
            }
        }

        @Override
        public void failure(RetrofitError error) {
            if(!isAdded()) {
                return;
            }

            // Hides the spinner; the success path never changes it.
            updateState(false);

            final Response response = error.getResponse();
            if(response != null) {
                // A status equal to the user-exists code shows the in-use message, another status
                // the general error, and no response at all (for example a network failure) the
                // network error.
                if (response.getStatus() == ErrorCodes.USER_ALREADY_EXISTS.get()) {
                    inputNickname.setErrorMsg(getString(R.string.settings_nickname_in_use_error));
                } else {
                    inputNickname.setErrorMsg(getString(R.string.settings_nickname_error));
                }
            } else {
                inputNickname.setErrorMsg(getString(R.string.settings_nickname_network_error));
            }
        }
    }
}
