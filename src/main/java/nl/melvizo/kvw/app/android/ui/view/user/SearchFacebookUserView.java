/*
 * A list item that shows a FacebookUser's name and picture and a check mark that can be toggled.
 * The generated subclass inflates view_search_user_item and injects the fields, and init then
 * hides the motto row. bind stores the user that getIdentifier reads later, so getIdentifier needs
 * bind to have run. The view listens to its own image load so it can put in a placeholder when the
 * load fails.
 */
package nl.melvizo.kvw.app.android.ui.view.user;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import nl.melvizo.kvw.R;
import nl.melvizo.kvw.app.android.AppDefinitions;
import nl.melvizo.kvw.app.android.ui.interfaces.Checkable;
import nl.melvizo.kvw.app.network.model.facebook.FacebookPicture;
import nl.melvizo.kvw.app.network.model.facebook.FacebookPictureData;
import nl.melvizo.kvw.app.network.model.facebook.FacebookUser;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_search_user_item)
public class SearchFacebookUserView extends LinearLayout implements FacebookUserItem, Checkable, ImageLoadingListener {

	@ViewById(R.id.user_image)
	ImageView userProfile;

	@ViewById(R.id.state_check)
	ImageView stateCheck;

	@ViewById(R.id.user_nickname)
	TextView userNickname;

	@ViewById(R.id.user_motto)
	TextView userMotto;

	private FacebookUser user;

	/**
	 * Sets a vertical orientation, full parent width and content height, so each row spans the
	 * list.
	 */
	public SearchFacebookUserView(Context context) {
		super(context);
		setOrientation(LinearLayout.VERTICAL);
		setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	@AfterViews
	public void init() {
		userMotto.setVisibility(View.GONE);
	}

	@Override
	public void bind(FacebookUser user) {
		this.user = user;

		userNickname.setText(user.getName());

		setPicture();

	}

	/**
	 * Goes from picture to data to url. If any step is null or empty, no load starts and no
	 * placeholder is set, so the image view keeps whatever it already shows.
	 */
	private void setPicture() {
		FacebookPicture picture = user.getPicture();
		if (picture != null) {
			FacebookPictureData data = picture.getData();
			if (data != null) {
				String imageUrl = data.getUrl();
				if (!TextUtils.isEmpty(imageUrl)) {
					// Passes this view as the listener so that onLoadingFailed can swap in the
					// placeholder.
					ImageLoader.getInstance().displayImage(imageUrl, userProfile,
							AppDefinitions.PROFILE_IMAGE_OPTIONS,
							this);

				}
			}
		}
	}

	@Override
	public String getIdentifier() {
		return user.getId();
	}

	@Override
	public void setState(boolean isChecked) {
		stateCheck.setVisibility(isChecked ? VISIBLE : INVISIBLE);
	}

	@Override
	public void onLoadingStarted(String imageUri, View view) {
		//NO OP
	}

	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
		userProfile.setImageResource(R.drawable.placeholder_profile);
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		//NO OP
	}

	@Override
	public void onLoadingCancelled(String imageUri, View view) {
		//NO OP
	}
}
