package com.welnolin.idcheckio.gateway.repository;

import com.welnolin.idcheckio.gateway.model.response.GatewayResponse;
import com.welnolin.idcheckio.gateway.network.helper.ResultWrapper;

import kotlin.coroutines.Continuation;

public interface LivenessRepository {
    /**
     * initialNFC is a required primitive, while returnReasonsOnFail is a boxed Boolean and may be
     * null.
     */
    Object startLiveness(String accessToken, String documentId, boolean initialNFC, String photoSide, Boolean returnReasonsOnFail, Continuation<? super ResultWrapper<GatewayResponse>> $completion);
}
