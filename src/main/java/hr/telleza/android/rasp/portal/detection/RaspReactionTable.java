/*
 * Maps each pair of a detection type and a reaction to the DetectionFlag that stands for it, so a
 * configured (RASPDetection, RASPReaction) pair becomes a flag in one lookup. The constructor
 * fills ten detection types times three reactions, thirty entries in all, into a raw HashMap, so
 * key and value types hold only by convention. Lookups rely on RASPConfigPair's equals and
 * hashCode matching both fields, and get returns null for any pair not listed here.
 */
package hr.telleza.android.rasp.portal.detection;

import hr.telleza.android.rasp.portal.model.rasp.RASPConfigPair;
import hr.telleza.android.rasp.portal.model.rasp.RASPDetection;
import hr.telleza.android.rasp.portal.model.rasp.RASPReaction;

import java.util.HashMap;

/**
 * This class extends HashMap instead of wrapping one, so callers can still put or remove entries
 * after construction and change the table for everyone holding it.
 */
public final class RaspReactionTable extends HashMap {

    /**
     * Every detection gets the same three reactions: KILL, FAKE_VALUES and NOTIFY_END_USER. A new
     * detection needs all three puts, or lookups for the missing reaction return null. Keys are
     * new objects each time, so a later put of an equal pair replaces the earlier flag instead of
     * adding a duplicate.
     */
    public RaspReactionTable() {
        // DEBUGGING
        put(new RASPConfigPair(RASPDetection.DEBUGGING, RASPReaction.KILL), DetectionFlag.DEBUG_TERMINATE_APP);
        put(new RASPConfigPair(RASPDetection.DEBUGGING, RASPReaction.FAKE_VALUES), DetectionFlag.DEBUG_FAKE_VALUES);
        put(new RASPConfigPair(RASPDetection.DEBUGGING, RASPReaction.NOTIFY_END_USER), DetectionFlag.DEBUG_NOTIFY_USER);
        // ROOT
        put(new RASPConfigPair(RASPDetection.ROOT, RASPReaction.KILL), DetectionFlag.ROOT_TERMINATE_APP);
        put(new RASPConfigPair(RASPDetection.ROOT, RASPReaction.FAKE_VALUES), DetectionFlag.ROOT_FAKE_VALUES);
        put(new RASPConfigPair(RASPDetection.ROOT, RASPReaction.NOTIFY_END_USER), DetectionFlag.ROOT_NOTIFY_USER);
        // HOOK
        put(new RASPConfigPair(RASPDetection.HOOK, RASPReaction.KILL), DetectionFlag.HOOK_TERMINATE_APP);
        put(new RASPConfigPair(RASPDetection.HOOK, RASPReaction.FAKE_VALUES), DetectionFlag.HOOK_FAKE_VALUES);
        put(new RASPConfigPair(RASPDetection.HOOK, RASPReaction.NOTIFY_END_USER), DetectionFlag.HOOK_NOTIFY_USER);
        // EMULATOR
        put(new RASPConfigPair(RASPDetection.EMULATOR, RASPReaction.KILL), DetectionFlag.EMULATOR_TERMINATE_APP);
        put(new RASPConfigPair(RASPDetection.EMULATOR, RASPReaction.FAKE_VALUES), DetectionFlag.EMULATOR_FAKE_VALUES);
        put(new RASPConfigPair(RASPDetection.EMULATOR, RASPReaction.NOTIFY_END_USER), DetectionFlag.EMULATOR_NOTIFY_USER);
        // CALL
        put(new RASPConfigPair(RASPDetection.ONGOING_CALL, RASPReaction.KILL), DetectionFlag.CALL_TERMINATE_APP);
        put(new RASPConfigPair(RASPDetection.ONGOING_CALL, RASPReaction.FAKE_VALUES), DetectionFlag.CALL_FAKE_VALUES);
        put(new RASPConfigPair(RASPDetection.ONGOING_CALL, RASPReaction.NOTIFY_END_USER), DetectionFlag.CALL_NOTIFY_USER);
        // SCREEN_RECORDING
        put(new RASPConfigPair(RASPDetection.SCREEN_RECORDING, RASPReaction.KILL), DetectionFlag.SCREEN_RECORDING_TERMINATE_APP);
        put(new RASPConfigPair(RASPDetection.SCREEN_RECORDING, RASPReaction.FAKE_VALUES), DetectionFlag.SCREEN_RECORDING_FAKE_VALUES);
        put(new RASPConfigPair(RASPDetection.SCREEN_RECORDING, RASPReaction.NOTIFY_END_USER), DetectionFlag.SCREEN_RECORDING_NOTIFY_USER);
        // SCREEN_OVERLAY
        put(new RASPConfigPair(RASPDetection.SCREEN_OVERLAY, RASPReaction.KILL), DetectionFlag.SCREEN_OVERLAY_TERMINATE_APP);
        put(new RASPConfigPair(RASPDetection.SCREEN_OVERLAY, RASPReaction.FAKE_VALUES), DetectionFlag.SCREEN_OVERLAY_FAKE_VALUES);
        put(new RASPConfigPair(RASPDetection.SCREEN_OVERLAY, RASPReaction.NOTIFY_END_USER), DetectionFlag.SCREEN_OVERLAY_NOTIFY_USER);
        // ACCESSIBILITY
        put(new RASPConfigPair(RASPDetection.ACCESSIBILITY, RASPReaction.KILL), DetectionFlag.ACCESSIBILITY_TERMINATE_APP);
        put(new RASPConfigPair(RASPDetection.ACCESSIBILITY, RASPReaction.FAKE_VALUES), DetectionFlag.ACCESSIBILITY_FAKE_VALUES);
        put(new RASPConfigPair(RASPDetection.ACCESSIBILITY, RASPReaction.NOTIFY_END_USER), DetectionFlag.ACCESSIBILITY_NOTIFY_USER);
        // PROXY
        put(new RASPConfigPair(RASPDetection.PROXY, RASPReaction.KILL), DetectionFlag.PROXY_TERMINATE_APP);
        put(new RASPConfigPair(RASPDetection.PROXY, RASPReaction.FAKE_VALUES), DetectionFlag.PROXY_FAKE_VALUES);
        put(new RASPConfigPair(RASPDetection.PROXY, RASPReaction.NOTIFY_END_USER), DetectionFlag.PROXY_NOTIFY_USER);
        // VPN
        put(new RASPConfigPair(RASPDetection.VPN, RASPReaction.KILL), DetectionFlag.VPN_TERMINATE_APP);
        put(new RASPConfigPair(RASPDetection.VPN, RASPReaction.FAKE_VALUES), DetectionFlag.VPN_FAKE_VALUES);
        put(new RASPConfigPair(RASPDetection.VPN, RASPReaction.NOTIFY_END_USER), DetectionFlag.VPN_NOTIFY_USER);
    }
}
