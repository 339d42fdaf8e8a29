/*
 * Walks through the challenge screens against the rule's server with user 1 signed in. It covers
 * the overview of invites and current and past challenges, creating a challenge from picked
 * friends and a title, and playing challenge 601's three questions to the scoreboard. It also
 * covers a timed-out question, drawing the countdown after reattaching, the scoreboard and
 * rematch, the twenty-friend limit, and an expired challenge. Each activity is built from the
 * intent the previous screen started, and started checks both the target class and that the
 * previous screen finished. call sends requests as another user through the X-User-Id header, so
 * tests can change the server's data as other players would. await idles the main looper 10 ms per
 * poll. pass steps frame by frame while the choreographer is paused, so the countdown advances
 * only when the test moves time.
 */
package nl.melvizo.kvw.app.android.ui.activity.challenge;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;

import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.Callable;

import nl.melvizo.kvw.R;
import nl.melvizo.kvw.app.android.job.ServerRule;
import nl.melvizo.kvw.app.android.job.challenge.GetChallengesJob;
import nl.melvizo.kvw.app.android.job.quiz.GetQuestionsJob;
import nl.melvizo.kvw.app.android.job.user.GetFriendsJob;
import nl.melvizo.kvw.app.android.job.video.GetFragmentsAndCategoriesJob;
import nl.melvizo.kvw.app.android.ui.activity.MainActivity_;
import nl.melvizo.kvw.app.android.ui.activity.user.FriendsListActivity_;
import nl.melvizo.kvw.app.android.ui.activity.video.VideoPlayerActivity_;
import nl.melvizo.kvw.app.android.ui.view.quiz.QuizQuestionAnswerButton;
import nl.melvizo.kvw.app.database.model.challenge.Challenge;
import nl.melvizo.kvw.app.database.model.challenge.ChallengeQuestion;
import nl.melvizo.kvw.app.database.model.quiz.QuizAnswer;
import nl.melvizo.kvw.app.database.model.quiz.QuizQuestion;
import nl.melvizo.kvw.app.database.model.user.Friend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChallengeScreensTest {

    @Rule
    public ServerRule server = new ServerRule();

    @Before
    public void signInAndSync() throws Exception {
        server.pref.userId().put(1L);
        // Questions first: a challenge keeps only the questions the app already has.
        server.run(GetQuestionsJob.newInstance(server.app), GetFragmentsAndCategoriesJob.newInstance(server.app));
        // Challenges and friends are fetched together once questions and fragments are stored.
        server.run(GetChallengesJob.newInstance(server.app), GetFriendsJob.newInstance(server.app));
    }

    @Test
    public void overviewAnswersInvitesAndOpensCurrentAndPastChallenges() throws Exception {
        // Daan invites Sam too; Sam answered all of 601 while the answers could not be sent.
        call(3, "POST", "/challenges/", "{\"title\": \"Quiz night\", \"invited_users\": [\"Sam\"], \"category\": 1}");
        server.run(GetChallengesJob.newInstance(server.app));
        // Marks every question of 601 answered correctly in the local database only. They stay
        // unsubmitted, so opening the challenges screen has to send them.
        for (ChallengeQuestion question : challenge(601).getQuestionsList()) {
            question.setAnswered(true);
            question.setQuizAnswer(answer(question.getQuizQuestion(), true));
            question.update();
        }

        // setup() with no intent. The services the main screen starts are run by runStartedJobs.
        MainActivity_ main = Robolectric.buildActivity(MainActivity_.class).setup().get();
        runStartedJobs();
        main.openChallenges();
        shadowOf(Looper.getMainLooper()).idle();
        runStartedJobs();
        // Three answer posts, one per question of 601, show that the pending answers were sent
        // once the challenges screen opened.
        assertEquals(3, Collections.frequency(server.server.requests(), "POST /questionanswers/"));
        // Refetches so the local challenges match the server after the answers arrived.
        server.run(GetChallengesJob.newInstance(server.app));

        RecyclerView list = (RecyclerView) main.findViewById(R.id.challenges_list);
        ViewGroup invites = (ViewGroup) main.findViewById(R.id.challenges_list_open);
        // Waits for both open invites to be listed and for the current list to show one row.
        await(() -> invites.getChildCount() == 2 && list.getChildCount() == 1);
        assertTrue(main.findViewById(R.id.challenges_current).isActivated());
        assertEquals(View.VISIBLE, main.findViewById(R.id.challenge_empty).getVisibility());
        // Declining 603 and accepting 602 each start a status job. Accepting also opens the start
        // screen for 602.
        invite(invites, "Quiz night").findViewById(R.id.challenge_decline).performClick();
        invite(invites, "Rematch?").findViewById(R.id.challenge_accept).performClick();
        Intent start = shadowOf(main).getNextStartedActivity();
        assertEquals(ChallengeStartActivity_.class.getName(), start.getComponent().getClassName());
        assertEquals(602, start.getLongExtra("challengeId", 0));
        // The status changes reach the server only once the started jobs run.
        runStartedJobs();
        assertEquals("accepted", serverStatus(602));
        assertEquals("declined", serverStatus(603));

        // With both invites handled the invite list empties, and the accepted 602 appears as the
        // second row of the current list.
        await(() -> invites.getChildCount() == 0 && list.getChildCount() == 2);
        View row = list.getChildAt(1);
        assertEquals("Rematch?", ((TextView) row.findViewById(R.id.challenge_title)).getText().toString());
        assertEquals("In 23 hours left", ((TextView) row.findViewById(R.id.challenge_time)).getText().toString());
        row.performClick();
        assertEquals(ChallengeStartActivity_.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        main.findViewById(R.id.menu_item_add).performClick();
        assertEquals(ChallengeParticipantsActivity_.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // Friends is an options menu item, so it is clicked through the activity's menu rather
        // than through a view.
        shadowOf(main).clickMenuItem(R.id.menu_item_friends);
        assertEquals(FriendsListActivity_.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // Switching to past challenges lists the finished 601 with a gold medal, and hides the
        // header.
        main.findViewById(R.id.challenges_past).performClick();
        await(() -> list.getChildCount() == 2 && ((TextView) list.getChildAt(1).findViewById(R.id.challenge_title)).getText().toString().equals("Who knows most?"));
        assertEquals(View.GONE, main.findViewById(R.id.container_header).getVisibility());
        ImageView medal = (ImageView) list.getChildAt(1).findViewById(R.id.challenge_medal);
        assertEquals(R.drawable.gold, shadowOf(medal.getDrawable()).getCreatedFromResId());
        list.getChildAt(1).performClick();
        Intent result = shadowOf(main).getNextStartedActivity();
        assertEquals(ChallengeResultActivity_.class.getName(), result.getComponent().getClassName());
        // Opened from the past list, the scoreboard gets isEndGame false, unlike at the end of
        // play.
        assertFalse(result.getBooleanExtra("isEndGame", true));
    }

    @Test
    public void createPicksFriendsAndATitleAndTheNewChallengeIsListedOnReturn() throws Exception {
        ActivityController<MainActivity_> home = Robolectric.buildActivity(MainActivity_.class).setup();
        MainActivity_ main = home.get();
        main.openChallenges();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = (RecyclerView) main.findViewById(R.id.challenges_list);
        // Waits for the list to fill before the new challenge is made.
        await(() -> list.getChildCount() > 1);
        // The challenge is made in a later second than the one the screen opened in.
        long opened = Instant.now().getEpochSecond();
        // Spins until the clock has moved into the next whole second.
        await(() -> Instant.now().getEpochSecond() > opened);
        main.findViewById(R.id.menu_item_add).performClick();
        // Home is paused and stopped as it would be behind the new screen, so restart and resume
        // at the end replay the return.
        home.pause().stop();

        Activity participants = Robolectric.buildActivity(ChallengeParticipantsActivity_.class, shadowOf(main).getNextStartedActivity()).setup().get();
        RecyclerView friends = (RecyclerView) participants.findViewById(R.id.users_list);
        // The two friends synced by GetFriendsJob.
        await(() -> friends.getChildCount() == 2);
        TextView count = (TextView) participants.findViewById(R.id.challenge_participant_count);
        assertEquals("You chose 0 / 20 friends", count.getText().toString());
        // Create stays disabled while no friend is chosen.
        assertFalse(participants.findViewById(R.id.challenge_create).isEnabled());
        friends.getChildAt(0).performClick();
        friends.getChildAt(1).performClick();
        // Clicking both rows raises the count to 2 out of the limit of 20.
        assertEquals("You chose 2 / 20 friends", count.getText().toString());
        participants.findViewById(R.id.challenge_create).performClick();
        Intent next = started(participants, ChallengeCreateActivity_.class);

        Activity create = Robolectric.buildActivity(ChallengeCreateActivity_.class, next).setup().get();
        TextView title = (TextView) create.findViewById(R.id.challenge_title);
        title.setText("Friday quiz");
        create.findViewById(R.id.challenge_create).performClick();
        next = started(create, ChallengeConfirmationActivity_.class);
        // The identifiers passed on are the nicknames of the chosen friends. Comparing sets
        // ignores their order.
        assertEquals(new HashSet<>(Arrays.asList("Noor", "Daan")), new HashSet<>(next.getStringArrayListExtra("identifiers")));

        Activity confirmation = Robolectric.buildActivity(ChallengeConfirmationActivity_.class, next).setup().get();
        RecyclerView chosen = (RecyclerView) confirmation.findViewById(R.id.users_list);
        await(() -> chosen.getChildCount() == 2);
        confirmation.findViewById(R.id.challenge_create).performClick();
        // Creating waits on the server call, so the start screen is only started after the reply
        // comes back.
        await(() -> shadowOf(confirmation).peekNextStartedActivity() != null);
        next = started(confirmation, ChallengeStartActivity_.class);
        // Reads the new challenge from the database by the id handed to the start screen.
        Challenge made = challenge(next.getLongExtra("challengeId", 0));
        assertEquals("Friday quiz", made.getTitle());
        // Three participants: user 1 and the two chosen friends.
        assertEquals(3, made.getParticipantsList().size());
        assertTrue(server.server.requests().contains("POST /challenges/"));

        // Returning to home has to refresh the list so the new challenge shows as the second row.
        home.restart().resume();
        await(() -> list.getChildCount() > 1 && text(list.getChildAt(1), R.id.challenge_title).equals("Friday quiz"));
    }

    @Test
    public void playAnswersEachQuestionInTimeAndEndsOnTheScoreboard() throws Exception {
        // Frames (and so the countdown) run only as the test moves the clock on.
        ShadowChoreographer.setPaused(true);
        // Reject on the start screen only closes it and starts no other screen.
        Activity rejected = Robolectric.buildActivity(ChallengeStartActivity_.class, intent(601)).setup().get();
        rejected.findViewById(R.id.challenge_reject).performClick();
        assertTrue(rejected.isFinishing());
        assertNull(shadowOf(rejected).getNextStartedActivity());

        Activity start = Robolectric.buildActivity(ChallengeStartActivity_.class, intent(601)).setup().get();
        start.findViewById(R.id.challenge_start).performClick();
        Intent next = started(start, ChallengeQuestionActivity_.class);
        // Challenge 601 has three questions. Each pass builds the question screen, answers with
        // the first button, then builds the answer screen and moves on.
        for (int n = 1; n <= 3; n++) {
            Activity question = Robolectric.buildActivity(ChallengeQuestionActivity_.class, next).setup().get();
            TextView count = (TextView) question.findViewById(R.id.challenge_question_count);
            await(() -> count.length() > 0);
            assertEquals("Question " + n + " of 3", count.getText().toString());
            // Four seconds in, the countdown shows a number below 10 and the screen is still open.
            pass(4);
            int left = Integer.parseInt(((TextView) question.findViewById(R.id.countdown)).getText().toString());
            assertTrue(left < 10 && !question.isFinishing());
            ViewGroup answers = (ViewGroup) question.findViewById(R.id.quiz_answers_container);
            // Keeps the first button's answer to compare the answer screen's title and icon
            // against it.
            QuizAnswer chosen = ((QuizQuestionAnswerButton) answers.getChildAt(0)).quizAnswer;
            answers.getChildAt(0).performClick();
            next = started(question, ChallengeAnswerActivity_.class);
            // Running the jobs sends this answer. The three passes give the three posts counted at
            // the end.
            runStartedJobs();

            Activity answer = Robolectric.buildActivity(ChallengeAnswerActivity_.class, next).setup().get();
            TextView title = (TextView) answer.findViewById(R.id.quiz_answer_title);
            await(() -> title.length() > 0);
            assertEquals(chosen.getTitle(), title.getText().toString());
            ImageView icon = (ImageView) answer.findViewById(R.id.quiz_answer_icon);
            // The icon follows whether the chosen answer was correct.
            assertEquals(chosen.isCorrect() ? R.drawable.icon_state_true : R.drawable.icon_state_false,
                    shadowOf(icon.getDrawable()).getCreatedFromResId());
            View fragment = answer.findViewById(R.id.video_fragment);
            // Waits until the video link is visible before clicking it.
            await(() -> fragment.getVisibility() == View.VISIBLE);
            fragment.performClick();
            assertEquals(VideoPlayerActivity_.class.getName(), shadowOf(answer).getNextStartedActivity().getComponent().getClassName());
            TextView nextText = (TextView) answer.findViewById(R.id.challenge_next_question_text);
            // Only the last answer screen leads to the overview instead of another question.
            assertEquals(n < 3 ? "Next question" : "Overview", nextText.getText().toString());
            answer.findViewById(R.id.challenge_next_question).performClick();
            next = started(answer, n < 3 ? ChallengeQuestionActivity_.class : ChallengeResultActivity_.class);
        }
        // Reaching the scoreboard through play sets isEndGame true.
        assertTrue(next.getBooleanExtra("isEndGame", false));
        assertEquals(3, Collections.frequency(server.server.requests(), "POST /questionanswers/"));
    }

    @Test
    public void aTimedOutQuestionCountsAsTheWrongAnswer() throws Exception {
        ShadowChoreographer.setPaused(true);
        Activity question = Robolectric.buildActivity(ChallengeQuestionActivity_.class, intent(601)).setup().get();
        TextView count = (TextView) question.findViewById(R.id.challenge_question_count);
        await(() -> count.length() > 0);
        // Nine seconds leave the question open. Two more pass the limit, and the screen moves to
        // the answer screen by itself.
        pass(9);
        assertFalse(question.isFinishing());
        pass(2);
        Intent next = started(question, ChallengeAnswerActivity_.class);
        runStartedJobs();

        Activity answer = Robolectric.buildActivity(ChallengeAnswerActivity_.class, next).setup().get();
        TextView title = (TextView) answer.findViewById(R.id.quiz_answer_title);
        await(() -> title.length() > 0);
        assertEquals("Wrong!", title.getText().toString());
        // The stored answer at index 3 is the one this timeout sent.
        JsonObject sent = server.server.store().getAsJsonArray("answers").get(3).getAsJsonObject();
        QuizQuestion asked = server.dao(QuizQuestion.class).queryForEq("externalId", sent.get("question").getAsLong()).get(0);
        assertEquals(1, sent.get("user_id").getAsInt());
        // The timeout is sent from user 1 as the question's incorrect answer, with correct false.
        assertEquals(asked.getIncorrectAnswer().getExternalId(), sent.get("answer").getAsLong());
        assertFalse(sent.get("correct").getAsBoolean());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theCountdownStillDrawsAfterItsViewIsAttachedAgain() throws Exception {
        Activity question = Robolectric.buildActivity(ChallengeQuestionActivity_.class, intent(601)).setup().get();
        View countdown = question.findViewById(R.id.challenge_countdown);
        ViewGroup parent = (ViewGroup) countdown.getParent();
        int index = parent.indexOfChild(countdown);
        // Removing the view and adding it back at the same index detaches it and then attaches it
        // again.
        parent.removeView(countdown);
        parent.addView(countdown, index);
        shadowOf(Looper.getMainLooper()).idle();
        // Draws onto a bitmap of the view's own size. The test passes if no exception is thrown.
        countdown.draw(new Canvas(Bitmap.createBitmap(countdown.getWidth(), countdown.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    @Test
    public void scoreboardRanksByPointsShowsTimeLeftAndRematches() throws Exception {
        Activity board = Robolectric.buildActivity(ChallengeResultActivity_.class, intent(601)).setup().get();
        RecyclerView ranking = (RecyclerView) board.findViewById(R.id.participants_list);
        // Waits for both participants of 601 to be listed.
        await(() -> ranking.getChildCount() == 2);
        assertEquals("Who knows most?", text(board, R.id.challenge_title));
        assertEquals("23 hours left", text(board, R.id.challenge_time));
        // The top row is the participant with the most points, 20.
        assertEquals("Noor", text(ranking.getChildAt(0), R.id.user_nickname));
        assertEquals("20 points", text(ranking.getChildAt(0), R.id.participant_score));
        // 601 is still open to user 1, so Start shows and Rematch is hidden.
        assertEquals(View.VISIBLE, board.findViewById(R.id.challenge_start).getVisibility());
        assertEquals(View.GONE, board.findViewById(R.id.button_rematch).getVisibility());

        // A challenge of Sam's that he and Noor finished elsewhere.
        JsonObject own = call(1, "POST", "/challenges/", "{\"title\": \"Sam's quiz\", \"invited_users\": [\"Noor\"], \"category\": 1}").getAsJsonObject();
        long ownId = own.get("id").getAsLong();
        // User 1 answers every question wrong and user 2 every question right, each in 3 seconds,
        // so user 2 ranks first and user 1 second.
        for (long user = 1; user <= 2; user++) {
            JsonArray answers = new JsonArray();
            for (JsonElement question : own.getAsJsonArray("questions")) {
                QuizQuestion asked = server.dao(QuizQuestion.class).queryForEq("externalId", question.getAsLong()).get(0);
                long answer = answer(asked, user == 2).getExternalId();
                // Each entry is built as JSON text and parsed into an element for the array.
                answers.add(new JsonParser().parse("{\"challenge\": " + ownId + ", \"question\": " + question + ", \"answer\": " + answer + ", \"answer_time\": 3}"));
            }
            call(user, "POST", "/questionanswers/", answers.toString());
        }
        // Refetches so the finished challenge is stored locally before its scoreboard opens.
        server.run(GetChallengesJob.newInstance(server.app));

        board = Robolectric.buildActivity(ChallengeResultActivity_.class, intent(ownId)).setup().get();
        RecyclerView finished = (RecyclerView) board.findViewById(R.id.participants_list);
        await(() -> finished.getChildCount() == 2);
        assertEquals("Challenge finished", text(board, R.id.challenge_result_title));
        assertEquals("Sam", text(finished.getChildAt(1), R.id.user_nickname));
        // Once the challenge is finished, Start hides and Rematch is offered.
        assertEquals(View.GONE, board.findViewById(R.id.challenge_start).getVisibility());
        board.findViewById(R.id.button_rematch).performClick();
        // Copies board into a local the lambda can capture, since board is reassigned and so is
        // not effectively final.
        Activity rematched = board;
        await(() -> shadowOf(rematched).peekNextStartedActivity() != null);
        long newId = started(board, ChallengeStartActivity_.class).getLongExtra("challengeId", 0);
        // The rematch is a new challenge on round 2.
        assertEquals(2, challenge(newId).getCurrentRound());
        assertTrue(server.server.requests().contains("POST /challenges/" + ownId + "/rematch/"));
    }

    @Test
    public void createAllowsAtMostTwentyFriendsAndNeedsATitle() throws Exception {
        // Twenty friends added to the two synced ones make 22 to choose from, two more than the
        // limit of 20.
        for (int i = 0; i < 20; i++) {
            Friend friend = new Friend();
            friend.setUserId(100L + i);
            friend.setNickname("Friend" + i);
            server.dao(Friend.class).create(friend);
        }
        Activity participants = Robolectric.buildActivity(ChallengeParticipantsActivity_.class).setup().get();
        RecyclerView friends = (RecyclerView) participants.findViewById(R.id.users_list);
        await(() -> friends.getAdapter().getItemCount() == 22);
        // Clicks all 22 rows, scrolling each into view first, because a RecyclerView holds view
        // holders only for laid-out rows.
        for (int i = 0; i < 22; i++) {
            friends.scrollToPosition(i);
            // An effectively final copy of i for the lambda below.
            int position = i;
            await(() -> friends.findViewHolderForAdapterPosition(position) != null);
            friends.findViewHolderForAdapterPosition(i).itemView.performClick();
        }
        // The last two clicks are ignored, so the count stops at 20.
        assertEquals("You chose 20 / 20 friends", text(participants, R.id.challenge_participant_count));
        participants.findViewById(R.id.challenge_create).performClick();
        Intent next = started(participants, ChallengeCreateActivity_.class);
        assertEquals(20, next.getStringArrayListExtra("identifiers").size());

        Activity create = Robolectric.buildActivity(ChallengeCreateActivity_.class, next).setup().get();
        View button = create.findViewById(R.id.challenge_create);
        assertFalse(button.isEnabled());
        button.performClick();
        // With the button disabled, the click starts no screen.
        assertNull(shadowOf(create).getNextStartedActivity());
        TextView title = (TextView) create.findViewById(R.id.challenge_title);
        title.setText("Big quiz");
        assertTrue(button.isEnabled());
        // Clearing the title disables the button again, so the check follows every change of the
        // text.
        title.setText("");
        assertFalse(button.isEnabled());
    }

    @Test
    public void anExpiredChallengeShowsExpired() throws Exception {
        Challenge challenge = challenge(601);
        // Moves the creation time back 25 hours, so the scoreboard shows Expired instead of the
        // hours left.
        challenge.setCreated(new Date(System.currentTimeMillis() - 25 * 3600 * 1000L));
        challenge.update();

        Activity board = Robolectric.buildActivity(ChallengeResultActivity_.class, intent(601)).setup().get();
        await(() -> text(board, R.id.challenge_title).length() > 0);
        assertEquals("Expired", text(board, R.id.challenge_time));
    }

    /**
     * Returns the first answer of the question whose correctness matches. Fails the test if the
     * question has no answer of that kind.
     */
    private static QuizAnswer answer(QuizQuestion question, boolean correct) {
        for (QuizAnswer answer : question.getForeignAnswers()) {
            if (answer.isCorrect() == correct) {
                return answer;
            }
        }
        throw new AssertionError("no such answer");
    }

    /**
     * Accepts an activity or a view as the root to search. Any other object fails the cast to
     * View.
     */
    private static String text(Object in, int id) {
        View view = in instanceof Activity ? ((Activity) in).findViewById(id) : ((View) in).findViewById(id);
        return ((TextView) view).getText().toString();
    }

    /**
     * Finds an invite row by its visible title. Fails the test if no row has it.
     */
    private static View invite(ViewGroup invites, String title) {
        for (int i = 0; i < invites.getChildCount(); i++) {
            if (((TextView) invites.getChildAt(i).findViewById(R.id.challenge_title)).getText().toString().equals(title)) {
                return invites.getChildAt(i);
            }
        }
        throw new AssertionError("no invite " + title);
    }

    /**
     * Reads user 1's status in the server's copy of the given challenge. Fails if the challenge or
     * that participant is missing.
     */
    private String serverStatus(long challengeId) {
        for (JsonElement challenge : server.server.store().getAsJsonArray("challenges")) {
            if (challenge.getAsJsonObject().get("id").getAsLong() == challengeId) {
                for (JsonElement participant : challenge.getAsJsonObject().getAsJsonArray("participants")) {
                    if (participant.getAsJsonObject().get("user_id").getAsLong() == 1) {
                        return participant.getAsJsonObject().get("status").getAsString();
                    }
                }
            }
        }
        throw new AssertionError("Sam is not in " + challengeId);
    }

    private Challenge challenge(long id) throws Exception {
        return server.dao(Challenge.class).queryForEq(Challenge.FIELD_CHALLENGE_ID, id).get(0);
    }

    /**
     * Calls the stand-in server as the app of another user would.
     */
    private JsonElement call(long userId, String method, String path, String json) throws Exception {
        // Sends the method and JSON body to the server's path, naming the acting user in
        // X-User-Id, and parses the reply. An error status makes getInputStream throw an
        // IOException.
        HttpURLConnection connection = (HttpURLConnection) new URL(server.server.getUrl() + path).openConnection();
        connection.setRequestMethod(method);
        connection.setRequestProperty("X-User-Id", String.valueOf(userId));
        connection.setRequestProperty("Content-Type", "application/json");
        // setDoOutput has to be set before getOutputStream can carry the body.
        connection.setDoOutput(true);
        connection.getOutputStream().write(json.getBytes(StandardCharsets.UTF_8));
        try (Reader reply = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)) {
            return new JsonParser().parse(reply);
        }
    }

    /**
     * Lets the given seconds pass frame by frame.
     */
    private static void pass(int seconds) {
        // Steps one frame delay at a time so every frame callback runs. With a 10 ms frame delay,
        // pass(4) idles 400 times.
        Duration frame = ShadowChoreographer.getFrameDelay();
        // The limit is in nanoseconds. The long literal keeps seconds times a billion from
        // overflowing int, which would happen from 3 seconds up.
        for (long passed = 0; passed < seconds * 1000000000L; passed += frame.toNanos()) {
            shadowOf(Looper.getMainLooper()).idleFor(frame);
        }
    }

    private Intent intent(long challengeId) {
        // The challenge screens read the challenge to show from this long extra.
        return new Intent().putExtra("challengeId", challengeId);
    }

    private static Intent started(Activity from, Class<?> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // Each screen also has to finish itself when it starts the next one.
        assertTrue(from.isFinishing());
        return intent;
    }

    /**
     * Drains and runs the started services like StartTest's helper but does not idle afterwards;
     * callers wait through await instead.
     */
    private void runStartedJobs() throws Exception {
        List<Intent> jobs = new ArrayList<>();
        for (Intent job; (job = shadowOf(server.app).getNextStartedService()) != null; ) {
            jobs.add(job);
        }
        server.run(jobs.toArray(new Intent[jobs.size()]));
    }

    private static void await(Callable<Boolean> condition) throws Exception {
        ServerRule.await(() -> {
            // Each poll moves the main looper 10 ms, so delayed posts progress while the condition
            // is being waited for.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            return condition.call();
        });
    }
}
