/*
 * Shows a challenge's participants and, depending on its state, either a waiting message or the
 * title, time left, and start and rematch buttons. init sets up the list and starts a loader keyed
 * by challengeId. onLoadFinished binds the result, or closes the screen when none is found. A
 * rematch runs asynchronously: startRematch disables the button and shows the progress indicator,
 * then the Retrofit callback stores the returned challenge through the DAO and opens
 * ChallengeStartActivity for it. On failure it shows an error with a retry action that calls
 * startRematch again.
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
import android.text.format.DateUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.sql.SQLException;
import java.util.Date;

import nl.melvizo.kvw.R;
import nl.melvizo.kvw.app.android.LoaderCodes;
import nl.melvizo.kvw.app.android.ui.activity.base.BaseActivity;
import nl.melvizo.kvw.app.android.ui.adapter.challenge.ParticipantsAdapter;
import nl.melvizo.kvw.app.android.utility.AnalyticsUtil;
import nl.melvizo.kvw.app.android.utility.MessageUtil;
import nl.melvizo.kvw.app.database.connector.challenge.ChallengeConnector;
import nl.melvizo.kvw.app.database.dao.ChallengeDaoImpl;
import nl.melvizo.kvw.app.database.model.challenge.Challenge;
import nl.melvizo.kvw.app.database.model.challenge.ChallengeParticipantStatus;
import nl.melvizo.kvw.app.network.AppApi;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import timber.log.Timber;

@EActivity(R.layout.activity_challenge_result)
public class ChallengeResultActivity extends BaseActivity
    implements LoaderManager.LoaderCallbacks<Challenge>
{
    private static final String TAG = ChallengeResultActivity.class.getSimpleName();

    @ViewById(R.id.container_image)
    ImageView backgroundImage;

    @ViewById(R.id.container)
    View container;

    @ViewById(R.id.participants_list)
    RecyclerView participantsList;

    @ViewById(R.id.challenge_title)
    TextView challengeTitle;

    @ViewById(R.id.challenge_time)
    TextView challengeTime;

    @ViewById(R.id.button_back)
    Button backButton;

    @ViewById(R.id.button_rematch)
    Button rematchButton;

    @ViewById(R.id.challenge_start)
    Button startButton;

    @ViewById(R.id.indicator)
    ProgressBar indicator;

    @ViewById(R.id.challenge_result_title)
    TextView challengeResultTitle;

    @ViewById(R.id.remaining_text)
    TextView remainingText;

    @Extra
    long challengeId;

    @Extra
    boolean isEndGame;

    @Bean
    ParticipantsAdapter adapter;

    @Bean
    ChallengeConnector challengeConnector;

    /**
     * Set in bind and read by setTime and the button checks, so those must run after bind.
     */
    private Challenge challenge;

    /**
     * Both colours are resolved once in init and only read by setTime.
     */
    private int colorGreen;
    private int colorOrange;

    /**
     * Retry action of the rematch error message; like the button, it shows progress and reissues
     * the same request.
     */
    private View.OnClickListener retryListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            startRematch();
        }
    };

    private Callback<Challenge> rematchCallback = new Callback<Challenge>()
    {
        @Override
        public void success(Challenge challenge, Response response)
        {
            // Resets the button and indicator first, so both the saved and unsaved outcomes leave
            // the button enabled again.
            setRematchState(false);

            ChallengeDaoImpl dao = challengeConnector.getDao();

            try
            {
                // A returned row count of zero is treated as a failed save, and the same error is
                // shown as for an exception.
                if (dao.create(challenge) > 0)
                {
                    // open the challenge start activity
                    ChallengeStartActivity_.intent(ChallengeResultActivity.this).challengeId(challenge.getChallengeId()).start();

                    // Closes the result screen so back from the new challenge does not return to
                    // the old result.
                    finish();
                }
                else
                {
                    MessageUtil.showError(container, R.string.challenge_rematch_save_error, Snackbar.LENGTH_LONG);
                }
            }
            catch (SQLException e)
            {
                Timber.e(e, TAG);

                MessageUtil.showError(container, R.string.challenge_rematch_save_error, Snackbar.LENGTH_LONG);
            }
        }

        @Override
        public void failure(RetrofitError error)
        {
            // The snackbar's retry action runs startRematch, which shows progress again and
            // reissues the same request.
            MessageUtil.showError(error, container, R.string.challenge_rematch_error,
                                  retryListener, R.string.retry);

            setRematchState(false);
        }
    };

    @AfterViews
    public void init()
    {
        ImageLoader.getInstance().displayImage("drawable://2130837574", backgroundImage);

        colorGreen = ContextCompat.getColor(this, R.color.green);
        colorOrange = ContextCompat.getColor(this, R.color.orange);

        participantsList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        participantsList.setAdapter(adapter);
        participantsList.setItemAnimator(new DefaultItemAnimator());
        participantsList.setHasFixedSize(true);

        // run the loader
        getSupportLoaderManager().initLoader(LoaderCodes.CHALLENGE_LOADER, null, this);
    }

    @Override
    public Loader<Challenge> onCreateLoader(int id, Bundle args)
    {
        return challengeConnector.getChallengeByIdLoader(challengeId);
    }

    @Override
    public void onLoadFinished(Loader<Challenge> loader, Challenge data)
    {
        if (data != null)
        {
            // A null result, for example when no challenge has this id, closes the screen instead.
            bind(data);
        }
        else
        {
            finish();
        }
    }

    private void bind(Challenge data)
    {
        // set the current challenge so we can reference it later
        challenge = data;

        adapter.clear();
        // The participant list is taken from the object as loaded, before the refresh below.
        adapter.addAll(data.getParticipantsList());

        try
        {
            // A failed refresh is only logged; binding continues with the loaded values.
            data.refresh();
        }
        catch (SQLException e)
        {
            Timber.e(e, TAG);
        }

        // After playing, the thanks and waiting texts are shown only while the challenge is not
        // complete. Otherwise it falls through to the full result view.
        if (isEndGame && !challenge.isComplete())
        {
            challengeTitle.setText(R.string.challenge_thanks_for_playing);

            challengeTime.setText(R.string.challenge_wait_for_result);
            remainingText.setVisibility(View.GONE);

            // The back button is made visible only on this path; elsewhere its visibility stays as
            // the layout sets it.
            backButton.setVisibility(View.VISIBLE);

            AnalyticsUtil.track("challenge.summary.page");
        }
        else
        {
            // The start button shows only while the local participant has not completed. The
            // rematch button is set only when the local user owns the challenge, and shows once
            // the challenge is completed.
            challengeTitle.setText(data.getTitle());

            // get the user local status
            boolean isCompleted = data.getLocal() != null && data.getLocal().getStatus() == ChallengeParticipantStatus.Completed;

            // show the start button if not completed
            startButton.setVisibility(isCompleted ? View.GONE : View.VISIBLE);

            // is current user the owner
            if (challenge.getOwner() != null && challenge.getLocal() != null
                && challenge.getOwner().getUserId() == challenge.getLocal().getUserId())
            {
                // set button visibility depending on the completeness of the challenge
                rematchButton.setVisibility(challenge.getCompleted() ? View.VISIBLE : View.GONE);
            }

            // A completed challenge gets the finished title, and setTime leaves its time text
            // untouched.
            if (challenge.getCompleted())
            {
                challengeResultTitle.setText(R.string.challenge_finished);
                remainingText.setVisibility(View.GONE);
            }
            else
            {
                remainingText.setVisibility(View.VISIBLE);
            }

            setTime();

            AnalyticsUtil.track("challenge.quiz.resultaat.page");
        }
    }

    @Override
    public void onLoaderReset(Loader<Challenge> loader)
    { }

    @Click(R.id.button_rematch)
    public void startRematch()
    {
        // The progress state is set before the request, so a second tap cannot start another
        // rematch while one is in flight.
        setRematchState(true);

        rematch();
    }

    private void setRematchState(boolean isInProgress)
    {
        rematchButton.setEnabled(!isInProgress);
        indicator.setVisibility(isInProgress ? View.VISIBLE : View.GONE);
    }

    private void rematch()
    {
        // The request uses the challengeId extra, not the loaded challenge object.
        AppApi.instance.getChallengeService()
                       .rematch(challengeId, rematchCallback);
    }

    @Click(R.id.challenge_start)
    public void startChallenge()
    {
        // Opens the start screen for this challenge and closes the result, so back does not return
        // here.
        ChallengeStartActivity_.intent(this)
                               .challengeId(challengeId)
                               .start();

        finish();
    }

    @Click(R.id.button_back)
    public void openOverview()
    {
        // Back only closes this screen.
        finish();
    }

    private void setTime()
    {
        // Runs only for an uncompleted challenge that has a creation date; otherwise challengeTime
        // keeps its earlier text and colour.
        if (challenge.getCreated() != null && !challenge.getCompleted())
        {
            Date created = challenge.getCreated();

            long creationTime = created.getTime();

            // A challenge expires 24 hours after it was created.
            long endTime = creationTime + DateUtils.DAY_IN_MILLIS;
            long currentTime = System.currentTimeMillis();

            long millisRemaining = endTime - currentTime;

            CharSequence remainingTimeText;

            // When past the deadline, the expired text is shown and the colour is left unchanged.
            if (millisRemaining < 0)
            {
                remainingTimeText = getString(R.string.challenge_expired);
            }
            else
            {
                // Whole minutes left, split into hours and remaining minutes. For example,
                // 19,800,000 ms gives 330 minutes, 5 hours and 30 minutes; the hours text shows 5,
                // the 30 minutes are dropped, and the colour is green. For 45 minutes left, hours
                // is 0, so the plural minutes text with 45 is used and the colour is orange.
                long minutesRemaining = millisRemaining / DateUtils.MINUTE_IN_MILLIS;
                long hoursRemaining = minutesRemaining / 60;
                int minutes = (int) (minutesRemaining % 60);

                if (hoursRemaining == 0)
                {
                    remainingTimeText = getResources().getQuantityString(R.plurals.time_remaining_minutes, minutes, minutes);
                }
                else
                {
                    remainingTimeText = getResources().getString(R.string.time_remaining_hours, hoursRemaining);
                }

                // Less than four hours left is coloured orange, anything more green.
                if (hoursRemaining < 4)
                {
                    challengeTime.setTextColor(colorOrange);
                }
                else
                {
                    challengeTime.setTextColor(colorGreen);
                }
            }

            this.challengeTime.setText(remainingTimeText);
        }
    }
}
