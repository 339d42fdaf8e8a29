/*
 * Pans and pinch-zooms an image drawn through a matrix. The state is a zoom factor and a centre
 * point in image fractions; touch handling turns finger motion into moveBy and the scale detector
 * into zoomBy. Each of these, like a new drawable or a size change, ends in updateMatrix, which
 * clamps the centre and writes the matrix. getZoomedRect reads the same state back without
 * changing it.
 */
package nl.melvizo.kvw.app.android.ui.view.photo;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Image preview that can be zoomed with two fingers and moved with one. The image always fills
 * the view (centre crop at zoom 1, up to 4 times that); getZoomedRect tells which part of the
 * image is visible.
 */
public class TouchableImageView extends ImageView {

    private static final float MAX_ZOOM = 4f;

    private final Matrix imageMatrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;

    /**
     * Zoom relative to the centre crop.
     */
    private float zoom = 1f;
    /**
     * The image point shown in the middle of the view, in fractions of the image size.
     */
    private float centerX = 0.5f;
    private float centerY = 0.5f;

    private float lastX;
    private float lastY;
    /**
     * An id rather than an index, because pointer indexes shift as fingers are added or lifted;
     * the index is looked up on each move.
     */
    private int activePointerId = MotionEvent.INVALID_POINTER_ID;

    public TouchableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Makes the view draw the image with the matrix set in updateMatrix instead of a built-in
        // scale type.
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
    }

    /**
     * Back to the whole image, centred.
     */
    public void resetZoom() {
        zoom = 1f;
        centerX = 0.5f;
        centerY = 0.5f;
        updateMatrix();
    }

    /**
     * @return the visible part of the image, in fractions (0 to 1) of its width and height.
     */
    public RectF getZoomedRect() {
        Drawable drawable = getDrawable();
        if (drawable == null || getWidth() == 0 || getHeight() == 0
                || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            // Without a drawable, a view size or a positive intrinsic size there is no scale to
            // work with, so the whole image is reported.
            return new RectF(0f, 0f, 1f, 1f);
        }
        float scale = scale();
        // Half the view size in image fractions. Example: a 1080x1920 view and a 2000x1000 image
        // at zoom 1 give scale 1.92, halfWidth 1080/(2*1.92*2000)=0.14 and halfHeight 0.5, so the
        // rect spans about 0.36 to 0.64 across and 0 to 1 down.
        float halfWidth = getWidth() / (2f * scale * drawable.getIntrinsicWidth());
        float halfHeight = getHeight() / (2f * scale * drawable.getIntrinsicHeight());
        return new RectF(Math.max(0f, centerX - halfWidth), Math.max(0f, centerY - halfHeight),
                Math.min(1f, centerX + halfWidth), Math.min(1f, centerY + halfHeight));
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // The base scale depends on the drawable's size and, through onSizeChanged, on the view's
        // size, so the matrix is rebuilt when either changes.
        updateMatrix();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateMatrix();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector sees every event first so it can track the pinch; the switch then handles
        // the one-finger pan.
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                activePointerId = event.getPointerId(0);
                lastX = event.getX();
                lastY = event.getY();
                // Keeps a scrolling or paging parent from taking over the drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE: {
                int index = event.findPointerIndex(activePointerId);
                // No pan during a pinch, because the detector already moves the image through
                // zoomBy.
                if (index >= 0 && !scaleDetector.isInProgress()) {
                    moveBy(event.getX(index) - lastX, event.getY(index) - lastY);
                }
                // The last position is updated even during a pinch, so the first pan step after it
                // does not jump.
                if (index >= 0) {
                    lastX = event.getX(index);
                    lastY = event.getY(index);
                }
                break;
            }
            case MotionEvent.ACTION_POINTER_UP: {
                // Another finger takes over when the moving one is lifted.
                int index = event.getActionIndex();
                if (event.getPointerId(index) == activePointerId) {
                    // If the lifted finger is at index 0, the one at index 1 takes over; otherwise
                    // the one at index 0 does.
                    int newIndex = index == 0 ? 1 : 0;
                    activePointerId = event.getPointerId(newIndex);
                    lastX = event.getX(newIndex);
                    lastY = event.getY(newIndex);
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                activePointerId = MotionEvent.INVALID_POINTER_ID;
                break;
            default:
                break;
        }
        return true;
    }

    private void zoomBy(float factor, float focusX, float focusY) {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }
        float oldScale = scale();
        // Clamped to 1..4, so at either limit the scale stays the same and the centre does not
        // shift.
        zoom = Math.max(1f, Math.min(MAX_ZOOM, zoom * factor));
        float newScale = scale();
        // The image point under the focus stays under it.
        float dx = focusX - getWidth() / 2f;
        float dy = focusY - getHeight() / 2f;
        // The centre moves by the change in the focus offset measured in image fractions. Example:
        // a focus 200 px right of centre on a 2000 px wide image, with scale going from 1.92 to
        // 3.84, gives 0.1*(0.52-0.26), so the centre moves 0.026 to the right.
        centerX += dx / drawable.getIntrinsicWidth() * (1f / oldScale - 1f / newScale);
        centerY += dy / drawable.getIntrinsicHeight() * (1f / oldScale - 1f / newScale);
        updateMatrix();
    }

    private void moveBy(float dx, float dy) {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }
        float scale = scale();
        // A finger moving right drags the image right, so the centre moves left. Example: 96 px at
        // scale 1.92 on a 2000 px image moves centerX by 96/3840=0.025.
        centerX -= dx / (scale * drawable.getIntrinsicWidth());
        centerY -= dy / (scale * drawable.getIntrinsicHeight());
        updateMatrix();
    }

    /**
     * Scale from image to view pixels.
     */
    private float scale() {
        Drawable drawable = getDrawable();
        // Taking the larger ratio makes the image cover the view in both directions at zoom 1,
        // cropping the other direction.
        float baseScale = Math.max((float) getWidth() / drawable.getIntrinsicWidth(),
                (float) getHeight() / drawable.getIntrinsicHeight());
        return baseScale * zoom;
    }

    /**
     * Keeps the image covering the view and applies the zoom and position.
     */
    private void updateMatrix() {
        Drawable drawable = getDrawable();
        if (drawable == null || getWidth() == 0 || getHeight() == 0
                || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return;
        }
        float width = drawable.getIntrinsicWidth();
        float height = drawable.getIntrinsicHeight();
        float scale = scale();
        float halfWidth = getWidth() / (2f * scale * width);
        float halfHeight = getHeight() / (2f * scale * height);
        // Each half-size is at most 0.5 because the image covers the view, so the range is never
        // empty; at zoom 1 the covering direction is pinned to 0.5 and no image edge comes inside
        // the view.
        centerX = Math.max(halfWidth, Math.min(1f - halfWidth, centerX));
        centerY = Math.max(halfHeight, Math.min(1f - halfHeight, centerY));

        imageMatrix.reset();
        imageMatrix.postScale(scale, scale);
        // Puts the scaled centre point in the view's middle. Example: centerX 0.5, width 2000,
        // scale 1.92 and a 1080 px wide view give 540 - 1920 = -1380.
        imageMatrix.postTranslate(getWidth() / 2f - centerX * width * scale,
                getHeight() / 2f - centerY * height * scale);
        setImageMatrix(imageMatrix);
    }
}
