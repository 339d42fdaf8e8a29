/*
 * A singleton bean that gives access to the image connector and builds a single-item loader for a
 * random background image. Its fields are filled by the ImageManager_ subclass.
 */
package nl.melvizo.kvw.app.android.manager;

import android.content.Context;

import nl.melvizo.kvw.app.database.connector.ImageConnector;
import nl.melvizo.kvw.app.database.loader.base.OrmLitePreparedItemQueryLoader;
import nl.melvizo.kvw.app.database.model.Image;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

@EBean(scope = EBean.Scope.Singleton)
public class ImageManager {

    public static final String TAG = ImageManager.class.getSimpleName();

    @RootContext
    Context context;

    @Bean
    ImageConnector imageConnector;

    public ImageConnector getImageConnector() {
        return imageConnector;
    }

    /**
     * Returns a new loader over the connector's random-background query, bound to the root
     * context.
     */
    public OrmLitePreparedItemQueryLoader<Image, Long> getRandomBackgroundLoader() {
        return new OrmLitePreparedItemQueryLoader<>(context,
                imageConnector.getDao(), imageConnector.getRandomBackgroundQuery());
    }
}
