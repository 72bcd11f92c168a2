package hr.telleza.android.rasp.portal.detection;

/**
 * Kinds of tapped area: 1 a button or plain text field, 2 a password field, 3 the whole visible
 * window frame. ordinalOf gives the kind's index in TouchSimulator's tap-count table, -1 if unknown.
 */
public final class BoundsKind {
    private BoundsKind() {
    }

    public static int ordinalOf(int type) {
        return type >= 0 && type <= 3 ? type : -1;
    }
}
