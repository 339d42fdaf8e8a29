/*
 * Plays one video full screen and shows an overlay of buttons when playback stops. After the views
 * are bound, init wires the listeners and calls loadVideo, which plays a direct URL or asks
 * videoManager for one; the answer arrives in success or failure. When the player is prepared, a
 * clip seeks to its start second and listenForEndTime polls every 500 ms until its end second,
 * then pauses and shows the overlay. The counter currentListenId cancels old polls whenever a new
 * one starts. Completion, pause and clip end all call displayOverlay, and play and pause also
 * report user activity to comScore.
 */
package nl.melvizo.kvw.app.android.ui.activity.video;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.comscore.analytics.comScore;

import nl.selvador.android.libraries.odi.model.ODIVideoInfo;
import nl.selvador.android.libraries.utils.ToastUtil;
import nl.melvizo.kvw.R;
import nl.melvizo.kvw.app.android.manager.CategoryManager;
import nl.melvizo.kvw.app.android.manager.VideoManager;
import nl.melvizo.kvw.app.android.ui.activity.base.BaseActivity;
import nl.melvizo.kvw.app.android.ui.view.video.ObservableVideoView;
import nl.melvizo.kvw.app.android.utility.AnalyticsUtil;
import nl.melvizo.kvw.app.android.utility.ShareUtil;
import nl.melvizo.kvw.app.database.model.video.CategoryVideo;
import nl.melvizo.kvw.app.database.model.video.VideoFragment;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import retrofit.RetrofitError;
import retrofit.client.Response;

@EActivity(R.layout.activity_video_player)
public class VideoPlayerActivity extends BaseActivity
        implements retrofit.Callback<ODIVideoInfo>, View.OnClickListener, MediaPlayer.OnCompletionListener,
        ObservableVideoView.PlayBackListener {

    /**
     * Used only when no fragment is available; a value above 0 fetches the video by id and also
     * hides the share button in the overlay.
     */
    @Extra
    long videoId;
    @Extra
    VideoFragment videoFragment;
    @Extra
    CategoryVideo categoryVideo;
    @Extra
    boolean isQuizFlow;
    @Extra
    boolean isFullEpisode;

    @ViewById(R.id.container_overlay)
    View overlayContainer;
    @ViewById(R.id.video_view)
    ObservableVideoView videoView;
    @ViewById(R.id.indicator)
    ProgressBar indicator;
    @ViewById(R.id.button_next)
    View buttonNext;
    @ViewById(R.id.button_replay)
    View buttonReplay;
    @ViewById(R.id.button_episode)
    View buttonCompleteEpisode;
    @ViewById(R.id.button_close)
    View buttonClose;
    @ViewById(R.id.button_share)
    View buttonShare;
    @ViewById(R.id.container_control)
    View controlContainer;

    @ViewById(R.id.video_title)
    TextView videoTitle;

    @Bean
    VideoManager videoManager;
    @Bean
    CategoryManager categoryManager;

    /**
     * Bundle key for the playback position in milliseconds, kept across a state save and restore.
     */
    private static final String KEY_POSITION = "_key_position_private";
    /**
     * Playback position in milliseconds; 0 means a fresh start, any other value makes the prepared
     * listener seek there and stay paused.
     */
    private int position;
    /**
     * Counter for the end-time polls; each poll carries the value it started with and stops once
     * this field has moved on.
     */
    private int currentListenId;
    private MediaController mediaController;

    @AfterViews
    public void init() {
        position = 0;
        buttonClose.setOnClickListener(this);
        buttonReplay.setOnClickListener(this);
        buttonCompleteEpisode.setOnClickListener(this);
        buttonNext.setOnClickListener(this);
        buttonShare.setOnClickListener(this);

        // Created only once; the false argument leaves the fast-forward and rewind buttons off the
        // controller.
        if (mediaController == null) {
            mediaController = new MediaController(this, false);
        }

        videoView.setMediaController(mediaController);
        videoView.setOnCompletionListener(this);
        videoView.requestFocus();
        videoView.setPlayBackListener(this);

        // Starting the load last ensures the listeners and controller are in place before any
        // callback can fire.
        loadVideo();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        setIntent(intent);
        // The overlay from the previous video is hidden before the new one starts loading.
        hideOverlay();
        loadVideo();
    }

    /**
     * Order of sources: a categoryVideo's fragment replaces videoFragment, a fragment with a URL
     * plays at once, a fragment without one is resolved by videoManager, and otherwise a videoId
     * above 0 is fetched; if none apply, nothing loads and the indicator stays visible.
     */
    private void loadVideo() {
        indicator.setVisibility(View.VISIBLE);

        if (categoryVideo != null) {
            videoFragment = categoryVideo.getVideoFragment();
        }

        if (videoFragment != null) {
            videoTitle.setText(videoFragment.getTitle());

            if (!TextUtils.isEmpty(videoFragment.getVideoURL())) {
                loadVideoFromURL(videoFragment.getVideoURL());
            } else {
                videoManager.getODIUrl(videoFragment, null, null, this);
            }
        } else {
            if (videoId > 0) {
                videoManager.getODIUrlVideoId(videoId, this);
            }
        }
    }

    @UiThread(propagation = UiThread.Propagation.REUSE)
    @Override
    public void success(ODIVideoInfo odiVideoInfo, Response response) {
        // The response can arrive after the activity has started finishing, so the views are left
        // alone in that case.
        if (!isFinishing()) {
            loadVideoFromURL(odiVideoInfo.getUrl());
        }
    }

    private void loadVideoFromURL(String url) {
        Uri video = Uri.parse(url);
        videoView.setVideoURI(video);

        // The listener is set again on every load, so it reads the fields as they are when the
        // player becomes ready.
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                if (position == 0) {
                    if (videoFragment != null && !isFullEpisode) {
                        Integer startTime = videoFragment.getStart();
                        Integer endTime = videoFragment.getEnd();

                        // Start and end are in seconds; start 12 and end 45 seek to 12000 ms and
                        // poll until 45000 ms. A missing bound or one at or below 0 plays from 0
                        // with no end watch.
                        if (startTime == null || endTime == null || startTime <= 0 || endTime <= 0) {
                            videoView.seekTo(0);
                        } else {
                            startTime = startTime * 1000;
                            endTime = endTime * 1000;

                            videoView.seekTo(startTime);
                            // The increment cancels any poll left over from an earlier load before
                            // the new one begins.
                            currentListenId++;

                            listenForEndTime(endTime, currentListenId);
                        }

                        // Only clips are marked as watched; full episodes skip this branch.
                        videoManager.setWatched(videoFragment);
                    } else if (isFullEpisode) {
                        // Bumping the counter stops a pending clip poll, so the full episode plays
                        // past the old clip end.
                        currentListenId++;
                    }

                    videoView.start();
                } else {
                    // A restored position is applied paused, so the user resumes playback by hand.
                    videoView.seekTo(position);
                    videoView.pause();
                }

                indicator.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Each call runs on the UI thread 500 ms after it is made, and calling itself again continues
     * the poll. The loop ends when the end is reached or when a newer load has changed
     * currentListenId.
     */
    @UiThread(delay = 500)
    public void listenForEndTime(Integer endTimeMs, int currentListenId) {
        if (this.currentListenId == currentListenId) {
            if (videoView.getCurrentPosition() >= endTimeMs) {
                videoView.pause();
                displayOverlay();
            } else {
                listenForEndTime(endTimeMs, currentListenId);
            }
        }
    }

    @UiThread(propagation = UiThread.Propagation.REUSE)
    @Override
    public void failure(RetrofitError error) {
        // A failed lookup shows an error toast and closes the player, unless the activity is
        // already finishing.
        if (!isFinishing()) {
            ToastUtil.longToast(this, R.string.video_loading_error);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        // Buttons are matched by identity against the bound views.
        if (v == buttonClose) {
            finish();
        } else if (v == buttonReplay) {
            replayVideo();
        } else if (v == buttonNext) {
            nextRandomVideo();
        } else if (v == buttonCompleteEpisode) {
            playCompleteEpisode();
        } else if (v == buttonShare) {
            shareVideo();
        }
    }

    private void shareVideo() {
        if (videoFragment != null) {
            ShareUtil.shareText(this, getString(R.string.share_video_title), videoFragment.getShareURL());
        }
    }

    private void playCompleteEpisode() {
        // Clearing categoryVideo keeps videoFragment as the source. isFullEpisode skips the clip
        // bounds, and isQuizFlow false keeps the control container hidden unless a category video
        // is set.
        categoryVideo = null;
        isQuizFlow = false;
        isFullEpisode = true;

        videoTitle.setText("");

        hideOverlay();
        loadVideo();
    }

    private void nextRandomVideo() {
        // The category is kept in a local first because the field is cleared before the call.
        CategoryVideo tempCategory = categoryVideo;
        categoryVideo = null;
        videoFragment = null;

        categoryManager.startRandomVideoForCategory(this, tempCategory.getCategory());
    }

    private void replayVideo() {
        // Reloading the same source runs the prepared listener again, which reapplies the clip
        // start and starts a fresh end poll.
        hideOverlay();
        loadVideo();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        displayOverlay();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The position is saved before pausing, so it is the point reached while playing.
        outState.putInt(KEY_POSITION, videoView.getCurrentPosition());
        videoView.pause();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        position = savedInstanceState.getInt(KEY_POSITION);
        // Seeking here as well as in the prepared listener covers a player that is already
        // prepared.
        videoView.seekTo(position);
    }

    @Override
    public void onVideoPlay() {
        hideOverlay();

        comScore.onUxActive();
    }

    @Override
    public void onVideoPause() {
        displayOverlay();

        comScore.onUxInactive();
    }

    private void hideOverlay() {
        controlContainer.setVisibility(View.GONE);
        buttonNext.setVisibility(View.GONE);
        overlayContainer.setVisibility(View.GONE);
    }

    /**
     * Next appears only for category videos, and the control container only for category videos or
     * the quiz flow. Share is hidden for videos opened by id.
     */
    private void displayOverlay() {
        indicator.setVisibility(View.GONE);

        if (categoryVideo != null) {
            buttonNext.setVisibility(View.VISIBLE);
        }

        if (categoryVideo != null || isQuizFlow) {
            controlContainer.setVisibility(View.VISIBLE);
        }

        if (videoId > 0) {
            buttonShare.setVisibility(View.GONE);
        }

        overlayContainer.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsUtil.track("video.page");
    }

    @Override
    public void onBackPressed() {
        performFinish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            performFinish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Back and the home button both stop playback before finishing, so the player does not keep
     * running while the activity closes.
     */
    private void performFinish() {
        videoView.stopPlayback();
        finish();
    }
}
