/*
 * Declares an empty abstract class with no fields or methods.
 */
package hr.telleza.android.beneficiaries;

public abstract class BeneficiaryBase {
}
