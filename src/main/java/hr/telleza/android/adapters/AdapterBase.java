/*
 * Declares an empty abstract base type with no fields or methods.
 */
package hr.telleza.android.adapters;

public abstract class AdapterBase {
}
