/*
 * Wires the friend search screen. onCreate injects the adapter, the friend connector and a
 * preferences object and sets the layout; the view-change callback binds nine widgets, attaches up
 * to four click handlers (start search, share, add user, open the Facebook search) and then calls
 * init(). The menu's search item cancels the search once the superclass has declined the
 * selection. Static intent() factories return an IntentBuilder_ that remembers a launching
 * fragment so a result can go back to it.
 */
package nl.melvizo.kvw.app.android.ui.activity.user;

import android.app.Activity;
import android.content.Context;
import android.os.Build.VERSION;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;

import nl.melvizo.kvw.R;
import nl.melvizo.kvw.app.android.manager.PreferenceManager_;
import nl.melvizo.kvw.app.android.ui.adapter.user.SearchUserAdapter_;
import nl.melvizo.kvw.app.database.connector.friend.FriendConnector_;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Sets the layout and menu, injects the adapter, the friend connector and the preferences, binds the
 * views and clicks (the search entry has the fixed id 2131492958, R.id.friends_search_start) and
 * delays trigger() by 500 ms.
 */
public final class FriendsSearchActivity_ extends FriendsSearchActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Per-instance notifier; init_() registers this activity on it, and each setContentView
     * overload fires it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * Main-looper handler on which the delayed trigger is scheduled.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The registration in init_() goes to this instance's notifier while it is current; the
        // previous notifier is restored after super.onCreate().
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set after injection, so the adapter, connector and prefs already exist
        // when init() is reached through onViewChanged.
        setContentView(R.layout.activity_friends_search);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        adapter = SearchUserAdapter_.getInstance_(this);
        friendConnector = FriendConnector_.getInstance_(this);
        // The adapter and the connector come from getInstance_, but the preferences object is
        // constructed new for each activity instance.
        prefs = new PreferenceManager_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Binding follows the superclass inflation. Setting the content again rebinds all nine
        // fields, re-attaches the listeners and runs init() once more.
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

    public static FriendsSearchActivity_.IntentBuilder_ intent(Context context) {
        return new FriendsSearchActivity_.IntentBuilder_(context);
    }

    public static FriendsSearchActivity_.IntentBuilder_ intent(android.app.Fragment fragment) {
        return new FriendsSearchActivity_.IntentBuilder_(fragment);
    }

    public static FriendsSearchActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new FriendsSearchActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        // menuSearch is assigned before super runs, so superclass menu code sees it. The boolean
        // from super decides whether the menu is shown.
        menuInflater.inflate(R.menu.menu_search, menu);
        menuSearch = menu.findItem(R.id.menu_search);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only an item the superclass leaves unhandled reaches the id check below.
        boolean handled = super.onOptionsItemSelected(item);
        if (handled) {
            return true;
        }
        int itemId_ = item.getItemId();
        // The search menu item cancels the search and consumes the event; other ids return false
        // so dispatch continues.
        if (itemId_ == R.id.menu_search) {
            cancelSearch();
            return true;
        }
        return false;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        container = hasViews.findViewById(R.id.container);
        backgroundImage = ((ImageView) hasViews.findViewById(R.id.container_image));
        containerContent = hasViews.findViewById(R.id.container_content);
        title = hasViews.findViewById(R.id.friends_add_title);
        separator = hasViews.findViewById(R.id.separator);
        // An id absent from the layout leaves its field null, and a different widget class under
        // one of these ids throws ClassCastException.
        inputSearch = ((EditText) hasViews.findViewById(R.id.input_search));
        indicator = ((ProgressBar) hasViews.findViewById(R.id.indicator));
        // The add button is stored here and is also looked up again below to attach the addUser()
        // listener.
        buttonAdd = ((Button) hasViews.findViewById(R.id.button_add));
        usersList = ((RecyclerView) hasViews.findViewById(R.id.users_list));
        {
            View view = hasViews.findViewById(2131492958);
            // Each listener is attached only when its view exists, so a layout without one of
            // these buttons has no handler for it.
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        FriendsSearchActivity_.this.startSearch();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.findViewById(R.id.button_share);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        FriendsSearchActivity_.this.openShare();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.findViewById(R.id.button_add);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        FriendsSearchActivity_.this.addUser();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.findViewById(R.id.button_facebook);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        FriendsSearchActivity_.this.openFacebookSearch();
                    }

                }
                );
            }
        }
        // init() runs after all fields and listeners are in place.
        init();
    }

    @Override
    public void trigger() {
        // Each call schedules its own run, and earlier ones are not removed. Calls at 0 ms and 200
        // ms make super.trigger() run at about 500 ms and 700 ms, both on the main thread.
        handler_.postDelayed(new Runnable() {

            @Override
            public void run() {
                // The call goes to super because calling trigger() here would only schedule
                // another delay.
                FriendsSearchActivity_.super.trigger();
            }

        }, 500L);
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<FriendsSearchActivity_.IntentBuilder_>
    {

        private android.app.Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, FriendsSearchActivity_.class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            // The context is the fragment's host activity, which getActivity() returns as null
            // while the fragment is not attached.
            super(fragment.getActivity(), FriendsSearchActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), FriendsSearchActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public void startForResult(int requestCode) {
            // The support fragment is tried first, then the framework fragment, then the context.
            // The support fragment call passes no options Bundle.
            if (fragmentSupport_ != null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_ != null) {
                    // The options Bundle overload needs API 16; older versions drop lastOptions.
                    if (VERSION.SDK_INT >= 16) {
                        fragment_.startActivityForResult(intent, requestCode, lastOptions);
                    } else {
                        fragment_.startActivityForResult(intent, requestCode);
                    }
                } else {
                    // Only an Activity context can receive a result; any other context just starts
                    // the screen and ignores requestCode.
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
