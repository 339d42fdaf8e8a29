/*
 * Subclass of ChallengesFragment that fills its fields across the fragment lifecycle. onCreate
 * registers the fragment on its own notifier and injects the beans. onCreateView keeps the
 * inflated root in contentView_, and onViewCreated fires onViewChanged, which binds the fields and
 * clicks and then calls init(). onDestroyView clears contentView_, so lookups between two views
 * return null. The options menu enabled here adds an item for the friends screen.
 */
package nl.melvizo.kvw.app.android.ui.fragment.challenge;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import nl.melvizo.kvw.R;
import nl.melvizo.kvw.app.android.ui.adapter.challenge.ChallengeAdapter_;
import nl.melvizo.kvw.app.database.loader.challenge.ChallengeListLoader_;
import nl.melvizo.kvw.app.database.loader.challenge.ChallengeOpenListLoader_;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Inflates fragment_challenges and menu_challenges. The loaders and the adapter are injected in
 * onCreate, before the view exists; the drawer icon is tinted before init() runs.
 */
public final class ChallengesFragment_ extends ChallengesFragment
        implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * The root view for the current view lifecycle; findViewById searches only inside it.
     */
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this notifier current only while init_ registers on it, then restores the previous
        // one.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Before onCreateView or after onDestroyView there is no view, so every lookup yields
        // null.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view returned by the superclass takes precedence; the fragment_challenges layout is
        // inflated only when it returns null.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_challenges, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the reference after super.onDestroyView makes later lookups return null instead
        // of searching a destroyed view.
        contentView_ = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // getActivity is used as the context, which requires the fragment to be attached, as it is
        // during onCreate.
        challengeListLoader = ChallengeListLoader_.getInstance_(getActivity());
        challengeOpenListLoader = ChallengeOpenListLoader_.getInstance_(getActivity());
        challengeAdapter = ChallengeAdapter_.getInstance_(getActivity());
        // Without this call, onCreateOptionsMenu and onOptionsItemSelected are never invoked for
        // this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Bindings happen after super.onViewCreated, so the superclass's onViewCreated still sees
        // unbound fields.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static ChallengesFragment_.FragmentBuilder_ builder() {
        return new ChallengesFragment_.FragmentBuilder_();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The menu is inflated before the superclass runs, so the superclass can already find
        // menu_challenges' items.
        inflater.inflate(R.menu.menu_challenges, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        challengesList = ((RecyclerView) hasViews.findViewById(R.id.challenges_list));
        uncompletedTab = ((TextView) hasViews.findViewById(R.id.challenges_current));
        completedTab = ((TextView) hasViews.findViewById(R.id.challenges_past));
        backgroundImage = ((ImageView) hasViews.findViewById(R.id.container_image));
        // A tab missing from the layout leaves its field null and skips the listener, avoiding a
        // NullPointerException.
        if (uncompletedTab != null) {
            uncompletedTab.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    ChallengesFragment_.this.setCurrentChallengeTab();
                }
            });
        }
        if (completedTab != null) {
            completedTab.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    ChallengesFragment_.this.setPastChallengeTab();
                }
            });
        }
        {
            // Looked up in the fragment's view, not in the options menu, so the add action is
            // wired only if the layout contains this id.
            View view = hasViews.findViewById(R.id.menu_item_add);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        ChallengesFragment_.this.prepareChallenge();
                    }
                });
            }
        }
        // The drawer icon is tinted before init(), which then runs with all fields bound.
        setDrawerIconColor();
        init();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The superclass gets the first chance; menu_item_friends is handled only if it declines,
        // and false lets other handlers try.
        boolean handled = super.onOptionsItemSelected(item);
        if (handled) {
            return true;
        }
        int itemId_ = item.getItemId();
        if (itemId_ == R.id.menu_item_friends) {
            openFriends();
            return true;
        }
        return false;
    }

    public static class FragmentBuilder_ extends FragmentBuilder<ChallengesFragment_.FragmentBuilder_, ChallengesFragment> {

        @Override
        public ChallengesFragment build() {
            ChallengesFragment_ fragment_ = new ChallengesFragment_();
            // The builder's args become the fragment arguments, so anything set on the builder is
            // available from getArguments.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
