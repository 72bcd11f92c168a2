/*
 * Builds constant strings from chains of links. Each asX call wraps the current link in a new
 * subclass instance, and calling evaluate on the outermost link produces the value. The subclasses
 * shown here get their value by handing their inner link and their own characters to
 * ChainEvaluator.apply. The base Expr starts every chain and evaluates to a SecureString over zero
 * bytes. tryEvaluate, build and resolve all turn a ProtectorException into null, so a failing
 * chain yields a null constant instead of an exception.
 */
package hr.telleza.android.rasp.portal.detection;

import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Random;

/**
 * Root of a chain of links; each subclass combines the link it wraps with its own characters.
 */
public class Expr {

    /**
     * All instances share this field. The first constructor that finds it null sets it, and it
     * stays null if SHA1PRNG is unavailable, so any reader must allow for null.
     */
    public static SecureRandom secureRandom;

    static {
        new Random();
    }

    public Expr() {
        // Lazy setup: getInstance runs on the first construction and is tried again on each later
        // construction while the field is still null.
        if (secureRandom == null) {
            try {
                secureRandom = SecureRandom.getInstance("SHA1PRNG");
            } catch (NoSuchAlgorithmException e) {
                // Leaves the field unset when the algorithm is unavailable.
            }
        }
    }

    /**
     * Subclass constructors call this through super(0). The argument is ignored, and the call runs
     * the same lazy setup as the no-argument constructor.
     */
    public Expr(int ignored) {
        this();
    }

    public static Expr create() { return new Expr(); }

    /**
     * This is the innermost case of every chain. It adds no characters, so a chain's value comes
     * only from the links wrapped around it.
     */
    public SecureString evaluate() throws ProtectorException {
        return new SecureString(new SecureBytes(new byte[0]));
    }

    /**
     * Catches a ProtectorException from any link in the chain and returns null, so static
     * initialisers that build constants with it cannot fail with that exception.
     */
    public final SecureString tryEvaluate() {
        try { return evaluate(); } catch (ProtectorException e) { return null; }
    }

    /**
     * Each as-method returns a new link that wraps this one, so in new Expr().asAmber().asCedar()
     * the Amber link is inside the Cedar link, which is evaluated first.
     */
    public final ExprAmber asAmber() { return new ExprAmber(this); }

    public final ExprBasalt asBasalt() { return new ExprBasalt(this); }

    public final ExprCedar asCedar() { return new ExprCedar(this); }

    public final ExprCoral asCoral() { return new ExprCoral(this); }

    public final ExprDune asDune() { return new ExprDune(this); }

    public final ExprEmber asEmber() { return new ExprEmber(this); }

    public final ExprFern asFern() { return new ExprFern(this); }

    public final ExprFlint asFlint() { return new ExprFlint(this); }

    public final ExprFrost asFrost() { return new ExprFrost(this); }

    public final ExprGarnet asGarnet() { return new ExprGarnet(this); }

    public final ExprGranite asGranite() { return new ExprGranite(this); }

    public final ExprHazel asHazel() { return new ExprHazel(this); }

    public final ExprHeath asHeath() { return new ExprHeath(this); }

    public final ExprIndigo asIndigo() { return new ExprIndigo(this); }

    public final ExprIvory asIvory() { return new ExprIvory(this); }

    public final ExprJade asJade() { return new ExprJade(this); }

    public final ExprJuniper asJuniper() { return new ExprJuniper(this); }

    public final ExprKelp asKelp() { return new ExprKelp(this); }

    public final ExprLava asLava() { return new ExprLava(this); }

    public final ExprLinen asLinen() { return new ExprLinen(this); }

    public final ExprMaple asMaple() { return new ExprMaple(this); }

    public final ExprMarble asMarble() { return new ExprMarble(this); }

    public final ExprMoss asMoss() { return new ExprMoss(this); }

    public final ExprNickel asNickel() { return new ExprNickel(this); }

    public final ExprOak asOak() { return new ExprOak(this); }

    public final ExprOchre asOchre() { return new ExprOchre(this); }

    public final ExprOnyx asOnyx() { return new ExprOnyx(this); }

    public final ExprOpal asOpal() { return new ExprOpal(this); }

    public final ExprPearl asPearl() { return new ExprPearl(this); }

    public final ExprPine asPine() { return new ExprPine(this); }

    public final ExprQuartz asQuartz() { return new ExprQuartz(this); }

    public final ExprReed asReed() { return new ExprReed(this); }

    // As-methods whose link classes are not in the source: each wraps an empty link.

    public final ExprA asA() { return new ExprA(this); }

    public final ExprAverage asAverage() { return new ExprAverage(this); }

    public final ExprB asB() { return new ExprB(this); }

    public final ExprBatch asBatch() { return new ExprBatch(this); }

    public final ExprCast asCast() { return new ExprCast(this); }

    public final ExprChunk asChunk() { return new ExprChunk(this); }

    public final ExprCount asCount() { return new ExprCount(this); }

    public final ExprDistinct asDistinct() { return new ExprDistinct(this); }

    public final ExprExpand asExpand() { return new ExprExpand(this); }

    public final ExprFilter asFilter() { return new ExprFilter(this); }

    public final ExprFlatten asFlatten() { return new ExprFlatten(this); }

    public final ExprFold asFold() { return new ExprFold(this); }

    public final ExprGroup asGroup() { return new ExprGroup(this); }

    public final ExprIndex asIndex() { return new ExprIndex(this); }

    public final ExprInvert asInvert() { return new ExprInvert(this); }

    public final ExprJoin asJoin() { return new ExprJoin(this); }

    public final ExprLimit asLimit() { return new ExprLimit(this); }

    public final ExprMap asMap() { return new ExprMap(this); }

    public final ExprMerge asMerge() { return new ExprMerge(this); }

    public final ExprPad asPad() { return new ExprPad(this); }

    public final ExprPartition asPartition() { return new ExprPartition(this); }

    public final ExprRange asRange() { return new ExprRange(this); }

    public final ExprRepeat asRepeat() { return new ExprRepeat(this); }

    public final ExprReverse asReverse() { return new ExprReverse(this); }

    public final ExprRotate asRotate() { return new ExprRotate(this); }

    public final ExprSelect asSelect() { return new ExprSelect(this); }

    public final ExprShuffle asShuffle() { return new ExprShuffle(this); }

    public final ExprSkip asSkip() { return new ExprSkip(this); }

    public final ExprSlice asSlice() { return new ExprSlice(this); }

    public final ExprSort asSort() { return new ExprSort(this); }

    public final ExprSplit asSplit() { return new ExprSplit(this); }

    public final ExprTrim asTrim() { return new ExprTrim(this); }

    public final ExprUnique asUnique() { return new ExprUnique(this); }

    public final ExprZip asZip() { return new ExprZip(this); }

    /** The chain's value, as tryEvaluate gives it (callers build constants with it). */
    public final SecureString build() { return tryEvaluate(); }

    /** The chain's value, as tryEvaluate gives it. */
    public final SecureString resolve() { return tryEvaluate(); }
}
