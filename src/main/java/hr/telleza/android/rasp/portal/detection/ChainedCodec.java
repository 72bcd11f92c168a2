package hr.telleza.android.rasp.portal.detection;

/**
 * The codec check's sources: the reflective environment queries and the property reader
 * (CommandRunner). FEATURE_KEY and PROPERTY_NAME are hidden strings whose characters are not in
 * the source, so each chain adds none.
 */
public final class ChainedCodec {
    public static final SecureString FEATURE_KEY = new Expr().tryEvaluate();
    public static final SecureString PROPERTY_NAME = new Expr().tryEvaluate();
    public final ReflectiveSecurityChecker environment;
    public final CommandRunner properties;

    public ChainedCodec(ReflectiveSecurityChecker environment, CommandRunner properties) {
        this.environment = environment;
        this.properties = properties;
    }
}
