/*
 * Wraps an object as an IdentifierResult, always passing null as the second argument.
 */
package hr.telleza.android.rasp.portal.detection;

public final class ObjectHolder extends IdentifierResult {
    public ObjectHolder(Object obj) {
        super(obj, null);
    }
}
