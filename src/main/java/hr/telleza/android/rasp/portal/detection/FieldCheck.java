package hr.telleza.android.rasp.portal.detection;

/**
 * Declares no members, so implementing it adds no methods.
 */
public interface FieldCheck {
}
