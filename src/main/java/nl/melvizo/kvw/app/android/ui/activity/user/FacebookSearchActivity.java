/*
 * Lets the user pick Facebook friends and add them to their friends in the app. The first Graph
 * friends page is requested in init. Each raw response is parsed with Gson on a background thread,
 * appended to the adapter, and followed by a request for the next page until no "next" link
 * remains. The add button turns selected identifiers into longs and posts them. Success starts
 * GetFriendsJob and finishes, while failure shows an error whose retry action calls
 * addFacebookFriends again.
 */
package nl.melvizo.kvw.app.android.ui.activity.user;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import nl.melvizo.kvw.R;
import nl.melvizo.kvw.app.android.job.user.GetFriendsJob;
import nl.melvizo.kvw.app.android.ui.activity.base.BaseActivity;
import nl.melvizo.kvw.app.android.ui.adapter.choice.MultipleChoiceMode;
import nl.melvizo.kvw.app.android.ui.adapter.user.SearchFacebookUserAdapter;
import nl.melvizo.kvw.app.android.ui.interfaces.OnItemClickListener;
import nl.melvizo.kvw.app.android.utility.AnalyticsUtil;
import nl.melvizo.kvw.app.android.utility.MessageUtil;
import nl.melvizo.kvw.app.network.AppApi;
import nl.melvizo.kvw.app.network.model.facebook.FacebookFriendsResponse;
import nl.melvizo.kvw.app.network.model.facebook.FacebookPaging;
import nl.melvizo.kvw.app.network.model.facebook.FacebookUser;
import nl.melvizo.kvw.app.network.model.user.FacebookIds;
import nl.melvizo.kvw.app.network.model.user.User;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.json.JSONArray;

import retrofit.RetrofitError;
import retrofit.client.Response;

import timber.log.Timber;

/**
 * Facebook calls the JSONArray onCompleted for the first page and the GraphResponse onCompleted
 * for later pages. The retrofit callback handles the add request, and View.OnClickListener serves
 * as the retry action.
 */
@EActivity(R.layout.activity_friends_facebook)
public class FacebookSearchActivity extends BaseActivity implements GraphRequest.GraphJSONArrayCallback, GraphRequest.Callback,
        retrofit.Callback<User>, View.OnClickListener, OnItemClickListener<FacebookUser, RecyclerView.ViewHolder> {

    @ViewById(R.id.container)
    View container;

    @ViewById(R.id.facebook_friends_list)
    RecyclerView friendsList;

    @ViewById(R.id.list_empty)
    TextView empty;

    @ViewById(R.id.container_image)
    ImageView backgroundImage;

    @ViewById(R.id.button_add)
    Button buttonAdd;

    @ViewById(R.id.indicator)
    ProgressBar indicator;

    @Bean
    SearchFacebookUserAdapter adapter;

    @AfterViews
    public void init() {
        friendsList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        friendsList.setAdapter(adapter);
        friendsList.setItemAnimator(new DefaultItemAnimator());

        // Multiple choice lets several friends be selected, and each click is also reported to
        // onItemClicked.
        adapter.setChoiceMode(new MultipleChoiceMode());
        adapter.setExternalItemClickListener(this);

        friendsList.setHasFixedSize(true);

        ImageLoader.getInstance().displayImage("drawable://" + R.drawable.logo_uitgelicht, backgroundImage);

        Bundle params = new Bundle();
        params.putString("fields", "id, name, picture");

        GraphRequest facebookFriendRequest = GraphRequest.newMyFriendsRequest(
                AccessToken.getCurrentAccessToken(),
                this);
        facebookFriendRequest.setParameters(params);
        facebookFriendRequest.executeAsync();
    }

    @Click(R.id.button_add)
    public void addFacebookFriends() {
        // Identifiers are strings, and any that do not parse as a long are logged and skipped. The
        // request is still sent even if none of them parse.
        Set<String> selectedIdentifiers = adapter.getChoiceMode().getSelectedIdentifiers();
        if (!selectedIdentifiers.isEmpty()) {
            ArrayList<Long> ids = new ArrayList<>();
            for (String identifier : selectedIdentifiers) {
                try {
                    ids.add(Long.parseLong(identifier));
                } catch (NumberFormatException exception) {
                    Timber.e(exception, "Could not parse identifier to long");
                }
            }
            // The indicator stays visible until success or failure hides it.
            setIndicatorState(true);
            AppApi.instance.getFriendsService().add(new FacebookIds(ids), this);
        }
    }

    private void setIndicatorState(boolean isActive) {
        indicator.setVisibility(isActive ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onCompleted(JSONArray jsonArray, GraphResponse graphResponse) {
        if (graphResponse != null) {
            parseResult(graphResponse.getRawResponse());
        }
    }

    /**
     * Runs on a background thread. Gson returns null for a null or empty body, which ends the
     * chain here.
     */
    @Background
    public void parseResult(String rawData) {
        Gson gson = new GsonBuilder().create();
        FacebookFriendsResponse friendsResponse = gson.fromJson(rawData, FacebookFriendsResponse.class);
        if (friendsResponse != null) {
            updateList(friendsResponse.getData());

            FacebookPaging paging = friendsResponse.getPaging();
            // Follow-up requests use this activity as a plain Callback, so each page triggers the
            // next until "next" is absent.
            if ((paging != null) && (!TextUtils.isEmpty(paging.getNext()))) {
                GraphRequest facebookFriendRequest = GraphRequest.newGraphPathRequest(
                        AccessToken.getCurrentAccessToken(),
                        paging.getNext(),
                        this);
                facebookFriendRequest.executeAsync();
            }
        }
    }

    /**
     * The empty label is hidden only when a page brings friends, so it stays visible if every page
     * is empty. Pages are appended in order of arrival.
     */
    @UiThread
    public void updateList(List<FacebookUser> friends) {
        if (!isFinishing()) {
            if ((friends != null) && (!friends.isEmpty())) {
                empty.setVisibility(View.GONE);
            }
            adapter.addAll(friends);
        }
    }

    @Override
    public void onCompleted(GraphResponse graphResponse) {
        if (!isFinishing()) {
            parseResult(graphResponse.getRawResponse());
        }
    }

    /**
     * Starts GetFriendsJob to refresh the friends data and then closes this screen.
     */
    @Override
    public void success(User user, Response response) {
        if (!isFinishing()) {
            setIndicatorState(false);
            startService(GetFriendsJob.newInstance(this));
            finish();
        }
    }

    @Override
    public void failure(RetrofitError error) {
        if (!isFinishing()) {
            setIndicatorState(false);
            // Passes this activity as the retry listener, so retry resends the current selection
            // through onClick.
            MessageUtil.showError(error, container, R.string.friends_add_error, this, R.string.retry);
        }
    }

    @Override
    public void onClick(View v) {
        addFacebookFriends();
    }

    @Override
    protected void onResume() {
        super.onResume();

        AnalyticsUtil.track("challenge.friends.addfacebook.page");
    }

    /**
     * Read after each selection toggle, so the add button is enabled only while at least one
     * friend is selected.
     */
    @Override
    public void onItemClicked(FacebookUser item, RecyclerView.ViewHolder viewHolder) {
        boolean isEnabled = adapter.getChoiceMode().size() != 0;
        buttonAdd.setEnabled(isEnabled);
    }

}
