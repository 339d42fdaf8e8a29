/*
 * Opens the app's SQLite database through ORMLite. The constructor passes the file name, the
 * schema version and the table config in R.raw.ormlite_config. onCreate builds every model table
 * on a fresh install, and onUpgrade brings an older file up to DATABASE_VERSION one step at a
 * time. The static block runs once when the class loads, so its connection proxy is installed
 * before any helper opens a connection. The TABLE_ constants hold table names, and the raw ALTER
 * statements in onUpgrade spell some of these names out again as literals.
 */
package nl.melvizo.kvw.app.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.AndroidConnectionSource;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.support.DatabaseConnection;
import com.j256.ormlite.support.DatabaseConnectionProxy;
import com.j256.ormlite.support.DatabaseConnectionProxyFactory;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.sql.Savepoint;

import nl.melvizo.kvw.R;
import nl.melvizo.kvw.app.database.model.Disclaimer;
import nl.melvizo.kvw.app.database.model.Image;
import nl.melvizo.kvw.app.database.model.Info;
import nl.melvizo.kvw.app.database.model.Setting;
import nl.melvizo.kvw.app.database.model.SpamWord;
import nl.melvizo.kvw.app.database.model.challenge.Challenge;
import nl.melvizo.kvw.app.database.model.challenge.ChallengeParticipant;
import nl.melvizo.kvw.app.database.model.challenge.ChallengeQuestion;
import nl.melvizo.kvw.app.database.model.news.NewsItem;
import nl.melvizo.kvw.app.database.model.photo.FeaturedPhoto;
import nl.melvizo.kvw.app.database.model.photo.WallPhoto;
import nl.melvizo.kvw.app.database.model.quiz.QuizAnswer;
import nl.melvizo.kvw.app.database.model.quiz.QuizQuestion;
import nl.melvizo.kvw.app.database.model.user.Friend;
import nl.melvizo.kvw.app.database.model.user.Like;
import nl.melvizo.kvw.app.database.model.video.Category;
import nl.melvizo.kvw.app.database.model.video.CategoryVideo;
import nl.melvizo.kvw.app.database.model.video.VideoFragment;

import timber.log.Timber;

public class AppDatabase extends OrmLiteSqliteOpenHelper {

    // region Log
    private static final String TAG = AppDatabase.class.getSimpleName();

    // endregion

    // region Constants
    private static final String DATABASE_NAME = "kvw.db";

    /**
     * Raising this makes the open helper call onUpgrade on existing installs with their stored
     * version. Each raise needs a matching oldVersion < N block there and the same tables in
     * onCreate, since a fresh install runs only onCreate.
     */
    public static final int DATABASE_VERSION = 3;
    // endregion

    // region Fields

    public static final String TABLE_PHOTO = "kvw_wall_photos";

    public static final String TABLE_QUIZ_QUESTION = "kvw_quiz_question";

    public static final String TABLE_QUIZ_ANSWER = "kvw_quiz_answer";

    public static final String TABLE_IMAGE = "kvw_image";

    public static final String TABLE_DISCLAIMER = "kvw_disclaimer";

    public static final String TABLE_SETTING = "kvw_setting";

    public static final String TABLE_SPAM_WORD = "kvw_spam_word";

    public static final String TABLE_VIDEO_FRAGMENT = "kvw_video_fragment";

    public static final String TABLE_CATEGORY = "kvw_category";

    public static final String TABLE_CATEGORY_VIDEO = "kvw_category_video";

    public static final String TABLE_NEWS = "kvw_news";

    public static final String TABLE_INFO = "kvw_about";

    public static final String TABLE_CHALLENGE = "kvw_challenge";

    public static final String TABLE_CHALLENGE_QUESTION = "kvw_challenge_question";

    public static final String TABLE_CHALLENGE_PARTICIPANT = "kvw_challenge_participant";

    public static final String TABLE_FRIEND = "kvw_friend";

    public static final String TABLE_PHOTO_FEATURED = "kvw_featured_photos";

    public static final String TABLE_LIKE = "kvw_like";

    // endregion

    static {
        // ORMLite 5.1 begins an Android transaction for a transaction nested in another (e.g.
        // WallPhotoDaoImpl.createAll calling create) but ends nothing when it releases it, so the
        // thread stays inside a transaction for good. Ending it on release lets nested
        // transactions commit and roll back with the outer one.
        AndroidConnectionSource.setDatabaseConnectionProxyFactory(new DatabaseConnectionProxyFactory() {
            @Override
            public DatabaseConnection createProxy(DatabaseConnection realConnection) {
                // The proxy passes every other call through to the real connection. Only the
                // release of a savepoint is redirected.
                return new DatabaseConnectionProxy(realConnection) {
                    @Override
                    public void releaseSavePoint(Savepoint savePoint) throws SQLException {
                        commit(savePoint);
                    }
                };
            }
        });
    }

    public AppDatabase(Context context) {
        // null keeps SQLite's default cursor factory. R.raw.ormlite_config is the file
        // DatabaseConfigUtility writes, which ORMLite reads for table setup instead of scanning
        // annotations at runtime.
        super(context, DATABASE_NAME, null, DATABASE_VERSION, R.raw.ormlite_config);
    }

    // region Overridden Methods
    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        // All tables are created inside one try. If one createTable throws, the tables after it in
        // this list are not created, the error is only logged, and onCreate still returns
        // normally.
        try {
            TableUtils.createTable(connectionSource, QuizQuestion.class);
            TableUtils.createTable(connectionSource, QuizAnswer.class);
            TableUtils.createTable(connectionSource, Image.class);
            TableUtils.createTable(connectionSource, WallPhoto.class);
            TableUtils.createTable(connectionSource, FeaturedPhoto.class);
            TableUtils.createTable(connectionSource, Disclaimer.class);
            TableUtils.createTable(connectionSource, Setting.class);
            TableUtils.createTable(connectionSource, SpamWord.class);
            TableUtils.createTable(connectionSource, VideoFragment.class);
            TableUtils.createTable(connectionSource, Category.class);
            TableUtils.createTable(connectionSource, CategoryVideo.class);
            TableUtils.createTable(connectionSource, NewsItem.class);
            TableUtils.createTable(connectionSource, Info.class);
            TableUtils.createTable(connectionSource, Challenge.class);
            TableUtils.createTable(connectionSource, ChallengeParticipant.class);
            TableUtils.createTable(connectionSource, ChallengeQuestion.class);
            TableUtils.createTable(connectionSource, Friend.class);
            TableUtils.createTable(connectionSource, Like.class);
        } catch (SQLException e) {
            Timber.e(e, TAG);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        // The upgrade blocks add up and run in ascending order: from version 1 both blocks run,
        // and from version 2 only the second. Each block catches its own errors, so a failure in
        // the first still lets the second run.
        if (oldVersion < 2) {
            try {
                TableUtils.createTable(connectionSource, Challenge.class);
                TableUtils.createTable(connectionSource, ChallengeParticipant.class);
                TableUtils.createTable(connectionSource, ChallengeQuestion.class);
                TableUtils.createTable(connectionSource, Friend.class);

                // The DAO only runs raw SQL here. The table name in the statement is written out
                // literally and has to stay equal to TABLE_NEWS.
                Dao<NewsItem, ?> newsDao = getDao(NewsItem.class);
                newsDao.executeRaw("ALTER TABLE `kvw_news` ADD COLUMN category TEXT;");

            } catch (SQLException e) {
                Timber.e(e, TAG);
            }
        }

        // Adds two tables and three columns to existing tables. SQLite fills each new column with
        // NULL in rows that already exist.
        if (oldVersion < 3) {
            try {
                TableUtils.createTable(connectionSource, Like.class);
                TableUtils.createTable(connectionSource, FeaturedPhoto.class);

                // These column names must match what ORMLite expects for WallPhoto and Image,
                // because fresh installs get the same columns from onCreate instead.
                Dao<WallPhoto, ?> wallPhotoDao = getDao(WallPhoto.class);
                wallPhotoDao.executeRaw("ALTER TABLE `kvw_wall_photos` ADD COLUMN like_id INTEGER;");
                wallPhotoDao.executeRaw("ALTER TABLE `kvw_wall_photos` ADD COLUMN likes INTEGER;");

                Dao<Image, ?> imageDao = getDao(Image.class);
                imageDao.executeRaw("ALTER TABLE `kvw_image` ADD COLUMN featuredPhoto_id INTEGER;");
            } catch (SQLException e) {
                Timber.e(e, TAG);
            }
        }
    }
    // endregion
}
