/*
 * Holds a fixed set of SecureString constants, each computed once when the class is initialised.
 * Each constant comes from building a nested chain of Expr wrappers and calling tryEvaluate on the
 * outermost one. The static block reuses one local variable but restarts it from a new bare Expr
 * before every chain, so no wrapper object is shared between constants. Two of the constants act
 * as separators for split, which turns an input into a StackProbe according to which separator it
 * contains. split reads SPLIT_FIRST and SPLIT_SECOND, so it depends on the static block having
 * completed.
 */
package hr.telleza.android.rasp.portal.detection;

/**
 * Declared abstract and holding only static members, so it is used through the class name and is
 * never instantiated in this code.
 */
public abstract class TokenTable {

    /**
     * Every constant here is a static final assigned in the static block below. Java's
     * definite-assignment rule turns a missing or repeated assignment into a compile error.
     */
    public static final SecureString TOKEN_1;

    public static final SecureString TOKEN_2;

    public static final SecureString TOKEN_3;

    public static final SecureString TOKEN_4;

    public static final SecureString TOKEN_5;

    /**
     * Separator for the two-part form handled by {@link #split(SecureString)}.
     */
    public static final SecureString SPLIT_FIRST;

    /**
     * Separator for the part-and-number form handled by {@link #split(SecureString)}.
     */
    public static final SecureString SPLIT_SECOND;

    public static final SecureString TOKEN_8;

    public static final SecureString TOKEN_9;

    public static final SecureString TOKEN_10;

    public static final SecureString TOKEN_11;

    public static final SecureString TOKEN_12;

    public static final SecureString TOKEN_13;

    public static final SecureString TOKEN_14;

    static {
        // Each value is produced by wrapping expressions around each other and evaluating the outermost one.
        Expr chain;

        // Each new wrapper takes the previous chain as its argument, so the first one built is the
        // innermost and the one passed to tryEvaluate is the outermost. The first 23 wrappers from
        // here through RotateStep reappear verbatim at the start of the chains for TOKEN_2,
        // TOKEN_4, TOKEN_9, TOKEN_10 and TOKEN_14. Each of those copies is built separately, so
        // editing one copy leaves the others unchanged.
        chain = new Expr();
        chain = new LinkStep(chain);
        chain = new SwapStep(chain);
        chain = new RotateStep(chain);
        chain = new FinishStep(chain);
        chain = new XorStep(chain);
        chain = new SortStep(chain);
        chain = new OffsetStep(chain);
        chain = new RotateStep(chain);
        chain = new CharStepOne(chain);
        chain = new CharStepTwo(chain);
        chain = new LinkStep(chain);
        chain = new FinishStep(chain);
        chain = new XorStep(chain);
        chain = new Amount(chain);
        chain = new LinkStep(chain);
        chain = new RotateStep(chain);
        chain = new SliceStep(chain);
        chain = new JoinStep(chain);
        chain = new XorStep(chain);
        chain = new SymbolS(chain);
        chain = new SwapStep(chain);
        chain = new LinkStep(chain);
        chain = new RotateStep(chain);
        // TOKEN_1 and TOKEN_2 share the wrappers up to and including this CharXProvider. After it,
        // TOKEN_1 continues with JoinStep while TOKEN_2 takes HashStep.
        chain = new CharXProvider(chain);
        chain = new JoinStep(chain);
        chain = new XorStep(chain);
        chain = new SymbolS(chain);
        chain = new SwapStep(chain);
        chain = new LinkStep(chain);
        chain = new CountStep(chain);
        chain = new FinishStep(chain);
        chain = new Amount(chain);
        chain = new LinkStep(chain);
        chain = new MaskStep(chain);
        // The outermost SwapStep is created inline rather than stored in chain. TOKEN_9 and
        // TOKEN_10 rebuild this entire sequence, including this SwapStep, before adding wrappers
        // of their own.
        TOKEN_1 = new SwapStep(chain).tryEvaluate();

        chain = new Expr();
        chain = new LinkStep(chain);
        chain = new SwapStep(chain);
        chain = new RotateStep(chain);
        chain = new FinishStep(chain);
        chain = new XorStep(chain);
        chain = new SortStep(chain);
        chain = new OffsetStep(chain);
        chain = new RotateStep(chain);
        chain = new CharStepOne(chain);
        chain = new CharStepTwo(chain);
        chain = new LinkStep(chain);
        chain = new FinishStep(chain);
        chain = new XorStep(chain);
        chain = new Amount(chain);
        chain = new LinkStep(chain);
        chain = new RotateStep(chain);
        chain = new SliceStep(chain);
        chain = new JoinStep(chain);
        chain = new XorStep(chain);
        chain = new SymbolS(chain);
        chain = new SwapStep(chain);
        chain = new LinkStep(chain);
        chain = new RotateStep(chain);
        chain = new CharXProvider(chain);
        // From this HashStep onward TOKEN_2 no longer follows TOKEN_1's sequence.
        chain = new HashStep(chain);
        chain = new StageW7(chain);
        chain = new AppendUpperM(chain);
        chain = new SwapStep(chain);
        chain = new ReverseStep(chain);
        chain = new ScaleStep(chain);
        chain = new XorStep(chain);
        chain = new LinkStep(chain);
        chain = new SingleCharSupplierH(chain);
        // Two XorStep wrappers in a row are two separate links, each wrapping the one inside it.
        // Removing either one changes the chain that produces TOKEN_2.
        chain = new XorStep(chain);
        chain = new XorStep(chain);
        TOKEN_2 = new KeyWrapper(chain).tryEvaluate();

        // This chain starts with LetterCProvider instead of LinkStep. The same 20 wrappers, up to
        // and including the outermost SwapStep, are built again for TOKEN_12 and also open the
        // first half of TOKEN_8.
        chain = new Expr();
        chain = new LetterCProvider(chain);
        chain = new XorStep(chain);
        chain = new CharSuffixC(chain);
        chain = new RotateStep(chain);
        chain = new SymbolS(chain);
        chain = new CharStepOne(chain);
        chain = new KeyedStepTwo(chain);
        chain = new FinishStep(chain);
        chain = new Amount(chain);
        chain = new KeyWrapper(chain);
        chain = new RotateStep(chain);
        chain = new SymbolS(chain);
        chain = new KeyedStepTwo(chain);
        chain = new SortStep(chain);
        chain = new SymbolS(chain);
        chain = new ReverseStep(chain);
        chain = new FinishStep(chain);
        chain = new CharStepOne(chain);
        chain = new ReverseStep(chain);
        TOKEN_3 = new SwapStep(chain).tryEvaluate();

        // Uses the same wrapper sequence as TOKEN_14 at the end of the block. The two chains are
        // built separately, so a change to one does not carry over to the other.
        chain = new Expr();
        chain = new LinkStep(chain);
        chain = new SwapStep(chain);
        chain = new RotateStep(chain);
        chain = new FinishStep(chain);
        chain = new XorStep(chain);
        chain = new SortStep(chain);
        chain = new OffsetStep(chain);
        chain = new RotateStep(chain);
        chain = new CharStepOne(chain);
        chain = new CharStepTwo(chain);
        chain = new LinkStep(chain);
        chain = new FinishStep(chain);
        chain = new XorStep(chain);
        chain = new Amount(chain);
        chain = new LinkStep(chain);
        chain = new RotateStep(chain);
        chain = new SliceStep(chain);
        chain = new JoinStep(chain);
        chain = new XorStep(chain);
        chain = new SymbolS(chain);
        chain = new SwapStep(chain);
        chain = new LinkStep(chain);
        chain = new RotateStep(chain);
        // TOKEN_4 leaves TOKEN_1's sequence here, taking Amount where TOKEN_1 has CharXProvider.
        chain = new Amount(chain);
        chain = new CharStepTwo(chain);
        chain = new SymbolS(chain);
        chain = new ReverseStep(chain);
        chain = new CharStepOne(chain);
        // These are two stacked SymbolL layers. The outer one passes the inner one as its delegate
        // to ChainEvaluator.apply, and each builds its own seed.
        chain = new SymbolL(chain);
        chain = new SymbolL(chain);
        chain = new SwapStep(chain);
        TOKEN_4 = new FinishStep(chain).tryEvaluate();

        // This wrapper sequence is used only for TOKEN_5. It starts with LetterCProvider followed
        // by YChain.
        chain = new Expr();
        chain = new LetterCProvider(chain);
        chain = new YChain(chain);
        chain = new LinkStep(chain);
        chain = new Amount(chain);
        chain = new CharStepOne(chain);
        chain = new RotateStep(chain);
        chain = new JoinStep(chain);
        chain = new SwapStep(chain);
        chain = new FinishStep(chain);
        chain = new CharSuffixC(chain);
        chain = new Amount(chain);
        chain = new SymbolS(chain);
        chain = new SymbolS(chain);
        chain = new Amount(chain);
        chain = new XorStep(chain);
        chain = new CharStepTwo(chain);
        chain = new RotateStep(chain);
        chain = new AppendCharS(chain);
        chain = new AppendCharU(chain);
        chain = new CountStep(chain);
        chain = new AppendCharS(chain);
        chain = new AppendUpperT(chain);
        chain = new CharSuffixR(chain);
        chain = new SingleCharSupplierA(chain);
        chain = new AppendUpperT(chain);
        // CharSuffixB is the outermost wrapper, and its tryEvaluate result becomes TOKEN_5.
        TOKEN_5 = new CharSuffixB(chain).tryEvaluate();

        // Each separator comes from a single wrapper around a bare Expr rather than a long chain.
        // split reads both of them.
        chain = new Expr();
        SPLIT_FIRST = new SlashParser(chain).tryEvaluate();

        chain = new Expr();
        SPLIT_SECOND = new CharSuffixDash(chain).tryEvaluate();

        // The first 20 wrappers repeat TOKEN_3's whole chain. RotateStep, AppendUpperM and
        // AppendCharS are then added on top of it.
        chain = new Expr();
        chain = new LetterCProvider(chain);
        chain = new XorStep(chain);
        chain = new CharSuffixC(chain);
        chain = new RotateStep(chain);
        chain = new SymbolS(chain);
        chain = new CharStepOne(chain);
        chain = new KeyedStepTwo(chain);
        chain = new FinishStep(chain);
        chain = new Amount(chain);
        chain = new KeyWrapper(chain);
        chain = new RotateStep(chain);
        chain = new SymbolS(chain);
        chain = new KeyedStepTwo(chain);
        chain = new SortStep(chain);
        chain = new SymbolS(chain);
        chain = new ReverseStep(chain);
        chain = new FinishStep(chain);
        chain = new CharStepOne(chain);
        chain = new ReverseStep(chain);
        chain = new SwapStep(chain);
        chain = new RotateStep(chain);
        chain = new AppendUpperM(chain);
        // The first half of TOKEN_8 is kept as a plain String, and the literal "$" is appended to
        // it.
        String evaluate = new AppendCharS(chain).tryEvaluate().toString()
                + "$";

        // This separate chain, starting with DigitTwoWrapper, gives the second half of TOKEN_8.
        chain = new Expr();
        chain = new DigitTwoWrapper(chain);
        chain = new SlashParser(chain);
        chain = new Amount(chain);
        chain = new CharStepTwo(chain);
        chain = new OffsetStep(chain);
        chain = new XorStep(chain);
        chain = new KeyWrapper(chain);
        chain = new SwapStep(chain);
        // TOKEN_8 is the first half, then "$", then the second half. For example, halves "ab" and
        // "cd" would give "ab$cd".
        TOKEN_8 = SecureString.fromString(
                evaluate + new LinkStep(chain).tryEvaluate().toString()
        );

        // Rebuilds TOKEN_1's full chain, ending with the same SwapStep, and then adds five
        // wrappers from SlashParser through CharStepTwo.
        chain = new Expr();
        chain = new LinkStep(chain);
        chain = new SwapStep(chain);
        chain = new RotateStep(chain);
        chain = new FinishStep(chain);
        chain = new XorStep(chain);
        chain = new SortStep(chain);
        chain = new OffsetStep(chain);
        chain = new RotateStep(chain);
        chain = new CharStepOne(chain);
        chain = new CharStepTwo(chain);
        chain = new LinkStep(chain);
        chain = new FinishStep(chain);
        chain = new XorStep(chain);
        chain = new Amount(chain);
        chain = new LinkStep(chain);
        chain = new RotateStep(chain);
        chain = new SliceStep(chain);
        chain = new JoinStep(chain);
        chain = new XorStep(chain);
        chain = new SymbolS(chain);
        chain = new SwapStep(chain);
        chain = new LinkStep(chain);
        chain = new RotateStep(chain);
        chain = new CharXProvider(chain);
        chain = new JoinStep(chain);
        chain = new XorStep(chain);
        chain = new SymbolS(chain);
        chain = new SwapStep(chain);
        chain = new LinkStep(chain);
        chain = new CountStep(chain);
        chain = new FinishStep(chain);
        chain = new Amount(chain);
        chain = new LinkStep(chain);
        chain = new MaskStep(chain);
        chain = new SwapStep(chain);
        // Wrappers from here on are unique to TOKEN_9 and sit outside the TOKEN_1 sequence.
        chain = new SlashParser(chain);
        chain = new CharSuffixC(chain);
        chain = new CharStepOne(chain);
        chain = new Amount(chain);
        TOKEN_9 = new CharStepTwo(chain).tryEvaluate();

        // Also rebuilds TOKEN_1's full chain first and then adds a longer tail beginning at
        // SlashParser.
        chain = new Expr();
        chain = new LinkStep(chain);
        chain = new SwapStep(chain);
        chain = new RotateStep(chain);
        chain = new FinishStep(chain);
        chain = new XorStep(chain);
        chain = new SortStep(chain);
        chain = new OffsetStep(chain);
        chain = new RotateStep(chain);
        chain = new CharStepOne(chain);
        chain = new CharStepTwo(chain);
        chain = new LinkStep(chain);
        chain = new FinishStep(chain);
        chain = new XorStep(chain);
        chain = new Amount(chain);
        chain = new LinkStep(chain);
        chain = new RotateStep(chain);
        chain = new SliceStep(chain);
        chain = new JoinStep(chain);
        chain = new XorStep(chain);
        chain = new SymbolS(chain);
        chain = new SwapStep(chain);
        chain = new LinkStep(chain);
        chain = new RotateStep(chain);
        chain = new CharXProvider(chain);
        chain = new JoinStep(chain);
        chain = new XorStep(chain);
        chain = new SymbolS(chain);
        chain = new SwapStep(chain);
        chain = new LinkStep(chain);
        chain = new CountStep(chain);
        chain = new FinishStep(chain);
        chain = new Amount(chain);
        chain = new LinkStep(chain);
        chain = new MaskStep(chain);
        chain = new SwapStep(chain);
        chain = new SlashParser(chain);
        chain = new ScaleStep(chain);
        chain = new CharStepOne(chain);
        chain = new CharStepTwo(chain);
        chain = new LinkStep(chain);
        chain = new SymbolL(chain);
        chain = new SwapStep(chain);
        // SingleCharSupplierH, two XorStep wrappers and KeyWrapper appear here in the same order
        // as the outer end of TOKEN_2's chain. Here, though, they wrap a different inner chain.
        chain = new SingleCharSupplierH(chain);
        chain = new XorStep(chain);
        chain = new XorStep(chain);
        chain = new KeyWrapper(chain);
        chain = new SwapStep(chain);
        chain = new LinkStep(chain);
        // The final six wrappers, AppendUpperM through LinkStep, match a run inside TOKEN_2's
        // chain, but around different inner wrappers.
        chain = new AppendUpperM(chain);
        chain = new SwapStep(chain);
        chain = new ReverseStep(chain);
        chain = new ScaleStep(chain);
        chain = new XorStep(chain);
        TOKEN_10 = new LinkStep(chain).tryEvaluate();

        // TOKEN_11 begins like TOKEN_3 for four wrappers, up to RotateStep, and then follows its
        // own sequence.
        chain = new Expr();
        chain = new LetterCProvider(chain);
        chain = new XorStep(chain);
        chain = new CharSuffixC(chain);
        chain = new RotateStep(chain);
        chain = new CharStepOne(chain);
        chain = new CharStepTwo(chain);
        chain = new LinkStep(chain);
        chain = new FinishStep(chain);
        chain = new XorStep(chain);
        chain = new Amount(chain);
        chain = new LinkStep(chain);
        chain = new RotateStep(chain);
        chain = new Amount(chain);
        chain = new CharStepTwo(chain);
        chain = new ReverseStep(chain);
        chain = new SwapStep(chain);
        chain = new FinishStep(chain);
        chain = new CharStepTwo(chain);
        chain = new CharStepOne(chain);
        chain = new SymbolL(chain);
        chain = new RotateStep(chain);
        chain = new XorStep(chain);
        chain = new SymbolS(chain);
        chain = new RotateStep(chain);
        // UpperZParser is used only in this chain.
        chain = new UpperZParser(chain);
        chain = new YChain(chain);
        chain = new MaskStep(chain);
        chain = new XorStep(chain);
        chain = new ReverseStep(chain);
        chain = new SwapStep(chain);
        chain = new ExpandStep(chain);
        chain = new CharStepTwo(chain);
        chain = new Amount(chain);
        chain = new ReverseStep(chain);
        chain = new CharSuffixDash(chain);
        // DigitTwoWrapper is outermost here, while in TOKEN_8's second half it is the innermost
        // wrapper.
        TOKEN_11 = new DigitTwoWrapper(chain).tryEvaluate();

        // Uses the same 20-wrapper sequence as TOKEN_3, built anew.
        chain = new Expr();
        chain = new LetterCProvider(chain);
        chain = new XorStep(chain);
        chain = new CharSuffixC(chain);
        chain = new RotateStep(chain);
        chain = new SymbolS(chain);
        chain = new CharStepOne(chain);
        chain = new KeyedStepTwo(chain);
        chain = new FinishStep(chain);
        chain = new Amount(chain);
        chain = new KeyWrapper(chain);
        chain = new RotateStep(chain);
        chain = new SymbolS(chain);
        chain = new KeyedStepTwo(chain);
        chain = new SortStep(chain);
        chain = new SymbolS(chain);
        chain = new ReverseStep(chain);
        chain = new FinishStep(chain);
        chain = new CharStepOne(chain);
        chain = new ReverseStep(chain);
        TOKEN_12 = new SwapStep(chain).tryEvaluate();

        // Starts directly at CharXProvider and repeats the outer twelve wrappers of TOKEN_1's
        // chain, through its final SwapStep, around a bare Expr. RotateStep, ModStep, CharStepOne
        // and FinishStep are then added on top.
        chain = new Expr();
        chain = new CharXProvider(chain);
        chain = new JoinStep(chain);
        chain = new XorStep(chain);
        chain = new SymbolS(chain);
        chain = new SwapStep(chain);
        chain = new LinkStep(chain);
        chain = new CountStep(chain);
        chain = new FinishStep(chain);
        chain = new Amount(chain);
        chain = new LinkStep(chain);
        chain = new MaskStep(chain);
        chain = new SwapStep(chain);
        chain = new RotateStep(chain);
        chain = new ModStep(chain);
        chain = new CharStepOne(chain);
        TOKEN_13 = new FinishStep(chain).tryEvaluate();

        // Uses the same wrapper sequence as TOKEN_4.
        chain = new Expr();
        chain = new LinkStep(chain);
        chain = new SwapStep(chain);
        chain = new RotateStep(chain);
        chain = new FinishStep(chain);
        chain = new XorStep(chain);
        chain = new SortStep(chain);
        chain = new OffsetStep(chain);
        chain = new RotateStep(chain);
        chain = new CharStepOne(chain);
        chain = new CharStepTwo(chain);
        chain = new LinkStep(chain);
        chain = new FinishStep(chain);
        chain = new XorStep(chain);
        chain = new Amount(chain);
        chain = new LinkStep(chain);
        chain = new RotateStep(chain);
        chain = new SliceStep(chain);
        chain = new JoinStep(chain);
        chain = new XorStep(chain);
        chain = new SymbolS(chain);
        chain = new SwapStep(chain);
        chain = new LinkStep(chain);
        chain = new RotateStep(chain);
        chain = new Amount(chain);
        chain = new CharStepTwo(chain);
        chain = new SymbolS(chain);
        chain = new ReverseStep(chain);
        chain = new CharStepOne(chain);
        chain = new SymbolL(chain);
        chain = new SymbolL(chain);
        chain = new SwapStep(chain);
        TOKEN_14 = new FinishStep(chain).tryEvaluate();
    }

    /**
     * @param input value to split
     * @return if input is composed of two parts split by {@link #SPLIT_FIRST}, the two parts;
     * otherwise, if it is composed of two parts split by {@link #SPLIT_SECOND}, the first part
     * and the second part parsed as a number (0 if it is not a number).
     * Otherwise, returns null.
     */
    public static StackProbe split(SecureString input) {
        // Converts the input to a plain String once. A null input throws NullPointerException
        // here.
        String token = input.toString();
        // SPLIT_FIRST is checked first. If it occurs, SPLIT_SECOND is never tried, even when the
        // split below gives the wrong number of parts, so an input containing both separators is
        // handled only by this branch.
        if (token.contains(SPLIT_FIRST.toString())) {
            // String.split interprets the separator as a regular expression, whereas contains
            // above matches it as plain text.
            String[] arr = token.split(SPLIT_FIRST.toString());
            // Exactly two parts are required. For "a", separator, "b" the result is ["a","b"].
            // Three parts give length 3, and a trailing separator gives length 1 because
            // String.split drops trailing empty strings, so both return null. A leading separator
            // gives ["", "b"], which is accepted with an empty first part.
            if (arr.length == 2) {
                // Both parts are kept, and the two int arguments are fixed at 1 and 2 for this
                // form.
                return new StackProbe(SecureString.fromString(arr[0]),
                        SecureString.fromString(arr[1]), 1, 2
                );
            }
        } else if (token.contains(SPLIT_SECOND.toString())) {
            String[] arr = token.split(SPLIT_SECOND.toString());
            if (arr.length == 2) {
                int versionId;
                try {
                    // For example, a second part of "12" yields 12. Non-digits such as "x", or a
                    // number outside int range, make parseInt throw, which is caught below.
                    versionId = Integer.parseInt(arr[1]);
                } catch (Exception e) {
                    // Any parse failure becomes 0, so a result of 0 can come either from a failed
                    // parse or from a literal "0".
                    versionId = 0;
                }
                // In this form the second part is not kept and is replaced by an empty
                // SecureString. The parsed number goes in as the third argument, and the fourth is
                // fixed at 1.
                return new StackProbe(SecureString.fromString(arr[0]),
                        SecureString.fromString(""), versionId, 1
                );
            }
        }
        // Reached when neither separator occurs, or when the chosen separator did not split the
        // input into exactly two parts.
        return null;
    }

}
