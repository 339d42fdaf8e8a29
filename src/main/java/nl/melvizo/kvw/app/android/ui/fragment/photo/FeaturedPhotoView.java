/*
 * Renders one featured photo as a clickable card. bind fills the background image, description,
 * comment count and like container from the given FeaturedPhoto and keeps a reference to it. A
 * click anywhere on the view opens the detail activity for that stored photo. init registers the
 * click listener once the views are injected, and clicks that come before any bind are ignored
 * because the stored photo is still null.
 */
package nl.melvizo.kvw.app.android.ui.fragment.photo;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import nl.melvizo.kvw.R;
import nl.melvizo.kvw.app.android.ui.activity.photo.PhotoDetailActivity_;
import nl.melvizo.kvw.app.android.ui.view.photo.LikeContainer;
import nl.melvizo.kvw.app.android.utility.ImageUtil;
import nl.melvizo.kvw.app.database.model.Image;
import nl.melvizo.kvw.app.database.model.photo.FeaturedPhoto;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_photo_featured)
public class FeaturedPhotoView extends LinearLayout implements View.OnClickListener {

  @ViewById(R.id.image_background)
  ImageView imageBackground;

  @ViewById(R.id.photo_description)
  TextView description;

  @ViewById(R.id.photo_comment_count)
  TextView commentCount;

  @ViewById(R.id.container_like)
  LikeContainer likeContainer;

  private FeaturedPhoto featuredPhoto;

  public FeaturedPhotoView(Context context) {
    super(context);
  }

  @AfterViews
  public void init() {
    setOnClickListener(this);
  }

  public void bind(FeaturedPhoto featuredPhoto) {
    this.featuredPhoto = featuredPhoto;

    Image image = featuredPhoto.getImage();
    // The image is requested at 720 by 405 pixels, a 16:9 box.
    ImageUtil.setImage(image, imageBackground, 720, 405);
    description.setText(featuredPhoto.getDescription());
    // String.format with %d uses the default locale, so the digits follow the device language.
    commentCount.setText(String.format("%d", featuredPhoto.getCommentCount()));
    likeContainer.bind(featuredPhoto);
  }

  @Override
  public void onClick(View v) {
    if (featuredPhoto != null) {
      // The photo kept by the last bind is the one handed to the detail activity, so rebinding the
      // view changes what a click opens.
      PhotoDetailActivity_.intent(getContext()).photo(featuredPhoto).start();
    }
  }
}
