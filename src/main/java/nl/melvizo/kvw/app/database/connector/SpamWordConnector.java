/*
 * Exposes the SpamWord DAO as an app-wide singleton with no queries of its own. Callers use getDao
 * directly, and the base class turns on the DAO's object cache.
 */
package nl.melvizo.kvw.app.database.connector;

import nl.selvador.android.libraries.database.BaseDao;
import nl.melvizo.kvw.app.database.AppDatabase;
import nl.melvizo.kvw.app.database.model.SpamWord;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.OrmLiteDao;

@EBean(scope = EBean.Scope.Singleton)
public class SpamWordConnector extends BaseConnector<SpamWord, Long> {

    @OrmLiteDao(helper = AppDatabase.class)
    BaseDao<SpamWord, Long> dao;

    @Override
    public BaseDao<SpamWord, Long> getDao() {
        return dao;
    }
}
