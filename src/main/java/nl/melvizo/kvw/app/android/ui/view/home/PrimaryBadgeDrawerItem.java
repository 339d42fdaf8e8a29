/*
 * Primary drawer entry that renders with the app's material_drawer_badge_item layout instead of
 * the library's default row.
 */
package nl.melvizo.kvw.app.android.ui.view.home;

import com.mikepenz.materialdrawer.model.PrimaryDrawerItem;

import nl.melvizo.kvw.R;

public class PrimaryBadgeDrawerItem extends PrimaryDrawerItem {

    @Override
    public int getLayoutRes() {
        return R.layout.material_drawer_badge_item;
    }

}
