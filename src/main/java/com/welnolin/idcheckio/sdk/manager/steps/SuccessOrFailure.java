/*
 * A Callback with two outcomes, onSuccess and onFailure, neither carrying data.
 */
package com.welnolin.idcheckio.sdk.manager.steps;

public interface SuccessOrFailure extends Callback {

    void onSuccess();

    void onFailure();
}
