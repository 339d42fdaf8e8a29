/*
 * Shared base for the app's activities: once a layout is set, it finds a toolbar and a separate
 * title view, makes the toolbar the support action bar with an up arrow, and sends every setTitle
 * variant to that title view. Pressing home finishes the activity, and other menu items fall
 * through to the framework. Resume and pause report foreground state to the analytics helper and
 * switch Facebook app event logging on and off. The base context is wrapped by Calligraphy so that
 * its font handling reaches inflated views.
 */
package nl.melvizo.kvw.app.android.ui.activity.base;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TextView;

import com.facebook.appevents.AppEventsLogger;

import nl.melvizo.kvw.R;
import nl.melvizo.kvw.app.android.utility.AnalyticsUtil;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Base activity that takes care of creating the actionbar to be used
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * Stays null until getActionBarToolbar finds R.id.toolbar_actionbar. applyColorToBackIcon
     * reads this field directly, so it only works after setContentView.
     */
    public Toolbar actionBarToolbar;
    /**
     * While this is null (before setContentView, or with no R.id.toolbar_title in the layout),
     * every setTitle overload does nothing.
     */
    private TextView actionBarTitle;

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Resolves the toolbar right away, so the support action bar and title view are ready for
        // code that runs after setContentView.
        getActionBarToolbar();
    }

    /**
     * The lookup runs only while the field is null, so later calls return the cached view; a
     * layout without the toolbar leaves it null, and the next call searches again.
     */
    protected Toolbar getActionBarToolbar() {
        if (actionBarToolbar == null) {
            actionBarToolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
            actionBarTitle = (TextView) findViewById(R.id.toolbar_title);
            if (actionBarToolbar != null) {
                try {
                    setSupportActionBar(actionBarToolbar);
                } catch (NoClassDefFoundError ex) {
                    // Ignored; the toolbar is then used without being the support action bar
                }
                final ActionBar ab = getSupportActionBar();
                if (ab != null) {
                    ab.setDisplayHomeAsUpEnabled(true);
                    // setDisplayOptions(int) replaces all display flags, so only the up arrow is
                    // kept and the bar's built-in title display is cleared.
                    ab.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP);
                }
            }
        }
        return actionBarToolbar;
    }

    /**
     * MULTIPLY tints the icon by the given ARGB colour: a white icon becomes exactly that colour,
     * and darker icons come out darker.
     */
    public void applyColorToBackIcon(int color) {
        final Drawable backIcon = actionBarToolbar.getNavigationIcon();
        if (backIcon != null) {
            backIcon.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
        }
    }

    /**
     * These overrides skip the framework title: text goes only to the custom title view.
     */
    @Override
    public void setTitle(int titleId) {
        if (actionBarTitle != null) {
            actionBarTitle.setText(titleId);
        }
    }

    public void setTitle(String title) {
        if (actionBarTitle != null) {
            actionBarTitle.setText(title);
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        if (actionBarTitle != null) {
            actionBarTitle.setText(title);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean result = false;

        switch (item.getItemId()) {
            // Finishing returns to whatever activity is below in the back stack rather than to a
            // declared parent.
            case android.R.id.home: {
                finish();
                result = true;
                break;
            }
            default:
                result = super.onOptionsItemSelected(item);
        }

        return result;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Foreground is reported after super.onResume, and exit before super.onPause in onPause,
        // so the two calls mirror each other.
        AnalyticsUtil.enteredForeground();
        AppEventsLogger.activateApp(this);
    }

    @Override
    protected void onPause() {
        AnalyticsUtil.exitedForeground();
        super.onPause();

        AppEventsLogger.deactivateApp(this);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping here makes every view inflated through this activity's context use
        // Calligraphy's handling.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

}
