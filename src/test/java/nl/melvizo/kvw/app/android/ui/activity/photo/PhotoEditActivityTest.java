/*
 * Drives the photo flow through Robolectric against ServerRule's test server: the wall's camera
 * button, the gallery result, the edit screen, the upload and the refreshed wall. The store holds
 * four photos before any upload, so awaitUpload waits for a fifth and returns it, and each test
 * expects exactly one upload. writePhoto makes a three-coloured image, so the cropped upload can
 * be checked by its colour. open waits until the edit screen can send, and send or tap press the
 * send button and then run the main looper's posted work.
 */
package nl.melvizo.kvw.app.android.ui.activity.photo;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;
import java.time.Duration;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import nl.melvizo.kvw.R;
import nl.melvizo.kvw.app.android.job.ServerRule;
import nl.melvizo.kvw.app.android.ui.activity.PhotosActivity_;
import nl.melvizo.kvw.app.android.ui.activity.user.ProfileActivity_;
import nl.melvizo.kvw.app.android.ui.adapter.photos.PhotosAdapter;

import static nl.melvizo.kvw.app.android.ui.fragment.photo.PhotoWallFragmentTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PhotoEditActivityTest {

    @Rule
    public ServerRule rule = new ServerRule();

    private static final String DESCRIPTION = "Our class at the studio, all of us in the front row, with the quiz master in the middle!";

    @Test
    public void photoFromTheGalleryIsCroppedToItsPreviewUploadedAndShownOnTheWall() throws Exception {
        rule.pref.edit().userId().put(1L).username().put("Sam").apply();
        shadowOf(rule.app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivityController<PhotosActivity_> wall = Robolectric.buildActivity(PhotosActivity_.class).setup();
        wall.get().findViewById(R.id.container_camera).performClick();
        // The camera button starts a chooser; answering it with a file URI acts as a photo picked
        // from the gallery.
        Intent chooser = shadowOf(wall.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        shadowOf(wall.get()).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(writePhoto())));
        // wall is reassigned further down, so the anonymous Callable needs this final copy.
        final ActivityController<PhotosActivity_> wallController = wall;
        // The edit screen is not started at once on receiving the result, so poll until a started
        // activity appears.
        until(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(wallController.get()).peekNextStartedActivity() != null;
            }
        });
        Intent edit = shadowOf(wall.get()).getNextStartedActivity();
        assertEquals(PhotoEditActivity_.class.getName(), edit.getComponent().getClassName());
        // The first wall is torn down here; a new one is built after the upload to check the list.
        wall.pause().stop().destroy();

        final PhotoEditActivity_ activity = open(edit);
        ((TextView) activity.findViewById(R.id.input_description)).setText(DESCRIPTION + DESCRIPTION);
        assertEquals("0 characters left", ((TextView) activity.findViewById(R.id.input_counter)).getText().toString());
        send(activity);
        JsonObject photo = awaitUpload();
        assertEquals(DESCRIPTION.substring(0, 80), photo.get("description").getAsString());
        assertEquals("Sam", photo.get("nickname").getAsString());
        // Only the middle third (green) of the 120 x 30 photo fits its 4:3 preview: that part is sent.
        String image = photo.getAsJsonObject("image").get("image").getAsString();
        // The server serves the upload through a 4:3 fill-crop path, and its first pixel shows
        // which third was kept.
        BufferedImage sent = ImageIO.read(new URL(rule.server.getUrl() + "/v1.0/images/4/3/fill/crop/" + image));
        int pixel = sent.getRGB(0, 0);
        // Bits 8 to 15 hold green and bits 16 to 23 hold red, so the green third (0x00ff00) gives
        // green 255 and red 0, while a red or blue pixel fails. A crop 30 high at 4:3 is 40 wide,
        // and centred it spans x 40 to 79, exactly the green band.
        assertTrue(Integer.toHexString(pixel), (pixel >> 8 & 0xff) > 200 && (pixel >> 16 & 0xff) < 60);
        // The send button disappears once the upload is done, and after that the screen closes
        // within four seconds of looper time.
        until(new Callable<Boolean>() {
            public Boolean call() {
                return activity.findViewById(R.id.button_send).getVisibility() == View.GONE;
            }
        });
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertTrue(activity.isFinishing());

        // A new wall starts services for its jobs, and running each one against the server loads
        // the stored photos, including the new one.
        wall = Robolectric.buildActivity(PhotosActivity_.class).setup();
        final RecyclerView list = (RecyclerView) wall.get().findViewById(R.id.photos_list);
        Intent job;
        while ((job = shadowOf(wall.get()).getNextStartedService()) != null) {
            rule.run(job);
        }
        // The new photo shows as the adapter's item 1, with its cut description, and six items are
        // expected.
        until(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getItemCount() == 6
                        && DESCRIPTION.substring(0, 80).equals(((PhotosAdapter) list.getAdapter()).getItem(1).getDescription());
            }
        });
        wall.pause().stop().destroy();
    }

    @Test
    public void offlineTheErrorScreenRetriesAndWithoutNicknameTheNicknameScreenComesFirst() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) rule.app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // With no active connection, sending opens the error screen for a result instead of
        // uploading.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        PhotoEditActivity_ activity = open(PhotoEditActivity_.intent(rule.app).photoFile(writePhoto()).get());
        send(activity);
        Intent error = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(PhotoErrorActivity_.class.getName(), error.getComponent().getClassName());

        PhotoErrorActivity_ errorScreen = Robolectric.buildActivity(PhotoErrorActivity_.class, error).setup().get();
        // Retry finishes the error screen, and the network is restored before its result code is
        // fed back to the edit screen.
        errorScreen.findViewById(R.id.button_retry).performClick();
        assertTrue(errorScreen.isFinishing());
        shadowOf(connectivity).setActiveNetworkInfo(online);
        shadowOf(activity).receiveResult(error, shadowOf(errorScreen).getResultCode(), null);

        // No user is stored yet, so the edit screen next asks for a profile. The store still holds
        // four photos, so nothing was sent before that.
        Intent profile = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(ProfileActivity_.class.getName(), profile.getComponent().getClassName());
        assertEquals(4, rule.server.store().getAsJsonArray("photos").size());
        // The profile screen's outcome is played by writing a user to the preferences and
        // returning RESULT_OK, and the upload then carries that nickname.
        rule.pref.edit().userId().put(2L).username().put("Noor").apply();
        shadowOf(activity).receiveResult(profile, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals("Noor", awaitUpload().get("nickname").getAsString());
    }

    @Test
    public void sendTappedTwiceUploadsOnce() throws Exception {
        rule.pref.edit().userId().put(1L).username().put("Sam").apply();
        final PhotoEditActivity_ activity = open(PhotoEditActivity_.intent(rule.app).photoFile(writePhoto()).get());
        // Two real touch sequences, each followed by idling, mimic a double tap, and only one
        // upload may result.
        tap(activity.findViewById(R.id.button_send));
        tap(activity.findViewById(R.id.button_send));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        awaitUpload();
        until(new Callable<Boolean>() {
            public Boolean call() {
                return activity.findViewById(R.id.button_send).getVisibility() == View.GONE;
            }
        });
        // Gives a second upload time to arrive before checking that the store still holds five
        // photos.
        Thread.sleep(1000);
        assertEquals(5, rule.server.store().getAsJsonArray("photos").size());
    }

    /**
     * Sends a down and an up event at the same time and point (1, 1), so the view's own touch
     * handling makes the click. It then runs what that click posted to the main looper.
     */
    private static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Builds the edit screen from the intent and waits until the send button is enabled. It then
     * lets 100 ms of looper time pass before returning the screen.
     */
    private PhotoEditActivity_ open(Intent intent) throws Exception {
        final PhotoEditActivity_ activity = Robolectric.buildActivity(PhotoEditActivity_.class, intent).setup().get();
        until(new Callable<Boolean>() {
            public Boolean call() {
                return activity.findViewById(R.id.button_send).isEnabled();
            }
        });
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return activity;
    }

    /**
     * Presses send and runs 500 ms of main-looper time, so the work posted after the click
     * happens.
     */
    private static void send(PhotoEditActivity_ activity) {
        activity.findViewById(R.id.button_send).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /**
     * Waits until the store holds five photos and returns the fifth. With another starting count,
     * or after a second upload, the condition never holds.
     */
    private JsonObject awaitUpload() throws Exception {
        until(new Callable<Boolean>() {
            public Boolean call() {
                return rule.server.store().getAsJsonArray("photos").size() == 5;
            }
        });
        JsonArray photos = rule.server.store().getAsJsonArray("photos");
        return photos.get(4).getAsJsonObject();
    }

    /**
     * A 120 x 30 photo in thirds: red, green, blue.
     */
    private File writePhoto() throws Exception {
        // Each column's colour is colours[x / 40]: x 0 to 39 gives red, x 40 to 79 gives green
        // (for example 45 / 40 = 1), and x 80 to 119 gives blue.
        BufferedImage photo = new BufferedImage(120, 30, BufferedImage.TYPE_INT_RGB);
        int[] colours = {0xff0000, 0x00ff00, 0x0000ff};
        for (int x = 0; x < 120; x++) {
            for (int y = 0; y < 30; y++) {
                photo.setRGB(x, y, colours[x / 40]);
            }
        }
        // Saved as a PNG in the app's cache directory and returned, for use as a file URI or as
        // the edit screen's photo file.
        File file = new File(rule.app.getCacheDir(), "gallery.png");
        ImageIO.write(photo, "png", file);
        return file;
    }
}
