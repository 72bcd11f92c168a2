package hr.telleza.android.rasp.portal.detection;

/**
 * Paths and markers of the native and file checks, built like RuleSets' values from Expr chains. Their characters are not in the source, so
 * each chain is left empty and the value is an empty string.
 */
public final class FileSignatures {

    public static final SecureString CHECK_1 = new Expr().tryEvaluate();
    public static final SecureString CHECK_2 = new Expr().tryEvaluate();
    public static final SecureString CHECK_3 = new Expr().tryEvaluate();
    public static final SecureString CHECK_4 = new Expr().tryEvaluate();
    public static final SecureString CHECK_5 = new Expr().tryEvaluate();
    public static final SecureString CHECK_6 = new Expr().tryEvaluate();
    public static final SecureString CHECK_7 = new Expr().tryEvaluate();
    public static final SecureString CHECK_8 = new Expr().tryEvaluate();
    public static final SecureString CONTENT_MARKER = new Expr().tryEvaluate();
    public static final SecureString PATH_1 = new Expr().tryEvaluate();
    public static final SecureString PATH_2 = new Expr().tryEvaluate();
    public static final SecureString PROPERTY_MARKER = new Expr().tryEvaluate();
    public static final SecureString SCAN_1 = new Expr().tryEvaluate();
    public static final SecureString SCAN_2 = new Expr().tryEvaluate();
    public static final SecureString SCAN_3 = new Expr().tryEvaluate();
    public static final SecureString SCAN_4 = new Expr().tryEvaluate();
    public static final SecureString SCAN_5 = new Expr().tryEvaluate();
    public static final SecureString SCAN_6 = new Expr().tryEvaluate();
    public static final SecureString SCAN_7 = new Expr().tryEvaluate();
    public static final SecureString SCAN_8 = new Expr().tryEvaluate();
    public static final SecureString SCAN_9 = new Expr().tryEvaluate();

    private FileSignatures() {
    }
}
