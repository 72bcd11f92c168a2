// Stand-in for the animation library repackaged in the SDK (com.welnolin.lottie, not served by the registry).
package com.welnolin.lottie.model;

import java.util.Arrays;
import java.util.List;

/** A path to content inside an animation; "**" matches any depth. */
public class KeyPath {
    private final List<String> keys;

    public KeyPath(String... keys) {
        this.keys = Arrays.asList(keys);
    }

    public List<String> getKeys() {
        return keys;
    }
}
