package hr.telleza.android.rasp.portal.detection;

import android.app.Instrumentation;

import java.security.SecureRandom;

public final class InstrumentationHolder {
    public final Instrumentation instrumentation;

    /**
     * Each holder gets its own SecureRandom, created at construction.
     */
    public final SecureRandom random = new SecureRandom();

    public InstrumentationHolder(Instrumentation instrumentation) {
        this.instrumentation = instrumentation;
    }
}
