/*
 * Retrofit endpoints for the photo wall: listing, upload, comments and likes, all synchronous, so
 * each call blocks its thread until the reply is parsed.
 */
package nl.melvizo.kvw.app.network.service;

import com.squareup.okhttp.Response;

import java.util.List;

import nl.melvizo.kvw.app.database.model.photo.FeaturedPhoto;
import nl.melvizo.kvw.app.database.model.photo.WallPhoto;
import nl.melvizo.kvw.app.network.http.DELETE_FORM_URL_ENCODED;
import nl.melvizo.kvw.app.network.model.photo.WallPhotoComment;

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
import retrofit.mime.TypedString;

public interface PhotoService {

    /**
     * Any null argument drops that query parameter from the URL.
     */
    @GET("/wallphoto/")
    List<WallPhoto> getPhotos(@Query("limit") Integer limit, @Query("offset") Integer offset, @Query("featured") Integer featured);

    /**
     * The featured flag is fixed in the path, so callers pass only the paging values.
     */
    @GET("/wallphoto/?featured=1")
    List<FeaturedPhoto> getFeaturedPhotos(@Query("limit") Integer limit, @Query("offset") Integer offset);

    /**
     * Multipart upload: the file goes in the image part, and the description, device token and
     * user id travel as string parts.
     */
    @Multipart
    @POST("/upload_image/")
    WallPhoto uploadPhoto(@Part("image") TypedFile imageData, @Part("description") TypedString description, @Part("device_token") TypedString deviceToken, @Part("user_id") TypedString userId);

    @GET("/wallphoto/{id}/comments/")
    List<WallPhotoComment> getComments(@Path("id") long id);

    /**
     * Form-encoded; the wall photo id is in the path, while user, device token and comment are
     * sent as form fields.
     */
    @FormUrlEncoded
    @POST("/wallphoto/{id}/comments/")
    WallPhotoComment postComment(@Path("id") long wallPhotoId, @Field("user_id") long userId, @Field("device_token") String deviceToken, @Field("comment") String comment);

    @FormUrlEncoded
    @PUT("/wallphoto/like/")
    Response likePhoto(@Field("photo") Long wallPhotoId);

    @FormUrlEncoded
    @DELETE_FORM_URL_ENCODED("/wallphoto/like/")
    Response unlikePhoto(@Field("photo") Long wallPhotoId);

}
