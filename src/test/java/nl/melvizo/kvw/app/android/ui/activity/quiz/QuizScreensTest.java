/*
 * Walks the solo quiz through Robolectric screens backed by ServerRule's test server. Jobs load
 * question 101 into the local database, and the test answers it wrongly and checks the answer
 * screen, the video, the next question and the challenge screen. The local await idles the main
 * looper on every poll, so work posted by background threads is run while waiting. runStartedJobs
 * runs the jobs that the screens start as services against the server.
 */
package nl.melvizo.kvw.app.android.ui.activity.quiz;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import nl.melvizo.kvw.R;
import nl.melvizo.kvw.app.android.job.ServerRule;
import nl.melvizo.kvw.app.android.job.quiz.GetQuestionsJob;
import nl.melvizo.kvw.app.android.job.video.GetFragmentsAndCategoriesJob;
import nl.melvizo.kvw.app.android.ui.activity.challenge.ChallengeParticipantsActivity_;
import nl.melvizo.kvw.app.android.ui.activity.video.VideoPlayerActivity_;
import nl.melvizo.kvw.app.database.model.quiz.QuizQuestion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class QuizScreensTest {

    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void soloQuizAnswersAQuestionAndGoesOn() throws Exception {
        // Fills the local database with questions and video fragments before any screen needs
        // them.
        server.run(GetQuestionsJob.newInstance(server.app), GetFragmentsAndCategoriesJob.newInstance(server.app));
        // As on a phone: no view takes focus, so the answer screen stays scrolled to the top.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);

        // Opened with a question, as from the home screen's quiz card.
        QuizQuestion shown = server.dao(QuizQuestion.class).queryForEq("externalId", 101L).get(0);
        Activity question = Robolectric.buildActivity(QuizQuestionActivity_.class,
                QuizQuestionActivity_.intent(server.app).quizQuestion(shown).get()).setup().get();
        assertEquals(shown.getQuestion(), ((TextView) question.findViewById(R.id.quiz_question_title)).getText().toString());
        ViewGroup answers = (ViewGroup) question.findViewById(R.id.quiz_answers_container);
        ImageView image = (ImageView) question.findViewById(R.id.quiz_question_image);
        // The question image loads asynchronously and counts as loaded once it is a
        // BitmapDrawable.
        await(() -> image.getDrawable() instanceof BitmapDrawable);
        assertEquals(2, answers.getChildCount());
        View wrong = null;
        // Picks the answer view whose text is the incorrect answer. If none matches, wrong stays
        // null and the click below throws.
        for (int i = 0; i < answers.getChildCount(); i++) {
            TextView answer = (TextView) answers.getChildAt(i);
            if (answer.getText().toString().equals(shown.getIncorrectAnswer().getAnswer())) {
                wrong = answer;
            }
        }
        wrong.performClick();
        // Answering replaces the question screen: the answer screen starts and the question screen
        // finishes.
        Intent next = shadowOf(question).getNextStartedActivity();
        assertEquals(QuizAnswerActivity_.class.getName(), next.getComponent().getClassName());
        assertTrue(question.isFinishing());

        // The intent is kept so the same answer screen can be opened again for the challenge check
        // at the end.
        Intent toAnswer = next;
        Activity answer = Robolectric.buildActivity(QuizAnswerActivity_.class, toAnswer).setup().get();
        TextView result = (TextView) answer.findViewById(R.id.quiz_answer_title);
        await(() -> result.length() > 0);
        assertEquals(shown.getIncorrectAnswer().getTitle(), result.getText().toString());
        // The description joins the chosen answer's description and the question's description,
        // with one space between them.
        assertEquals(shown.getIncorrectAnswer().getDescription() + " " + shown.getDescription(),
                ((TextView) answer.findViewById(R.id.quiz_answer_description)).getText().toString());
        ImageView icon = (ImageView) answer.findViewById(R.id.quiz_answer_icon);
        assertEquals(R.drawable.icon_state_false, shadowOf(icon.getDrawable()).getCreatedFromResId());
        // The question is marked as answered in a job the answer screen started, so the database
        // shows it only after that job has run.
        runStartedJobs();
        assertTrue(server.dao(QuizQuestion.class).queryForId(shown.get_id()).getIsAnswered());

        View fragment = answer.findViewById(R.id.video_fragment);
        // The video fragment appears only after loading, and tapping it opens the video player.
        await(() -> fragment.getVisibility() == View.VISIBLE);
        fragment.performClick();
        assertEquals(VideoPlayerActivity_.class.getName(), shadowOf(answer).getNextStartedActivity().getComponent().getClassName());

        // Next question closes this answer screen and opens a question screen with a different
        // question.
        answer.findViewById(R.id.quiz_next_question_large_container).performClick();
        next = shadowOf(answer).getNextStartedActivity();
        assertTrue(answer.isFinishing());
        Activity following = Robolectric.buildActivity(QuizQuestionActivity_.class, next).setup().get();
        TextView nextTitle = (TextView) following.findViewById(R.id.quiz_question_title);
        await(() -> nextTitle.length() > 0);
        assertNotEquals(shown.getQuestion(), nextTitle.getText().toString());

        // The earlier answer screen has finished, so a new one is built from the kept intent.
        answer = Robolectric.buildActivity(QuizAnswerActivity_.class, toAnswer).setup().get();
        answer.findViewById(R.id.quiz_niveau_challenge_button).performClick();
        assertEquals(ChallengeParticipantsActivity_.class.getName(), shadowOf(answer).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Drains every queued service intent first and runs them all in one call, so services started
     * while these run are not picked up here.
     */
    private void runStartedJobs() throws Exception {
        List<Intent> jobs = new ArrayList<>();
        for (Intent job; (job = shadowOf(server.app).getNextStartedService()) != null; ) {
            jobs.add(job);
        }
        server.run(jobs.toArray(new Intent[jobs.size()]));
    }

    /**
     * Idles the main looper before each check, so work posted by background threads runs between
     * polls.
     */
    private static void await(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        ServerRule.await(() -> {
            shadowOf(Looper.getMainLooper()).idle();
            return condition.call();
        });
    }
}
