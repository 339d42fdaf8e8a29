/*
 * A singleton bean that stores disclaimer text and offers a loader for the most recent stored
 * disclaimer, using the disclaimer connector's DAO and query.
 */
package nl.melvizo.kvw.app.android.manager;

import android.content.Context;

import java.sql.SQLException;

import nl.melvizo.kvw.app.database.connector.DisclaimerConnector;
import nl.melvizo.kvw.app.database.loader.base.OrmLitePreparedItemQueryLoader;
import nl.melvizo.kvw.app.database.model.Disclaimer;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

import timber.log.Timber;

@EBean(scope = EBean.Scope.Singleton)
public class DisclaimerManager {

    private static final String TAG = DisclaimerManager.class.getSimpleName();

    @RootContext
    Context context;

    @Bean
    DisclaimerConnector disclaimerConnector;

    public DisclaimerConnector getDisclaimerConnector() {
        return disclaimerConnector;
    }

    /**
     * Returns a new single-item loader over the connector's last-disclaimer query.
     */
    public OrmLitePreparedItemQueryLoader<Disclaimer, Long> getLastDisclaimerLoader() {
        return new OrmLitePreparedItemQueryLoader<>(context,
                disclaimerConnector.getDao(), disclaimerConnector.getLastDisclaimerQuery());
    }

    /**
     * Builds a new Disclaimer holding only the text and writes it with createOrUpdate. An
     * SQLException is logged and not thrown, so a caller cannot tell that the write failed.
     */
    public void setDisclaimer(String text) {
        try {
            Disclaimer disclaimer = new Disclaimer();
            disclaimer.setText(text);

            disclaimerConnector.getDao().createOrUpdate(disclaimer);
        } catch (SQLException e) {
            Timber.e(TAG, e);
        }
    }
}
