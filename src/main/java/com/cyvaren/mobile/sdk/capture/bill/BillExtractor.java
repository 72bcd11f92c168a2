package com.cyvaren.mobile.sdk.capture.bill;

import com.cyvaren.mobile.sdk._internal.extraction.IExceptionResponseDeserializer;
import com.cyvaren.mobile.sdk._internal.extraction.IExtractionServer;
import com.cyvaren.mobile.sdk.capture.parameter.ExtractionParameters;

import javax.inject.Inject;

/**
 * Extracts bill-pay data on the vendor's servers: the KTA server when the flow's extraction
 * parameters ask for it, else the RTTI server (bills have no on-device extraction). The graph sets
 * both servers' address, client and readers (BillExtractor_MembersInjector).
 */
public class BillExtractor {
    String rttiExtractionServerUrl;
    IExtractionServer rttiExtractionServer;
    IBillDeserializer rttiDeserializer;
    IExceptionResponseDeserializer rttiExceptionResponseDeserializer;
    String ktaExtractionServerUrl;
    IExtractionServer ktaExtractionServer;
    IBillDeserializer ktaDeserializer;
    IExceptionResponseDeserializer ktaExceptionResponseDeserializer;

    private ExtractionParameters parameters = new ExtractionParameters();

    @Inject
    public BillExtractor() {
    }

    public void setParameters(ExtractionParameters parameters) {
        this.parameters = parameters != null ? parameters : new ExtractionParameters();
    }

    private boolean usesKta() {
        return parameters.getExtractionType() == ExtractionParameters.ExtractionType.KTA;
    }

    public IExtractionServer getExtractionServer() {
        return usesKta() ? ktaExtractionServer : rttiExtractionServer;
    }

    public String getExtractionServerUrl() {
        return usesKta() ? ktaExtractionServerUrl : rttiExtractionServerUrl;
    }
}
