/*
 * Declares an empty abstract class in the RoPay payment package, with no members.
 */
package hr.telleza.android.payment.ro_pay;

public abstract class RopayPaymentHelper {
}
