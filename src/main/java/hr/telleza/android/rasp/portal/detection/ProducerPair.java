/*
 * Immutable pairing of a ValueSource with a ServiceHolder, both fixed at construction and exposed
 * as public final fields.
 */
package hr.telleza.android.rasp.portal.detection;

public final class ProducerPair {
    public final ValueSource first;
    public final ServiceHolder second;

    public ProducerPair(ValueSource aaProducer, ServiceHolder body) {
        this.first = aaProducer;
        this.second = body;
    }
}
