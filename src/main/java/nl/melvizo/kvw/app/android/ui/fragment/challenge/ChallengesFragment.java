/*
 * Shows the user's challenges in a list with a header, split into a current tab and a past tab.
 * One loader fills the list adapter and a second loader fills the header with open challenges.
 * Both report through listeners that are set before the loaders start. Switching tabs recolors the
 * tab labels, resets the adapter and header, and points both loaders at the chosen tab. Each
 * resume starts two job services. Tapping an item opens the start screen or the result screen,
 * depending on whether the challenge is complete.
 */
package nl.melvizo.kvw.app.android.ui.fragment.challenge;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import nl.melvizo.kvw.R;
import nl.melvizo.kvw.app.android.LoaderCodes;
import nl.melvizo.kvw.app.android.job.challenge.GetChallengesJob;
import nl.melvizo.kvw.app.android.job.challenge.SubmitAnswersJob;
import nl.melvizo.kvw.app.android.ui.activity.challenge.ChallengeParticipantsActivity_;
import nl.melvizo.kvw.app.android.ui.activity.challenge.ChallengeResultActivity_;
import nl.melvizo.kvw.app.android.ui.activity.challenge.ChallengeStartActivity_;
import nl.melvizo.kvw.app.android.ui.activity.user.FriendsListActivity_;
import nl.melvizo.kvw.app.android.ui.adapter.challenge.ChallengeAdapter;
import nl.melvizo.kvw.app.android.ui.fragment.base.BaseFragment;
import nl.melvizo.kvw.app.android.ui.interfaces.OnItemClickListener;
import nl.melvizo.kvw.app.android.ui.view.challenge.ChallengeHeaderView;
import nl.melvizo.kvw.app.android.ui.view.challenge.ChallengeHeaderView_;
import nl.melvizo.kvw.app.android.utility.AnalyticsUtil;
import nl.melvizo.kvw.app.database.loader.base.DatabaseResultListener;
import nl.melvizo.kvw.app.database.loader.challenge.ChallengeListLoader;
import nl.melvizo.kvw.app.database.loader.challenge.ChallengeOpenListLoader;
import nl.melvizo.kvw.app.database.model.challenge.Challenge;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.OptionsMenu;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_challenges)
@OptionsMenu(R.menu.menu_challenges)
public class ChallengesFragment extends BaseFragment implements OnItemClickListener<Challenge, RecyclerView.ViewHolder>
{
    @Bean
    ChallengeListLoader challengeListLoader;
    @Bean
    ChallengeOpenListLoader challengeOpenListLoader;
    @Bean
    ChallengeAdapter challengeAdapter;

    @ViewById(R.id.challenges_list)
    RecyclerView challengesList;
    @ViewById(R.id.challenges_current)
    TextView uncompletedTab;
    @ViewById(R.id.challenges_past)
    TextView completedTab;
    @ViewById(R.id.container_image)
    ImageView backgroundImage;

    /**
     * The header is created in init and shared by both listeners and setTab, so it must exist
     * before either of them runs.
     */
    private ChallengeHeaderView headerView;
    private int enabledColor;
    private int disabledColor;

    /**
     * The list is cleared before adding, so each result replaces the rows instead of appending.
     * The empty flag is true only for a non-null, empty result; a null result leaves it false.
     */
    private DatabaseResultListener<List<Challenge>> challengeResultListener = new DatabaseResultListener<List<Challenge>>()
    {
        @Override
        public void onResult(List<Challenge> result)
        {
            challengeAdapter.clear();
            challengeAdapter.addAll(result);
            headerView.setChallengeListIsEmpty(result != null && result.isEmpty());
        }
    };

    /**
     * The header is redrawn from the open-challenge list on each delivery.
     */
    private DatabaseResultListener<List<Challenge>> openChallengeResultListener = new DatabaseResultListener<List<Challenge>>()
    {
        @Override
        public void onResult(List<Challenge> result)
        {
            headerView.update(result);
        }
    };

    @AfterViews
    public void init()
    {
        // The background is loaded through Universal Image Loader's drawable scheme.
        ImageLoader.getInstance().displayImage("drawable://2130837574", backgroundImage);

        // The active tab label uses the primary text color and the inactive one uses white (see
        // setTab).
        enabledColor = ContextCompat.getColor(getActivity(), R.color.text_color_primary);
        disabledColor = ContextCompat.getColor(getActivity(), android.R.color.white);

        // The header is attached to the adapter before the adapter is set on the list, and before
        // setTab runs, because setTab calls it directly.
        headerView = ChallengeHeaderView_.build(getActivity());
        challengeAdapter.setHeaderView(headerView);
        challengesList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        challengesList.setAdapter(challengeAdapter);
        challengesList.setItemAnimator(new DefaultItemAnimator());
        // This declares that the list's own size does not change with adapter contents.
        challengesList.setHasFixedSize(true);
        challengeAdapter.setOnItemClickListener(this);

        // Listeners are set before initLoader, so the first results reach the UI.
        challengeListLoader.setListener(challengeResultListener);
        challengeOpenListLoader.setListener(openChallengeResultListener);

        // initLoader reuses an existing loader with the same id instead of creating a new one.
        getLoaderManager().initLoader(LoaderCodes.CHALLENGE_LIST_LOADER, null, challengeListLoader);
        getLoaderManager().initLoader(LoaderCodes.CHALLENGE_OPEN_LIST_LOADER, null, challengeOpenListLoader);

        // The screen opens on the current tab.
        setTab(false);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // This runs on every resume, not only the first display.
        getActivity().startService(GetChallengesJob.newInstance(getActivity()));
        getActivity().startService(SubmitAnswersJob.newInstance(getActivity()));

        AnalyticsUtil.track("challenge.overview.page");
    }

    @OptionsItem(R.id.menu_item_friends)
    public void openFriends()
    {
        FriendsListActivity_.intent(getActivity()).start();
    }

    /**
     * For setTab(true), the past tab is activated and gets enabledColor, the current tab goes
     * white, and the header container is hidden. The header is emptied until the open loader
     * reports again.
     */
    private void setTab(boolean isCompleted)
    {
        uncompletedTab.setActivated(!isCompleted);
        completedTab.setActivated(isCompleted);

        uncompletedTab.setTextColor(isCompleted ? disabledColor : enabledColor);
        completedTab.setTextColor(!isCompleted ? disabledColor : enabledColor);

        challengeAdapter.clear();
        headerView.setContainerVisibility(!isCompleted);
        headerView.update(new ArrayList<>());
        // The list query and the open-challenge reload both take the same completed flag, so list
        // and header follow the same tab.
        challengeListLoader.setQuery(isCompleted);
        challengeOpenListLoader.reload(isCompleted);

    }

    @Click(R.id.challenges_current)
    public void setCurrentChallengeTab()
    {
        setTab(false);
    }

    @Click(R.id.challenges_past)
    public void setPastChallengeTab()
    {
        setTab(true);
    }

    @Click(R.id.menu_item_add)
    public void prepareChallenge()
    {
        ChallengeParticipantsActivity_.intent(getActivity()).start();
    }

    /**
     * Incomplete challenges go to the start screen. Complete ones go to the result screen with
     * isEndGame false.
     */
    @Override
    public void onItemClicked(Challenge item, RecyclerView.ViewHolder viewHolder)
    {
        if (!item.isComplete()) {
            ChallengeStartActivity_.intent(getActivity()).challengeId(item.getChallengeId()).start();
        } else {
            ChallengeResultActivity_.intent(getActivity()).challengeId(item.getChallengeId()).isEndGame(false).start();
        }
    }

}
