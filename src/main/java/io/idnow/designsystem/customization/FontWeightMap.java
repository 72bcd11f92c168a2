/*
 * A singleton that exposes two read-only maps through getters. Both maps are built from the same
 * two pairs: key 400 gives ViewIds.VIEW_ID_SECOND and key 500 gives VIEW_ID_FIRST.
 */
package io.idnow.designsystem.customization;

import java.util.Map;

import io.idnow.designsystem.ViewIds;
import kotlin.Pair;
import kotlin.collections.MapsKt;

public final class FontWeightMap {
    public static final FontWeightMap INSTANCE = new FontWeightMap();
    public static final Map<Integer, Integer> fontsByWeight = MapsKt.mapOf(
            new Pair<>(400, ViewIds.VIEW_ID_SECOND),
            new Pair<>(500, ViewIds.VIEW_ID_FIRST)
    );
    /**
     * Keyed by weight exactly like fontsByWeight; a get with any other key, such as 700, returns
     * null.
     */
    public static final Map<Integer, Integer> weightsByFont = MapsKt.mapOf(
            new Pair<>(400, ViewIds.VIEW_ID_SECOND),
            new Pair<>(500, ViewIds.VIEW_ID_FIRST)
    );

    private FontWeightMap() {
    }

    public final Map<Integer, Integer> getWeightsByFont() {
        return weightsByFont;
    }

    public final Map<Integer, Integer> getFontsByWeight() {
        return fontsByWeight;
    }
}
