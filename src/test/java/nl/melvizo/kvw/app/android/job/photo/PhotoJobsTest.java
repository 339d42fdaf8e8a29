/*
 * Tests the photo jobs: fetching the photo wall, fetching the featured photos, and posting a
 * comment. Each is checked through the stored rows or the server's JSON. For the comment test this
 * object registers on the default EventBus, and onEvent collects every PostPhotoWallCommentEvent
 * into a synchronized list that the assertions read after the job has run.
 */
package nl.melvizo.kvw.app.android.job.photo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import de.greenrobot.event.EventBus;
import nl.melvizo.kvw.app.android.event.photo.PostPhotoWallCommentEvent;
import nl.melvizo.kvw.app.android.job.ServerRule;
import nl.melvizo.kvw.app.database.model.photo.FeaturedPhoto;
import nl.melvizo.kvw.app.database.model.photo.WallPhoto;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class PhotoJobsTest {

    @Rule
    public ServerRule rule = new ServerRule();

    private final List<PostPhotoWallCommentEvent> events = Collections.synchronizedList(new ArrayList<PostPhotoWallCommentEvent>());

    @Test
    public void getPhotosJobStoresTheWallAndAFailedFetchKeepsIt() throws Exception {
        rule.run(GetPhotosJob.newInstance(rule.app, true, null));
        List<WallPhoto> photos = rule.dao(WallPhoto.class).queryForAll();
        assertEquals(4, photos.size());
        // The first stored wall photo is 504, so the stored order follows the server's list rather
        // than ascending ids.
        assertEquals(504, photos.get(0).getExternalId());
        assertEquals("photos/4.png", photos.get(0).getImage().getImage());

        // After the server stops, the second fetch fails. The four rows already stored must
        // survive that failure rather than being cleared.
        rule.server.stop();
        rule.run(GetPhotosJob.newInstance(rule.app, true, null));
        assertEquals(4, rule.dao(WallPhoto.class).countOf());
    }

    @Test
    public void getFeaturedPhotosJobStoresTheFeaturedPhotos() throws Exception {
        rule.run(GetFeaturedPhotosJob.newInstance(rule.app));
        List<FeaturedPhoto> photos = rule.dao(FeaturedPhoto.class).queryForAll();
        assertEquals(2, photos.size());
        assertEquals(502, photos.get(0).getExternalId());
        // The second featured photo carries a comment count of 2, taken from the server's data.
        assertEquals(2, photos.get(1).getCommentCount());
    }

    @Test
    public void photoCommentPostJobPostsAndAnnouncesTheComment() throws Exception {
        // Registers before the job runs so the event it posts is caught. Unregisters in finally so
        // a failure does not leave this test object on the shared default bus for later tests.
        EventBus.getDefault().register(this);
        try {
            rule.run(PhotoCommentPostJob.newInstance(rule.app, "Well done", 1L, "device-1", 502L));
        } finally {
            EventBus.getDefault().unregister(this);
        }
        assertEquals(1, events.size());
        assertEquals("Well done", events.get(0).getResult().getComment());
        assertEquals(502, events.get(0).getResult().getPhotoId());
        // The server's comment list grows by one to three, which shows the post reached it and was
        // not only announced locally.
        assertEquals(3, rule.server.store().getAsJsonArray("comments").size());
    }

    /**
     * EventBus finds this handler by its onEvent name and event parameter type, so it has to stay
     * public with this signature.
     */
    public void onEvent(PostPhotoWallCommentEvent event) {
        events.add(event);
    }
}
