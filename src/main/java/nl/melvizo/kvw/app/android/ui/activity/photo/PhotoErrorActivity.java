/*
 * Error screen shown when an upload is attempted without a connection; back simply closes it, and
 * retry closes it with a result that makes the calling screen attempt the upload again.
 */
package nl.melvizo.kvw.app.android.ui.activity.photo;

import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import nl.melvizo.kvw.R;
import nl.melvizo.kvw.app.android.ResultCode;
import nl.melvizo.kvw.app.android.ui.activity.base.BaseActivity;
import nl.melvizo.kvw.app.android.utility.AnalyticsUtil;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_photo_error)
public class PhotoErrorActivity extends BaseActivity implements View.OnClickListener {
	
	@ViewById(R.id.button_back)
	View backButton;

	@ViewById(R.id.button_retry)
	View retryButton;

	@ViewById (R.id.container_image)
	ImageView imageContainer;

	@AfterViews
	public void init() {
		backButton.setOnClickListener(this);
		retryButton.setOnClickListener(this);
		ImageLoader.getInstance().displayImage("drawable://2130837682", imageContainer);
	}

	@Override
	public void onClick(View v) {
		if (v == backButton) {
			finish();
		} else if (v == retryButton) {
            retry();
        }
	}
	
	/**
	 * The result must be set before finish so the caller's onActivityResult receives it; closing
	 * via back leaves the default cancelled result.
	 */
	private void retry() {
		// result code 2 tells the caller to retry the upload
		setResult(ResultCode.IMAGE_RETRY_UPLOAD);
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Logs a page view on every resume of this screen.
		AnalyticsUtil.track("fotos.foto.foutmelding.page");
	}
}
