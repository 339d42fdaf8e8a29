/*
 * Builds the photo wall fragment. onCreate fills in resource sizes, the primary colour, the
 * loader, adapters and manager, and the drawer-icon flag from the arguments. onCreateView inflates
 * fragment_photos when the superclass returns no view. onViewCreated then fires the notifier,
 * whose onViewChanged binds the views and the camera click before calling setDrawerIconColor and
 * init. Instances are made through builder(), whose Bundle carries the flag. View lookups go
 * through contentView_, which is set only between onCreateView and onDestroyView.
 */
package nl.melvizo.kvw.app.android.ui.fragment.photo;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import nl.melvizo.kvw.R;
import nl.melvizo.kvw.app.android.manager.PhotoManager_;
import nl.melvizo.kvw.app.android.ui.adapter.photos.FeaturedPhotosAdapter_;
import nl.melvizo.kvw.app.android.ui.adapter.photos.PhotosAdapter_;
import nl.melvizo.kvw.app.android.ui.view.custom.ObservableRecyclerView;
import nl.melvizo.kvw.app.android.ui.view.custom.PageControl;
import nl.melvizo.kvw.app.database.loader.photo.PhotoFeaturedLoader_;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that reads the fragment argument, resolves the resources and beans, inflates
 * fragment_photos, binds the views and the camera click, and runs the @AfterViews methods.
 */
public final class PhotoWallFragment_
    extends PhotoWallFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * init_ registers this fragment on this notifier, so notifyViewChanged in onViewCreated calls
     * back this fragment's onViewChanged.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Root view from onCreateView. It is null before that call and after onDestroyView, and
     * findViewById returns null in both states.
     */
    private View contentView_;
    /**
     * Argument key written by the builder's customDrawerIconColor and read by
     * injectFragmentArguments_.
     */
    public final static String CUSTOM_DRAWER_ICON_COLOR_ARG = "customDrawerIconColor";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this fragment's notifier the current static one, so registerOnViewChangedListener
        // inside init_ lands on it. The returned earlier notifier is kept so it can be restored.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so resource values and beans are already set when the
        // superclass's onCreate runs. getActivity() must be non-null at this point.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Puts the earlier notifier back, so later registrations elsewhere no longer go to this
        // fragment's notifier.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view returned by the superclass takes precedence. fragment_photos is inflated only
        // when it returns null, with attachToRoot false because the fragment manager adds the view
        // to the container itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_photos, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the reference releases the old hierarchy and makes findViewById return null
        // until the next onCreateView.
        contentView_ = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        Resources resources_ = getActivity().getResources();
        // getDimensionPixelSize converts each dimension to whole pixels once, before any view
        // exists.
        headerHeight = resources_.getDimensionPixelSize(R.dimen.photo_wall_header_height);
        imageHeight = resources_.getDimensionPixelSize(R.dimen.photo_wall_image_height);
        separatorHeight = resources_.getDimensionPixelSize(R.dimen.photo_wall_description_height);
        cameraHeight = resources_.getDimensionPixelSize(R.dimen.camera_height);
        primaryColor = resources_.getColor(R.color.primary_first);
        featuredLoader = PhotoFeaturedLoader_.getInstance_(getActivity());
        featuredPhotosAdapter = FeaturedPhotosAdapter_.getInstance_(getActivity());
        photoManager = PhotoManager_.getInstance_(getActivity());
        photosAdapter = PhotosAdapter_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The views now exist, so the notifier calls onViewChanged with this fragment as the
        // HasViews; its findViewById searches contentView_.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static PhotoWallFragment_.FragmentBuilder_ builder() {
        return new PhotoWallFragment_.FragmentBuilder_();
    }

    /**
     * The superclass's @AfterViews method runs first, so the drawer icon is tinted before init().
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup yields null if the layout lacks that id. The casts require those ids to
        // belong to views of the cast types.
        shadowContainer = hasViews.findViewById(R.id.container_shadow);
        container = ((RelativeLayout) hasViews.findViewById(R.id.container_coordinator));
        containerPlaceholder = hasViews.findViewById(R.id.container_placeholder);
        cameraContainer = hasViews.findViewById(R.id.container_camera);
        featuredPager = ((ViewPager) hasViews.findViewById(R.id.photos_featured));
        featuredHeader = hasViews.findViewById(R.id.photos_featured_header);
        emptyView = hasViews.findViewById(R.id.list_empty);
        photosList = ((ObservableRecyclerView) hasViews.findViewById(R.id.photos_list));
        pageControl = ((PageControl) hasViews.findViewById(R.id.page_control));
        // The click listener is attached only when the camera container exists, so a layout
        // without it never calls takePicture from here.
        if (cameraContainer != null) {
            cameraContainer.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    PhotoWallFragment_.this.takePicture();
                }

            });
        }
        setDrawerIconColor();
        init();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        // When there are no arguments, or the key is absent, customDrawerIconColor keeps whatever
        // value the superclass gives it.
        if (args_ != null) {
            if (args_.containsKey(CUSTOM_DRAWER_ICON_COLOR_ARG)) {
                customDrawerIconColor = args_.getBoolean(CUSTOM_DRAWER_ICON_COLOR_ARG);
            }
        }
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<PhotoWallFragment_.FragmentBuilder_, PhotoWallFragment>
    {

        @Override
        public PhotoWallFragment build() {
            PhotoWallFragment_ fragment_ = new PhotoWallFragment_();
            // args is the bundle the builder fills, so a value set through customDrawerIconColor
            // reaches getArguments() and is read during onCreate.
            fragment_.setArguments(args);
            return fragment_;
        }

        public PhotoWallFragment_.FragmentBuilder_ customDrawerIconColor(boolean customDrawerIconColor) {
            // Returns this so calls can be chained before build().
            args.putBoolean(CUSTOM_DRAWER_ICON_COLOR_ARG, customDrawerIconColor);
            return this;
        }

    }

}
