/*
 * One blocking GET for quiz questions; a null since omits that query parameter.
 */
package nl.melvizo.kvw.app.network.service;

import nl.melvizo.kvw.app.network.model.quiz.QuizQuestions;

import retrofit.http.GET;
import retrofit.http.Query;

public interface QuizService {

    @GET("/questions/")
    QuizQuestions questions(
            @Query("since") String since);

}
