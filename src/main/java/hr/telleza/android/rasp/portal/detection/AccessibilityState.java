/*
 * Fetches the system AccessibilityManager from the given Context once, at construction, and
 * exposes it through a final field.
 */
package hr.telleza.android.rasp.portal.detection;

import android.content.Context;
import android.view.accessibility.AccessibilityManager;

public final class AccessibilityState {
    public final AccessibilityManager accessibilityManager;

    public AccessibilityState(Context context) {
        this.accessibilityManager = (AccessibilityManager) context.getSystemService("accessibility");
    }
}
