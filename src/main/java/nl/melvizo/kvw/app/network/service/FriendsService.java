/*
 * Retrofit endpoints for a user's friend list: a blocking fetch, and asynchronous add and delete
 * calls that report through callbacks.
 */
package nl.melvizo.kvw.app.network.service;

import java.util.List;

import nl.melvizo.kvw.app.database.model.user.Friend;
import nl.melvizo.kvw.app.network.model.user.FacebookIds;
import nl.melvizo.kvw.app.network.model.user.FriendIds;
import nl.melvizo.kvw.app.network.model.user.User;

import retrofit.Callback;
import retrofit.client.Response;
import retrofit.http.Body;
import retrofit.http.DELETE;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Path;

public interface FriendsService {

    @GET("/friends/{user_id}/")
    List<Friend> get(@Path("user_id") Long userId);

    /**
     * Both add overloads post to the same path; only the body type differs, numeric ids here and
     * string ids in FriendIds.
     */
    @POST("/friends/")
    void add(@Body FacebookIds friendIds, Callback<User> callback);

    @POST("/friends/")
    void add(@Body FriendIds friendIds, Callback<User> callback);

    /**
     * The callback receives Retrofit's raw Response, since no body type is converted.
     */
    @DELETE("/friends/{user_id}/")
    void delete(@Path("user_id") Long userId, Callback<Response> callback);
}
