/*
 * Wires the on-device ID extraction pipeline by mapping each interface it needs to one
 * implementation and by assembling pipeline stages from extractors, mergers and per-side step
 * objects. Most methods return their argument unchanged, so the type in the signature, plus any
 * @Qualified or @Named key, decides which object a consumer gets. Several interfaces have two
 * bindings: a @Qualified one for the inner implementation and an unqualified one that returns an
 * adapter, and in most of these pairs the unqualified method takes the qualified instance as a
 * parameter. Stage methods combine a shared extractor or merger with a step that selects the side,
 * field set or rule, and return the result under a @Named key. OnDeviceExtractorProvider builds a
 * separate extractor component on demand from a weakly held application context.
 */
package com.cyvaren.mobile.sdk.factory;

import android.content.Context;

import com.cyvaren.android.abc.image_classification.ImageClassifier;
import com.cyvaren.android.abc.quickextractor.MrzExtractor;
import com.cyvaren.mobile.sdk._internal.dagger.Injector;
import com.cyvaren.mobile.sdk._internal.extraction.id.IIdFieldNameConvention;
import com.cyvaren.mobile.sdk.adapter.BundleHandlerAdapter;
import com.cyvaren.mobile.sdk.adapter.FileSourceAdapter;
import com.cyvaren.mobile.sdk.adapter.IdExtractorAdapter;
import com.cyvaren.mobile.sdk.adapter.ImageHolderAdapter;
import com.cyvaren.mobile.sdk.adapter.ImageSourceAdapter;
import com.cyvaren.mobile.sdk.adapter.NameAdapter;
import com.cyvaren.mobile.sdk.adapter.NameSourceAdapter;
import com.cyvaren.mobile.sdk.adapter.ProviderSpecAdapter;
import com.cyvaren.mobile.sdk.adapter.ResultHandlerAdapter;
import com.cyvaren.mobile.sdk.adapter.ResultSourceAdapter;
import com.cyvaren.mobile.sdk.barcode.AtalabarSource;
import com.cyvaren.mobile.sdk.barcode.ManateeSource;
import com.cyvaren.mobile.sdk.barcode.ProjectConfigSource;
import com.cyvaren.mobile.sdk.chain.StageChain;
import com.cyvaren.mobile.sdk.classification.BundleHandler;
import com.cyvaren.mobile.sdk.classification.ClassificationService;
import com.cyvaren.mobile.sdk.classification.ClassifierHandle;
import com.cyvaren.mobile.sdk.classifier.ClassifierHandler;
import com.cyvaren.mobile.sdk.classifier.ClassifierSource;
import com.cyvaren.mobile.sdk.classifier.ImageHandlerSource;
import com.cyvaren.mobile.sdk.extract.id.IIdExtractor;
import com.cyvaren.mobile.sdk.extract.id.IProjectProvider;
import com.cyvaren.mobile.sdk.extract.id.LocalProjectProvider;
import com.cyvaren.mobile.sdk.extract.id.OnDeviceIdExtractor;
import com.cyvaren.mobile.sdk.extract.id.bundle.BundleCacheProvider;
import com.cyvaren.mobile.sdk.extract.id.bundle.IBundleCacheProvider;
import com.cyvaren.mobile.sdk.extractor.BarcodeExtractor;
import com.cyvaren.mobile.sdk.extractor.DocumentConfidenceExtractor;
import com.cyvaren.mobile.sdk.extractor.DocumentReader;
import com.cyvaren.mobile.sdk.extractor.ExtractionStep;
import com.cyvaren.mobile.sdk.extractor.FieldExtractor;
import com.cyvaren.mobile.sdk.extractor.FieldMerger;
import com.cyvaren.mobile.sdk.extractor.FieldRepository;
import com.cyvaren.mobile.sdk.extractor.FieldValueProvider;
import com.cyvaren.mobile.sdk.extractor.IdExtractionElement;
import com.cyvaren.mobile.sdk.extractor.IdExtractorFactory;
import com.cyvaren.mobile.sdk.extractor.ImageFieldExtractor;
import com.cyvaren.mobile.sdk.extractor.ImageHolder;
import com.cyvaren.mobile.sdk.extractor.ImageRepository;
import com.cyvaren.mobile.sdk.extractor.NameSwapExtractor;
import com.cyvaren.mobile.sdk.extractor.OptionalProvider;
import com.cyvaren.mobile.sdk.extractor.QuickExtractor;
import com.cyvaren.mobile.sdk.extractorstage.CallbackStage;
import com.cyvaren.mobile.sdk.extractorstage.ClassifyImageStage;
import com.cyvaren.mobile.sdk.extractorstage.FilterFieldsStage;
import com.cyvaren.mobile.sdk.extractorstage.OcrImageStage;
import com.cyvaren.mobile.sdk.extractorstage.ProcessImageStage;
import com.cyvaren.mobile.sdk.extractorstage.QuickExtractImageStage;
import com.cyvaren.mobile.sdk.annotations.ImageProcessor2;
import com.cyvaren.mobile.sdk.judge.ClassJudge;
import com.cyvaren.mobile.sdk.judge.FieldJudge;
import com.cyvaren.mobile.sdk.judge.ImageJudge;
import com.cyvaren.mobile.sdk.judge.ResultJudge;
import com.cyvaren.mobile.sdk.judgeimpl.ClassJudgeImpl;
import com.cyvaren.mobile.sdk.judgeimpl.FieldJudgeImpl;
import com.cyvaren.mobile.sdk.judgeimpl.ImageJudgeImpl;
import com.cyvaren.mobile.sdk.judgeimpl.ResultJudgeImpl;
import com.cyvaren.mobile.sdk.pipeline.CompositeStage;
import com.cyvaren.mobile.sdk.workflow.Listener;
import com.cyvaren.mobile.sdk.processing.PartialProcessor;
import com.cyvaren.mobile.sdk.processing.Processor;
import com.cyvaren.mobile.sdk.processing.RetryPolicy;
import com.cyvaren.mobile.sdk.project.DetectionService;
import com.cyvaren.mobile.sdk.project.DirectorySource;
import com.cyvaren.mobile.sdk.project.FileLocator;
import com.cyvaren.mobile.sdk.project.ScanResultHandler;
import com.cyvaren.mobile.sdk.localization.TypeNameLocalizer;
import com.cyvaren.mobile.sdk.project.ClassIdParser;
import com.cyvaren.mobile.sdk.project.ProjectDirectory;
import com.cyvaren.mobile.sdk.project.ProjectFileLocator;
import com.cyvaren.mobile.sdk.project.ProjectIdentifier;
import com.cyvaren.mobile.sdk.project.ProjectSource;
import com.cyvaren.mobile.sdk.qualifier.Qualified;
import com.cyvaren.mobile.sdk.scope.ActivityScope;
import com.cyvaren.mobile.sdk.source.ConfigSource;
import com.cyvaren.mobile.sdk.source.Source;
import com.cyvaren.mobile.sdk.stage.AdjustClassificationHandler;
import com.cyvaren.mobile.sdk.stage.AustriaTitleHandler;
import com.cyvaren.mobile.sdk.pipeline.BackSideHandler;
import com.cyvaren.mobile.sdk.pipeline.BarcodeFieldHandler;
import com.cyvaren.mobile.sdk.stage.BarcodeImageHandler;
import com.cyvaren.mobile.sdk.pipeline.ClassificationHandler;
import com.cyvaren.mobile.sdk.stage.ClearImagesHandler;
import com.cyvaren.mobile.sdk.stage.ConvertUsHeightHandler;
import com.cyvaren.mobile.sdk.stage.CopyIdToLicenseHandler;
import com.cyvaren.mobile.sdk.stage.DeriveCountryHandler;
import com.cyvaren.mobile.sdk.stage.DocumentConfidenceHandler;
import com.cyvaren.mobile.sdk.stage.ExtendNameHandler;
import com.cyvaren.mobile.sdk.pipeline.FieldExtractionHandler;
import com.cyvaren.mobile.sdk.pipeline.FieldMergeHandler;
import com.cyvaren.mobile.sdk.stage.FilterFieldsHandler;
import com.cyvaren.mobile.sdk.pipeline.ImageFieldHandler;
import com.cyvaren.mobile.sdk.pipeline.ImageProcessingHandler;
import com.cyvaren.mobile.sdk.stage.NameSwapHandler;
import com.cyvaren.mobile.sdk.stage.PostOcrHandler;
import com.cyvaren.mobile.sdk.stage.ProcessingStageHandler;
import com.cyvaren.mobile.sdk.stage.QuickExtractHandler;
import com.cyvaren.mobile.sdk.stage.RemoveAadharCityHandler;
import com.cyvaren.mobile.sdk.stage.SetImageHolderHandler;
import com.cyvaren.mobile.sdk.stage.StripCpfHandler;
import com.cyvaren.mobile.sdk.stage.StripIdNumberHandler;
import com.cyvaren.mobile.sdk.stage.StripLicenseHandler;
import com.cyvaren.mobile.sdk.stage.StripRfcFieldHandler;
import com.cyvaren.mobile.sdk.stage.SvkMrzFieldHandler;
import com.cyvaren.mobile.sdk.pipeline.UnknownTypeHandler;
import com.cyvaren.mobile.sdk.stageinput.BackAdjustClassificationStep;
import com.cyvaren.mobile.sdk.stageinput.BackBarcodeMergeRule;
import com.cyvaren.mobile.sdk.processing.BackBarcodeRule;
import com.cyvaren.mobile.sdk.processing.BackBarcodeStep;
import com.cyvaren.mobile.sdk.stageinput.BackBarcodeStringStep;
import com.cyvaren.mobile.sdk.processing.BackDispatcher;
import com.cyvaren.mobile.sdk.processing.BackFaceImageResultAdapter;
import com.cyvaren.mobile.sdk.processing.BackFieldsStep;
import com.cyvaren.mobile.sdk.stageinput.BackImageFieldsStep;
import com.cyvaren.mobile.sdk.processing.BackImageListener;
import com.cyvaren.mobile.sdk.processing.BackResultAccessor;
import com.cyvaren.mobile.sdk.stageinput.BarcodeMergeRule;
import com.cyvaren.mobile.sdk.processing.ClassificationStep;
import com.cyvaren.mobile.sdk.stageinput.CountryStep;
import com.cyvaren.mobile.sdk.processing.ExtractedFieldsAccessor;
import com.cyvaren.mobile.sdk.stageinput.FrontAdjustClassificationStep;
import com.cyvaren.mobile.sdk.stageinput.FrontBarcodeMergeRule;
import com.cyvaren.mobile.sdk.processing.FrontBarcodeRule;
import com.cyvaren.mobile.sdk.processing.FrontBarcodeStep;
import com.cyvaren.mobile.sdk.stageinput.FrontBarcodeStringStep;
import com.cyvaren.mobile.sdk.processing.FrontCardResultAdapter;
import com.cyvaren.mobile.sdk.processing.FrontDispatcher;
import com.cyvaren.mobile.sdk.processing.FrontFaceImageResultAdapter;
import com.cyvaren.mobile.sdk.processing.FrontImageListener;
import com.cyvaren.mobile.sdk.processing.GenericClassificationResult;
import com.cyvaren.mobile.sdk.processing.MrzStep;
import com.cyvaren.mobile.sdk.processing.NameFieldAdapter;
import com.cyvaren.mobile.sdk.processing.OptionalFieldsStep;
import com.cyvaren.mobile.sdk.processing.PhotoStep;
import com.cyvaren.mobile.sdk.stageinput.QuickResultsStep;
import com.cyvaren.mobile.sdk.processing.RotatedImageProcessor;
import com.cyvaren.mobile.sdk.processing.SecondaryFieldsStep;
import com.cyvaren.mobile.sdk.processing.TypeAwareBackDispatcher;
import com.cyvaren.mobile.sdk.processing.TypeAwareFrontDispatcher;
import com.cyvaren.mobile.sdk.processing.UsRegionResult;

import dagger.Lazy;

import java.io.File;
import java.lang.ref.WeakReference;

import javax.inject.Inject;
import javax.inject.Named;

/**
 * Holds no fields of its own; each method either forwards a parameter or builds objects from its
 * parameters, so pass-through methods return the same object they receive while methods that call
 * new produce a fresh object on every call.
 */
public class ExtractorModule {
    /**
     * The concrete IdFieldNameConvention is handed out as the interface, so consumers depend only
     * on IIdFieldNameConvention.
     */
    public IIdFieldNameConvention provideFieldNameConvention(IdFieldNameConvention convention) {
        return convention;
    }

    /**
     * Builds a new LocalProjectProvider from the context on each call; there is no scope
     * annotation, so nothing here makes repeated requests share one instance.
     */
    public LocalProjectProvider provideLocalProjectProvider(Context context) {
        return new LocalProjectProvider(context);
    }

    public ConfigSource bindConfigSource(ProjectConfigSource source) {
        return source;
    }

    /**
     * Fresh MrzExtractor from its no-argument constructor; like provideImageClassifier, this
     * method needs no dependencies.
     */
    public MrzExtractor provideMrzExtractor() {
        return new MrzExtractor();
    }

    public FileLocator bindScanSource(ProjectFileLocator locator) {
        return locator;
    }

    @Qualified
    public ScanResultHandler bindScanResultHandler(ProjectSource source) {
        return source;
    }

    public ScanResultHandler bindFilteredResult(FileSourceAdapter adapter, ProjectSource source) {
        return adapter;
    }

    @Qualified
    public DirectorySource bindDirectorySource(ProjectDirectory directory) {
        return directory;
    }

    public DirectorySource mergeDirectorySource(NameSourceAdapter adapter, @Qualified DirectorySource source) {
        return adapter;
    }

    /**
     * ActivityScope makes the component that carries that scope reuse one localizer instance for
     * its lifetime, instead of creating a new one for each request.
     */
    @ActivityScope
    public TypeNameLocalizer bindCaptureSource(ProjectIdentifier identifier) {
        return identifier;
    }

    /**
     * ClassIdParser is the DetectionService; provideClassifyImageStage passes this service to
     * BackSideHandler.
     */
    public DetectionService bindFrameSource(ClassIdParser parser) {
        return parser;
    }

    @Qualified
    public IIdExtractor provideOnDeviceExtractor(OnDeviceIdExtractor extractor) {
        return extractor;
    }

    public IIdExtractor wrapIdExtractor(IdExtractorAdapter adapter, @Qualified IIdExtractor extractor) {
        return adapter;
    }

    public IBundleCacheProvider provideBundleCache(BundleCacheProvider provider) {
        return provider;
    }

    /**
     * Declaration order does not matter here: the qualified BundleHandler below is found by its
     * key, not by its position, and this unqualified binding returns BundleHandlerAdapter.
     */
    public BundleHandler mergeBundleHandler(BundleHandlerAdapter adapter, @Qualified BundleHandler handler) {
        return adapter;
    }

    @Qualified
    public BundleHandler bindBundleHandler(ImageHandlerSource source) {
        return source;
    }

    /**
     * The unqualified ClassificationService is ResultHandlerAdapter, and that is the instance
     * provideClassifyImageStage receives, since that method does not ask for the qualifier.
     */
    public ClassificationService mergeClassificationService(ResultHandlerAdapter adapter, @Qualified ClassificationService service) {
        return adapter;
    }

    @Qualified
    public ClassificationService bindClassifierSource(ClassifierSource source) {
        return source;
    }

    public ClassifierHandle provideClassifierHandle(ClassifierHandler handler) {
        return handler;
    }

    /**
     * Each of the four judge interfaces maps one-to-one to its Impl class with no adapter layer,
     * so swapping an implementation means changing only the matching method.
     */
    public FieldJudge provideFieldJudge(FieldJudgeImpl source) {
        return source;
    }

    public ClassJudge provideClassJudge(ClassJudgeImpl source) {
        return source;
    }

    public ImageJudge provideImageJudge(ImageJudgeImpl source) {
        return source;
    }

    public ResultJudge provideResultJudge(ResultJudgeImpl source) {
        return source;
    }

    /**
     * ImageFieldSource serves as the BarcodeExtractor, and all four barcode stages below (front
     * and back, image and string) receive it.
     */
    public BarcodeExtractor provideBarcodeExtractor(ImageFieldSource source) {
        return source;
    }

    /**
     * This FieldExtractor feeds the three OCR stages (front, back and vertical), which differ only
     * in their result object.
     */
    public FieldExtractor provideFieldExtractor(ExtractionSource source) {
        return source;
    }

    /**
     * The QuickExtractor here is passed to both the front and the back quick-extract stages.
     */
    public QuickExtractor provideQuickExtractor(PatchFieldSource source) {
        return source;
    }

    /**
     * The unqualified FieldMerger (MergeSource) is used by the quick-extract merge, the
     * OCR-barcode merge, the quick-results merge and all three barcode merges.
     */
    public FieldMerger provideFieldMerger(MergeSource source) {
        return source;
    }

    /**
     * In this module only provideMergeOcrStage asks for the "OCR" name; any FieldMerger request
     * without it gets MergeSource instead.
     */
    @Named("OCR")
    public FieldMerger provideOcrFieldMerger(DocumentMerger merger) {
        return merger;
    }

    /**
     * Used by the document-confidence stage, paired there with ExtractedFieldsAccessor.
     */
    public DocumentConfidenceExtractor provideDocumentConfidenceExtractor(ExtractionResultSource source) {
        return source;
    }

    /**
     * Both set-image-fields stages, front and back, share this ImageFieldExtractor.
     */
    public ImageFieldExtractor provideImageFieldExtractor(EngineSource source) {
        return source;
    }

    public FieldRepository provideFieldRepository(FieldSource source) {
        return source;
    }

    public ImageRepository provideImageRepository(ImageHandler handler) {
        return handler;
    }

    @Qualified
    public DocumentReader provideDocumentReader(ImageDocumentReader reader) {
        return reader;
    }

    public DocumentReader mergeDocumentReader(ImageSourceAdapter adapter, @Qualified DocumentReader reader) {
        return adapter;
    }

    @Qualified
    public IdExtractionElement provideIdExtractionElement(IdExtractionService service) {
        return service;
    }

    public IdExtractionElement mergeIdExtractionElement(ResultSourceAdapter adapter, @Qualified IdExtractionElement extractor) {
        return adapter;
    }

    @Qualified
    public ImageHolder provideImageHolder(ImageSource source) {
        return source;
    }

    public ImageHolder mergeImageHolder(ImageHolderAdapter adapter, @Qualified ImageHolder holder) {
        return adapter;
    }

    /**
     * IdExtractorFactory resolves to the nested OnDeviceExtractorProvider, whose get() builds a
     * new adapter around a component on each call.
     */
    public IdExtractorFactory provideIdExtractorFactory(OnDeviceExtractorProvider provider) {
        return provider;
    }

    public OptionalProvider provideOptionalProvider(OptionalSource source) {
        return source;
    }

    /**
     * Inner ExtractionStep is ProviderModule. The unqualified one from the next method
     * (NameAdapter) is the extBarcode argument passed to all four ProcessingStageHandlers further
     * down.
     */
    @Qualified
    public ExtractionStep provideExtractionStep(ProviderModule module) {
        return module;
    }

    public ExtractionStep mergeExtractionStep(NameAdapter adapter, @Qualified ExtractionStep source) {
        return adapter;
    }

    /**
     * ReaderModule is the NameSwapExtractor that provideIneNameSwapStage receives.
     */
    public NameSwapExtractor provideNameSwapExtractor(ReaderModule module) {
        return module;
    }

    public PartialProcessor providePartialProcessor(PartialSource source) {
        return source;
    }

    public RetryPolicy provideRetryPolicy(RetryPolicySource source) {
        return source;
    }

    public Processor provideProcessor(ProcessorImpl processor) {
        return processor;
    }

    public Listener provideCallbackChain(CallbackStage chain) {
        return chain;
    }

    @Named("com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice.OnDeviceIdExtractor.FilterFieldsStage")
    public Listener provideFilterFieldsStage(FilterFieldsStage stage) {
        return stage;
    }

    @Named("com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice.OnDeviceIdExtractor.ProcessImageStage")
    public Listener provideProcessImageStage(ProcessImageStage stage) {
        return stage;
    }

    @Named("com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice.OnDeviceIdExtractor.QuickExtractImageStage")
    public Listener provideQuickExtractImageStage(QuickExtractImageStage stage) {
        return stage;
    }

    /**
     * The FilterPipeline handlers bound here are returned as they are injected, while
     * DERIVE_COUNTRY further down is built around a CountryStep.
     */
    @Named("com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice.pipeline.pipelines.FilterPipeline.STRIP_RFC_FIELD_STAGE")
    public Listener provideStripRfcFieldStage(StripRfcFieldHandler handler) {
        return handler;
    }

    @Named("com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice.OnDeviceIdExtractor.AustriaTitleFullNameFieldStage")
    public Listener provideAustriaTitleStage(AustriaTitleHandler handler) {
        return handler;
    }

    @Named("com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice.OnDeviceIdExtractor.ClearImagesStage")
    public Listener provideClearImagesStage(ClearImagesHandler handler) {
        return handler;
    }

    @Named("com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice.pipeline.pipelines.FilterPipeline.REMOVE_AADHAR_CITY_STAGE")
    public Listener provideRemoveAadharCityStage(RemoveAadharCityHandler handler) {
        return handler;
    }

    @Named("com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice.pipeline.pipelines.OcrPipeline.CONVERT_US_HEIGHT_FIELD_STAGE")
    public Listener provideConvertUsHeightStage(ConvertUsHeightHandler handler) {
        return handler;
    }

    @Named("com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice.pipeline.pipelines.FilterPipeline.COPY_ID_TO_LICENSE_FIELD_STAGE")
    public Listener provideCopyIdToLicenseStage(CopyIdToLicenseHandler handler) {
        return handler;
    }

    /**
     * Bound as a Listener under its own key, so it is reached only by code that names this exact
     * string.
     */
    @Named("com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice.OnDeviceIdExtractor.SetImageHolderStage")
    public Listener provideSetImageHolderStage(SetImageHolderHandler handler) {
        return handler;
    }

    @Named("com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice.pipeline.pipelines.FilterPipeline.SVK_MRZ_FIELD_STAGE")
    public Listener provideSvkMrzFieldStage(SvkMrzFieldHandler handler) {
        return handler;
    }

    @Named("com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice.pipeline.pipelines.FilterPipeline.STRIP_CPF_FIELD_STAGE")
    public Listener provideStripCpfFieldStage(StripCpfHandler handler) {
        return handler;
    }

    @Named("com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice.OnDeviceIdExtractor.ExtendPhlDl2001FullNameFieldStage")
    public Listener provideExtendPhlDl2001NameStage(ExtendNameHandler handler) {
        return handler;
    }

    @Named("com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice.pipeline.pipelines.FilterPipeline.STRIP_ID_NUMBER_STAGE")
    public Listener provideStripIdNumberStage(StripIdNumberHandler handler) {
        return handler;
    }

    @Named("com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice.pipeline.pipelines.FilterPipeline.FITER_FIELDS_STAGE")
    public Listener provideFilterFieldsPipelineStage(FilterFieldsHandler handler) {
        return handler;
    }

    @Named("com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice.pipeline.pipelines.FilterPipeline.STRIP_LICENSE_FIELD_STAGE")
    public Listener provideStripLicenseFieldStage(StripLicenseHandler handler) {
        return handler;
    }

    /**
     * The nested NameSwapHandler contract is served by NameFieldAdapter; provideIneNameSwapStage
     * passes it as the handler's first constructor argument.
     */
    public NameSwapHandler.NameFieldContract bindNameFieldContract(NameFieldAdapter adapter) {
        return adapter;
    }

    /**
     * Calls factory.get() on each resolution, so the factory's get() alone decides which
     * IProjectProvider consumers get.
     */
    public IProjectProvider provideProjectProvider( ProjectProviderFactory factory ) {
        return factory.get();
    }

    /**
     * Creates a new factory from the context on each call; no scope annotation is present on this
     * method.
     */
    public ProjectProviderFactory provideProjectProviderFactory( Context context ) {
        return new ProjectProviderFactory(context);
    }

    /**
     * Both barcode sources are wrapped in a new ProviderSpecAdapter and exposed as Source. Their
     * return types match, so the names ATALABAR and MANATEE are the only thing that tells the two
     * bindings apart.
     */
    @Named("ATALABAR")
    public Source provideAtalabarSource( AtalabarSource source ) {
        return new ProviderSpecAdapter(source);
    }

    @Named("MANATEE")
    public Source provideManateeSource( ManateeSource source ) {
        return new ProviderSpecAdapter(source);
    }

    // Only the second lazy provider supplies the value.
    FieldValueProvider provideFieldValueProvider( Lazy unusedProvider, Lazy valueProvider ) {
        // The cast is unchecked at compile time: if the second Lazy yields another type,
        // ClassCastException is thrown when this binding is resolved. Calling get() on a Lazy
        // creates its value on first use.
        return (FieldValueProvider) valueProvider.get();
    }

    /**
     * New classifier per call from the no-argument constructor, with no inputs.
     */
    public ImageClassifier provideImageClassifier() {
        return new ImageClassifier();
    }

    /**
     * First-pass front stage: FrontDispatcher combined with the unqualified ExtractionStep and
     * ImageProcessor2 in a new ProcessingStageHandler. The return type is ProcessingStageHandler,
     * not Listener.
     */
    @Named("com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice.pipeline.pipelines.ProcessBothImagesPipeline.PROCESS_FRONT_IMAGE_STAGE")
    public ProcessingStageHandler provideProcessFrontImageStage(FrontDispatcher front, ExtractionStep extBarcode, ImageProcessor2 processor2 ) {
        return new ProcessingStageHandler(front, extBarcode, processor2);
    }

    /**
     * Differs from the front stage only in the dispatcher, so both sides share the same
     * ExtractionStep and processor bindings.
     */
    @Named("com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice.pipeline.pipelines.ProcessBothImagesPipeline.PROCESS_BACK_IMAGE_STAGE")
    public ProcessingStageHandler provideProcessBackImageStage(BackDispatcher back, ExtractionStep extBarcode, ImageProcessor2 processor2 ) {
        return new ProcessingStageHandler(back, extBarcode, processor2);
    }

    /**
     * Re-processing swaps in type-aware dispatchers but keeps the same ExtractionStep and
     * processor. These two are bound as Listener, while the first-pass pair is bound as
     * ProcessingStageHandler, so injection sites must ask for the matching type.
     */
    @Named("com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice.OnDeviceIdExtractor.ReProcessFrontImageStage")
    public Listener provideReProcessFrontStage(TypeAwareFrontDispatcher front, ExtractionStep extBarcode, ImageProcessor2 processor2 ) {
        return new ProcessingStageHandler(front, extBarcode, processor2);
    }

    @Named("com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice.OnDeviceIdExtractor.ReProcessBackImageStage")
    public Listener provideReProcessBackStage(TypeAwareBackDispatcher back, ExtractionStep extBarcode, ImageProcessor2 processor2 ) {
        return new ProcessingStageHandler(back, extBarcode, processor2);
    }

    /**
     * Each side's image listener is wrapped in its own new ImageProcessingHandler; the front and
     * back stages differ only in the listener type.
     */
    @Named("com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice.OnDeviceIdExtractor.ProcessFrontImageCallBackStage")
    public Listener provideProcessFrontCallbackStage(FrontImageListener listener ) {
        return new ImageProcessingHandler(listener);
    }

    @Named("com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice.OnDeviceIdExtractor.ProcessBackImageCallBackStage")
    public Listener provideProcessBackCallbackStage(BackImageListener listener ) {
        return new ImageProcessingHandler(listener);
    }

    @Named("com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice.OnDeviceIdExtractor.ClassifyImageStage")
    public Listener provideClassifyImageStage(ClassificationService classifier, GenericClassificationResult generic, UsRegionResult usRegion, DetectionService service ) {
        // Both ClassificationHandlers use the same ClassificationService (the ResultHandlerAdapter
        // binding) but are paired with different result objects: generic for the general class and
        // usRegion for the regional one.
        ClassificationHandler generalCId = new ClassificationHandler(classifier, generic);
        ClassificationHandler taxRegionCId = new ClassificationHandler(classifier, usRegion);
        // The ClassificationStep is built from the same generic and usRegion instances passed to
        // the two handlers above. Java passes these references, not copies, so all three handlers
        // work with the same result objects.
        BackSideHandler backsideHandler = new BackSideHandler(service, new ClassificationStep(generic, usRegion));
        // The two UnknownTypeHandlers differ only in their rule, front barcode or back barcode,
        // and each rule is a new no-argument object on every call.
        UnknownTypeHandler unknownTypeHandler = new UnknownTypeHandler(new FrontBarcodeRule());
        UnknownTypeHandler unknownTypeHandler1 = new UnknownTypeHandler(new BackBarcodeRule());
        // The five handlers are passed by position: general, regional, back side, front unknown,
        // back unknown. Swapping the two ClassificationHandlers or the two UnknownTypeHandlers
        // still compiles, so this order has to be kept by hand.
        return new ClassifyImageStage(generalCId, taxRegionCId, backsideHandler, unknownTypeHandler, unknownTypeHandler1);
    }

    /**
     * The three OCR stages share one FieldExtractor and differ only in the result object:
     * FrontCardResultAdapter here, BackResultAccessor for the back, and RotatedImageProcessor for
     * the vertical pass.
     */
    @Named("com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice.pipeline.pipelines.OcrPipeline.FRONT_OCR")
    public Listener provideFrontOcrStage(FieldExtractor extractor, FrontCardResultAdapter result) {
        return new FieldExtractionHandler(extractor, result);
    }

    @Named("com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice.pipeline.pipelines.OcrPipeline.BACK_OCR")
    public Listener provideBackOcrStage(FieldExtractor extractor, BackResultAccessor result) {
        return new FieldExtractionHandler(extractor, result);
    }

    @Named("com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice.pipeline.pipelines.OcrPipeline.VERTICAL_OCR")
    public Listener provideVerticalOcrStage(FieldExtractor extractor, RotatedImageProcessor result) {
        return new FieldExtractionHandler(extractor, result);
    }

    /**
     * Back image fields come from BackImageFieldsStep and front ones from PhotoStep, with the same
     * ImageFieldExtractor in both handlers.
     */
    @Named("com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice.pipeline.pipelines.OcrPipeline.SET_BACK_IMAGE_FIELDS_STAGE")
    public Listener provideSetBackImageFieldsStage(BackImageFieldsStep back, ImageFieldExtractor extractor) {
        return new ImageFieldHandler(back, extractor);
    }

    @Named("com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice.pipeline.pipelines.OcrPipeline.SET_FRONT_IMAGE_FIELDS_STAGE")
    public Listener provideSetFrontImageFieldsStage(PhotoStep front, ImageFieldExtractor extractor) {
        return new ImageFieldHandler(front, extractor);
    }

    @Named("com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice.pipeline.pipelines.OcrPipeline.MERGE_OCR")
    public Listener provideMergeOcrStage(@Named("OCR") FieldMerger merger, SecondaryFieldsStep secondary) {
        return new FieldMergeHandler(merger, secondary);
    }

    /**
     * The post-OCR handler is given only the MRZ step, with no extractor or merger.
     */
    @Named("com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice.pipeline.pipelines.OcrPipeline.POST_OCR")
    public Listener providePostOcrStage(MrzStep mrz) {
        return new PostOcrHandler(mrz);
    }

    @Named("com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice.OnDeviceIdExtractor.OcrBarcodeImageStage")
    public Listener provideOcrBarcodeImageStage(OcrImageStage stage, CallbackStage callbacks) {
        // StageChain is held as CompositeStage, so only its addListeners contract is used before
        // it is returned as a single Listener.
        CompositeStage chain = new StageChain();
        // Registers the OCR image stage first and the callback stage second, so callers see one
        // combined stage under this key.
        chain.addListeners(stage);
        chain.addListeners(callbacks);
        return chain;
    }

    /**
     * Both quick-extract stages share one QuickExtractor; the front stage uses
     * FrontFaceImageResultAdapter and the back stage BackFaceImageResultAdapter.
     */
    @Named("com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice.pipeline.pipelines.QuickExtractPipeline.FRONT_QUICK_EXTRACT")
    public Listener provideFrontQuickExtractStage(QuickExtractor extractor, FrontFaceImageResultAdapter result) {
        return new QuickExtractHandler(extractor, result);
    }

    @Named("com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice.pipeline.pipelines.QuickExtractPipeline.BACK_QUICK_EXTRACT")
    public Listener provideBackQuickExtractStage(QuickExtractor extractor, BackFaceImageResultAdapter result) {
        return new QuickExtractHandler(extractor, result);
    }

    /**
     * Each adjust-classification stage wraps only its side's step, front here and back in the next
     * method.
     */
    @Named("com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice.pipeline.pipelines.QuickExtractPipeline.FRONT_QUICK_ADJUST_CLASSIFICATION")
    public Listener provideFrontQuickAdjustStage(FrontAdjustClassificationStep frontAdjust) {
        return new AdjustClassificationHandler(frontAdjust);
    }

    @Named("com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice.pipeline.pipelines.QuickExtractPipeline.BACK_QUICK_ADJUST_CLASSIFICATION")
    public Listener provideBackQuickAdjustStage(BackAdjustClassificationStep backAdjust) {
        return new AdjustClassificationHandler(backAdjust);
    }

    /**
     * Quick-extract results are merged with the unqualified merger under OptionalFieldsStep.
     */
    @Named("com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice.pipeline.pipelines.QuickExtractPipeline.MERGE_QUICK_EXTRACT")
    public Listener provideMergeQuickExtractStage(FieldMerger merger, OptionalFieldsStep optional) {
        return new FieldMergeHandler(merger, optional);
    }

    /**
     * NameSwapHandler takes the contract first and the extractor second, the reverse of this
     * method's parameter order.
     */
    @Named("com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice.pipeline.pipelines.OcrPipeline.INE_NAME_SWAP")
    public Listener provideIneNameSwapStage(NameSwapExtractor extractor, NameSwapHandler.NameFieldContract nameFieldContract) {
        return new NameSwapHandler(nameFieldContract, extractor);
    }

    /**
     * DocumentConfidenceHandler also takes its arguments reversed: the accessor first, then the
     * extractor.
     */
    @Named("com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice.OnDeviceIdExtractor.DocumentConfidenceStage")
    public Listener provideDocumentConfidenceStage(DocumentConfidenceExtractor extractor, ExtractedFieldsAccessor extractedFieldsAccessor) {
        return new DocumentConfidenceHandler(extractedFieldsAccessor, extractor);
    }

    /**
     * OCR and barcode results are merged through the unqualified merger, using BackFieldsStep as
     * the rule object.
     */
    @Named("com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice.OnDeviceIdExtractor.MergeOcrBarcodeStage")
    public Listener provideMergeOcrBarcodeStage(FieldMerger merger, BackFieldsStep backFields) {
        return new FieldMergeHandler(merger, backFields);
    }

    @Named("com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice.OnDeviceIdExtractor.MergeQuickResultsStage")
    public Listener provideMergeQuickResultsStage(FieldMerger merger, QuickResultsStep quickResults) {
        return new FieldMergeHandler(merger, quickResults);
    }

    /**
     * Barcode stages come in pairs per side: BarcodeImageHandler with the side's barcode step, and
     * BarcodeFieldHandler with the side's string step. All four share one BarcodeExtractor.
     */
    @Named("com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice.pipeline.pipelines.BarcodePipeline.FrontBarcodeStage")
    public Listener provideFrontBarcodeStage(BarcodeExtractor extractor, FrontBarcodeStep frontBarcodeStep) {
        return new BarcodeImageHandler(extractor, frontBarcodeStep);
    }

    @Named("com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice.pipeline.pipelines.BarcodePipeline.FrontBarcodeStringStage")
    public Listener provideFrontBarcodeStringStage(BarcodeExtractor extractor, FrontBarcodeStringStep frontBarcodeStringStep) {
        return new BarcodeFieldHandler(extractor, frontBarcodeStringStep);
    }

    @Named("com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice.pipeline.pipelines.BarcodePipeline.BackBarcodeStage")
    public Listener provideBackBarcodeStage(BarcodeExtractor extractor, BackBarcodeStep backBarcodeStep) {
        return new BarcodeImageHandler(extractor, backBarcodeStep);
    }

    @Named("com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice.pipeline.pipelines.BarcodePipeline.BackBarcodeStringStage")
    public Listener provideBackBarcodeStringStage(BarcodeExtractor extractor, BackBarcodeStringStep backBarcodeStringStep) {
        return new BarcodeFieldHandler(extractor, backBarcodeStringStep);
    }

    /**
     * The three barcode merges (front, back and combined) use the same unqualified merger and
     * differ only in their merge rule.
     */
    @Named("com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice.pipeline.pipelines.BarcodePipeline.MergeFrontBarcodeStage")
    public Listener provideMergeFrontBarcodeStage(FieldMerger merger, FrontBarcodeMergeRule mergeRule) {
        return new FieldMergeHandler(merger, mergeRule);
    }

    @Named("com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice.pipeline.pipelines.BarcodePipeline.MergeBackBarcodeStage")
    public Listener provideMergeBackBarcodeStage(FieldMerger merger, BackBarcodeMergeRule mergeRule) {
        return new FieldMergeHandler(merger, mergeRule);
    }

    @Named("com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice.pipeline.pipelines.BarcodePipeline.MergeBarcodeStage")
    public Listener provideMergeBarcodeStage(FieldMerger merger, BarcodeMergeRule mergeRule) {
        return new FieldMergeHandler(merger, mergeRule);
    }

    /**
     * Country derivation is the only FilterPipeline stage in this module that is built here around
     * a step object rather than bound directly.
     */
    @Named("com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice.pipeline.pipelines.FilterPipeline.DERIVE_COUNTRY_FIELD_STAGE")
    public Listener provideDeriveCountryStage(CountryStep stage) {
        return new DeriveCountryHandler(stage);
    }

    /**
     * Context.getFilesDir() returns the app's private internal files directory. Consumers get this
     * File only by naming the exact key string.
     */
    @Named("_COM_CYVAREN_MOBILE_SDK_EXTRACT_ID_ODE_CACHE_")
    public File provideOdeCacheDir(Context context ) {
        return context.getFilesDir();
    }

    /**
     * Implements IdExtractorFactory by building a new IdExtractorAdapter on each get(), around the
     * extractor component that the Injector returns for the stored context.
     */
    public static class OnDeviceExtractorProvider implements IdExtractorFactory {
        /**
         * Weak reference, so this provider does not keep the context reachable; get() uses
         * whatever the reference still holds at call time.
         */
        private final WeakReference<Context> contextRef;

        @Inject
        public OnDeviceExtractorProvider(Context context ) {
            // Stores the application context rather than the context passed in, so a passed
            // Activity is not the object referenced. A null argument throws NullPointerException
            // here.
            contextRef = new WeakReference<>(context.getApplicationContext());
        }

        @Override
        public IIdExtractor get() {
            try {
                Context context = contextRef.get();
                // The component is looked up on every call and wrapped in a new adapter, so two
                // get() calls return two distinct IdExtractorAdapter objects.
                ExtractorComponent odeComponent = Injector.getInjector(context).getOnDeviceIdExtractor();
                return new IdExtractorAdapter(odeComponent);
            } catch (Exception e) {
                // Any exception while reading the context or building the component is rethrown as
                // an unchecked RuntimeException with a fixed message, so callers of get() handle
                // no checked exceptions.
                throw new RuntimeException("Could not load extractor");
            }
        }
    }
}
