/*
 * Immutable request body for one challenge answer; Gson writes the fields under the keys
 * challenge, question, answer and answer_time.
 */
package nl.melvizo.kvw.app.network.model.challenge;

import com.google.gson.annotations.SerializedName;

public class ChallengeAnswer {
    @SerializedName("challenge")
    private final Long challengeId;
    @SerializedName("question")
    private final Long questionId;
    @SerializedName("answer")
    private final Long   answerId;
    @SerializedName("answer_time")
    private final Long answerTime;

    /**
     * Values are stored as given, with no checks, so any of them may be null.
     */
    public ChallengeAnswer(Long challengeId, Long questionId, Long answerId, Long answerTime) {
        this.challengeId = challengeId;
        this.questionId = questionId;
        this.answerId = answerId;
        this.answerTime = answerTime;
    }
}
