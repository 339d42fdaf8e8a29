/*
 * Parsed quiz payload: a list of question entities plus the server's time, returned whole by the
 * questions call.
 */
package nl.melvizo.kvw.app.network.model.quiz;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import nl.melvizo.kvw.app.database.model.quiz.QuizQuestion;

public class QuizQuestions {

    List<QuizQuestion> questions;

    /**
     * Kept as raw text; nothing in this class parses or converts it.
     */
    @SerializedName("server_time")
    String serverTime;

    public void setQuestions(List<QuizQuestion> questions) {
        this.questions = questions;
    }

    public void setServerTime(String serverTime) {
        this.serverTime = serverTime;
    }

    public String getServerTime() {
        return serverTime;
    }

    public List<QuizQuestion> getQuestions() {
        return questions;
    }
}
