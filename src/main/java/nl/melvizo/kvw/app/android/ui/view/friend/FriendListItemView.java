/*
 * List row showing a friend's nickname, motto and profile image, plus a check mark and a delete
 * icon that callers toggle. bind stores the Friend and fills in the texts. It then starts an
 * asynchronous image load that reports back to this view, which acts as the image loader's
 * listener. When there is no image, or when loading fails, the placeholder drawable is shown. The
 * stored friend also backs getIdentifier, so bind has to run before the Checkable and Deletable
 * callers use the row.
 */
package nl.melvizo.kvw.app.android.ui.view.friend;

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
import nl.melvizo.kvw.app.android.ui.interfaces.Deletable;
import nl.melvizo.kvw.app.android.utility.ImageUtil;
import nl.melvizo.kvw.app.database.model.user.Friend;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_friends_list_item)
public class FriendListItemView extends LinearLayout implements FriendItemView, Checkable,
        Deletable, ImageLoadingListener {

    private static final String TAG = FriendListItemView.class.getSimpleName();

    @ViewById(R.id.user_image)
    ImageView userProfile;
    @ViewById(R.id.user_nickname)
    TextView userNickname;
    @ViewById(R.id.user_motto)
    TextView userMotto;
    @ViewById(R.id.state_check)
    ImageView stateCheck;
    @ViewById(R.id.friend_delete)
    ImageView friendDelete;

    private Friend friend;

    /**
     * Vertical, full list width and wrap-content height, so each row spans the list and grows with
     * its content.
     */
    public FriendListItemView(Context context) {
        super(context);
        setOrientation(LinearLayout.VERTICAL);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Binds the specified Friend to the friend item view.
     *
     * @param friend The Friend to bind.
     */
    @Override
    public void bind(Friend friend) {
        this.friend = friend;
        userNickname.setText(friend.getNickname());
        userMotto.setText(friend.getMotto());
        // A null or empty motto is hidden with GONE, so it takes no space in the row.
        userMotto.setVisibility(TextUtils.isEmpty(friend.getMotto()) ? View.GONE : View.VISIBLE);

        String image = friend.getImage();
        if (!TextUtils.isEmpty(image)) {
            // Requests a 200×200 image URL with the "?circular" suffix, the same suffix
            // CategoryView uses as its disk-cache key. The display options come from the shared
            // profile settings.
            String imageUrl = ImageUtil.getImageUrl(image, 200, 200) + "?circular";
            ImageLoader.getInstance().displayImage(imageUrl, userProfile, AppDefinitions.PROFILE_IMAGE_OPTIONS, this);
        } else {
            // Without an image the placeholder replaces whatever this image view showed before.
            setPlaceholder();
        }
    }

    @Override
    public String getIdentifier() {
        // The nickname serves as the identifier, so calling this before bind fails on the null
        // friend.
        return friend.getNickname();
    }

    /**
     * Sets whether the friend item view should be in a "checked" state.
     *
     * @param isChecked Boolean to set the "checked"
     * state, true can be seen as in a selected state.
     */
    @Override
    public void setState(boolean isChecked) {
        // INVISIBLE rather than GONE keeps the check mark's space, so the row does not shift when
        // it is toggled.
        stateCheck.setVisibility(isChecked ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void showDelete(boolean isShowing) {
        // GONE removes the delete icon's space entirely while it is hidden.
        friendDelete.setVisibility(isShowing ? View.VISIBLE : View.GONE);
    }

    @Override
    public View getDeleteView() {
        return friendDelete;
    }

    private void setPlaceholder() {
        userProfile.setImageResource(R.drawable.placeholder_profile);
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        // A failed load falls back to the placeholder. The other loader callbacks deliberately do
        // nothing.
        setPlaceholder();
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {
    }
}
