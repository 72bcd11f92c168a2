package hr.telleza.android.rasp.portal.detection;

/**
 * Passed to ServiceRegistry's constructor, which does not keep it; nothing in its callers says
 * what it holds, so this is the minimal form they need.
 */
public final class Placeholder4 {
}
