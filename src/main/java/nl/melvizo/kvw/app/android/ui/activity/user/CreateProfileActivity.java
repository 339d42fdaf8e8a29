/*
 * Registers a new user profile from a nickname and an email address, either of which can be
 * prefilled from Facebook. The register flow checks both fields locally, runs the nickname through
 * the spam-word filter, and then calls createUser. On success it stores the server's nickname,
 * email and id in preferences and finishes. Facebook login results arrive in onActivityResult,
 * pass through callbackManager to onSuccess, and that reruns the Graph "me" request to fill the
 * email. A chosen photo comes back through photoManager, is copied into app storage, uploaded on a
 * background thread and shown in userImage.
 */
package nl.melvizo.kvw.app.android.ui.activity.user;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.IOException;

import nl.selvador.android.libraries.utils.AndroidUtil;
import nl.selvador.android.libraries.utils.FileUtil;
import nl.selvador.android.libraries.utils.IntentUtil;
import nl.melvizo.kvw.R;
import nl.melvizo.kvw.app.android.AppDefinitions;
import nl.melvizo.kvw.app.android.ResultCode;
import nl.melvizo.kvw.app.android.manager.PhotoManager;
import nl.melvizo.kvw.app.android.manager.PreferenceManager_;
import nl.melvizo.kvw.app.android.manager.SpamWordManager;
import nl.melvizo.kvw.app.android.ui.activity.base.BaseActivity;
import nl.melvizo.kvw.app.android.ui.interfaces.PhotoLoadListener;
import nl.melvizo.kvw.app.android.ui.view.NicknameEditText;
import nl.melvizo.kvw.app.android.utility.AnalyticsUtil;
import nl.melvizo.kvw.app.android.utility.MessageUtil;
import nl.melvizo.kvw.app.network.AppApi;
import nl.melvizo.kvw.app.network.model.filter.FilterResult;
import nl.melvizo.kvw.app.network.model.user.NicknameResponse;
import nl.melvizo.kvw.app.network.model.user.User;
import nl.melvizo.kvw.app.network.model.user.UserResponse;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedFile;

import timber.log.Timber;

/**
 * Each listener interface drives one flow. The text watcher controls the register button, the
 * Facebook callback handles login, the nickname and filter listeners run the live nickname check,
 * and the photo listener handles the picked picture.
 */
@EActivity(R.layout.activity_profile_creation)
public class CreateProfileActivity extends BaseActivity implements TextWatcher,
        FacebookCallback<LoginResult>, NicknameEditText.NicknameChangeListener,
        SpamWordManager.FilterResultListener, PhotoLoadListener {

    private static final String TAG = CreateProfileActivity.class.getSimpleName();

    /**
     * Created in init; onActivityResult hands every result to it, which is how Facebook login
     * outcomes reach onSuccess, onCancel and onError.
     */
    private CallbackManager callbackManager;

    private ProfileTracker profileTracker;

    /**
     * On success it saves the values the server returned rather than the typed ones. Both branches
     * check isFinishing because the response can arrive after the user has left the screen.
     */
    private retrofit.Callback<UserResponse> userCallback = new retrofit.Callback<UserResponse>() {
        @Override
        public void success(UserResponse userResponse, Response response) {
            if (!isFinishing()) {
                pref.username().put(userResponse.getNickname());
                pref.emailAddress().put(userResponse.getEmail());
                pref.userId().put(userResponse.getId());
                AndroidUtil.hideKeyboard(CreateProfileActivity.this, inputNickname);
                // Callers tell a successful registration apart by this result code.
                setResult(ResultCode.PROFILE_CREATED);
                finish();
            }
        }

        @Override
        public void failure(RetrofitError error) {
            if (!isFinishing()) {
                if (error.getKind().equals(RetrofitError.Kind.NETWORK)) {
                    Snackbar.make(container, R.string.profile_network_error, Snackbar.LENGTH_LONG).show();
                } else {
                    Snackbar.make(container, R.string.profile_error, Snackbar.LENGTH_LONG).show();
                }
            }
        }
    };

    /**
     * Receives the server's verdict for the live nickname check. Network failures are left silent,
     * so the field shows no error while the device is offline.
     */
    private retrofit.Callback<NicknameResponse> nicknameCallback = new retrofit.Callback<NicknameResponse>() {
        @Override
        public void success(NicknameResponse result, Response response) {
            if (result.isValid()) {
                inputNickname.setSuccess();
            } else {
                inputNickname.setErrorMsg(getResources().getString(R.string.settings_nickname_in_use_error));
            }
        }

        @Override
        public void failure(RetrofitError error) {
            if (!error.getKind().equals(RetrofitError.Kind.NETWORK)) {
                inputNickname.setErrorMsg(getString(R.string.settings_nickname_error));
            }
        }
    };

    @ViewById(R.id.container)
    View container;

    @ViewById(R.id.medal)
    ImageView medal;

    @ViewById(R.id.user_image)
    ImageView userImage;

    @ViewById(R.id.input_nickname)
    NicknameEditText inputNickname;

    @ViewById(R.id.input_email_address)
    EditText inputEmailAddress;

    @ViewById(R.id.button_register)
    Button registerButton;

    @ViewById(R.id.button_facebook_login)
    LoginButton loginButton;

    @Pref
    PreferenceManager_ prefs;

    @Pref
    PreferenceManager_ pref;

    @Bean
    SpamWordManager spamWordManager;

    @Bean
    PhotoManager photoManager;

    /**
     * Holds the camera output location from the chooser until onActivityResult passes it to
     * photoManager.
     */
    private Uri photoContentUri;

    /**
     * Registers the watchers and the Facebook callback first, then fills from any cached profile,
     * then starts the Graph request so a session that is already logged in fills the email
     * straight away.
     */
    @AfterViews
    public void init() {
        inputNickname.addTextChangedListener(this);
        inputEmailAddress.addTextChangedListener(this);

        callbackManager = CallbackManager.Factory.create();
        loginButton.setReadPermissions(AppDefinitions.FACEBOOK_READ_PERMISSIONS);
        loginButton.registerCallback(callbackManager, this);

        inputNickname.setNicknameChangeListener(this);

        // This fills the nickname once Facebook publishes a profile after login. The guard skips
        // updates that arrive while the activity is finishing; onDestroy stops the tracker.
        profileTracker = new ProfileTracker() {
            @Override
            protected void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile) {
                if (!isFinishing()) {
                    setProfile(currentProfile);
                }
            }
        };

        // getCurrentProfile is null when nobody is logged in, and setProfile then leaves the field
        // alone.
        setProfile(Profile.getCurrentProfile());

        startFacebookRequest();
    }

    /**
     * Builds the nickname as "first last", so "Jan" and "Jansen" give "Jan Jansen". Because the
     * text watcher is already attached, setText also recomputes the register button state.
     */
    private void setProfile(Profile profile) {
        if (profile != null) {
            String fullname = profile.getFirstName() + " " + profile.getLastName();
            inputNickname.setText(fullname);
        }
    }

    @Click(R.id.button_image)
    public void chooseProfilePicture() {
        // The chooser returns the Uri that the camera will write to, and it is kept for the
        // result.
        photoContentUri = IntentUtil.startCameraChooser(this, getString(R.string.photo_camera_chooser_title));
    }

    /**
     * Runs in three stages: local checks, then the asynchronous spam filter, then createUser. The
     * server availability check is not part of this path.
     */
    @Click(R.id.button_register)
    public void register() {
        if (hasValidInput()) {
            // An inline listener is used so the result leads to account creation, not to onFilter,
            // which would only run the availability check.
            spamWordManager.filterInput(ContextCompat.getColor(this, android.R.color.black), inputNickname.getText().toString(), new SpamWordManager.FilterResultListener() {
                @Override
                public void onFilter(FilterResult filterResult) {
                    if (!isFinishing()) {
                        // A single spam match blocks registration and marks the offending words in
                        // the field.
                        if (filterResult.getMatches() > 0) {
                            inputNickname.setFilterResult(filterResult);
                        } else {
                            String nickname = inputNickname.getText().toString();
                            String emailAddress = inputEmailAddress.getText().toString();
                            // Stays null without a Facebook profile, so the account is created
                            // without a Facebook link.
                            String facebookId = null;
                            if (Profile.getCurrentProfile() != null) {
                                facebookId = Profile.getCurrentProfile().getId();
                            }

                            AppApi.instance.getUserService().createUser(new User(nickname, "android", emailAddress, facebookId, null), userCallback);
                        }
                    }
                }
            });
        }
    }

    /**
     * Both fields are checked even when the first one fails, so both errors show at once. An empty
     * nickname together with "a@b" flags both fields, and a valid field has its error cleared.
     */
    private boolean hasValidInput() {
        boolean valid = true;
        String nickname = inputNickname.getText().toString();
        String emailAddress = inputEmailAddress.getText().toString();

        if (!hasValidNickname(nickname)) {
            inputNickname.setError(getString(R.string.profile_nickname_empty));
            valid = false;
        } else {
            inputNickname.setError(null);
        }

        if (!hasValidEmail(emailAddress)) {
            valid = false;
            inputEmailAddress.setError(getString(R.string.profile_email_invalid));
        } else {
            inputEmailAddress.setError(null);
        }

        return valid;
    }

    private boolean hasValidNickname(String nickname) {
        return !TextUtils.isEmpty(nickname);
    }

    private boolean hasValidEmail(String emailAddress) {
        return !TextUtils.isEmpty(emailAddress) && Patterns.EMAIL_ADDRESS.matcher(emailAddress).matches();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Do nothing...
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Do nothing...
    }

    /**
     * Both fields share this watcher, so it ignores which field changed and rereads both. The
     * button is enabled only when the nickname is non-empty and the email matches.
     */
    @Override
    public void afterTextChanged(Editable s) {
        String nickname = inputNickname.getText().toString();
        String emailAddress = inputEmailAddress.getText().toString();
        boolean isEnabled = hasValidNickname(nickname) && hasValidEmail(emailAddress);
        registerButton.setEnabled(isEnabled);
    }

    /**
     * Reached through callbackManager after onActivityResult; the new token lets the Graph request
     * return the email.
     */
    @Override
    public void onSuccess(LoginResult loginResult) {
        if (!isFinishing()) {
            startFacebookRequest();
        }
    }

    /**
     * Asks Graph for the current user and copies only "email" into its field. If the key is
     * missing, for example because permission was refused, getString throws, the error is logged
     * and the field keeps its text.
     */
    private void startFacebookRequest() {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        GraphRequest graphRequest = GraphRequest.newMeRequest(accessToken,
                new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(JSONObject object, GraphResponse response) {
                        if ((response != null) && (response.getJSONObject() != null)) {
                            try {
                                inputEmailAddress.setText(response.getJSONObject().getString("email"));
                            } catch (Exception exception) {
                                Timber.e(exception, TAG);
                            }
                        }
                    }
                });
        Bundle parameters = new Bundle();
        // Several fields are requested, but the callback reads only the email.
        parameters.putString("fields", "id,name,email,gender,birthday");
        graphRequest.setParameters(parameters);
        graphRequest.executeAsync();
    }

    @Override
    public void onCancel() {
        if (!isFinishing()) {
            Snackbar.make(container, R.string.profile_facebook_cancel, Snackbar.LENGTH_LONG).show();
        }
    }

    @Override
    public void onError(FacebookException exception) {
        if (!isFinishing()) {
            Snackbar.make(container, R.string.profile_facebook_error, Snackbar.LENGTH_LONG).show();
        }
    }

    /**
     * Both handlers receive every result. callbackManager finishes a Facebook login, and
     * photoManager gets the saved camera Uri along with this activity as its photo listener.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        callbackManager.onActivityResult(requestCode, resultCode, data);
        photoManager.onActivityResult(this, requestCode, resultCode, data, photoContentUri);
    }

    /**
     * Called by the nickname view. An empty field skips both the spam filter and the server check,
     * and otherwise the filter result goes to onFilter.
     */
    @Override
    public void onTrigger() {
        inputNickname.clear();
        if (inputNickname.length() > 0) {
            spamWordManager.filterInput(ContextCompat.getColor(this, android.R.color.black), inputNickname.getText().toString(), this);
        }
    }

    /**
     * For live checks only: a clean nickname then goes to the server for an availability check.
     */
    @Override
    public void onFilter(FilterResult filterResult) {
        if(filterResult.getMatches() > 0) {
            inputNickname.setFilterResult(filterResult);
        } else {
            validateNickname();
        }
    }

    private void validateNickname() {
        // Sends the device id with the nickname, and nicknameCallback shows the answer on the
        // field.
        AppApi.instance.getUserService().isValidNickname(inputNickname.getText().toString(), pref.deviceId().get(), nicknameCallback);
    }

    /**
     * Keeps one copy at files/users/profile.png and replaces any previous one. The copy is what
     * gets uploaded, while the preview loads the original picked file.
     */
    @Override
    public void onLoadPhotoSuccess(File file) {
        String picturePath = getFilesDir() + "/users/";
        try {
            File pictureDir = new File(picturePath);
            File pictureFile = new File(picturePath + "profile.png");
            pictureFile.delete();
            pictureDir.delete();
            // The directory is recreated before createNewFile so the target path exists for the
            // copy.
            pictureDir.mkdirs();
            pictureFile.createNewFile();

            FileUtil.copyFile(file, pictureFile);
            uploadPicture(pictureFile.getAbsolutePath());
            loadPicture(file.getAbsolutePath());
        } catch (IOException exception) {
            Timber.e(exception, TAG);
        }
    }

    /**
     * Runs on a background thread, so the Retrofit call is synchronous. Only HTTP 200 counts as
     * success, and only then is the local path stored in preferences.
     */
    @Background
    public void uploadPicture(String picturePath) {
        TypedFile imagePart = new TypedFile("image/png", new File(picturePath));
        try {
            Response response = AppApi.instance.getUserService().uploadUserImage(imagePart);
            if (response != null && response.getStatus() == 200) {
                pref.profilePicturePath().put(picturePath);
            } else {
                showUploadError();
            }
        } catch (RetrofitError e) {
            Timber.e(e, TAG);
            showUploadError();
        }
    }

    @UiThread
    public void showUploadError() {
        if (!isFinishing()) {
            MessageUtil.showError(container, R.string.profile_picture_upload_error, Snackbar.LENGTH_LONG);
        }
    }

    @UiThread
    public void loadPicture(String picturePath) {
        ImageLoader.getInstance().displayImage("file://" + picturePath, userImage, AppDefinitions.PROFILE_IMAGE_OPTIONS);
    }

    @Override
    public void onLoadPhotoFailed(Exception e) {
        showPictureError();
    }

    @Override
    protected void onResume() {
        super.onResume();

        AnalyticsUtil.track("challenge.nieuw.account.page");
    }

    @Override
    protected void onDestroy() {
        // Stops the tracker so profile updates no longer reach this activity once it is destroyed.
        profileTracker.stopTracking();
        super.onDestroy();
    }

    @UiThread
    public void showPictureError() {
        MessageUtil.showError(container, R.string.profile_picture_error, Snackbar.LENGTH_LONG);
    }

}
