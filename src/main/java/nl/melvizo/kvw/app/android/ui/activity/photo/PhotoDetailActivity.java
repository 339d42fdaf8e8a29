/*
 * Shows one wall photo with its description, likes and a comment list, and lets the user comment
 * on it or share it. Comment text is spam-filtered both live, after typing pauses, and again on
 * send. A comment is posted only when the filter finds no matches and a username is set; otherwise
 * the user is sent to register a nickname first. Posting runs as a PhotoCommentPostJob service,
 * and its PostPhotoWallCommentEvent adds the comment locally. While the screen is resumed, changes
 * to the photo and featured DAOs refresh and rebind the photo. Scrolling the comments drives a
 * parallax shift of the image and input area, which is suspended while the keyboard is shown.
 */
package nl.melvizo.kvw.app.android.ui.activity.photo;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.j256.ormlite.dao.Dao;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;

import java.sql.SQLException;

import nl.selvador.android.libraries.utils.AndroidUtil;
import nl.melvizo.kvw.R;
import nl.melvizo.kvw.app.android.RequestCode;
import nl.melvizo.kvw.app.android.event.photo.PostPhotoWallCommentEvent;
import nl.melvizo.kvw.app.android.job.photo.PhotoCommentPostJob;
import nl.melvizo.kvw.app.android.manager.LikeManager;
import nl.melvizo.kvw.app.android.manager.PhotoManager;
import nl.melvizo.kvw.app.android.manager.PreferenceManager_;
import nl.melvizo.kvw.app.android.manager.SpamWordManager;
import nl.melvizo.kvw.app.android.ui.activity.base.EventfulActivity;
import nl.melvizo.kvw.app.android.ui.activity.user.ProfileActivity_;
import nl.melvizo.kvw.app.android.ui.adapter.photos.CommentsAdapter;
import nl.melvizo.kvw.app.android.ui.interfaces.Parallaxable;
import nl.melvizo.kvw.app.android.ui.view.custom.KeyboardDetectorRelativeLayout;
import nl.melvizo.kvw.app.android.ui.view.custom.ObservableRecyclerView;
import nl.melvizo.kvw.app.android.ui.view.photo.LikeContainer;
import nl.melvizo.kvw.app.android.utility.AnalyticsUtil;
import nl.melvizo.kvw.app.android.utility.ImageUtil;
import nl.melvizo.kvw.app.android.utility.MessageUtil;
import nl.melvizo.kvw.app.android.utility.ShareUtil;
import nl.melvizo.kvw.app.database.model.photo.WallPhoto;
import nl.melvizo.kvw.app.network.model.filter.FilterResult;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;

import timber.log.Timber;

@EActivity(R.layout.activity_photo_detail)
public class PhotoDetailActivity extends EventfulActivity implements View.OnClickListener, ViewTreeObserver.OnGlobalLayoutListener, Parallaxable, PostPhotoWallCommentEvent.MainThreadEvents, SpamWordManager.FilterResultListener, KeyboardDetectorRelativeLayout.KeyboardListener, Dao.DaoObserver {

    @Extra
    WallPhoto photo;

    @ViewById(R.id.photo_detail_image)
    ImageView detailImage;

    @ViewById(R.id.photo_detail_description)
    TextView description;

    @ViewById(R.id.photo_detail_user)
    TextView username;

    @ViewById(R.id.input_comment)
    EditText commentInput;

    @ViewById(R.id.button_send)
    View sendButton;

    @ViewById(R.id.balloon_tip)
    View balloonTip;

    @ViewById(R.id.button_share)
    View shareButton;

    @ViewById(R.id.container_input)
    View inputContainer;

    @ViewById(R.id.list_empty)
    View emptyView;

    @ViewById(R.id.toolbar_actionbar)
    View toolbar;

    @ViewById(R.id.container)
    KeyboardDetectorRelativeLayout container;

    @ViewById(R.id.container_like)
    LikeContainer likeContainer;

    @ViewById(R.id.container_bottom)
    View bottomContainer;

    @ViewById(R.id.image_background)
    ImageView backgroundImage;

    @ViewById(R.id.list_comments)
    ObservableRecyclerView commentsList;

    @Pref
    PreferenceManager_ pref;

    @Bean
    CommentsAdapter commentsAdapter;

    @Bean
    PhotoManager photoManager;

    @Bean
    SpamWordManager spamWordManager;

    @Bean
    LikeManager likeManager;

    /**
     * Set by the keyboard callbacks. While true, didUpdateParallax leaves all translations
     * untouched.
     */
    private boolean keyboardActive;

    /**
     * Records the time of the last keystroke so that the delayed filter() can tell whether typing
     * has paused.
     */
    DelayedTextWatcher delayedTextWatcher;

    @AfterViews
    public void init() {
        delayedTextWatcher = new DelayedTextWatcher();
        commentsList.initListener();
        commentsList.addItemDecoration(new StickyRecyclerHeadersDecoration(commentsAdapter));
        commentsList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        commentsList.setAdapter(commentsAdapter);
        commentsList.setHeaderView(toolbar);
        // Shows the empty view only when the adapter reports exactly one item.
        commentsAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                emptyView.setVisibility((commentsAdapter.getItemCount() == 1) ? View.VISIBLE : View.GONE);
            }
        });
        // Without a photo extra the activity finishes, although the listeners below are still
        // attached.
        if(photo != null) {
            photoManager.getCommentsForPhoto(photo, commentsAdapter);
            bind(photo);
        } else {
            finish();
        }
        sendButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        // Sizing needs measured widths and heights, so it waits for the first global layout pass.
        container.getViewTreeObserver().addOnGlobalLayoutListener(this);
        commentInput.addTextChangedListener(delayedTextWatcher);
        container.addKeyboardStateChangedListener(this);
        ImageLoader.getInstance().displayImage("drawable://2130837792", backgroundImage);
    }

    @UiThread
    public void bind(WallPhoto photo) {
        description.setText(photo.getDescription());
        username.setText(getString(R.string.photo_detail_user, photo.getNickname()));
        likeContainer.bind(photo);
    }

    @Override
    public void onClick(View v) {
        if(v == sendButton) {
            sendComment();
        } else if(v == shareButton) {
            sharePhoto();
        }
    }

    public void sharePhoto() {
        ShareUtil.shareImage(this, getString(R.string.share_photo_title), photo.getImage());
    }

    @Override
    @SuppressLint("NewApi")
    public void onGlobalLayout() {
        // removeOnGlobalLayoutListener exists only from Jelly Bean, so older devices use the
        // deprecated name. Removing the listener makes the sizing run once.
        if(AndroidUtil.isJellyBeanOrHigher()) {
            container.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        } else {
            container.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        }
        RelativeLayout.LayoutParams commentsLP = (RelativeLayout.LayoutParams)commentsList.getLayoutParams();
        FrameLayout.LayoutParams detailImageLP = (FrameLayout.LayoutParams)detailImage.getLayoutParams();
        RelativeLayout.LayoutParams bgLP = (RelativeLayout.LayoutParams)backgroundImage.getLayoutParams();
        // Detail image is shown in a 16:9 aspect ratio
        float imageHeight = detailImage.getWidth() / (16f/9f);
        // The background starts just below the image. For example, a 1080‑px-wide image gives
        // 1080/(16/9) = 607.5, truncated to 607 for both the margin and the image height.
        bgLP.topMargin = (int)imageHeight;
        detailImageLP.height = (int)imageHeight;
        // The bottom margin keeps the last comments clear of the bottom container, and the empty
        // view is padded by the input container's height.
        commentsLP.bottomMargin = bottomContainer.getHeight();
        emptyView.setPadding(0, inputContainer.getHeight(), 0, 0);
        if(photo != null) ImageUtil.setImage(photo.getImage(), detailImage, detailImage.getWidth(), (int)imageHeight);
        commentsList.setHeaderView(getActionBarToolbar());
        commentsList.addParallaxable(this);
    }

    @Override
    public void didUpdateParallax(float percentage, int offset) {
        if(!keyboardActive) {
            // The shift is a quarter of the percentage, capped at half the image height. With a
            // 600‑px image, percentage 1.0 moves everything up 150 px; percentage 3.0 would give
            // 0.75, which is capped at 0.5, so 300 px.
            float translationY = Math.min(percentage / 4f, 0.5f) * detailImage.getHeight();
            detailImage.setTranslationY(-translationY);
            inputContainer.setTranslationY(-translationY);
            backgroundImage.setTranslationY(-translationY);
            balloonTip.setTranslationY(-translationY);
        }
    }

    @Override
    public void onEventMainThread(PostPhotoWallCommentEvent event) {
        // Adds the posted comment from the event result directly to the adapter and confirms with
        // a success message.
        commentsAdapter.addLocalComment(event.getResult());
        MessageUtil.showSuccess(container, R.string.photo_comment_successful, 0);
    }

    private void sendComment() {
        String comment = commentInput.getText().toString();
        commentInput.setError(null);
        // Empty input is rejected locally. Anything else is filtered first, and submitListener
        // decides whether to submit.
        if(TextUtils.isEmpty(comment)) {
            commentInput.setError(getString(R.string.photo_comment_error));
            commentInput.requestFocus();
        } else {
            spamWordManager.filterInput(ContextCompat.getColor(this, R.color.accent_second), commentInput.getText().toString(), submitListener);
        }
    }

    /**
     * Handles the send-time filter result in a fixed order: a match shows the highlighted text as
     * an error; a missing username opens the profile screen for a nickname; only otherwise is the
     * comment submitted.
     */
    SpamWordManager.FilterResultListener submitListener = new SpamWordManager.FilterResultListener() {
        @Override
        public void onFilter(FilterResult inputResult) {
            if(inputResult.getMatches() > 0) {
                setSubmitCommentError(inputResult);
            } else if(TextUtils.isEmpty(pref.username().get())) {
                ProfileActivity_.intent(PhotoDetailActivity.this).startForResult(RequestCode.REGISTER_NICKNAME);
                overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.stay_in_place);
            } else {
                submitComment();
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The comment text is still in the input, so after a successful nickname registration the
        // pending comment is posted without retyping.
        if(requestCode == RequestCode.REGISTER_NICKNAME && resultCode == RESULT_OK) {
            submitComment();
        }
    }

    @UiThread
    public void setSubmitCommentError(FilterResult inputResult) {
        // The watcher is detached while the filtered text is written back, so this programmatic
        // change does not schedule another filter pass. It is reattached afterwards.
        commentInput.removeTextChangedListener(delayedTextWatcher);
        commentInput.setText(inputResult.getResult(), TextView.BufferType.SPANNABLE);
        commentInput.setError(getString(R.string.photo_comment_profanity_error));
        // Places the cursor at the end of the replaced text.
        commentInput.setSelection(commentInput.length());
        commentInput.requestFocus();
        commentInput.addTextChangedListener(delayedTextWatcher);
    }

    @UiThread
    public void submitComment() {
        AndroidUtil.hideKeyboard(this, commentInput);
        // The input text is read before it is cleared below. The job receives the stored user id,
        // device id and the photo's external id.
        startService(PhotoCommentPostJob.newInstance(this, commentInput.getText().toString(), pref.userId().get(), pref.deviceId().get(), photo.getExternalId()));
        commentInput.setText("");
        commentInput.clearFocus();
    }

    @Override
    @UiThread
    public void onFilter(FilterResult inputResult) {
        if(inputResult.getMatches() > 0) {
            setSubmitCommentError(inputResult);
        }
    }

    @Override
    public void onKeyboardShown() {
        keyboardActive = true;
    }

    @Override
    public void onKeyboardHidden() {
        keyboardActive = false;
        detailImage.setTranslationY(0);
        inputContainer.setTranslationY(0);
        backgroundImage.setTranslationY(0);
        balloonTip.setTranslationY(0);
        // Clears every parallax translation applied while scrolling and returns the list to its
        // first position.
        commentsList.scrollToPosition(0);
    }

    /**
     * Every keystroke schedules this call 500 ms later. For keystrokes at t=0 and t=300, the first
     * call runs at 500 with 200 ms elapsed and is skipped; the second runs at 800 with 500 ms
     * elapsed and filters.
     */
    @UiThread(delay = 500L)
    public void filter() {
        // Only filter once typing has paused for at least 500 ms
        if( (System.currentTimeMillis() - delayedTextWatcher.getLastChange()) >= 500) {
            // Passes this activity as the listener, so the result goes to onFilter, which
            // highlights but never submits.
            spamWordManager.filterInput(ContextCompat.getColor(this, R.color.accent_second), commentInput.getText().toString(), this);
        }
    }

    public class DelayedTextWatcher implements TextWatcher {

        /**
         * Zero until the first keystroke, so the first delayed filter always passes the
         * elapsed-time check.
         */
        private long lastChange = 0;

        public long getLastChange() {
            return lastChange;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The timestamp is set before filter() is scheduled, so the delayed call compares
            // against this keystroke.
            lastChange = System.currentTimeMillis();
            filter();
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsUtil.track("fotos.foto.page");
        // Observers are registered on resume and removed in onPause, so database changes rebind
        // the photo only while the screen is in the foreground.
        photoManager.getPhotoConnector().getDao().registerObserver(this);
        photoManager.getFeaturedConnector().getDao().registerObserver(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        photoManager.getPhotoConnector().getDao().unregisterObserver(this);
        photoManager.getFeaturedConnector().getDao().unregisterObserver(this);
    }

    @Override
    public void onChange() {
        if(photo != null) {
            try {
                // Reloads the photo's fields from the database before rebinding. If the refresh
                // fails, the error is logged and the displayed data stays as it was.
                photo.refresh();
                bind(photo);
            } catch (SQLException e) {
                Timber.e(e, "Could not refresh photo");
            }
        }
    }
}
