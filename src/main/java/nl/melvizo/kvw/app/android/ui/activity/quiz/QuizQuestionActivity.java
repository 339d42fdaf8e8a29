/*
 * Shows one quiz question with its image and answer buttons, using the question passed as an extra
 * or, without one, a question loaded through QuizManager. The loader is given the previously
 * answered question read from preferences. Choosing an answer opens the answer screen with that
 * answer's id and closes this one.
 */
package nl.melvizo.kvw.app.android.ui.activity.quiz;

import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import de.hdodenhof.circleimageview.CircleImageView;

import nl.melvizo.kvw.R;
import nl.melvizo.kvw.app.android.LoaderCodes;
import nl.melvizo.kvw.app.android.manager.PreferenceManager_;
import nl.melvizo.kvw.app.android.manager.QuizManager;
import nl.melvizo.kvw.app.android.ui.activity.base.BaseActivity;
import nl.melvizo.kvw.app.android.ui.interfaces.AnswerButtonListener;
import nl.melvizo.kvw.app.android.ui.view.quiz.QuestionAnswersView;
import nl.melvizo.kvw.app.android.utility.AnalyticsUtil;
import nl.melvizo.kvw.app.android.utility.ImageUtil;
import nl.melvizo.kvw.app.android.utility.ViewUtil;
import nl.melvizo.kvw.app.database.model.quiz.QuizAnswer;
import nl.melvizo.kvw.app.database.model.quiz.QuizQuestion;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.DimensionPixelSizeRes;
import org.androidannotations.annotations.sharedpreferences.Pref;

@EActivity(R.layout.activity_quiz_question)
public class QuizQuestionActivity extends BaseActivity implements View.OnClickListener, AnswerButtonListener, LoaderManager.LoaderCallbacks<QuizQuestion> {

    @Extra
    QuizQuestion quizQuestion;

    @Pref
    PreferenceManager_ pref;

    @ViewById(R.id.button_close)
    View buttonClose;

    @ViewById(R.id.quiz_answers_container)
    QuestionAnswersView quizAnswers;

    @ViewById(R.id.quiz_question_title)
    TextView title;

    @ViewById(R.id.quiz_question_image)
    CircleImageView quizQuestionImage;

    @ViewById(R.id.quiz_detail_top_container)
    ImageView containerTop;

    @DimensionPixelSizeRes(R.dimen.quiz_question_image_height)
    int imageHeight;

    @DimensionPixelSizeRes(R.dimen.quiz_question_image_width)
    int imageWidth;

    @ViewById(R.id.image_background)
    ImageView backgroundImage;

    @Bean
    QuizManager quizManager;

    @AfterViews
    public void init() {
        buttonClose.setOnClickListener(this);
        // A random drawable is picked on each init, so the top image can differ between visits.
        ImageLoader.getInstance().displayImage("drawable://" + ViewUtil.getRandomBackgroundImage(), containerTop);
        ImageLoader.getInstance().displayImage("drawable://2130837792", backgroundImage);

        // Without an extra, binding waits for onLoadFinished; with one, the view is bound at once.
        if (quizQuestion == null) {
            getSupportLoaderManager().initLoader(LoaderCodes.NEW_QUIZ_QUESTION, null, this);
        } else {
            updateQuizQuestion();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == buttonClose.getId()) {
            finish();
        }
    }

    private void updateQuizQuestion() {
        ImageUtil.setImage(quizQuestion.getImage(), quizQuestionImage, imageWidth, imageHeight);

        title.setText(quizQuestion.getQuestion());

        // Passing this activity as the AnswerButtonListener routes a chosen answer to
        // onAnswerClicked.
        quizAnswers.bind(quizQuestion, this);
    }

    /**
     * Finishing after the transition means back from the answer screen skips this question.
     */
    @Override
    public void onAnswerClicked(QuizAnswer quizAnswer) {
        QuizAnswerActivity_
                .intent(this)
                .answerId(quizAnswer.get_id())
                .start();

        overridePendingTransition(R.anim.slide_in_from_right, R.anim.stay_in_place);

        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsUtil.track("quiz.vraag.page");

        // Rebinds whenever a question is held, e.g. when returning to this screen; with no
        // question yet, binding is left to the loader callback.
        if (quizQuestion != null) {
            updateQuizQuestion();
        }
    }

    @Override
    public Loader<QuizQuestion> onCreateLoader(int id, Bundle args) {
        // The preference value is read when the loader is created, so the loader uses the previous
        // answered question stored at that time.
        return quizManager.getQuestionLoader(pref.previousAnsweredQuestion().get());
    }

    @Override
    public void onLoadFinished(Loader<QuizQuestion> loader, QuizQuestion data) {
        // A null result leaves the title, image and answers unbound, and quizQuestion stays null,
        // so onResume also skips binding.
        if (data != null) {
            this.quizQuestion = data;
            updateQuizQuestion();
        }
    }

    /**
     * No loader data is held beyond quizQuestion, so there is nothing to release on reset.
     */
    @Override
    public void onLoaderReset(Loader<QuizQuestion> loader) {

    }
}
