/*
 * Maps each backend environment to a fixed pair of endpoints: a WebSocket address read through
 * getWss and an HTTPS beacon address read through getBeaconUrl. The constructor sets both once
 * when the class loads, and no method changes them afterwards. getEntries returns all ten
 * constants in declaration order.
 */
package com.welnolin.idcheckio.sdk.bean;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum FalconEnvironmentInternal {

    QUALIF(
            "wss://qualif-front.example/master",
            "https://qualif-front.example/master/beacon/?exception=true"
    ),

    DEMO(
            "wss://demo.example/wss-falcon",
            "https://demo.example/wss-falcon/beacon/?exception=true"
    ),

    PREPROD(
            "wss://mobile-preprod.example/wss-falcon",
            "https://mobile-preprod.example/wss-falcon/beacon/?exception=true"
    ),

    PROD(
            "wss://mobile.example/wss-falcon",
            "https://mobile.example/wss-falcon/beacon/?exception=true"
    ),

    /**
     * VAGONBREI carries exactly the same two addresses as QUALIF, so code that compares endpoints
     * cannot tell these two apart; only the constant itself differs.
     */
    VAGONBREI(
            "wss://qualif-front.example/master",
            "https://qualif-front.example/master/beacon/?exception=true"
    ),

    PVID_PROD(
            "wss://web-prime.example/wss-falcon",
            "https://web-prime.example/wss-falcon/beacon/?exception=true"
    ),

    PVID_QUALIF(
            "wss://web-prime-qualif.example/wss-falcon",
            "https://web-prime-qualif.example/wss-falcon/beacon/?exception=true"
    ),

    IDCHECK_NG(
            "wss://web-main.example/wss-falcon",
            "https://web-main.example/wss-falcon/beacon/?exception=true"
    ),

    IDCHECK_PREPROD_NG(
            "wss://web-main-preprod.example/wss-falcon",
            "https://web-main-preprod.example/wss-falcon/beacon/?exception=true"
    ),

    IDCHECK_SANDBOX(
            "wss://web-main-sandbox.example/wss-falcon",
            "https://web-main-sandbox.example/wss-falcon/beacon/?exception=true"
    );

    private static final EnumEntries<FalconEnvironmentInternal> $ENTRIES = EnumEntriesKt.enumEntries(values());
    /**
     * WebSocket address for this environment, set once by the constructor.
     */
    private final String wss;
    /**
     * Beacon address; for every constant it uses the same host and path as wss over HTTPS, with a
     * beacon path and query appended.
     */
    private final String beaconUrl;

    /**
     * Enum constructors are implicitly private, so the pairs written above are the only values
     * these fields can ever hold.
     */
    FalconEnvironmentInternal(String wss, String beaconUrl) {
        this.wss = wss;
        this.beaconUrl = beaconUrl;
    }

    public static EnumEntries<FalconEnvironmentInternal> getEntries() {
        return $ENTRIES;
    }

    public final String getBeaconUrl() {
        return beaconUrl;
    }

    public final String getWss() {
        return wss;
    }
}
