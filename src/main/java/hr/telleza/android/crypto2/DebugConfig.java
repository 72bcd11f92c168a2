package hr.telleza.android.crypto2;

/**
 * Whether the SDK records its JSON-RPC traffic (JsonRpcWriter). Off: requests carry PINs and
 * codes.
 */
public final class DebugConfig {

    public static boolean enabled = false;

    private DebugConfig() {
    }
}
