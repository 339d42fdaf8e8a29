package nl.melvizo.kvw.app.android.ui.view.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.widget.ImageView;

import nl.melvizo.kvw.R;
import nl.melvizo.kvw.app.android.ui.interfaces.Countdownable;

/**
 * Draws the timer image with a pie-shaped overlay cut from the mask. Progress runs from 0 (full
 * circle) to 1 (nothing left).
 */
public class CountdownView extends ImageView implements Countdownable {
  private double progress = 0;
  private int measuredWidth;

  private final Paint maskPaint;
  private final Paint arcPaint;
  private Bitmap mask;
  private Bitmap original;
  private Bitmap maskBitmap;
  private Canvas maskCanvas;

  private RectF rect;
  private Path path;
  private PointF center;

  public CountdownView(Context context, AttributeSet attrs) {
    super(context, attrs);

    maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
    maskPaint.setColor(ContextCompat.getColor(getContext(), R.color.white_transparent));

    arcPaint = new Paint();

    rect = new RectF();
    path = new Path();
    center = new PointF();

    // Decoded here, and again when the view is attached after a detach, and drawn at 0,0 at
    // natural size. maskBitmap has the same size as the timer image.
    original = BitmapFactory.decodeResource(getResources(), R.drawable.timer);
    mask = BitmapFactory.decodeResource(getResources(), R.drawable.timer_mask);

    maskBitmap = Bitmap.createBitmap(original.getWidth(), original.getHeight(), Bitmap.Config.ARGB_8888);
    maskCanvas = new Canvas(maskBitmap);
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    // The width is used as the diameter and the circle is centred at (radius, radius), so the view
    // is expected to be square. Width 200 gives radius 100 and rect 0..200.
    measuredWidth = MeasureSpec.getSize(widthMeasureSpec);

    if (measuredWidth > 0) {
      float radius = measuredWidth / 2;

      center.x = radius;
      center.y = radius;

      rect.set(center.x - radius, center.y - radius, center.x + radius, center.y + radius);
    }
  }

  @Override
  protected void onDraw(@NonNull Canvas canvas) {
    super.onDraw(canvas);

    if (measuredWidth <= 0) {
      return;
    }

    // Progress 0 gives start 270° (top) and sweep 360°. Progress 0.25 gives start 360° and sweep
    // 270°, so the slice shrinks clockwise from the top.
    float progressAngle = (float) (2 * Math.PI * progress);
    float start = (float) ((3 / 2f) * Math.PI + progressAngle);
    float sweep = (float) ((2 * Math.PI) * (1 - progress));

    float degreeStart = (float) Math.toDegrees(start);
    float degreeSweep = (float) Math.toDegrees(sweep);

    // Clears the previous frame so an old, larger slice does not remain.
    maskCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
    path.addArc(rect, degreeStart, degreeSweep);

    // With SRC_IN, the mask image survives only where this slice was just drawn.
    maskCanvas.drawArc(rect, degreeStart, degreeSweep, true, arcPaint);
    maskCanvas.drawBitmap(mask, 0, 0, maskPaint);

    canvas.drawBitmap(original, 0, 0, null);
    canvas.drawBitmap(maskBitmap, 0, 0, null);
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    // Attached again after a detach: the recycled bitmaps are made anew.
    if (original.isRecycled()) {
      original = BitmapFactory.decodeResource(getResources(), R.drawable.timer);
      mask = BitmapFactory.decodeResource(getResources(), R.drawable.timer_mask);
      maskBitmap = Bitmap.createBitmap(original.getWidth(), original.getHeight(), Bitmap.Config.ARGB_8888);
      maskCanvas = new Canvas(maskBitmap);
    }
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    // The bitmaps are recycled after detach; onAttachedToWindow makes them again if the view is
    // attached once more.
    mask.recycle();
    maskBitmap.recycle();
    original.recycle();
  }

  @Override
  public void setProgress(double progress) {
    this.progress = progress;
    invalidate();
  }
}
