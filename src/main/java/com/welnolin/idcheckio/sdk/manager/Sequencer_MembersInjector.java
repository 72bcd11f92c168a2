/*
 * Dagger members injector for Sequencer that fills eleven dependency fields on an already
 * constructed instance. The constructor, or the static create factory that forwards to it,
 * captures one Provider per dependency. injectMembers later calls get() on each and writes the
 * results straight into the Sequencer fields, so those fields must be reachable from this package
 * rather than private. The static inject methods set one field each from a ready value, for
 * callers that skip the providers.
 */
package com.welnolin.idcheckio.sdk.manager;

import com.welnolin.idcheckio.gateway.repository.ConfigurationRepository;
import com.welnolin.idcheckio.gateway.repository.DocumentRepository;
import com.welnolin.idcheckio.gateway.repository.FileRepository;
import com.welnolin.idcheckio.gateway.repository.LivenessRepository;
import com.welnolin.idcheckio.gateway.repository.TaskRepository;
import com.welnolin.idcheckio.ips.usecase.LoginUseCase;
import com.welnolin.idcheckio.sdk.manager.steps.IStepFactory;
import com.welnolin.idcheckio.sdk.module.nfc.IEmrtdSetup;
import com.welnolin.idcheckio.sdk.utils.IDeviceCapabilitiesBuilder;
import com.welnolin.idcheckio.sdk.utils.IFileReader;
import com.welnolin.idcheckio.sdk.utils.IFileUtils;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class Sequencer_MembersInjector implements MembersInjector<Sequencer> {
    /**
     * Each parameter has a distinct Provider type, so passing arguments in the wrong position
     * fails to compile rather than wiring the wrong dependency.
     */
    public Sequencer_MembersInjector(
            Provider<DocumentRepository> documentRepository,
            Provider<FileRepository> fileRepository,
            Provider<ConfigurationRepository> configurationRepository,
            Provider<TaskRepository> taskRepository,
            Provider<LivenessRepository> livenessRepository,
            Provider<IFileUtils> fileUtils,
            Provider<IFileReader> fileReader,
            Provider<IDeviceCapabilitiesBuilder> deviceCapabilitiesBuilder,
            Provider<IStepFactory> stepFactory,
            Provider<IEmrtdSetup> emrtdSetup,
            Provider<LoginUseCase> loginUseCaseProvider
    ) {
        this.documentRepositoryProvider = documentRepository;
        this.fileRepositoryProvider = fileRepository;
        this.configurationRepositoryProvider = configurationRepository;
        this.taskRepositoryProvider = taskRepository;
        this.livenessRepositoryProvider = livenessRepository;
        this.fileUtilsProvider = fileUtils;
        this.fileReaderProvider = fileReader;
        this.deviceCapabilitiesBuilderProvider = deviceCapabilitiesBuilder;
        this.stepFactoryProvider = stepFactory;
        this.emrtdSetupProvider = emrtdSetup;
        // Here the parameter and the field share the name loginUseCaseProvider, so the this.
        // qualifier is what makes the assignment reach the field instead of the parameter; no
        // get() runs during construction.
        this.loginUseCaseProvider = loginUseCaseProvider;
    }

    /**
     * Resolves all eleven providers in field-declaration order and assigns each result; a second
     * call repeats every get() and overwrites the fields. If any get() throws, fields assigned
     * before it keep their new values and later ones remain unchanged.
     */
    public void injectMembers(Sequencer instance) {
        instance.documentRepository = documentRepositoryProvider.get();
        instance.fileRepository = fileRepositoryProvider.get();
        instance.configurationRepository = configurationRepositoryProvider.get();
        instance.taskRepository = taskRepositoryProvider.get();
        instance.livenessRepository = livenessRepositoryProvider.get();
        instance.fileUtils = fileUtilsProvider.get();
        instance.fileReader = fileReaderProvider.get();
        instance.deviceCapabilitiesBuilder = deviceCapabilitiesBuilderProvider.get();
        instance.stepFactory = stepFactoryProvider.get();
        instance.emrtdSetup = emrtdSetupProvider.get();
        instance.loginUseCase = loginUseCaseProvider.get();
    }

    /**
     * Static factory returning the injector typed as MembersInjector<Sequencer>; it passes its
     * arguments to the constructor in the same order without adding logic.
     */
    public static MembersInjector<Sequencer> create(
            Provider<DocumentRepository> documentRepository,
            Provider<FileRepository> fileRepository,
            Provider<ConfigurationRepository> configurationRepository,
            Provider<TaskRepository> taskRepository,
            Provider<LivenessRepository> livenessRepository,
            Provider<IFileUtils> fileUtils,
            Provider<IFileReader> fileReader,
            Provider<IDeviceCapabilitiesBuilder> deviceCapabilitiesBuilder,
            Provider<IStepFactory> stepFactory,
            Provider<IEmrtdSetup> emrtdSetup,
            Provider<LoginUseCase> loginUseCaseProvider) {
        return new Sequencer_MembersInjector(
                documentRepository,
                fileRepository,
                configurationRepository,
                taskRepository,
                livenessRepository,
                fileUtils,
                fileReader,
                deviceCapabilitiesBuilder,
                stepFactory,
                emrtdSetup,
                loginUseCaseProvider);
    }

    /**
     * Each static inject method below assigns a single Sequencer field from a supplied value, with
     * no provider and no null check, so passing null leaves that field null.
     */
    public static void injectDocumentRepository(Sequencer instance, DocumentRepository documentRepository) {
        instance.documentRepository = documentRepository;
    }

    public static void injectFileRepository(Sequencer instance, FileRepository fileRepository) {
        instance.fileRepository = fileRepository;
    }

    public static void injectConfigurationRepository(Sequencer instance, ConfigurationRepository configurationRepository) {
        instance.configurationRepository = configurationRepository;
    }

    public static void injectTaskRepository(Sequencer instance, TaskRepository taskRepository) {
        instance.taskRepository = taskRepository;
    }

    public static void injectLivenessRepository(Sequencer instance, LivenessRepository livenessRepository) {
        instance.livenessRepository = livenessRepository;
    }

    public static void injectFileUtils(Sequencer instance, IFileUtils fileUtils) {
        instance.fileUtils = fileUtils;
    }

    public static void injectFileReader(Sequencer instance, IFileReader fileReader) {
        instance.fileReader = fileReader;
    }

    public static void injectDeviceCapabilitiesBuilder(Sequencer instance, IDeviceCapabilitiesBuilder deviceCapabilitiesBuilder) {
        instance.deviceCapabilitiesBuilder = deviceCapabilitiesBuilder;
    }

    public static void injectStepFactory(Sequencer instance, IStepFactory stepFactory) {
        instance.stepFactory = stepFactory;
    }

    public static void injectEmrtdSetup(Sequencer instance, IEmrtdSetup emrtdSetup) {
        instance.emrtdSetup = emrtdSetup;
    }

    /**
     * Unlike injectMembers, these setters touch only their own field, so a partially wired
     * Sequencer is possible if only some are called.
     */
    public static void injectLoginUseCase(Sequencer instance, LoginUseCase loginUseCase) {
        instance.loginUseCase = loginUseCase;
    }

    /**
     * One provider per injected Sequencer field, fixed at construction; each is read only by
     * injectMembers, not by the static setters.
     */
    private final Provider<DocumentRepository> documentRepositoryProvider;
    private final Provider<FileRepository> fileRepositoryProvider;
    private final Provider<ConfigurationRepository> configurationRepositoryProvider;
    private final Provider<TaskRepository> taskRepositoryProvider;
    private final Provider<LivenessRepository> livenessRepositoryProvider;
    private final Provider<IFileUtils> fileUtilsProvider;
    private final Provider<IFileReader> fileReaderProvider;
    private final Provider<IDeviceCapabilitiesBuilder> deviceCapabilitiesBuilderProvider;
    private final Provider<IStepFactory> stepFactoryProvider;
    private final Provider<IEmrtdSetup> emrtdSetupProvider;
    private final Provider<LoginUseCase> loginUseCaseProvider;
}
