/*
 * Retrofit endpoints for device registration, push tokens, profile images and user accounts; some
 * methods block and return the result, others return void and report through a Callback.
 */
package nl.melvizo.kvw.app.network.service;

import java.util.List;

import nl.melvizo.kvw.app.network.model.user.DeviceResponse;
import nl.melvizo.kvw.app.network.model.user.NicknameResponse;
import nl.melvizo.kvw.app.network.model.user.User;
import nl.melvizo.kvw.app.network.model.user.UserResponse;

import retrofit.Callback;
import retrofit.client.Response;
import retrofit.http.Body;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.Multipart;
import retrofit.http.POST;
import retrofit.http.PUT;
import retrofit.http.Part;
import retrofit.http.Path;
import retrofit.http.Query;
import retrofit.mime.TypedFile;

public interface UserService {

    /**
     * Form-posts the device token and blocks until the DeviceResponse is parsed.
     */
    @FormUrlEncoded
    @POST("/device/")
    DeviceResponse register(@Field("device_token") String token);

    @FormUrlEncoded
    @POST("/pushes/")
    Response registerPushToken(@Field("push_identifier") String identifier);

    /**
     * Uploads a single image part; the raw Response is returned without conversion.
     */
    @Multipart
    @POST("/upload_image/user")
    Response uploadUserImage(@Part("image") TypedFile imageData);

    @GET("/user/check_nickname/")
    void isValidNickname(@Query("nickname") String nickname, @Query("device_token") String token, Callback<NicknameResponse> callback);

    @POST("/user/")
    void createUser(@Body User user, Callback<UserResponse> callback);

    /**
     * Same PUT as updateUser, but blocking: it returns the parsed UserResponse instead of using a
     * callback.
     */
    @PUT("/user/{user_id}/")
    UserResponse setUser(@Path("user_id") long id, @Body User user);

    @PUT("/user/{user_id}/")
    void updateUser(@Path("user_id") long id, @Body User user, Callback<UserResponse> callback);

    @GET("/users/search/")
    void search(@Query("email_nickname") String emailOrNickname, Callback<List<User>> callback);

}
