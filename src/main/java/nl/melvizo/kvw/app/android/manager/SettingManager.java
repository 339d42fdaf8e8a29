/*
 * Shared holder of the settings connector. getLatestSettingLoader wraps the connector's
 * latest-setting query in a loader bound to the root context.
 */
package nl.melvizo.kvw.app.android.manager;

import android.content.Context;

import nl.melvizo.kvw.app.database.connector.SettingConnector;
import nl.melvizo.kvw.app.database.loader.base.OrmLitePreparedItemQueryLoader;
import nl.melvizo.kvw.app.database.model.Setting;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

@EBean(scope = EBean.Scope.Singleton)
public class SettingManager {
    private static final String TAG = SettingManager.class.getSimpleName();

    @RootContext
    Context context;

    @Bean
    SettingConnector settingConnector;

    public SettingConnector getSettingConnector() {
        return settingConnector;
    }

    /**
     * The connector's query decides which setting row is latest. The loader returns one Setting
     * item.
     */
    public OrmLitePreparedItemQueryLoader<Setting, Long> getLatestSettingLoader() {
        return new OrmLitePreparedItemQueryLoader<>(context, settingConnector.getDao(), settingConnector.getLatestSettingQuery());
    }
}
