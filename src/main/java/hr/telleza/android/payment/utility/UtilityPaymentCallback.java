/*
 * Declares an abstract class with no members, so it holds no state and does no work.
 */
package hr.telleza.android.payment.utility;

public abstract class UtilityPaymentCallback {

}
