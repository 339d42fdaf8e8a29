/*
 * Sets up PhotoView: the constructor registers the view with its own notifier and reads the image
 * height in pixels from resources, and the first onFinishInflate inflates view_photo and notifies.
 * onViewChanged then looks up the image, texts and LikeContainer among the new children and calls
 * init, so the click listener is set only once every field is filled. build runs this whole chain,
 * so bind works as soon as it returns.
 */
package nl.melvizo.kvw.app.android.ui.view.photo;

import android.content.Context;
import android.content.res.Resources;
import android.widget.ImageView;
import android.widget.TextView;

import nl.melvizo.kvw.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that inflates view_photo and binds the views by id.
 */
public final class PhotoView_ extends PhotoView
    implements HasViews, OnViewChangedListener
{

    /**
     * Keeps the inflate, the lookups and the init call to the first onFinishInflate.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public PhotoView_(Context context) {
        super(context);
        init_();
    }

    /**
     * The view is built in code rather than inflated from XML, so onFinishInflate is called here.
     */
    public static PhotoView build(Context context) {
        PhotoView_ instance = new PhotoView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_photo, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        Resources resources_ = getContext().getResources();
        // Read in the constructor, before any bind, since bind passes it to ImageUtil as the
        // target height.
        imageHeight = resources_.getDimensionPixelSize(R.dimen.photo_view_image_height);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        image = ((ImageView) hasViews.findViewById(R.id.image_background));
        nickname = ((TextView) hasViews.findViewById(R.id.user_nickname));
        description = ((TextView) hasViews.findViewById(R.id.photo_description));
        commentCount = ((TextView) hasViews.findViewById(R.id.photo_comment_count));
        likeContainer = ((LikeContainer) hasViews.findViewById(R.id.container_like));
        // Called last, after every field is assigned.
        init();
    }

}
