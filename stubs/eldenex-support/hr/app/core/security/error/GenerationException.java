// Stand-in for the vendor's hr.app.core security library (used by hr.eldeNex), not served by the registry.
package hr.app.core.security.error;

/** Thrown when a RandomSource cannot build its SecureString. */
public class GenerationException extends Exception {

    public GenerationException(String message) {
        super(message);
    }
}
