/*
 * Declares an empty abstract type with no members or behavior.
 */
package hr.telleza.android.payment.tax;

public abstract class PaymentTaxBase {}
