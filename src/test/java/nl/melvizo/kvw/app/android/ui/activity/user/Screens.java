package nl.melvizo.kvw.app.android.ui.activity.user;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.concurrent.Callable;

import nl.melvizo.kvw.R;
import nl.melvizo.kvw.app.android.job.ServerRule;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test support for the user screens.
 */
public class Screens {

    /**
     * Lets a pause in typing pass, in real and in looper time.
     */
    public static void pause() throws InterruptedException {
        Thread.sleep(600);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * Runs main-thread work until the condition holds, for at most 20 s (the server and the
     * background threads answer in their own time).
     */
    public static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /**
     * The row of the list that shows the nickname, or null.
     */
    public static View row(RecyclerView list, String nickname) {
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (nickname.equals(((TextView) row.findViewById(R.id.user_nickname)).getText().toString())) {
                return row;
            }
        }
        return null;
    }

    /**
     * Answers the photo chooser the screen started with a picture from the gallery.
     */
    public static void pickFromGallery(Activity activity, String image) throws Exception {
        ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
        File picture = new File(activity.getCacheDir(), "gallery.png");
        Files.copy(Paths.get(image), picture.toPath());
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
    }

    public static JsonObject user(ServerRule rule, long id) {
        for (JsonElement user : rule.server.store().getAsJsonArray("users")) {
            if (user.getAsJsonObject().get("id").getAsLong() == id) {
                return user.getAsJsonObject();
            }
        }
        throw new AssertionError("no user " + id);
    }

    /**
     * The ids of the users the user is friends with on the server.
     */
    public static String friendsOnServer(ServerRule rule, long id) {
        StringBuilder friends = new StringBuilder();
        for (JsonElement pair : rule.server.store().getAsJsonArray("friendships")) {
            long a = pair.getAsJsonArray().get(0).getAsLong();
            long b = pair.getAsJsonArray().get(1).getAsLong();
            if (a == id || b == id) {
                friends.append(a == id ? b : a).append(' ');
            }
        }
        return friends.toString().trim();
    }
}
