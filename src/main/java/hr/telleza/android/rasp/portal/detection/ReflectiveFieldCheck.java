/*
 * Reads a public static field, named by the caller, from a class loaded by name. It encodes
 * whether that field's text contains any of a set of tags into a long derived from time. The class
 * name and ten more names are SecureString constants built from Expr chains when the class loads;
 * the constructor uses nameA. getTimestamp returns one encoding on a match, and another through
 * TokenMath.combine on no match or any failure, so callers tell the cases apart by the number, not
 * by exceptions.
 */
package hr.telleza.android.rasp.portal.detection;

import java.util.Set;

public final class ReflectiveFieldCheck implements FieldCheck {
    public static final SecureString nameA;
    public static final SecureString nameB;
    public static final SecureString nameC;
    public static final SecureString nameD;
    public static final SecureString nameE;
    public static final SecureString nameF;
    public static final SecureString nameG;
    public static final SecureString nameH;
    public static final SecureString nameI;
    public static final SecureString nameJ;
    public static final SecureString nameK;

    /**
     * This is null when the class cannot be loaded. getTimestamp then throws inside its try and
     * falls through to the no-match encoding.
     */
    public final Class targetClass;

    public ReflectiveFieldCheck() {
        Class tc = null;
        // Static initialisation finishes before any instance exists, so nameA is already built
        // here. If it is null, toString throws, the exception is caught, and targetClass stays
        // null.
        try { tc = Class.forName(nameA.toString()); } catch (Exception ignored) {}
        targetClass = tc;
    }

    static {
        nameA = new ExprTeak(new Expr().asLava().asQuartz().asMarble().asCedar()
                .asReed().asOnyx().asMarble().asIvory().asReed().asCoral().asIvory())
                .asEmber().asOnyx().asPearl().asMarble().tryEvaluate();

        nameB = new ExprUmber(new ExprTopaz(new ExprTin(new ExprSpruce(
                new ExprTeak(new Expr()))))).tryEvaluate();

        nameC = new ExprVelvet(new ExprZinc(new ExprWren(new ExprWillow(
                new ExprVelvet(new ExprUmber(new Expr())))))).tryEvaluate();

        nameD = new ExprSilver(new ExprTopaz(new ExprWren(new ExprSpruce(
                new ExprRuby(new ExprSpruce(new ExprVelvet(new ExprCopper(
                        new ExprTopaz(new ExprWren(new ExprCobalt(new Expr())))))))))))
                .tryEvaluate();

        nameE = new ExprBirch(new ExprVelvet(new ExprUmber(new ExprIron(
                new ExprBronze(new Expr()))))).tryEvaluate();

        nameF = new ExprSpruce(new ExprVelvet(new ExprSpruce(new ExprClay(
                new ExprSilver(new ExprZinc(new ExprTin(new ExprCobalt(
                        new ExprClay(new ExprTopaz(new ExprTin(new ExprBronze(new Expr()))))))))))))
                .tryEvaluate();

        nameG = new ExprSilver(new ExprZinc(new ExprClay(new ExprUmber(
                new ExprIron(new ExprSpruce(new ExprRuby(new Expr()))))))).tryEvaluate();

        nameH = new ExprVelvet(new ExprSpruce(new ExprTin(new ExprElm(
                new ExprUmber(new ExprSpruce(new ExprTin(new ExprAsh(new Expr()))))))))
                .tryEvaluate();

        nameI = new ExprUmber(new ExprSpruce(new ExprTin(new ExprIron(
                new ExprTeak(new Expr()))))).tryEvaluate();

        nameJ = new ExprSpruce(new ExprVelvet(new ExprUmber(new ExprTin(
                new ExprIron(new ExprBirch(new ExprSilver(new ExprIron(
                        new ExprIron(new ExprTeak(new Expr()))))))))))
                .tryEvaluate();

        nameK = new ExprBirch(new ExprTin(new ExprWren(new ExprSpruce(
                new ExprVelvet(new ExprLark(new Expr())))))).tryEvaluate();
    }

    /**
     * The tag set is raw and is cast to Set<SecureString>. An element of another type fails the
     * cast inside the try and leads to the fallback result.
     */
    @Override
    public final long getTimestamp(SecureString fieldName, Set tags) {
        // Each call makes a fresh clock. Both branches call refresh before reading its fields, and
        // they depend on that order.
        TenMinuteClock ds = new TenMinuteClock();
        try {
            // get(null) reads a static field, and the value and each tag are lowercased so the
            // match ignores case. An instance field, a missing field or a null value throws, and
            // the catch below handles it.
            String v = targetClass.getField(fieldName.toString()).get(null).toString().toLowerCase();
            // The first tag found in the set's iteration order returns at once. An empty set goes
            // straight to the fallback.
            for (SecureString tag : (Set<SecureString>) tags) {
                if (v.contains(tag.toString().toLowerCase())) {
                    ds.refresh();
                    long base = ds.epochSeconds;
                    long step = ds.slotSeed;
                    // Match encoding: ds.epochSeconds becomes 600*step + base + offset, then result =
                    // value*10 + step. Example: base 1000, step 2, offset 5 gives value 2205 and
                    // result 22052.
                    return (ds.epochSeconds = step * 600L + base + ds.slotOffset) * 10L + step;
                }
            }
        } catch (Exception ignored) {
        }
        // Fallback for no match or any exception. It stores the same sum into ds.epochSeconds but
        // combines it through TokenMath.combine with 10 and 3.
        ds.refresh();
        long base = ds.epochSeconds;
        long step = ds.slotSeed;
        return TokenMath.combine(ds.epochSeconds = 600L * step + base + ds.slotOffset, 10L, step, 3L);
    }
}
