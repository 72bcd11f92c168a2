package hr.telleza.android.rasp.portal.detection;

public abstract class ChainEvaluator {
    /**
     * next is wiped after apply has used it, so callers must not reuse next afterwards. Only the
     * returned value survives.
     */
    public static Chars apply(Expression previous, Chars next) throws ProtectorException {
        Chars val =  previous.tryEvaluate().apply(next);
        next.wipe();
        return val;
    }
}
