package com.welnolin.idcheckio.sdk.manager;

import kotlin.jvm.functions.p;

public interface CoroutineScopeProvider {
    /**
     * Returns nothing, so any outcome of cb has to be reported by cb itself.
     */
    void executeSuspended(p cb);
}
