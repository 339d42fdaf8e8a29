/*
 * Shows the news fragment on a screen of its own, with its own toolbar and no title. init installs
 * the toolbar as action bar first, so the following getSupportActionBar call works on that
 * toolbar.
 */
package nl.melvizo.kvw.app.android.ui.activity;

import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;

import nl.melvizo.kvw.R;
import nl.melvizo.kvw.app.android.ui.activity.base.BaseActivity;
import nl.melvizo.kvw.app.android.ui.fragment.news.NewsFragment_;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.activity_with_fragment)
public class NewsActivity extends BaseActivity {

    private static final String FRAGMENT_TAG = "homeVideoFragment";

    @AfterViews
    protected void init() {
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar_actionbar));

        addFragment(NewsFragment_.builder().build(), R.id.container_fragment, FRAGMENT_TAG);

        getSupportActionBar().setDisplayShowTitleEnabled(false);
    }

    /**
     * Uses replace rather than add, so if the container already holds a fragment, only the new one
     * remains there.
     */
    private void addFragment(Fragment fragment, int container, String tag) {
        getSupportFragmentManager().beginTransaction().replace(container, fragment, tag).commit();
    }
}
