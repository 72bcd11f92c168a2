/*
 * Single-method query for whether a named permission is granted.
 */
package hr.telleza.android.crypto2;

public interface PermissionChecker {
    boolean hasPermission(final String permission);
}
