/*
 * Builds ten constant EventPair values once, while the class initializes, each from two protected
 * strings. Every string comes from a nested chain of Expr step objects. The chain starts at a bare
 * Expr base and is wrapped outward one step at a time. Only the outermost wrapper is asked to
 * tryEvaluate, and the resulting SecureString becomes one half of a pair. The class is abstract
 * and holds only static state, so the keys are read straight from the fields. Reading any field
 * runs the whole static block first.
 */
package hr.telleza.android.rasp.portal.detection;

import hr.telleza.android.rasp_sdk.model.EventPair;

/**
 * Pairs of protected values, each assembled at class initialization from a chain of character steps.
 */
public abstract class ChainConstants {
    /**
     * Each key is final and assigned exactly once below, in the static block, so a new key needs
     * both a field here and an assignment there.
     */
    public static final hr.telleza.android.rasp_sdk.model.EventPair keyA;
    public static final hr.telleza.android.rasp_sdk.model.EventPair keyB;
    public static final hr.telleza.android.rasp_sdk.model.EventPair keyC;
    public static final hr.telleza.android.rasp_sdk.model.EventPair keyD;
    public static final hr.telleza.android.rasp_sdk.model.EventPair keyE;
    public static final hr.telleza.android.rasp_sdk.model.EventPair keyF;
    public static final hr.telleza.android.rasp_sdk.model.EventPair keyG;
    public static final hr.telleza.android.rasp_sdk.model.EventPair keyH;
    public static final hr.telleza.android.rasp_sdk.model.EventPair keyI;
    public static final hr.telleza.android.rasp_sdk.model.EventPair keyJ;

    static {
        // ===== keyA =====
        Expr chain1 = new CharSuffixC(new AppendLowerI(new CharStepOne(new KeyedStepThree(new AppendUpperT(new Expr())))));
        // Each chainN variable is passed once, as the innermost source, to the next expression, so
        // the split into variables only shortens lines. Java builds the inner objects first, but
        // nothing is evaluated until tryEvaluate is called on the outermost wrapper.
        Expr chain2 = new AppendCharSpace(new KeyedStepThree(new SingleCharSupplierW(new KeyedStepThree(new VParser(chain1)))));
        Expr chain3 = new CharTProvider(new AppendLowerI(new KeyedStepThree(new ExprR(new CharSuffixR(chain2)))));
        Expr chain4 = new CharTProvider(new CharStepFour(new CharSuffixR(new KeyedStepThree(new ChainStepTwo(chain3)))));
        Expr chain5 = new CharTProvider(new AppendCharSpace(new ChainStepTwo(new CharStepTwo(chain4))));
        // This call on the outermost wrapper produces the first half of keyA. Wrapping order
        // matters, because swapping two wrappers changes which step sees which source.
        SecureString secureString1 = new CharStepFive(chain5).tryEvaluate();

        // Every second half except keyH's starts from the same four-step core, CharStepSix on the
        // base, then CharTProvider, AppendLowerI and CharStepSeven, before extra wrappers differ
        // per key.
        Expr chain6 = new ChainStepTwo(new CharStepSeven(new AppendLowerI(new CharTProvider(new CharStepSix(new Expr())))));
        Expr chain7 = new VParser(new CharStepEight(new AppendLowerI(new CharStepOne(new KeyedStepThree(chain6)))));
        Expr chain8 = new CharStepSeven(new AppendCharSpace(new KeyedStepThree(new SingleCharSupplierW(new KeyedStepThree(chain7)))));
        Expr chain9 = new CharStepSeven(new ChainStepTwo(new CharStepTen(new CharTProvider(new CharStepNine(chain8)))));
        Expr chain10 = new KeyedStepThree(new CharStepEleven(new AppendCharSpace(new CharStepOne(new AppendLowerI(chain9)))));
        SecureString secureString2 = new ChainStepTwo(chain10).tryEvaluate();
        // The first chain's result goes into the pair's first slot and the second chain's result
        // into the second slot, so the two must not be swapped.
        keyA = new EventPair(secureString1, secureString2);

        // ===== keyB =====
        Expr chain11 = new CharSuffixC(new AppendLowerI(new CharStepOne(new KeyedStepThree(new AppendUpperT(new Expr())))));
        // chain11 and chain12 repeat chain1 and chain2 step for step, so keyA and keyB first
        // halves share their innermost steps and only diverge from chain13 onward.
        Expr chain12 = new AppendCharSpace(new KeyedStepThree(new SingleCharSupplierW(new KeyedStepThree(new VParser(chain11)))));
        Expr chain13 = new CharStepSix(new VParser(new CharStepThirteen(new CharStepTwelve(new CharSuffixR(chain12)))));
        Expr chain14 = new CharStepFifteen(new CharStepThirteen(new CharStepFourteen(new CharSuffixR(new CharStepEleven(chain13)))));
        Expr chain15 = new AppendCharSpace(new CharTProvider(new CharStepFifteen(chain14)));
        SecureString secureString3 = new ChainStepTwo(chain15).tryEvaluate();

        // chain16 to chain18 repeat chain6 to chain8 exactly, so the second halves of keyA and
        // keyB diverge only at chain19.
        Expr chain16 = new ChainStepTwo(new CharStepSeven(new AppendLowerI(new CharTProvider(new CharStepSix(new Expr())))));
        Expr chain17 = new VParser(new CharStepEight(new AppendLowerI(new CharStepOne(new KeyedStepThree(chain16)))));
        Expr chain18 = new CharStepSeven(new AppendCharSpace(new KeyedStepThree(new SingleCharSupplierW(new KeyedStepThree(chain17)))));
        Expr chain19 = new CharStepEleven(new CharStepSix(new VParser(new CharStepThirteen(new CharStepSixteen(chain18)))));
        Expr chain20 = new CharTProvider(new CharStepFifteen(new CharStepFifteen(new CharStepThirteen(new CharStepTen(chain19)))));
        Expr chain21 = new CharStepOne(new AppendLowerI(new CharStepSeven(new ChainStepTwo(new AppendCharSpace(chain20)))));
        Expr chain22 = new KeyedStepThree(new CharStepEleven(new AppendCharSpace(chain21)));
        SecureString secureString4 = new ChainStepTwo(chain22).tryEvaluate();
        keyB = new EventPair(secureString3, secureString4);

        // ===== keyC =====
        Expr chain23 = new KeyedStepThree(new CharStepNineteen(new CharStepEighteen(new CharStepTwo(new CharStepSeventeen(new Expr())))));
        Expr chain24 = new KeyedStepThree(new ExprR(new CharSuffixR(new CharStepEleven(new CharStepTen(chain23)))));
        Expr chain25 = new CharSuffixR(new KeyedStepThree(new ChainStepTwo(new CharTProvider(new AppendLowerI(chain24)))));
        Expr chain26 = new CharTProvider(new ChainStepTwo(new CharStepEleven(new CharStepTen(new KeyedStepThree(new CharStepNineteen(chain25))))));
        SecureString secureString5 = new CharStepFifteen(chain26).tryEvaluate();

        // keyC's second half begins with the bare shared core, without the extra ChainStepTwo that
        // keyA and keyB put on top of it.
        Expr chain27 = new CharStepSeven(new AppendLowerI(new CharTProvider(new CharStepSix(new Expr()))));
        Expr chain28 = new CharStepEleven(new CharStepTen(new KeyedStepThree(new CharStepTwenty(new CharStepEighteen(new CharStepTwo(new CharStepOne(chain27)))))));
        // chain29 repeats chain28's seven-step run of CharStepOne, CharStepTwo, CharStepEighteen,
        // CharStepTwenty, KeyedStepThree, CharStepTen and CharStepEleven, with one CharStepSeven
        // between the two runs. Editing one run does not change the other.
        Expr chain29 = new CharStepEleven(new CharStepTen(new KeyedStepThree(new CharStepTwenty(new CharStepEighteen(new CharStepTwo(new CharStepOne(new CharStepSeven(chain28))))))));
        Expr chain30 = new VParser(new CharTProvider(new AppendCharSpace(new CharStepTwenty(new CharStepTwo(new CharStepOne(chain29))))));
        SecureString secureString6 = new CharStepTwenty(chain30).tryEvaluate();
        keyC = new EventPair(secureString5, secureString6);

        // ===== keyD =====
        Expr chain31 = new CharStepTwenty(new VParser(new CharTProvider(new AppendCharSpace(new CharStepNineteen(new AppendCharSpace(new VParser(new CharStepSeventeen(new Expr()))))))));
        Expr chain32 = new CharSuffixR(new KeyedStepThree(new CharStepFive(new VParser(new CharStepTwentyTwo(new CharSuffixR(new CharStepTwentyOne(chain31)))))));
        Expr chain33 = new KeyedStepThree(new ExprR(new CharSuffixR(new CharStepTwenty(new CharStepTwo(new CharStepOne(chain32))))));
        Expr chain34 = new CharSuffixR(new KeyedStepThree(new ChainStepTwo(new CharTProvider(new AppendLowerI(chain33)))));
        Expr chain35 = new CharStepTen(new KeyedStepThree(new CharStepSix(new CharStepSix(new CharStepSeventeen(chain34)))));
        SecureString secureString7 = new CharStepTen(chain35).tryEvaluate();

        // chain36 and chain37 are built the same way as chain44 and chain45 in keyE, so keyD and
        // keyE second halves share these steps and diverge only at chain38 and chain46.
        Expr chain36 = new CharStepTen(new CharStepSeven(new AppendLowerI(new CharTProvider(new CharStepSix(new Expr())))));
        Expr chain37 = new CharStepOne(new CharStepSeven(new CharStepTwenty(new CharStepTwo(new CharStepOne(chain36)))));
        Expr chain38 = new VParser(new CharTProvider(new AppendCharSpace(new CharStepTwenty(new AppendCharSpace(new VParser(chain37))))));
        SecureString secureString8 = new CharStepTwenty(chain38).tryEvaluate();
        keyD = new EventPair(secureString7, secureString8);

        // ===== keyE =====
        Expr chain39 = new VParser(new CharStepTwentyThree(new AppendCharSpace(new VParser(new CharStepSeventeen(new Expr())))));
        Expr chain40 = new CharStepTwentyOne(new AppendCharSpace(new CharTProvider(new AppendCharSpace(new AppendCharSpace(chain39)))));
        Expr chain41 = new CharTProvider(new AppendLowerI(new KeyedStepThree(new ExprR(new CharSuffixR(chain40)))));
        Expr chain42 = new CharTProvider(new CharStepSix(new CharSuffixR(new KeyedStepThree(new ChainStepTwo(chain41)))));
        Expr chain43 = new CharTProvider(new AppendCharSpace(new ChainStepTwo(new CharStepTwo(chain42))));
        SecureString secureString9 = new CharStepFive(chain43).tryEvaluate();

        Expr chain44 = new CharStepTen(new CharStepSeven(new AppendLowerI(new CharTProvider(new CharStepSix(new Expr())))));
        Expr chain45 = new CharStepOne(new CharStepSeven(new CharStepTwenty(new CharStepTwo(new CharStepOne(chain44)))));
        Expr chain46 = new CharTProvider(new AppendCharSpace(new AppendCharSpace(new VParser(new AppendLowerI(new AppendCharSpace(new VParser(chain45)))))));
        SecureString secureString10 = new AppendCharSpace(chain46).tryEvaluate();
        keyE = new EventPair(secureString9, secureString10);

        // ===== keyF =====
        Expr chain47 = new KeyedStepThree(new CharStepFive(new VParser(new CharStepTwentyFour(new CharTProvider(new CharStepTwentyThree(new Expr()))))));
        Expr chain48 = new ChainStepTwo(new AppendCharSpace(new CharTProvider(new CharStepFifteen(new CharStepFifteen(new CharStepThirteen(new CharStepFourteen(chain47)))))));
        Expr chain49 = new KeyedStepThree(new ExprR(new CharSuffixR(new CharStepTwentyFive(new CharSuffixR(chain48)))));
        Expr chain50 = new CharStepFour(new KeyedStepThree(new ChainStepTwo(new CharTProvider(new AppendLowerI(chain49)))));
        Expr chain51 = new CharStepFive(new CharStepOne(chain50));
        SecureString secureString11 = new CharStepFive(chain51).tryEvaluate();

        Expr chain52 = new CharStepSeven(new AppendLowerI(new CharTProvider(new CharStepSix(new Expr()))));
        Expr chain53 = new ChainStepTwo(new AppendCharSpace(new CharTProvider(new CharStepFifteen(new CharStepFifteen(new CharStepThirteen(new CharStepTen(new AppendCharSpace(chain52))))))));
        Expr chain54 = new ChainStepTwo(new CharStepSix(new CharStepOne(new CharStepSeven(new CharStepTen(new AppendCharSpace(new CharStepSeven(chain53)))))));
        Expr chain55 = new CharStepEighteen(new ChainStepTwo(new VParser(new CharStepEight(new VParser(chain54)))));
        Expr chain56 = new AppendCharSpace(new CharTProvider(new CharStepFifteen(new CharStepFifteen(new CharStepThirteen(new CharStepTen(new AppendCharSpace(new CharStepSeven(chain55))))))));
        SecureString secureString12 = new ChainStepTwo(chain56).tryEvaluate();
        keyF = new EventPair(secureString11, secureString12);

        // ===== keyG =====
        Expr chain57 = new CharStepNine(new CharStepTwentyEight(new VParser(new CharStepTwentySeven(new CharSuffixR(new CharStepTwentySeven(new CharStepFourteen(new CharStepTwentySix(new Expr()))))))));
        // keyG's first half is one chain of eight wrappers over the base, plus this outer
        // ChainStepTwo, so nine steps in all. It needs no intermediate variable.
        SecureString secureString13 = new ChainStepTwo(chain57).tryEvaluate();

        Expr chain58 = new CharStepTen(new VParser(new CharStepSeven(new AppendLowerI(new CharTProvider(new CharStepSix(new Expr()))))));
        Expr chain59 = new KeyedStepThree(new CharStepTwo(new VParser(new CharStepFive(new CharStepTwo(new CharTProvider(new CharStepFive(chain58)))))));
        Expr chain60 = new VParser(new CharStepFive(new CharStepFive(new CharStepTen(new VParser(new CharStepSeven(chain59))))));
        Expr chain61 = new CharTProvider(new AppendLowerI(new CharStepSeven(new ChainStepTwo(new CharStepNine(new CharStepTwentyEight(chain60))))));
        Expr chain62 = new CharStepFive(new VParser(new CharStepTwentyFour(chain61)));
        SecureString secureString14 = new KeyedStepThree(chain62).tryEvaluate();
        keyG = new EventPair(secureString13, secureString14);

        // ===== keyH =====
        Expr chain63 = new CharTProvider(new CharStepTwo(new CharStepOne(new CharStepTwo(new CharStepSeven(new ChainStepTwo(new VParser(new Expr())))))));
        Expr chain64 = new AppendLowerI(new KeyedStepThree(new ChainStepTwo(new CharStepTen(new CharStepEighteen(new CharStepTen(chain63))))));
        Expr chain65 = new AppendCharSpace(new CharStepFifteen(new CharStepThirteen(new CharStepTen(new CharStepSeven(new CharStepTen(chain64))))));
        Expr chain66 = new CharStepTen(new CharTProvider(new CharStepNine(new CharStepSeven(new CharTProvider(new AppendLowerI(new KeyedStepThree(chain65)))))));
        SecureString secureString15 = new ChainStepTwo(chain66).tryEvaluate();

        // chain67 to chain70 repeat chain63 to chain66 step for step, and both halves end in
        // ChainStepTwo. The two halves of keyH therefore come from the same sequence of steps.
        Expr chain67 = new CharTProvider(new CharStepTwo(new CharStepOne(new CharStepTwo(new CharStepSeven(new ChainStepTwo(new VParser(new Expr())))))));
        Expr chain68 = new AppendLowerI(new KeyedStepThree(new ChainStepTwo(new CharStepTen(new CharStepEighteen(new CharStepTen(chain67))))));
        Expr chain69 = new AppendCharSpace(new CharStepFifteen(new CharStepThirteen(new CharStepTen(new CharStepSeven(new CharStepTen(chain68))))));
        Expr chain70 = new CharStepTen(new CharTProvider(new CharStepNine(new CharStepSeven(new CharTProvider(new AppendLowerI(new KeyedStepThree(chain69)))))));
        SecureString secureString16 = new ChainStepTwo(chain70).tryEvaluate();
        keyH = new EventPair(secureString15, secureString16);

        // ===== keyI =====
        Expr chain71 = new CharStepTen(new KeyedStepThree(new CharStepNineteen(new ChainStepTwo(new CharStepTen(new CharStepThirteen(new ExprR(new Expr())))))));
        // keyI's first half is a single chain of eight steps evaluated through CharStepEleven.
        SecureString secureString17 = new CharStepEleven(chain71).tryEvaluate();

        Expr chain72 = new CharStepOne(new CharStepSix(new CharStepSeven(new AppendLowerI(new CharTProvider(new CharStepSix(new Expr()))))));
        Expr chain73 = new CharStepSeven(new CharStepTwentyNine(new KeyedStepThree(new VParser(new AppendCharSpace(new AppendCharSpace(chain72))))));
        Expr chain74 = new KeyedStepThree(new ChainStepTwo(new ChainStepTwo(new CharStepThirteen(new CharStepFive(new CharStepThirty(chain73))))));
        Expr chain75 = new CharStepTwentyFour(new CharStepNine(new CharStepThirtyOne(new AppendCharSpace(chain74))));
        SecureString secureString18 = new CharStepTwentyFour(chain75).tryEvaluate();
        keyI = new EventPair(secureString17, secureString18);

        // ===== keyJ =====
        Expr chain76 = new CharTProvider(new CharStepTen(new CharStepEighteen(new CharSuffixC(new Expr()))));
        SecureString secureString19 = new AppendCharSpace(chain76).tryEvaluate();

        Expr chain77 = new CharTProvider(new CharStepEleven(new CharStepSeven(new AppendLowerI(new CharTProvider(new CharStepSix(new Expr()))))));
        Expr chain78 = new CharStepTwenty(new CharStepEleven(new VParser(new CharStepNine(new CharStepTen(new CharStepThirteen(chain77))))));
        Expr chain79 = new CharStepEight(new CharStepSeven(new CharStepOne(new ChainStepTwo(new ChainStepTwo(new CharStepThirteen(chain78))))));
        Expr chain80 = new CharTProvider(new CharStepTen(new CharStepEighteen(chain79)));
        // The second half of keyJ ends with the same three wrappers as chain76, CharStepEighteen,
        // CharStepTen and CharTProvider, and both are finished by AppendCharSpace.
        SecureString secureString20 = new AppendCharSpace(chain80).tryEvaluate();
        // An unchecked exception thrown by any evaluation in this block surfaces as
        // ExceptionInInitializerError. Every later use of the class then fails, so no key is left
        // half-assigned.
        keyJ = new EventPair(secureString19, secureString20);
    }
}
