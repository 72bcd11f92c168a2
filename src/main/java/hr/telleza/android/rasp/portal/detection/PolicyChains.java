/*
 * Builds two SecureString constants once, at class load. Each is built by wrapping a fresh bare
 * Expr in fourteen Expr steps and calling resolve on the outermost step. Each step's constructor
 * takes the previous step, so the order of construction is the nesting order, and moving a line
 * changes the result.
 */
package hr.telleza.android.rasp.portal.detection;

public abstract class PolicyChains {

    /**
     * Set only in the static block, from the first fourteen-step chain.
     */
    public static final SecureString firstChain;
    public static final SecureString secondChain;

    static {

        Expr grammarExpr = new Expr();

        Expr stepC = new LetterCProvider(grammarExpr);
        Expr stepY1 = new ChainStepThree(stepC);

        Expr stepAC = new CharSuffixC(stepY1);
        Expr stepH_sign = new DotChain(stepAC);

        Expr stepAY = new BWrapper(stepH_sign);
        Expr stepAApostrophe2 = new SymbolL(stepAY);

        Expr stepAYApostrophe = new KeyedStepTwo(stepAApostrophe2);
        Expr stepLApostrophe = new KeyedStepThree(stepAYApostrophe);

        Expr stepCLApostrophe = new SymbolS(stepLApostrophe);
        Expr stepH2 = new CharTProvider(stepCLApostrophe);

        Expr stepACLApostrophe = new CharStepOne(stepH2);
        Expr stepY2 = new LetterCProvider(stepACLApostrophe);

        Expr stepYACLApostrophe = new KeyWrapper(stepY2);
        firstChain = new SymbolS(stepYACLApostrophe).resolve();

        // The second chain starts from its own root instead of reusing grammarExpr. Its first five
        // steps have the same types as the first chain's but are new instances, so no step object
        // is shared.
        Expr grammarExpr2 = new Expr();

        Expr stepC2 = new LetterCProvider(grammarExpr2);
        Expr stepY3 = new ChainStepThree(stepC2);

        Expr stepAC2 = new CharSuffixC(stepY3);
        Expr stepH_sign2 = new DotChain(stepAC2);

        Expr stepAY2 = new BWrapper(stepH_sign2);
        Expr stepI = new AppendLowerI(stepAY2);

        Expr stepAYI = new ChainStepS(stepI);
        Expr stepH3 = new CharStepTwo(stepAYI);
        Expr stepY4 = new ChainStepThree(stepH3);

        Expr stepYH3 = new XSuffixTransform(stepY4);
        Expr stepH_Y4 = new DotChain(stepYH3);
        Expr stepACH_Y4 = new CharStepOne(stepH_Y4);

        Expr stepACH_Y4_2 = new ExprP(stepACH_Y4);
        // The two ExprP steps are applied back to back, and the outer one is resolved.
        secondChain = new ExprP(stepACH_Y4_2).resolve();
    }
}
