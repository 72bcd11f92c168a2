/*
 * Holds the values applied to a custom action bar: layout, title, icon, navigation click listener
 * and an optional subtitle.
 */
package hr.telleza.android.jimba.action_bar;

import android.view.View;

import hr.telleza.android.jimba.cecro.R;

public class ActionBarConfiguration {

    public String subtitle;
    public int layout;
    public String title;
    public int iconResource;
    public View.OnClickListener navigationListener;

    /**
     * Defaults are the text toolbar layout, an empty title, the back icon and a listener that does
     * nothing. Both constructors leave subtitle null.
     */
    public ActionBarConfiguration() {
        this.layout = R.layout.toolbar_with_text;
        this.title = "";
        this.iconResource = R.drawable.abs__ic_ab_back_holo_dark;
        this.navigationListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No-op
            }
        };
    }

    public ActionBarConfiguration(int layout, String title, int iconResource, View.OnClickListener navigationListener) {
        this.layout = layout;
        this.title = title;
        this.iconResource = iconResource;
        this.navigationListener = navigationListener;
    }

}
