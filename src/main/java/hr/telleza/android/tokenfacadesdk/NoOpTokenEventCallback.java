/*
 * Provides one shared TokenEventCallback whose onTokenEvent ignores every event; the private
 * constructor stops other code from creating more instances.
 */
package hr.telleza.android.tokenfacadesdk;

/**
 * Empty implementation of TokenEventCallback.
 */
/* package */ final class NoOpTokenEventCallback implements TokenEventCallback {

    private static NoOpTokenEventCallback instance = new NoOpTokenEventCallback();

    private NoOpTokenEventCallback() {}

    public static NoOpTokenEventCallback getInstance() {
        return instance;
    }

    @Override
    public final void onTokenEvent(String tokenId, TokenEvent tokenEvent) {}
}
