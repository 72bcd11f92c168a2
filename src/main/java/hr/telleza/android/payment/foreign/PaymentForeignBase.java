/*
 * Empty abstract base type for foreign payment code, declaring no members.
 */
package hr.telleza.android.payment.foreign;

public abstract class PaymentForeignBase {
}
