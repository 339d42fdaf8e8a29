/*
 * Home-screen card for a single quiz question. It shows the question text and either a row of
 * answer buttons or, for long-answer questions, one button that opens the full question screen.
 * bind stores the question and the answer listener and chooses the mode. For multiple-choice
 * questions, bindAnswers builds one answer button per answer, each wired to the listener.
 * onMeasure then gives all answer buttons one shared width: the smaller of an equal share of the
 * card's content width and the widest button. init runs once the child views are bound and before
 * bind is used.
 */
package nl.melvizo.kvw.app.android.ui.view.home;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Collection;
import java.util.Iterator;

import me.grantland.widget.AutofitHelper;

import nl.melvizo.kvw.R;
import nl.melvizo.kvw.app.android.ui.activity.quiz.QuizQuestionActivity_;
import nl.melvizo.kvw.app.android.ui.interfaces.AnswerButtonListener;
import nl.melvizo.kvw.app.android.ui.view.quiz.HomeQuizAnswerButton;
import nl.melvizo.kvw.app.android.ui.view.quiz.HomeQuizAnswerButton_;
import nl.melvizo.kvw.app.android.utility.ViewUtil;
import nl.melvizo.kvw.app.database.model.quiz.QuizAnswer;
import nl.melvizo.kvw.app.database.model.quiz.QuizQuestion;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.DimensionPixelSizeRes;

@EViewGroup(R.layout.view_home_quiz)
public class HomeQuizView extends LinearLayout implements View.OnClickListener {

    @ViewById(R.id.quiz_question_title)
    TextView questionTitle;

    @ViewById(R.id.quiz_answers_container)
    ViewGroup quizAnswers;

    @ViewById(R.id.quiz_open_question)
    View openQuestionButton;

    @DimensionPixelSizeRes(R.dimen.padding_content_left)
    int paddingContentLeft;

    @DimensionPixelSizeRes(R.dimen.padding_content_right)
    int paddingContentRight;

    @DimensionPixelSizeRes(R.dimen.separator_home_question_answer)
    int separatorWidth;

    private QuizQuestion quizQuestion;

    private AnswerButtonListener answerButtonListener;

    public HomeQuizView(Context context) {
        super(context);
    }

    public HomeQuizView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @AfterViews
    public void init() {
        // Lets the question title shrink its text size to fit the available space.
        AutofitHelper.create(questionTitle);
        openQuestionButton.setOnClickListener(this);
    }

    public void bind(QuizQuestion quizQuestion, AnswerButtonListener answerButtonListener) {
        this.quizQuestion = quizQuestion;
        this.answerButtonListener = answerButtonListener;
        // A null question changes no views but makes hasQuestion return false and openQuestion do
        // nothing.
        if (quizQuestion != null) {
            questionTitle.setText(quizQuestion.getQuestion());
            if (quizQuestion.getHasLongAnswer()) {
                updateButtonStates(false);
            } else {
                updateButtonStates(true);
                bindAnswers(quizQuestion.getForeignAnswers());
            }
        }
    }

    /**
     * Exactly one of the two is visible: the answer row for multiple choice, or the open-question
     * button otherwise.
     */
    private void updateButtonStates(boolean hasAnswers) {
        quizAnswers.setVisibility(hasAnswers ? VISIBLE : GONE);
        openQuestionButton.setVisibility(!hasAnswers ? VISIBLE : GONE);
    }

    public boolean hasQuestion() {
        return quizQuestion != null;
    }

    private void bindAnswers(Collection<QuizAnswer> answers) {
        // With null or empty answers the container is left as it was.
        if (answers == null || answers.isEmpty())
            return;

        quizAnswers.removeAllViews();
        Iterator<QuizAnswer> iterator = answers.iterator();
        while (iterator.hasNext()) {
            QuizAnswer nextAnswer = iterator.next();
            final HomeQuizAnswerButton quizButton = HomeQuizAnswerButton_.build(getContext());
            quizButton.bind(nextAnswer);
            quizButton.setAnswerButtonListener(answerButtonListener);
            // Only buttons followed by another one get a right margin, so three answers give two
            // separators and no gap after the last button.
            if (iterator.hasNext()) {
                LinearLayout.LayoutParams layoutParams = new LayoutParams(
                        LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                layoutParams.rightMargin = (int) getResources().getDimension(R.dimen.separator_home_question_answer);
                quizButton.setLayoutParams(layoutParams);
            }
            quizAnswers.addView(quizButton);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent measure runs first so that getMeasuredWidth holds this pass's width before
        // the share is computed.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int numberOfAnswers = quizAnswers.getChildCount();

        // Example: 1000px wide, paddings 40 and 40, a separator of 20 between each two of three
        // answers gives 880 / 3 = 293px each. With no answers the float division gives infinity,
        // which the int cast turns into Integer.MAX_VALUE.
        int widthPerButton = (int) ((getMeasuredWidth() - paddingContentLeft - paddingContentRight - separatorWidth * (numberOfAnswers - 1)) / (numberOfAnswers * 1f));
        int maxWidthOfChildren = ViewUtil.getMaxWidthOfChildren(quizAnswers);
        // Continuing the example, if the widest button is 250px then min(293, 250) = 250 and every
        // button is set to 250px. With wider buttons they are capped at the 293px share.
        int maxWidthPerButton = Math.min(widthPerButton, maxWidthOfChildren);

        ViewUtil.setWidthOnChildren(quizAnswers, maxWidthPerButton);
    }

    @Override
    public void onClick(View v) {
        // Clicks on anything other than the open-question button are ignored.
        if (v == openQuestionButton) {
            openQuestion();
        }
    }

    private void openQuestion() {
        if (quizQuestion != null) {
            // Passes the whole question to the question screen through its intent builder.
            QuizQuestionActivity_.intent(getContext())
                    .quizQuestion(quizQuestion)
                    .start();
        }
    }
}
