package com.cyvaren.mobile.sdk.capture.passport;

import android.content.Context;

import com.cyvaren.kmc.ken.engines.IPassportDetector;
import com.cyvaren.kmc.ken.engines.PassportDetector;
import com.cyvaren.mobile.sdk._internal.extraction.IExceptionResponseDeserializer;
import com.cyvaren.mobile.sdk._internal.extraction.IExtractionServer;
import com.cyvaren.mobile.sdk._internal.extraction.IJsonExactionHelper;
import com.cyvaren.mobile.sdk._internal.impl.extraction.kta.KtaJsonExactionHelper;
import com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice.OnDeviceExtractionServer;
import com.cyvaren.mobile.sdk._internal.impl.extraction.rtti.RttiJsonExactionHelper;
import com.cyvaren.mobile.sdk.capture.parameter.IParameters;
import com.cyvaren.mobile.sdk.capture.parameter.LookAndFeelParameters;
import com.cyvaren.mobile.sdk.capture.parameter.ProcessingParameters;

/**
 * The passport capture flow's bindings (read by the generated PassportCaptureModule_* factories):
 * the extraction servers (RTTI, KTA, on device), their readers and the flow's parameters. The
 * server addresses are settings; they point at this machine until the app sets its own.
 */
public class PassportCaptureModule {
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

    public IParameters getIParameters(PassportParameters parameters) {
        return parameters;
    }

    public LookAndFeelParameters getLookAndFeelParameters(LookAndFeelParameters parameters) {
        return parameters;
    }

    public ProcessingParameters getProcessingParameters(ProcessingParameters parameters) {
        return parameters;
    }

    public IPassportDetector getIPassportDetector(PassportDetector detector) {
        return detector;
    }

    public IExtractionServer getIExtractionServerKta(KtaPassportExtractor extractor) {
        return extractor;
    }

    public IExtractionServer getIExtractionServerRtti(RttiPassportExtractor extractor) {
        return extractor;
    }

    public IExtractionServer getOnDeviceExtractionServer(PassportOnDeviceExtractionServer server) {
        return server;
    }

    public IJsonExactionHelper getIJsonExactionHelperKta(KtaJsonExactionHelper helper) {
        return helper;
    }

    public IJsonExactionHelper getIJsonExactionHelperRtti(RttiJsonExactionHelper helper) {
        return helper;
    }

    /** The KTA answers are read by the RTTI extractor's reader, as the generated factory wires it. */
    public IPassportDeserializer getIPassportDeserializerKta(Context context, RttiPassportExtractor extractor) {
        return extractor;
    }

    public IPassportDeserializer getIPassportDeserializerRtti(Context context, RttiPassportExtractor extractor) {
        return extractor;
    }

    public IPassportDeserializer getOnDevicePassportDeserializer(OnDevicePassportDeserializer deserializer) {
        return deserializer;
    }

    public IExceptionResponseDeserializer getIExceptionResponseDeserializerRtti(RttiExceptionResponseDeserializer deserializer) {
        return deserializer;
    }

    /** On the device no server answers; its errors are read as the default (RTTI) server's are. */
    public IExceptionResponseDeserializer getOnDeviceExceptionResponseDeserializer() {
        return new RttiExceptionResponseDeserializer();
    }

    /** Passport extraction on the device, through the on-device ID extractor. */
    public static class PassportOnDeviceExtractionServer extends OnDeviceExtractionServer {
        public PassportOnDeviceExtractionServer(Context context) {
            super(context);
        }
    }

    /** Reads the passport data of the on-device extraction. */
    public static class OnDevicePassportDeserializer implements IPassportDeserializer {
        private final Context context;

        public OnDevicePassportDeserializer(Context context) {
            this.context = context;
        }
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
