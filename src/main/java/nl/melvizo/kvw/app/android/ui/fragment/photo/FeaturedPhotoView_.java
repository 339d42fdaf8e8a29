/*
 * Custom view that fills itself from view_photo_featured. The constructor registers the view on
 * its own notifier. onFinishInflate then inflates the layout into this view once and fires that
 * notifier, so onViewChanged binds the child fields and calls init().
 */
package nl.melvizo.kvw.app.android.ui.fragment.photo;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import nl.melvizo.kvw.R;
import nl.melvizo.kvw.app.android.ui.view.photo.LikeContainer;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that inflates view_photo_featured and binds the views by id.
 */
public final class FeaturedPhotoView_ extends FeaturedPhotoView
    implements HasViews, OnViewChangedListener
{

    /**
     * Guards the one-time inflation, because onFinishInflate may run from build and again from the
     * framework.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public FeaturedPhotoView_(Context context) {
        super(context);
        init_();
    }

    /**
     * The view is built in code rather than inflated from XML, so onFinishInflate is called here.
     */
    public static FeaturedPhotoView build(Context context) {
        FeaturedPhotoView_ instance = new FeaturedPhotoView_(context);
        // This call is what inflates the children and binds the fields; a bare constructor call
        // leaves them null.
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Passing this as the root adds the layout's views as children of this view.
            inflate(getContext(), R.layout.view_photo_featured, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        // The superclass's onFinishInflate runs on every call, even when inflation is skipped.
        super.onFinishInflate();
    }

    private void init_() {
        // Makes this notifier current only for the registration, then restores the previous one.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        imageBackground = ((ImageView) hasViews.findViewById(R.id.image_background));
        description = ((TextView) hasViews.findViewById(R.id.photo_description));
        commentCount = ((TextView) hasViews.findViewById(R.id.photo_comment_count));
        likeContainer = ((LikeContainer) hasViews.findViewById(R.id.container_like));
        init();
    }

}
