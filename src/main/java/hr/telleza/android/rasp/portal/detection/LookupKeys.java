package hr.telleza.android.rasp.portal.detection;

/** The two keys the lookup check asks the environment for: hidden strings whose characters are not in the source. */
public final class LookupKeys {
    public static final SecureString FIRST_KEY = new Expr().tryEvaluate();
    public static final SecureString SECOND_KEY = new Expr().tryEvaluate();

    private LookupKeys() {
    }
}
