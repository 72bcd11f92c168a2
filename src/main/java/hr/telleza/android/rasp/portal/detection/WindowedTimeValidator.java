package hr.telleza.android.rasp.portal.detection;

/**
 * One detector of the threat set: currentTime() is its coded reading, and validateWindow(mask)
 * returns the bits of mask that belong to this detector when the reading says the threat is
 * present, or 0.
 */
public interface WindowedTimeValidator extends TimeSource {
    long validateWindow(long mask);
}
