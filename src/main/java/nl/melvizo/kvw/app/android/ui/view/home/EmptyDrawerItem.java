/*
 * Drawer item with no data: every instance reports the same identifier, type and layout, and
 * convertView inflates menu_empty only when no reused view is passed in.
 */
package nl.melvizo.kvw.app.android.ui.view.home;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;

import nl.melvizo.kvw.R;

/**
 * Blank, non-selectable drawer item that adds space between two groups of items.
 */
public class EmptyDrawerItem implements IDrawerItem {

    @Override
    public int getIdentifier() {
        // Shared by all instances, so several spacers cannot be told apart by identifier.
        return -1;
    }

    @Override
    public Object getTag() {
        return null;
    }

    @Override
    public boolean isEnabled() {
        return false;
    }

    @Override
    public String getType() {
        return "EMPTY_ITEM";
    }

    @Override
    public int getLayoutRes() {
        return R.layout.menu_empty;
    }

    @Override
    public View convertView(LayoutInflater inflater, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // With attachToRoot false the parent only supplies layout parameters; the caller adds
            // the view.
            convertView = inflater.inflate(getLayoutRes(), parent, false);
        }
        return convertView;
    }
}
