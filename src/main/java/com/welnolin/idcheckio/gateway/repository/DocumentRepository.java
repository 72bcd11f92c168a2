package com.welnolin.idcheckio.gateway.repository;

import com.welnolin.idcheckio.gateway.model.request.document.AddImageRequest;
import com.welnolin.idcheckio.gateway.model.request.document.DocumentRequest;
import com.welnolin.idcheckio.gateway.model.request.document.FastCheckRequest;
import com.welnolin.idcheckio.gateway.model.request.document.StartEmrtdRequest;
import com.welnolin.idcheckio.gateway.model.request.document.StartVideoScanRequest;
import com.welnolin.idcheckio.gateway.model.response.AddImageResponse;
import com.welnolin.idcheckio.gateway.model.response.DocumentResponse;
import com.welnolin.idcheckio.gateway.model.response.FastCheckResponse;
import com.welnolin.idcheckio.gateway.model.response.GatewayResponse;
import com.welnolin.idcheckio.gateway.model.response.GetVideoScanStatusResponse;
import com.welnolin.idcheckio.gateway.network.helper.ResultWrapper;

import kotlin.coroutines.Continuation;

/**
 * Every call suspends and delivers its result through the continuation, wrapped in a
 * ResultWrapper.
 */
public interface DocumentRepository {
    Object createDocument(String transactionId, String accessToken, DocumentRequest params, Continuation<? super ResultWrapper<DocumentResponse>> $completion);

    /**
     * autoRefresh is a boxed Boolean, so null is accepted as well as true and false.
     */
    Object checkDocument(String documentId, String authorization, Boolean autoRefresh, Continuation<? super ResultWrapper<GatewayResponse>> $completion);

    Object addImage(String documentId, String authorization, AddImageRequest params, Continuation<? super ResultWrapper<AddImageResponse>> $completion);

    /**
     * Keyed by file id rather than document id; FileRepository declares a call with the same name.
     */
    Object checkFile(String fileId, String authorization, Continuation<? super ResultWrapper<GatewayResponse>> $completion);

    Object startVideoProof(String documentId, String authorization, StartVideoScanRequest params, Continuation<? super ResultWrapper<GatewayResponse>>  $completion);

    Object getVideoScanStatus(String processId, String authorization, Continuation<? super ResultWrapper<GetVideoScanStatusResponse>> $completion);

    /**
     * Keyed by account rather than by document, and autoRefresh is nullable here too.
     */
    Object fastCheck(String account, String authorization, Boolean autoRefresh, FastCheckRequest request, Continuation<? super ResultWrapper<FastCheckResponse>>  $completion);

    Object startEmrtd(String documentId, String authorization, StartEmrtdRequest params, Continuation<? super ResultWrapper<GatewayResponse>> $completion);
}
