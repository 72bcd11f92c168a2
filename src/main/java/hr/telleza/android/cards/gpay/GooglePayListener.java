/*
 * Receives add-badge and added-badge taps from a GPayWidget, passing that widget along.
 */
package hr.telleza.android.cards.gpay;

public interface GooglePayListener {
	void onAddClicked(GPayWidget widget);
	void onAddedClicked(GPayWidget widget);
}
