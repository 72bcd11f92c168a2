/*
 * Memberless type; AccessibilityRiskScorer stores its ReflectiveSecurityChecker under it and casts
 * it back before use.
 */
package hr.telleza.android.rasp.portal.detection;

public interface Listener {
}
