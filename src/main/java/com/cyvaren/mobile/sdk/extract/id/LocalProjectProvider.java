package com.cyvaren.mobile.sdk.extract.id;

import android.content.Context;
import com.cyvaren.kmc.kut.utilities.error.ErrorInfo;
import com.cyvaren.kmc.kut.utilities.error.KmcRuntimeException;
import java.io.File;

/**
 * The extraction projects kept on the device, under the app's files folder:
 * projects/&lt;project&gt;/&lt;version&gt;/&lt;variant&gt;. Answers at once, on the caller's thread.
 */
public class LocalProjectProvider implements IProjectProvider {
    private final File root;

    public LocalProjectProvider(Context context) {
        this.root = new File(context.getFilesDir(), "projects");
    }

    /**
     * The highest version folder of the project whose major.minor is not above the SDK's: a project
     * made for a newer SDK is not used.
     */
    @Override
    public void getHighestVersion(String rootProjName, String sdkVersion, ICompletionListener<String> listener) {
        File[] versions = new File(root, rootProjName).listFiles(File::isDirectory);
        String best = null;
        if (versions != null) {
            for (File version : versions) {
                String name = version.getName();
                if (compareVersions(majorMinor(name), majorMinor(sdkVersion)) <= 0
                        && (best == null || compareVersions(name, best) > 0)) {
                    best = name;
                }
            }
        }
        if (best == null) {
            listener.onComplete(null, new KmcRuntimeException(ErrorInfo.KMC_GN_FILE_NOT_FOUND));
        } else {
            listener.onComplete(best, null);
        }
    }

    @Override
    public void getProject(String rootProjName, String version, ICompletionListener<File> listener) {
        answer(new File(new File(root, rootProjName), version), listener);
    }

    @Override
    public void getVariant(String rootProjName, String version, String projVariant, ICompletionListener<File> listener) {
        answer(new File(new File(new File(root, rootProjName), version), projVariant), listener);
    }

    private static void answer(File dir, ICompletionListener<File> listener) {
        if (dir.isDirectory()) {
            listener.onComplete(dir, null);
        } else {
            listener.onComplete(null, new KmcRuntimeException(ErrorInfo.KMC_GN_FILE_NOT_FOUND));
        }
    }

    private static String majorMinor(String version) {
        String[] parts = version.split("\\.");
        return parts.length >= 2 ? parts[0] + "." + parts[1] : version;
    }

    /** Compares dotted versions part by part, as numbers where both parts are numbers. */
    static int compareVersions(String a, String b) {
        String[] pa = a.split("\\.");
        String[] pb = b.split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            String x = i < pa.length ? pa[i] : "0";
            String y = i < pb.length ? pb[i] : "0";
            int c;
            if (x.matches("\\d+") && y.matches("\\d+")) {
                c = Long.compare(Long.parseLong(x), Long.parseLong(y));
            } else {
                c = x.compareTo(y);
            }
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }
}
