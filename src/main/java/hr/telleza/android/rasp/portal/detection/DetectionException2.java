package hr.telleza.android.rasp.portal.detection;

/** The fetched configuration has no usable reactions object. */
public final class DetectionException2 extends RuntimeException {
    public DetectionException2() {
        super("Fetched configuration has an invalid format");
    }
}
