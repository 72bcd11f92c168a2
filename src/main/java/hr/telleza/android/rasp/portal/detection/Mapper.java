package hr.telleza.android.rasp.portal.detection;

/** Simple mapping function applied to a value. */
public interface Mapper {
    /** Applies this mapper to the given input and returns the mapped result. */
    Object apply(Object input);
}
