/*
 * Square home-screen tile that shows a category's image cropped to a circle, keeping the cropped
 * copy in the image loader's disk cache. The image loads once both a category is bound and a size
 * is known. bind starts the load if layout already ran, and onLayout starts it if a category is
 * already bound, so either order works. loadCategoryImage runs in the background and reuses the
 * cached circular bitmap under the URL plus "?circular". Otherwise it downloads, crops and saves
 * the image, then displays it through loadImage on the UI thread.
 */
package nl.melvizo.kvw.app.android.ui.view.home;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.IOException;

import nl.melvizo.kvw.R;
import nl.melvizo.kvw.app.android.utility.ImageUtil;
import nl.melvizo.kvw.app.database.model.video.Category;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.DimensionPixelSizeRes;

import timber.log.Timber;

@EViewGroup(R.layout.view_home_category)
public class CategoryView extends FrameLayout implements View.OnTouchListener {

    private static final String TAG = CategoryView.class.getSimpleName();

    @ViewById(R.id.category_image)
    ImageView categoryImage;

    @DimensionPixelSizeRes(R.dimen.category_view_size)
    int viewSize;

    private Category category;
    private int imageWidth, imageHeight;

    public CategoryView(Context context) {
        super(context);
        setOnTouchListener(this);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        if (changed) {
            // The image size is the category_view_size dimension, not the measured bounds, and it
            // is only taken when the layout changed.
            imageWidth = viewSize;
            imageHeight = viewSize;

            if (imageWidth > 0 && imageHeight > 0 && category != null)
                loadCategoryImage(imageWidth, imageHeight);
        }
    }

    public void bind(final Category category) {
        this.category = category;
        // Before the first changed layout the sizes are 0, so loading is left to onLayout.
        if (imageWidth > 0 && imageHeight > 0)
            loadCategoryImage(imageWidth, imageHeight);
    }

    /**
     * With REUSE the display call runs directly when already on the UI thread and is posted there
     * otherwise, as ImageLoader needs for the ImageView.
     */
    @UiThread(propagation = UiThread.Propagation.REUSE)
    public void loadImage(String imageUrl) {
        ImageLoader.getInstance().displayImage(imageUrl, categoryImage);
    }

    @Background
    public void loadCategoryImage(int width, int height) {
        String imageUrl = ImageUtil.getImageUrl(category.getImage(), width, height);
        String diskCacheUrl = imageUrl + "?circular";
        // The cropped version is looked up under the URL with "?circular" appended, separate from
        // the uncropped download.
        File file = ImageLoader.getInstance().getDiskCache().get(diskCacheUrl);
        if (file != null && file.exists()) {
            loadImage(diskCacheUrl);
        } else {
            // The pre-processor crops the decoded bitmap to a circle before it is returned.
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .preProcessor(new ImageUtil.CircularBitmapProcessor())
                    .build();
            Bitmap croppedBitmap = ImageLoader.getInstance().loadImageSync(imageUrl, options);
            if (croppedBitmap != null) {
                try {
                    // Saving under the "?circular" key means later binds take the cache branch and
                    // skip cropping. On an IOException the error is logged and nothing is
                    // displayed.
                    ImageLoader.getInstance().getDiskCache().save(diskCacheUrl, croppedBitmap);
                    loadImage(diskCacheUrl);
                } catch (IOException e) {
                    Timber.e(e, TAG);
                }

                // The bitmap is recycled after saving because display reads the file back from the
                // disk cache, not from this bitmap.
                croppedBitmap.recycle();
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Leaves every touch to the category list, whose swipe detector needs the whole gesture
        return false;
    }
}
