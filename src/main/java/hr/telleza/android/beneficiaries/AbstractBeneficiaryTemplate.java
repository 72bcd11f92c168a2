/*
 * Abstract class with an empty body, declaring no fields, methods or constructors.
 */
package hr.telleza.android.beneficiaries;

public abstract class AbstractBeneficiaryTemplate {
}
