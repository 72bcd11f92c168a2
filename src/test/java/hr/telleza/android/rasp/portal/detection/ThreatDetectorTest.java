package hr.telleza.android.rasp.portal.detection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Collections;
import java.util.EnumSet;

import org.junit.After;
import org.junit.Test;

/** The on-demand threat check: a detector's coded reading reaches the caller as its category. */
public class ThreatDetectorTest {

    private static ThreatDetector proxyDetector() {
        return new ThreatDetector(new DetectorComponents(new TimeSlotValidatorWide(new ProxyTimeSource())));
    }

    @After
    public void clearProxy() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    @Test
    public void aProxyIsReportedAsCategoryEightOnlyWhenAskedFor() {
        System.setProperty("http.proxyHost", "localhost");
        ThreatDetector detector = proxyDetector();

        assertEquals(Collections.singleton(8), detector.collectThreats(EnumSet.of(DetectionFlag.PROXY_NOTIFY_USER, DetectionFlag.VPN_NOTIFY_USER)));
        // a detection not asked for is not run
        assertTrue(detector.collectThreats(EnumSet.of(DetectionFlag.VPN_NOTIFY_USER)).isEmpty());
    }

    @Test
    public void noProxyReportsNothing() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        assertTrue(proxyDetector().collectThreats(EnumSet.of(DetectionFlag.PROXY_NOTIFY_USER)).isEmpty());
    }
}
