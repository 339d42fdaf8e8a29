/*
 * Lets the user pick friends for a new challenge and hands the picked identifiers to the challenge
 * creation screen. init connects the list to the injected adapter, gives it a multiple-choice mode
 * capped at 20 checks, and starts a loader. onLoadFinished replaces the rows and applies
 * identifiers passed in as an extra as the first checks. Each check change comes back through
 * onChange, which rewrites the count label and enables or disables the create button. The
 * selection lives only in the adapter's choice mode, which createChallenge reads when it hands the
 * identifiers on.
 */
package nl.melvizo.kvw.app.android.ui.activity.challenge;

import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.Loader;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import nl.melvizo.kvw.R;
import nl.melvizo.kvw.app.android.LoaderCodes;
import nl.melvizo.kvw.app.android.ui.activity.base.BaseActivity;
import nl.melvizo.kvw.app.android.ui.activity.user.FriendsSearchActivity_;
import nl.melvizo.kvw.app.android.ui.adapter.choice.ChoiceChangeListener;
import nl.melvizo.kvw.app.android.ui.adapter.choice.MultipleChoiceMode;
import nl.melvizo.kvw.app.android.ui.adapter.user.FriendsAdapter;
import nl.melvizo.kvw.app.android.utility.AnalyticsUtil;
import nl.melvizo.kvw.app.android.utility.MessageUtil;
import nl.melvizo.kvw.app.database.connector.friend.FriendConnector;
import nl.melvizo.kvw.app.database.model.user.Friend;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.OptionsMenu;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_challenge_participants)
@OptionsMenu(R.menu.menu_challenges_create)
public class ChallengeParticipantsActivity extends BaseActivity
    implements LoaderManager.LoaderCallbacks<List<Friend>>, ChoiceChangeListener
{
    @ViewById(R.id.container_image)
    ImageView backgroundImage;

    @ViewById(R.id.container)
    View container;

    @ViewById(R.id.container_empty)
    View containerEmpty;

    @ViewById(R.id.challenge_create)
    Button challengeCreate;

    @ViewById(R.id.challenge_participant_count)
    TextView participantCount;

    @ViewById(R.id.users_list)
    RecyclerView friendsList;

    @Extra
    ArrayList<String> identifiers;

    @Extra
    String title;

    @Bean
    FriendsAdapter adapter;

    @Bean
    FriendConnector friendConnector;

    @AfterViews
    public void init()
    {
        ImageLoader.getInstance().displayImage("drawable://2130837574", backgroundImage);

        // Set the adapter
        friendsList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        friendsList.setAdapter(adapter);
        friendsList.setItemAnimator(new DefaultItemAnimator());
        // Declares that adapter changes do not change the RecyclerView's own size, so it can skip
        // a full relayout on each update.
        friendsList.setHasFixedSize(true);

        // The cap of 20 is repeated as a literal in updateParticipantCount, so the label matches
        // this limit only while both values agree.
        MultipleChoiceMode choiceMode = new MultipleChoiceMode();
        choiceMode.setCheckMaxItems(true);
        choiceMode.setMaxCheckedItems(20);
        adapter.setChoiceMode(choiceMode);
        // Every check toggle is reported to onChange, which keeps the label and the create button
        // in step with the selection.
        adapter.setChangeListener(this);

        // text for participant count
        updateParticipantCount(0);

        // run the loader
        getSupportLoaderManager().initLoader(LoaderCodes.FRIENDS_LIST_LOADER, null, this);
    }

    @Click(R.id.challenge_add_friend)
    @OptionsItem(R.id.menu_challenge_create)
    public void openFriendsSearch()
    {
        // This activity is not finished here, so going back from the search returns to this
        // picker.
        FriendsSearchActivity_.intent(this).start();
    }

    @Click(R.id.challenge_create)
    public void createChallenge()
    {
        // The create button is already disabled below one selection by updateParticipantCount;
        // this check still guards the click, for example 0 selected shows the error snackbar
        // instead.
        if (hasSufficientParticipants(adapter.getChoiceMode().size()))
        {
            // The title extra is passed through unchanged with the checked identifiers, and the
            // picker then finishes so back from the creation screen skips it.
            ChallengeCreateActivity_.intent(this).title(title).identifiers(adapter.getChoiceMode().getSelectedIdentifiersAsList()).start();
            finish();
        }
        else
        {
            MessageUtil.showError(container, R.string.challenge_insufficient_participants, Snackbar.LENGTH_LONG);
        }
    }

    @Override
    public Loader<List<Friend>> onCreateLoader(int i, Bundle bundle)
    {
        return friendConnector.getFriendsLoader();
    }

    @Override
    public void onLoadFinished(Loader<List<Friend>> loader, List<Friend> data)
    {
        // A null result leaves the current rows and checks untouched.
        if (data != null)
        {
            // Both the rows and the checks are cleared on every delivered result, so checks made
            // before a reload are dropped and rows are not duplicated.
            adapter.clear();
            adapter.getChoiceMode().clear();

            // set the pre-checked identifiers
            if (identifiers != null)
            {
                for (String id : identifiers)
                {
                    // Checks are set by identifier before any rows are added, so they do not
                    // depend on row positions.
                    adapter.getChoiceMode().setChecked(id, true);
                }
                // Cleared after use, so the extra's identifiers are applied to the first delivered
                // result only and later results start with no checks.
                identifiers = null;
            }

            // Runs before addAll but after the pre-checks, so the count already includes them; for
            // example, three identifiers passed in show 3 of 20.
            setEmptyState(data.isEmpty());

            adapter.addAll(data);
        }
    }

    /**
     * Adjust the view dependent on the state of the list
     * <ul>
     * <li>Empty: Don't show 'create' button and show 'empty' view</li>
     * <li>Default: Show participant count</li>
     * </ul>
     *
     * @param isEmpty Boolean indicating whether the container is empty
     */
    private void setEmptyState(boolean isEmpty)
    {
        challengeCreate.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
        containerEmpty.setVisibility(isEmpty ? View.VISIBLE : View.GONE);

        if (isEmpty)
        {
            // An empty list shows a fixed string instead of the coloured count.
            participantCount.setText(R.string.challenge_participants_max);

            AnalyticsUtil.track("challenge.friends.empty.page");
        }
        else
        {
            // The count here includes the pre-checked identifiers applied just before this call.
            updateParticipantCount(adapter.getChoiceMode().size());

            AnalyticsUtil.track("challenge.nieuw.deelnemers.page");
        }
    }

    @Override
    public void onLoaderReset(Loader<List<Friend>> loader)
    { }

    @Override
    public void onChange(String itemIdentifier, boolean isChecked)
    {
        int checkedItemCount = adapter.getChoiceMode().size();

        updateParticipantCount(checkedItemCount);
    }

    private boolean hasSufficientParticipants(int count)
    {
        // The minimum is one selected friend; both the button state and the create click use this
        // rule.
        return count >= 1;
    }

    public void updateParticipantCount(int count)
    {
        boolean isEnabled = hasSufficientParticipants(count);

        challengeCreate.setEnabled(isEnabled);

        // get the foreground color
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(ContextCompat.getColor(this, R.color.green));

        // text parts with span
        String textPrefix = getString(R.string.challenge_participant_count_prefix);
        // The current count and the cap of 20 are formatted into the middle part, which is the
        // only part coloured green.
        String textParticipants = getString(R.string.challenge_participant_count, count, 20);
        String textSuffix = getString(R.string.challenge_participant_count_suffix);

        SpannableStringBuilder builder = new SpannableStringBuilder();
        // The parts are joined by single spaces. The span set next starts at the prefix length,
        // which is the index of the first space, and ends at the total length minus the suffix
        // length, so both spaces and the count text are coloured. With SPAN_INCLUSIVE_INCLUSIVE,
        // text inserted at either edge would be coloured too.
        builder.append(textPrefix).append(" ").append(textParticipants).append(" ").append(textSuffix);

        // set the span for the participant count
        builder.setSpan(colorSpan, textPrefix.length(), builder.length() - textSuffix.length(),
                        Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        participantCount.setText(builder);
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // Sends the page event on every resume, including a return from the friend search.
        AnalyticsUtil.track("challenge.nieuw.deelnemers.page");
    }
}
