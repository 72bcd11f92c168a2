/*
 * A Callback with three outcomes, onCamera, onUpload and onFailure, none taking arguments.
 */
package com.welnolin.idcheckio.sdk.manager.steps;

public interface UploadCallback extends Callback {

    void onCamera();
    void onUpload();
    void onFailure();
}
