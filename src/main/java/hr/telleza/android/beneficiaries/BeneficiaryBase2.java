/*
 * Empty abstract base class with no members, state or behaviour.
 */
package hr.telleza.android.beneficiaries;

public abstract class BeneficiaryBase2 {
}
