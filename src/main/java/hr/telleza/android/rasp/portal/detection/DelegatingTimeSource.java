package hr.telleza.android.rasp.portal.detection;

/**
 * Forwards currentTime to the wrapped clock without changing it.
 */
public final class DelegatingTimeSource implements ExtendedClock {
    public final ExtendedClock source;

    public DelegatingTimeSource(BaseClock source) {
        this.source = source;
    }

    @Override
    public final long currentTime() {
        return this.source.currentTime();
    }
}
