package nl.melvizo.kvw.app.android.ui.view.photo;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import nl.melvizo.kvw.R;
import nl.melvizo.kvw.app.android.ui.activity.photo.PhotoDetailActivity_;
import nl.melvizo.kvw.app.android.utility.ImageUtil;
import nl.melvizo.kvw.app.database.model.photo.WallPhoto;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.res.DimensionPixelSizeRes;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

/**
 * A photo of the photo wall: the image, who posted it, its description, comment count and likes.
 * A click opens the photo's detail screen.
 */
@EViewGroup(R.layout.view_photo)
public class PhotoView extends LinearLayout implements View.OnClickListener {

    @ViewById(R.id.image_background)
    ImageView image;

    @ViewById(R.id.user_nickname)
    TextView nickname;

    @ViewById(R.id.photo_description)
    TextView description;

    @ViewById(R.id.photo_comment_count)
    TextView commentCount;

    @ViewById(R.id.container_like)
    LikeContainer likeContainer;

    @DimensionPixelSizeRes(R.dimen.photo_view_image_height)
    int imageHeight;

    private WallPhoto photo;

    public PhotoView(Context context) {
        super(context);
        // Built in code as a list row: a full-width column, as view_photo's children expect.
        setOrientation(VERTICAL);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    @AfterViews
    public void init() {
        setOnClickListener(this);
    }

    public void bind(WallPhoto photo) {
        this.photo = photo;
        // The row is as wide as the screen.
        ImageUtil.setImage(photo.getImage(), image, getResources().getDisplayMetrics().widthPixels, imageHeight);
        nickname.setText(photo.getNickname());
        description.setText(photo.getDescription());
        commentCount.setText(String.valueOf(photo.getCommentCount()));
        likeContainer.bind(photo);
    }

    @Override
    public void onClick(View v) {
        if (photo != null) {
            PhotoDetailActivity_.intent(getContext()).photo(photo).start();
        }
    }
}
