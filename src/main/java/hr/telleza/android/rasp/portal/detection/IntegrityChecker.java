package hr.telleza.android.rasp.portal.detection;

import android.content.Context;

import java.util.Arrays;
import java.util.List;

/**
 * Root reading (coded with MediumTimeWindowState): present when an su binary is found, when the
 * bound detection service reports it, or when an installed application matches one of the root
 * tool filters (component counts, permissions and APK size).
 */
public final class IntegrityChecker implements TimeSource {
    public final Context context;
    public final CommandRunner commandRunner;
    public final ReflectiveSecurityChecker checker;
    public final List<AcceptFilter> filters;
    /** Set by DetectionServiceConnection while the detection service is bound. */
    public ServerTimeSource service;
    public boolean bound;

    public IntegrityChecker(Context context, CommandRunner commandRunner, ReflectiveSecurityChecker checker, AcceptFilter... filters) {
        this.context = context;
        this.commandRunner = commandRunner;
        this.checker = checker;
        this.filters = Arrays.asList(filters.clone());
    }

    final boolean rooted() {
        if (FileTimeSource.suPresent()) {
            return true;
        }
        if (bound && service != null) {
            try {
                if (new MediumTimeWindowState().checkWindow(service.getTime()) == 0) {
                    return true;
                }
            } catch (Exception ignored) {
                // a dead service says nothing
            }
        }
        Object names = checker.getInstalledPackageNames();
        if (names instanceof List) {
            for (Object name : (List<?>) names) {
                if (name != null && checker.matchesPackageRule(name.toString(), filters)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public final long currentTime() {
        return FileTimeSource.code(rooted());
    }
}
