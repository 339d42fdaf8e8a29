/*
 * Shows a freshly taken photo, lets the user add a short caption and uploads both. The picture
 * file is decoded by the image loader into a downscaled bitmap, and its arrival sizes the layout
 * and enables sending; a retake goes through the camera chooser and the photo manager, and the
 * photo-load callbacks here feed the same loader. Sending first checks for a connection and a
 * stored username, opening an error or profile screen for a result and calling uploadPhoto again
 * from onActivityResult when they return. Keyboard events shift the input and bottom bars and
 * morph both round buttons, while isUploading blocks back and menu navigation.
 */
package nl.melvizo.kvw.app.android.ui.activity.photo;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;

import nl.selvador.android.libraries.utils.AndroidUtil;
import nl.selvador.android.libraries.utils.ConnectionUtil;
import nl.selvador.android.libraries.utils.IntentUtil;
import nl.selvador.android.libraries.utils.ToastUtil;
import nl.melvizo.kvw.R;
import nl.melvizo.kvw.app.android.RequestCode;
import nl.melvizo.kvw.app.android.ResultCode;
import nl.melvizo.kvw.app.android.manager.PhotoManager;
import nl.melvizo.kvw.app.android.manager.PreferenceManager_;
import nl.melvizo.kvw.app.android.ui.activity.base.BaseActivity;
import nl.melvizo.kvw.app.android.ui.activity.user.ProfileActivity_;
import nl.melvizo.kvw.app.android.ui.interfaces.PhotoLoadListener;
import nl.melvizo.kvw.app.android.ui.interfaces.PhotoUploadListener;
import nl.melvizo.kvw.app.android.ui.view.CountableEditText;
import nl.melvizo.kvw.app.android.ui.view.animation.CircleToRectAnimation;
import nl.melvizo.kvw.app.android.ui.view.animation.ReverseInterpolator;
import nl.melvizo.kvw.app.android.ui.view.custom.KeyboardDetectorRelativeLayout;
import nl.melvizo.kvw.app.android.ui.view.photo.TouchableImageView;
import nl.melvizo.kvw.app.android.utility.AnalyticsUtil;
import nl.melvizo.kvw.app.android.utility.MessageUtil;
import nl.melvizo.kvw.app.android.utility.ViewUtil;
import nl.melvizo.kvw.app.database.model.photo.WallPhoto;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.DimensionPixelSizeRes;
import org.androidannotations.annotations.res.IntegerRes;
import org.androidannotations.annotations.sharedpreferences.Pref;

@EActivity(R.layout.activity_photo_edit)
public class PhotoEditActivity extends BaseActivity implements ImageLoadingListener, View.OnClickListener, CountableEditText.CountableTextViewListener, KeyboardDetectorRelativeLayout.KeyboardListener, PhotoUploadListener, PhotoLoadListener {

    @ViewById(R.id.container)
    KeyboardDetectorRelativeLayout container;

    @ViewById(R.id.input_description)
    CountableEditText inputDescription;

    @ViewById(R.id.camera_reshoot_arrow)
    View reshootArrow;

    @ViewById(R.id.camera_reshoot_text)
    View reshootText;

    @ViewById(R.id.photo_preview)
    TouchableImageView photoPreview;

    @ViewById(R.id.photo_send_check)
    View photoCheckmark;

    @ViewById(R.id.input_counter)
    TextView inputCounter;

    @ViewById(R.id.button_send)
    View sendButton;

    @ViewById(R.id.photo_send_text)
    TextView sendText;

    @ViewById(R.id.container_inner)
    View innerContainer;

    @ViewById(R.id.container_input)
    View inputContainer;

    @ViewById(R.id.container_bottom)
    LinearLayout bottomContainer;

    @ViewById(R.id.image_background)
    ImageView backgroundImage;

    @ViewById(R.id.container_take_picture)
    View reshootContainer;

    @ViewById(R.id.container_image)
    View imageContainer;

    @ViewById(R.id.bar_progress)
    ProgressBar uploadProgress;

    @IntegerRes(R.integer.photo_comment_max_length)
    int commentMaxLength;

    @DimensionPixelSizeRes(R.dimen.photo_send_height)
    int sendHeight;

    @DimensionPixelSizeRes(R.dimen.margin_separator)
    int marginSeparator;

    @DimensionPixelSizeRes(R.dimen.photo_retake_height)
    int retakeHeight;

    @Pref
    PreferenceManager_ pref;

    @Extra
    File photoFile;

    @Bean
    PhotoManager photoManager;

    /**
     * Bitmap from the most recent completed load, handed to the photo manager on upload; it stays
     * null until a load completes, and send is only enabled in onLoadingComplete.
     */
    private Bitmap loadedImage;
    /**
     * Both animations are created in setBackgroundCircles, so moveInputContainer depends on init
     * having run first.
     */
    private CircleToRectAnimation sendCircleAnimation;
    private CircleToRectAnimation reshootCircleAnimation;
    private DisplayImageOptions options;
    /**
     * Uri returned by the camera chooser, kept so the later activity result can be passed to the
     * photo manager along with it.
     */
    private Uri photoContentUri;
    /**
     * Set by the delayed setUploadState, not by uploadPhoto, so it becomes true about 500 ms after
     * send is tapped.
     */
    private boolean isUploading;

    /**
     * Runs once the views are bound; onCountChanged(0) fills the counter before any typing, and
     * setBackgroundCircles must run before any keyboard event reaches moveInputContainer.
     */
    @AfterViews
    public void init() {
        container.addKeyboardStateChangedListener(this);
        ImageLoader.getInstance().displayImage("drawable://2130837792", backgroundImage);
        sendButton.setEnabled(false);
        sendButton.setOnClickListener(this);
        inputDescription.setCountListener(this);
        inputDescription.setMaxLength(commentMaxLength);
        inputDescription.setMaxLength(80);
        inputDescription.setOnClickListener(this);
        reshootContainer.setOnClickListener(this);
        onCountChanged(0);
        setBackgroundCircles();
        if (options == null) {
            // RGB_565 stores 2 bytes per pixel instead of 4, and inSampleSize 2 halves each side,
            // so a 4000x3000 photo decodes to about 2000x1500, an eighth of the full ARGB memory.
            BitmapFactory.Options decodingOptions = new BitmapFactory.Options();
            decodingOptions.inPreferredConfig = Bitmap.Config.RGB_565;
            decodingOptions.inSampleSize = 2;
            options = new DisplayImageOptions.Builder()
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                    .considerExifParams(true)
                    .decodingOptions(decodingOptions)
                    .build();
        }
        // With no photoFile extra nothing is loaded and send stays disabled until a retaken photo
        // completes loading.
        if (photoFile != null) {
            ImageLoader.getInstance().loadImage("file://" + photoFile.getAbsolutePath(), options, this);
        }
    }

    /**
     * A corner radius of half the height turns each rectangle into a pill with fully round ends,
     * e.g. a height of 48 px gives a radius of 24.
     */
    @SuppressLint("NewApi")
    private void setBackgroundCircles() {
        int backgroundColorSend = ContextCompat.getColor(this, R.color.primary_first);
        ShapeDrawable sendCircle = ViewUtil.getRoundRectShape(sendHeight / 2.0f, backgroundColorSend);
        ShapeDrawable reshootCircle = ViewUtil.getRoundRectShape(retakeHeight / 2.0f, Color.WHITE);
        // setBackground exists from API 16; older versions fall back to the deprecated
        // setBackgroundDrawable, which is why the lint warning is suppressed.
        if (AndroidUtil.isJellyBeanOrHigher()) {
            sendButton.setBackground(sendCircle);
            reshootContainer.setBackground(reshootCircle);
        } else {
            sendButton.setBackgroundDrawable(sendCircle);
            reshootContainer.setBackgroundDrawable(reshootCircle);
        }
        // Each animation is given the same colour as the shape it replaces, so the morph matches
        // the static background.
        sendCircleAnimation = new CircleToRectAnimation(sendButton, backgroundColorSend);
        sendCircleAnimation.setDuration(300);
        reshootCircleAnimation = new CircleToRectAnimation(reshootContainer, Color.WHITE);
        reshootCircleAnimation.setDuration(300);
    }

    /**
     * The returned Uri must be stored here because the camera result arrives later in
     * onActivityResult.
     */
    private void reshootPhoto() {
        photoContentUri = IntentUtil.startCameraChooser(this, getString(R.string.photo_camera_chooser_title));
        container.notifyKeyboardHidden();
    }

    /**
     * Forced onto the UI thread since the photo manager may call back from elsewhere; loading with
     * the shared options routes the result through onLoadingComplete like the first photo.
     */
    @Override
    @UiThread
    public void onLoadPhotoSuccess(File file) {
        ImageLoader.getInstance().loadImage("file://" + file.getAbsolutePath(), options, this);
    }

    @Override
    @UiThread
    public void onLoadPhotoFailed(Exception e) {
        ToastUtil.longToast(this, R.string.photo_load_failed);
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {

    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

    }

    /**
     * Example: a container 1080 px wide gives an image height of 810; with a 16 px separator the
     * input bar starts at 778, overlapping the image by two separators, and the bottom bar starts
     * at 810.
     */
    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        // 4:3 aspect ratio
        final int imageHeight = (int) (imageContainer.getWidth() / 1.3333334f);
        this.loadedImage = loadedImage;
        LinearLayout.LayoutParams imageLP = (LinearLayout.LayoutParams) imageContainer.getLayoutParams();
        RelativeLayout.LayoutParams inputLP = (RelativeLayout.LayoutParams) inputContainer.getLayoutParams();
        RelativeLayout.LayoutParams bottomLP = (RelativeLayout.LayoutParams) bottomContainer.getLayoutParams();
        imageLP.height = imageHeight;
        inputLP.topMargin = imageHeight - marginSeparator * 2;
        bottomLP.topMargin = imageHeight;
        imageContainer.setLayoutParams(imageLP);
        photoPreview.setImageBitmap(loadedImage);
        // Zoom from an earlier photo is cleared so a retake starts unzoomed.
        photoPreview.resetZoom();
        sendButton.setEnabled(true);
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {

    }

    /**
     * Clicks are dispatched by view identity; init registers this listener on exactly these three
     * views.
     */
    @Override
    public void onClick(View v) {
        if (v == sendButton) {
            uploadPhoto();
        } else if (v == inputDescription) {
            inputContainerPressed();
        } else if (v == reshootContainer) {
            reshootPhoto();
        }
    }

    private void inputContainerPressed() {

    }

    /**
     * The reverse flag and interpolator live on the shared animation object, so each call
     * overwrites the settings of the previous one before starting.
     */
    private void startAnimationOnView(View v, CircleToRectAnimation animation, Interpolator interpolator, boolean isReverse) {
        animation.setReverse(isReverse);
        animation.setInterpolator(interpolator);
        v.startAnimation(animation);
    }

    @Override
    public void onCountChanged(int count) {
        // Shows remaining characters against a fixed 80, e.g. 30 typed gives 50.
        inputCounter.setText(getString(R.string.input_counter, 80 - count));
    }

    @Override
    public void onKeyboardShown() {
        moveInputContainer(true);
    }

    @Override
    public void onKeyboardHidden() {
        moveInputContainer(false);
    }

    /**
     * Example with a 810 px image and 16 px separator: hidden keyboard gives input top 778, bottom
     * top 810 and bottom margin 16; shown keyboard lifts the input to 714, the bottom bar to 794
     * and zeroes the side and bottom margins.
     */
    private void moveInputContainer(boolean isKeyboardShowing) {
        RelativeLayout.LayoutParams inputLP = (RelativeLayout.LayoutParams) inputContainer.getLayoutParams();
        RelativeLayout.LayoutParams bottomLP = (RelativeLayout.LayoutParams) bottomContainer.getLayoutParams();
        LinearLayout.LayoutParams sendLP = (LinearLayout.LayoutParams) sendButton.getLayoutParams();
        LinearLayout.LayoutParams innerLP = (LinearLayout.LayoutParams) innerContainer.getLayoutParams();

        // Uses the measured image height, so this only gives sensible margins after
        // onLoadingComplete has sized the image.
        int newMargin = imageContainer.getHeight() - marginSeparator * 2;
        if (isKeyboardShowing) {
            newMargin = newMargin - marginSeparator * 4;
        }
        inputLP.topMargin = newMargin;
        bottomLP.bottomMargin = (isKeyboardShowing) ? 0 : marginSeparator;
        bottomLP.topMargin = (isKeyboardShowing) ? imageContainer.getHeight() - marginSeparator : imageContainer.getHeight();
        innerLP.topMargin = (isKeyboardShowing) ? 0 : marginSeparator;
        sendLP.leftMargin = (isKeyboardShowing) ? 0 : marginSeparator;
        sendLP.rightMargin = (isKeyboardShowing) ? 0 : marginSeparator;
        inputContainer.setLayoutParams(inputLP);
        bottomContainer.setLayoutParams(bottomLP);
        sendButton.setLayoutParams(sendLP);
        bottomContainer.setGravity((isKeyboardShowing) ? Gravity.BOTTOM : Gravity.CENTER);
        reshootArrow.setVisibility((isKeyboardShowing) ? View.GONE : View.VISIBLE);
        reshootText.setVisibility((isKeyboardShowing) ? View.GONE : View.VISIBLE);
        photoCheckmark.setVisibility((isKeyboardShowing) ? View.GONE : View.VISIBLE);
        // The division binds before the subtraction: a 1080 px container and a 180 px retake
        // button give a send target of 1080 - 120 = 960 px wide, while the retake button targets
        // 120; both target 140 px high.
        sendCircleAnimation.setTargetDimensions((int) ((container.getWidth() - reshootContainer.getWidth() / 1.5)), 140);
        reshootCircleAnimation.setTargetDimensions((int) (reshootContainer.getWidth() / 1.5), 140);
        Interpolator interpolator;
        // Hiding plays the same animations with the reverse flag set and the decelerate curve
        // wrapped in ReverseInterpolator.
        if (isKeyboardShowing) {
            interpolator = new DecelerateInterpolator();
        } else {
            interpolator = new ReverseInterpolator(new DecelerateInterpolator());
        }
        startAnimationOnView(sendButton, sendCircleAnimation, interpolator, !isKeyboardShowing);
        startAnimationOnView(reshootContainer, reshootCircleAnimation, interpolator, !isKeyboardShowing);
    }

    /**
     * Camera results go to the photo manager whatever their result code; the retry branch checks
     * only the result code, and a returning profile screen triggers an upload only on RESULT_OK.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == IntentUtil.REQUEST_CODE_CAMERA_CHOOSER) {
            photoManager.onActivityResult(this, requestCode, resultCode, intent, photoContentUri);
        } else if (resultCode == ResultCode.IMAGE_RETRY_UPLOAD) {
            // retry requested from the error screen
            uploadPhoto();
        } else if (requestCode == RequestCode.REGISTER_NICKNAME && resultCode == RESULT_OK) {
            uploadPhoto();
        }
    }

    /**
     * Three gates in order: connection, then username, then the actual start; each detour is
     * started for a result so onActivityResult can call this method again and re-run every check.
     */
    private void uploadPhoto() {
        if (!ConnectionUtil.isConnected(this)) {
            PhotoErrorActivity_.intent(this).startForResult(RequestCode.NOT_CONNECTED);
        } else if (TextUtils.isEmpty(pref.username().get())) {
            ProfileActivity_.intent(this).startForResult(RequestCode.REGISTER_NICKNAME);
            overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.stay_in_place);
        } else {
            // The keyboard is hidden and the layout reset before the upload state changes its
            // margins.
            AndroidUtil.hideKeyboard(this, inputDescription);
            container.notifyKeyboardHidden();
            // Send is disabled at once, so no second tap starts another upload during the delay.
            sendButton.setEnabled(false);
            setUploadState(true);
        }
    }

    /**
     * Runs on the UI thread 500 ms after each call; true and false calls must pair because the
     * bottom margin is adjusted relative to its current value, e.g. 810 becomes 826 while
     * uploading and returns to 810 after a failure.
     */
    @UiThread(delay = 500)
    public void setUploadState(boolean isUploading) {
        this.isUploading = isUploading;
        sendText.setText((isUploading) ? R.string.photo_camera_uploading : R.string.photo_camera_send);
        inputDescription.setEnabled(!isUploading);
        sendButton.setEnabled(!isUploading);
        reshootContainer.setEnabled(!isUploading);
        reshootContainer.setVisibility((isUploading) ? View.GONE : View.VISIBLE);
        RelativeLayout.LayoutParams bottomLP = (RelativeLayout.LayoutParams) bottomContainer.getLayoutParams();
        LinearLayout.LayoutParams sendLP = (LinearLayout.LayoutParams) sendButton.getLayoutParams();
        sendLP.leftMargin = (isUploading) ? 0 : marginSeparator;
        sendLP.rightMargin = (!isUploading) ? marginSeparator : 0;
        bottomLP.topMargin += (isUploading) ? marginSeparator : -marginSeparator;
        if (isUploading) {
            // The caption is read at this moment, after the delay, and only the true call starts
            // an upload.
            photoManager.uploadPhoto(loadedImage, photoPreview, inputDescription.getText().toString(), this);
        }
    }

    @Override
    @UiThread
    public void onUploadStart() {
        uploadProgress.setVisibility(View.VISIBLE);
    }

    /**
     * Hides every control, shows the success message and closes four seconds later; isUploading
     * stays true, so back and menu stay blocked until the screen closes.
     */
    @Override
    @UiThread
    public void onUploadSuccess(WallPhoto photo) {
        uploadProgress.setVisibility(View.GONE);
        reshootContainer.setVisibility(View.GONE);
        inputContainer.setVisibility(View.GONE);
        sendButton.setVisibility(View.GONE);
        MessageUtil.showSuccess(container, R.string.photo_submission_successful, 0);
        closeWithDelay();
    }

    @UiThread(delay = 4000)
    public void closeWithDelay() {
        finish();
    }

    /**
     * Undoes the upload state after the same 500 ms delay, which re-enables send and retake for
     * another attempt.
     */
    @Override
    @UiThread
    public void onUploadFail(Exception e) {
        uploadProgress.setVisibility(View.GONE);
        setUploadState(false);
    }

    /**
     * Back is ignored entirely while an upload runs.
     */
    @Override
    public void onBackPressed() {
        if (!isUploading) {
            finish();
        }
    }

    /**
     * Every exit path, including back and the delayed close after success, hides the keyboard
     * first.
     */
    @Override
    public void finish() {
        AndroidUtil.hideKeyboard(this, inputDescription);
        super.finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returning true while uploading consumes the menu item, so the toolbar cannot leave the
        // screen mid-upload.
        return isUploading || super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Logs a page view on every resume, including returns from the camera, error and profile
        // screens.
        AnalyticsUtil.track("fotos.foto.upload.page");
    }
}
