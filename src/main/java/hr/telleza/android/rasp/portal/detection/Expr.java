package hr.telleza.android.rasp.portal.detection;

import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Random;

/**
 * Root of a chain of links; each subclass combines the link it wraps with its own characters.
 */
public class Expr {

    /**
     * Shared by every Expr in the process. The first constructor call sets it, and it stays null
     * if SHA1PRNG is unavailable.
     */
    public static SecureRandom secureRandom;

    static {
        new Random();
    }

    public Expr() {
        // Later constructors retry only while the field is still null, so a successful lookup
        // happens once.
        if (secureRandom == null) {
            try {
                secureRandom = SecureRandom.getInstance("SHA1PRNG");
            } catch (NoSuchAlgorithmException e) {
                // Leaves the field unset when the algorithm is unavailable.
            }
        }
    }

    /**
     * The argument is unused. Subclasses call super(0) only to reach the shared setup in the
     * no-argument constructor.
     */
    public Expr(int ignored) {
        this();
    }

    public static Expr create() { return new Expr(); }

    /**
     * The chain bottoms out here: a bare Expr yields an empty string, so a chain's length comes
     * only from its wrapping links.
     */
    public SecureString evaluate() throws ProtectorException {
        return new SecureString(new SecureBytes(new byte[0]));
    }

    /**
     * Returns null instead of throwing, so static fields built with it can be null and must be
     * checked before toString().
     */
    public final SecureString tryEvaluate() {
        try { return evaluate(); } catch (ProtectorException e) { return null; }
    }

    /**
     * Each as-method wraps this chain as the inner link. new Expr().asA().asB() means B around A
     * around the empty root.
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
}
