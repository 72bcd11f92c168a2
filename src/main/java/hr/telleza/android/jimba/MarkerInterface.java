package hr.telleza.android.jimba;

/**
 * Declares no members, so implementing it adds no behaviour.
 */
public interface MarkerInterface {
}
