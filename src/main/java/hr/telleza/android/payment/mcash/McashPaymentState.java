/*
 * Declares an empty abstract type with no fields or methods.
 */
package hr.telleza.android.payment.mcash;

public abstract class McashPaymentState {
}
