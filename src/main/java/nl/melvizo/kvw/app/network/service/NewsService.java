/*
 * Single blocking GET that returns the news list as NewsItem objects.
 */
package nl.melvizo.kvw.app.network.service;

import java.util.List;

import nl.melvizo.kvw.app.database.model.news.NewsItem;

import retrofit.http.GET;

public interface NewsService {

    @GET("/news/")
    List<NewsItem> news();

}
