/*
 * Builds text by layering sources. create() gives a base source whose generate wraps a new
 * SecretData in a SecureString, and each factory method returns a new source that gets the
 * receiver's text through tryGenerate and appends one fixed piece, either a single digit or no
 * characters. Each wrapper recurses into the source it was made from, so the order of factory
 * calls is the order of pieces after the base text: create().sourceWith1().sourceWith2() yields
 * the base text, then '1', then '2'. The nested ChainedSource classes and the tree-named classes
 * in the package do the same append, but they read a source passed to their constructor.
 */
package hr.eldeNex.eldeNex.BEOPZK.util;

import hr.app.core.security.error.GenerationException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Random;

/**
 * Produces SecureStrings. Derived sources take the output of another source
 * and append a fixed suffix to it.
 */
public class RandomSource {

    /**
     * Static, so every instance shares one value. The private constructor fills it while it is
     * null and leaves it null when getInstance throws NoSuchAlgorithmException, so the next
     * construction tries again.
     */
    private static SecureRandom secureRandom;
    private static Random random = new Random();

    /**
     * Every construction ends here, because the byte constructor delegates to it with this(). The
     * null check means the lookup runs only while the shared field is still unset.
     */
    private RandomSource() {
        if (secureRandom == null) {
            try {
                secureRandom = SecureRandom.getInstance("");
            } catch (NoSuchAlgorithmException e) {
                // secureRandom stays null
            }
        }
    }

    /**
     * Top-level classes in the package cannot call the private constructor, so subclasses such as
     * OakSource pass any byte here. The value is never read, and control moves straight on to the
     * private constructor.
     */
    RandomSource(byte unused) {
        this();
    }

    /**
     * Returns a plain RandomSource whose generate is not overridden, which is the usual start of a
     * chain of factory calls. Each call makes a new instance and so repeats the secureRandom null
     * check.
     */
    public static RandomSource create() {
        return new RandomSource();
    }

    /**
     * Supplies the base text for chains rooted at a create() source. A fresh SecretData is built
     * on every call, so two calls give two separate SecureString objects.
     */
    public SecureString generate() throws GenerationException {
        return new SecureString(new SecretData());
    }

    /**
     * Returns the result of generate, or null when generate throws GenerationException; unchecked
     * exceptions still propagate. Because it is final it always dispatches to the subclass's
     * generate, which is how every wrapper reaches the layer below it.
     */
    public final SecureString tryGenerate() {
        try {
            return generate();
        } catch (GenerationException ignored) {
            return null;
        }
    }

    /**
     * Wraps the receiver in an anonymous source whose piece has no characters. The local outer is
     * needed because this inside the anonymous class would mean the new source, not the receiver.
     */
    public final RandomSource emptySourceRed() {
        RandomSource outer=this;
        return new RandomSource((byte) 0) {
            @Override
            public SecureString generate() throws GenerationException {
                SecureString head1=SecureString.fromChars(new char[]{});
                // Recursion into the receiver: for a chain of n wrappers, one call descends n
                // levels before the base text is built.
                SecureString tail = outer.tryGenerate();
                // Order matters here: the receiver's text comes first and head1 after it, so
                // pieces build up left to right in the order the factory methods were called.
                SecureString ss=tail.concat(head1);
                // head1 is destroyed only after concat has returned, so it is still intact while
                // the concatenation runs.
                head1.destroy();
                return ss;
            }
        };
    }

    /**
     * Same shape as emptySourceRed. Each call creates a new wrapper around the current receiver
     * rather than reusing an existing one.
     */
    public final RandomSource emptySourceOrange() {
        RandomSource outer=this;
        return new RandomSource((byte) 0) {
            @Override
            public SecureString generate() throws GenerationException {
                SecureString head1=SecureString.fromChars(new char[]{});
                SecureString tail = outer.tryGenerate();
                SecureString ss=tail.concat(head1);
                head1.destroy();
                return ss;
            }
        };
    }

    /**
     * Adds a layer whose piece is an empty char array. That layer costs one more level of
     * recursion and one more SecureString on each generate call.
     */
    public final RandomSource emptySourceYellow() {
        RandomSource outer=this;
        return new RandomSource((byte) 0) {
            @Override
            public SecureString generate() throws GenerationException {
                SecureString head1=SecureString.fromChars(new char[]{});
                SecureString tail = outer.tryGenerate();
                SecureString ss=tail.concat(head1);
                head1.destroy();
                return ss;
            }
        };
    }

    /**
     * Returns a new anonymous source and leaves the receiver unchanged, so the receiver can still
     * be used on its own or wrapped again.
     */
    public final RandomSource emptySourceGreen() {
        RandomSource outer=this;
        return new RandomSource((byte) 0) {

            @Override
            public SecureString generate() throws GenerationException {
                SecureString head1=SecureString.fromChars(new char[]{});
                SecureString tail = outer.tryGenerate();
                SecureString ss=tail.concat(head1);
                head1.destroy();
                return ss;
            }
        };
    }

    /**
     * Wraps this source with an empty piece. head1 is built fresh on each generate, so no piece is
     * shared between calls.
     */
    public final RandomSource emptySourceBlue() {
        RandomSource outer=this;
        return new RandomSource((byte) 0){

            @Override
            public SecureString generate() throws GenerationException {
                SecureString head1=SecureString.fromChars(new char[]{});
                SecureString tail = outer.tryGenerate();
                SecureString ss=tail.concat(head1);
                head1.destroy();
                return ss;
            }
        };
    }

    /**
     * Appends '4': a receiver that yields "12" gives "124", and
     * create().sourceWith4().sourceWith4() adds "44" after the base text.
     */
    public final RandomSource sourceWith4() {
        RandomSource outer=this;
        return new RandomSource((byte) 0){

            @Override
            public SecureString generate() throws GenerationException {
                SecureString head1=SecureString.fromChars(new char[]{'4'});
                SecureString tail = outer.tryGenerate();
                SecureString ss=tail.concat(head1);
                head1.destroy();
                return ss;
            }
        };
    }

    /**
     * Another empty-piece layer. The result is a RandomSource, so any factory method can be called
     * on it next.
     */
    public final RandomSource emptySourceIndigo() {
        RandomSource outer=this;
        return new RandomSource((byte) 0){

            @Override
            public SecureString generate() throws GenerationException {
                SecureString head1=SecureString.fromChars(new char[]{});
                SecureString tail = outer.tryGenerate();
                SecureString ss=tail.concat(head1);
                head1.destroy();
                return ss;
            }
        };
    }

    /**
     * Layer with no characters in its piece; calling generate on it calls the receiver's generate
     * exactly once.
     */
    public final RandomSource emptySourceViolet() {
        RandomSource outer=this;
        return new RandomSource((byte) 0){

            @Override
            public SecureString generate() throws GenerationException {
                SecureString head1=SecureString.fromChars(new char[]{});
                SecureString tail = outer.tryGenerate();
                SecureString ss=tail.concat(head1);
                head1.destroy();
                return ss;
            }
        };
    }

    /**
     * Empty-piece wrapper; it is final, so subclasses cannot replace it.
     */
    public final RandomSource emptySourceBlack() {
        RandomSource outer=this;
        return new RandomSource((byte) 0){

            @Override
            public SecureString generate() throws GenerationException {
                SecureString head1=SecureString.fromChars(new char[]{});
                SecureString tail = outer.tryGenerate();
                SecureString ss=tail.concat(head1);
                head1.destroy();
                return ss;
            }
        };
    }

    /**
     * Appends '0' after the receiver's text; a receiver that yields "7" gives "70".
     */
    public final RandomSource sourceWith0() {
        RandomSource outer=this;
        return new RandomSource((byte) 0){

            @Override
            public SecureString generate() throws GenerationException {
                SecureString head1=SecureString.fromChars(new char[]{'0'});
                SecureString tail = outer.tryGenerate();
                SecureString ss=tail.concat(head1);
                head1.destroy();
                return ss;
            }
        };
    }

    /**
     * Empty-piece wrapper over the current receiver. The captured local keeps the receiver
     * reachable for as long as the new source lives.
     */
    public final RandomSource emptySourceWhite() {
        RandomSource outer=this;
        return new RandomSource((byte) 0){

            @Override
            public SecureString generate() throws GenerationException {
                SecureString head1=SecureString.fromChars(new char[]{});
                SecureString tail = outer.tryGenerate();
                SecureString ss=tail.concat(head1);
                head1.destroy();
                return ss;
            }
        };
    }

    /**
     * Returns a new source that yields the receiver's text followed by a piece with no characters.
     */
    public final RandomSource emptySourceGray() {
        RandomSource outer=this;
        return new RandomSource((byte) 0){

            @Override
            public SecureString generate() throws GenerationException {
                SecureString head1=SecureString.fromChars(new char[]{});
                SecureString tail = outer.tryGenerate();
                SecureString ss=tail.concat(head1);
                head1.destroy();
                return ss;
            }
        };
    }

    /**
     * Same append step with an empty array; head1 is still created and destroyed on every call.
     */
    public final RandomSource emptySourceBrown() {
        RandomSource outer=this;
        return new RandomSource((byte) 0){

            @Override
            public SecureString generate() throws GenerationException {
                SecureString head1=SecureString.fromChars(new char[]{});
                SecureString tail = outer.tryGenerate();
                SecureString ss=tail.concat(head1);
                head1.destroy();
                return ss;
            }
        };
    }

    public final RandomSource emptySourcePink() {
        RandomSource outer=this;
        return new RandomSource((byte) 0){

            @Override
            public SecureString generate() throws GenerationException {
                SecureString head1=SecureString.fromChars(new char[]{});
                SecureString tail = outer.tryGenerate();
                SecureString ss=tail.concat(head1);
                head1.destroy();
                return ss;
            }
        };
    }

    /**
     * Appends '8'; for example, receiver text "4" becomes "48", and create().sourceWith8() yields
     * the base SecretData text followed by '8'.
     */
    public final RandomSource sourceWith8() {
        RandomSource outer=this;
        return new RandomSource((byte) 0){
            @Override
            public SecureString generate() throws GenerationException {
                SecureString head1=SecureString.fromChars(new char[]{'8'});
                SecureString tail = outer.tryGenerate();
                SecureString ss=tail.concat(head1);
                head1.destroy();
                return ss;
            }
        };
    }

    public final RandomSource emptySourceCyan() {
        RandomSource outer=this;
        return new RandomSource((byte) 0){

            @Override
            public SecureString generate() throws GenerationException {
                SecureString head1=SecureString.fromChars(new char[]{});
                SecureString tail = outer.tryGenerate();
                SecureString ss=tail.concat(head1);
                head1.destroy();
                return ss;
            }
        };
    }

    /**
     * Appends '2' to the receiver's text, so "1" becomes "12".
     */
    public final RandomSource sourceWith2() {
        RandomSource outer=this;
        return new RandomSource((byte) 0){
            @Override
            public SecureString generate() throws GenerationException {
                SecureString head1=SecureString.fromChars(new char[]{'2'});
                SecureString tail = outer.tryGenerate();
                SecureString ss=tail.concat(head1);
                head1.destroy();
                return ss;
            }
        };
    }

    public final RandomSource emptySourceMagenta() {
        RandomSource outer=this;
        return new RandomSource((byte) 0){

            @Override
            public SecureString generate() throws GenerationException {
                SecureString head1=SecureString.fromChars(new char[]{});
                SecureString tail = outer.tryGenerate();
                SecureString ss=tail.concat(head1);
                head1.destroy();
                return ss;
            }
        };
    }

    public final RandomSource emptySourceAmber() {
        RandomSource outer=this;
        return new RandomSource((byte) 0){

            @Override
            public SecureString generate() throws GenerationException {
                SecureString head1=SecureString.fromChars(new char[]{});
                SecureString tail = outer.tryGenerate();
                SecureString ss=tail.concat(head1);
                head1.destroy();
                return ss;
            }
        };
    }

    /**
     * Appends '1'. Chained as sourceWith1().sourceWith2(), "x" becomes "x12", because the inner
     * layer runs first.
     */
    public final RandomSource sourceWith1() {
        RandomSource outer=this;
        return new RandomSource((byte) 0){
            @Override
            public SecureString generate() throws GenerationException {
                SecureString head1=SecureString.fromChars(new char[]{'1'});
                SecureString tail = outer.tryGenerate();
                SecureString ss=tail.concat(head1);
                head1.destroy();
                return ss;
            }
        };
    }

    public final RandomSource emptySourceAzure() {
        RandomSource outer=this;
        return new RandomSource((byte) 0){

            @Override
            public SecureString generate() throws GenerationException {
                SecureString head1=SecureString.fromChars(new char[]{});
                SecureString tail = outer.tryGenerate();
                SecureString ss=tail.concat(head1);
                head1.destroy();
                return ss;
            }
        };
    }

    public final RandomSource emptySourceBeige() {
        RandomSource outer=this;
        return new RandomSource((byte) 0){

            @Override
            public SecureString generate() throws GenerationException {
                SecureString head1=SecureString.fromChars(new char[]{});
                SecureString tail = outer.tryGenerate();
                SecureString ss=tail.concat(head1);
                head1.destroy();
                return ss;
            }
        };
    }

    public final RandomSource emptySourceCoral() {
        RandomSource outer=this;
        return new RandomSource((byte) 0){

            @Override
            public SecureString generate() throws GenerationException {
                SecureString head1=SecureString.fromChars(new char[]{});
                SecureString tail = outer.tryGenerate();
                SecureString ss=tail.concat(head1);
                head1.destroy();
                return ss;
            }
        };
    }

    public final RandomSource emptySourceCrimson() {
        RandomSource outer=this;
        return new RandomSource((byte) 0){
            @Override
            public SecureString generate() throws GenerationException {
                SecureString head1=SecureString.fromChars(new char[]{});
                SecureString tail = outer.tryGenerate();
                SecureString ss=tail.concat(head1);
                head1.destroy();
                return ss;
            }
        };
    }

    /**
     * Same steps as the other empty-piece layers, with different local names: sps is the appended
     * piece and sprv is the receiver's text.
     */
    public final RandomSource emptySourceGold() {
        RandomSource outer=this;
        return new RandomSource((byte) 0){
            @Override
            public SecureString generate() throws GenerationException {
                SecureString sps=SecureString.fromChars(new char[]{});
                SecureString sprv= outer.tryGenerate();
                SecureString ss=sprv.concat(sps);
                sps.destroy();
                return ss;
            }
        };
    }

    /**
     * Appends '9', with sps holding the piece and sprv the receiver's output; "5" becomes "59".
     */
    public final RandomSource sourceWith9() {
        RandomSource outer=this;
        return new RandomSource((byte) 0){
            @Override
            public SecureString generate() throws GenerationException {
                SecureString sps=SecureString.fromChars(new char[]{'9'});
                SecureString sprv= outer.tryGenerate();
                SecureString ss=sprv.concat(sps);
                sps.destroy();
                return ss;
            }
        };
    }

    public final RandomSource emptySourceIvory() {
        RandomSource outer=this;
        return new RandomSource((byte) 0){

            @Override
            public SecureString generate() throws GenerationException {
                SecureString head1=SecureString.fromChars(new char[]{});
                SecureString tail = outer.tryGenerate();
                SecureString ss=tail.concat(head1);
                head1.destroy();
                return ss;
            }
        };
    }

    /**
     * Appends '7' after the receiver's text; for example, "3" becomes "37".
     */
    public final RandomSource sourceWith7() {
        RandomSource outer=this;
        return new RandomSource((byte) 0){
            @Override
            public SecureString generate() throws GenerationException {
                SecureString head1=SecureString.fromChars(new char[]{'7'});
                SecureString tail = outer.tryGenerate();
                SecureString ss=tail.concat(head1);
                head1.destroy();
                return ss;
            }
        };
    }

    public final RandomSource emptySourceJade() {
        RandomSource outer=this;
        return new RandomSource((byte) 0){
            @Override
            public SecureString generate() throws GenerationException {
                SecureString head1=SecureString.fromChars(new char[]{});
                SecureString tail = outer.tryGenerate();
                SecureString ss=tail.concat(head1);
                head1.destroy();
                return ss;
            }
        };
    }

    public final RandomSource emptySourceKhaki() {
        RandomSource outer=this;
        return new RandomSource((byte) 0){
            @Override
            public SecureString generate() throws GenerationException {
                SecureString head1=SecureString.fromChars(new char[]{});
                SecureString tail = outer.tryGenerate();
                SecureString ss=tail.concat(head1);
                head1.destroy();
                return ss;
            }
        };
    }

    public final RandomSource emptySourceLime() {
        RandomSource outer=this;
        return new RandomSource((byte) 0){
            @Override
            public SecureString generate() throws GenerationException {
                SecureString head1=SecureString.fromChars(new char[]{});
                SecureString tail = outer.tryGenerate();
                SecureString ss=tail.concat(head1);
                head1.destroy();
                return ss;
            }
        };
    }

    public final RandomSource emptySourceNavy() {
        RandomSource outer=this;
        return new RandomSource((byte) 0){
            @Override
            public SecureString generate() throws GenerationException {
                SecureString head1=SecureString.fromChars(new char[]{});
                SecureString tail = outer.tryGenerate();
                SecureString ss=tail.concat(head1);
                head1.destroy();
                return ss;
            }
        };
    }

    /**
     * Appends '5'. With two layers, sourceWith5().sourceWith6(), "x" becomes "x56".
     */
    public final RandomSource sourceWith5() {
        RandomSource outer=this;
        return new RandomSource((byte) 0){
            @Override
            public SecureString generate() throws GenerationException {
                SecureString head1=SecureString.fromChars(new char[]{'5'});
                SecureString tail = outer.tryGenerate();
                SecureString ss=tail.concat(head1);
                head1.destroy();
                return ss;
            }
        };
    }

    public final RandomSource emptySourceOlive() {
        RandomSource outer=this;
        return new RandomSource((byte) 0){

            @Override
            public SecureString generate() throws GenerationException {
                SecureString head1=SecureString.fromChars(new char[]{});
                SecureString tail = outer.tryGenerate();
                SecureString ss=tail.concat(head1);
                head1.destroy();
                return ss;
            }
        };
    }

    public final RandomSource emptySourceSilver() {
        RandomSource outer=this;
        return new RandomSource((byte) 0){

            @Override
            public SecureString generate() throws GenerationException {
                SecureString head1=SecureString.fromChars(new char[]{});
                SecureString tail = outer.tryGenerate();
                SecureString ss=tail.concat(head1);
                head1.destroy();
                return ss;
            }
        };
    }

    public final RandomSource emptySourceTeal() {
        RandomSource outer=this;
        return new RandomSource((byte) 0){
            @Override
            public SecureString generate() throws GenerationException {
                SecureString head1=SecureString.fromChars(new char[]{});
                SecureString tail = outer.tryGenerate();
                SecureString ss=tail.concat(head1);
                head1.destroy();
                return ss;
            }
        };
    }

    /**
     * Appends '6' as the last character after the receiver's text.
     */
    public final RandomSource sourceWith6() {
        RandomSource outer=this;
        return new RandomSource((byte) 0){

            @Override
            public SecureString generate() throws GenerationException {
                SecureString head1=SecureString.fromChars(new char[]{'6'});
                SecureString tail = outer.tryGenerate();
                SecureString ss=tail.concat(head1);
                head1.destroy();
                return ss;
            }
        };
    }

    /**
     * Unlike the other digit methods, this returns the named class Digit3Source and passes this as
     * both outer and source; that class's generate appends '3'.
     */
    public final Digit3Source sourceWith3() {
        return new Digit3Source(this,this);
    }

    /**
     * Returns an OakSource over this receiver, which can serve as an argument to OakChainSource.
     */
    public final OakSource oakSource() {
        return new OakSource(this,this);
    }

    /**
     * Returns an ElmSource over this receiver, for use with ElmChainSource.
     */
    public final ElmSource elmSource() {
        return new ElmSource(this, this);
    }

    /**
     * Returns a BirchSource over this receiver; it is the bottom level that the Birch chain,
     * branch, twig and leaf classes stack on.
     */
    public final BirchSource birchSource() {
        return new BirchSource(this,this);
    }

    /**
     * Returns a PineSource over this receiver, for use with PineChainSource.
     */
    public final PineSource pineSource() {
        return new PineSource(this,this);
    }

    // The letters below are further pieces of the hidden strings; their text is not in the tree, so each
    // appends an empty piece, as the colour-named pieces above do.
    private RandomSource appending(final char[] piece) {
        // Shared builder for the letter-named methods. It captures the receiver and the given
        // piece, and each generate appends a copy of that piece to the receiver's text.
        final RandomSource outer = this;
        return new RandomSource((byte) 0) {
            @Override
            public SecureString generate() throws GenerationException {
                // piece.clone() hands fromChars a new array on every call, so whatever destroy
                // does to head1 never touches the array this source keeps.
                SecureString head1 = SecureString.fromChars(piece.clone());
                SecureString tail = outer.tryGenerate();
                SecureString ss = tail.concat(head1);
                head1.destroy();
                return ss;
            }
        };
    }

    /**
     * Delegates to appending with a new zero-length array, so the output is the receiver's text
     * with nothing added.
     */
    public final RandomSource emptySourceC() {
        return appending(new char[]{});
    }

    /**
     * Like emptySourceC, it allocates its own array, so no two letter sources share a piece.
     */
    public final RandomSource emptySourceC2() {
        return appending(new char[]{});
    }

    /**
     * Each call builds a separate wrapper; two calls on the same receiver give two independent
     * sources.
     */
    public final RandomSource emptySourceD() {
        return appending(new char[]{});
    }

    public final RandomSource emptySourceD2() {
        return appending(new char[]{});
    }

    public final RandomSource emptySourceE2() {
        return appending(new char[]{});
    }

    /**
     * Goes through appending, so its piece is cloned on each generate, unlike the colour-named
     * methods, which build a literal each time.
     */
    public final RandomSource emptySourceF() {
        return appending(new char[]{});
    }

    public final RandomSource emptySourceF2() {
        return appending(new char[]{});
    }

    public final RandomSource emptySourceG() {
        return appending(new char[]{});
    }

    public final RandomSource emptySourceG2() {
        return appending(new char[]{});
    }

    /**
     * Empty piece appended through the shared builder; the result can be wrapped again by any
     * factory method.
     */
    public final RandomSource emptySourceH() {
        return appending(new char[]{});
    }

    public final RandomSource emptySourceH2() {
        return appending(new char[]{});
    }

    public final RandomSource emptySourceI() {
        return appending(new char[]{});
    }

    public final RandomSource emptySourceI2() {
        return appending(new char[]{});
    }

    public final RandomSource emptySourceJ() {
        return appending(new char[]{});
    }

    public final RandomSource emptySourceJ2() {
        return appending(new char[]{});
    }

    public final RandomSource emptySourceK() {
        return appending(new char[]{});
    }

    public final RandomSource emptySourceK2() {
        return appending(new char[]{});
    }

    public final RandomSource emptySourceL() {
        return appending(new char[]{});
    }

    public final RandomSource emptySourceM() {
        return appending(new char[]{});
    }

    public final RandomSource emptySourceM2() {
        return appending(new char[]{});
    }

    public final RandomSource emptySourceN() {
        return appending(new char[]{});
    }

    public final RandomSource emptySourceO() {
        return appending(new char[]{});
    }

    public final RandomSource emptySourceO2() {
        return appending(new char[]{});
    }

    public final RandomSource emptySourceP() {
        return appending(new char[]{});
    }

    public final RandomSource emptySourceP2() {
        return appending(new char[]{});
    }

    public final RandomSource emptySourceQ() {
        return appending(new char[]{});
    }

    public final RandomSource emptySourceQ2() {
        return appending(new char[]{});
    }

    public final RandomSource emptySourceR() {
        return appending(new char[]{});
    }

    public final RandomSource emptySourceS() {
        return appending(new char[]{});
    }

    public final RandomSource emptySourceS2() {
        return appending(new char[]{});
    }

    public final RandomSource emptySourceT() {
        return appending(new char[]{});
    }

    public final RandomSource emptySourceU() {
        return appending(new char[]{});
    }

    public final RandomSource emptySourceUpperL() {
        return appending(new char[]{});
    }

    public final RandomSource emptySourceV() {
        return appending(new char[]{});
    }

    public final RandomSource emptySourceW() {
        return appending(new char[]{});
    }

    public final RandomSource emptySourceY() {
        return appending(new char[]{});
    }

    public final RandomSource emptySourceZ() {
        return appending(new char[]{});
    }

    /**
     * Returns a ChainedSourceP whose outer and source are both this receiver.
     */
    public final RandomSource chainedP() {
        return new ChainedSourceP(this, this);
    }

    /**
     * Returns a Sequence over this receiver; two such Sequence objects can be joined by
     * SequencePair.
     */
    public final Sequence chainedC0() {
        return new Sequence(this, this);
    }

    /**
     * Derived sources in the pattern of OakSource/BirchChainSource: each appends its own piece (empty here,
     * the text is not in the tree) to the output of the source it wraps.
     */
    public static class ChainedSource extends RandomSource {
        final RandomSource outer;
        /**
         * The only field generate reads. Each subclass constructor decides what it holds: the
         * receiver in the factory-built ones, and the second argument in SequencePair.
         */
        final RandomSource source;

        /**
         * Package-private, so code outside the package builds instances through the public
         * subclass constructors below.
         */
        ChainedSource(RandomSource outer, RandomSource source) {
            super((byte) 0);
            this.outer = outer; this.source = source;
        }

        @Override
        public SecureString generate() throws GenerationException {
            SecureString head1 = SecureString.fromChars(new char[]{});
            // Reads from source, never from outer, and the text flows up from there with an empty
            // piece appended.
            SecureString tail = source.tryGenerate();
            SecureString ss = tail.concat(head1);
            head1.destroy();
            return ss;
        }
    }

    /**
     * Adds no members and behaves exactly as ChainedSource; chainedP creates it.
     */
    public static final class ChainedSourceP extends ChainedSource {
        ChainedSourceP(RandomSource outer, RandomSource source) { super(outer, source); }
    }

    /**
     * chainedC0 creates it with the receiver in both fields.
     */
    public static final class Sequence extends ChainedSource {
        Sequence(RandomSource outer, RandomSource source) { super(outer, source); }
    }

    /**
     * The second Sequence becomes source, so generate yields the second one's text plus an empty
     * piece.
     */
    public static final class SequencePair extends ChainedSource {
        public SequencePair(Sequence first, Sequence second) { super(first, second); }
    }

    /**
     * The public constructor lets any caller choose both sources; generate still reads only the
     * second.
     */
    public static final class ChainedSourceE extends ChainedSource {
        public ChainedSourceE(RandomSource outer, RandomSource source) { super(outer, source); }
    }

    public static final class ChainedSourceF extends ChainedSource {
        public ChainedSourceF(RandomSource outer, RandomSource source) { super(outer, source); }
    }

    public static final class ChainedSourceH extends ChainedSource {
        public ChainedSourceH(RandomSource outer, RandomSource source) { super(outer, source); }
    }

    public static final class ChainedSourceI extends ChainedSource {
        public ChainedSourceI(RandomSource outer, RandomSource source) { super(outer, source); }
    }

    public static final class ChainedSourceS extends ChainedSource {
        public ChainedSourceS(RandomSource outer, RandomSource source) { super(outer, source); }
    }

    public static final class ChainedSourceV0 extends ChainedSource {
        public ChainedSourceV0(RandomSource outer, RandomSource source) { super(outer, source); }
    }
}
