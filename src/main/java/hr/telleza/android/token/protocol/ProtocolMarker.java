/*
 * An empty marker type that TokenAuthHandler looks up through ServiceLocator.
 */
package hr.telleza.android.token.protocol;

public interface ProtocolMarker {
}
