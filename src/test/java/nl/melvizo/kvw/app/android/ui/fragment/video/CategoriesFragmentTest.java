/*
 * Tests the video categories screen opened from the home drawer, with data synced from the test
 * server. One test browses by swiping the horizontal list and by the previous and next buttons,
 * then plays a random unwatched fragment of the category shown. Two tests check the last-episode
 * button against the stored settings: one plays the episode when the button is on, and one finds
 * the button hidden when it is off. open() waits until the adapter has items and no loaders are
 * running. swipe() sends touch events in through the activity, as the window would.
 */
package nl.melvizo.kvw.app.android.ui.fragment.video;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.LinearLayoutManager;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowVideoView;

import java.time.Duration;

import nl.melvizo.kvw.R;
import nl.melvizo.kvw.app.android.job.GetSettingsJob;
import nl.melvizo.kvw.app.android.job.ServerRule;
import nl.melvizo.kvw.app.android.job.video.GetFragmentsAndCategoriesJob;
import nl.melvizo.kvw.app.android.ui.activity.MainActivity_;
import nl.melvizo.kvw.app.android.ui.activity.video.VideoPlayerActivity_;
import nl.melvizo.kvw.app.android.ui.view.home.CategoryView;
import nl.melvizo.kvw.app.database.model.Setting;
import nl.melvizo.kvw.app.database.model.video.CategoryVideo;
import nl.melvizo.kvw.app.database.model.video.VideoFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CategoriesFragmentTest {

    @Rule
    public ServerRule rule = new ServerRule();

    @Test
    public void browsesTheServersCategoriesAndPlaysAnUnwatchedFragmentOfTheOneShown() throws Exception {
        rule.run(GetFragmentsAndCategoriesJob.newInstance(rule.app));
        // Marking 201 as watched means the random pick below, which only takes unwatched
        // fragments, is expected to land on 203.
        VideoFragment watched = rule.dao(VideoFragment.class).queryForEq("externalId", 201L).get(0);
        watched.setWatched(true);
        rule.dao(VideoFragment.class).update(watched);
        CategoriesFragment screen = open();
        assertShows(screen, "Animals");
        // The first category is shown, so there is nothing to go back to.
        assertFalse(screen.prevCategory.isEnabled());

        // Dragging from x 250 to x 50 moves to the next category, which is the last one, so next
        // is disabled.
        swipe(screen, 250, 50);
        assertShows(screen, "Nature and space");
        assertFalse(screen.nextCategory.isEnabled());
        swipe(screen, 50, 250);
        assertShows(screen, "Animals");
        screen.nextCategory.performClick();
        assertEquals("Nature and space", screen.categoryTitle.getText().toString());
        screen.prevCategory.performClick();
        assertEquals("Animals", screen.categoryTitle.getText().toString());

        screen.playRandomVideo.performClick();
        Intent play = shadowOf(screen.getActivity()).getNextStartedActivity();
        CategoryVideo picked = (CategoryVideo) play.getSerializableExtra("categoryVideo");
        assertEquals("Animals", picked.getCategory().getName());
        assertEquals(203, picked.getVideoFragment().getExternalId());
    }

    @Test
    public void lastEpisodeShowsWhenTheSettingsSaySoAndPlaysThatEpisode() throws Exception {
        // The settings job has to run too, because the button's visibility comes from the stored
        // setting.
        rule.run(GetFragmentsAndCategoriesJob.newInstance(rule.app), GetSettingsJob.newInstance(rule.app));
        CategoriesFragment screen = open();
        assertEquals(View.VISIBLE, screen.buttonLastVideo.getVisibility());

        screen.buttonLastVideo.performClick();
        Intent play = shadowOf(screen.getActivity()).getNextStartedActivity();
        // The episode id travels as the "videoId" extra, and the default of 0 would mean the extra
        // is missing.
        assertEquals(9001, play.getLongExtra("videoId", 0));
        VideoPlayerActivity_ player = Robolectric.buildActivity(VideoPlayerActivity_.class, play).setup().get();
        final ShadowVideoView video = shadowOf((android.widget.VideoView) player.findViewById(R.id.video_view));
        ServerRule.await(() -> {
            shadowOf(Looper.getMainLooper()).idle();
            return (rule.server.getUrl() + "/media/episode-9001.mp4").equals(video.getVideoURIString());
        });
        video.getOnPreparedListener().onPrepared(null);
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
    }

    @Test
    public void lastEpisodeStaysHiddenWhenTheSettingsTurnItOff() throws Exception {
        rule.run(GetFragmentsAndCategoriesJob.newInstance(rule.app), GetSettingsJob.newInstance(rule.app));
        // The setting is changed in the database before open(), because the screen reads it while
        // loading.
        Setting setting = rule.dao(Setting.class).queryForAll().get(0);
        setting.setLastEpisodeActive(false);
        rule.dao(Setting.class).update(setting);
        assertEquals(View.GONE, open().buttonLastVideo.getVisibility());
    }

    /**
     * Opens the screen from the home screen's drawer and waits until its categories and settings
     * have been loaded.
     */
    private CategoriesFragment open() throws Exception {
        MainActivity_ main = Robolectric.buildActivity(MainActivity_.class).setup().get();
        main.getDrawer().setSelectionByIdentifier(R.id.menu_fragments, true);
        shadowOf(Looper.getMainLooper()).idle();
        final CategoriesFragment screen = (CategoriesFragment) main.getSupportFragmentManager().findFragmentByTag("content");
        ServerRule.await(() -> {
            shadowOf(Looper.getMainLooper()).idle();
            // Waiting on the item count alone could catch the screen before its settings loader
            // has finished.
            return screen.categoriesAdapter.getItemCount() > 0 && !screen.getLoaderManager().hasRunningLoaders();
        });
        return screen;
    }

    /**
     * The title, and the category the list shows whole.
     */
    private static void assertShows(CategoriesFragment screen, String name) {
        assertEquals(name, screen.categoryTitle.getText().toString());
        // The first fully visible position names the category the list has settled on, which shows
        // that any snapping has finished.
        int shown = ((LinearLayoutManager) screen.categories.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
        assertEquals(name, screen.categoriesAdapter.getItem(shown).getName());
    }

    /**
     * A finger drawn across a category of the list, as the window hands it on: down, moves, up.
     */
    private static void swipe(CategoriesFragment screen, float fromX, float toX) {
        // getLocationInWindow fills the list's left and top offsets within the window.
        int[] list = new int[2];
        screen.categories.getLocationInWindow(list);
        float y = list[1] + screen.categories.getHeight() / 2f;
        // findChildViewUnder takes list-local coordinates, so the top offset is subtracted back
        // out. This checks that the drag starts on a category.
        assertTrue(screen.categories.findChildViewUnder(fromX, y - list[1]) instanceof CategoryView);
        long down = SystemClock.uptimeMillis();
        // Twelve events: step 0 is DOWN, steps 1 to 10 are MOVEs and step 11 is UP. Step 11 is
        // clamped to 10, so UP lands on toX.
        for (int step = 0; step <= 11; step++) {
            int action = step == 0 ? MotionEvent.ACTION_DOWN : step == 11 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // Example with fromX 250 and toX 50: at step 5, x = left + 250 − 200 × 5 / 10 = left +
            // 150.
            float x = list[0] + fromX + (toX - fromX) * Math.min(step, 10) / 10;
            // Each event is 16 ms after the one before and shares one down time, so together they
            // read as a single gesture.
            screen.getActivity().dispatchTouchEvent(MotionEvent.obtain(down, down + step * 16, action, x, y, 0));
        }
        // Two seconds of looper time let the list's scroll and settle animation finish before the
        // assertions.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }
}
