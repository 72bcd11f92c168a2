/*
 * Holds one SecureString computed once when the class is loaded. The static block nests wrapper
 * expressions around a bare Expr, each constructor taking the previous link, and evaluates only
 * the outermost with tryEvaluate.
 */
package hr.telleza.android.rasp.portal.detection;

public abstract class ConstantKeyHolder {
    public static final SecureString key;

    static {
        Expr root = new Expr();
        AppendLowerI lowerI = new AppendLowerI(root);
        SymbolS firstS = new SymbolS(lowerI);
        CharSuffixE suffixE = new CharSuffixE(firstS);
        SymbolS secondS = new SymbolS(suffixE);
        ChainStepThree stepThree = new ChainStepThree(secondS);
        SymbolL symbolL = new SymbolL(stepThree);
        CharStepOne stepOne = new CharStepOne(symbolL);
        CharTProvider tProvider = new CharTProvider(stepOne);
        KeyedStepThree keyed = new KeyedStepThree(tProvider);
        key = new DSuffixTransform(keyed).tryEvaluate();
    }
}
