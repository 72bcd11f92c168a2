/*
 * Holds one SecureString constant that is computed once, when the class loads, by evaluating a
 * nested chain of expression steps around a bare Expr.
 */
package hr.telleza.android.rasp.portal.detection;

public abstract class NameHolder {
    public static final SecureString NAME;

    static {
        NAME = new ChainStepFortyEight(
                new ChainStepForty(
                new ChainStepTwentyFour(
                new ChainStepFortySeven(
                new ChainStepTwentyFour(
                new ChainStepFortySix(
                new ChainStepTwentyFour(
                new ChainStepFortySix(
                new ChainStepForty(
                new Expr()))))))))).tryEvaluate();
    }
}
