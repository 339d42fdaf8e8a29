/*
 * Singleton connector for the CategoryVideo table that supplies its injected BaseDao to
 * BaseConnector via getDao; it adds no queries of its own.
 */
package nl.melvizo.kvw.app.database.connector.video;

import nl.selvador.android.libraries.database.BaseDao;
import nl.melvizo.kvw.app.database.AppDatabase;
import nl.melvizo.kvw.app.database.connector.BaseConnector;
import nl.melvizo.kvw.app.database.model.video.CategoryVideo;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.OrmLiteDao;

@EBean(scope = EBean.Scope.Singleton)
public class CategoryVideoConnector extends BaseConnector<CategoryVideo, Long> {

    /**
     * Null if the DAO could not be created.
     */
    @OrmLiteDao(helper = AppDatabase.class)
    BaseDao<CategoryVideo, Long> dao;

    @Override
    public BaseDao<CategoryVideo, Long> getDao() {
        return dao;
    }

}
