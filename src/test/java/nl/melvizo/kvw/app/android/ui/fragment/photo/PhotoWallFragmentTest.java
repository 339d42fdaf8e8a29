/*
 * Tests the photo wall against the test server. Extra photos are uploaded so the wall spans more
 * than one page, then the photos activity opens and the waits cover both the list and the featured
 * pager. Services the activity starts are only recorded by Robolectric and run when runJobs hands
 * them to the rule. Scrolling to the end loads the next page, and taps on a row or a featured page
 * open the detail activity with that photo. A second opening of the activity after a new upload
 * checks that the wall is fetched from scratch.
 */
package nl.melvizo.kvw.app.android.ui.fragment.photo;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.concurrent.Callable;

import nl.melvizo.kvw.R;
import nl.melvizo.kvw.app.android.job.ServerRule;
import nl.melvizo.kvw.app.android.ui.activity.PhotosActivity_;
import nl.melvizo.kvw.app.android.ui.activity.photo.PhotoDetailActivity_;
import nl.melvizo.kvw.app.database.model.photo.WallPhoto;
import nl.melvizo.kvw.app.network.AppApi;
import retrofit.mime.TypedFile;
import retrofit.mime.TypedString;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PhotoWallFragmentTest {

    @Rule
    public ServerRule rule = new ServerRule();

    @Test
    public void wallShowsTheServersPhotosLoadsMoreOnScrollingRefreshesAndOpensAPhoto() throws Exception {
        // 21 photos on the server, one more than a page: the 4 of the sample data are the oldest.
        for (int i = 0; i < 17; i++) {
            // Uploading through the app's own API client puts the photo on the server before the
            // screen opens.
            upload("Extra " + i);
        }
        ActivityController<PhotosActivity_> controller = Robolectric.buildActivity(PhotosActivity_.class).setup();
        PhotosActivity_ activity = controller.get();
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.photos_list);
        final ViewPager featured = (ViewPager) activity.findViewById(R.id.photos_featured);
        runJobs(activity);
        until(new Callable<Boolean>() {
            public Boolean call() {
                // 21 items here means 20 photos plus the row at position 0, since the newest photo
                // sits at position 1 further down; the featured pager holds 2 pages.
                return list.getAdapter().getItemCount() == 21 && featured.getAdapter().getCount() == 2;
            }
        });
        assertTrue(rule.server.requests().toString().contains("GET /v1.0/images/"));

        // Scrolling to the last row starts the next-page job, which runJobs must run.
        list.scrollToPosition(20);
        runJobs(activity);
        until(new Callable<Boolean>() {
            public Boolean call() {
                // 22 items means the single photo left over on the second page was appended.
                return list.getAdapter().getItemCount() == 22;
            }
        });
        // Scroll and idle so a view holder exists at position 21; otherwise
        // findViewHolderForAdapterPosition returns null.
        list.scrollToPosition(21);
        shadowOf(Looper.getMainLooper()).idle();
        View last = list.findViewHolderForAdapterPosition(21).itemView;
        assertEquals("Noor", text(last, R.id.user_nickname));
        last.performClick();
        assertEquals(501, openedPhoto(activity).getExternalId());

        // The photo from the first featured page is matched by its description in the opened
        // detail intent.
        View page = featured.getChildAt(0);
        String description = text(page, R.id.photo_description);
        page.performClick();
        assertEquals(description, openedPhoto(activity).getDescription());
        // Tearing down the first activity makes the second test pass start from a fresh screen.
        controller.pause().stop().destroy();

        // Opened again, the wall is fetched anew: the newest page only, a new photo first.
        upload("Newest");
        controller = Robolectric.buildActivity(PhotosActivity_.class).setup();
        activity = controller.get();
        final RecyclerView newList = (RecyclerView) activity.findViewById(R.id.photos_list);
        runJobs(activity);
        until(new Callable<Boolean>() {
            public Boolean call() {
                // The count stays at 21 because only the newest page is fetched, and the upload
                // made just before is now at position 1.
                return newList.getAdapter().getItemCount() == 21 && "Newest".equals(
                        ((WallPhoto) ((nl.melvizo.kvw.app.android.ui.adapter.photos.PhotosAdapter) newList.getAdapter()).getItem(1)).getDescription());
            }
        });
        controller.pause().stop().destroy();
    }

    private static void upload(String description) {
        // The image path is relative to the test's working directory.
        AppApi.instance.getPhotoService().uploadPhoto(new TypedFile("image/png", new File("stubs/server/images/photos/1.png")),
                new TypedString(description), new TypedString("device-1"), new TypedString("-1"));
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static WallPhoto openedPhoto(PhotosActivity_ activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(PhotoDetailActivity_.class.getName(), intent.getComponent().getClassName());
        return (WallPhoto) intent.getSerializableExtra("photo");
    }

    /**
     * Idling first lets posted work start its services. The loop then drains every recorded
     * service start, since getNextStartedService removes each one it returns.
     */
    private void runJobs(PhotosActivity_ activity) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent;
        while ((intent = shadowOf(activity).getNextStartedService()) != null) {
            rule.run(intent);
        }
    }

    /**
     * Polls every 20 ms for up to 10 s and idles the main looper before each check. The condition
     * is checked once more before the timeout assertion fails the test.
     */
    public static void until(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }
}
