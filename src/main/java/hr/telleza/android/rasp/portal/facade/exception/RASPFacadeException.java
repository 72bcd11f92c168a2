/*
 * Checked exception for the RASP facade; each constructor hands its message and cause unchanged to
 * Exception.
 */
package hr.telleza.android.rasp.portal.facade.exception;

/**
 * Checked exception raised by the RASP facade.
 *
 */

public class RASPFacadeException extends Exception {

    /**
     * Leaves both message and cause null.
     */
    public RASPFacadeException() { }

    public RASPFacadeException(String message) {
        super(message);
    }

    public RASPFacadeException(String message, Throwable cause) {
        super(message, cause);
    }

    public RASPFacadeException(Throwable cause) {
        super(cause);
    }

}
