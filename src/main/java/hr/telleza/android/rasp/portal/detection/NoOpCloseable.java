/*
 * Stateless Closeable whose close() does nothing, so one shared INSTANCE suffices.
 */
package hr.telleza.android.rasp.portal.detection;

import java.io.Closeable;

public final class NoOpCloseable implements Closeable {
    public static final NoOpCloseable INSTANCE = new NoOpCloseable();

    @Override
    public final void close() {
    }
}
