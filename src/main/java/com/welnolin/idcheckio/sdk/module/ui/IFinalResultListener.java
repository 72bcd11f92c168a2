/*
 * Callback for the end of an SDK run. onSdkEnd receives the result with its online context, and
 * onSdkFailed receives the error message instead.
 */
package com.welnolin.idcheckio.sdk.module.ui;

import com.welnolin.idcheckio.sdk.bean.OnlineContext;
import com.welnolin.idcheckio.sdk.interfaces.ErrorMsg;
import com.welnolin.idcheckio.sdk.interfaces.result.IdcheckioResult;

public interface IFinalResultListener {

    void onSdkEnd(IdcheckioResult idcheckioResult, OnlineContext onlineContext);

    void onSdkFailed(ErrorMsg errorMsg);

}
