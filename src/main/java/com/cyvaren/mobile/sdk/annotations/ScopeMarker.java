/*
 * Marker annotation with no members; without @Retention it is kept in class files but not visible
 * at runtime.
 */
package com.cyvaren.mobile.sdk.annotations;

public @interface ScopeMarker {
}
