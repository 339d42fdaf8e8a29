/*
 * Drives the app from launch to its main screen and through that screen. start builds the splash
 * activity, runs the services it started through ServerRule, and moves the main looper on two
 * seconds. It then builds MainActivity_ from the intent the splash started and runs that screen's
 * services too. The tests check the home screen's synced content, its cards and drawer items, the
 * push registration calls, the size of the news page dots, the photo pick leading to the editor,
 * the about text, and a finish push opening the scoreboard. Most view checks hand ServerRule.await
 * a condition that idles the main looper first, because content shows up only after the jobs and
 * their results have been processed.
 */
package nl.melvizo.kvw.app.android.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import nl.melvizo.kvw.R;
import nl.melvizo.kvw.app.android.job.ServerRule;
import nl.melvizo.kvw.app.android.ui.activity.challenge.ChallengeResultActivity_;
import nl.melvizo.kvw.app.android.ui.activity.photo.PhotoEditActivity_;
import nl.melvizo.kvw.app.android.ui.activity.quiz.QuizQuestionActivity_;
import nl.melvizo.kvw.app.android.ui.activity.user.CreateProfileActivity_;
import nl.melvizo.kvw.app.android.ui.fragment.challenge.ChallengesFragment_;
import nl.melvizo.kvw.app.android.ui.fragment.home.HomeFragment_;
import nl.melvizo.kvw.app.android.ui.fragment.news.NewsFragment_;
import nl.melvizo.kvw.app.android.ui.fragment.photo.PhotoWallFragment_;
import nl.melvizo.kvw.app.android.ui.fragment.settings.AboutFragment_;
import nl.melvizo.kvw.app.android.ui.fragment.settings.SettingsFragment_;
import nl.melvizo.kvw.app.android.ui.fragment.video.CategoriesFragment_;
import nl.melvizo.kvw.app.android.ui.view.challenge.ChallengePopup;
import nl.melvizo.kvw.app.database.model.quiz.QuizQuestion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Rule
    public ServerRule server = new ServerRule();

    /**
     * Plays Android's part after the launcher: runs the services the screen started, then waits
     * the splash's two seconds.
     */
    private MainActivity_ start(Intent launch) throws Exception {
        // setup() takes the splash through create, start and resume, which is where it starts its
        // services and its timed move to the main screen.
        Activity splash = Robolectric.buildActivity(SplashActivity_.class, launch).setup().get();
        runStartedJobs();
        // Moving the main looper's clock two seconds lets the delayed start of the main screen
        // run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent home = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity_.class.getName(), home.getComponent().getClassName());
        // The splash has to finish itself, or pressing back on the main screen would return to it.
        assertTrue(splash.isFinishing());
        MainActivity_ main = Robolectric.buildActivity(MainActivity_.class, home).setup().get();
        // The main screen starts services of its own, and these must run before the tests look at
        // its content.
        runStartedJobs();
        return main;
    }

    private void runStartedJobs() throws Exception {
        List<Intent> jobs = new ArrayList<>();
        // Drains every service intent started since the last drain. The loop ends when
        // getNextStartedService returns null.
        for (Intent job; (job = shadowOf(server.app).getNextStartedService()) != null; ) {
            jobs.add(job);
        }
        // Runs all the drained jobs in a single call to the rule.
        server.run(jobs.toArray(new Intent[jobs.size()]));
        // Idling afterwards delivers whatever the jobs posted to the main thread.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Fragment content(MainActivity main) {
        // Idles first so pending fragment transactions are committed before the content fragment
        // is looked up by its tag.
        shadowOf(Looper.getMainLooper()).idle();
        return main.getSupportFragmentManager().findFragmentByTag("content");
    }

    /**
     * The badge of the drawer's challenges item, as the drawer shows it.
     */
    private static String challengesBadge(MainActivity_ main) {
        // Only rows the list view has created as children are searched. The method returns null
        // both when no row carries the challenges title and when its badge is hidden.
        ListView items = main.getDrawer().getListView();
        for (int i = 0; i < items.getChildCount(); i++) {
            TextView name = (TextView) items.getChildAt(i).findViewById(R.id.name);
            if (name != null && name.getText().toString().equals(main.getString(R.string.menu_challenges_title))) {
                TextView badge = (TextView) items.getChildAt(i).findViewById(R.id.badge);
                return badge.getVisibility() == View.VISIBLE ? badge.getText().toString() : null;
            }
        }
        return null;
    }

    @Test
    public void launcherOpensHomeWithSyncedDataAndRegistersForPushes() throws Exception {
        // Uses the same intent the launcher would send for this package.
        Intent launch = server.app.getPackageManager().getLaunchIntentForPackage(server.app.getPackageName());
        MainActivity_ main = start(launch);

        assertTrue(content(main) instanceof HomeFragment_);
        List<QuizQuestion> questions = server.dao(QuizQuestion.class).queryForAll();
        assertFalse(questions.isEmpty());
        // Home shows one of the stored questions, and which one is not fixed, so the title is
        // matched against all of them.
        ServerRule.await(() -> {
            shadowOf(Looper.getMainLooper()).idle();
            CharSequence title = ((TextView) main.findViewById(R.id.quiz_question_title)).getText();
            for (QuizQuestion question : questions) {
                if (question.getQuestion().contentEquals(title)) {
                    return true;
                }
            }
            return false;
        });
        // The first launch also sets loadedMockData.
        assertTrue(server.pref.loadedMockData().get());

        // The device and tag jobs each send a registration; the push service keeps the last.
        ServerRule.await(() -> Collections.frequency(server.server.requests(), "POST /push/notifications/registration") == 2);
        // Reads the registration the server kept and checks its alias and tag count.
        JsonObject push = server.server.store().getAsJsonArray("push_registrations").get(0).getAsJsonObject();
        assertEquals("test-device", push.get("alias").getAsString());
        assertEquals(6, push.getAsJsonArray("tags").size());
    }

    @Test
    public void homeCardsOpenTheirScreensAndInvitesShowAsPopups() throws Exception {
        // User 1 is signed in before launch so the home screen loads that user's challenges and
        // shows the open invite as a popup.
        server.pref.userId().put(1L);
        MainActivity_ main = start(null);
        ServerRule.await(() -> {
            shadowOf(Looper.getMainLooper()).idle();
            return ((ViewGroup) main.findViewById(R.id.container_popup)).getChildAt(0) instanceof ChallengePopup;
        });
        // One open invite, so the count on the home card reads 1.
        assertEquals("1", ((TextView) main.findViewById(R.id.challenges_invite_count)).getText().toString());

        // cards[i] must start screens[i], so the two arrays are kept in the same order.
        int[] cards = {R.id.quiz_solo, R.id.news_card_container, R.id.photo_list_card_container};
        Class<?>[] screens = {QuizQuestionActivity_.class, NewsActivity_.class, PhotosActivity_.class};
        for (int i = 0; i < cards.length; i++) {
            main.findViewById(cards[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
        // The challenges card replaces the content fragment in place instead of starting an
        // activity.
        main.findViewById(R.id.challenge_card_container).performClick();
        assertTrue(content(main) instanceof ChallengesFragment_);
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void homeNewsDotsAreFourDpInSizeAndSpacing() throws Exception {
        MainActivity_ main = start(null);
        ViewGroup dots = (ViewGroup) main.findViewById(R.id.page_control);
        // Dots are added once news has loaded. More than one child shows the pages are in place.
        ServerRule.await(() -> {
            shadowOf(Looper.getMainLooper()).idle();
            return dots.getChildCount() > 1;
        });
        ViewGroup.MarginLayoutParams dot = (ViewGroup.MarginLayoutParams) dots.getChildAt(0).getLayoutParams();
        // 4dp dots, 4dp apart: at xhdpi, 8px with 4px on each side.
        assertEquals(Arrays.asList(8, 8, 4, 4), Arrays.asList(dot.width, dot.height, dot.leftMargin, dot.rightMargin));
    }

    @Test
    public void cameraLeadsToTheUpload() throws Exception {
        // Granting the storage permission up front lets the photo card go straight to the chooser.
        shadowOf(server.app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity_ main = start(null);
        main.findViewById(R.id.photo_card_container).performClick();
        // Keeps the chooser intent so the result below can be delivered as its reply.
        Intent chooser = shadowOf(main).getNextStartedActivity();

        File photo = new File(server.app.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // Writes a real 8 by 8 PNG, so the uri handed back points at a decodable image file.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // RESULT_OK with the file uri is the reply a picker would give.
        shadowOf(main).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        ServerRule.await(() -> {
            shadowOf(Looper.getMainLooper()).idle();
            // Peeks rather than gets, so a poll that sees another screen does not consume the
            // intent.
            Intent next = shadowOf(main).peekNextStartedActivity();
            return next != null && PhotoEditActivity_.class.getName().equals(next.getComponent().getClassName());
        });
    }

    @Test
    public void aboutShowsTheServersInformation() throws Exception {
        MainActivity_ main = start(null);
        // Selecting About starts a job that fetches the text, so the jobs have to run before the
        // text can appear.
        main.getDrawer().setSelectionByIdentifier(R.id.menu_about, true);
        runStartedJobs();
        ServerRule.await(() -> {
            shadowOf(Looper.getMainLooper()).idle();
            return ((TextView) main.findViewById(R.id.text)).getText().toString().startsWith("KvW is the app of the quiz show");
        });
    }

    @Test
    public void finishPushOpensTheScoreboardOnTop() throws Exception {
        // Extras as a push notification carries them: type "finish" and the challenge id as a
        // string.
        Intent push = new Intent(server.app, SplashActivity_.class)
                .putExtra("type", "finish").putExtra("challengeId", "601");
        MainActivity_ main = start(push);

        Intent result = shadowOf(main).getNextStartedActivity();
        assertEquals(ChallengeResultActivity_.class.getName(), result.getComponent().getClassName());
        // The string "601" arrives at the scoreboard as the long extra 601. The default of 0 would
        // mean it was lost.
        assertEquals(601L, result.getLongExtra("challengeId", 0));
    }

    @Test
    public void drawerItemsReachTheirScreens() throws Exception {
        MainActivity_ main = start(null);
        // items[i] pairs with screens[i]. menu_home comes last, so the loop ends back on home.
        int[] items = {R.id.menu_news, R.id.menu_photos, R.id.menu_fragments, R.id.menu_settings, R.id.menu_about, R.id.menu_home};
        Class<?>[] screens = {NewsFragment_.class, PhotoWallFragment_.class, CategoriesFragment_.class, SettingsFragment_.class, AboutFragment_.class, HomeFragment_.class};
        for (int i = 0; i < items.length; i++) {
            main.getDrawer().setSelectionByIdentifier(items[i], true);
            assertEquals(screens[i], content(main).getClass());
        }

        // Challenges ask for a profile first, and open once it is made.
        main.getDrawer().setSelectionByIdentifier(R.id.menu_challenges, true);
        // Challenges with no user id open the profile screen first instead of the challenges
        // fragment.
        Intent profile = shadowOf(main).getNextStartedActivity();
        assertEquals(CreateProfileActivity_.class.getName(), profile.getComponent().getClassName());
        // Stores the user id before delivering the result, as the profile screen would, so the
        // drawer can go on to challenges.
        server.pref.userId().put(1L);
        shadowOf(main).receiveResult(profile, 3, null);
        assertTrue(content(main) instanceof ChallengesFragment_);
        // Opening challenges starts jobs, and running them gives the drawer badge the single open
        // invite.
        runStartedJobs();
        ServerRule.await(() -> {
            shadowOf(Looper.getMainLooper()).idle();
            return "1".equals(challengesBadge(main));
        });

        main.getDrawer().setSelectionByIdentifier(R.id.menu_website, true);
        // The website item leaves the app with a VIEW intent.
        assertEquals(Intent.ACTION_VIEW, shadowOf(main).getNextStartedActivity().getAction());

        // Back: closes the drawer, then returns to home, then leaves.
        main.getDrawer().setSelectionByIdentifier(R.id.menu_news, true);
        // News is selected and the drawer opened first, so each of the three back presses below
        // has exactly one layer to undo.
        main.getDrawer().openDrawer();
        main.onBackPressed();
        assertFalse(main.getDrawer().isDrawerOpen());
        main.onBackPressed();
        assertTrue(content(main) instanceof HomeFragment_);
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}
