/*
 * Passes the LoaderManager the loader from SettingManager.getLatestSettingLoader, so each finished
 * load delivers one Setting to the listener.
 */
package nl.melvizo.kvw.app.database.loader.home;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.content.Loader;

import nl.melvizo.kvw.app.android.manager.SettingManager;
import nl.melvizo.kvw.app.database.loader.base.BaseLoader;
import nl.melvizo.kvw.app.database.model.Setting;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

@EBean
public class SettingLoader extends BaseLoader<Setting> {

    @RootContext
    Activity context;

    @Bean
    SettingManager settingManager;

    @Override
    public Loader<Setting> onCreateLoader(int id, Bundle args) {
        // id and args are ignored, and which Setting is loaded is left wholly to SettingManager.
        return settingManager.getLatestSettingLoader();
    }
}
