package hr.telleza.android.crypto2;

/**
 * A KeyUsage entry of a PSKC key policy, by its name.
 */
public interface KeyUsageElement {

    String getName();
}
