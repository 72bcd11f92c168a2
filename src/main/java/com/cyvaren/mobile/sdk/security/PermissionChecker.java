package com.cyvaren.mobile.sdk.security;

/**
 * Tells whether the app holds an Android permission (AndroidPermissionChecker).
 */
public interface PermissionChecker {
    boolean hasPermission(String permission);
}
