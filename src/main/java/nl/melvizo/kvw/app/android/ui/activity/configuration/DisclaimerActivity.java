/*
 * Shows a scrollable disclaimer with two fading arrows that hint at more content above or below. A
 * bundled asset text is loaded as a fallback, and a loader from DisclaimerManager can replace it
 * with a stored disclaimer. Each time the screen resumes, a GetDisclaimerJob service is started.
 * All text updates go through setDisclaimerText, which renders the HTML on the UI thread. On every
 * scroll, the arrow opacities are recomputed from the distances to the bottom and to the top.
 */
package nl.melvizo.kvw.app.android.ui.activity.configuration;

import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import nl.melvizo.kvw.R;
import nl.melvizo.kvw.app.android.job.GetDisclaimerJob;
import nl.melvizo.kvw.app.android.manager.DisclaimerManager;
import nl.melvizo.kvw.app.android.ui.activity.base.BaseActivity;
import nl.melvizo.kvw.app.android.ui.view.custom.ObservableScrollView;
import nl.melvizo.kvw.app.android.utility.AnalyticsUtil;
import nl.melvizo.kvw.app.android.utility.FileUtil;
import nl.melvizo.kvw.app.android.utility.html.SafeLinkMovement;
import nl.melvizo.kvw.app.database.model.Disclaimer;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_disclaimer)
public class DisclaimerActivity extends BaseActivity implements ObservableScrollView.OnScrollListener, LoaderManager.LoaderCallbacks<Disclaimer> {

    @ViewById(R.id.text)
    TextView text;

    @ViewById(R.id.image_scroll_up)
    View upArrow;

    @ViewById(R.id.image_scroll_down)
    View downArrow;

    @ViewById(R.id.scroll_view)
    ObservableScrollView scrollView;

    @ViewById(R.id.indicator)
    View spinner;

    @Bean
    DisclaimerManager disclaimerManager;

    /**
     * Scroll distance, in the same pixel units as scrollY, over which an arrow fades from fully
     * shown to hidden.
     */
    private static final float ARROW_HIDE_DISTANCE = 240;

    /**
     * The fallback load starts before the loader is initialised, so the asset text can fill the
     * view while the stored disclaimer is still loading.
     */
    @AfterViews
    protected void onViewLoaded() {
        SafeLinkMovement.apply(text);
        scrollView.setScrollListener(this);
        loadFallbackDisclaimer();
        getSupportLoaderManager().initLoader(0, null, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsUtil.track("disclaimer.page");
        startService(GetDisclaimerJob.newInstance(this));
    }

    @Click(R.id.button_close)
    public void closeButton() {
        finish();
    }

    @Override
    public void onScrollChanged(ObservableScrollView v, int scrollX, int scrollY, int oldX, int oldY) {
        // Maximum scroll offset is the content height minus the visible height. For example, with
        // content 1000 and view 600 the maximum is 400; at scrollY 300 the down arrow gets 100/240
        // ≈ 0.42, and the up arrow gets 300/240 clamped to 1.
        int height = scrollView.getEmbeddedScrollHeight() - scrollView.getHeight();
        float distanceToBottom = (height - scrollY);
        float alpha = distanceToBottom / ARROW_HIDE_DISTANCE;
        if (alpha > 1) alpha = 1;
        if (alpha < 0) alpha = 0;
        downArrow.setAlpha(alpha);
        alpha = scrollY / ARROW_HIDE_DISTANCE;
        if (alpha > 1) alpha = 1;
        if (alpha < 0) alpha = 0;
        upArrow.setAlpha(alpha);
    }

    /**
     * Runs on a background thread so reading the asset does not block the UI.
     */
    @Background
    public void loadFallbackDisclaimer() {
        String disclaimerText = FileUtil.getAssetContents(this, "disclaimer.txt");
        // Skips the fallback when text is already present, so a loader result that arrived first
        // is not overwritten by the asset.
        if(TextUtils.isEmpty(text.getText().toString())) {
            setDisclaimerText(disclaimerText);
        }
    }

    @Override
    public Loader<Disclaimer> onCreateLoader(int id, Bundle args) {
        return disclaimerManager.getLastDisclaimerLoader();
    }

    @Override
    public void onLoadFinished(Loader<Disclaimer> loader, Disclaimer data) {
        spinner.setVisibility(View.GONE);
        text.setVisibility(View.VISIBLE);
        // A null or empty result leaves the current text (the fallback asset) in place; the
        // spinner is still hidden either way.
        if(data != null && !TextUtils.isEmpty(data.getText())) {
            setDisclaimerText(data.getText());
        }
    }

    @Override
    public void onLoaderReset(Loader<Disclaimer> loader) {

    }

    @UiThread
    public void setDisclaimerText(String disclaimerText) {
        text.setText(Html.fromHtml(disclaimerText));
        // New content can be longer than the viewport, so the down arrow is shown fully again
        // until the next scroll recomputes it.
        downArrow.setAlpha(1);
    }
}
