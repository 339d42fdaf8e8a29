/*
 * Drives the photo detail screen against the rule's server: photos are fetched into the database
 * by running a job, and the screen is opened on the photo with external id 501. The tests then
 * toggle likes, post comments, check the comment group headers and the share intent. Work started
 * by clicks arrives as service intents. runJobs idles the main looper, runs each queued intent
 * through the rule and idles again, so tests call it after each click that sends something. Waits
 * compare against both the server's stored JSON and the views, since both update asynchronously.
 */
package nl.melvizo.kvw.app.android.ui.activity.photo;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonElement;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.Callable;

import nl.melvizo.kvw.R;
import nl.melvizo.kvw.app.android.job.GetSpamWordsJob;
import nl.melvizo.kvw.app.android.job.ServerRule;
import nl.melvizo.kvw.app.android.job.photo.GetPhotosJob;
import nl.melvizo.kvw.app.android.ui.activity.user.ProfileActivity_;
import nl.melvizo.kvw.app.database.model.photo.WallPhoto;
import nl.melvizo.kvw.app.network.model.photo.WallPhotoComment;

import static nl.melvizo.kvw.app.android.ui.fragment.photo.PhotoWallFragmentTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PhotoDetailActivityTest {

    @Rule
    public ServerRule rule = new ServerRule();

    /**
     * Kept so each test can pause, stop and destroy the activity at its end.
     */
    private ActivityController<PhotoDetailActivity_> controller;
    private PhotoDetailActivity_ activity;

    @Test
    public void detailShowsThePhotoLikesCommentsAndShares() throws Exception {
        // A stored user id and username let a comment be sent straight away; the second test
        // leaves these unset to reach the nickname screen.
        rule.pref.edit().userId().put(1L).username().put("Sam").apply();
        open();
        assertEquals("At the studio", text(R.id.photo_detail_description));
        assertEquals("by Noor", text(R.id.photo_detail_user));
        // Passes once the server has received a request for the photo's image at this path.
        until(new Callable<Boolean>() {
            public Boolean call() {
                return rule.server.requests().toString().contains("/fill/center/photos/1.png");
            }
        });

        activity.findViewById(R.id.container_like).performClick();
        // Each click toggles the like: the count goes from one to two and back to one.
        awaitLikes(2);
        activity.findViewById(R.id.container_like).performClick();
        awaitLikes(1);

        comment("What a nice picture");
        until(new Callable<Boolean>() {
            public Boolean call() {
                return activity.commentsAdapter.getItemCount() == 4;
            }
        });
        // After the post the adapter holds four items and the new comment sits at position 1,
        // carrying the username from preferences.
        WallPhotoComment posted = activity.commentsAdapter.getItem(1);
        assertEquals("What a nice picture", posted.getComment());
        assertEquals("Sam", posted.getNickname());
        assertEquals(3, rule.server.store().getAsJsonArray("comments").size());
        // Position 1 is grouped under Today, while positions 2 and 3 share the same month label.
        assertEquals("Today", headerLabel(1));
        assertEquals("January 2024", headerLabel(2));
        assertEquals(headerLabel(2), headerLabel(3));

        activity.findViewById(R.id.button_share).performClick();
        // The share click starts an activity whose EXTRA_INTENT extra holds the actual send
        // intent, so that inner intent is the one checked.
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith(rule.server.getUrl() + "/v1.0/images/"));
        controller.pause().stop().destroy();
    }

    @Test
    public void emptyAndSpamCommentsAreRefusedAndWithoutNicknameTheNicknameScreenComesFirst() throws Exception {
        // Loads the spam words first; without them the profanity check has nothing to match.
        rule.run(GetSpamWordsJob.newInstance(rule.app));
        open();
        comment("");
        assertEquals(activity.getString(R.string.photo_comment_error), input().getError().toString());
        comment("You are stupid");
        assertEquals(activity.getString(R.string.photo_comment_profanity_error), input().getError().toString());
        // Neither refused comment may queue a job.
        assertNull(shadowOf(activity).getNextStartedService());

        comment("Lovely colours");
        Intent profile = shadowOf(activity).getNextStartedActivity();
        assertEquals(ProfileActivity_.class.getName(), profile.getComponent().getClassName());
        assertNull(shadowOf(activity).getNextStartedService());
        // Preferences are filled before the result is delivered, so the pending comment is sent
        // under this user.
        rule.pref.edit().userId().put(2L).username().put("Noor").apply();
        shadowOf(activity).receiveResult(profile, Activity.RESULT_OK, null);
        runJobs();
        // Index 2 is the third stored comment, the one just sent.
        JsonElement last = rule.server.store().getAsJsonArray("comments").get(2);
        assertEquals("Lovely colours", last.getAsJsonObject().get("comment").getAsString());
        controller.pause().stop().destroy();
    }

    /**
     * The photo is read back from the database after the fetch job, and the method waits until its
     * three comments are loaded.
     */
    private void open() throws Exception {
        rule.run(GetPhotosJob.newInstance(rule.app, true, null));
        WallPhoto photo = rule.dao(WallPhoto.class).queryBuilder().where().eq("externalId", 501L).queryForFirst();
        controller = Robolectric.buildActivity(PhotoDetailActivity_.class,
                PhotoDetailActivity_.intent(rule.app).photo(photo).get()).setup();
        activity = controller.get();
        until(new Callable<Boolean>() {
            public Boolean call() {
                return activity.commentsAdapter.getItemCount() == 3;
            }
        });
    }

    private void comment(String text) throws Exception {
        input().setText(text);
        activity.findViewById(R.id.button_send).performClick();
        runJobs();
    }

    /**
     * Counts server likes for photo 501 and also requires the on-screen count to match, so both
     * the server and the view have caught up.
     */
    private void awaitLikes(final int likes) throws Exception {
        until(new Callable<Boolean>() {
            public Boolean call() {
                int count = 0;
                for (JsonElement like : rule.server.store().getAsJsonArray("likes")) {
                    count += like.getAsJsonObject().get("photo").getAsLong() == 501 ? 1 : 0;
                }
                return count == likes && text(R.id.like_count).equals(String.valueOf(likes));
            }
        });
    }

    /**
     * Builds a fresh header holder and binds it to the given position, then reads the group label
     * that position would show.
     */
    private String headerLabel(int position) {
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.list_comments);
        RecyclerView.ViewHolder header = activity.commentsAdapter.onCreateHeaderViewHolder(list);
        activity.commentsAdapter.onBindHeaderViewHolder(header, position);
        return ((TextView) header.itemView.findViewById(R.id.comment_group_label)).getText().toString();
    }

    private void runJobs() throws Exception {
        // Idling first lets work posted by the click run and start its services; idling afterwards
        // delivers the job results to the views.
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent;
        while ((intent = shadowOf(activity).getNextStartedService()) != null) {
            rule.run(intent);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private EditText input() {
        return (EditText) activity.findViewById(R.id.input_comment);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
