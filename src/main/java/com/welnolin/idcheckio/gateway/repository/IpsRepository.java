package com.welnolin.idcheckio.gateway.repository;

import com.welnolin.idcheckio.gateway.model.response.pvid.StartIpsResponse;
import com.welnolin.idcheckio.gateway.network.helper.ResultWrapper;
import com.welnolin.idcheckio.sdk.bean.OnboardingType;
import com.welnolin.idcheckio.sdk.interfaces.NotifyIpsEndErrorMsg;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public interface IpsRepository {
    Object startSession(String transactionId, Continuation<? super ResultWrapper<StartIpsResponse>> $completion);

    /**
     * success is a primitive flag, so it must always be given, and error is passed beside it; a
     * successful call returns only Unit.
     */
    Object notifyEnd(String documentId, boolean success, NotifyIpsEndErrorMsg error, OnboardingType authType, Continuation<? super ResultWrapper<Unit>> $completion);
}
