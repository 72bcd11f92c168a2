/*
 * Yields a value of type T in either real or fake form.
 */
package hr.telleza.android.rasp.portal.facade.valueproducer;

public interface ValueProducer<T> {

    T produceRealValue();

    T produceFakeValue();

}
