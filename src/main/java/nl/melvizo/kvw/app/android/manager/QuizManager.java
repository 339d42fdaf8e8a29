/*
 * Keeps stored quiz questions in line with lists fetched from the API and gives the UI loaders and
 * connectors over the quiz tables. insertAll sends each incoming question to handleQuizQuestion,
 * which matches it to a stored row by external id. That row is then created, deleted or replaced.
 * loadMockData fetches a question list from the mock service on a background thread and feeds it
 * through insertAll. markQuestionAsAnswered updates the answered flag of a single stored question.
 */
package nl.melvizo.kvw.app.android.manager;

import android.content.Context;

import java.sql.SQLException;
import java.util.List;

import nl.melvizo.kvw.app.database.connector.ImageConnector;
import nl.melvizo.kvw.app.database.connector.quiz.QuizAnswerConnector;
import nl.melvizo.kvw.app.database.connector.quiz.QuizQuestionConnector;
import nl.melvizo.kvw.app.database.connector.video.VideoConnector;
import nl.melvizo.kvw.app.database.loader.base.OrmLitePreparedItemQueryLoader;
import nl.melvizo.kvw.app.database.model.quiz.QuizAnswer;
import nl.melvizo.kvw.app.database.model.quiz.QuizQuestion;
import nl.melvizo.kvw.app.network.AppApi;
import nl.melvizo.kvw.app.network.model.quiz.QuizQuestions;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.annotations.sharedpreferences.Pref;

import retrofit.RetrofitError;

import timber.log.Timber;

/**
 * A single instance per process. Use QuizManager_.getInstance_, which fills the connector and
 * preference fields.
 */
@EBean(scope = EBean.Scope.Singleton)
public class QuizManager {

    public static final String TAG = QuizManager.class.getSimpleName();

    @RootContext
    Context context;

    @Pref
    PreferenceManager_ pref;

    @Bean
    QuizQuestionConnector quizQuestionConnector;

    @Bean
    QuizAnswerConnector quizAnswerConnector;

    /**
     * videoConnector and imageConnector are not used inside this class; they are only handed out
     * by the getters.
     */
    @Bean
    VideoConnector videoConnector;

    @Bean
    ImageConnector imageConnector;


    public QuizQuestionConnector getQuizQuestionConnector() {
        return quizQuestionConnector;
    }

    public QuizAnswerConnector getQuizAnswerConnector() {
        return quizAnswerConnector;
    }

    public VideoConnector getVideoConnector() {
        return videoConnector;
    }

    public ImageConnector getImageConnector() {
        return imageConnector;
    }


    /**
     * Accepts a null or empty list and does nothing with it.
     */
    public void insertAll(List<QuizQuestion> quizQuestions) {

        // Return if list is empty
        if (quizQuestions == null || quizQuestions.isEmpty()) {
            return;
        }

        for (QuizQuestion quizQuestion : quizQuestions) {
            // Each question is handled on its own. A SQLException is logged and the loop goes on,
            // so earlier questions stay stored even if a later one fails.
            try {
                handleQuizQuestion(quizQuestion);
            } catch (SQLException e) {
                Timber.e(e, TAG);
            }
        }
    }

    /**
     * Returns true only when a row with this id exists and the update changed exactly one row. An
     * unknown id gives false, and database errors are thrown to the caller.
     */
    public boolean markQuestionAsAnswered(long questionId) throws SQLException {

        QuizQuestion quizQuestion = quizQuestionConnector.getDao().queryForId(questionId);
        if (quizQuestion != null) {
            quizQuestion.setIsAnswered(true);
            if (quizQuestionConnector.getDao().update(quizQuestion) == 1) {
                return true;
            }
        }

        return false;
    }

    @Background
    public void loadMockData() {

        try {
            QuizQuestions mockQuizQuestions = AppApi.instance.getQuizMockService(context).questions("");
            if (mockQuizQuestions != null) {
                // getQuestions may return null, because insertAll ignores a null list.
                insertAll(mockQuizQuestions.getQuestions());
            }
        } catch (RetrofitError e) {
            Timber.e(e, TAG);
        }
    }

    /**
     * Three cases. If no stored question has the external id, the incoming one is created even
     * when it is flagged deleted. If one is stored and the incoming one is flagged deleted, the
     * stored row is removed. Otherwise the stored row is deleted and the incoming one is created.
     * For example, an update for external id 5 removes the old row and inserts the new one. If
     * create throws, the deleted row stays gone and insertAll logs the exception.
     */
    private void handleQuizQuestion(QuizQuestion quizQuestion) throws SQLException {

        QuizQuestion existingQuizQuestion = getQuizQuestionConnector().getByExternalId(quizQuestion.getExternalId());

        if (existingQuizQuestion == null) {
            getQuizQuestionConnector().getDao().create(quizQuestion);
        } else {
            if (quizQuestion.getIsDeleted()) {
                getQuizQuestionConnector().getDao().delete(existingQuizQuestion);
            } else {
                // Replace the existing question by deleting it and creating the new one
                getQuizQuestionConnector().getDao().delete(existingQuizQuestion);
                getQuizQuestionConnector().getDao().create(quizQuestion);
            }
        }
    }

    /**
     * Which rows count as mock questions is decided by QuizQuestionConnector.deleteMockQuestions.
     */
    public void clearMockQuestions() {
        quizQuestionConnector.deleteMockQuestions();
    }

    /**
     * The query is built by the connector from the last answered question id. The loader yields a
     * single question.
     */
    public OrmLitePreparedItemQueryLoader<QuizQuestion, Long> getQuestionLoader(long lastAnsweredQuestionId) {

        return new OrmLitePreparedItemQueryLoader<>(context, quizQuestionConnector.getDao(), quizQuestionConnector.getQuizQuestionQuery(lastAnsweredQuestionId));
    }

    public OrmLitePreparedItemQueryLoader<QuizAnswer, Long> getAnswerLoader(long answerId) {
        return new OrmLitePreparedItemQueryLoader<>(context, quizAnswerConnector.getDao(), quizAnswerConnector.getAnswerByIdQuery(answerId));
    }
}
