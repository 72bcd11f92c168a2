/*
 * Holds a mutable static app key and one shared instance; the private constructor blocks other
 * instances.
 */
package com.obsatix.models;

public final class ChameleonConfig {
    public static String appKey = "<APP_KEY>";
    public static final ChameleonConfig instance = new ChameleonConfig();

    private ChameleonConfig() {
    }
}
