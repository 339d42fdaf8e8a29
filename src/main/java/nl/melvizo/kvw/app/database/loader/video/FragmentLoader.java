/*
 * Loader callbacks that fetch a single video fragment by its id through VideoManager. The id must
 * be stored with setFragmentId before onCreateLoader runs.
 */
package nl.melvizo.kvw.app.database.loader.video;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.content.Loader;

import nl.melvizo.kvw.app.android.manager.VideoManager;
import nl.melvizo.kvw.app.database.loader.base.BaseLoader;
import nl.melvizo.kvw.app.database.model.video.VideoFragment;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

@EBean
public class FragmentLoader extends BaseLoader<VideoFragment> {

    @RootContext
    Activity context;

    @Bean
    VideoManager videoManager;

    long fragmentId;

    public void setFragmentId(final long fragmentId) {
        this.fragmentId = fragmentId;
    }

    @Override
    public Loader<VideoFragment> onCreateLoader(final int id, final Bundle args) {
        // fragmentId is passed by value when the loader is created; if it was never set, it is 0.
        // The id and args parameters are ignored.
        return videoManager.getVideoFragmentById(fragmentId);
    }

}
