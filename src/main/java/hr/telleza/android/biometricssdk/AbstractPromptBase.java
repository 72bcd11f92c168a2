/*
 * Declares an empty abstract base type with nothing inside it.
 */
package hr.telleza.android.biometricssdk;

public abstract class AbstractPromptBase {
}
