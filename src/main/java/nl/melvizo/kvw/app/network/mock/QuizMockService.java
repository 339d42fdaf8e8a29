/*
 * Serves quiz questions from a JSON file bundled as a raw Android resource. The constructor parses
 * the whole file once with the app's shared Gson settings, and every call to questions then
 * returns that same object, ignoring since.
 */
package nl.melvizo.kvw.app.network.mock;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import nl.melvizo.kvw.R;
import nl.melvizo.kvw.app.network.GsonHelper;
import nl.melvizo.kvw.app.network.model.quiz.QuizQuestions;
import nl.melvizo.kvw.app.network.service.QuizService;

import retrofit.http.Path;

public class QuizMockService implements QuizService {

    private final QuizQuestions quizQuestions;

    public QuizMockService(Context context) {
        InputStream in = context.getResources().openRawResource(R.raw.mock_data);
        JsonReader gsonReader = new JsonReader(new InputStreamReader(in));

        Gson gson = GsonHelper.getGsonBuilder().create();

        try {
            quizQuestions = gson.fromJson(gsonReader, QuizQuestions.class);
        } finally {
            // The reader is closed even when parsing throws; a failure while closing is swallowed
            // so it cannot replace the parse result or exception.
            try {
                gsonReader.close();
            } catch (IOException ignored) {
            }
        }
    }

    @Override
    public QuizQuestions questions(@Path("since") String since) {
        return quizQuestions;
    }
}
