/*
 * Evaluates the previous expression, appends next to its result, wipes next and returns the joined
 * string.
 */
package hr.telleza.android.rasp.portal.detection;

public abstract class ChainEvaluator {
    public static SecureString apply(Expr previous, SecureString next) throws ProtectorException {
        SecureString val =  previous.tryEvaluate().concatStrings(next);
        next.wipe();
        return val;
    }
}
