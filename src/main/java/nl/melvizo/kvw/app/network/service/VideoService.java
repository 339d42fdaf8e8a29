/*
 * Blocking GETs for video fragments and categories; fragments wraps its list with the server time,
 * and a null since omits that parameter.
 */
package nl.melvizo.kvw.app.network.service;

import java.util.List;

import nl.melvizo.kvw.app.database.model.video.Category;
import nl.melvizo.kvw.app.network.model.video.VideoFragments;

import retrofit.http.GET;
import retrofit.http.Query;

public interface VideoService {

    @GET("/fragments/")
    VideoFragments fragments(
            @Query("since") String since);

    @GET("/categories/")
    List<Category> categories();

}
