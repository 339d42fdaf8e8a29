/*
 * Single-instance subclass of QuizManager. On its first call, getInstance_ creates it with the
 * application context, and init_ fills the preference and connector fields. loadMockData is the
 * only method moved to a background thread; the other methods still run on the caller's thread.
 */
package nl.melvizo.kvw.app.android.manager;

import android.content.Context;

import nl.melvizo.kvw.app.database.connector.ImageConnector_;
import nl.melvizo.kvw.app.database.connector.quiz.QuizAnswerConnector_;
import nl.melvizo.kvw.app.database.connector.quiz.QuizQuestionConnector_;
import nl.melvizo.kvw.app.database.connector.video.VideoConnector_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class QuizManager_ extends QuizManager {
    private Context context_;
    private static QuizManager_ instance_;

    private QuizManager_(Context context) {
        context_ = context;
    }

    public static QuizManager_ getInstance_(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            // Keeps the application context, not the caller's, since this object lives for the
            // whole process.
            instance_ = new QuizManager_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    /**
     * Connectors come from their own shared instances, while pref is a new object over the same
     * preference file.
     */
    private void init_() {
        pref = new PreferenceManager_(context_);
        quizAnswerConnector = QuizAnswerConnector_.getInstance_(context_);
        videoConnector = VideoConnector_.getInstance_(context_);
        imageConnector = ImageConnector_.getInstance_(context_);
        quizQuestionConnector = QuizQuestionConnector_.getInstance_(context_);
        context = context_;
    }

    public void loadMockData() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    // Network and database work for the mock data run here, off the calling
                    // thread.
                    QuizManager_.super.loadMockData();
                } catch (Throwable e) {
                    // Throwables that the inherited method does not catch go to the default
                    // uncaught-exception handler.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }
}
