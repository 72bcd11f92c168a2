/*
 * Empty abstract base type for RCA payment classes.
 */
package hr.telleza.android.payment.rca;

public abstract class RcaPaymentBase {}
