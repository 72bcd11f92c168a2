package hr.telleza.android.utils;

import android.view.MenuItem;

/**
 * Interface to notify about Menu item selection.
 */
public interface MenuItemListener {

   /**
    * Called if some menu item click has been executed.
    *
    * @param menuItem menu item that is clicked
    */
   void onMenuItemSelected(MenuItem menuItem);
}
