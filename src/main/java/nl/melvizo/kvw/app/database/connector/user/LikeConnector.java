/*
 * Singleton connector for Like rows whose only job is to hand its injected DAO to BaseConnector
 * through getDao, so the base class can work on it.
 */
package nl.melvizo.kvw.app.database.connector.user;

import nl.selvador.android.libraries.database.BaseDao;
import nl.melvizo.kvw.app.database.AppDatabase;
import nl.melvizo.kvw.app.database.connector.BaseConnector;
import nl.melvizo.kvw.app.database.model.user.Like;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.OrmLiteDao;

@EBean(scope = EBean.Scope.Singleton)
public class LikeConnector extends BaseConnector<Like, Long> {

    /**
     * Assigned from the AppDatabase helper when the instance is set up; stays null if that DAO
     * could not be created.
     */
    @OrmLiteDao(helper = AppDatabase.class)
    BaseDao<Like, Long> dao;

    @Override
    public BaseDao<Like, Long> getDao() {
        return dao;
    }

}
