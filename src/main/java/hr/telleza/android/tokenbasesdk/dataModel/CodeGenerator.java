/*
 * Builds a secret character code from a chain of generator objects. Each chain method returns a
 * new wrapper that keeps the receiver as its delegate, so create() followed by several chain calls
 * gives a linked list from the newest wrapper back to one base instance. Calling generate,
 * generateOrNull or b on the last link recurses through delegate.generateOrNull down to the base,
 * whose generate returns a buffer built from a new SecretBytes. On the way back each wrapper
 * appends its own part, so parts land in the order the chain methods were called. The only shared
 * state is the static random, looked up while it is still null.
 */
package hr.telleza.android.tokenbasesdk.dataModel;

import hr.telleza.android.tokenbasesdk.exceptions.TokenBaseException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Random;

/**
 * Links keep no changing state: the base has no instance fields, and the wrappers shown here hold
 * only their delegate. A chain can therefore be reused, and each call to generate rebuilds the
 * code from a fresh base buffer.
 */
public class CodeGenerator {

    /**
     * Cached secure random, looked up by the constructor while still unset.
     */
    private static SecureRandom random;

    static {
        new Random();
    }

    /**
     * The shared random is looked up only while the field is null, so after one successful lookup
     * every later construction skips it, including each wrapper built by a chain method. When
     * getInstance throws NoSuchAlgorithmException, the exception is dropped, the field stays null
     * and the next construction tries again.
     */
    private CodeGenerator() {
        if (random == null) {
            try {
                random = SecureRandom.getInstance("");
            } catch (NoSuchAlgorithmException deftly) {
            }
        }
    }

    /**
     * Used by the variants; the argument is ignored.
     */
    CodeGenerator(byte marker) {
        // Wrappers reach this through super((byte) 0) because the no-argument constructor is
        // private. The marker value has no effect, and delegating with this() gives bases and
        // wrappers the same random lookup.
        this();
    }

    /**
     * Only public way to get a base link. The base ends the recursion because its generate calls
     * no delegate, so every chain built from create() bottoms out here.
     */
    public static CodeGenerator create() {
        return new CodeGenerator();
    }

    /**
     * Generates the code of this generator; variants append their own part to their delegate's code.
     *
     * @param separator given separator between parts
     * @return code or token
     * @throws TokenBaseException on failure
     */
    public SecretCharBuffer generate(char separator) throws TokenBaseException {
        // Base case: it ignores the separator, consults no delegate and builds a fresh buffer
        // around a new SecretBytes on each call. Whatever this returns is the prefix that every
        // wrapper above extends.
        return new SecretCharBuffer(new SecretBytes());
    }

    /**
     * Every chain method has this shape: it returns a new wrapper with this as both owner and
     * delegate and leaves this unchanged, so one link may head several chains. Because the methods
     * are final, no subclass can change which class a name builds. CodeVariantX appends the
     * character with code 52 to the delegate's code.
     */
    public final CodeGenerator variantX() {
        return new CodeVariantX(this, this);
    }

    /**
     * CodeVariantZ appends an empty part, so adding it deepens the chain but leaves the characters
     * unchanged.
     */
    public final CodeGenerator variantZ() {
        return new CodeVariantZ(this, this);
    }

    public final CodeGenerator variantA() {
        return new EmptyBufferTransformA(this, this);
    }

    public final CodeGenerator variantB() {
        return new ZeroBufferTransformB(this, this);
    }

    public final CodeGenerator variantC() {
        return new EmptyBufferTransformC(this, this);
    }

    public final CodeGenerator variantD() {
        return new EmptyBufferTransformD(this, this);
    }

    public final CodeGenerator variantE() {
        return new EmptyBufferTransformE(this, this);
    }

    public final CodeGenerator variantFx() {
        return new EmptyBufferTransformF(this, this);
    }

    public final CodeGenerator variantHx() {
        return new EmptyBufferTransformH(this, this);
    }

    public final CodeGenerator variantIx() {
        return new EmptyBufferTransformI(this, this);
    }

    public final CodeGenerator variantJx() {
        return new EmptyBufferTransformJ(this, this);
    }

    public final CodeGenerator variantKx() {
        return new EmptyBufferTransformK(this, this);
    }

    public final CodeGenerator variantLx() {
        return new EmptyBufferTransformL(this, this);
    }

    public final CodeGenerator variantMx() {
        return new EmptyBufferTransformM(this, this);
    }

    public final CodeGenerator variantNx() {
        return new EmptyBufferTransformN(this, this);
    }

    /**
     * Name and class differ here: variantQx builds EmptyBufferTransformO. From variantRx to
     * variantWx, each method builds the class one letter earlier, EmptyBufferTransformQ through
     * EmptyBufferTransformV.
     */
    public final CodeGenerator variantQx() {
        return new EmptyBufferTransformO(this, this);
    }

    public final CodeGenerator variantRx() {
        return new EmptyBufferTransformQ(this, this);
    }

    public final CodeGenerator variantSx() {
        return new EmptyBufferTransformR(this, this);
    }

    public final CodeGenerator variantTx() {
        return new EmptyBufferTransformS(this, this);
    }

    public final CodeGenerator variantUx() {
        return new EmptyBufferTransformT(this, this);
    }

    public final CodeGenerator variantVx() {
        return new EmptyBufferTransformU(this, this);
    }

    public final CodeGenerator variantWx() {
        return new EmptyBufferTransformV(this, this);
    }

    public final CodeGenerator variantXx() {
        return new EmptySeedDerivationOne(this, this);
    }

    public final CodeGenerator variantYx() {
        return new EmptySeedDerivationTwo(this, this);
    }

    public final CodeGenerator variantZx() {
        return new SixSeedDerivation(this, this);
    }

    public final CodeGenerator variantAa() {
        return new EmptySeedDerivationThree(this, this);
    }

    public final CodeGenerator baseVariantA() {
        return new BaseDelegateA(this, this);
    }

    public final CodeGenerator baseVariantB() {
        return new BaseDelegateB(this, this);
    }

    public final CodeGenerator baseVariantC() {
        return new BaseDelegateC(this, this);
    }

    public final CodeGenerator baseVariantD() {
        return new BaseDelegateD(this, this);
    }

    public final CodeGenerator baseVariantE() {
        return new BaseDelegateE(this, this);
    }

    public final CodeGenerator baseVariantF() {
        return new BaseDelegateF(this, this);
    }

    public final CodeGenerator baseVariantG() {
        return new BaseDelegateG(this, this);
    }

    /**
     * From here the built class letter no longer matches the method letter. baseVariantH through
     * baseVariantO build BaseDelegateI through BaseDelegateP, and baseVariantP through
     * baseVariantS build BaseDelegateR through BaseDelegateU. BaseDelegateH, Q and V are reached
     * through variantAh, variantAq and variantAv.
     */
    public final CodeGenerator baseVariantH() {
        return new BaseDelegateI(this, this);
    }

    public final CodeGenerator baseVariantI() {
        return new BaseDelegateJ(this, this);
    }

    public final CodeGenerator baseVariantJ() {
        return new BaseDelegateK(this, this);
    }

    public final CodeGenerator baseVariantK() {
        return new BaseDelegateL(this, this);
    }

    public final CodeGenerator baseVariantL() {
        return new BaseDelegateM(this, this);
    }

    public final CodeGenerator baseVariantM() {
        return new BaseDelegateN(this, this);
    }

    public final CodeGenerator baseVariantN() {
        return new BaseDelegateO(this, this);
    }

    public final CodeGenerator baseVariantO() {
        return new BaseDelegateP(this, this);
    }

    public final CodeGenerator baseVariantP() {
        return new BaseDelegateR(this, this);
    }

    public final CodeGenerator baseVariantQ() {
        return new BaseDelegateS(this, this);
    }

    public final CodeGenerator baseVariantR() {
        return new BaseDelegateT(this, this);
    }

    public final CodeGenerator baseVariantS() {
        return new BaseDelegateU(this, this);
    }

    /**
     * Generates with '_' as separator.
     *
     * @return code or null on failure
     */
    public final SecretCharBuffer generateOrNull() {
        // Starts as null so that a TokenBaseException from generate yields null instead of
        // propagating. Any unchecked exception is not caught and still reaches the caller.
        SecretCharBuffer result = null;
        try {
            // The separator is fixed at '_' here. A wrapper calling its delegate's generateOrNull
            // therefore always passes '_' down, whatever separator reached the wrapper's own
            // generate.
            result = this.generate('_');
        } catch (TokenBaseException super_) {
        }
        return result;
    }

    /**
     * CodeVariantO, like CodeVariantY, F, G and H, adds a link to the chain without adding
     * characters.
     */
    public final CodeGenerator variantO() {
        return new CodeVariantO(this, this);
    }

    public final CodeGenerator variantY() {
        return new CodeVariantY(this, this);
    }

    public final CodeGenerator variantG() {
        return new EmptyBufferTransformG(this, this);
    }

    public final CodeGenerator variantP() {
        return new EmptyBufferTransformP(this, this);
    }

    public final CodeGenerator variantAh() {
        return new BaseDelegateH(this, this);
    }

    public final CodeGenerator variantAq() {
        return new BaseDelegateQ(this, this);
    }

    public final CodeGenerator variantAv() {
        return new BaseDelegateV(this, this);
    }

    public final CodeGenerator variantF() {
        return new CodeVariantF(this, this);
    }

    /**
     * Builds CodeVariantG, which appends an empty part, while variantG builds
     * EmptyBufferTransformG, so the two names build different classes.
     */
    public final CodeGenerator variantG2() {
        return new CodeVariantG(this, this);
    }

    public final CodeGenerator variantH() {
        return new CodeVariantH(this, this);
    }

    public final CodeGenerator variantI() {
        return new CodeVariantI(this, this);
    }

    public final CodeGenerator variantJ() {
        return new CodeVariantJ(this, this);
    }

    /**
     * Worked trace for create().variantX().variantK().b(): K's generate calls X's generateOrNull,
     * which calls the base's. The base buffer comes back, X appends code 52, then K appends code
     * 55, giving the base part followed by those two characters in that order.
     */
    public final CodeGenerator variantK() {
        return new CodeVariantK(this, this);
    }

    public final CodeGenerator variantL() {
        return new CodeVariantL(this, this);
    }

    public final CodeGenerator variantM() {
        return new CodeVariantM(this, this);
    }

    /**
     * CodeVariantN appends the character with code 53 after the delegate's code.
     */
    public final CodeGenerator variantN() {
        return new CodeVariantN(this, this);
    }

    /**
     * Builds CodeVariantP, which appends an empty part, while variantP builds
     * EmptyBufferTransformP, a different class.
     */
    public final CodeGenerator variantP2() {
        return new CodeVariantP(this, this);
    }

    /**
     * CodeVariantQ appends the character with code 51 after the delegate's code.
     */
    public final CodeGenerator variantQ() {
        return new CodeVariantQ(this, this);
    }

    public final CodeGenerator variantR() {
        return new CodeVariantR(this, this);
    }

    public final CodeGenerator variantS() {
        return new CodeVariantS(this, this);
    }

    public final CodeGenerator variantT() {
        return new CodeVariantT(this, this);
    }

    public final CodeGenerator variantU() {
        return new CodeVariantU(this, this);
    }

    public final CodeGenerator variantV() {
        return new CodeVariantV(this, this);
    }

    public final CodeGenerator variantW() {
        return new CodeVariantW(this, this);
    }

    // Steps whose classes are not in the source: each adds an EmptyCodeStep (no character).

    public final CodeGenerator A() {
        // Every EmptyCodeStep method from here to z builds the same class with the same arguments,
        // so they are interchangeable in a chain. Each link still adds one level of nested
        // generateOrNull and generate calls: a chain of 50 such steps nests 50 levels before the
        // base returns.
        return new EmptyCodeStep(this, this);
    }

    public final CodeGenerator B() {
        return new EmptyCodeStep(this, this);
    }

    public final CodeGenerator D() {
        return new EmptyCodeStep(this, this);
    }

    public final CodeGenerator E() {
        return new EmptyCodeStep(this, this);
    }

    public final CodeGenerator F() {
        return new EmptyCodeStep(this, this);
    }

    public final CodeGenerator G() {
        return new EmptyCodeStep(this, this);
    }

    public final CodeGenerator I() {
        return new EmptyCodeStep(this, this);
    }

    public final CodeGenerator J() {
        return new EmptyCodeStep(this, this);
    }

    public final CodeGenerator K() {
        return new EmptyCodeStep(this, this);
    }

    public final CodeGenerator L() {
        return new EmptyCodeStep(this, this);
    }

    public final CodeGenerator M() {
        return new EmptyCodeStep(this, this);
    }

    public final CodeGenerator N() {
        return new EmptyCodeStep(this, this);
    }

    public final CodeGenerator O() {
        return new EmptyCodeStep(this, this);
    }

    public final CodeGenerator P() {
        return new EmptyCodeStep(this, this);
    }

    public final CodeGenerator Q() {
        return new EmptyCodeStep(this, this);
    }

    public final CodeGenerator R() {
        return new EmptyCodeStep(this, this);
    }

    public final CodeGenerator S() {
        return new EmptyCodeStep(this, this);
    }

    public final CodeGenerator T() {
        return new EmptyCodeStep(this, this);
    }

    public final CodeGenerator U() {
        return new EmptyCodeStep(this, this);
    }

    public final CodeGenerator W() {
        return new EmptyCodeStep(this, this);
    }

    public final CodeGenerator X() {
        return new EmptyCodeStep(this, this);
    }

    public final CodeGenerator Y() {
        return new EmptyCodeStep(this, this);
    }

    public final CodeGenerator aa() {
        return new EmptyCodeStep(this, this);
    }

    public final CodeGenerator ab() {
        return new EmptyCodeStep(this, this);
    }

    public final CodeGenerator ac() {
        return new EmptyCodeStep(this, this);
    }

    public final CodeGenerator ad() {
        return new EmptyCodeStep(this, this);
    }

    public final CodeGenerator ae() {
        return new EmptyCodeStep(this, this);
    }

    public final CodeGenerator af() {
        return new EmptyCodeStep(this, this);
    }

    public final CodeGenerator ag() {
        return new EmptyCodeStep(this, this);
    }

    public final CodeGenerator ah() {
        return new EmptyCodeStep(this, this);
    }

    public final CodeGenerator ai() {
        return new EmptyCodeStep(this, this);
    }

    public final CodeGenerator aj() {
        return new EmptyCodeStep(this, this);
    }

    public final CodeGenerator ak() {
        return new EmptyCodeStep(this, this);
    }

    public final CodeGenerator al() {
        return new EmptyCodeStep(this, this);
    }

    public final CodeGenerator am() {
        return new EmptyCodeStep(this, this);
    }

    public final CodeGenerator an() {
        return new EmptyCodeStep(this, this);
    }

    public final CodeGenerator ao() {
        return new EmptyCodeStep(this, this);
    }

    public final CodeGenerator ap() {
        return new EmptyCodeStep(this, this);
    }

    public final CodeGenerator aq() {
        return new EmptyCodeStep(this, this);
    }

    public final CodeGenerator ar() {
        return new EmptyCodeStep(this, this);
    }

    public final CodeGenerator as() {
        return new EmptyCodeStep(this, this);
    }

    public final CodeGenerator c() {
        return new EmptyCodeStep(this, this);
    }

    public final CodeGenerator d() {
        return new EmptyCodeStep(this, this);
    }

    public final CodeGenerator e() {
        return new EmptyCodeStep(this, this);
    }

    public final CodeGenerator f() {
        return new EmptyCodeStep(this, this);
    }

    public final CodeGenerator g() {
        return new EmptyCodeStep(this, this);
    }

    public final CodeGenerator h() {
        return new EmptyCodeStep(this, this);
    }

    public final CodeGenerator i() {
        return new EmptyCodeStep(this, this);
    }

    public final CodeGenerator j() {
        return new EmptyCodeStep(this, this);
    }

    public final CodeGenerator k() {
        return new EmptyCodeStep(this, this);
    }

    public final CodeGenerator l() {
        return new EmptyCodeStep(this, this);
    }

    public final CodeGenerator m() {
        return new EmptyCodeStep(this, this);
    }

    public final CodeGenerator o() {
        return new EmptyCodeStep(this, this);
    }

    public final CodeGenerator p() {
        return new EmptyCodeStep(this, this);
    }

    public final CodeGenerator q() {
        return new EmptyCodeStep(this, this);
    }

    public final CodeGenerator r() {
        return new EmptyCodeStep(this, this);
    }

    public final CodeGenerator s() {
        return new EmptyCodeStep(this, this);
    }

    public final CodeGenerator t() {
        return new EmptyCodeStep(this, this);
    }

    public final CodeGenerator v() {
        return new EmptyCodeStep(this, this);
    }

    public final CodeGenerator variantAA() {
        return new EmptyCodeStep(this, this);
    }

    public final CodeGenerator variantAB() {
        return new EmptyCodeStep(this, this);
    }

    public final CodeGenerator variantAC() {
        return new EmptyCodeStep(this, this);
    }

    public final CodeGenerator variantAD() {
        return new EmptyCodeStep(this, this);
    }

    public final CodeGenerator variantAF() {
        return new EmptyCodeStep(this, this);
    }

    public final CodeGenerator variantAG() {
        return new EmptyCodeStep(this, this);
    }

    public final CodeGenerator variantAH() {
        return new EmptyCodeStep(this, this);
    }

    public final CodeGenerator variantAI() {
        return new EmptyCodeStep(this, this);
    }

    public final CodeGenerator variantAJ() {
        return new EmptyCodeStep(this, this);
    }

    public final CodeGenerator variantAK() {
        return new EmptyCodeStep(this, this);
    }

    public final CodeGenerator variantAL() {
        return new EmptyCodeStep(this, this);
    }

    public final CodeGenerator variantAM() {
        return new EmptyCodeStep(this, this);
    }

    public final CodeGenerator variantAN() {
        return new EmptyCodeStep(this, this);
    }

    public final CodeGenerator variantAO() {
        return new EmptyCodeStep(this, this);
    }

    public final CodeGenerator variantAP() {
        return new EmptyCodeStep(this, this);
    }

    public final CodeGenerator variantAQ() {
        return new EmptyCodeStep(this, this);
    }

    public final CodeGenerator variantAS() {
        return new EmptyCodeStep(this, this);
    }

    public final CodeGenerator variantAb() {
        return new EmptyCodeStep(this, this);
    }

    public final CodeGenerator variantAd() {
        return new EmptyCodeStep(this, this);
    }

    public final CodeGenerator variantAf() {
        return new EmptyCodeStep(this, this);
    }

    public final CodeGenerator variantAg() {
        return new EmptyCodeStep(this, this);
    }

    public final CodeGenerator variantAi() {
        return new EmptyCodeStep(this, this);
    }

    public final CodeGenerator variantAj() {
        return new EmptyCodeStep(this, this);
    }

    public final CodeGenerator variantAk() {
        return new EmptyCodeStep(this, this);
    }

    public final CodeGenerator variantAm() {
        return new EmptyCodeStep(this, this);
    }

    public final CodeGenerator variantAn() {
        return new EmptyCodeStep(this, this);
    }

    public final CodeGenerator variantAo() {
        return new EmptyCodeStep(this, this);
    }

    public final CodeGenerator variantAp() {
        return new EmptyCodeStep(this, this);
    }

    public final CodeGenerator variantBa() {
        return new EmptyCodeStep(this, this);
    }

    public final CodeGenerator variantBb() {
        return new EmptyCodeStep(this, this);
    }

    public final CodeGenerator variantBc() {
        return new EmptyCodeStep(this, this);
    }

    public final CodeGenerator variantBd() {
        return new EmptyCodeStep(this, this);
    }

    public final CodeGenerator variantBf() {
        return new EmptyCodeStep(this, this);
    }

    public final CodeGenerator variantBg() {
        return new EmptyCodeStep(this, this);
    }

    public final CodeGenerator variantBh() {
        return new EmptyCodeStep(this, this);
    }

    public final CodeGenerator variantBi() {
        return new EmptyCodeStep(this, this);
    }

    public final CodeGenerator variantBj() {
        return new EmptyCodeStep(this, this);
    }

    public final CodeGenerator variantBk() {
        return new EmptyCodeStep(this, this);
    }

    public final CodeGenerator variantBl() {
        return new EmptyCodeStep(this, this);
    }

    public final CodeGenerator variantBm() {
        return new EmptyCodeStep(this, this);
    }

    public final CodeGenerator variantBn() {
        return new EmptyCodeStep(this, this);
    }

    public final CodeGenerator variantBo() {
        return new EmptyCodeStep(this, this);
    }

    public final CodeGenerator variantBp() {
        return new EmptyCodeStep(this, this);
    }

    public final CodeGenerator variantBs() {
        return new EmptyCodeStep(this, this);
    }

    public final CodeGenerator variantRR() {
        return new EmptyCodeStep(this, this);
    }

    public final CodeGenerator w() {
        return new EmptyCodeStep(this, this);
    }

    public final CodeGenerator x() {
        return new EmptyCodeStep(this, this);
    }

    public final CodeGenerator z() {
        return new EmptyCodeStep(this, this);
    }

    /**
     * Ends a chain like generateOrNull.
     */
    public final SecretCharBuffer b() {
        // Short terminal call with the same result as generateOrNull: the code built with
        // separator '_', or null when a TokenBaseException reaches it. With create().b() no
        // wrapper runs, and the result is the base buffer alone.
        return generateOrNull();
    }
}
