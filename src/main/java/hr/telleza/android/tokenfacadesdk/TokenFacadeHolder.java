/*
 * Declares an empty final class with no fields, methods or behavior.
 */
package hr.telleza.android.tokenfacadesdk;

public final class TokenFacadeHolder {
}
