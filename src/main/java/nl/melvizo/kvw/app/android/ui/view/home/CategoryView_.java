/*
 * Wraps CategoryView so that a tile built in code has its layout and image field before use. The
 * constructor reads viewSize from resources and registers this view on its own notifier; build
 * then calls onFinishInflate, which inflates the layout once and fires that notifier so
 * onViewChanged fills categoryImage. loadCategoryImage returns at once and runs the parent's work
 * on a BackgroundExecutor thread, while loadImage always runs the parent's work on the main
 * thread, so either can be called from a background thread.
 */
package nl.melvizo.kvw.app.android.ui.view.home;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import nl.melvizo.kvw.R;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that inflates the category tile, fills the image field and the size, runs the image
 * download on BackgroundExecutor and shows the result on the main thread.
 */
public final class CategoryView_ extends CategoryView
    implements HasViews, OnViewChangedListener
{

    /**
     * Set on the first inflation, so a second onFinishInflate call adds no second copy of the
     * layout.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    private Handler handler_ = new Handler(Looper.getMainLooper());

    public CategoryView_(Context context) {
        super(context);
        init_();
    }

    /**
     * The framework calls onFinishInflate only for views inflated from XML, so build calls it
     * itself to inflate the layout and fill categoryImage.
     */
    public static CategoryView build(Context context) {
        CategoryView_ instance = new CategoryView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_home_category, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The own notifier is made current only for the registration and the previous one is then
        // restored, so the listener is tied to this view's notifier and not to another view's.
        OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        Resources resources_ = getContext().getResources();
        viewSize = resources_.getDimensionPixelSize(R.dimen.category_view_size);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier_);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        categoryImage = ((ImageView) hasViews.findViewById(R.id.category_image));
    }

    @Override
    public void loadImage(final String imageUrl) {
        // Already on the main thread: run at once; otherwise post there.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            CategoryView_.super.loadImage(imageUrl);
            return;
        }
        handler_.post(new Runnable() {
            @Override
            public void run() {
                CategoryView_.super.loadImage(imageUrl);
            }
        });
    }

    @Override
    public void loadCategoryImage(final int width, final int height) {
        // A Throwable from the parent's work is handed to the thread's default uncaught-exception
        // handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    CategoryView_.super.loadCategoryImage(width, height);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

}
