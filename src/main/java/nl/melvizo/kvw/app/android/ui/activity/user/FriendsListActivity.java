/*
 * Shows the user's friends from a local database loader and lets them remove friends through the
 * server. Once views are bound, init wires the RecyclerView to the adapter, registers this
 * activity as the adapter's delete listener and starts the loader. Each load result replaces both
 * the adapter contents and the count label. Every onResume starts GetFriendsJob as a service. A
 * delete goes through a confirmation dialog, then the API call, and removes the local row only
 * after the server reports success.
 */
package nl.melvizo.kvw.app.android.ui.activity.user;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.sql.SQLException;
import java.util.List;

import nl.melvizo.kvw.R;
import nl.melvizo.kvw.app.android.LoaderCodes;
import nl.melvizo.kvw.app.android.job.user.GetFriendsJob;
import nl.melvizo.kvw.app.android.ui.activity.base.BaseActivity;
import nl.melvizo.kvw.app.android.ui.adapter.user.FriendsAdapter;
import nl.melvizo.kvw.app.android.ui.interfaces.OnDeleteListener;
import nl.melvizo.kvw.app.android.utility.AnalyticsUtil;
import nl.melvizo.kvw.app.android.utility.MessageUtil;
import nl.melvizo.kvw.app.database.connector.friend.FriendConnector;
import nl.melvizo.kvw.app.database.model.user.Friend;
import nl.melvizo.kvw.app.network.AppApi;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.OptionsMenu;
import org.androidannotations.annotations.OptionsMenuItem;
import org.androidannotations.annotations.ViewById;

import retrofit.RetrofitError;
import retrofit.client.Response;

import timber.log.Timber;

@EActivity(R.layout.activity_friends)
@OptionsMenu(R.menu.menu_friends)
public class FriendsListActivity extends BaseActivity implements LoaderManager.LoaderCallbacks<List<Friend>>, OnDeleteListener<Friend, RecyclerView.ViewHolder> {

    private static final String TAG = FriendsListActivity.class.getSimpleName();

    @ViewById(R.id.container)
    View container;

    @ViewById(R.id.container_image)
    ImageView backgroundImage;

    @ViewById(R.id.friends_list)
    RecyclerView friendsList;

    @ViewById(R.id.friends_count)
    TextView friendsCount;

    @Bean
    FriendsAdapter adapter;

    @Bean
    FriendConnector friendConnector;

    @OptionsMenuItem(R.id.menu_friends)
    MenuItem editFriendsItem;

    @AfterViews
    public void init() {
        ImageLoader.getInstance().displayImage("drawable://2130837574", backgroundImage);
        // The label reads zero until the first loader result arrives in onLoadFinished.
        setFriendsCount(0);
        friendsList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        friendsList.setAdapter(adapter);
        friendsList.setItemAnimator(new DefaultItemAnimator());
        friendsList.setHasFixedSize(true);
        adapter.setDeleteListener(this);
        // initLoader reuses a loader already registered under this id, for example after a
        // configuration change, and calls onCreateLoader only when none exists. Results always
        // come back through onLoadFinished.
        getSupportLoaderManager().initLoader(LoaderCodes.FRIENDS_LIST_LOADER, null, this);
    }

    @OptionsItem(R.id.menu_friends)
    public void toggleDeleteMode() {
        // The new mode is computed before the adapter is toggled, so the title describes the state
        // being entered: entering delete mode shows the done label, and leaving it shows the edit
        // label again.
        boolean newDeleteMode = !adapter.isDeleteMode();
        editFriendsItem.setTitle(newDeleteMode ? R.string.done : R.string.edit);
        adapter.toggleDeleteMode();
    }

    @Click(2131493119)
    public void searchFriends() {
        FriendsSearchActivity_.intent(this).start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every return to the screen, not only on creation, so the job is started
        // again when coming back from the search screen.
        startService(GetFriendsJob.newInstance(this));
        AnalyticsUtil.track("challenge.friends.page");
    }

    private void setFriendsCount(int friendsCount) {
        this.friendsCount.setText(getString(R.string.friends_count, friendsCount));
    }

    @Override
    public Loader<List<Friend>> onCreateLoader(int id, Bundle args) {
        return friendConnector.getFriendsLoader();
    }

    @Override
    public void onLoadFinished(Loader<List<Friend>> loader, List<Friend> data) {
        // A null result leaves the previous list and count untouched. Clearing before addAll keeps
        // repeated loads from stacking duplicate rows.
        if (data != null) {
            setFriendsCount(data.size());
            adapter.clear();
            adapter.addAll(data);
        }
    }

    @Override
    public void onLoaderReset(Loader<List<Friend>> loader) {

    }

    @Override
    public void onDelete(final Friend item, RecyclerView.ViewHolder viewHolder) {
        AlertDialog confirmDeleteFriendDialog = new AlertDialog.Builder(this)
                .setTitle(R.string.friends_delete_confirm)
                .setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteFriendWithId(item);
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .create();
        confirmDeleteFriendDialog.show();
    }

    /**
     * Sends the delete by the friend's user id. Only a successful reply deletes the local row, and
     * the success message is shown before that delete. An SQLException is only logged. The
     * isFinishing checks keep both callbacks from touching views of a closing activity.
     */
    private void deleteFriendWithId(final Friend friend) {
        AppApi.instance.getFriendsService().delete(friend.getUserId(), new retrofit.Callback<Response>() {
            @Override
            public void success(Response result, Response response) {
                if (!isFinishing()) {
                    MessageUtil.showSuccess(container, R.string.friends_deleted, -1);
                    try {
                        friend.delete();
                    } catch (SQLException exception) {
                        Timber.e(exception, TAG);
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                if (!isFinishing()) {
                    Timber.e(error, TAG);
                    MessageUtil.showError(error, container, R.string.friends_delete_error, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Retry repeats the whole request for the same friend, with no new
                            // confirmation dialog.
                            deleteFriendWithId(friend);
                        }
                    }, R.string.retry);
                }
            }
        });
    }
}
