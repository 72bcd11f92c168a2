/*
 * Builds seven SecureString constants when the class is first loaded, each by evaluating a nested
 * chain of expression stages with a bare Expr at its core. Stages such as CompressStage evaluate
 * the stage they wrap first and then append, so text builds from the innermost constructor
 * outward, and the order of stages fixes each string. Fields are initialized in declaration order.
 * An unchecked exception from any evaluation makes class initialization fail, after which every
 * access to the class fails with NoClassDefFoundError.
 */
package hr.telleza.android.rasp.portal.detection;

public abstract class EncodedStrings {
    /**
     * All seven chains start with the same LetterCProvider, ChainStepThree, CharSuffixC and
     * DotChain stages after the base (behind a LinkStep in the third and fifth), so changing one
     * of those stages affects every pattern.
     */
    public static final SecureString firstPattern = new ChainStepS(new CharStepTwo(new CharStep(new JoinStep(new CharStepTwo(new KeyedStepThree(new KeyedStepTwo(new DotChain(new JoinStep(new CharStep(new ChainStepThree(new MaskStep(new JoinStep(new CharStepTwo(new CharStepOne(new DotChain(new CharSuffixC(new ChainStepThree(new LetterCProvider(new Expr()))))))))))))))))))).tryEvaluate();
    public static final SecureString secondPattern = new SymbolSix(new ShiftStep(new ShiftStep(new CharStepOne(new ChainStepS(new CharStepTwo(new SwapStep(new SymbolSix(new CharSuffixC(new CharStepOne(new SymbolSix(new DotChain(new ShiftStep(new ShiftStep(new CharStepOne(new DotChain(new JoinStep(new CharStep(new ChainStepThree(new MaskStep(new JoinStep(new CharStepTwo(new CharStepOne(new DotChain(new LetterCProvider(new KeyedStepThree(new SymbolSix(new DotChain(new CharSuffixC(new ChainStepThree(new LetterCProvider(new Expr()))))))))))))))))))))))))))))))).tryEvaluate();
    /**
     * Shares its ten outermost stages with fourthPattern; the two chains differ only in what lies
     * inside.
     */
    public static final SecureString thirdPattern = new AppendLowerI(new KeyedStepThree(new FoldStep(new MaskStep(new CharStepOne(new CharSuffixC(new ShiftStep(new ShiftStep(new CharStepOne(new DotChain(new CharStep(new KeyedStepThree(new ExprR(new CharStepOne(new SwapStep(new DigestStep(new DotChain(new CharSuffixC(new ChainStepThree(new LetterCProvider(new LinkStep(new Expr()))))))))))))))))))))).tryEvaluate();
    public static final SecureString fourthPattern = new AppendLowerI(new KeyedStepThree(new FoldStep(new MaskStep(new CharStepOne(new CharSuffixC(new ShiftStep(new ShiftStep(new CharStepOne(new DotChain(new MaskStep(new ChainStepThree(new CharStepTwo(new ChainStepThree(new DigestStep(new CharStep(new DigestStep(new DotChain(new CharSuffixC(new ChainStepThree(new LetterCProvider(new Expr()))))))))))))))))))))).tryEvaluate();
    public static final SecureString fifthPattern = new ShiftStep(new ChainStepThree(new DigestStep(new SymbolSix(new DotChain(new ScaleStep(new CharStepOne(new FinishStep(new ChainStepThree(new ScaleStep(new ChainStepS(new DotChain(new CharStep(new CharSuffixC(new DotChain(new CharSuffixC(new ChainStepThree(new LetterCProvider(new LinkStep(new Expr()))))))))))))))))))).tryEvaluate();
    /**
     * Shares its five outermost stages with seventhPattern.
     */
    public static final SecureString sixthPattern = new KeyedStepThree(new MaskStep(new ChainStepThree(new AppendLowerI(new SymbolSix(new DotChain(new ShiftStep(new CharStepOne(new AppendLowerI(new ReverseStep(new KeyedStepThree(new DigestStep(new DotChain(new CharSuffixC(new ChainStepThree(new LetterCProvider(new Expr())))))))))))))))).tryEvaluate();
    public static final SecureString seventhPattern = new KeyedStepThree(new MaskStep(new ChainStepThree(new AppendLowerI(new SymbolSix(new ShiftStep(new ShiftStep(new CharStepOne(new DotChain(new ChainStepThree(new KeyedStepTwo(new CharStep(new KeyedStepTwo(new DotChain(new CharSuffixC(new ChainStepThree(new LetterCProvider(new Expr()))))))))))))))))).tryEvaluate();
}
