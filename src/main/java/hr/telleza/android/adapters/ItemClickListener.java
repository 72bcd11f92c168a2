/*
 * Callback for a tap on a list item, given the tapped view and its position.
 */
package hr.telleza.android.adapters;

import android.view.View;

public interface ItemClickListener {
    void onItemClick(View view, int position);
}
