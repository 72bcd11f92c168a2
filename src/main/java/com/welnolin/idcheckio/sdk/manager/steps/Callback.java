package com.welnolin.idcheckio.sdk.manager.steps;

/**
 * Callback used in step implementation.
 * For any useful method see actual implementation: {@link SuccessOrFailure}, {@link UploadCallback}...
 */
public interface Callback {
}
