/*
 * Loader callbacks for the list of featured photos. When the loader is created, it hands back
 * whatever loader PhotoManager builds, so the query itself lives in the manager.
 */
package nl.melvizo.kvw.app.database.loader.photo;

import android.os.Bundle;
import android.support.v4.content.Loader;

import java.util.List;

import nl.melvizo.kvw.app.android.manager.PhotoManager;
import nl.melvizo.kvw.app.database.loader.base.BaseLoader;
import nl.melvizo.kvw.app.database.model.photo.FeaturedPhoto;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

@EBean
public class PhotoFeaturedLoader extends BaseLoader<List<FeaturedPhoto>> {

    @Bean
    PhotoManager photoManager;

    @Override
    public Loader<List<FeaturedPhoto>> onCreateLoader(final int id, final Bundle args) {
        // The loader id and the args bundle are both ignored.
        return photoManager.getFeaturedLoader();
    }
}
