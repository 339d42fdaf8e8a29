/*
 * Gives access to quiz answers through a generic BaseDao injected into dao and builds a prepared
 * query for a single answer. Each call starts from a fresh query builder; an SQLException is
 * passed to exceptionWasThrown and null is returned instead of a query.
 */
package nl.melvizo.kvw.app.database.connector.quiz;

import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;

import nl.selvador.android.libraries.database.BaseDao;
import nl.melvizo.kvw.app.database.AppDatabase;
import nl.melvizo.kvw.app.database.connector.BaseConnector;
import nl.melvizo.kvw.app.database.model.quiz.QuizAnswer;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.OrmLiteDao;

@EBean(scope = EBean.Scope.Singleton)
public class QuizAnswerConnector extends BaseConnector<QuizAnswer, Long>
{
    @OrmLiteDao(helper = AppDatabase.class)
    BaseDao<QuizAnswer, Long> dao;

    public BaseDao<QuizAnswer, Long> getDao()
    {
        return dao;
    }

    public PreparedQuery<QuizAnswer> getAnswerByIdQuery(long answerId)
    {
        QueryBuilder<QuizAnswer, Long> answerQb = dao.queryBuilder();
        try
        {
            // idEq compares against the entity's primary-key column, so answerId must be the local
            // row id.
            answerQb.where().idEq(answerId);
            return answerQb.prepare();
        } catch (SQLException e)
        {
            exceptionWasThrown(e);
        }
        return null;
    }
}
