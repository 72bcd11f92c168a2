/*
 * Holds thirty SecureString constants. Each is produced during class initialization by wrapping a
 * CharChainStart in nested step objects and calling build on the outermost one. The class is
 * abstract and has only static members, so it is used through its fields and never through an
 * instance. Java initializes the whole class on first access to any of these fields, so all thirty
 * chains are built then, in textual order, and an exception from any build leaves every field
 * unusable. Several entries come from identical chains, and some chains add extra outer steps
 * around another entry's chain.
 */
package hr.telleza.android.rasp.portal.detection;

// Each entry is built once by a fixed chain of string steps.
public abstract class StringTable {
    public static final SecureString lookupA;

    static {
        // The first constructor written is the outermost step; every chain in this class has
        // CharChainStart as its innermost step.
        lookupA = new CharStepMarble(new CharStepDune(new CharStepNectar(new CharStepAmber(new CharStepOlive(new CharStepJade(new CharStepPearl(new CharStepOnyx(new CharChainStart())))))))).build();
    }

    public static final SecureString lookupB;

    static {
        // Same step chain as lookupR; its three outermost steps make up the whole chain of lookupE
        // and lookupQ.
        lookupB = new CharStepWillow(new CharStepMaple(new CharStepNutmeg(new CharStepIvy(new CharStepKelp(new CharStepOlive(new CharStepDahlia(new CharStepDune(new CharStepDune(new CharStepDahlia(new CharChainStart())))))))))).build();
    }

    public static final SecureString lookupC;

    static {
        lookupC = new CharStepLotus(new CharStepAcorn(new CharStepMaple(new CharStepUmber(new CharStepDune(new CharStepMarble(new CharStepMaple(new CharChainStart()))))))).build();
    }

    public static final SecureString lookupD;

    static {
        // lookupD and lookupG each rebuild identical stage1 to stage3 chains as separate objects;
        // the locals are scoped to each static block.
        CharStepUmber stage1 = new CharStepUmber(new CharStepDune(new CharStepMarble(new CharStepMaple(new CharStepBirch(new CharStepZinc(new CharChainStart()))))));
        CharStepYarrow stage2 = new CharStepYarrow(new CharStepSage(new CharStepElm(new CharStepCoral(new CharStepReef(new CharStepSage(new CharStepMaple(stage1)))))));
        CharStepDune stage3 = new CharStepDune(new CharStepJuniper(new CharStepSage(new CharStepNectar(new CharStepOlive(new CharStepUmber(new CharStepJade(stage2)))))));

        // lookupG wraps these same outer steps in three more, CharStepAcorn, CharStepPoppy and
        // CharStepIvy.
        lookupD = new CharStepPoppy(new CharStepViolet(new CharStepLotus(new CharStepSage(new CharStepMarble(stage3))))).build();
    }

    public static final SecureString lookupE;

    static {
        // Same three-step chain as lookupQ.
        lookupE = new CharStepWillow(new CharStepMaple(new CharStepNutmeg(new CharChainStart()))).build();
    }

    public static final SecureString lookupF;

    static {
        // Only the CharStepZinc step next to CharChainStart matches lookupD's stage1; the
        // remaining steps differ.
        CharStepJade stage1 = new CharStepJade(new CharStepFlint(new CharStepSage(new CharStepLaurel(new CharStepLaurel(new CharStepZinc(new CharChainStart()))))));
        CharStepJuniper stage2 = new CharStepJuniper(new CharStepSage(new CharStepKelp(new CharStepPearl(new CharStepUmber(new CharStepNectar(new CharStepBirch(stage1)))))));
        CharStepDune stage3 = new CharStepDune(new CharStepMarble(new CharStepFern(new CharStepCedar(new CharStepSage(new CharStepMarble(new CharStepDune(stage2)))))));

        lookupF = new CharStepKelp(new CharStepPearl(stage3)).build();
    }

    public static final SecureString lookupG;

    static {
        CharStepUmber stage1 = new CharStepUmber(new CharStepDune(new CharStepMarble(new CharStepMaple(new CharStepBirch(new CharStepZinc(new CharChainStart()))))));
        CharStepYarrow stage2 = new CharStepYarrow(new CharStepSage(new CharStepElm(new CharStepCoral(new CharStepReef(new CharStepSage(new CharStepMaple(stage1)))))));
        CharStepDune stage3 = new CharStepDune(new CharStepJuniper(new CharStepSage(new CharStepNectar(new CharStepOlive(new CharStepUmber(new CharStepJade(stage2)))))));

        lookupG = new CharStepAcorn(new CharStepPoppy(new CharStepIvy(new CharStepPoppy(new CharStepViolet(new CharStepLotus(new CharStepSage(new CharStepMarble(stage3)))))))).build();
    }

    public static final SecureString lookupH;

    static {
        // Same chain as lookupY and lookupUpperA, and the base chain that lookupUpperC and
        // lookupUpperD extend.
        lookupH = new CharStepEmber(new CharStepUmber(new CharStepMarble(new CharStepKelp(new CharStepBirch(new CharStepKelp(new CharStepDahlia(new CharChainStart()))))))).build();
    }

    public static final SecureString lookupI;

    static {
        // Same chain as lookupK.
        lookupI = new CharStepBirch(new CharStepBasil(new CharStepDune(new CharStepBirch(new CharStepWillow(new CharStepBirch(new CharStepJade(new CharChainStart()))))))).build();
    }

    public static final SecureString lookupJ;

    static {
        lookupJ = new CharStepBirch(new CharStepDune(new CharStepUmber(new CharStepNectar(new CharStepDune(new CharStepPearl(new CharStepGarnet(new CharStepBirch(new CharStepKelp(new CharStepGinger(new CharChainStart())))))))))).build();
    }

    public static final SecureString lookupK;

    static {
        lookupK = new CharStepBirch(new CharStepBasil(new CharStepDune(new CharStepBirch(new CharStepWillow(new CharStepBirch(new CharStepJade(new CharChainStart()))))))).build();
    }

    public static final SecureString lookupL;

    static {
        // Same chain as lookupZ.
        lookupL = new CharStepPearl(new CharStepJade(new CharStepUmber(new CharStepPearl(new CharStepDune(new CharStepMarble(new CharStepFern(new CharStepEmber(new CharChainStart())))))))).build();
    }

    public static final SecureString lookupM;

    static {
        lookupM = new CharStepFern(new CharStepNutmeg(new CharStepUmber(new CharStepJuniper(new CharStepMaple(new CharStepOlive(new CharStepDune(new CharStepDahlia(new CharChainStart())))))))).build();
    }

    public static final SecureString lookupN;

    static {
        // lookupT and lookupUpperB put one CharStepLaurel outside this exact chain.
        lookupN = new CharStepPoppy(new CharStepViolet(new CharStepLotus(new CharStepDune(new CharStepYarrow(new CharStepQuartz(new CharChainStart())))))).build();
    }

    public static final SecureString lookupO;

    static {
        // Same three-step chain as lookupU, lookupV, lookupW and lookupX; each of them is a
        // separate build call.
        lookupO = new CharStepLotus(new CharStepDune(new CharStepBirch(new CharChainStart()))).build();
    }

    public static final SecureString lookupP;

    static {
        lookupP = new CharStepJade(new CharStepFern(new CharStepEmber(new CharStepBirch(new CharStepAmber(new CharStepMarble(new CharChainStart())))))).build();
    }

    public static final SecureString lookupQ;

    static {
        // Repeats lookupE's chain.
        lookupQ = new CharStepWillow(new CharStepMaple(new CharStepNutmeg(new CharChainStart()))).build();
    }

    public static final SecureString lookupR;

    static {
        // Repeats lookupB's chain.
        lookupR = new CharStepWillow(new CharStepMaple(new CharStepNutmeg(new CharStepIvy(new CharStepKelp(new CharStepOlive(new CharStepDahlia(new CharStepDune(new CharStepDune(new CharStepDahlia(new CharChainStart())))))))))).build();
    }

    public static final SecureString lookupS;

    static {
        // Wraps lookupE's three-step chain in CharStepIvy, CharStepLotus, CharStepViolet and
        // CharStepPoppy, the same four outer steps that lookupUpperC puts around lookupH's chain.
        lookupS = new CharStepPoppy(new CharStepViolet(new CharStepLotus(new CharStepIvy(new CharStepWillow(new CharStepMaple(new CharStepNutmeg(new CharChainStart()))))))).build();
    }

    public static final SecureString lookupT;

    static {
        // Repeats lookupUpperB's chain.
        lookupT = new CharStepLaurel(new CharStepPoppy(new CharStepViolet(new CharStepLotus(new CharStepDune(new CharStepYarrow(new CharStepQuartz(new CharChainStart()))))))).build();
    }

    public static final SecureString lookupU;

    static {
        lookupU = new CharStepLotus(new CharStepDune(new CharStepBirch(new CharChainStart()))).build();
    }

    public static final SecureString lookupV;

    static {
        lookupV = new CharStepLotus(new CharStepDune(new CharStepBirch(new CharChainStart()))).build();
    }

    public static final SecureString lookupW;

    static {
        lookupW = new CharStepLotus(new CharStepDune(new CharStepBirch(new CharChainStart()))).build();
    }

    public static final SecureString lookupX;

    static {
        lookupX = new CharStepLotus(new CharStepDune(new CharStepBirch(new CharChainStart()))).build();
    }

    public static final SecureString lookupY;

    static {
        // Repeats lookupH's chain.
        lookupY = new CharStepEmber(new CharStepUmber(new CharStepMarble(new CharStepKelp(new CharStepBirch(new CharStepKelp(new CharStepDahlia(new CharChainStart()))))))).build();
    }

    public static final SecureString lookupZ;

    static {
        // Repeats lookupL's chain.
        lookupZ = new CharStepPearl(new CharStepJade(new CharStepUmber(new CharStepPearl(new CharStepDune(new CharStepMarble(new CharStepFern(new CharStepEmber(new CharChainStart())))))))).build();
    }

    public static final SecureString lookupUpperA;

    static {
        // Repeats lookupH's chain.
        lookupUpperA = new CharStepEmber(new CharStepUmber(new CharStepMarble(new CharStepKelp(new CharStepBirch(new CharStepKelp(new CharStepDahlia(new CharChainStart()))))))).build();
    }

    public static final SecureString lookupUpperB;

    static {
        lookupUpperB = new CharStepLaurel(new CharStepPoppy(new CharStepViolet(new CharStepLotus(new CharStepDune(new CharStepYarrow(new CharStepQuartz(new CharChainStart()))))))).build();
    }

    public static final SecureString lookupUpperC;

    static {
        // stage1 rebuilds lookupH's chain as a new object and does not reuse lookupH.
        CharStepEmber stage1 = new CharStepEmber(new CharStepUmber(new CharStepMarble(new CharStepKelp(new CharStepBirch(new CharStepKelp(new CharStepDahlia(new CharChainStart())))))));

        lookupUpperC = new CharStepPoppy(new CharStepViolet(new CharStepLotus(new CharStepIvy(stage1)))).build();
    }

    public static final SecureString lookupUpperD;

    static {
        CharStepEmber stage1 = new CharStepEmber(new CharStepUmber(new CharStepMarble(new CharStepKelp(new CharStepBirch(new CharStepKelp(new CharStepDahlia(new CharChainStart())))))));

        // Adds CharStepAcorn, CharStepPoppy and CharStepIvy outside lookupUpperC's chain, the same
        // three steps that lookupG adds outside lookupD's chain.
        lookupUpperD = new CharStepAcorn(new CharStepPoppy(new CharStepIvy(new CharStepPoppy(new CharStepViolet(new CharStepLotus(new CharStepIvy(stage1))))))).build();
    }
}
