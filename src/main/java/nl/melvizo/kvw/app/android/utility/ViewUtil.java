/*
 * Static helpers for views. getMaxWidthOfChildren and setWidthOnChildren can be used as a pair to
 * give every child of a group the width of its widest child. The other helpers pick a random
 * background resource id, build a solid rounded rectangle, and set a bitmap as a view background
 * on old and new API levels.
 */
package nl.melvizo.kvw.app.android.utility;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.view.View;
import android.view.ViewGroup;

import java.util.Random;

import nl.selvador.android.libraries.utils.AndroidUtil;
import nl.melvizo.kvw.app.android.AppDefinitions;

public class ViewUtil {

    /**
     * Reads measured widths, so it only gives real values after the group has been measured. An
     * empty group returns 0.
     */
    public static int getMaxWidthOfChildren(ViewGroup quizAnswers) {
        int maxWidth = 0;

        for (int i = 0; i < quizAnswers.getChildCount(); i++) {
            final View childAt = quizAnswers.getChildAt(i);
            final int childWidth = childAt.getMeasuredWidth();
            if (maxWidth < childWidth) {
                maxWidth = childWidth;
            }
        }

        return maxWidth;
    }

    /**
     * Only edits each child's existing LayoutParams in place and requests no layout, so the new
     * width shows after the next layout pass.
     */
    public static void setWidthOnChildren(ViewGroup root, int width) {
        for (int i = 0; i < root.getChildCount(); i++) {
            ViewGroup.LayoutParams layoutParams = root.getChildAt(i).getLayoutParams();
            layoutParams.width = width;
        }
    }

    public static int getRandomBackgroundImage() {
        final Random random = new Random();

        // nextInt(n) returns 0 to n-1, so with three images the index is 0, 1 or 2. An empty array
        // makes nextInt throw.
        final int imageIndex = random.nextInt(AppDefinitions.HOME_QUIZ_BACKGROUND_IMAGES.length);
        return AppDefinitions.HOME_QUIZ_BACKGROUND_IMAGES[imageIndex];
    }

    /**
     * A drawable for rounded rectangles.
     *
     * @param radius       The radius of all the shape corners
     * @param shapeColor   The color of the button shape
     * @return The generated drawable shape.
     */
    public static ShapeDrawable getRoundRectShape(float radius, final int shapeColor) {
        float[] outerR = new float[]{radius, radius, radius, radius, radius, radius, radius, radius};
        RoundRectShape rr = new RoundRectShape(outerR, null, null);
        ShapeDrawable drawable = new ShapeDrawable(rr);

        // specify the border and inner color of the shape
        drawable.setShaderFactory(new ShapeDrawable.ShaderFactory() {

            @Override
            public Shader resize(int width, int height) {
                // All four stops share one color, so the gradient paints a flat fill at any
                // height.
                return new LinearGradient(0, 0, 0, height, new int[]{shapeColor, shapeColor, shapeColor, shapeColor}, null, Shader.TileMode.REPEAT);
            }
        });

        return drawable;
    }

    @SuppressLint("NewApi")
    public static void setBackground(View view, Bitmap bitmap) {
        BitmapDrawable bitmapDrawable = new BitmapDrawable(view.getResources(), bitmap);

        // View.setBackground exists from API 16 on. Older levels take the deprecated call, and the
        // NewApi suppression covers the guarded branch.
        if (AndroidUtil.isJellyBeanOrHigher()) {
            view.setBackground(bitmapDrawable);
        } else {
            //noinspection deprecation
            view.setBackgroundDrawable(bitmapDrawable);
        }
    }
}
