/*
 * Builds six SecureString constants once, in the static initializer, each by nesting step
 * expressions around a bare Expr and calling tryEvaluate on the outermost one. The class is
 * abstract and has no instance members, so it serves only as a holder of these static fields. All
 * six chains share the same nineteen innermost wrappers, from AmberStep out to the FernStep above
 * the second BirchStep. A change to any of those step classes therefore alters every constant at
 * once.
 */
package hr.telleza.android.rasp.portal.detection;

/** Text constants assembled one character at a time from expression chains. */
public abstract class StringConstants {

    /**
     * The fields are assigned in declaration order. They keep the SecureString objects that
     * tryEvaluate returned, with no toString conversion here.
     */
    public static final SecureString firstText;
    public static final SecureString secondText;
    public static final SecureString thirdText;
    public static final SecureString fourthText;
    public static final SecureString fifthText;
    public static final SecureString sixthText;

    static {
        // firstText puts eight wrappers around the shared core, 27 steps in all. Each step
        // constructor takes the next inner expression, so adding, removing or reordering one
        // changes the evaluated result. If any evaluation here throws, class initialization fails:
        // the first access gets ExceptionInInitializerError and later ones NoClassDefFoundError.
        firstText = new AppendUpperT(
            new SaffronStep(
                new AppendUpperN(
                    new ThistleStep(
                        new SaffronStep(
                            new AppendUpperT(
                                new AppendUpperN(
                                    new RiverStep(
                                        new FernStep(
                                            new BirchStep(
                                                new EmberStep(
                                                    new AppendLowerI(
                                                        new GlacierStep(
                                                            new GlacierStep(
                                                                new AppendLowerI(
                                                                    new QuartzStep(
                                                                        new DuneStep(
                                                                            new IvyStep(
                                                                                new PebbleStep(
                                                                                    new FernStep(
                                                                                        new CedarStep(
                                                                                            new AppendLowerI(
                                                                                                new EmberStep(
                                                                                                    new DuneStep(
                                                                                                        new CedarStep(
                                                                                                            new BirchStep(
                                                                                                                new AmberStep(
                                                                                                                    new Expr()
        ))))))))))))))))))))))))))).tryEvaluate();


        // secondText puts eighteen wrappers around the shared core, 37 steps in all, starting from
        // SaffronStep and MapleStep on the outside.
        secondText = new SaffronStep(
            new MapleStep(
                new RiverStep(
                    new BrambleStep(
                        new ThistleStep(
                            new SaffronStep(
                                new AspenStep(
                                    new ZephyrStep(
                                        new HarborStep(
                                            new AppendUpperN(
                                                new YarrowStep(
                                                    new ValleyStep(
                                                        new ThistleStep(
                                                            new WillowStep(
                                                                new SaffronStep(
                                                                    new ThistleStep(
                                                                        new ValleyStep(
                                                                            new UmberStep(
                                                                                new FernStep(
                                                                                    new BirchStep(
                                                                                        new EmberStep(
                                                                                            new AppendLowerI(
                                                                                                new GlacierStep(
                                                                                                    new GlacierStep(
                                                                                                        new AppendLowerI(
                                                                                                            new QuartzStep(
                                                                                                                new DuneStep(
                                                                                                                    new IvyStep(
                                                                                                                        new PebbleStep(
                                                                                                                            new FernStep(
                                                                                                                                new CedarStep(
                                                                                                                                    new AppendLowerI(
                                                                                                                                        new EmberStep(
                                                                                                                                            new DuneStep(
                                                                                                                                                new CedarStep(
                                                                                                                                                    new BirchStep(
                                                                                                                                                        new AmberStep(
                                                                                                                                                            new Expr()
        ))))))))))))))))))))))))))))))))))))).tryEvaluate();


        // thirdText puts twenty wrappers around the shared core, 39 steps in all, including two
        // AspenStep and two MapleStep wrappers next to each other.
        thirdText = new SaffronStep(
            new AppendUpperT(
                new CoralStep(
                    new AppendUpperT(
                        new AspenStep(
                            new ZephyrStep(
                                new ElmStep(
                                    new ThistleStep(
                                        new ValleyStep(
                                            new DriftStep(
                                                new AppendUpperT(
                                                    new SaffronStep(
                                                        new AppendUpperN(
                                                            new ZephyrStep(
                                                                new AspenStep(
                                                                    new AspenStep(
                                                                        new SaffronStep(
                                                                            new MapleStep(
                                                                                new MapleStep(
                                                                                    new CoralStep(
                                                                                        new FernStep(
                                                                                            new BirchStep(
                                                                                                new EmberStep(
                                                                                                    new AppendLowerI(
                                                                                                        new GlacierStep(
                                                                                                            new GlacierStep(
                                                                                                                new AppendLowerI(
                                                                                                                    new QuartzStep(
                                                                                                                        new DuneStep(
                                                                                                                            new IvyStep(
                                                                                                                                new PebbleStep(
                                                                                                                                    new FernStep(
                                                                                                                                        new CedarStep(
                                                                                                                                            new AppendLowerI(
                                                                                                                                                new EmberStep(
                                                                                                                                                    new DuneStep(
                                                                                                                                                        new CedarStep(
                                                                                                                                                            new BirchStep(
                                                                                                                                                                new AmberStep(
                                                                                                                                                                    new Expr()
        ))))))))))))))))))))))))))))))))))))))).tryEvaluate();


        // fourthText is the longest chain: twenty-four wrappers around the shared core, 43 steps
        // in all, with two adjacent GraniteStep wrappers.
        fourthText = new AspenStep(
            new SaffronStep(
                new WillowStep(
                    new CoralStep(
                        new ElmStep(
                            new MapleStep(
                                new CoralStep(
                                    new HazelStep(
                                        new ZephyrStep(
                                            new GraniteStep(
                                                new GraniteStep(
                                                    new CoralStep(
                                                        new AppendUpperT(
                                                            new AspenStep(
                                                                new AppendUpperN(
                                                                    new RiverStep(
                                                                        new ZephyrStep(
                                                                            new AppendUpperT(
                                                                                new AspenStep(
                                                                                    new SaffronStep(
                                                                                        new YarrowStep(
                                                                                            new FjordStep(
                                                                                                new SaffronStep(
                                                                                                    new ThistleStep(
                                                                                                        new FernStep(
                                                                                                            new BirchStep(
                                                                                                                new EmberStep(
                                                                                                                    new AppendLowerI(
                                                                                                                        new GlacierStep(
                                                                                                                            new GlacierStep(
                                                                                                                                new AppendLowerI(
                                                                                                                                    new QuartzStep(
                                                                                                                                        new DuneStep(
                                                                                                                                            new IvyStep(
                                                                                                                                                new PebbleStep(
                                                                                                                                                    new FernStep(
                                                                                                                                                        new CedarStep(
                                                                                                                                                            new AppendLowerI(
                                                                                                                                                                new EmberStep(
                                                                                                                                                                    new DuneStep(
                                                                                                                                                                        new CedarStep(
                                                                                                                                                                            new BirchStep(
                                                                                                                                                                                new AmberStep(
                                                                                                                                                                                    new Expr()
        ))))))))))))))))))))))))))))))))))))))))))).tryEvaluate();


        // fifthText puts twenty-one wrappers around the shared core, 40 steps in all. Its
        // outermost seventeen wrappers are identical to sixthText's, so an edit to that outer run
        // must be repeated there to keep the two aligned.
        fifthText = new SaffronStep(
            new WillowStep(
                new CoralStep(
                    new ThistleStep(
                        new ValleyStep(
                            new AppendUpperT(
                                new AspenStep(
                                    new ZephyrStep(
                                        new GraniteStep(
                                            new CoralStep(
                                                new AppendUpperN(
                                                    new ThistleStep(
                                                        new SaffronStep(
                                                            new AppendUpperT(
                                                                new IndigoStep(
                                                                    new SaffronStep(
                                                                        new ZephyrStep(
                                                                            new HarborStep(
                                                                                new CoralStep(
                                                                                    new SaffronStep(
                                                                                        new ThistleStep(
                                                                                            new FernStep(
                                                                                                new BirchStep(
                                                                                                    new EmberStep(
                                                                                                        new AppendLowerI(
                                                                                                            new GlacierStep(
                                                                                                                new GlacierStep(
                                                                                                                    new AppendLowerI(
                                                                                                                        new QuartzStep(
                                                                                                                            new DuneStep(
                                                                                                                                new IvyStep(
                                                                                                                                    new PebbleStep(
                                                                                                                                        new FernStep(
                                                                                                                                            new CedarStep(
                                                                                                                                                new AppendLowerI(
                                                                                                                                                    new EmberStep(
                                                                                                                                                        new DuneStep(
                                                                                                                                                            new CedarStep(
                                                                                                                                                                new BirchStep(
                                                                                                                                                                    new AmberStep(
                                                                                                                                                                        new Expr()
        )))))))))))))))))))))))))))))))))))))))).tryEvaluate();


        // sixthText puts twenty-two wrappers around the shared core, 41 steps in all. It differs
        // from fifthText only between the common outer seventeen and the core: HarborStep,
        // CoralStep, SaffronStep and ThistleStep there become SaffronStep, AppendUpperT,
        // RiverStep, ThistleStep and DriftStep here.
        sixthText = new SaffronStep(
            new WillowStep(
                new CoralStep(
                    new ThistleStep(
                        new ValleyStep(
                            new AppendUpperT(
                                new AspenStep(
                                    new ZephyrStep(
                                        new GraniteStep(
                                            new CoralStep(
                                                new AppendUpperN(
                                                    new ThistleStep(
                                                        new SaffronStep(
                                                            new AppendUpperT(
                                                                new IndigoStep(
                                                                    new SaffronStep(
                                                                        new ZephyrStep(
                                                                            new SaffronStep(
                                                                                new AppendUpperT(
                                                                                    new RiverStep(
                                                                                        new ThistleStep(
                                                                                            new DriftStep(
                                                                                                new FernStep(
                                                                                                    new BirchStep(
                                                                                                        new EmberStep(
                                                                                                            new AppendLowerI(
                                                                                                                new GlacierStep(
                                                                                                                    new GlacierStep(
                                                                                                                        new AppendLowerI(
                                                                                                                            new QuartzStep(
                                                                                                                                new DuneStep(
                                                                                                                                    new IvyStep(
                                                                                                                                        new PebbleStep(
                                                                                                                                            new FernStep(
                                                                                                                                                new CedarStep(
                                                                                                                                                    new AppendLowerI(
                                                                                                                                                        new EmberStep(
                                                                                                                                                            new DuneStep(
                                                                                                                                                                new CedarStep(
                                                                                                                                                                    new BirchStep(
                                                                                                                                                                        new AmberStep(
                                                                                                                                                                            new Expr()
        ))))))))))))))))))))))))))))))))))))))))).tryEvaluate();

    }

}
