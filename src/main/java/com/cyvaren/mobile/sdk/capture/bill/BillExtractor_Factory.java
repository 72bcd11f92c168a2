/*
 * Builds a BillExtractor with its no-argument constructor and then sets eight dependencies through
 * BillExtractor_MembersInjector. For the Rtti path these are a URL, an extraction server, a bill
 * deserializer and an exception response deserializer, followed by the same four for the Kta path.
 * Each get() call returns a new extractor and calls every provider's get() once, in the order
 * written. The object is fully populated only when get() returns, so code that calls newInstance()
 * directly gets an extractor with none of these dependencies set.
 */
package com.cyvaren.mobile.sdk.capture.bill;

import com.cyvaren.mobile.sdk._internal.extraction.IExceptionResponseDeserializer;
import com.cyvaren.mobile.sdk._internal.extraction.IExtractionServer;

import javax.inject.Provider;

public final class BillExtractor_Factory implements Provider<BillExtractor> {
    private final Provider<IExtractionServer> ktaExtractionServerProvider;
    private final Provider<String> ktaExtractionServerUrlProvider;
    private final Provider<IBillDeserializer> ktaDeserializerProvider;
    private final Provider<IExceptionResponseDeserializer> ktaExceptionResponseDeserializerProvider;
    private final Provider<IExtractionServer> rttiExtractionServerProvider;
    private final Provider<String> rttiExtractionServerUrlProvider;
    private final Provider<IBillDeserializer> rttiDeserializerProvider;
    private final Provider<IExceptionResponseDeserializer> rttiExceptionResponseDeserializerProvider;

    /**
     * Each Rtti provider has a Kta twin of the same type, so the compiler cannot catch two swapped
     * arguments. Swapping the two Provider<String> arguments, for example, would silently give
     * each path the other's URL. Keep the order of Rtti URL, server, deserializer and exception
     * deserializer, then Kta in the same order, matching create().
     */
    public BillExtractor_Factory(Provider<String> rttiExtractionServerUrlProvider,
                                 Provider<IExtractionServer> rttiExtractionServerProvider,
                                 Provider<IBillDeserializer> rttiDeserializerProvider,
                                 Provider<IExceptionResponseDeserializer> rttiExceptionResponseDeserializerProvider,
                                 Provider<String> ktaExtractionServerUrlProvider,
                                 Provider<IExtractionServer> ktaExtractionServerProvider,
                                 Provider<IBillDeserializer> ktaDeserializerProvider,
                                 Provider<IExceptionResponseDeserializer> ktaExceptionResponseDeserializerProvider) {
        this.rttiExtractionServerUrlProvider = rttiExtractionServerUrlProvider;
        this.rttiExtractionServerProvider = rttiExtractionServerProvider;
        this.rttiDeserializerProvider = rttiDeserializerProvider;
        this.rttiExceptionResponseDeserializerProvider = rttiExceptionResponseDeserializerProvider;
        this.ktaExtractionServerUrlProvider = ktaExtractionServerUrlProvider;
        this.ktaExtractionServerProvider = ktaExtractionServerProvider;
        this.ktaDeserializerProvider = ktaDeserializerProvider;
        this.ktaExceptionResponseDeserializerProvider = ktaExceptionResponseDeserializerProvider;
    }

    @Override
    public BillExtractor get() {
        // Injection happens after construction, so BillExtractor's constructor cannot see any of
        // these values.
        BillExtractor extractor = newInstance();
        BillExtractor_MembersInjector.injectRttiExtractionServerUrl(extractor, this.rttiExtractionServerUrlProvider.get());
        BillExtractor_MembersInjector.injectRttiExtractionServer(extractor, this.rttiExtractionServerProvider.get());
        BillExtractor_MembersInjector.injectRttiDeserializer(extractor, this.rttiDeserializerProvider.get());
        BillExtractor_MembersInjector.injectRttiExceptionResponseDeserializer(extractor, this.rttiExceptionResponseDeserializerProvider.get());
        BillExtractor_MembersInjector.injectKtaExtractionServerUrl(extractor, this.ktaExtractionServerUrlProvider.get());
        BillExtractor_MembersInjector.injectKtaExtractionServer(extractor, this.ktaExtractionServerProvider.get());
        BillExtractor_MembersInjector.injectKtaDeserializer(extractor, this.ktaDeserializerProvider.get());
        BillExtractor_MembersInjector.injectKtaExceptionResponseDeserializer(extractor, this.ktaExceptionResponseDeserializerProvider.get());
        return extractor;
    }

    /**
     * Takes the eight providers in exactly the constructor's order and forwards them unchanged.
     */
    public static BillExtractor_Factory create(Provider<String> rttiExtractionServerUrlProvider, Provider<IExtractionServer> rttiExtractionServerProvider, Provider<IBillDeserializer> rttiDeserializerProvider, Provider<IExceptionResponseDeserializer> rttiExceptionResponseDeserializerProvider, Provider<String> ktaExtractionServerUrlProvider, Provider<IExtractionServer> ktaExtractionServerProvider, Provider<IBillDeserializer> ktaDeserializerProvider, Provider<IExceptionResponseDeserializer> ktaExceptionResponseDeserializerProvider) {
        return new BillExtractor_Factory(rttiExtractionServerUrlProvider, rttiExtractionServerProvider, rttiDeserializerProvider, rttiExceptionResponseDeserializerProvider, ktaExtractionServerUrlProvider, ktaExtractionServerProvider, ktaDeserializerProvider, ktaExceptionResponseDeserializerProvider);
    }

    /**
     * Returns a bare extractor, and only get() also injects its dependencies.
     */
    public static BillExtractor newInstance() {
        return new BillExtractor();
    }
}
