/*
 * A list item that shows an app User's nickname, motto and profile picture, with a check mark that
 * can be toggled. It uses the same view_search_user_item layout as SearchFacebookUserView. bind
 * stores the user for getIdentifier. A missing image name and a failed load both end with the
 * profile placeholder.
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
import nl.melvizo.kvw.app.android.utility.ImageUtil;
import nl.melvizo.kvw.app.network.model.user.User;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_search_user_item)
public class SearchUserView extends LinearLayout implements UserItemView, Checkable, ImageLoadingListener {

	@ViewById(R.id.user_image)
	ImageView userProfile;

	@ViewById(R.id.state_check)
	ImageView stateCheck;

	@ViewById(R.id.user_nickname)
	TextView userNickname;

	@ViewById(R.id.user_motto)
	TextView userMotto;

	private User user;

	/**
	 * Sets a vertical orientation, full parent width and content height, so each row spans the
	 * list.
	 */
	public SearchUserView(Context context) {
		super(context);
		setOrientation(LinearLayout.VERTICAL);
		setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	@Override
	public void bind(User user) {
		this.user = user;

		userNickname.setText(user.getNickname());
		userMotto.setText(user.getMotto());

		String image = user.getImage();
		// A null or empty image name shows the placeholder right away and starts no load.
		if (!TextUtils.isEmpty(image)) {
			// Asks ImageUtil for a 200 by 200 image url and appends the ?circular query to it.
			// This view is passed as the listener so that a failure falls back to the placeholder.
			String imageUrl = ImageUtil.getImageUrl(image, 200, 200) + "?circular";
			ImageLoader.getInstance().displayImage(imageUrl, userProfile, AppDefinitions.PROFILE_IMAGE_OPTIONS, this);
		} else {
			setPlaceholder();
		}
	}

	@Override
	public String getIdentifier() {
		// The nickname serves as the identifier here, where SearchFacebookUserView uses the
		// Facebook id; bind has to run first.
		return user.getNickname();
	}

	@Override
	public void setState(boolean isChecked) {
		// INVISIBLE keeps the check icon's space, so toggling it does not move the rest of the
		// row.
		stateCheck.setVisibility(isChecked ? VISIBLE : INVISIBLE);
	}

	private void setPlaceholder() {
		userProfile.setImageResource(R.drawable.placeholder_profile);
	}

	@Override
	public void onLoadingStarted(String imageUri, View view) {
		//NO OP
	}

	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
		// A failed load shows the same placeholder as a user without an image.
		setPlaceholder();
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
