package nl.melvizo.kvw.app.android.ui.view.video;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.IOException;
import java.util.List;

import nl.melvizo.kvw.app.android.utility.ImageUtil;
import nl.melvizo.kvw.app.database.model.video.Category;

import timber.log.Timber;

/**
 * CategoryCanvas uses a single canvas on which the category images are drawn.
 * <p/>
 * The currentPosition data member keeps track of the currently viewed image, or the image that will
 * be viewed after an animation HAS FINISHED. Prev and next start an animation that moves the canvas
 * from the current image to the new one.
 * <p/>
 * The canvas is scaled so that it fills the area of the view.
 * <p/>
 * The images are downloaded and cached with UIL.
 */
public class CategoryCanvas extends ImageView {
  private static final String TAG = CategoryCanvas.class.getSimpleName();

  /**
   * Appended to an image URL to form the disk-cache key of its circular-cropped copy. loadImage
   * writes it and loadCategory reads it back.
   */
  private static final String IMAGE_CACHE_POSTFIX = "/cropped";
  private final DisplayImageOptions options;
  private ImageView.ScaleType scaleType;
  /**
   * Index into categories. It moves to the target as soon as an animation starts, so it never
   * points at a slot that is still scrolling in.
   */
  private int currentPosition = 0;
  /**
   * The canvas on which to draw the final images.
   */
  private Canvas canvas;
  /**
   * States of the ImageView
   */
  private State state = State.NONE;
  /**
   * View dimensions
   */
  private int screenWidth;
  private int screenHeight;
  private int imageWidth;
  private int imageHeight;
  /**
   * Matrix for the mapping of the canvas on the view
   */
  private Matrix matrix = new Matrix();
  private List<Category> categories;

  public CategoryCanvas(final Context context, final AttributeSet attrs) {
    super(context, attrs);
    setScaleType(ScaleType.MATRIX);
    setImageMatrix(matrix);

    options = new DisplayImageOptions.Builder().bitmapConfig(Bitmap.Config.ARGB_8888).cacheOnDisk(true).
        cacheInMemory(true).build();
  }

  @Override
  protected void onLayout(final boolean changed, final int left, final int top, final int right, final int bottom) {
    super.onLayout(changed, left, top, right, bottom);
    screenWidth = right - left;
    screenHeight = bottom - top;

    // Both sizes come from the width, so the requested image is square: an 800 px wide view asks
    // for 200 x 200.
    imageWidth = screenWidth / 4;
    imageHeight = screenWidth / 4;
  }

  /**
   * Initalize canvas with category images and draw the canvas.
   */
  public void init(final List<Category> categories) {
    this.categories = categories;
    currentPosition = 0;
    if (categories == null || categories.isEmpty()) {
      return;
    }

    // Must run after layout, because createBitmap below throws while screenWidth or screenHeight
    // is still 0.
    // One slot per category, so every category can be drawn and scrolled to.
    final int sizeLimit = categories.size();
    final int canvasWidth = screenWidth * sizeLimit;
    // The bitmap is drawn at half the view size per slot, and fitImageToView scales it back up.
    // With an 800 x 1200 view and 3 categories the bitmap is 1200 x 600, each slot is 400 px wide,
    // and the scale is max(800/1200, 1200/600) = 2.
    final Bitmap categoryBitmap = Bitmap.createBitmap(canvasWidth / 2, screenHeight / 2, Bitmap.Config.ARGB_8888);
    canvas = new Canvas(categoryBitmap);
    setImageBitmap(categoryBitmap); // set it to an empty bitmap
    // Must follow setImageBitmap, since the scale is taken from the drawable's intrinsic size.
    fitImageToView();

    // First image is positioned in the middle of the left half of view so in the x of the middle of the
    // canvas. The y is that of the middle of the view.
    for (int i = 0; i < categories.size(); i++) {
      final Category category = categories.get(i);
      final String imageUrl = ImageUtil.getImageUrl(category.getImage(), imageWidth, imageHeight);
      // Only the first image is drawn now. The others are fetched so that their cropped copies
      // land in the disk cache before loadCategory asks for them.
      loadImage(imageUrl, i, false, i == 0);
    }
  }

  @Nullable
  public Category getCurrentCategory() {
    // Null until init has received a non-empty list.
    return categories != null && !categories.isEmpty() ? categories.get(currentPosition) : null;
  }

  /**
   * Load category image via UIL
   */
  private void loadImage(final String imageUrl, final int position, final boolean requestedCropped,
                         final boolean requestedDraw) {
    ImageLoader.getInstance().loadImage(imageUrl, options, new ImageLoadingListener() {
      @Override
      public void onLoadingStarted(final String imageUri, final View view) {
      }

      @Override
      public void onLoadingFailed(final String imageUri, final View view, final FailReason failReason) {
      }

      @Override
      public void onLoadingComplete(final String imageUri, final View view, final Bitmap loadedImage) {
        if (loadedImage == null) {
          return;
        }

        // A cropped request loads the stored circle, so it is drawn as delivered. Otherwise the
        // image is cropped here first.
        if (requestedCropped) { // For animation
          final Point imagePosition = getImagePosition(position, loadedImage.getWidth(), loadedImage.getHeight());
          canvas.drawBitmap(loadedImage, imagePosition.x, imagePosition.y, null);
          invalidate();
        } else { // For in-between and fetching
          final Bitmap croppedBitmap = ImageUtil.getCircularCrop(loadedImage);
          if (requestedDraw) {
            final Point imagePosition = getImagePosition(position, croppedBitmap.getWidth(), croppedBitmap.getHeight());
            canvas.drawBitmap(croppedBitmap, imagePosition.x, imagePosition.y, null);
            invalidate();
          }
          // A failed save is only logged and does not affect drawing.
          try {
            // Store the cropped version so it can be loaded later without cropping again
            ImageLoader.getInstance().getDiskCache().save(imageUrl + IMAGE_CACHE_POSTFIX, croppedBitmap);
          } catch (IOException e) {
            Timber.e(e, TAG);
          }
        }
      }

      @Override
      public void onLoadingCancelled(final String imageUri, final View view) {
      }
    });
  }

  /**
   * Set the gravity that should be used for scaling. FIT_START and FIT_END are not supported.
   *
   * @param type gravity
   */
  @Override
  public void setScaleType(final ImageView.ScaleType type) {
    if (type == ScaleType.FIT_START || type == ScaleType.FIT_END) {
      throw new UnsupportedOperationException("TouchImageView does not support FIT_START or FIT_END");
    }
    // Only MATRIX reaches ImageView. Any other type is merely stored, and the view keeps drawing
    // through matrix.
    if (type == ScaleType.MATRIX) {
      super.setScaleType(ScaleType.MATRIX);
    } else {
      scaleType = type;
    }
  }

  /**
   * Determine the position on the canvas where the image will be drawn upon.
   *
   * @param position the index of the position on the drawArea
   * @return the top left position where the icon is drawn
   */
  private Point getImagePosition(final int position, final int width, final int height) {
    // Bitmap coordinates: the slot centre is position * screenWidth/2 + screenWidth/4, offset by
    // half the image. For an 800 px view, position 1 and a 200 px image this gives 800 - 200 - 100
    // = 500. The y value centres the image on the half-height bitmap.
    final int x = (position + 1) * (screenWidth / 2) - screenWidth / 4 - width / 2;
    final int y = screenHeight / 4 - height / 2;
    return new Point(x, y);
  }

  /**
   * Determine the position of a given category to be shown in the center of the view
   *
   * @param position the index of the position on the canvas
   * @return the top left position of the view in the screen
   */
  private Point getImageCenterPosition(final int position) {
    // View coordinates after the 2x scale, i.e. position * screenWidth. Only the difference
    // between two calls is used, so y cancels out.
    final int x = (position + 1) * screenWidth - screenWidth;
    final int y = screenHeight / 4;
    return new Point(x, y);
  }

  /**
   * Animate current image to a new one at next = position + 1.
   */
  @Nullable
  public Category animateToNext() {
    Category category = null;
    // Ignored while an animation runs or on the last category, returning null.
    if (state != State.NONE || categories == null || categories.isEmpty()
        || currentPosition == categories.size() - 1) {
      return category;
    }

    final Point src = getImageCenterPosition(currentPosition);
    // currentPosition must be advanced before loadCategory, which draws at currentPosition.
    final Point dest = getImageCenterPosition(++currentPosition);
    category = categories.get(currentPosition);
    loadCategory(category);

    final CategoryAnimation categoryAnimation = new CategoryAnimation(src, dest);
    compatPostOnAnimation(categoryAnimation);
    return category;
  }

  /**
   * Animate current image to a new one at previous = position - 1.
   */
  @Nullable
  public Category animateToPrevious() {
    Category category = null;
    // Ignored while an animation runs or on the first category, returning null.
    if (state != State.NONE || categories == null || categories.isEmpty() || currentPosition == 0) {
      return category;
    }

    final Point src = getImageCenterPosition(currentPosition);
    final Point dest = getImageCenterPosition(--currentPosition);
    category = categories.get(currentPosition);
    loadCategory(category);

    final CategoryAnimation categoryAnimation = new CategoryAnimation(src, dest);
    compatPostOnAnimation(categoryAnimation);
    return category;
  }

  private void loadCategory(final Category category) {
    final String imageUrl = ImageUtil.getImageUrl(category.getImage(), imageWidth, imageHeight)
        + IMAGE_CACHE_POSTFIX;
    // Draws the stored circular crop at the slot that just became current.
    loadImage(imageUrl, currentPosition, true, false);
  }

  @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
  private void compatPostOnAnimation(final Runnable runnable) {
    // Without postOnAnimation, a 16 ms delay approximates one frame at 60 fps.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
      postOnAnimation(runnable);
    } else {
      postDelayed(runnable, 16);
    }
  }

  /**
   * Scales the views to fit the view. Code is aimed at scaling only, not post scaling. In this case there should
   * be no movement of the view
   */
  private void fitImageToView() {
    final Drawable drawable = getDrawable();

    if (drawable == null || drawable.getIntrinsicWidth() == 0 || drawable.getIntrinsicHeight() == 0) {
      return;
    }
    if (matrix == null) {
      return;
    }

    final int drawableWidth = drawable.getIntrinsicWidth();
    final int drawableHeight = drawable.getIntrinsicHeight();
    final float scaleX = screenWidth / (drawableWidth * 1f);
    final float scaleY = screenHeight / (drawableHeight * 1f);
    // The larger factor makes the canvas cover the view in both directions; any excess is cut off
    // rather than letterboxed.
    final float scale = Math.max(scaleX, scaleY);

    // setScale resets the whole matrix, including any translation left by an animation.
    matrix.setScale(scale, scale);
    setImageMatrix(matrix);
  }

  /**
   * States of Canvas
   */
  private enum State {
    NONE,
    ANIMATE
  }

  /**
   * Animation of the fly in and flying out of the icons
   */
  private class CategoryAnimation implements Runnable {
    private static final float ANIMATION_TIME = 600f; // milisec
    private DecelerateInterpolator interpolator = new DecelerateInterpolator();
    private Point src, dest;
    private float distanceX;
    private float distanceY;
    private long startTime;

    public CategoryAnimation(final Point src, final Point dest) {
      this.src = src;
      this.dest = dest;
      // Blocks further animateToNext/animateToPrevious calls until the final frame resets it.
      state = State.ANIMATE;
      startTime = System.currentTimeMillis();
    }

    @Override
    public void run() {
      final float t = interpolate();
      final float dx = dest.x - src.x;
      final float dy = dest.y - src.y;

      // Translates only by the remaining step: the target offset is -d*t and distanceX holds what
      // has already been applied. With dx 800, t 0.5 and -300 applied so far, this frame moves
      // -100.
      final float targetX = -dx * t - distanceX;
      final float targetY = -dy * t - distanceY;

      matrix.postTranslate(targetX, targetY);
      distanceX += targetX;
      distanceY += targetY;

      setImageMatrix(matrix);
      // The final frame has t equal to 1, so the total translation reaches -dx and the canvas
      // lands on dest.
      if (t < 1.0f) {
        compatPostOnAnimation(this);
      } else {
        state = State.NONE;
      }
    }

    /**
     * Interpolate the timing of outgoing and incoming marker however speed up the initial movement.
     *
     * @return the interpolated progress, between 0 and 1
     */
    private float interpolate() {
      long currTime = System.currentTimeMillis();
      float elapsed = (currTime - startTime) / ANIMATION_TIME;
      // Clamped so the last frame yields exactly 1 and run stops reposting.
      elapsed = Math.min(1f, elapsed);
      return interpolator.getInterpolation(elapsed);
    }
  }
}
