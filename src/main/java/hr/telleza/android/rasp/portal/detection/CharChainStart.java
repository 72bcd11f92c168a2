package hr.telleza.android.rasp.portal.detection;

/**
 * Root of a character chain, like a bare Expr: it yields an empty string, and the links around it
 * add the characters.
 */
public final class CharChainStart extends Expr {

    public CharChainStart() {
        super(0);
    }
}
