/*
 * Empty abstract class: it declares no fields, methods or constructors.
 */
package hr.telleza.android.beneficiaries;

abstract public class AbstractBeneficiaryBase {
}
