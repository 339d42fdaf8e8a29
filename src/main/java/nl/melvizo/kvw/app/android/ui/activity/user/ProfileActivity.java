/*
 * Lets the user choose a nickname, checks it while typing, and registers or updates the user on
 * the server. NicknameEditText calls onTrigger, which runs the text through SpamWordManager. Only
 * when the filter finds no matches is the text sent to the server's nickname check, whose reply
 * marks the field as valid or as already in use. Continue submits the nickname: a stored user id
 * of -1 creates a user, and any other id updates that user. On success the returned nickname and
 * id are saved in preferences, RESULT_OK is set and the screen closes with a slide-down animation.
 */
package nl.melvizo.kvw.app.android.ui.activity.user;

import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;

import nl.selvador.android.libraries.utils.AndroidUtil;
import nl.melvizo.kvw.R;
import nl.melvizo.kvw.app.android.manager.PreferenceManager_;
import nl.melvizo.kvw.app.android.manager.SpamWordManager;
import nl.melvizo.kvw.app.android.ui.activity.base.BaseActivity;
import nl.melvizo.kvw.app.android.ui.view.NicknameEditText;
import nl.melvizo.kvw.app.android.utility.AnalyticsUtil;
import nl.melvizo.kvw.app.network.AppApi;
import nl.melvizo.kvw.app.network.model.filter.FilterResult;
import nl.melvizo.kvw.app.network.model.user.NicknameResponse;
import nl.melvizo.kvw.app.network.model.user.User;
import nl.melvizo.kvw.app.network.model.user.UserResponse;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;

import retrofit.RetrofitError;
import retrofit.client.Response;

@EActivity(R.layout.activity_profile)
public class ProfileActivity extends BaseActivity implements NicknameEditText.NicknameChangeListener, SpamWordManager.FilterResultListener, retrofit.Callback<NicknameResponse>, View.OnClickListener {

    @ViewById(R.id.input_nickname)
    NicknameEditText inputNickname;

    @ViewById(R.id.indicator)
    ProgressBar indicator;

    @ViewById(R.id.button_close)
    View buttonClose;

    @ViewById(R.id.button_continue)
    View buttonContinue;

    @Bean
    SpamWordManager spamWordManager;

    @Pref
    PreferenceManager_ pref;

    @AfterViews
    public void init() {
        inputNickname.setNicknameChangeListener(this);
        buttonContinue.setOnClickListener(this);
        buttonClose.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // One listener serves both buttons and tells them apart by view identity.
        if (v == buttonContinue) {
            submitNickname();
        } else if (v == buttonClose) {
            close();
        }
    }

    private void close() {
        finish();
        // Called after finish so that this exit uses the slide-down animation instead of the
        // default transition.
        overridePendingTransition(R.anim.stay_in_place, R.anim.slide_into_bottom);
    }

    /**
     * The field's previous result is cleared and, while a check runs, the indicator shown. Empty
     * input is not filtered.
     */
    @Override
    public void onTrigger() {
        inputNickname.clear();

        if (inputNickname.length() > 0) {
            indicator.setVisibility(View.VISIBLE);
            spamWordManager.filterInput(ContextCompat.getColor(this, android.R.color.black), inputNickname.getText().toString(), this);
        }
    }

    @Override
    public void onFilter(FilterResult filterResult) {
        // Any filter match stops the indicator and shows the result in the field, with no server
        // call. With zero matches the indicator stays visible until the server check replies.
        if (filterResult.getMatches() > 0) {
            indicator.setVisibility(View.INVISIBLE);
            inputNickname.setFilterResult(filterResult);
        } else {
            validateNickname();
        }
    }

    private void validateNickname() {
        AppApi.instance.getUserService().isValidNickname(inputNickname.getText().toString(), pref.deviceId().get(), this);
    }

    private void submitNickname() {
        String nickname = inputNickname.getText().toString();
        if (!TextUtils.isEmpty(nickname)) {
            if (pref.userId().get() == -1) {
                // The platform is always sent as "android", and the other user fields are left
                // null.
                AppApi.instance.getUserService().createUser(new User(nickname, "android", null, null, null), userCallback);
            } else {
                AppApi.instance.getUserService().updateUser(pref.userId().get(), new User(nickname, "android", null, null, null), userCallback);
            }
        } else {
            inputNickname.setErrorMsg(getString(R.string.settings_nickname_error));
        }

    }

    @Override
    public void success(NicknameResponse result, Response response) {
        indicator.setVisibility(View.INVISIBLE);
        if (result.isValid()) {
            inputNickname.setSuccess();
        } else {
            inputNickname.setErrorMsg(getResources().getString(R.string.settings_nickname_in_use_error));
        }
    }

    @Override
    public void failure(RetrofitError error) {
        indicator.setVisibility(View.INVISIBLE);
        // A network-kind failure gets its own message; every other kind falls back to the generic
        // nickname error.
        if (error.getKind().equals(RetrofitError.Kind.NETWORK)) {
            inputNickname.setErrorMsg(getString(R.string.settings_nickname_register_network_error));
        } else {
            inputNickname.setErrorMsg(getString(R.string.settings_nickname_error));
        }
    }

    /**
     * Handles the create and update requests. It writes the nickname and id to preferences before
     * setting RESULT_OK and closing, so they are stored by the time the caller receives the
     * result.
     */
    private retrofit.Callback<UserResponse> userCallback = new retrofit.Callback<UserResponse>() {
        @Override
        public void success(UserResponse userResponse, Response response) {
            if (!isFinishing()) {
                pref.username().put(userResponse.getNickname());
                pref.userId().put(userResponse.getId());
                indicator.setVisibility(View.INVISIBLE);
                AndroidUtil.hideKeyboard(ProfileActivity.this, inputNickname);
                setResult(RESULT_OK);
                close();
            }
        }

        @Override
        public void failure(RetrofitError error) {
            if (!isFinishing()) {
                if (error.getKind().equals(RetrofitError.Kind.NETWORK)) {
                    inputNickname.setErrorMsg(getString(R.string.settings_nickname_register_network_error));
                } else {
                    inputNickname.setErrorMsg(getString(R.string.settings_nickname_error));
                }
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsUtil.track("username.page");
    }

}
