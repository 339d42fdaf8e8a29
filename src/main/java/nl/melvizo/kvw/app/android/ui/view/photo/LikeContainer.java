/*
 * Keeps a like button in line with a WallPhoto: bind shows the stored state, a click asks
 * LikeManager to toggle it, and one of liked, unliked or failed reports back. The click sets busy
 * and remembers the count, and each report posts a runnable to the main looper that applies the
 * new state only if the view still shows the same photo.
 */
package nl.melvizo.kvw.app.android.ui.view.photo;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import nl.melvizo.kvw.R;
import nl.melvizo.kvw.app.android.manager.LikeManager;
import nl.melvizo.kvw.app.android.manager.LikeManager_;
import nl.melvizo.kvw.app.database.model.photo.WallPhoto;

import retrofit.RetrofitError;

/**
 * Shows how often a photo is liked and whether this user likes it; a click likes or unlikes it.
 * The outcome arrives on a background thread and is shown on the main thread.
 */
public class LikeContainer extends LinearLayout implements View.OnClickListener, LikeManager.LikeOrUnlikeListener {

    private final ImageView likeIcon;
    private final TextView likeCount;
    private final LikeManager likeManager;
    /**
     * Bound to the main looper so the report callbacks can update the views whatever thread they
     * arrive on.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private WallPhoto photo;

    /**
     * Set from a click until its outcome has arrived.
     */
    private boolean busy;
    /**
     * Count at the moment of the click; the result is shown as this plus or minus one, e.g. 12
     * likes before a like shows 13.
     */
    private long likesBefore;

    public LikeContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.view_like_container, this);
        likeIcon = (ImageView) findViewById(R.id.like_icon);
        likeCount = (TextView) findViewById(R.id.like_count);
        likeManager = LikeManager_.getInstance_(context);
        setOnClickListener(this);
    }

    public void bind(WallPhoto photo) {
        this.photo = photo;
        // A rebound row drops any pending click, so the new photo can be clicked at once.
        busy = false;
        show(photo.hasLike(), photo.getLikes());
    }

    @Override
    public void onClick(View v) {
        // While busy, further clicks are ignored, so a quick double tap sends one request.
        if (photo != null && !busy) {
            busy = true;
            likesBefore = photo.getLikes();
            likeManager.likeOrUnlike(this, photo);
        }
    }

    @Override
    public void liked() {
        showOutcome(true, likesBefore + 1);
    }

    @Override
    public void unliked() {
        showOutcome(false, likesBefore - 1);
    }

    @Override
    public void failed(RetrofitError error) {
        final WallPhoto failedPhoto = photo;
        handler.post(new Runnable() {
            @Override
            public void run() {
                // If bind switched the photo between the callback and this run, the stale report
                // is dropped and busy is left as bind set it.
                if (failedPhoto == photo) {
                    busy = false;
                    // On failure the icon and count fall back to what the photo object holds.
                    show(photo.hasLike(), photo.getLikes());
                }
            }
        });
    }

    private void showOutcome(final boolean liked, final long likes) {
        final WallPhoto likedPhoto = photo;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (likedPhoto == photo) {
                    busy = false;
                    show(liked, likes);
                }
            }
        });
    }

    private void show(boolean liked, long likes) {
        likeIcon.setActivated(liked);
        likeCount.setText(String.valueOf(likes));
    }
}
