/*
 * Builds the photo wall screen: a pager of featured photos above a list of wall photos, with a
 * camera button placed on the boundary between them. Two loaders feed the screen. For the
 * wall-photo loader this fragment is the callbacks object, and onLoadFinished fills photosAdapter;
 * the featured loader reports to onResult. Service jobs fetch fresh data on init, on every resume
 * and whenever the end of the list is reached. The list, where this fragment is registered as a
 * parallaxable, drives didUpdateParallax, which slides the header views up and fades the camera
 * button. Taking a picture goes through the permission check and the camera chooser, then back
 * through PhotoManager together with the stored content Uri.
 */
package nl.melvizo.kvw.app.android.ui.fragment.photo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import java.io.File;
import java.util.List;

import nl.selvador.android.libraries.utils.AndroidUtil;
import nl.selvador.android.libraries.utils.IntentUtil;
import nl.selvador.android.libraries.utils.ToastUtil;
import nl.melvizo.kvw.R;
import nl.melvizo.kvw.app.android.LoaderCodes;
import nl.melvizo.kvw.app.android.job.photo.GetFeaturedPhotosJob;
import nl.melvizo.kvw.app.android.job.photo.GetPhotosJob;
import nl.melvizo.kvw.app.android.manager.PhotoManager;
import nl.melvizo.kvw.app.android.ui.activity.photo.PhotoEditActivity_;
import nl.melvizo.kvw.app.android.ui.adapter.photos.FeaturedPhotosAdapter;
import nl.melvizo.kvw.app.android.ui.adapter.photos.PhotosAdapter;
import nl.melvizo.kvw.app.android.ui.fragment.base.BaseFragment;
import nl.melvizo.kvw.app.android.ui.interfaces.Parallaxable;
import nl.melvizo.kvw.app.android.ui.interfaces.PhotoLoadListener;
import nl.melvizo.kvw.app.android.ui.interfaces.RecyclerViewScrollListener;
import nl.melvizo.kvw.app.android.ui.view.custom.ObservableRecyclerView;
import nl.melvizo.kvw.app.android.ui.view.custom.PageControl;
import nl.melvizo.kvw.app.android.utility.AnalyticsUtil;
import nl.melvizo.kvw.app.android.utility.PermissionUtil;
import nl.melvizo.kvw.app.database.loader.base.DatabaseResultListener;
import nl.melvizo.kvw.app.database.loader.photo.PhotoFeaturedLoader;
import nl.melvizo.kvw.app.database.model.photo.FeaturedPhoto;
import nl.melvizo.kvw.app.database.model.photo.WallPhoto;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.ColorRes;
import org.androidannotations.annotations.res.DimensionPixelSizeRes;

@EFragment(R.layout.fragment_photos)
public class PhotoWallFragment extends BaseFragment implements
    LoaderManager.LoaderCallbacks<List<WallPhoto>>,
    PhotoLoadListener,
    Parallaxable,
    RecyclerViewScrollListener,
    DatabaseResultListener<List<FeaturedPhoto>>,
    ViewTreeObserver.OnGlobalLayoutListener {

  @ViewById(R.id.container_shadow)
  View shadowContainer;

  @ViewById(R.id.container_coordinator)
  RelativeLayout container;

  @ViewById(R.id.container_placeholder)
  View containerPlaceholder;

  @ViewById(R.id.container_camera)
  View cameraContainer;

  @ViewById(R.id.photos_featured)
  ViewPager featuredPager;

  @ViewById(R.id.photos_featured_header)
  View featuredHeader;

  @ViewById(R.id.list_empty)
  View emptyView;

  @ViewById(R.id.photos_list)
  ObservableRecyclerView photosList;

  @ViewById(R.id.page_control)
  PageControl pageControl;

  @Bean
  PhotoFeaturedLoader featuredLoader;

  @Bean
  FeaturedPhotosAdapter featuredPhotosAdapter;

  @DimensionPixelSizeRes(R.dimen.photo_wall_header_height)
  int headerHeight;

  @DimensionPixelSizeRes(R.dimen.photo_wall_image_height)
  int imageHeight;

  @DimensionPixelSizeRes(R.dimen.photo_wall_description_height)
  int separatorHeight;

  @DimensionPixelSizeRes(R.dimen.camera_height)
  int cameraHeight;

  @ColorRes(R.color.primary_first)
  int primaryColor;

  @FragmentArg
  boolean customDrawerIconColor;

  @Bean
  PhotoManager photoManager;

  @Bean
  PhotosAdapter photosAdapter;

  private MenuItem cameraIconMenu;
  private Uri photoContentUri;
  private int previousCount;

  @AfterViews
  public void init() {
    Activity activity = getActivity();

    // The injected adapter bean is replaced here by a plain instance, so the pager, the page
    // control and onResult all share this new object.
    featuredPhotosAdapter = new FeaturedPhotosAdapter();
    featuredPager.setAdapter(featuredPhotosAdapter);
    pageControl.setViewPager(featuredPager);

    // The camera button can only be placed once the container has a width; onGlobalLayout does
    // this once and then unregisters itself.
    container.getViewTreeObserver().addOnGlobalLayoutListener(this);

    photosList.setListener(this);
    photosList.initListener();

    photosList.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
    photosList.setAdapter(photosAdapter);
    photosList.setItemAnimator(new DefaultItemAnimator());
    photosList.setHasFixedSize(false);
    // The placeholder serves as the list header, and its height is also the distance the header
    // views slide in didUpdateParallax.
    photosList.setHeaderView(containerPlaceholder);
    photosList.addParallaxable(this);

    // The featured loader reports through onResult instead of loader callbacks, so its id and
    // listener must be set before it is started below.
    featuredLoader.setLoaderId(LoaderCodes.PHOTO_WALL_FEATURED_LOADER);
    featuredLoader.setListener(this);

    // For this loader the fragment itself is the callbacks object, and onCreateLoader obtains the
    // loader from PhotoManager.
    getLoaderManager().initLoader(LoaderCodes.PHOTO_WALL_LOADER, null, this);
    getLoaderManager().initLoader(LoaderCodes.PHOTO_WALL_FEATURED_LOADER, null, featuredLoader);

    // Starts the job for the initial fetch with true and a null count, while onEndReached later
    // passes false and an item count.
    activity.startService(GetPhotosJob.newInstance(activity, true, null));
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Without this call onCreateOptionsMenu never runs, and the camera menu item is never found.
    setHasOptionsMenu(true);
  }

  @Override
  public Loader<List<WallPhoto>> onCreateLoader(int loaderId, Bundle args) {
    return photoManager.getWallPhotoLoader();
  }

  @Override
  public void onLoadFinished(Loader<List<WallPhoto>> loader, List<WallPhoto> result) {
    photosAdapter.clear();
    photosAdapter.addAll(result);
    // The empty view is shown only for a non-null list with no items; a null result hides it.
    emptyView.setVisibility(result != null && result.size() == 0 ? View.VISIBLE : View.GONE);
  }

  @Override
  public void onLoaderReset(Loader<List<WallPhoto>> loader) {
    // Do nothing
  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    inflater.inflate(R.menu.menu_photo_wall, menu);
    // The item is kept so that didUpdateParallax can toggle it; until the menu exists it stays
    // null, which that method checks.
    cameraIconMenu = menu.findItem(R.id.menu_camera_icon);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == R.id.menu_camera_icon) {
      takePicture();
    }
    return super.onOptionsItemSelected(item);
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Passes the result to PhotoManager along with the Uri saved by the last takePicture call,
    // which is null if no picture was started.
    photoManager.onActivityResult(this, requestCode, resultCode, data, photoContentUri);
  }

  @Override
  public void onLoadPhotoSuccess(File photo) {
    PhotoEditActivity_.intent(this).photoFile(photo).start();
  }

  @Override
  public void onLoadPhotoFailed(Exception e) {
    ToastUtil.longToast(getActivity(), R.string.photo_load_failed);
  }

  @Click(R.id.container_camera)
  public void takePicture() {
    // When the check fails nothing happens here; onRequestPermissionsResult calls this method
    // again once request code 1 comes back granted.
    if (PermissionUtil.hasExternalStoragePermission(this)) {
      photoContentUri = IntentUtil
          .startCameraChooserSupport(this, getString(R.string.photo_camera_chooser_title));
    }
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                         @NonNull int[] grantResults) {
    // Only request code 1 is handled, and only its first grant result is checked.
    if (requestCode == 1) {
      if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
        takePicture();
      }
    }
  }

  @Override
  public void didUpdateParallax(float parallaxOffset, int scrollOffset) {
    if (cameraIconMenu != null) {
      // The menu camera icon replaces the floating button once the header has mostly scrolled
      // away: at offset 0.8 it shows, at 0.5 it stays hidden.
      cameraIconMenu.setVisible(parallaxOffset > 0.75);
    }
    // Math.min caps the alpha at 1 for offsets above 1.
    shadowContainer.setAlpha(Math.min(1, parallaxOffset));

    int topSpacing = containerPlaceholder.getHeight();
    // Each header view moves up by the offset times the placeholder height; for example, offset
    // 0.5 with a 400 px placeholder shifts them up 200 px.
    featuredPager.setTranslationY(-parallaxOffset * topSpacing);
    featuredHeader.setTranslationY(-parallaxOffset * topSpacing);
    cameraContainer.setTranslationY(-parallaxOffset * topSpacing);
    containerPlaceholder.setTranslationY(-parallaxOffset * topSpacing);
    // The button fades as it slides, fully opaque at offset 0 and invisible at 1.
    cameraContainer.setAlpha(1 - parallaxOffset);
  }

  @Override
  public void onEndReached() {
    // One is subtracted from the adapter count, and that value becomes the paging argument for the
    // job.
    int itemCount = photosAdapter.getItemCount() - 1;
    // Comparing against the last requested count stops repeated end-of-list events from starting
    // the same fetch again; with 21 items the first call sends 20, and later calls do nothing
    // until the count changes.
    if (previousCount != itemCount) {
      previousCount = itemCount;
      getActivity().startService(GetPhotosJob.newInstance(getActivity(), false, itemCount));
    }
  }

  @Override
  public void onResult(List<FeaturedPhoto> result) {
    featuredPhotosAdapter.clear();
    featuredPhotosAdapter.addAll(result);
    // Returns the page indicator to the first page whenever a new set of featured photos arrives.
    pageControl.setPosition(0);
  }

  @Override
  public void onResume() {
    super.onResume();
    AnalyticsUtil.track("fotos.page");
    Activity activity = getActivity();
    // Featured photos are fetched again on every resume, not only on the first creation.
    activity.startService(GetFeaturedPhotosJob.newInstance(activity));
  }

  @Override
  public int getDrawerIconColor() {
    // The fragment argument chooses white; otherwise the base class colour is used.
    return customDrawerIconColor ? android.R.color.white : super.getDrawerIconColor();
  }

  @SuppressLint("NewApi")
  @Override
  public void onGlobalLayout() {
    // removeOnGlobalLayoutListener exists only from Jelly Bean on, and older versions have only
    // removeGlobalOnLayoutListener, which is why the version check and the NewApi suppression are
    // needed.
    if (AndroidUtil.isJellyBeanOrHigher()) {
      cameraContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    } else {
      cameraContainer.getViewTreeObserver().removeGlobalOnLayoutListener(this);
    }
    // The pager height follows a 16:9 ratio of the container width; a width of 1080 gives 607 px
    // after truncation.
    int pagerHeight = (int) (container.getWidth() / 1.7777778f);
    // Subtracting half the camera height centres the button vertically on the edge; for example,
    // 607 + 20 + 56 − 48 / 2 gives 659 px.
    int topSpacing = pagerHeight + separatorHeight + headerHeight - cameraHeight / 2;

    // Position camera container on the edge between pager and list
    RelativeLayout.LayoutParams params =
        (RelativeLayout.LayoutParams) cameraContainer.getLayoutParams();
    params.topMargin = topSpacing;
    cameraContainer.setLayoutParams(params);
  }
}
