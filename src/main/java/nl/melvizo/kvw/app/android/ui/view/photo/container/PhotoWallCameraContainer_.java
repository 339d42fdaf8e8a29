/*
 * Runs the view-changed step for PhotoWallCameraContainer without inflating anything. The
 * constructor takes the XML attributes and registers the view with its own notifier, and the first
 * onFinishInflate notifies it; onViewChanged is empty, so that step changes nothing before the
 * superclass's onFinishInflate runs.
 */
package nl.melvizo.kvw.app.android.ui.view.photo.container;

import android.content.Context;
import android.util.AttributeSet;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass named in fragment_photos. It has no layout of its own and binds nothing; its children
 * come from the XML it is inflated from.
 */
public final class PhotoWallCameraContainer_ extends PhotoWallCameraContainer
    implements HasViews, OnViewChangedListener
{

    /**
     * Only the first onFinishInflate sends the notification; the super call runs every time.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public PhotoWallCameraContainer_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static PhotoWallCameraContainer build(Context context, AttributeSet attrs) {
        PhotoWallCameraContainer_ instance = new PhotoWallCameraContainer_(context, attrs);
        // Calls onFinishInflate itself, because no XML inflater does so for a view made this way.
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
    }

}
