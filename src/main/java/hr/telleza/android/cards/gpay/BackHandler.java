/*
 * Single callback run when a screen or a status check signals going back.
 */
package hr.telleza.android.cards.gpay;

public interface BackHandler {
	void onBack();
}
