/*
 * Builds seven SecureString constants once, when the class is first initialised, each by
 * evaluating a deeply nested chain of Expr nodes through build(). Each node wraps the node inside
 * it, and the innermost is always a bare new Expr(). All seven chains end in the same twenty-node
 * inner chain, so a change to that shared part changes every constant at once. The values come
 * only from the node types and their nesting order, so swapping, adding or removing any node
 * changes the resulting string.
 */
package hr.telleza.android.rasp.portal.detection;

public abstract class ChainedConstants {
    /**
     * All seven fields are final and assigned exactly once in the static block below, which the
     * compiler enforces.
     */
    public static final SecureString chainOne;
    public static final SecureString chainTwo;
    public static final SecureString chainThree;
    public static final SecureString chainFour;
    public static final SecureString chainFive;
    public static final SecureString chainSix;
    public static final SecureString chainSeven;

    static {
        // Each line-two segment here is the shared inner chain, and the closing parentheses on the
        // third line close every node opened above. Adding or removing a node means adjusting that
        // closing run to match.
        chainOne = new AppendUpperT(new CharSuffixB(new AppendUpperN(new CharSuffixR(new CharSuffixB(new AppendUpperT(new AppendUpperN(new CharSuffixE(
                new DotChain(new CharStepTwo(new ChainStepThree(new AppendLowerI(new SymbolS(new SymbolS(new AppendLowerI(new CharSuffixC(new ExprR(new KeyedStepThree(new ExprP(new DotChain(new DSuffixTransform(new AppendLowerI(new ChainStepThree(new ExprR(new DSuffixTransform(new CharStepTwo(new CharStepOne(new Expr())))))))))))))))))))
                )))))))).build();
        // chainTwo and chainSeven share their first twelve outer nodes and differ after that.
        // chainTwo continues with ChainStage, chainSeven with AppendUpperT.
        chainTwo = new AppendCharS(new CharSuffixB(new CharSuffixG(new SingleCharSupplierA(new Rotator2(new ChainStepTwo(new SingleCharSupplierA(new SingleCharSupplierP(new ChainStage(new SingleCharSupplierL(new SingleCharSupplierL(new SingleCharSupplierA(new ChainStage(new ExprY(new CharSuffixR(new CharSuffixB(new CharSuffixD(new AppendCharU(
                new DotChain(new CharStepTwo(new ChainStepThree(new AppendLowerI(new SymbolS(new SymbolS(new AppendLowerI(new CharSuffixC(new ExprR(new KeyedStepThree(new ExprP(new DotChain(new DSuffixTransform(new AppendLowerI(new ChainStepThree(new ExprR(new DSuffixTransform(new CharStepTwo(new CharStepOne(new Expr())))))))))))))))))))
                )))))))))))))))))).build();
        // Two ChainStepTwo nodes sit next to each other here. Each is a separate step, so merging
        // them into one changes the result.
        chainThree = new CharSuffixB(new AppendUpperT(new SingleCharSupplierA(new AppendUpperT(new AppendCharS(new ChainStage(new Rotator2(new CharSuffixR(new LetterOProvider(new DotWChain(new AppendUpperT(new CharSuffixB(new AppendUpperN(new ChainStage(new AppendCharS(new AppendCharS(new CharSuffixB(new ChainStepTwo(new ChainStepTwo(new SingleCharSupplierA(
                new DotChain(new CharStepTwo(new ChainStepThree(new AppendLowerI(new SymbolS(new SymbolS(new AppendLowerI(new CharSuffixC(new ExprR(new KeyedStepThree(new ExprP(new DotChain(new DSuffixTransform(new AppendLowerI(new ChainStepThree(new ExprR(new DSuffixTransform(new CharStepTwo(new CharStepOne(new Expr())))))))))))))))))))
                )))))))))))))))))))).build();
        // Flipper appears twice in this chain, once near the outside and once near the inner
        // chain, and LetterOProvider appears three times.
        chainFour = new AppendCharS(new DotWChain(new LetterOProvider(new Flipper(new AppendUpperN(new CharSuffixE(new DotWChain(new ChainStage(new ExprY(new SingleCharSupplierA(new SingleCharSupplierL(new CharSuffixR(new CharSuffixB(new VParser(new LetterOProvider(new ChainStage(new CharSuffixB(new Flipper(new CharSuffixE(new SingleCharSupplierH(
                new DotChain(new CharStepTwo(new ChainStepThree(new AppendLowerI(new SymbolS(new SymbolS(new AppendLowerI(new CharSuffixC(new ExprR(new KeyedStepThree(new ExprP(new DotChain(new DSuffixTransform(new AppendLowerI(new ChainStepThree(new ExprR(new DSuffixTransform(new CharStepTwo(new CharStepOne(new Expr())))))))))))))))))))
                )))))))))))))))))))).build();
        // chainFive has the deepest nesting of the seven. Its inner run from AppendCharS through
        // ChainStage repeats the opening nodes of chainTwo and chainSeven, so it is a deeper chain
        // rather than a prefix of them.
        chainFive = new AppendUpperN(new LetterOProvider(new CharSuffixE(new AppendUpperT(new ChainStepTwo(new SingleCharSupplierA(new ChainStage(new CharSuffixR(new CharSuffixB(new AppendCharS(new CharSuffixD(new ChainStage(new AppendUpperT(new CharSuffixD(new LetterOProvider(new SingleCharSupplierH(new AppendUpperT(new CharSuffixE(new DotWChain(new ChainStage(new AppendCharS(new CharSuffixB(new CharSuffixG(new SingleCharSupplierA(new Rotator2(new ChainStepTwo(new SingleCharSupplierA(new SingleCharSupplierP(new ChainStage(new CharSuffixB(new AppendUpperT(new SingleCharSupplierA(new Flipper(new SingleCharSupplierP(new CharSuffixD(
                new DotChain(new CharStepTwo(new ChainStepThree(new AppendLowerI(new SymbolS(new SymbolS(new AppendLowerI(new CharSuffixC(new ExprR(new KeyedStepThree(new ExprP(new DotChain(new DSuffixTransform(new AppendLowerI(new ChainStepThree(new ExprR(new DSuffixTransform(new CharStepTwo(new CharStepOne(new Expr())))))))))))))))))))
                ))))))))))))))))))))))))))))))))))).build();
        // This chain uses ChainLink, which appears in no other constant here.
        chainSix = new AppendCharS(new AppendUpperN(new LetterOProvider(new CharSuffixE(new AppendUpperT(new SingleCharSupplierA(new ChainStepTwo(new CharSuffixE(new ChainLink(new CharSuffixE(new AppendUpperT(new LetterOProvider(new AppendUpperN(new ChainStage(new AppendUpperT(new AppendCharS(new LetterOProvider(new SingleCharSupplierP(
                new DotChain(new CharStepTwo(new ChainStepThree(new AppendLowerI(new SymbolS(new SymbolS(new AppendLowerI(new CharSuffixC(new ExprR(new KeyedStepThree(new ExprP(new DotChain(new DSuffixTransform(new AppendLowerI(new ChainStepThree(new ExprR(new DSuffixTransform(new CharStepTwo(new CharStepOne(new Expr())))))))))))))))))))
                )))))))))))))))))).build();
        // The static block assigns in textual order. chainSeven is last, so an exception from any
        // earlier build() leaves this class unusable before this line runs.
        chainSeven = new AppendCharS(new CharSuffixB(new CharSuffixG(new SingleCharSupplierA(new Rotator2(new ChainStepTwo(new SingleCharSupplierA(new SingleCharSupplierP(new ChainStage(new SingleCharSupplierL(new SingleCharSupplierL(new SingleCharSupplierA(new AppendUpperT(new AppendCharS(new AppendUpperN(new CharSuffixE(new ChainStage(new AppendUpperT(new AppendCharS(new CharSuffixB(new CharSuffixD(new AppendCharU(new CharSuffixB(new CharSuffixR(
                new DotChain(new CharStepTwo(new ChainStepThree(new AppendLowerI(new SymbolS(new SymbolS(new AppendLowerI(new CharSuffixC(new ExprR(new KeyedStepThree(new ExprP(new DotChain(new DSuffixTransform(new AppendLowerI(new ChainStepThree(new ExprR(new DSuffixTransform(new CharStepTwo(new CharStepOne(new Expr())))))))))))))))))))
                )))))))))))))))))))))))).build();
    }
}
