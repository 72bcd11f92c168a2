package hr.telleza.android.rasp.portal.detection;

/**
 * Names of the reflective field checks, built like RuleSets' values from Expr chains. Their characters are not in the source, so
 * each chain is left empty and the value is an empty string.
 */
public final class ClauseGroup {

    public static final SecureString CLAUSE_1 = new Expr().tryEvaluate();
    public static final SecureString CLAUSE_2 = new Expr().tryEvaluate();
    public static final SecureString CLAUSE_3 = new Expr().tryEvaluate();
    public static final SecureString CLAUSE_4 = new Expr().tryEvaluate();
    public static final SecureString CLAUSE_5 = new Expr().tryEvaluate();
    public static final SecureString CLAUSE_6 = new Expr().tryEvaluate();
    public static final SecureString CLAUSE_7 = new Expr().tryEvaluate();
    public static final SecureString CLAUSE_8 = new Expr().tryEvaluate();
    public static final SecureString CLAUSE_9 = new Expr().tryEvaluate();
    public static final SecureString CLAUSE_10 = new Expr().tryEvaluate();
    public static final SecureString CLAUSE_11 = new Expr().tryEvaluate();
    public static final SecureString CLAUSE_12 = new Expr().tryEvaluate();
    public static final SecureString CLAUSE_13 = new Expr().tryEvaluate();
    public static final SecureString CLAUSE_14 = new Expr().tryEvaluate();
    public static final SecureString CLAUSE_15 = new Expr().tryEvaluate();
    public static final SecureString CLAUSE_16 = new Expr().tryEvaluate();
    public static final SecureString CLAUSE_17 = new Expr().tryEvaluate();
    public static final SecureString CLAUSE_18 = new Expr().tryEvaluate();
    public static final SecureString CLAUSE_19 = new Expr().tryEvaluate();
    public static final SecureString CLAUSE_20 = new Expr().tryEvaluate();
    public static final SecureString CLAUSE_21 = new Expr().tryEvaluate();
    public static final SecureString CLAUSE_22 = new Expr().tryEvaluate();
    public static final SecureString CLAUSE_23 = new Expr().tryEvaluate();
    public static final SecureString CLAUSE_24 = new Expr().tryEvaluate();
    public static final SecureString CLAUSE_25 = new Expr().tryEvaluate();
    public static final SecureString CLAUSE_26 = new Expr().tryEvaluate();
    public static final SecureString CLAUSE_27 = new Expr().tryEvaluate();
    public static final SecureString CLAUSE_28 = new Expr().tryEvaluate();
    public static final SecureString CLAUSE_29 = new Expr().tryEvaluate();
    public static final SecureString CLAUSE_30 = new Expr().tryEvaluate();

    private ClauseGroup() {
    }
}
