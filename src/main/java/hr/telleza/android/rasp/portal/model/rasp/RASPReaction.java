package hr.telleza.android.rasp.portal.model.rasp;

/**
 * What the SDK does when a detection fires: tell the app so it can warn the user, hand out fake
 * values, or end the app.
 */
public enum RASPReaction {
    NOTIFY_END_USER,
    FAKE_VALUES,
    KILL
}
