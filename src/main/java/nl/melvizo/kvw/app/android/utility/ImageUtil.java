package nl.melvizo.kvw.app.android.utility;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.ColorRes;
import android.support.v4.content.ContextCompat;
import android.support.v7.graphics.drawable.DrawerArrowDrawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.process.BitmapProcessor;

import nl.melvizo.kvw.app.database.model.Image;
import nl.melvizo.kvw.app.network.AppApi;
import nl.melvizo.kvw.app.network.types.ImageScaleType;

/**
 * Helper class providing auxiliary function to target specific Images.
 */
public class ImageUtil {

  /**
   * Set image (to an image view).
   *
   * @param image     image.
   * @param imageView container to add image to.
   * @param width     desired width.
   * @param height    desired height.
   */
  public static void setImage(final Image image, final ImageView imageView, final int width,
                              final int height) {
    if ((image != null) && (imageView != null)) {

      // The prefill colour shows at once. It stays if a size is not positive, because no load is
      // started then.
      imageView.setImageDrawable(new ColorDrawable(image.getPrefillColor()));

      if ((width > 0) && (height > 0)) {

        // This overload halves the sizes: 400 x 300 requests 200 and 150 in the URL.
        final String imageUri = getImageUrl(image, width, height,
            ImageScaleType.CENTER);
        ImageLoader.getInstance()
            .displayImage(imageUri, imageView);
      }
    }
  }

  /**
   * Generated url to fetch the desired image.
   *
   * @param image  image.
   * @param width  desired width.
   * @param height desired height.
   * @return url to fetch image.
   */
  public static String getImageUrl(final Image image, final int width, final int height) {
    String imageUrl = "";
    // A null image or empty path gives "". Paths starting with "assets" are returned unchanged,
    // without size.
    if ((image != null) && !TextUtils.isEmpty(image.getImage())) {
      if (image.getImage().startsWith("assets")) {
        imageUrl = image.getImage();
      } else {
        imageUrl =
            String.format("%simages/%d/%d/fill/center/%s", AppApi.getServerUrl() + "/v1.0/", width, height,
                image.getImage());
      }
    }

    return imageUrl;
  }

  /**
   * No null, empty or asset check and no halving. CategoryCanvas builds cache keys from this
   * string, so the same input must give the same result.
   */
  public static String getImageUrl(final String imageURL, final int width, final int height) {
    return String.format("%simages/%d/%d/fill/center/%s", AppApi.getServerUrl() + "/v1.0/", width, height,
        imageURL);
  }

  /**
   * Generated url to fetch the desired image.
   *
   * @param image     image.
   * @param width     desired width.
   * @param height    desired height.
   * @param scaleType scaletype How the image is processed.
   * @return url to fetch image.
   */
  public static String getImageUrl(final Image image, final int width, final int height,
                                   final ImageScaleType scaleType) {
    String imageUrl = "";
    if ((image != null) && !TextUtils.isEmpty(image.getImage())) {
      if (image.getImage().startsWith("assets")) {
        imageUrl = image.getImage();
      } else {
        imageUrl =
            String.format("%simages/%d/%d/fill/%s/%s", AppApi.getServerUrl() + "/v1.0/", (int) (width / 2F),
                (int) (height /
                    2F),
                scaleType.toString(),
                image.getImage());
      }
    }

    return imageUrl;
  }

  /**
   * Draw a circle crop image.
   *
   * @param toConvertBitmap bitmap to convert into a circle crop.
   * @return new circular cropped bitmap.
   */
  public static Bitmap getCircularCrop(final Bitmap toConvertBitmap) {

    final Bitmap output;
    final Paint paint = new Paint();
    final Rect rect = new Rect(0, 0, toConvertBitmap.getWidth(), toConvertBitmap.getHeight());

    float radius;
    final int diameter;
    // The diameter is the shorter side: a 300 x 200 bitmap gives a 200 x 200 output.
    if (toConvertBitmap.getWidth() > toConvertBitmap.getHeight()) {
      radius = toConvertBitmap.getHeight() / 2f;
      diameter = toConvertBitmap.getHeight();
    } else {
      radius = toConvertBitmap.getWidth() / 2f;
      diameter = toConvertBitmap.getWidth();
    }
    output = Bitmap.createBitmap(diameter, diameter, Bitmap.Config.ARGB_8888);
    final Canvas tempCanvas = new Canvas(output);

    // center of the canvas
    final float cx = radius;
    final float cy = radius;

    // draw full transaparency
    paint.setAntiAlias(true);
    tempCanvas.drawARGB(0, 0, 0, 0);

    // full opaque
    paint.setColor(0xff424242);
    tempCanvas.drawCircle(cx, cy, radius, paint);

    // draw the bitmap for full opacity
    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
    // Drawn unscaled from the top-left, so a wider or taller source contributes its left or top
    // square and the rest is clipped. SRC_IN keeps source pixels only where the earlier circle is
    // opaque, so that circle must be drawn first.
    tempCanvas.drawBitmap(toConvertBitmap, rect, rect, paint);

    // draw a translucent dark overlay
    final Paint blackShadowPaint = new Paint();
    // Low-alpha black slightly darkens the whole circle.
    blackShadowPaint.setColor(0x28000000);
    tempCanvas.drawCircle(cx, cy, radius, blackShadowPaint);

    return output;
  }

  public static DrawerArrowDrawable getImageArrowDrawable(final Context ctx,
                                                          @ColorRes final int tintColor) {
    final DrawerArrowDrawable drawerArrowDrawable = new DrawerArrowDrawable(ctx);
    // tintColor is a colour resource id, resolved here. MULTIPLY tints by multiplying with the
    // arrow's own colour.
    final int color = ContextCompat.getColor(ctx, tintColor);
    final ColorFilter colorFilter =
        new PorterDuffColorFilter(color, PorterDuff.Mode.MULTIPLY);
    drawerArrowDrawable.setColorFilter(colorFilter);
    return drawerArrowDrawable;
  }

  public static class CircularBitmapProcessor implements BitmapProcessor {
    @Override
    public Bitmap process(final Bitmap bitmap) {
      // Returns a new bitmap; the input is not recycled here.
      return getCircularCrop(bitmap);
    }
  }

}
