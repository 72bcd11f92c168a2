package hr.telleza.android.rasp.portal.detection;

import hr.telleza.android.rasp.portal.model.rasp.RASPDetection;
import hr.telleza.android.rasp.portal.model.rasp.RASPReaction;

import java.util.Collections;
import java.util.EnumMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * The lower-case keys the portal's configuration uses for each detection and reaction (Config
 * lower-cases what it reads before looking it up): the constant's name, with and without its
 * underscores.
 */
public final class ReactionKeyTable {
    public static final Map<RASPDetection, Set<String>> detectionKeys = new EnumMap<>(RASPDetection.class);
    public static final Map<RASPReaction, Set<String>> reactionKeys = new EnumMap<>(RASPReaction.class);

    static {
        for (RASPDetection detection : RASPDetection.values()) {
            detectionKeys.put(detection, keys(detection.name()));
        }
        for (RASPReaction reaction : RASPReaction.values()) {
            reactionKeys.put(reaction, keys(reaction.name()));
        }
    }

    private ReactionKeyTable() {
    }

    static Set<String> keys(String name) {
        Set<String> keys = new HashSet<>();
        String lower = name.toLowerCase(java.util.Locale.ROOT);
        keys.add(lower);
        keys.add(lower.replace("_", ""));
        return Collections.unmodifiableSet(keys);
    }
}
