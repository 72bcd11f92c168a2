/*
 * An empty abstract class; nothing is declared inside its body.
 */
package hr.telleza.android.biometricssdk;

public abstract class ModelBase {}
