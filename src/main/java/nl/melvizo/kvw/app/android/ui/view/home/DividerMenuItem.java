/*
 * Drawer divider that renders with the app's own menu_divider layout instead of the library's.
 */
package nl.melvizo.kvw.app.android.ui.view.home;

import com.mikepenz.materialdrawer.model.DividerDrawerItem;

import nl.melvizo.kvw.R;

public class DividerMenuItem extends DividerDrawerItem {

    @Override
    public int getLayoutRes() {
        return R.layout.menu_divider;
    }

}
