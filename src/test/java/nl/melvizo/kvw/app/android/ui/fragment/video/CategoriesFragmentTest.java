package nl.melvizo.kvw.app.android.ui.fragment.video;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowVideoView;

import nl.melvizo.kvw.R;
import nl.melvizo.kvw.app.android.job.GetSettingsJob;
import nl.melvizo.kvw.app.android.job.ServerRule;
import nl.melvizo.kvw.app.android.job.video.GetFragmentsAndCategoriesJob;
import nl.melvizo.kvw.app.android.ui.activity.base.BaseActivity;
import nl.melvizo.kvw.app.android.ui.activity.video.VideoPlayerActivity_;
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

    /**
     * Holds the fragment the way MainActivity does: the toolbar as action bar, the fragment in
     * the container.
     */
    public static class Host extends BaseActivity {
        CategoriesFragment fragment;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_with_fragment);
            fragment = CategoriesFragment_.builder().build();
            getSupportFragmentManager().beginTransaction().replace(R.id.container_fragment, fragment).commit();
        }
    }

    @Test
    public void browsesTheServersCategoriesAndPlaysAnUnwatchedFragmentOfTheOneShown() throws Exception {
        rule.run(GetFragmentsAndCategoriesJob.newInstance(rule.app));
        VideoFragment watched = rule.dao(VideoFragment.class).queryForEq("externalId", 201L).get(0);
        watched.setWatched(true);
        rule.dao(VideoFragment.class).update(watched);
        Host host = open();
        CategoriesFragment screen = host.fragment;
        assertEquals("Animals", screen.categoryTitle.getText().toString());
        assertFalse(screen.prevCategory.isEnabled());

        screen.nextCategory.performClick();
        assertEquals("Nature and space", screen.categoryTitle.getText().toString());
        assertFalse(screen.nextCategory.isEnabled());
        swipe(screen.categories, 100, 300);
        assertEquals("Animals", screen.categoryTitle.getText().toString());
        swipe(screen.categories, 300, 100);
        assertEquals("Nature and space", screen.categoryTitle.getText().toString());
        screen.prevCategory.performClick();
        assertEquals("Animals", screen.categoryTitle.getText().toString());

        screen.playRandomVideo.performClick();
        Intent play = shadowOf(host).getNextStartedActivity();
        CategoryVideo picked = (CategoryVideo) play.getSerializableExtra("categoryVideo");
        assertEquals("Animals", picked.getCategory().getName());
        assertEquals(203, picked.getVideoFragment().getExternalId());
    }

    @Test
    public void lastEpisodeShowsWhenTheSettingsSaySoAndPlaysThatEpisode() throws Exception {
        rule.run(GetFragmentsAndCategoriesJob.newInstance(rule.app), GetSettingsJob.newInstance(rule.app));
        Host host = open();
        assertEquals(View.VISIBLE, host.fragment.buttonLastVideo.getVisibility());

        host.fragment.buttonLastVideo.performClick();
        Intent play = shadowOf(host).getNextStartedActivity();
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
        Setting setting = rule.dao(Setting.class).queryForAll().get(0);
        setting.setLastEpisodeActive(false);
        rule.dao(Setting.class).update(setting);
        Host host = open();
        assertEquals(View.GONE, host.fragment.buttonLastVideo.getVisibility());
    }

    /**
     * Opens the screen and waits until its categories and settings have been loaded.
     */
    private Host open() throws Exception {
        final Host host = Robolectric.buildActivity(Host.class).setup().get();
        ServerRule.await(() -> {
            shadowOf(Looper.getMainLooper()).idle();
            return host.fragment.categoriesAdapter.getItemCount() > 0
                    && !host.fragment.getLoaderManager().hasRunningLoaders();
        });
        return host;
    }

    private static void swipe(View view, float fromX, float toX) {
        long now = SystemClock.uptimeMillis();
        assertTrue(view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, 50, 0)));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, toX, 50, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
