/*
 * Robolectric tests of the video player, run against the local test server that ServerRule holds.
 * The first test syncs fragments and categories into the database and opens the player on fragment
 * 202. It then drives playback by calling the prepared callback, seeking and advancing the main
 * looper, and checks the end overlay and its share, replay and next buttons. The second test
 * builds fragments with no URL and checks that the player fetches the fragment's details from the
 * server, or finishes with an error toast when that lookup fails. Playback time passes only when
 * idle() advances the paused main looper.
 */
package nl.melvizo.kvw.app.android.ui.activity.video;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import com.google.gson.Gson;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.time.Duration;

import nl.melvizo.kvw.R;
import nl.melvizo.kvw.app.android.job.ServerRule;
import nl.melvizo.kvw.app.android.job.video.GetFragmentsAndCategoriesJob;
import nl.melvizo.kvw.app.database.model.video.CategoryVideo;
import nl.melvizo.kvw.app.database.model.video.VideoFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayerActivityTest {

    @Rule
    public ServerRule rule = new ServerRule();

    @Test
    public void playsTheFragmentFromItsStartToItsEndMarksItWatchedAndOffersReplayShareAndNext() throws Exception {
        // The sync job fills the local database from the server; the lookup just below reads those
        // rows.
        rule.run(GetFragmentsAndCategoriesJob.newInstance(rule.app));
        CategoryVideo space = null;
        // Keeps the last row whose fragment has external id 202; if no row matches, space stays
        // null.
        for (CategoryVideo categoryVideo : rule.dao(CategoryVideo.class).queryForAll()) {
            if (categoryVideo.getVideoFragment().getExternalId() == 202) {
                space = categoryVideo;
            }
        }
        ActivityController<VideoPlayerActivity_> controller = Robolectric.buildActivity(VideoPlayerActivity_.class,
                VideoPlayerActivity_.intent(rule.app).categoryVideo(space).get()).setup();
        VideoPlayerActivity_ player = controller.get();
        VideoView video = (VideoView) player.findViewById(R.id.video_view);
        ShadowVideoView shadow = shadowOf(video);
        // The video URI is the server base plus a media path built from the fragment's id.
        assertEquals(rule.server.getUrl() + "/media/fragment-202.mp4", shadow.getVideoURIString());
        assertEquals("A trip through space", ((TextView) player.findViewById(R.id.video_title)).getText().toString());

        // The shadow VideoView never prepares by itself, so the test fires the listener that
        // starts playback.
        shadow.getOnPreparedListener().onPrepared(null);
        assertEquals(ShadowVideoView.START, shadow.getCurrentVideoState());
        // On prepare the player seeks to the fragment's start, so the position is 12000 ms rather
        // than 0.
        assertEquals(12000, video.getCurrentPosition());
        // Two seconds of looper time, still short of the end, must leave playback running.
        idle(Duration.ofSeconds(2));
        assertEquals(ShadowVideoView.START, shadow.getCurrentVideoState());
        // Jumping to 45000 ms and idling 500 ms lets the player's reaction to the end run on the
        // main looper: it pauses and shows the overlay.
        video.seekTo(45000);
        idle(Duration.ofMillis(500));
        assertEquals(ShadowVideoView.PAUSE, shadow.getCurrentVideoState());
        assertEquals(View.VISIBLE, player.findViewById(R.id.container_overlay).getVisibility());
        assertEquals(View.VISIBLE, player.findViewById(R.id.button_next).getVisibility());
        // The watched flag is written off the main thread, so the database is polled rather than
        // checked once.
        ServerRule.await(() -> rule.dao(VideoFragment.class).queryForEq("externalId", 202L).get(0).isWatched());

        player.findViewById(R.id.button_share).performClick();
        // Share is started wrapped in a chooser, and the real share intent is carried in its
        // EXTRA_INTENT.
        Intent share = shadowOf(player).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://video.example/202", share.getStringExtra(Intent.EXTRA_TEXT));

        // Replay hides the overlay. A later prepare after seeking to 40000 ms returns the position
        // to the 12000 ms start.
        player.findViewById(R.id.button_replay).performClick();
        assertEquals(View.GONE, player.findViewById(R.id.container_overlay).getVisibility());
        video.seekTo(40000);
        shadow.getOnPreparedListener().onPrepared(null);
        assertEquals(12000, video.getCurrentPosition());

        player.findViewById(R.id.button_next).performClick();
        Intent next = shadowOf(player).getNextStartedActivity();
        // Next hands on fragment 204 as the next unwatched fragment.
        CategoryVideo unwatched = (CategoryVideo) next.getSerializableExtra("categoryVideo");
        assertEquals(204, unwatched.getVideoFragment().getExternalId());
        // "Next" reaches this same player through onNewIntent, as singleTop delivers it.
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TOP, player.getPackageManager()
                .getActivityInfo(next.getComponent(), 0).launchMode);
        // newIntent reaches the same activity instance, so the old shadow and views show the new
        // fragment.
        controller.newIntent(next);
        assertEquals(rule.server.getUrl() + "/media/fragment-204.mp4", shadow.getVideoURIString());
        assertEquals("Ice and snow", ((TextView) player.findViewById(R.id.video_title)).getText().toString());
    }

    @Test
    public void aFragmentWithoutUrlPlaysTheOneLookedUpForItAndAFailedLookupCloses() throws Exception {
        // The fragment has only an id and its times and no URL, so the player has to look it up.
        VideoFragment noUrl = new Gson().fromJson("{\"id\": 202, \"start\": 12, \"end\": 45}", VideoFragment.class);
        VideoPlayerActivity_ player = Robolectric.buildActivity(VideoPlayerActivity_.class,
                VideoPlayerActivity_.intent(rule.app).videoFragment(noUrl).isQuizFlow(true).get()).setup().get();
        final ShadowVideoView shadow = shadowOf((VideoView) player.findViewById(R.id.video_view));
        // idle(Duration.ZERO) runs the main-looper tasks that are already due, so each poll
        // applies whatever the background lookup has posted.
        ServerRule.await(() -> {
            idle(Duration.ZERO);
            return (rule.server.getUrl() + "/media/fragment-202.mp4").equals(shadow.getVideoURIString());
        });
        // The server's request log proves that the lookup used the fragment's id in its path.
        assertTrue(rule.server.requests().contains("GET /odi/fragments/202/"));

        // Id 999 is unknown to the server, so this lookup fails.
        VideoFragment unknown = new Gson().fromJson("{\"id\": 999}", VideoFragment.class);
        final VideoPlayerActivity_ failed = Robolectric.buildActivity(VideoPlayerActivity_.class,
                VideoPlayerActivity_.intent(rule.app).videoFragment(unknown).get()).setup().get();
        ServerRule.await(() -> {
            idle(Duration.ZERO);
            return failed.isFinishing();
        });
        // ShadowToast records the text of the latest toast shown.
        assertEquals(rule.app.getString(R.string.video_loading_error), ShadowToast.getTextOfLatestToast());
    }

    /**
     * idleFor moves the paused main looper's clock forward by the given time and runs the tasks
     * that fall due in that time.
     */
    private static void idle(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }
}
