/*
 * Unchecked wrapper that carries another throwable as its cause, with the cause's toString() as
 * the message.
 */
package hr.telleza.android.rasp.portal.detection;

public final class ProtectorRuntimeException extends RuntimeException {

    public ProtectorRuntimeException(
            Throwable throwable
    ) {
        super(throwable);
    }
}
