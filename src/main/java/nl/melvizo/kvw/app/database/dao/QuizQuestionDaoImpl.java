/*
 * Persists quiz questions together with their answers and optional image. initialize must run
 * first to build the answer and image Daos on the inherited connection source. create inserts the
 * question, then its answers, then its image, and then writes the question again. delete removes
 * the answers, the image and then the question. Each runs inside one ORMLite transaction, so any
 * thrown exception, including the answer-count checks, undoes every row written in that call.
 */
package nl.melvizo.kvw.app.database.dao;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTableConfig;

import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.Callable;

import nl.selvador.android.libraries.database.BaseDao;
import nl.melvizo.kvw.app.database.model.Image;
import nl.melvizo.kvw.app.database.model.quiz.QuizAnswer;
import nl.melvizo.kvw.app.database.model.quiz.QuizQuestion;

public class QuizQuestionDaoImpl extends BaseDao<QuizQuestion, Long> {

    private Dao<QuizAnswer, Integer> quizAnswerDao;
    private Dao<Image, Integer> imageDao;

    public QuizQuestionDaoImpl(Class<QuizQuestion> dataClass) throws SQLException {
        super(dataClass);
    }

    public QuizQuestionDaoImpl(ConnectionSource connectionSource, Class<QuizQuestion> dataClass) throws SQLException {
        super(connectionSource, dataClass);
    }

    public QuizQuestionDaoImpl(ConnectionSource connectionSource, DatabaseTableConfig<QuizQuestion> tableConfig) throws SQLException {
        super(connectionSource, tableConfig);
    }

    @Override
    public void initialize() throws SQLException {
        super.initialize();
        quizAnswerDao = DaoManager.createDao(connectionSource, QuizAnswer.class);
        imageDao = DaoManager.createDao(connectionSource, Image.class);

        // Both helper Daos cache objects by id, so later lookups of a stored answer or image
        // return the same instance.
        quizAnswerDao.setObjectCache(true);
        imageDao.setObjectCache(true);
    }

    @Override
    public int delete(final QuizQuestion quizQuestion) throws SQLException {
        Callable<Integer> transaction = new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                int deletedRows = 0;
                // Answers come from the question's foreign collection and the image from its
                // getter; the counts from all three deletes are summed.
                deletedRows += quizAnswerDao.delete(quizQuestion.getForeignAnswers());
                deletedRows += imageDao.delete(quizQuestion.getImage());
                return deletedRows + QuizQuestionDaoImpl.super.delete(quizQuestion);
            }
        };

        return TransactionManager.callInTransaction(connectionSource, transaction);
    }

    @Override
    public int create(final QuizQuestion quizQuestion) throws SQLException {
        Callable<Integer> transaction = new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                int createdRows = QuizQuestionDaoImpl.super.create(quizQuestion);

                // Example: a question with two answers and an image returns 1 + 2 + 1 = 4.
                createdRows += insertAnswers(quizQuestion);

                createdRows += insertImage(quizQuestion);

                // Writes the question row again after its answers and image exist with generated
                // ids.
                update(quizQuestion);

                return createdRows;
            }
        };

        return TransactionManager.callInTransaction(connectionSource, transaction);
    }

    private int insertAnswers(QuizQuestion quizQuestion) throws SQLException {
        List<QuizAnswer> answers = quizQuestion.getListAnswers();

        int createdRows = 0;

        // Exactly two answers are required. A null list, or a list of three, throws here, and
        // because this runs inside create's transaction the question row inserted just before is
        // rolled back.
        if (answers == null) {
            throw new SQLException("No answers specified");
        } else if (answers.size() != 2) {
            throw new SQLException("Invalid number of answers");
        }

        for (QuizAnswer quizAnswer : answers) {
            // Each answer gets its question set before insert so that the answer row refers to the
            // newly created question.
            quizAnswer.setQuizQuestion(quizQuestion);
            createdRows += quizAnswerDao.create(quizAnswer);
        }

        return createdRows;
    }

    private int insertImage(QuizQuestion quizQuestion) throws SQLException {
        Image image = quizQuestion.getImage();

        int createdRows = 0;

        // A question without an image is accepted and adds 0 rows.
        if (image != null) {
            image.setQuizQuestion(quizQuestion);
            createdRows += imageDao.create(image);
        }
        return createdRows;
    }
}
