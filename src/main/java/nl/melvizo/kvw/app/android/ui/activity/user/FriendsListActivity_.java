/*
 * Wires the friends list screen. onCreate injects the adapter and the friend connector and sets
 * the layout, and the view-change callback binds the list widgets, hooks a click to
 * searchFriends() and calls init(). The options menu is inflated here, and its friends item
 * toggles delete mode once the superclass has passed on the selection. Static intent() factories
 * return an IntentBuilder_ that routes a launch, and any result, through the calling fragment or
 * context.
 */
package nl.melvizo.kvw.app.android.ui.activity.user;

import android.app.Activity;
import android.content.Context;
import android.os.Build.VERSION;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.TextView;

import nl.melvizo.kvw.R;
import nl.melvizo.kvw.app.android.ui.adapter.user.FriendsAdapter_;
import nl.melvizo.kvw.app.database.connector.friend.FriendConnector_;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Sets the layout and menu, injects the adapter and the friend connector, and binds the views and
 * the find-friends button (fixed id 2131493119, R.id.friends_find) before init() runs.
 */
public final class FriendsListActivity_ extends FriendsListActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Per-instance notifier; it receives this activity in init_() and is fired by every
     * setContentView overload.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This activity's notifier is swapped in for the span of init_() and super.onCreate() and
        // then swapped back, so the listener registration is tied to this instance.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set after both dependencies are injected, so they already exist when
        // onViewChanged reaches init().
        setContentView(R.layout.activity_friends);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // The adapter and the connector are both assigned before super.onCreate() runs.
        adapter = FriendsAdapter_.getInstance_(this);
        friendConnector = FriendConnector_.getInstance_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Views are bound only after super has inflated the layout. A second call to any overload
        // rebinds the fields, re-attaches the click listener and reruns init().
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

    public static FriendsListActivity_.IntentBuilder_ intent(Context context) {
        return new FriendsListActivity_.IntentBuilder_(context);
    }

    /**
     * A builder made from a framework fragment keeps it, so startForResult delivers the result to
     * that fragment.
     */
    public static FriendsListActivity_.IntentBuilder_ intent(android.app.Fragment fragment) {
        return new FriendsListActivity_.IntentBuilder_(fragment);
    }

    public static FriendsListActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new FriendsListActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        // The item is stored before super runs, so editFriendsItem is already set for any
        // superclass menu code. The boolean from super decides whether the menu is shown.
        menuInflater.inflate(R.menu.menu_friends, menu);
        editFriendsItem = menu.findItem(R.id.menu_friends);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The superclass gets the first chance, and only an item it leaves unhandled is matched
        // here.
        boolean handled = super.onOptionsItemSelected(item);
        if (handled) {
            return true;
        }
        int itemId_ = item.getItemId();
        // The friends menu item flips delete mode and consumes the event; any other id returns
        // false so the framework keeps dispatching it.
        if (itemId_ == R.id.menu_friends) {
            toggleDeleteMode();
            return true;
        }
        return false;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        container = hasViews.findViewById(R.id.container);
        backgroundImage = ((ImageView) hasViews.findViewById(R.id.container_image));
        friendsList = ((RecyclerView) hasViews.findViewById(R.id.friends_list));
        // An id absent from the inflated layout leaves its field null, and a mismatched widget
        // class throws ClassCastException on the cast.
        friendsCount = ((TextView) hasViews.findViewById(R.id.friends_count));
        {
            View view = hasViews.findViewById(2131493119);
            // The search click is attached only if a view with this id is present in the inflated
            // layout.
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        FriendsListActivity_.this.searchFriends();
                    }

                }
                );
            }
        }
        // init() runs after all four fields and the click listener are set.
        init();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<FriendsListActivity_.IntentBuilder_>
    {

        private android.app.Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, FriendsListActivity_.class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            super(fragment.getActivity(), FriendsListActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), FriendsListActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public void startForResult(int requestCode) {
            // A support fragment wins over a framework fragment, which wins over the context. The
            // support call carries no options Bundle.
            if (fragmentSupport_ != null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_ != null) {
                    // The options Bundle overload needs API 16, so on older versions lastOptions
                    // is dropped.
                    if (VERSION.SDK_INT >= 16) {
                        fragment_.startActivityForResult(intent, requestCode, lastOptions);
                    } else {
                        fragment_.startActivityForResult(intent, requestCode);
                    }
                } else {
                    // With an Activity context, ActivityCompat routes the result back to that
                    // activity. Any other context only starts the screen, and requestCode goes
                    // unused.
                    if (context instanceof Activity) {
                        Activity activity = ((Activity) context);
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
