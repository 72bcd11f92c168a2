/*
 * Turns the callback-based queries of an IProjectProvider into blocking calls that return a
 * version string or a File. Each method registers a listener that stores the result and the error,
 * then counts down a one-shot latch. The calling thread waits on the latch and rethrows any
 * reported error. The methods block until the provider invokes onComplete, so they must not run on
 * a thread the provider needs in order to deliver that callback.
 */
package com.cyvaren.mobile.sdk.project;

import bolts.Capture;

import com.cyvaren.kmc.kut.utilities.version.KutVersion;
import com.cyvaren.kmc.kut.utilities.error.ErrorInfo;
import com.cyvaren.kmc.kut.utilities.error.KmcRuntimeException;
import com.cyvaren.mobile.sdk.extract.id.ICompletionListener;
import com.cyvaren.mobile.sdk.extract.id.IProjectProvider;

import java.io.File;
import java.util.concurrent.CountDownLatch;

public class ProjectLookup {

    private final IProjectProvider projectProvider;

    public ProjectLookup(IProjectProvider provider) {
        this.projectProvider = provider;
    }

    /**
     * Passes the SDK package version so the provider can choose the highest project version for
     * this root project.
     */
    public String findHighestVersion(final String rootProjName) {
        final CountDownLatch latch = new CountDownLatch(1);

        final Capture<String> result = new Capture<String>();
        final Capture<Exception> error = new Capture<Exception>();

        try {
            projectProvider.getHighestVersion(rootProjName, KutVersion.getPackageVersion(), new ICompletionListener<String>() {

                @Override
                public void onComplete(String r, Exception e) {
                    // Both values are stored before countDown. The latch makes writes made before
                    // countDown visible to the thread returning from await, so the result is read
                    // safely even when the callback runs on another thread.
                    result.set(r);
                    error.set(e);

                    latch.countDown();
                }
            });

            // Waits with no timeout; if onComplete is never called, this thread stays blocked.
            latch.await();

            throwIfError(error);
        } catch (InterruptedException e) {
            // An interrupt while waiting is reported as an internal error that carries the
            // InterruptedException as its cause.
            throw new KmcRuntimeException(ErrorInfo.KMC_GN_INTERNAL_ERROR, e);
        }

        return result.get();
    }

    /**
     * Same blocking pattern as findHighestVersion, resolving one variant of a given project
     * version.
     */
    public File findVariant(final String rootProjName, final String version, final String projVariant) {
        final CountDownLatch latch = new CountDownLatch(1);

        final Capture<File> result = new Capture<File>();
        final Capture<Exception> error = new Capture<Exception>();

        try {
            projectProvider.getVariant(rootProjName, version, projVariant, new ICompletionListener<File>() {

                @Override
                public void onComplete(File r, Exception e) {
                    result.set(r);
                    error.set(e);

                    latch.countDown();
                }
            });

            latch.await();

            throwIfError(error);
        } catch (InterruptedException e) {
            throw new KmcRuntimeException(ErrorInfo.KMC_GN_INTERNAL_ERROR, e);
        }

        return result.get();
    }

    /**
     * Same blocking pattern, resolving the folder of one version of a root project.
     */
    public File findProject(final String rootProjName, final String version) {
        final CountDownLatch latch = new CountDownLatch(1);

        final Capture<File> result = new Capture<File>();
        final Capture<Exception> error = new Capture<Exception>();

        try {
            projectProvider.getProject(rootProjName, version, new ICompletionListener<File>() {

                @Override
                public void onComplete(File r, Exception e) {
                    result.set(r);
                    error.set(e);

                    latch.countDown();
                }
            });

            latch.await();

            throwIfError(error);
        } catch (InterruptedException e) {
            throw new KmcRuntimeException(ErrorInfo.KMC_GN_INTERNAL_ERROR, e);
        }

        return result.get();
    }

    /**
     * Does nothing when no error was reported. Runtime exceptions are rethrown as they are, and
     * checked exceptions are wrapped in a plain RuntimeException.
     */
    private void throwIfError(Capture<Exception> error) {
        if (error.get() == null) {
            return;
        }

        Exception e = error.get();

        if (e instanceof RuntimeException) {
            throw (RuntimeException) e;
        }

        throw new RuntimeException(e);
    }
}
