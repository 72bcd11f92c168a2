package com.cyvaren.mobile.sdk.capture.bill;

import com.cyvaren.mobile.sdk._internal.extraction.IExceptionResponseDeserializer;
import com.cyvaren.mobile.sdk.capture.parameter.ProcessingParameters;

/**
 * The bill capture flow's bindings (read by the generated BillCaptureModule_* factories): the
 * extraction server addresses and their error readers. The addresses are settings; they point at
 * this machine until the app sets its own.
 */
public class BillCaptureModule {
    private String uriKta = "http://localhost/kta";
    private String uriRtti = "http://localhost/rtti";

    public void setServerUris(String uriKta, String uriRtti) {
        this.uriKta = uriKta;
        this.uriRtti = uriRtti;
    }

    public String getUriKta() {
        return uriKta;
    }

    public String getUriRtti() {
        return uriRtti;
    }

    public ProcessingParameters getProcessingParameters(ProcessingParameters parameters) {
        return parameters;
    }

    /** Reads the error answers of the KTA server. */
    public static class KtaExceptionResponseDeserializer implements IExceptionResponseDeserializer {
        public KtaExceptionResponseDeserializer() {
        }
    }

    /** Reads the error answers of the RTTI server. */
    public static class RttiExceptionResponseDeserializer implements IExceptionResponseDeserializer {
        public RttiExceptionResponseDeserializer() {
        }
    }
}
