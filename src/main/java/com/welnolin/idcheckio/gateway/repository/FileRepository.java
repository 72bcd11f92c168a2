package com.welnolin.idcheckio.gateway.repository;

import com.welnolin.idcheckio.gateway.model.response.GatewayResponse;
import com.welnolin.idcheckio.gateway.network.helper.ResultWrapper;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public interface FileRepository {
    Object createFile(String token, Continuation<? super ResultWrapper<GatewayResponse>> $completion);

    /**
     * The payload is Unit, so a successful link carries no data.
     */
    Object linkDocument(String fileId, String token, String documentId, Continuation<? super ResultWrapper<Unit>> $completion);

    /**
     * The image is passed as raw bytes, and side is a free-form string.
     */
    Object addAttachment(String fileId, String token, byte[] image, String side, Continuation<? super ResultWrapper<GatewayResponse>> $completion);

    Object checkFile(String fileId, String token, Continuation<? super ResultWrapper<GatewayResponse>> $completion);
}
