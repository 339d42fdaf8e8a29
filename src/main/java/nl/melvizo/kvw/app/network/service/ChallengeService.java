/*
 * Retrofit declaration of the challenge endpoints: methods that return a value run synchronously
 * and block the caller, while methods taking a Callback return void and deliver their result
 * asynchronously.
 */
package nl.melvizo.kvw.app.network.service;

import com.squareup.okhttp.Response;

import java.util.List;

import nl.melvizo.kvw.app.database.model.challenge.Challenge;
import nl.melvizo.kvw.app.network.model.challenge.ChallengeAnswer;
import nl.melvizo.kvw.app.network.model.challenge.ChallengeCreate;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.PUT;
import retrofit.http.Path;
import retrofit.http.Query;

public interface ChallengeService {

    /**
     * A null status leaves the query parameter out of the URL.
     */
    @GET("/challenges/")
    List<Challenge> get(@Query("status") String status);

    @POST("/questionanswers/")
    List<Integer> answers(@Body List<ChallengeAnswer> answers);

    /**
     * Sends approval as a form field in a PUT to the invite for the given challenge id.
     */
    @FormUrlEncoded
    @PUT("/invites/{challengeId}/")
    Response invite(@Path("challengeId") Long challengeId, @Field("approval") String approval);

    @POST("/challenges/")
    void create(@Body ChallengeCreate challenge, Callback<Challenge> cb);

    /**
     * The path id names the challenge to rematch; the resulting Challenge arrives through the
     * callback.
     */
    @POST("/challenges/{challenge_id}/rematch/")
    void rematch(@Path("challenge_id") Long challengeId, Callback<Challenge> cb);
}
