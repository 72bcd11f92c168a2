package com.cyvaren.mobile.sdk.capture.bill;

import com.cyvaren.mobile.sdk._internal.extraction.IExceptionResponseDeserializer;
import com.cyvaren.mobile.sdk._internal.extraction.IExtractionServer;

/** Sets the server fields of a BillExtractor (used by BillExtractor_Factory). */
public final class BillExtractor_MembersInjector {
    private BillExtractor_MembersInjector() {
    }

    public static void injectRttiExtractionServerUrl(BillExtractor instance, String value) {
        instance.rttiExtractionServerUrl = value;
    }

    public static void injectRttiExtractionServer(BillExtractor instance, IExtractionServer value) {
        instance.rttiExtractionServer = value;
    }

    public static void injectRttiDeserializer(BillExtractor instance, IBillDeserializer value) {
        instance.rttiDeserializer = value;
    }

    public static void injectRttiExceptionResponseDeserializer(BillExtractor instance, IExceptionResponseDeserializer value) {
        instance.rttiExceptionResponseDeserializer = value;
    }

    public static void injectKtaExtractionServerUrl(BillExtractor instance, String value) {
        instance.ktaExtractionServerUrl = value;
    }

    public static void injectKtaExtractionServer(BillExtractor instance, IExtractionServer value) {
        instance.ktaExtractionServer = value;
    }

    public static void injectKtaDeserializer(BillExtractor instance, IBillDeserializer value) {
        instance.ktaDeserializer = value;
    }

    public static void injectKtaExceptionResponseDeserializer(BillExtractor instance, IExceptionResponseDeserializer value) {
        instance.ktaExceptionResponseDeserializer = value;
    }
}
