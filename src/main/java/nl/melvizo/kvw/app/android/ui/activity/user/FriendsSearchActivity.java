/*
 * Lets the user search other users by name, select several results and send them to the server as
 * new friends; it also offers sharing and a Facebook-based search. setSearchActive switches
 * between two states. In the idle state the intro content is shown and the add button closes the
 * screen. In the search state the results list is shown and the add button sends the selected ids.
 * Typing records a timestamp and schedules trigger half a second later, so a search goes out only
 * after typing pauses. Results are stripped of locally known friends and of the current user
 * before they reach the adapter.
 */
package nl.melvizo.kvw.app.android.ui.activity.user;

import android.content.Intent;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginBehavior;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import nl.selvador.android.libraries.utils.AndroidUtil;
import nl.melvizo.kvw.R;
import nl.melvizo.kvw.app.android.AppDefinitions;
import nl.melvizo.kvw.app.android.job.user.GetFriendsJob;
import nl.melvizo.kvw.app.android.manager.PreferenceManager_;
import nl.melvizo.kvw.app.android.ui.activity.base.BaseActivity;
import nl.melvizo.kvw.app.android.ui.adapter.choice.MultipleChoiceMode;
import nl.melvizo.kvw.app.android.ui.adapter.user.SearchUserAdapter;
import nl.melvizo.kvw.app.android.ui.interfaces.OnItemClickListener;
import nl.melvizo.kvw.app.android.utility.AnalyticsUtil;
import nl.melvizo.kvw.app.android.utility.MessageUtil;
import nl.melvizo.kvw.app.android.utility.ShareUtil;
import nl.melvizo.kvw.app.database.connector.friend.FriendConnector;
import nl.melvizo.kvw.app.network.AppApi;
import nl.melvizo.kvw.app.network.model.user.FriendIds;
import nl.melvizo.kvw.app.network.model.user.User;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.OptionsMenu;
import org.androidannotations.annotations.OptionsMenuItem;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;

import retrofit.RetrofitError;
import retrofit.client.Response;

import timber.log.Timber;

@EActivity(R.layout.activity_friends_search)
@OptionsMenu(R.menu.menu_search)
public class FriendsSearchActivity extends BaseActivity implements TextWatcher, retrofit.Callback<List<User>>, OnItemClickListener<User, RecyclerView.ViewHolder> {

    private static final String TAG = FriendsSearchActivity.class.getSimpleName();

    @ViewById(R.id.container)
    View container;

    @ViewById(R.id.container_image)
    ImageView backgroundImage;

    @ViewById(R.id.container_content)
    View containerContent;

    @ViewById(R.id.friends_add_title)
    View title;

    @ViewById(R.id.separator)
    View separator;

    @ViewById(R.id.input_search)
    EditText inputSearch;

    @ViewById(R.id.indicator)
    ProgressBar indicator;

    @ViewById(R.id.button_add)
    Button buttonAdd;

    @ViewById(R.id.users_list)
    RecyclerView usersList;

    @Bean
    SearchUserAdapter adapter;

    @Bean
    FriendConnector friendConnector;

    @Pref
    PreferenceManager_ prefs;

    /**
     * Wall-clock time in milliseconds of the latest text change, compared by trigger to detect a
     * pause in typing.
     */
    private long lastTextChangeMillis;

    @OptionsMenuItem(R.id.menu_search)
    MenuItem menuSearch;

    /**
     * True while in the search state; addUser branches on it.
     */
    private boolean isActive;

    /**
     * Created in init. onActivityResult forwards every result to it, which is what lets the
     * Facebook login callback registered in openFacebookSearch fire.
     */
    private CallbackManager callbackManager;

    @AfterViews
    public void init() {
        ImageLoader.getInstance().displayImage("drawable://2130837574", backgroundImage);
        inputSearch.addTextChangedListener(this);

        usersList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        usersList.setAdapter(adapter);
        usersList.setItemAnimator(new DefaultItemAnimator());
        usersList.setHasFixedSize(true);

        adapter.setExternalItemClickListener(this);
        // Allows several users to be selected at once. Selections are kept as string identifiers,
        // which addUser reads.
        adapter.setChoiceMode(new MultipleChoiceMode());

        callbackManager = CallbackManager.Factory.create();
    }

    @Click(2131492958)
    public void startSearch() {
        setSearchActive(true);
        // The add button stays disabled on entering search until onItemClicked sees at least one
        // selected user.
        buttonAdd.setEnabled(false);
    }

    @Click(R.id.button_share)
    public void openShare() {
        ShareUtil.shareText(this, R.string.share_challenge,R.string.share_challenge_msg);
    }

    @Click(R.id.button_add)
    public void addUser() {
        // In the idle state the add button reads as done and simply closes the screen.
        if (!isActive) {
            finish();
        } else {
            Set<String> selection = adapter.getChoiceMode().getSelectedIdentifiers();
            // A null or empty selection sends nothing and leaves the indicator hidden.
            if (selection != null && selection.size() > 0) {
                indicator.setVisibility(View.VISIBLE);
                // The selected set is copied into a list, the form FriendIds is built from.
                ArrayList<String> selectedIdentifiers = new ArrayList<>();
                selectedIdentifiers.addAll(selection);

                AppApi.instance.getFriendsService().add(new FriendIds(selectedIdentifiers), userAddCallback);
            }

        }
    }

    /**
     * Handles the add request. On success it clears the selection, reports it, starts
     * GetFriendsJob so the local friends include the new ones, and returns to the idle state
     * through cancelSearch. On failure the retry action calls addUser again, which re-reads
     * whatever is selected at that moment.
     */
    private retrofit.Callback<User> userAddCallback = new retrofit.Callback<User>() {
        @Override
        public void success(User user, Response response) {
            if (!isFinishing()) {
                indicator.setVisibility(View.GONE);
                adapter.clearChoiceMode();
                MessageUtil.showSuccess(container, R.string.friends_added, R.string.done);
                startService(GetFriendsJob.newInstance(FriendsSearchActivity.this));
                cancelSearch();
            }
        }

        @Override
        public void failure(RetrofitError error) {
            indicator.setVisibility(View.GONE);
            MessageUtil.showError(error, container, R.string.friends_add_error, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    addUser();
                }
            }, R.string.retry);
        }
    };

    @Click(R.id.button_facebook)
    public void openFacebookSearch() {
        // With no current access token the user first logs in, and the search screen opens from
        // onSuccess. With a token it opens directly.
        if (AccessToken.getCurrentAccessToken() == null) {
            LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
                @Override
                public void onSuccess(LoginResult loginResult) {
                    FacebookSearchActivity_.intent(FriendsSearchActivity.this).start();
                }

                @Override
                public void onCancel() {

                }

                @Override
                public void onError(FacebookException e) {
                    Timber.e(e, TAG);
                    MessageUtil.showError(null, container, R.string.facebook_login_error, null, 0);

                    // After an authorization error, any token still present is cleared by logging
                    // out, so the next tap goes through login again.
                    if (e instanceof FacebookAuthorizationException) {
                        if (AccessToken.getCurrentAccessToken() != null) {
                            LoginManager.getInstance().logOut();
                        }
                    }
                }
            });

            // Uses the native Facebook app when available and falls back otherwise.
            LoginManager.getInstance().setLoginBehavior(LoginBehavior.NATIVE_WITH_FALLBACK);
            LoginManager.getInstance().logInWithReadPermissions(this, AppDefinitions.FACEBOOK_READ_PERMISSIONS);
        } else {
            FacebookSearchActivity_.intent(this).start();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    private void setSearchActive(boolean active) {
        isActive = active;
        title.setVisibility(active ? View.GONE : View.VISIBLE);
        separator.setVisibility(active ? View.GONE : View.VISIBLE);
        containerContent.setVisibility(active ? View.GONE : View.VISIBLE);
        usersList.setVisibility(active ? View.VISIBLE : View.GONE);
        buttonAdd.setText(active ? R.string.add : R.string.friends_add_done);
        // The menu item that cancels the search is visible only in the search state.
        menuSearch.setVisible(active);
    }

    /**
     * Returns to the idle state. Clearing the text also fires onTextChanged and schedules trigger,
     * but an empty query sends nothing. The selection and results are cleared, the button is
     * re-enabled and the keyboard is hidden.
     */
    @OptionsItem(R.id.menu_search)
    public void cancelSearch() {
        setSearchActive(false);
        inputSearch.setText("");
        adapter.clearChoiceMode();
        adapter.clear();
        buttonAdd.setEnabled(true);
        AndroidUtil.hideKeyboard(this, inputSearch);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Every keystroke updates the timestamp and schedules one delayed trigger call.
        lastTextChangeMillis = System.currentTimeMillis();
        trigger();

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * Runs on the UI thread 500 ms after it is called. Only a call with no later edit in between
     * sends a request. Example: edits at 0 ms and 300 ms schedule checks at 500 and 800 ms. At 500
     * ms only 200 ms have passed since the last edit, so nothing is sent; at 800 ms 500 ms have
     * passed, so exactly one search runs.
     */
    @UiThread(delay = 500L)
    public void trigger() {
        if (System.currentTimeMillis() - lastTextChangeMillis >= 500L) {
            String query = inputSearch.getText().toString();
            if (!TextUtils.isEmpty(query)) {
                // Queries shorter than three characters, such as "ab", are not sent.
                if (query.length() >= 3) {
                    AppApi.instance.getUserService().search(query, this);
                }
            }
        }
    }

    @Override
    public void success(List<User> result, Response response) {
        if (!isFinishing()) {
            adapter.clear();
            Set<Long> friendIds = friendConnector.getFriendsIds();

            Iterator<User> iterator = result.iterator();
            while (iterator.hasNext()) {
                User user = iterator.next();
                // The friend ids come from the local database, so anyone added since the last
                // GetFriendsJob run can still appear.
                if (friendIds.contains(user.getUserId())) {
                    iterator.remove();
                } else {
                    // Don't add ourselves.
                    if (user.getUserId() != null && user.getUserId().longValue() == prefs.userId().get().longValue()) {
                        iterator.remove();
                    }
                }
            }

            adapter.addAll(result);
        }
    }

    @Override
    public void failure(RetrofitError error) {
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsUtil.track("challenge.friends.add.page");
    }

    @Override
    public void onItemClicked(User item, RecyclerView.ViewHolder viewHolder) {
        // The add button is enabled only while at least one user is selected.
        buttonAdd.setEnabled(adapter.getChoiceMode().size() == 0 ? false : true);
    }
}
