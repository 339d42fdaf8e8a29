/*
 * Starts the server once for the class, then walks two screens in one test: the launcher activity,
 * then the activity it starts. Between screens, the service intents each screen queued are run as
 * jobs and the main looper is advanced so their results reach the views. The shown counter is
 * shared by every show call and numbers the saved screens.
 */
package nl.melvizo.kvw.app;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import nl.melvizo.kvw.app.android.job.ServerRule;
import nl.melvizo.kvw.app.network.AppApi;
import stub.server.KvwServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start (README, "Start"): the stand-in server with the data file {@code -Dkvw.data}
 * (default: the sample data) on {@code -Dkvw.port} (default: a free port), then the app booted
 * under Robolectric as Android boots it: the manifest's application, then its launcher activity.
 * Robolectric plays Android's part: it runs the services the screens start (the sync jobs) and
 * opens the activities they start. Each screen shown is saved as target/screens/N-Name.png and its
 * texts are printed. Not a test: surefire runs it only when asked for by name.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    private static KvwServer server;
    private final ServerRule jobs = new ServerRule();
    private int shown;

    @BeforeClass
    public static void startServer() throws Exception {
        // A port of 0 leaves the choice to the server; getUrl then carries the port it took.
        server = KvwServer.start(Paths.get(System.getProperty("kvw.data", "stubs/server/sample-data.json")),
                Integer.getInteger("kvw.port", 0));
        // Set once for the class, ahead of the test, so the app finds the server's address under
        // this property.
        System.setProperty(AppApi.SERVER_PROPERTY, server.getUrl());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void start() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        // The registration jobs read ANDROID_ID, which Robolectric leaves unset.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "start-device");
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // setup() creates, starts, resumes and shows the activity, so its decor view is laid out
        // and has a size for show().
        Activity splash = Robolectric.buildActivity(activityClass(launch), launch).setup().get();
        show(splash);
        // Runs the sync jobs the splash queued and blocks until the job queue drains.
        runStartedJobs(app);
        // Advances the main looper's clock by 2 s, so messages posted with a delay of up to 2 s
        // run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        // Robolectric records the activity the splash started instead of opening it, so it is
        // built here by hand.
        Intent next = shadowOf(splash).getNextStartedActivity();
        Activity home = Robolectric.buildActivity(activityClass(next), next).setup().get();
        runStartedJobs(app);
        // Real sleeps let the job and network threads finish, while idling the looper delivers
        // what they post; about 2 s in all.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        show(home);
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) throws ClassNotFoundException {
        // Only explicit intents work: the activity class comes from the intent's component.
        return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
    }

    private void runStartedJobs(android.app.Application app) throws Exception {
        List<Intent> started = new ArrayList<>();
        // Each call removes one intent from Robolectric's list of started services, so each intent
        // is run once.
        for (Intent service; (service = shadowOf(app).getNextStartedService()) != null; ) {
            started.add(service);
        }
        jobs.run(started.toArray(new Intent[started.size()]));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void show(Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        // The view must be laid out: a width or height of 0 makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The pre-increment numbers the files from 1, so the two screens are saved as 1-… and 2-….
        File file = new File("target/screens", ++shown + "-" + activity.getClass().getSimpleName() + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== Screen " + shown + ": " + activity.getClass().getSimpleName() + " (" + file + ")");
        printTexts(root);
    }

    private static void printTexts(View view) {
        // A hidden view ends the walk for its whole subtree, so text inside a gone or invisible
        // parent is never printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("   " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
