/*
 * Builds fixed strings once, when the class loads: five probe strings in an unmodifiable list,
 * three separate spec strings, and three names kept as raw byte arrays. Each SecureString comes
 * from an Expr chain through tryEvaluate, so any one of them is null if its chain throws. An
 * instance holds only its owning ProcMapsReader and adds no behaviour; all the data is static.
 */
package hr.telleza.android.rasp.portal.detection;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class ProbeCatalog {

    public static final SecureString alphaSpec;
    public static final SecureString betaSpec;
    public static final SecureString gammaSpec;

    public static final List probes;

    public static final List headerNames;

    public final ProcMapsReader owner;

    static {
        // The array is filled in order 0 to 4 and the list keeps that order. Entries 0 to 3 all
        // start from the same inner ExprSable chain and differ only in the links added after it.
        SecureString[] t = new SecureString[5];
        t[0] = new ExprSable(new Expr().asNickel().asCedar().asOnyx().asMarble().asLava())
                .asOak().asLava().asMarble().asOak().asMoss().asDune().asIvory().asCoral()
                .asReed().tryEvaluate();
        t[1] = new ExprSable(new Expr().asNickel().asCedar().asOnyx().asMarble().asLava())
                .asLava().asOak().asMoss().asQuartz().asDune().asIvory().asCoral()
                .asReed().tryEvaluate();
        t[2] = new ExprSlate(new ExprSage(new ExprSable(
                new ExprSable(new Expr().asNickel().asCedar().asOnyx().asMarble().asLava())
                        .asLava().asOak().asMoss().asQuartz().asDune())))
                .asIvory().asCoral().asReed().tryEvaluate();
        t[3] = new ExprSable(
                new ExprSable(new Expr().asNickel().asCedar().asOnyx().asMarble().asLava())
                        .asLava().asOak().asMoss().asQuartz().asDune())
                .asHazel().asGranite().asIvory().asCoral().asReed().tryEvaluate();
        t[4] = new Expr().asJuniper().asCedar().asMoss().asIvory().asNickel().asCedar()
                .asOnyx().asMarble().asLava().asIvory().asCoral().asMoss().asCedar()
                .asFern().asMoss().asCedar().asJuniper().tryEvaluate();

        alphaSpec = new ExprRust(new Expr().asJuniper().asCoral())
                .asCoral().asDune().asMoss().asPine().asJuniper().tryEvaluate();
        betaSpec = new Expr().asJuniper().asFern().asMoss().asQuartz().asMarble()
                .asReed().asCedar().asJuniper().tryEvaluate();
        gammaSpec = new Expr().asJuniper().asLava().asAmber().asMoss().asFrost()
                .asJuniper().tryEvaluate();

        // Arrays.asList is backed by the local array, and unmodifiableList blocks writes through
        // the list. A null entry from a failed chain stays in its slot.
        probes = Collections.unmodifiableList(Arrays.asList(t));

        // These three names stay as byte arrays, not SecureString, so a consumer must convert them
        // itself. List equality and contains compare these elements by array identity, not by
        // content.
        headerNames = Collections.unmodifiableList(Arrays.asList(
                new byte[]{76, 73, 66, 70, 82, 73, 68, 65},
                new byte[]{102, 114, 105, 100, 97, 45, 103, 97, 100, 103, 101, 116},
                new byte[]{102, 114, 105, 100, 97, 45, 115, 101, 114, 118, 101, 114}));
    }

    public ProbeCatalog(ProcMapsReader host) {
        this.owner = host;
    }
}
