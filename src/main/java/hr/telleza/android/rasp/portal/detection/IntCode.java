package hr.telleza.android.rasp.portal.detection;

/** The detailsCode of a portal error response; ZERO when the body could not be read. */
public final class IntCode {
    public static final IntCode ZERO = new IntCode(0);
    public final int value;

    public IntCode(int value) {
        this.value = value;
    }
}
