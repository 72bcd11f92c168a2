/*
 * Holds the ContextHolder it is given and has no other behaviour.
 */
package hr.telleza.android.rasp.portal.detection;

public final class CallbackRegistrar {
    public final ContextHolder holder;

    public CallbackRegistrar(ContextHolder holder) {
        this.holder = holder;
    }

}
