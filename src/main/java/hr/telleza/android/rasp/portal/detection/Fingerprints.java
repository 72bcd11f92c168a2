/*
 * Holds three SecureString constants, each built once at class initialization by calling
 * tryEvaluate on a chain of nested expression objects.
 */
package hr.telleza.android.rasp.portal.detection;

/**
 * Abstract, with only static fields, so it serves as a holder and cannot be instantiated directly.
 */
public abstract class Fingerprints {

    /**
     * The shortest chain: a single CharSuffixEquals wrapped around a bare Expr.
     */
    public static final SecureString encodedFirst = new CharSuffixEquals(new Expr()).tryEvaluate();

    /**
     * Each constructor receives the expression nested inside it. The innermost part, a DotChain
     * over ChainStepThree over ExprR over Expr, is built again as a separate instance inside
     * encodedThird.
     */
    public static final SecureString encodedSecond = new OneSeparated(
            new CharSuffixEquals(
                    new KeyedStepThree(
                            new SymbolL(
                                    new BWrapper(
                                            new CharStepOne(
                                                    new ChainStepS(
                                                            new ChainStepS(
                                                                    new KeyedStepTwo(
                                                                            new BWrapper(
                                                                                    new KeyedStepThree(
                                                                                            new DSuffixTransform(
                                                                                                    new DotChain(new ChainStepThree(new ExprR(new Expr())))
                                                                                            )
                                                                                    )
                                                                            )
                                                                    )
                                                            )
                                                    )
                                            )
                                    )
                            )
                    )
            )
    ).tryEvaluate();

    /**
     * Has the same CharSuffixEquals and KeyedStepThree below its outermost wrapper as
     * encodedSecond, and the same innermost DotChain sub-chain, but different steps in between and
     * EncodeStage on the outside.
     */
    public static final SecureString encodedThird = new EncodeStage(
            new CharSuffixEquals(
                    new KeyedStepThree(
                            new ExprR(new KeyedStepTwo(
                                    new LetterCProvider(
                                            new KeyedStepThree(
                                                    new SymbolS(
                                                            new DotChain(new ChainStepThree(new ExprR(new Expr())))
                                                    )
                                            )
                                    )
                            ))
                    )
            )
    ).tryEvaluate();
}
