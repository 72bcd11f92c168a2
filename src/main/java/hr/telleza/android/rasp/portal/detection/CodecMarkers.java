package hr.telleza.android.rasp.portal.detection;

/** The marker the codec check looks for: a hidden string whose characters are not in the source. */
public final class CodecMarkers {
    public static final SecureString MARKER = new Expr().tryEvaluate();

    private CodecMarkers() {
    }
}
