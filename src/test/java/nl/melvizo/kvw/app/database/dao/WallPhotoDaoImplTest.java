/*
 * Tests that WallPhotoDaoImpl and FeaturedPhotoDaoImpl, when storing photos, set hasLike on each
 * photo whose server id matches the photo of a stored Like. It also checks that no transaction is
 * left open after both DAOs have stored photos. The like is stored first, as happens before photo
 * jobs clear and store the photos again.
 */
package nl.melvizo.kvw.app.database.dao;

import com.google.gson.Gson;
import com.j256.ormlite.dao.Dao;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import nl.melvizo.kvw.app.database.DatabaseRule;
import nl.melvizo.kvw.app.database.model.photo.FeaturedPhoto;
import nl.melvizo.kvw.app.database.model.photo.WallPhoto;
import nl.melvizo.kvw.app.database.model.user.Like;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class WallPhotoDaoImplTest {

    @Rule
    public DatabaseRule db = new DatabaseRule();

    private final Gson gson = new Gson();

    /**
     * Builds a photo of the given type with server id id and an image.
     */
    private <P extends WallPhoto> P photo(Class<P> type, long id) {
        return gson.fromJson("{id:" + id + ",image:{image:a.jpg}}", type);
    }

    @Test
    public void storedPhotosPickUpTheLikeOfTheirServerId() throws Exception {
        // A like as LikeManager stores it, before the photo jobs clear and store the photos again.
        Dao<Like, Long> likes = db.helper.getDao(Like.class);
        Like like = new Like();
        // The like refers to a photo with server id 7, and only that id links it to the photos
        // stored later.
        like.setWallPhoto(photo(WallPhoto.class, 7));
        likes.create(like);

        WallPhotoDaoImpl wall = db.helper.getDao(WallPhoto.class);
        // All four photos count: the one without an image and the second photo 7 are stored as
        // well.
        assertEquals(4, wall.createAll(Arrays.asList(photo(WallPhoto.class, 7), photo(WallPhoto.class, 8),
                gson.fromJson("{id:9}", WallPhoto.class), photo(WallPhoto.class, 7))));
        // Photo 7 picks up the like; photo 8 has none.
        assertTrue(wall.queryForEq(WallPhoto.EXTERNAL_ID_FIELD, 7L).get(0).hasLike());
        assertFalse(wall.queryForEq(WallPhoto.EXTERNAL_ID_FIELD, 8L).get(0).hasLike());

        FeaturedPhotoDaoImpl featured = db.helper.getDao(FeaturedPhoto.class);
        // A featured photo with server id 7 picks up the same like.
        featured.createAll(Arrays.asList(photo(FeaturedPhoto.class, 7)));
        assertTrue(featured.queryForAll().get(0).hasLike());
        assertFalse("nested transactions ended", db.helper.getWritableDatabase().inTransaction());
    }
}
