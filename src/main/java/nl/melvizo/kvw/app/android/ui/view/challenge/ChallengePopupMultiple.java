/*
 * An overlay for several pending challenges at once, with a close button and an open-challenges
 * button. Once the views are bound, it loads a drawable asynchronously and sets it as the popup
 * background when loading completes. Opening the challenges is handed to a MultiplePopupListener
 * supplied by the host.
 */
package nl.melvizo.kvw.app.android.ui.view.challenge;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import nl.melvizo.kvw.R;
import nl.melvizo.kvw.app.android.utility.ViewUtil;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup
public class ChallengePopupMultiple extends RelativeLayout implements ImageLoadingListener {

    @ViewById(R.id.popup)
    ViewGroup popup;

    private MultiplePopupListener multiplePopupListener;

    public void setMultiplePopupListener(MultiplePopupListener multiplePopupListener) {
        this.multiplePopupListener = multiplePopupListener;
    }

    public ChallengePopupMultiple(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @AfterViews
    public void init() {
        ImageLoader.getInstance().loadImage("drawable://2130837745", this);
    }

    /**
     * Requires a ViewGroup parent. Removing the popup from it is how the popup disappears.
     */
    @Click(R.id.btn_close)
    public void close() {
        ((ViewGroup) getParent()).removeView(this);
    }

    @Click(R.id.btn_open_challenges)
    public void openChallenges() {
        // Without a listener the button does nothing and the popup stays. With one, the popup is
        // removed before the listener runs.
        if (multiplePopupListener != null) {
            close();
            multiplePopupListener.openChallenges();
        }
    }

    @Override public void onLoadingStarted(String imageUri, View view) {

    }

    @Override public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

    }

    /**
     * Only a completed load changes the background.
     */
    @Override public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        ViewUtil.setBackground(popup, loadedImage);
    }

    @Override public void onLoadingCancelled(String imageUri, View view) {

    }

    /**
     * A callback the host implements for the open-challenges button.
     */
    public interface MultiplePopupListener {
        void openChallenges();
    }
}
