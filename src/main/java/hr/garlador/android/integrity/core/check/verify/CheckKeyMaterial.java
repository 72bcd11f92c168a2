/*
 * Abstract base type for check key material, declaring no members.
 */
package hr.garlador.android.integrity.core.check.verify;

public abstract class CheckKeyMaterial {
}
