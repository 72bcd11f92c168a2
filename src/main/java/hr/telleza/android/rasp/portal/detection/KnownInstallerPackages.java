package hr.telleza.android.rasp.portal.detection;

/**
 * The seven installer packages ReflectiveSecurityChecker.isUntrustedInstaller trusts. Their names
 * are hidden strings whose characters are not in the source, so each chain adds none.
 */
public final class KnownInstallerPackages {
    public static final SecureString firstInstaller = new Expr().tryEvaluate();
    public static final SecureString secondInstaller = new Expr().tryEvaluate();
    public static final SecureString thirdInstaller = new Expr().tryEvaluate();
    public static final SecureString fourthInstaller = new Expr().tryEvaluate();
    public static final SecureString fifthInstaller = new Expr().tryEvaluate();
    public static final SecureString sixthInstaller = new Expr().tryEvaluate();
    public static final SecureString seventhInstaller = new Expr().tryEvaluate();

    private KnownInstallerPackages() {
    }
}
