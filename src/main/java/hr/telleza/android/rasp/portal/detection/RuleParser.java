/*
 * Builds a fixed set of SecureString constants once, at class initialisation, by evaluating
 * expression trees. It also splits a rule entry into a ScanResult. Each constant starts from a
 * bare Expr that is either wrapped in stage constructors or extended with fluent as-calls. It only
 * becomes a value at the closing tryEvaluate. parseRules reads the first two constants:
 * entrySeparator divides a rule name from its value list, and valueSeparator divides the values.
 */
package hr.telleza.android.rasp.portal.detection;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Holds obfuscated rule strings and parses rule definitions from {@link SecureString} into
 * {@link ScanResult} instances.
 */
public abstract class RuleParser {

    /**
     * Its text is passed to String.split, so it is read as a regular expression, not as a literal.
     */
    public static final SecureString entrySeparator = new SortStage(new Expr()).tryEvaluate();

    /**
     * This is also used as a regular expression by String.split, but only on the value part of an
     * entry.
     */
    public static final SecureString valueSeparator = new GroupStage(new Expr()).tryEvaluate();

    /**
     * Forty-two nested stage constructors surround a bare Expr. CobaltStage, whose code is shown,
     * combines its inner result with a one-character glyph through ChainEvaluator, so inserting,
     * removing or swapping any wrapper changes the value.
     */
    public static final SecureString alderRule =
            new MarbleStage(new BasaltStage(new NimbusStage(new CobaltStage(new TrimStage(new FlintStage(
            new EmberStage(new DuneStage(new BasaltStage(new MarbleStage(new LumenStage(new KestrelStage(
            new TrimStage(new JasperStage(new CobaltStage(new ChunkStage(new IndigoStage(new BasaltStage(
            new HarborStage(new CobaltStage(new ChunkStage(new BasaltStage(new DuneStage(new PadStage(
            new FlintStage(new EmberStage(new FoldStage(new DuneStage(new SortStage(new ChunkStage(
            new HarborStage(new BasaltStage(new GarnetStage(new CobaltStage(new PadStage(new FlintStage(
            new EmberStage(new FoldStage(new DuneStage(new CobaltStage(new BasaltStage(new AmberStage(
            new Expr() )))))) )))))) )))))) )))))) )))))) )))))) ))))))
            .tryEvaluate();

    /**
     * Twenty-three nested stages; the innermost eleven, from CobaltStage inward to AmberStage,
     * match the innermost eleven of beechRule and birchRule.
     */
    public static final SecureString aspenRule =
            new OnyxStage(new SlateStage(new RippleStage(new QuartzStage(new BasaltStage(new DuneStage(
            new PebbleStage(new SortStage(new TrimStage(new MarbleStage(new SkipStage(new KestrelStage(
            new CobaltStage(new ChunkStage(new NimbusStage(new FoldStage(new PadStage(new BasaltStage(
            new AmberStage(new OnyxStage(new CobaltStage(new BasaltStage(new AmberStage(
            new Expr() )))))) )))))) )))))) )))))
            .tryEvaluate();

    /**
     * Fifty-one nested stages; the closing parentheses, grouped here in sixes, must match that
     * count exactly or the declaration does not compile.
     */
    public static final SecureString beechRule =
            new MarbleStage(new FoldStage(new EmberStage(new MarbleStage(new BasaltStage(new AmberStage(
            new GarnetStage(new NimbusStage(new GroupStage(new KestrelStage(new VesperStage(new BasaltStage(
            new KestrelStage(new UmberStage(new KestrelStage(new FoldStage(new GroupStage(new KestrelStage(
            new BasaltStage(new EmberStage(new ChunkStage(new BasaltStage(new MarbleStage(new LumenStage(
            new KestrelStage(new TrimStage(new ThistleStage(new SortStage(new AmberStage(new TrimStage(
            new AmberStage(new FoldStage(new ChunkStage(new NimbusStage(new SkipStage(new IndigoStage(
            new FoldStage(new KestrelStage(new SkipStage(new MarbleStage(new CobaltStage(new ChunkStage(
            new NimbusStage(new FoldStage(new PadStage(new BasaltStage(new AmberStage(new OnyxStage(
            new CobaltStage(new BasaltStage(new AmberStage(
            new Expr() )))))) )))))) )))))) )))))) )))))) )))))) )))))) )))))) )))
            .tryEvaluate();

    /**
     * All 51 wrappers are built first, and the fluent calls then apply to the outermost
     * AmberStage. They end in the same asUnique, asMap, asSelect, asCast, asSelect, asRepeat run
     * as cedarRule, hazelRule and hemlockRule.
     */
    public static final SecureString birchRule =
            new AmberStage(new TrimStage(new KestrelStage(new TrimStage(new JasperStage(new GroupStage(
            new SlateStage(new RippleStage(new QuartzStage(new WillowStage(new NimbusStage(new EmberStage(
            new AmberStage(new TrimStage(new KestrelStage(new TrimStage(new JasperStage(new GroupStage(
            new NimbusStage(new EmberStage(new AmberStage(new TrimStage(new KestrelStage(new TrimStage(
            new JasperStage(new GroupStage(new OnyxStage(new SlateStage(new RippleStage(new QuartzStage(
            new BasaltStage(new DuneStage(new PebbleStage(new SortStage(new TrimStage(new NimbusStage(
            new EmberStage(new PebbleStage(new TrimStage(new PadStage(new CobaltStage(new ChunkStage(
            new NimbusStage(new FoldStage(new PadStage(new BasaltStage(new AmberStage(new OnyxStage(
            new CobaltStage(new BasaltStage(new AmberStage(
            new Expr() )))))) )))))) )))))) )))))) )))))) )))))) )))))) )))))) )))
            .asMerge().asDistinct().asCast().asUnique().asMap().asSelect().asCast().asSelect().asRepeat().tryEvaluate();

    /**
     * Mixes both forms: stage wrappers, some used twice, wrap fluent chains and are themselves
     * extended by fluent calls at several depths, so moving a call across a parenthesis changes
     * which expression it extends.
     */
    public static final SecureString cedarRule =
            new Rotator2(new GraniteStage(new Flipper(new ZephyrStage(
            new Rotator2(new GraniteStage(new Flipper(new ZephyrStage(
            new FableStage(new CinderStage(new ZephyrStage(
                    Expr.create().asRotate().asCount().asFlatten().asInvert().asRotate().asCount().asPad().asFold().asDistinct().asChunk().asFlatten().asIndex().asCount().asPad().asTrim().asZip().asSort().asBatch().asPad().asPartition().asGroup().asTrim().asIndex().asFold().asZip().asSkip().asChunk().asCount().asRotate().asGroup())
                    .asInvert().asInvert().asLimit())
                    .asFold().asExpand().asChunk().asMerge().asIndex().asTrim().asLimit().asSlice().asCount().asRotate().asLimit())
                    .asSplit().asRotate().asCount().asIndex().asTrim().asGroup())
                    .asExpand().asPad().asRotate().asCount().asMerge().asPad().asLimit())))
                    .asLimit().asReverse().asFold().asMerge().asZip().asChunk().asLimit().asSlice().asCount().asRotate().asLimit().asUnique().asMap().asSelect().asGroup())
                    .asExpand().asPad().asRotate().asCount().asMerge().asPad().asLimit())))
                    .asLimit().asReverse().asFold().asMerge().asZip().asChunk().asLimit().asSlice().asCount().asRotate().asLimit().asUnique().asMap().asSelect().asCast().asSelect().asRepeat().tryEvaluate();

    /**
     * This starts with the whole twenty-call chain of sumacRule and continues with fourteen more
     * calls.
     */
    public static final SecureString cherryRule = Expr.create().asRotate().asCount().asFlatten().asSplit().asSkip().asRotate().asPad().asRange().asSkip().asRotate().asTrim().asSort().asJoin().asCount().asZip().asPad().asSlice().asMerge().asBatch().asSplit().asGroup().asAverage().asReverse().asCount().asUnique().asMap().asSelect().asGroup().asRotate().asSkip().asExpand().asDistinct().asSplit().asFold().tryEvaluate();

    /**
     * Shares its first eleven calls, from asRotate to the second asFlatten, with acaciaRule,
     * ashRule and baobabRule.
     */
    public static final SecureString cypressRule = Expr.create().asRotate().asCount().asFlatten().asInvert().asRotate().asCount().asPad().asFold().asDistinct().asChunk().asFlatten().asReverse().asRotate().asSkip().asExpand().asPad().asSort().asJoin().asTrim().asExpand().asTrim().asRotate().asMerge().asDistinct().asGroup().asDistinct().asSplit().asRotate().asCount().asIndex().asMerge().asFold().asIndex().tryEvaluate();

    /**
     * The chain inside HeronStage is the same as yewRule's, and its first fourteen calls are also
     * the opening of walnutRule's chain.
     */
    public static final SecureString elmRule = new HeronStage(Expr.create().asRotate().asCount().asFlatten().asPartition().asTrim().asRotate().asExpand().asTrim().asZip().asFlatten().asShuffle().asTrim().asIndex().asFold().asSort()).tryEvaluate();

    /**
     * The only constant wrapped in EncodeStage; its inner chain starts with the asRotate, asCount,
     * asFlatten opening that many chains here share.
     */
    public static final SecureString firRule = new EncodeStage(Expr.create().asRotate().asCount().asFlatten().asBatch().asTrim().asDistinct().asFold().asRotate().asTrim().asSort()).tryEvaluate();

    /**
     * A single fluent chain with no wrapper. It goes twice through the run asJoin, asTrim,
     * asExpand, asTrim, asRotate, asMerge, asDistinct before the shared asUnique to asRepeat
     * ending.
     */
    public static final SecureString hazelRule = Expr.create().asRotate().asCount().asFlatten().asReverse().asFold().asMerge().asZip().asPad().asFlatten().asInvert().asRotate().asCount().asPad().asFold().asDistinct().asChunk().asSort().asBatch().asPad().asPartition().asGroup().asAverage().asReverse().asCount().asUnique().asMap().asSelect().asInvert().asGroup().asSlice().asFold().asZip().asZip().asCast().asUnique().asMap().asSelect().asGroup().asJoin().asTrim().asExpand().asTrim().asRotate().asMerge().asDistinct().asCast().asUnique().asMap().asSelect().asGroup().asJoin().asTrim().asExpand().asTrim().asRotate().asMerge().asDistinct().asCast().asUnique().asMap().asSelect().asCast().asSelect().asRepeat().tryEvaluate();

    /**
     * One fluent chain, split over lines only for width; a line break starts no new chain, and
     * every call extends the previous result up to the single tryEvaluate.
     */
    public static final SecureString hemlockRule = Expr.create()
            .asRotate().asCount().asFlatten().asReverse().asFold().asMerge().asZip().asPad().asFlatten().asSlice().asMerge().asExpand().asJoin().asTrim().asRotate().asInvert().asRotate().asMerge().asExpand().asChunk().asSort().asJoin().asTrim().asExpand().asTrim()
            .asRotate().asMerge().asDistinct().asFilter().asBatch().asPad().asPartition().asFilter().asJoin().asTrim().asExpand().asTrim().asRotate().asMerge().asDistinct().asGroup().asJoin().asTrim().asExpand().asTrim().asRotate().asMerge().asDistinct().asCast().asUnique().asMap()
            .asSelect().asFilter().asBatch().asPad().asPartition().asCast().asUnique().asMap().asSelect().asFilter().asJoin().asTrim().asExpand().asTrim().asRotate().asMerge().asDistinct().asCast().asUnique().asMap().asSelect().asGroup().asJoin().asTrim().asExpand().asTrim()
            .asRotate().asMerge().asDistinct().asCast().asUnique().asMap().asSelect().asCast().asSelect().asRepeat().asFilter().asBatch().asPad().asPartition().asCast().asUnique().asMap().asSelect().asCast().asSelect().asRepeat().asFilter().asJoin().asTrim().asExpand().asTrim()
            .asRotate().asMerge().asDistinct().asCast().asUnique().asMap().asSelect().asCast().asSelect().asRepeat().asGroup().asJoin().asTrim().asExpand().asTrim().asRotate().asMerge().asDistinct().asFilter().asJoin().asCount().asCount().asJoin().asZip().asTrim().asCast()
            .asBatch().asPad().asPartition().asFilter().asJoin().asTrim().asExpand().asTrim().asRotate().asMerge().asDistinct().asGroup().asJoin().asTrim().asExpand().asTrim().asRotate().asMerge().asDistinct().asFilter().asAverage().asReverse().asCount().asUnique().asMap().asSelect()
            .asInvert().asFilter().asAverage().asReverse().asCount().asUnique().asMap().asSelect().asInvert().asGroup().asJoin().asCount().asCount().asJoin().asZip().asTrim().asFilter().asBatch().asPad().asPartition().asCast().asJoin().asInvert().asSplit().asCount().asExpand()
            .asTrim().asCast().asUnique().asMap().asSelect().asFilter().asJoin().asTrim().asExpand().asTrim().asRotate().asMerge().asDistinct().asCast().asUnique().asMap().asSelect().asGroup().asJoin().asCount().asCount().asJoin().asZip().asTrim().asFilter().asBatch()
            .asPad().asPartition().asCast().asJoin().asInvert().asSplit().asCount().asExpand().asTrim().asCast().asUnique().asMap().asSelect().asCast().asSelect().asRepeat().asFilter().asJoin().asTrim().asExpand().asTrim().asRotate().asMerge().asDistinct().asCast().asUnique()
            .asMap().asSelect().asCast().asSelect().asRepeat().tryEvaluate();

    /**
     * Same chain as sequoiaRule; spruceRule shares its opening seven calls and its closing eight.
     */
    public static final SecureString hollyRule = Expr.create().asRotate().asCount().asFlatten().asReverse().asCount().asCount().asChunk().asZip().asCount().asSkip().asPad().asTrim().asRotate().asSort().asFold().asExpand().asPartition().asExpand().asCount().asRange().asExpand().tryEvaluate();

    /**
     * Fluent calls sit at three depths: the inner chain first, then asExpand and asPad on the
     * ZephyrStage, then asUnique, asMap and asSelect on the outer JuniperStage.
     */
    public static final SecureString larchRule = new JuniperStage(new ZephyrStage(
            Expr.create().asRotate().asCount().asFlatten().asReverse().asCount().asCount().asChunk().asMerge().asIndex().asSkip().asJoin().asTrim().asFlatten().asReverse().asFold().asMerge().asZip().asPad().asFlatten().asSlice().asMerge().asExpand().asJoin().asTrim().asRotate().asInvert().asRotate().asMerge().asExpand().asChunk().asSort())
            .asExpand().asPad())
            .asUnique().asMap().asSelect().tryEvaluate();

    /**
     * A JuniperStage around a LumenStage; the eight calls from asFlatten to asChunk extend the
     * LumenStage, and none apply to the JuniperStage.
     */
    public static final SecureString laurelRule = new JuniperStage(new LumenStage(
            Expr.create().asRotate().asCount().asFlatten().asReverse().asFold().asMerge().asZip().asPad().asFlatten().asPad().asMerge().asBatch().asInvert().asZip().asSkip())
            .asFlatten().asMerge().asPad().asSort().asChunk().asTrim().asBatch().asChunk())
            .tryEvaluate();

    /**
     * Identical to pineRule; the six calls after the closing parenthesis extend the JuniperStage,
     * not the inner chain.
     */
    public static final SecureString lindenRule = new JuniperStage(
            Expr.create().asMerge().asExpand().asMerge().asChunk().asFlatten().asBatch().asAverage().asDistinct().asFlatten().asShuffle().asTrim().asIndex().asFold())
            .asInvert().asRotate().asCount().asInvert().asBatch().asSort().tryEvaluate();

    /**
     * Identical to poplarRule; asBatch and asSort apply to the LumenStage around the chain.
     */
    public static final SecureString mapleRule = new LumenStage(
            Expr.create().asShuffle().asTrim().asIndex().asFold().asFlatten().asSplit().asRange().asFlatten().asIndex().asSkip().asMerge().asExpand().asPartition().asTrim())
            .asBatch().asSort().tryEvaluate();

    /**
     * Identical to redwoodRule; a plain chain that shares its opening asShuffle, asTrim, asIndex,
     * asFold with mapleRule and oakRule.
     */
    public static final SecureString myrtleRule = Expr.create().asShuffle().asTrim().asIndex().asFold().asFlatten().asBatch().asSlice().asFlatten().asSlice().asSkip().asPartition().asTrim().asCast().asDistinct().asSkip().asIndex().asTrim().asRotate().asSkip().asSort().tryEvaluate();

    /**
     * Identical to rowanRule; only asSort is applied outside the LumenStage.
     */
    public static final SecureString oakRule = new LumenStage(
            Expr.create().asShuffle().asTrim().asIndex().asFold().asFlatten().asBatch().asSlice().asFlatten().asZip().asDistinct().asPad().asCast().asPad().asTrim().asExpand().asBatch().asMerge().asChunk())
            .asSort().tryEvaluate();

    /**
     * Identical to teakRule; its first ten calls match elmRule's inner chain, and it diverges at
     * asSkip.
     */
    public static final SecureString oliveRule = Expr.create().asRotate().asCount().asFlatten().asPartition().asTrim().asRotate().asExpand().asTrim().asZip().asFlatten().asSkip().asExpand().asPad().asRotate().asCount().asMerge().asPad().asFlatten().asShuffle().asTrim().asIndex().asFold().asPad().asSort().tryEvaluate();

    /**
     * The inner chain of lindenRule and pineRule plus asPad and asSort, evaluated without any
     * JuniperStage.
     */
    public static final SecureString palmRule = Expr.create().asMerge().asExpand().asMerge().asChunk().asFlatten().asBatch().asAverage().asDistinct().asFlatten().asShuffle().asTrim().asIndex().asFold().asPad().asSort().tryEvaluate();

    /**
     * The same expression tree as lindenRule, so a change meant for both must be made in each.
     */
    public static final SecureString pineRule = new JuniperStage(
            Expr.create().asMerge().asExpand().asMerge().asChunk().asFlatten().asBatch().asAverage().asDistinct().asFlatten().asShuffle().asTrim().asIndex().asFold())
            .asInvert().asRotate().asCount().asInvert().asBatch().asSort().tryEvaluate();

    /**
     * The same tree as mapleRule; editing one does not affect the other.
     */
    public static final SecureString poplarRule = new LumenStage(
            Expr.create().asShuffle().asTrim().asIndex().asFold().asFlatten().asSplit().asRange().asFlatten().asIndex().asSkip().asMerge().asExpand().asPartition().asTrim())
            .asBatch().asSort().tryEvaluate();

    /**
     * The same tree as myrtleRule; each declaration builds its own chain.
     */
    public static final SecureString redwoodRule = Expr.create().asShuffle().asTrim().asIndex().asFold().asFlatten().asBatch().asSlice().asFlatten().asSlice().asSkip().asPartition().asTrim().asCast().asDistinct().asSkip().asIndex().asTrim().asRotate().asSkip().asSort().tryEvaluate();

    /**
     * The same tree as oakRule, including asSort outside the LumenStage.
     */
    public static final SecureString rowanRule = new LumenStage(
            Expr.create().asShuffle().asTrim().asIndex().asFold().asFlatten().asBatch().asSlice().asFlatten().asZip().asDistinct().asPad().asCast().asPad().asTrim().asExpand().asBatch().asMerge().asChunk())
            .asSort().tryEvaluate();

    /**
     * The same chain as hollyRule, built separately.
     */
    public static final SecureString sequoiaRule = Expr.create().asRotate().asCount().asFlatten().asReverse().asCount().asCount().asChunk().asZip().asCount().asSkip().asPad().asTrim().asRotate().asSort().asFold().asExpand().asPartition().asExpand().asCount().asRange().asExpand().tryEvaluate();

    /**
     * Differs from hollyRule only between the opening and closing runs that the two share.
     */
    public static final SecureString spruceRule = Expr.create().asRotate().asCount().asFlatten().asReverse().asCount().asCount().asChunk().asIndex().asCount().asPad().asTrim().asSort().asFold().asExpand().asPartition().asExpand().asCount().asRange().asExpand().tryEvaluate();

    /**
     * The whole chain is the opening of cherryRule; editing it leaves cherryRule unchanged,
     * because cherryRule repeats these calls itself.
     */
    public static final SecureString sumacRule = Expr.create().asRotate().asCount().asFlatten().asSplit().asSkip().asRotate().asPad().asRange().asSkip().asRotate().asTrim().asSort().asJoin().asCount().asZip().asPad().asSlice().asMerge().asBatch().asSplit().tryEvaluate();

    /**
     * The same chain as oliveRule, built separately.
     */
    public static final SecureString teakRule = Expr.create().asRotate().asCount().asFlatten().asPartition().asTrim().asRotate().asExpand().asTrim().asZip().asFlatten().asSkip().asExpand().asPad().asRotate().asCount().asMerge().asPad().asFlatten().asShuffle().asTrim().asIndex().asFold().asPad().asSort().tryEvaluate();

    /**
     * After the fourteen calls it shares with elmRule and yewRule, it continues with six more
     * instead of going through HeronStage.
     */
    public static final SecureString walnutRule = Expr.create().asRotate().asCount().asFlatten().asPartition().asTrim().asRotate().asExpand().asTrim().asZip().asFlatten().asShuffle().asTrim().asIndex().asFold().asFlatten().asJoin().asZip().asTrim().asBatch().asSort().tryEvaluate();

    /**
     * The same expression as elmRule, including the HeronStage wrapper.
     */
    public static final SecureString yewRule = new HeronStage(Expr.create().asRotate().asCount().asFlatten().asPartition().asTrim().asRotate().asExpand().asTrim().asZip().asFlatten().asShuffle().asTrim().asIndex().asFold().asSort()).tryEvaluate();

    /**
     * Shares cypressRule's eleven-call opening and ends with the asJoin to asDistinct run also
     * found in hazelRule.
     */
    public static final SecureString acaciaRule = Expr.create().asRotate().asCount().asFlatten().asInvert().asRotate().asCount().asPad().asFold().asDistinct().asChunk().asFlatten().asPad().asTrim().asAverage().asMerge().asDistinct().asTrim().asSort().asJoin().asTrim().asExpand().asTrim().asRotate().asMerge().asDistinct().tryEvaluate();

    /**
     * Its full chain is also the opening of the innermost chain in cedarRule.
     */
    public static final SecureString ashRule = Expr.create().asRotate().asCount().asFlatten().asInvert().asRotate().asCount().asPad().asFold().asDistinct().asChunk().asFlatten().asIndex().asCount().asPad().asTrim().asZip().asSort().asBatch().asPad().asPartition().tryEvaluate();

    /**
     * Shares the eleven-call opening and the closing asSort, asBatch, asPad, asPartition with
     * ashRule.
     */
    public static final SecureString baobabRule = Expr.create().asRotate().asCount().asFlatten().asInvert().asRotate().asCount().asPad().asFold().asDistinct().asChunk().asFlatten().asExpand().asSkip().asIndex().asTrim().asSort().asBatch().asPad().asPartition().tryEvaluate();

    /**
     * A short plain chain with no wrapper, evaluated once at class initialisation like every
     * constant above.
     */
    public static final SecureString chestnutRule = Expr.create().asRotate().asCount().asFlatten().asBatch().asTrim().asRotate().asMerge().asSkip().asZip().asExpand().asCount().asSort().tryEvaluate();

    /**
     * Parses a rule entry from a SecureString and adds the result to the provided set of ScanResults.
     * An entry with more than one entry separator is skipped.
     *
     * @param rulesAsString The SecureString containing the rule entry to parse.
     * @param scanResults   The set of ScanResults to which the parsed rule will be added.
     */
    public static void parseRules(SecureString rulesAsString, Set<ScanResult> scanResults) {
        // String.split drops trailing empty pieces, so a name followed only by the separator still
        // yields one entry, and an empty input yields one empty entry.
        String[] entries = rulesAsString.toString().split(entrySeparator.toString());
        ScanResult result = null;
        // One piece becomes a rule name with a null value set; for example, an input without the
        // separator, such as abc, gives ScanResult("abc", null).
        if (entries.length == 1) {
            String rule1 = entries[0];
            result = new ScanResult(rule1, null);
        } else if (entries.length == 2) {
            String rule1 = entries[0];
            String[] rule2 = entries[1].split(valueSeparator.toString());
            result = new ScanResult(rule1, new HashSet<>(Arrays.asList(rule2)));
        }
        // Three or more pieces leave result null and the set unchanged; Set.add also keeps an
        // equal ScanResult that is already present instead of replacing it.
        if (result != null) {
            scanResults.add(result);
        }
    }
}
