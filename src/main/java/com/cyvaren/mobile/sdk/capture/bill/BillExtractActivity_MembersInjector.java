/*
 * Fills the injected fields of a BillExtractActivity. Three fields inherited from ExtractActivity
 * are set through ExtractActivity_MembersInjector's static helpers, and then the extractor field
 * declared in BillExtractActivity itself is set. Each injectMembers call asks every provider once,
 * so whether objects are shared between activities depends on how those providers are scoped.
 */
package com.cyvaren.mobile.sdk.capture.bill;

import com.cyvaren.mobile.sdk.annotations.ImageSettings;
import com.cyvaren.mobile.sdk.capture.ExtractActivity_MembersInjector;
import com.cyvaren.mobile.sdk.capture.IImageStorage;
import com.cyvaren.mobile.sdk.reader.ReaderCore;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BillExtractActivity_MembersInjector implements MembersInjector<BillExtractActivity> {
    private final Provider<ReaderCore> buttonsBarViewProvider;
    private final Provider<BillExtractor> extractorProvider;
    private final Provider<ImageSettings> imageParamsStoreProvider;
    private final Provider<IImageStorage> imageStorageProvider;

    /**
     * The parameter order differs from the field declaration order, and create() and its callers
     * must pass providers in this constructor order.
     */
    public BillExtractActivity_MembersInjector(Provider<IImageStorage> imageStorageProvider, Provider<ReaderCore> buttonsBarViewProvider, Provider<ImageSettings> imageParamsStoreProvider, Provider<BillExtractor> extractorProvider) {
        this.imageStorageProvider = imageStorageProvider;
        this.buttonsBarViewProvider = buttonsBarViewProvider;
        this.imageParamsStoreProvider = imageParamsStoreProvider;
        this.extractorProvider = extractorProvider;
    }

    @Override
    public void injectMembers(BillExtractActivity instance) {
        // Inherited fields are set before the subclass's extractor, in the same order as the
        // constructor arguments.
        ExtractActivity_MembersInjector.inject_imageStore(instance, this.imageStorageProvider.get());
        ExtractActivity_MembersInjector.inject_buttonsBarView(instance, this.buttonsBarViewProvider.get());
        ExtractActivity_MembersInjector.inject_imageParamsStore(instance, this.imageParamsStoreProvider.get());
        inject_extractor(instance, this.extractorProvider.get());
    }

    public static MembersInjector<BillExtractActivity> create(Provider<IImageStorage> imageStorageProvider, Provider<ReaderCore> buttonsBarViewProvider, Provider<ImageSettings> imageParamsStoreProvider, Provider<BillExtractor> extractorProvider) {
        return new BillExtractActivity_MembersInjector(imageStorageProvider, buttonsBarViewProvider, imageParamsStoreProvider, extractorProvider);
    }

    /**
     * Static, so the field can be set without a MembersInjector instance. It assigns the
     * package-private field directly, which compiles only because both classes share this package.
     */
    public static void inject_extractor(BillExtractActivity instance, BillExtractor extractor) {
        instance.extractor = extractor;
    }
}
