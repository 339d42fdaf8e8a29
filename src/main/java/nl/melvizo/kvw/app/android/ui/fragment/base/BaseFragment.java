/*
 * Base for the app's fragments. Once views are bound, it puts a tinted drawer-arrow drawable on
 * the support action bar as its home-as-up indicator, using a color resource that subclasses may
 * override. On destroy, it hands the fragment to LeakCanary's RefWatcher, which reports the
 * fragment if it stays reachable.
 */
package nl.melvizo.kvw.app.android.ui.fragment.base;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.graphics.drawable.DrawerArrowDrawable;

import com.squareup.leakcanary.RefWatcher;

import nl.melvizo.kvw.R;
import nl.melvizo.kvw.app.android.BaseApplication;
import nl.melvizo.kvw.app.android.utility.ImageUtil;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;

@EFragment
public class BaseFragment extends Fragment
{
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // This runs after super.onDestroy(), so the fragment is watched only once it is fully torn
        // down.
        RefWatcher refWatcher = BaseApplication.getRefWatcher(getActivity());
        refWatcher.watch(this);
    }

    @AfterViews
    public void setDrawerIconColor()
    {
        Activity activity = getActivity();
        // A detached fragment or a non-AppCompat host skips the tint.
        if (activity != null && activity instanceof AppCompatActivity) {
            DrawerArrowDrawable drawable = ImageUtil.getImageArrowDrawable(activity, getDrawerIconColor());

            ActionBar actionBar = ((AppCompatActivity) activity).getSupportActionBar();
            // The options are read before the indicator is replaced.
            int displayOptions = actionBar.getDisplayOptions();
            actionBar.setHomeAsUpIndicator(drawable);
            // When any display flag other than DISPLAY_HOME_AS_UP is set, the drawable is moved to
            // its arrow end.
            if ((displayOptions | ActionBar.DISPLAY_HOME_AS_UP) != ActionBar.DISPLAY_HOME_AS_UP) {
                drawable.setProgress(1f);
            }
        }
    }

    /**
     * Returns a color resource id, not a resolved color.
     */
    public int getDrawerIconColor()
    {
        return R.color.accent_first;
    }
}
