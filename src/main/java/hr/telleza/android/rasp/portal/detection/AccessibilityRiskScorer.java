/*
 * Scores each enabled accessibility service that is not a system or updated system app, and
 * currentTime returns 0xFFF000 as soon as one service's weighted severity exceeds 7, or 0xFFF
 * otherwise. Each service earns points from its capabilities, event types, flags, missing summary,
 * install age, installer check and overlay permission, with package lookups going through the
 * ReflectiveSecurityChecker held as packageProbe.
 */
package hr.telleza.android.rasp.portal.detection;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import java.util.HashSet;
import java.util.List;
import java.util.concurrent.TimeUnit;

public final class AccessibilityRiskScorer implements TimeSource {

    public final AccessibilityState accessibility;
    /**
     * Declared as Listener, but the constructor only accepts a ReflectiveSecurityChecker, so the
     * casts to that type below always succeed.
     */
    public final Listener packageProbe;

    public AccessibilityRiskScorer(AccessibilityState accessibility, ReflectiveSecurityChecker packageProbe) {
        this.accessibility = accessibility;
        this.packageProbe = packageProbe;
    }

    @Override
    public long currentTime() {
        // -1 asks for enabled services of every feedback type.
        List<AccessibilityServiceInfo> accessibilityServiceInfo = accessibility.accessibilityManager.getEnabledAccessibilityServiceList(-1);
        // Set iteration order is unspecified, so which service triggers the early return can vary,
        // though the returned constant is the same.
        var accessibilityServices = new HashSet<AccessibilityServiceInfo>();
        for (AccessibilityServiceInfo info : accessibilityServiceInfo) {
            if ((info.getResolveInfo().serviceInfo.applicationInfo.flags & (ApplicationInfo.FLAG_SYSTEM | ApplicationInfo.FLAG_UPDATED_SYSTEM_APP)) == 0) {
                accessibilityServices.add(info);
            }
        }
        for (AccessibilityServiceInfo info : accessibilityServices) {
            int score = 0;
            int medium = 0;
            int high = 0;
            String packageName = info.getResolveInfo().serviceInfo.packageName;
            int capabilities = info.getCapabilities();

            if ((capabilities & AccessibilityServiceInfo.CAPABILITY_CAN_RETRIEVE_WINDOW_CONTENT) != 0) {
                medium++;
            }

            if ((capabilities & AccessibilityServiceInfo.CAPABILITY_CAN_PERFORM_GESTURES) != 0) {
                high++;
            }

            // The else-if means a service gains at most one event-type point, with the high mask
            // taking precedence.
            if ((info.eventTypes & 0x838) != 0) {
                high++;
            } else if ((info.eventTypes & 0x43) != 0) {
                medium++;
            }

            if ((info.flags & AccessibilityServiceInfo.FLAG_REPORT_VIEW_IDS) != 0) {
                score++;
            }

            CharSequence settingsDescription = info.loadSummary((PackageManager) ((ReflectiveSecurityChecker) packageProbe).getServiceObject());
            if (settingsDescription == null) {
                score++;
            }

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                if ((info.getCapabilities() & 8) != 0) {
                    medium++;
                }
            }

            // Package info is looked up reflectively; failures leave it null
            Object packageInfo = null;
            // Any reflection or lookup failure is swallowed and only skips the install-age check;
            // a result that is not a PackageInfo would still fail the cast below, which is outside
            // the try.
            try {
                Object packageManager = ((ReflectiveSecurityChecker) packageProbe).getServiceObject();
                packageInfo = Class.forName(ReflectiveSecurityChecker.reflectionClassName.toString())
                        .getMethod(ReflectiveSecurityChecker.reflectionMethodName.toString(), String.class, int.class)
                        .invoke(packageManager, packageName, 0);
            } catch (Exception e) {
            }
            if (packageInfo != null) {
                long installationTime = ((PackageInfo) packageInfo).firstInstallTime;
                long installationMinutes = TimeUnit.MILLISECONDS.toMinutes(System.currentTimeMillis() - installationTime);
                // A service installed 14 minutes ago adds medium and one installed 15 minutes ago
                // does not; a future install time gives negative minutes and also counts.
                if (installationMinutes < 15) {
                    medium++;
                }
            }

            if (((ReflectiveSecurityChecker) packageProbe).isUntrustedInstaller(packageName)) {
                high++;
            }

            boolean canDrawOverlays;
            try {
                // A package that can't be resolved is treated as lacking overlay permission.
                canDrawOverlays = Settings.canDrawOverlays(((ReflectiveSecurityChecker) packageProbe).context
                        .createPackageContext(packageName, Context.CONTEXT_RESTRICTED));
            } catch (PackageManager.NameNotFoundException e) {
                canDrawOverlays = false;
            }
            if (canDrawOverlays) {
                medium++;
            }

            // Weighted sum: medium findings count twice, high findings three times
            int severity = score + medium + high + medium + (high * 2);

            if (severity > 7) {
                return 0xFFF000L;
            }
        }

        // Also returned when no third-party service is enabled.
        return 0xFFFL;
    }
}
