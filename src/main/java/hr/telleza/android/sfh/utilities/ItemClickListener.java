/*
 * Callback through which list adapters report a tapped row's position and id.
 */
package hr.telleza.android.sfh.utilities;

public interface ItemClickListener {
    void onItemClick(int position, Long id);
}
