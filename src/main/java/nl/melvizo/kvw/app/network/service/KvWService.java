/*
 * Blocking GET calls for app-wide data such as settings, information, the disclaimer, spam words
 * and backgrounds; none of them takes a parameter.
 */
package nl.melvizo.kvw.app.network.service;

import java.util.List;

import nl.melvizo.kvw.app.database.model.Image;
import nl.melvizo.kvw.app.database.model.Info;
import nl.melvizo.kvw.app.database.model.Setting;
import nl.melvizo.kvw.app.network.model.kvw.Disclaimer;
import nl.melvizo.kvw.app.network.model.kvw.Ping;

import retrofit.http.GET;

public interface KvWService {

    // Pings webservice for liveliness
    @GET("/ping/")
    Ping ping();

    @GET("/settings/")
    Setting settings();

    @GET("/information/")
    Info info();

    @GET("/disclaimer/")
    Disclaimer disclaimer();

    /**
     * The words come back as a plain string list, with no model class.
     */
    @GET("/spamwords/")
    List<String> spamWords();

    @GET("/backgrounds/")
    List<Image> backgrounds();

}
