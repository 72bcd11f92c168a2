/*
 * Single-method callback that hands a transaction identifier string to the implementer of
 * onUploadDone.
 */
package com.welnolin.idcheckio.sdk.manager;

public interface IUpload {

    void onUploadDone(String transactionId);

}
