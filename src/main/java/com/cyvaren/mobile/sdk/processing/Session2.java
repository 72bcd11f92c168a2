package com.cyvaren.mobile.sdk.processing;

import javax.inject.Inject;

/**
 * The object ExtractionStepFactory hands out: a new one on every get(). Nothing in the SDK calls a
 * member on it, so it holds none.
 */
public class Session2 {
    @Inject
    public Session2() {
    }
}
