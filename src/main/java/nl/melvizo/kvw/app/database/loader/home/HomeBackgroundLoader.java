/*
 * Hands the LoaderManager the loader from ImageManager.getRandomBackgroundLoader, so each finished
 * load delivers one Image to the listener.
 */
package nl.melvizo.kvw.app.database.loader.home;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.content.Loader;

import nl.melvizo.kvw.app.android.manager.ImageManager;
import nl.melvizo.kvw.app.database.loader.base.BaseLoader;
import nl.melvizo.kvw.app.database.model.Image;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

@EBean
public class HomeBackgroundLoader extends BaseLoader<Image> {

    @RootContext
    Activity context;

    @Bean
    ImageManager imageManager;

    @Override
    public Loader<Image> onCreateLoader(int id, Bundle args) {
        // The loader ImageManager returns is used unchanged, and this class keeps no reference to
        // it.
        return imageManager.getRandomBackgroundLoader();
    }
}
