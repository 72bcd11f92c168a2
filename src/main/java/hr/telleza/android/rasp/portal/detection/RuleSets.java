/*
 * Resolves 21 SecureString constants when the class initializes, each from a chain of nested Expr
 * stages, and hands rules 1 to 16 to baseRules and rules 17 to 19 to extendedRules. Each chain is
 * built innermost Expr first, with every wrapper taking the stage inside it as input. Both set
 * methods fill a new HashSet on each call through NameCollector.addLowerCaseName, so their results
 * share no state between calls.
 */
package hr.telleza.android.rasp.portal.detection;

import java.util.HashSet;
import java.util.Set;

/**
 * Abstract with only static members, so it is never instantiated; fields are set in textual order
 * during class initialization, and an unchecked exception from any resolve() surfaces as
 * ExceptionInInitializerError on first use of the class.
 */
public abstract class RuleSets {

    /**
     * Rules 1 to 16 share one inner chain: two KeyedStepOne over OneSeparated over DigitTwoWrapper
     * over four KeyedStepOne over OneSeparated over Expr, and they differ only in the two
     * outermost stages. Here the second stage is another KeyedStepOne, giving three in a row, with
     * SingleCharSupplierFour outermost.
     */
    public static final SecureString rule1 = new SingleCharSupplierFour(new KeyedStepOne(new KeyedStepOne(new KeyedStepOne(new OneSeparated(new DigitTwoWrapper(new KeyedStepOne(new KeyedStepOne(new KeyedStepOne(new KeyedStepOne(new OneSeparated(new Expr()))))))))))).resolve();
    /**
     * Same as rule1 with SymbolSix outermost.
     */
    public static final SecureString rule2 = new SymbolSix(new KeyedStepOne(new KeyedStepOne(new KeyedStepOne(new OneSeparated(new DigitTwoWrapper(new KeyedStepOne(new KeyedStepOne(new KeyedStepOne(new KeyedStepOne(new OneSeparated(new Expr()))))))))))).resolve();
    /**
     * Same as rule1 with AppendDigit8 outermost.
     */
    public static final SecureString rule3 = new AppendDigit8(new KeyedStepOne(new KeyedStepOne(new KeyedStepOne(new OneSeparated(new DigitTwoWrapper(new KeyedStepOne(new KeyedStepOne(new KeyedStepOne(new KeyedStepOne(new OneSeparated(new Expr()))))))))))).resolve();
    /**
     * Rules 4 to 8 put SymbolSix second from outside, and their outermost stage runs EncodeStage,
     * DigitTwoWrapper, SingleCharSupplierFour, SymbolSix, AppendDigit8 in that order.
     */
    public static final SecureString rule4 = new EncodeStage(new SymbolSix(new KeyedStepOne(new KeyedStepOne(new OneSeparated(new DigitTwoWrapper(new KeyedStepOne(new KeyedStepOne(new KeyedStepOne(new KeyedStepOne(new OneSeparated(new Expr()))))))))))).resolve();
    public static final SecureString rule5 = new DigitTwoWrapper(new SymbolSix(new KeyedStepOne(new KeyedStepOne(new OneSeparated(new DigitTwoWrapper(new KeyedStepOne(new KeyedStepOne(new KeyedStepOne(new KeyedStepOne(new OneSeparated(new Expr()))))))))))).resolve();
    public static final SecureString rule6 = new SingleCharSupplierFour(new SymbolSix(new KeyedStepOne(new KeyedStepOne(new OneSeparated(new DigitTwoWrapper(new KeyedStepOne(new KeyedStepOne(new KeyedStepOne(new KeyedStepOne(new OneSeparated(new Expr()))))))))))).resolve();
    public static final SecureString rule7 = new SymbolSix(new SymbolSix(new KeyedStepOne(new KeyedStepOne(new OneSeparated(new DigitTwoWrapper(new KeyedStepOne(new KeyedStepOne(new KeyedStepOne(new KeyedStepOne(new OneSeparated(new Expr()))))))))))).resolve();
    public static final SecureString rule8 = new AppendDigit8(new SymbolSix(new KeyedStepOne(new KeyedStepOne(new OneSeparated(new DigitTwoWrapper(new KeyedStepOne(new KeyedStepOne(new KeyedStepOne(new KeyedStepOne(new OneSeparated(new Expr()))))))))))).resolve();
    /**
     * Rules 9 to 13 repeat that outermost sequence over ChainStepOne instead of SymbolSix.
     */
    public static final SecureString rule9 = new EncodeStage(new ChainStepOne(new KeyedStepOne(new KeyedStepOne(new OneSeparated(new DigitTwoWrapper(new KeyedStepOne(new KeyedStepOne(new KeyedStepOne(new KeyedStepOne(new OneSeparated(new Expr()))))))))))).resolve();
    public static final SecureString rule10 = new DigitTwoWrapper(new ChainStepOne(new KeyedStepOne(new KeyedStepOne(new OneSeparated(new DigitTwoWrapper(new KeyedStepOne(new KeyedStepOne(new KeyedStepOne(new KeyedStepOne(new OneSeparated(new Expr()))))))))))).resolve();
    public static final SecureString rule11 = new SingleCharSupplierFour(new ChainStepOne(new KeyedStepOne(new KeyedStepOne(new OneSeparated(new DigitTwoWrapper(new KeyedStepOne(new KeyedStepOne(new KeyedStepOne(new KeyedStepOne(new OneSeparated(new Expr()))))))))))).resolve();
    public static final SecureString rule12 = new SymbolSix(new ChainStepOne(new KeyedStepOne(new KeyedStepOne(new OneSeparated(new DigitTwoWrapper(new KeyedStepOne(new KeyedStepOne(new KeyedStepOne(new KeyedStepOne(new OneSeparated(new Expr()))))))))))).resolve();
    public static final SecureString rule13 = new AppendDigit8(new ChainStepOne(new KeyedStepOne(new KeyedStepOne(new OneSeparated(new DigitTwoWrapper(new KeyedStepOne(new KeyedStepOne(new KeyedStepOne(new KeyedStepOne(new OneSeparated(new Expr()))))))))))).resolve();
    /**
     * Rules 14 to 16 use AppendDigit8 as the second stage, with only the first three outermost
     * stages of that sequence.
     */
    public static final SecureString rule14 = new EncodeStage(new AppendDigit8(new KeyedStepOne(new KeyedStepOne(new OneSeparated(new DigitTwoWrapper(new KeyedStepOne(new KeyedStepOne(new KeyedStepOne(new KeyedStepOne(new OneSeparated(new Expr()))))))))))).resolve();
    public static final SecureString rule15 = new DigitTwoWrapper(new AppendDigit8(new KeyedStepOne(new KeyedStepOne(new OneSeparated(new DigitTwoWrapper(new KeyedStepOne(new KeyedStepOne(new KeyedStepOne(new KeyedStepOne(new OneSeparated(new Expr()))))))))))).resolve();
    public static final SecureString rule16 = new SingleCharSupplierFour(new AppendDigit8(new KeyedStepOne(new KeyedStepOne(new OneSeparated(new DigitTwoWrapper(new KeyedStepOne(new KeyedStepOne(new KeyedStepOne(new KeyedStepOne(new OneSeparated(new Expr()))))))))))).resolve();
    /**
     * Fifteen EncodeStage layers directly around Expr, sharing no stages with the chain of rules 1
     * to 16.
     */
    public static final SecureString rule17 = new EncodeStage(new EncodeStage(new EncodeStage(new EncodeStage(new EncodeStage(new EncodeStage(new EncodeStage(new EncodeStage(new EncodeStage(new EncodeStage(new EncodeStage(new EncodeStage(new EncodeStage(new EncodeStage(new EncodeStage(new Expr()))))))))))))))).resolve();
    /**
     * A separate mixed chain, innermost KeyedStepThree over Expr and outermost EncodeStage.
     */
    public static final SecureString rule18 = new EncodeStage(new OneSeparated(new CompressStage(new KeyedStepThree(new KeyedStepThree(new SymbolSix(new BWrapper(new KeyedStepOne(new CharSuffixA(new DigitTwoWrapper(new CharSuffixA(new CharSuffixA(new AppendDigit8(new OneSeparated(new DigitTwoWrapper(new KeyedStepThree(new Expr())))))))))))))))).resolve();
    /**
     * Another separate chain, innermost EncodeStage over Expr and outermost KeyedStepOne.
     */
    public static final SecureString rule19 = new KeyedStepOne(new SingleCharSupplierFour(new CharSuffixA(new DigitTwoWrapper(new OneSeparated(new NestedStage(new AppendDigit8(new ChainStepOne(new SymbolSix(new KeyedStepOne(new SingleCharSupplierFour(new CharSuffixA(new DigitTwoWrapper(new OneSeparated(new EncodeStage(new Expr()))))))))))))))).resolve();
    /**
     * Ten EncodeStage layers over a short chain that begins with CharSuffixA on Expr.
     */
    public static final SecureString rule20 = new EncodeStage(new EncodeStage(new EncodeStage(new EncodeStage(new EncodeStage(new EncodeStage(new EncodeStage(new EncodeStage(new EncodeStage(new EncodeStage(new SymbolSix(new DigitTwoWrapper(new EncodeStage(new OneSeparated(new CharSuffixA(new Expr()))))))))))))))).resolve();
    /**
     * Built only from stage types that no other rule here uses, with resolve called on the next
     * line.
     */
    public static final SecureString rule21 = new DSuffixTransform(new AppendLowerI(new ChainStepThree(new ExprR(new DSuffixTransform(new CharStepTwo(new CharStepOne(new Expr())))))))
            .resolve();

    /**
     * Adds rules 1 to 16 one by one; the raw HashSet keeps no order, and if two rules yield equal
     * entries it holds just one.
     */
    public static Set baseRules() {
        Set ruleset = new HashSet();
        NameCollector.addLowerCaseName(rule1, ruleset);
        NameCollector.addLowerCaseName(rule2, ruleset);
        NameCollector.addLowerCaseName(rule3, ruleset);
        NameCollector.addLowerCaseName(rule4, ruleset);
        NameCollector.addLowerCaseName(rule5, ruleset);
        NameCollector.addLowerCaseName(rule6, ruleset);
        NameCollector.addLowerCaseName(rule7, ruleset);
        NameCollector.addLowerCaseName(rule8, ruleset);
        NameCollector.addLowerCaseName(rule9, ruleset);
        NameCollector.addLowerCaseName(rule10, ruleset);
        NameCollector.addLowerCaseName(rule11, ruleset);
        NameCollector.addLowerCaseName(rule12, ruleset);
        NameCollector.addLowerCaseName(rule13, ruleset);
        NameCollector.addLowerCaseName(rule14, ruleset);
        NameCollector.addLowerCaseName(rule15, ruleset);
        NameCollector.addLowerCaseName(rule16, ruleset);
        return ruleset;
    }

    /**
     * Same process for rules 17 to 19 only, into its own new set, so the two methods' results
     * overlap only where entries happen to be equal.
     */
    public static Set extendedRules() {
        Set ruleset = new HashSet();
        NameCollector.addLowerCaseName(rule17, ruleset);
        NameCollector.addLowerCaseName(rule18, ruleset);
        NameCollector.addLowerCaseName(rule19, ruleset);
        return ruleset;
    }
}
