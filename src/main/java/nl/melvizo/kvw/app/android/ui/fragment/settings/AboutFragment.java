/*
 * Shows an about text read from the database and fades two scroll-hint arrows as the user scrolls.
 * Once views are bound, init registers the fragment as scroll listener, wires the loader with the
 * fragment as its result listener, starts it through the LoaderManager and starts the service
 * built by GetInfoJob. Each Info the loader delivers has its HTML text rendered into the text
 * view, while scroll events set each arrow's alpha from the distance to the matching edge of the
 * content.
 */
package nl.melvizo.kvw.app.android.ui.fragment.settings;

import android.text.Html;
import android.view.View;
import android.widget.TextView;

import nl.melvizo.kvw.R;
import nl.melvizo.kvw.app.android.LoaderCodes;
import nl.melvizo.kvw.app.android.job.GetInfoJob;
import nl.melvizo.kvw.app.android.ui.fragment.base.BaseFragment;
import nl.melvizo.kvw.app.android.ui.view.custom.ObservableScrollView;
import nl.melvizo.kvw.app.android.utility.AnalyticsUtil;
import nl.melvizo.kvw.app.database.loader.base.DatabaseResultListener;
import nl.melvizo.kvw.app.database.loader.home.HomeAboutLoader;
import nl.melvizo.kvw.app.database.model.Info;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_about)
public class AboutFragment extends BaseFragment implements ObservableScrollView.OnScrollListener, DatabaseResultListener<Info> {

    @Bean HomeAboutLoader homeAboutLoader;

    @ViewById(R.id.scroll_view) ObservableScrollView scrollView;
    @ViewById(R.id.text) TextView text;
    @ViewById(R.id.image_scroll_down) View downArrow;
    @ViewById(R.id.image_scroll_up) View upArrow;

    /**
     * Pixel distance over which an arrow fades: at this many pixels or more from an edge its arrow
     * is fully opaque.
     */
    private static final float ARROW_HIDE_DISTANCE = 240.0f;

    @SuppressWarnings("unused")
    @AfterViews
    public void init() {

        scrollView.setScrollListener(this);

        // Before any scroll event the view sits at the top, so the down arrow starts opaque; the
        // up arrow keeps whatever alpha the layout gives it.
        downArrow.setAlpha(1.0f);

        // The same code goes to the loader and to initLoader, so both refer to one loader id.
        homeAboutLoader.setLoaderId(LoaderCodes.HOME_ABOUT_LOADER);
        homeAboutLoader.setListener(this);
        getLoaderManager().initLoader(LoaderCodes.HOME_ABOUT_LOADER, null, homeAboutLoader);

        getActivity().startService(GetInfoJob.newInstance(getActivity()));
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsUtil.track("about.page");
    }

    @Override
    public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {

        final int scrollViewContentHeight = this.scrollView.getEmbeddedScrollHeight();

        // Remaining scrollable distance below the viewport, e.g. content 2000, view height 800, y
        // 1080 gives 120.
        final int distanceToBottomOfScrollableArea = (scrollViewContentHeight - this.scrollView.getHeight() - y);

        // Int divided by float gives float division: 120 / 240 = 0.5, so the arrow is half
        // visible; values are then clamped to 0..1.
        float alpha = distanceToBottomOfScrollableArea / ARROW_HIDE_DISTANCE;

        if (alpha > 1.0f) {
            alpha = 1.0f;
        }
        if (alpha < 0.0f) {
            alpha = 0.0f;
        }
        downArrow.setAlpha(alpha);

        // Up arrow uses the distance from the top: y 60 gives 0.25, and y of 240 or more gives 1.
        alpha = y / ARROW_HIDE_DISTANCE;
        if (alpha > 1.0f) {
            alpha = 1.0f;
        }
        if (alpha < 0.0f) {
            alpha = 0.0f;
        }
        upArrow.setAlpha(alpha);
    }

    @Override
    public void onResult(Info result) {
        // A null result leaves the current text unchanged.
        if (result != null) {
            text.setText(Html.fromHtml(result.getText()));
        }
    }
}
