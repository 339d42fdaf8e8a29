/*
 * Reads and deletes quiz questions through the injected QuizQuestionDaoImpl: a lookup by external
 * id, removal of mock questions, and a prepared query that orders questions for display. Each
 * method passes an SQLException to exceptionWasThrown; the lookup and the query then return null
 * and the delete just returns.
 */
package nl.melvizo.kvw.app.database.connector.quiz;

import android.support.annotation.Nullable;

import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;

import nl.melvizo.kvw.app.database.AppDatabase;
import nl.melvizo.kvw.app.database.connector.BaseConnector;
import nl.melvizo.kvw.app.database.dao.QuizQuestionDaoImpl;
import nl.melvizo.kvw.app.database.model.quiz.QuizQuestion;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.OrmLiteDao;

@EBean(scope = EBean.Scope.Singleton)
public class QuizQuestionConnector extends BaseConnector<QuizQuestion, Long>
{
    @OrmLiteDao(helper = AppDatabase.class)
    QuizQuestionDaoImpl dao;

    public QuizQuestionDaoImpl getDao()
    {
        return dao;
    }

    @Nullable
    public QuizQuestion getByExternalId(long externalId)
    {
        QueryBuilder<QuizQuestion, Long> quizQb = dao.queryBuilder();

        // Stays null both when no row has this external id and when the query throws, so null does
        // not tell these apart.
        QuizQuestion question = null;

        try
        {
            quizQb.where().eq(QuizQuestion.FIELD_EXTERNAL_ID, externalId);
            // Only the first matching row is returned; other rows with the same external id are
            // ignored.
            question = quizQb.queryForFirst();
        } catch (SQLException e)
        {
            exceptionWasThrown(e);
        }

        return question;
    }

    public void deleteMockQuestions()
    {
        DeleteBuilder<QuizQuestion, Long> quizDb = dao.deleteBuilder();

        try
        {
            // Only rows whose mock flag is true are removed.
            quizDb.where().eq(QuizQuestion.FIELD_IS_MOCK, true);
            quizDb.delete();
        } catch (SQLException e)
        {
            exceptionWasThrown(e);
        }
    }

    public PreparedQuery<QuizQuestion> getQuizQuestionQuery(long lastAnsweredQuestionId)
    {
        QueryBuilder<QuizQuestion, Long> quizQb = dao.queryBuilder();
        Where<QuizQuestion, Long> where = quizQb.where();
        try
        {
            where.eq(QuizQuestion.FIELD_IS_DELETED, false);
            where.not().idEq(lastAnsweredQuestionId).eq(QuizQuestion.FIELD_IS_DELETED, false);
            where.and(2);
            where.and(2);

            // Ascending order on the answered flag puts unanswered questions (false) before
            // answered ones.
            quizQb.orderBy(QuizQuestion.FIELD_IS_ANSWERED, true);
            // SQLite's RANDOM() shuffles rows within each answered group on every run, e.g. three
            // unanswered questions come back in a new order each time, still ahead of any answered
            // one.
            quizQb.orderByRaw("RANDOM()");
            return quizQb.prepare();
        } catch (SQLException e)
        {
            exceptionWasThrown(e);
        }
        return null;
    }
}
