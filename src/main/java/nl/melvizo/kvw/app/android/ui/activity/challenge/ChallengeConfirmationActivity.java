/*
 * Last step of creating a challenge. It lists the chosen friends, loaded from the local database
 * by the identifiers extra. The create button posts a ChallengeCreate with the title and
 * identifiers through the network API. On success the returned challenge is saved locally and the
 * start screen opens; on failure the button is re-enabled and an error with a retry action is
 * shown. Back and every toolbar item return to the title screen with the same identifiers and
 * title.
 */
package nl.melvizo.kvw.app.android.ui.activity.challenge;

import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import nl.melvizo.kvw.R;
import nl.melvizo.kvw.app.android.LoaderCodes;
import nl.melvizo.kvw.app.android.ui.activity.base.BaseActivity;
import nl.melvizo.kvw.app.android.ui.adapter.user.FriendsAdapter;
import nl.melvizo.kvw.app.android.utility.AnalyticsUtil;
import nl.melvizo.kvw.app.android.utility.MessageUtil;
import nl.melvizo.kvw.app.database.connector.challenge.ChallengeConnector;
import nl.melvizo.kvw.app.database.connector.friend.FriendConnector;
import nl.melvizo.kvw.app.database.model.challenge.Challenge;
import nl.melvizo.kvw.app.database.model.user.Friend;
import nl.melvizo.kvw.app.network.AppApi;
import nl.melvizo.kvw.app.network.model.challenge.ChallengeCreate;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

import retrofit.RetrofitError;
import retrofit.client.Response;

@EActivity(R.layout.activity_challenge_confirmation)
@SuppressWarnings("unused")
public class ChallengeConfirmationActivity extends BaseActivity implements LoaderManager.LoaderCallbacks<List<Friend>>,
        retrofit.Callback<Challenge> {

    @Bean
    FriendConnector friendConnector;
    @Bean
    FriendsAdapter adapter;
    @Bean
    ChallengeConnector challengeConnector;

    @Extra
    ArrayList<String> identifiers;
    @Extra
    String title;

    @ViewById(R.id.container_image)
    ImageView backgroundImage;
    @ViewById(R.id.users_list)
    RecyclerView friendsList;
    @ViewById(R.id.challenge_create)
    Button challengeCreate;
    @ViewById(R.id.indicator)
    ProgressBar indicator;
    @ViewById(R.id.container)
    View container;

    @AfterViews
    public void init() {
        String imageUrl = "drawable://2130837574";
        ImageLoader.getInstance().displayImage(imageUrl, backgroundImage);

        friendsList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        friendsList.setAdapter(adapter);
        friendsList.setItemAnimator(new DefaultItemAnimator());
        friendsList.setHasFixedSize(true);

        // The friends loader starts only when identifiers were passed; otherwise the list stays
        // empty.
        if (identifiers != null) {
            getSupportLoaderManager().initLoader(LoaderCodes.FRIENDS_LIST_LOADER, null, this);
        }
    }

    @Click(R.id.challenge_create)
    public void createChallenge() {
        // Progress is shown before the request is sent, which disables the button so it cannot be
        // tapped twice while the request is in flight. Retrofit calls success or failure on this
        // activity, on the main thread on Android.
        setProgress(true);
        AppApi.instance.getChallengeService().create(
                new ChallengeCreate(title, identifiers, 1L), this);
    }

    /**
     * Switches the button and the spinner together, so exactly one of them is active.
     */
    private void setProgress(boolean isInProgress) {
        challengeCreate.setEnabled(!isInProgress);
        indicator.setVisibility(isInProgress ? View.VISIBLE : View.GONE);
    }

    @Override
    public Loader<List<Friend>> onCreateLoader(int id, Bundle args) {
        return friendConnector.getFriendsLoaderWithIdentifiers(identifiers);
    }

    @Override
    public void onLoadFinished(Loader<List<Friend>> loader, List<Friend> data) {
        // Clearing first makes each load replace the list rather than add to it.
        adapter.clear();
        adapter.addAll(data);
    }

    @Override
    public void onLoaderReset(Loader<List<Friend>> loader) {

    }

    @Override
    public void success(Challenge challenge, Response response) {
        // If the response arrives after the activity started finishing, nothing is stored and no
        // screen opens.
        if(!isFinishing()) {
            // The challenge is stored locally before the start screen opens, which receives only
            // the challenge id.
            challengeConnector.create(challenge);
            ChallengeStartActivity_.intent(this).challengeId(challenge.getChallengeId()).start();
            finish();
        }
    }

    @Override
    public void failure(RetrofitError error) {
        if(!isFinishing()) {
            setProgress(false);
            // The retry action calls createChallenge again, which shows progress again and resends
            // the same title and identifiers.
            MessageUtil.showError(error, container, R.string.challenge_create_error, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    createChallenge();
                }
            }, R.string.retry);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsUtil.track("challenge.nieuw.confirm.page");
    }

    @Override
    public void onBackPressed() {
        goToTitle();
    }

    /**
     * Every menu item, not only home, goes back to the title step.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        goToTitle();
        return true;
    }

    /**
     * Starts the title screen again with the current values and closes this one, so state is kept
     * only through extras.
     */
    private void goToTitle() {
        ChallengeCreateActivity_.intent(this)
                .identifiers(identifiers)
                .title(title)
                .start();
        finish();
    }
}
