/*
 * Builds each step of the capture flow from the capture parameters and the collaborators that step
 * uses, so the code that runs steps gets them through these methods instead of calling step
 * constructors itself. Every builder takes the CaptureParams of the current capture, and all of
 * them take it first except buildStepShowPopUpScanVersoOrSkip. All but the two scan builders also
 * receive a StepFinishedHandler. Shared collaborators such as the IStatesProvider,
 * FalconTokenStorer, ICommandRegistrar and ActivityProvider are passed into each builder rather
 * than held by the interface. Parameter order differs between builders, so each call's arguments
 * have to be matched by type and position rather than copied from a neighbouring call.
 */
package com.welnolin.idcheckio.sdk.manager.steps;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.welnolin.idcheckio.gateway.repository.ConfigurationRepository;
import com.welnolin.idcheckio.gateway.repository.DocumentRepository;
import com.welnolin.idcheckio.gateway.repository.FileRepository;
import com.welnolin.idcheckio.gateway.repository.LivenessRepository;
import com.welnolin.idcheckio.gateway.repository.TaskRepository;
import com.welnolin.idcheckio.ips.usecase.LoginUseCase;
import com.welnolin.idcheckio.sdk.bean.CaptureParams;
import com.welnolin.idcheckio.sdk.handler.IAbstractMsgSender;
import com.welnolin.idcheckio.sdk.handler.IMsgHandler;
import com.welnolin.idcheckio.sdk.manager.ActivityProvider;
import com.welnolin.idcheckio.sdk.manager.FalconTokenStorer;
import com.welnolin.idcheckio.sdk.manager.ICommandRegistrar;
import com.welnolin.idcheckio.sdk.manager.IRetry;
import com.welnolin.idcheckio.sdk.manager.IUpload;
import com.welnolin.idcheckio.sdk.manager.SdkManager;
import com.welnolin.idcheckio.sdk.manager.states.IStatesProvider;
import com.welnolin.idcheckio.sdk.manager.steps.impl.StepAddAttachment;
import com.welnolin.idcheckio.sdk.manager.steps.impl.StepAddImage;
import com.welnolin.idcheckio.sdk.manager.steps.impl.StepCheckFull;
import com.welnolin.idcheckio.sdk.manager.steps.impl.StepCreateDocument;
import com.welnolin.idcheckio.sdk.manager.steps.impl.StepCreateFile;
import com.welnolin.idcheckio.sdk.manager.steps.impl.StepCreateFileForAttachment;
import com.welnolin.idcheckio.sdk.manager.steps.impl.StepGetCustomerConf;
import com.welnolin.idcheckio.sdk.manager.steps.impl.StepLinkDocument;
import com.welnolin.idcheckio.sdk.manager.steps.impl.StepPromptDocument;
import com.welnolin.idcheckio.sdk.manager.steps.impl.StepRetrySide1;
import com.welnolin.idcheckio.sdk.manager.steps.impl.StepRetrySide2;
import com.welnolin.idcheckio.sdk.manager.steps.impl.StepScanSide1;
import com.welnolin.idcheckio.sdk.manager.steps.impl.StepScanSide2;
import com.welnolin.idcheckio.sdk.manager.steps.impl.StepShowPopUpScanVersoOrSkip;
import com.welnolin.idcheckio.sdk.manager.steps.impl.StepThanks;
import com.welnolin.idcheckio.sdk.manager.steps.impl.StepUploadSide1;
import com.welnolin.idcheckio.sdk.manager.steps.impl.StepUploadSide2;
import com.welnolin.idcheckio.sdk.manager.steps.impl.emrtd.StepEmrtdSession;
import com.welnolin.idcheckio.sdk.manager.steps.impl.emrtd.StepNfcMissingTutorial;
import com.welnolin.idcheckio.sdk.manager.steps.impl.emrtd.StepStartEmrtd;
import com.welnolin.idcheckio.sdk.manager.steps.impl.liveness.StepBiometricConsent;
import com.welnolin.idcheckio.sdk.manager.steps.impl.liveness.StepGetTask;
import com.welnolin.idcheckio.sdk.manager.steps.impl.liveness.StepLiveness;
import com.welnolin.idcheckio.sdk.manager.steps.impl.liveness.StepStartLiveness;
import com.welnolin.idcheckio.sdk.manager.steps.impl.login.StepLogin;
import com.welnolin.idcheckio.sdk.manager.steps.impl.videoscan.StepVideoScanRun;
import com.welnolin.idcheckio.sdk.manager.steps.impl.videoscan.StepVideoScanRunFallback;
import com.welnolin.idcheckio.sdk.manager.steps.impl.videoscan.StepVideoScanStart;
import com.welnolin.idcheckio.sdk.manager.steps.impl.videoscan.StepVideoScanStartFallback;
import com.welnolin.idcheckio.sdk.manager.steps.impl.videoscan.StepVideoScanWaitProcessFirstSideToFinish;
import com.welnolin.idcheckio.sdk.module.nfc.IEmrtdSetup;
import com.welnolin.idcheckio.sdk.utils.IDeviceCapabilitiesBuilder;
import com.welnolin.idcheckio.sdk.utils.IFileReader;

/**
 * The interface declares 31 builders and no default methods, so an implementation must provide
 * every one of them before it compiles.
 */
public interface IStepFactory {

    /**
     * Returns a StepLogin built from the capture parameters, a StepFinishedHandler and a
     * LoginUseCase. Like the scan and thanks builders, it takes no IStatesProvider, which 27 of
     * the builders do.
     */
    StepLogin buildStepLogin(CaptureParams capture,
                             StepFinishedHandler stepFinishedHandler,
                             LoginUseCase loginUseCase);

    /**
     * Returns a StepCreateFile, not a type named after folders. It takes a FileRepository, then
     * the StepFinishedHandler before the IStatesProvider.
     */
    StepCreateFile buildStepCreateFolder(CaptureParams capture,
                                         FileRepository fileRepository,
                                         StepFinishedHandler stepFinishedHandler,
                                         IStatesProvider statesProvider);

    /**
     * Returns a StepCreateFileForAttachment and has exactly the parameter list of
     * buildStepCreateFolder, with the same handler-before-provider order.
     */
    StepCreateFileForAttachment buildStepCreateFolderForAttachment(CaptureParams capture,
                                                                   FileRepository fileRepository,
                                                                   StepFinishedHandler stepFinishedHandler,
                                                                   IStatesProvider statesProvider);

    /**
     * Unlike the two folder builders, this one puts the IStatesProvider before the
     * StepFinishedHandler and adds an IFileReader last, so the positional order cannot be reused
     * from buildStepCreateFolder.
     */
    StepAddAttachment buildStepAddAttachment(CaptureParams capture,
                                             FileRepository fileRepository,
                                             IStatesProvider statesProvider,
                                             StepFinishedHandler stepFinishedHandler,
                                             IFileReader fileReader);

    /**
     * Takes a DocumentRepository rather than a FileRepository, plus an Android Context and an
     * IDeviceCapabilitiesBuilder alongside the IFileReader.
     */
    StepAddImage buildStepAddImage(CaptureParams capture,
                                   DocumentRepository documentRepository,
                                   Context context,
                                   IStatesProvider statesProvider,
                                   StepFinishedHandler stepFinishedHandler,
                                   IFileReader fileReader,
                                   IDeviceCapabilitiesBuilder deviceCapabilitiesBuilder);

    /**
     * Same parameter types and order as buildStepCreateFolder; the returned StepLinkDocument
     * receives the FileRepository passed here.
     */
    StepLinkDocument buildStepLinkDocument(CaptureParams capture,
                                           FileRepository fileRepository,
                                           StepFinishedHandler stepFinishedHandler,
                                           IStatesProvider statesProvider);

    /**
     * Takes the same collaborators as buildStepAddImage plus an IMsgHandler last. Here the
     * IStatesProvider comes second and the Context fourth, so arguments shift position between the
     * two calls.
     */
    StepCreateDocument buildStepCreateDocument(CaptureParams capture,
                                               DocumentRepository documentRepository,
                                               IStatesProvider statesProvider,
                                               Context context,
                                               StepFinishedHandler stepFinishedHandler,
                                               IFileReader fileReader,
                                               IDeviceCapabilitiesBuilder deviceCapabilitiesBuilder,
                                               IMsgHandler msgHandler);

    /**
     * One of only two builders that take just the capture parameters and an IMsgHandler, with no
     * StepFinishedHandler or IStatesProvider.
     */
    StepScanSide1 buildStepScanSide1(CaptureParams capture,
                                     IMsgHandler msgHandler);

    /**
     * Signature identical to buildStepScanSide1; only the returned step type differs.
     */
    StepScanSide2 buildStepScanSide2(CaptureParams capture,
                                     IMsgHandler msgHandler);

    /**
     * Returns a StepCheckFull built on the DocumentRepository, with the StepFinishedHandler before
     * the IStatesProvider as in the folder builders.
     */
    StepCheckFull buildStepCheckFull(CaptureParams capture,
                                     DocumentRepository documentRepository,
                                     StepFinishedHandler stepFinishedHandler,
                                     IStatesProvider statesProvider);

    /**
     * Returns a StepUploadSide1 that receives an IUpload and an androidx Fragment in addition to
     * the states provider, message handler and finish handler, in that order.
     */
    StepUploadSide1 buildStepUploadSide1(CaptureParams capture,
                                         IStatesProvider statesProvider,
                                         IMsgHandler msgHandler,
                                         StepFinishedHandler stepFinishedHandler,
                                         IUpload uploadManager,
                                         Fragment fragment);

    /**
     * Signature identical to buildStepUploadSide1, parameter for parameter; only the returned type
     * differs.
     */
    StepUploadSide2 buildStepUploadSide2(CaptureParams capture,
                                         IStatesProvider statesProvider,
                                         IMsgHandler msgHandler,
                                         StepFinishedHandler stepFinishedHandler,
                                         IUpload uploadManager,
                                         Fragment fragment);

    /**
     * The one builder whose first parameter is the IMsgHandler rather than the CaptureParams. Its
     * StepFinishedHandler is named manager, so arguments copied from other builders must be
     * reordered here.
     */
    StepShowPopUpScanVersoOrSkip buildStepShowPopUpScanVersoOrSkip(IMsgHandler msgHandler, CaptureParams setParams,
                                              IStatesProvider stateProvider,
                                                   StepFinishedHandler manager);
    /**
     * Returns a StepRetrySide1 that takes an IRetry last, after the message handler, states
     * provider and finish handler.
     */
    StepRetrySide1 buildStepRetrySide1(CaptureParams capture,
                                       IMsgHandler msgHandler,
                                       IStatesProvider statesProvider,
                                       StepFinishedHandler stepFinishedHandler,
                                       IRetry retry);

    /**
     * Same parameter types and order as buildStepRetrySide1.
     */
    StepRetrySide2 buildStepRetrySide2(CaptureParams capture,
                                       IMsgHandler msgHandler,
                                       IStatesProvider statesProvider,
                                       StepFinishedHandler stepFinishedHandler,
                                       IRetry retry);


    /**
     * Returns a StepThanks that needs only the capture parameters, a message handler and a finish
     * handler, with no repository or states provider.
     */
    StepThanks buildStepThanks(CaptureParams capture,
                               IMsgHandler msgHandler,
                               StepFinishedHandler stepFinishedHandler);

    /**
     * One of the eight-parameter builders. Its types and order are the same as
     * buildStepVideoScanStartFallback, so one argument list fits both; the ICommandRegistrar is
     * named mediaRegistrar here.
     */
    StepVideoScanStart buildStepVideoScanStart(CaptureParams capture,
                                               IStatesProvider statesProvider,
                                               FalconTokenStorer falconTokenStorer,
                                               StepFinishedHandler stepFinishedHandler,
                                               DocumentRepository documentRepository,
                                               ICommandRegistrar mediaRegistrar,
                                               ActivityProvider activityProvider,
                                               IMsgHandler msgHandler);

    /**
     * Takes the ICommandRegistrar second, then the message handler and finish handler, with the
     * states provider last. This matches buildStepVideoScanRunFallback type for type.
     */
    StepVideoScanRun buildStepVideoScanRun(CaptureParams capture,
                                           ICommandRegistrar mediaRegistrar,
                                           IMsgHandler msgHandler,
                                           StepFinishedHandler stepFinishedHandler,
                                           IStatesProvider statesProvider);

    /**
     * Parameter types and order match buildStepVideoScanStart exactly; only the returned type and
     * some parameter names differ.
     */
    StepVideoScanStartFallback buildStepVideoScanStartFallback(CaptureParams setParams,
                                                               IStatesProvider stateProvider,
                                                               FalconTokenStorer falconTokenStorer,
                                                               StepFinishedHandler stepFinishedHandler,
                                                               DocumentRepository documentRepository,
                                                               ICommandRegistrar commandRegistrar,
                                                               ActivityProvider activityProvider,
                                                               IMsgHandler msgHandler);

    /**
     * Same parameter types and order as buildStepVideoScanRun, returning the fallback run step.
     */
    StepVideoScanRunFallback buildStepVideoScanRunFallback(CaptureParams setParams,
                                                           ICommandRegistrar commandRegistrar,
                                                           IMsgHandler msgHandler,
                                                           StepFinishedHandler stepFinishedHandler,
                                                           IStatesProvider stateProvider);

    /**
     * Built from the DocumentRepository, the states provider and the finish handler, in that order
     * after the capture parameters.
     */
    StepVideoScanWaitProcessFirstSideToFinish buildStepVideoScanWaitProcessFirstSideToFinish(CaptureParams capture,
                                                                                             DocumentRepository documentRepository,
                                                                                             IStatesProvider statesProvider,
                                                                                             StepFinishedHandler stepFinishedHandler);

    /**
     * Returns the same StepVideoScanWaitProcessFirstSideToFinish type as the non-fallback builder,
     * with an identical parameter list, so the returned type alone does not show which builder
     * produced a step.
     */
    StepVideoScanWaitProcessFirstSideToFinish buildStepVideoScanWaitProcessFirstSideToFinishFallback(CaptureParams capture,
                                                                                                    DocumentRepository documentRepository,
                                                                                                    IStatesProvider statesProvider,
                                                                                                    StepFinishedHandler stepFinishedHandler);

    /**
     * Takes an Android Context second, ahead of the finish handler, message handler and states
     * provider.
     */
    StepStartEmrtd buildStepStartEmrtd(CaptureParams setParams,
                                       Context context,
                                       StepFinishedHandler stepFinishedHandler,
                                       IMsgHandler msgHandler,
                                       IStatesProvider stateProvider);

    /**
     * Takes the Context third, after the states provider, and a DocumentRepository last. This
     * order differs from buildStepStartEmrtd although the two share most types.
     */
    StepNfcMissingTutorial buildStepNfcMissingTutorial(CaptureParams setParams,
                                                       IStatesProvider stateProvider,
                                                       Context context,
                                                       IMsgHandler msgHandler,
                                                       StepFinishedHandler stepFinishedHandler,
                                                       DocumentRepository documentRepository);

    /**
     * The largest builder, with twelve parameters. It is the only one given the SdkManager itself,
     * an IAbstractMsgSender alongside the IMsgHandler, and an IEmrtdSetup.
     */
    StepEmrtdSession buildStepEmrtdSession(CaptureParams setParams,
                                           Context context,
                                           IAbstractMsgSender msgSender,
                                           DocumentRepository documentRepository,
                                           FalconTokenStorer falconTokenStorer,
                                           StepFinishedHandler stepFinishedHandler,
                                           SdkManager mainSdkManager,
                                           ICommandRegistrar commandRegistrar,
                                           ActivityProvider activityProvider,
                                           IMsgHandler msgHandler,
                                           IEmrtdSetup emrtdSetup,
                                           IStatesProvider statesProvider);

    /**
     * The only builder that receives a ConfigurationRepository. It takes the states provider
     * before the repository and the finish handler last.
     */
    StepGetCustomerConf buildStepGetCustomerConf(CaptureParams setParams,
                                                 IStatesProvider stateProvider,
                                                 ConfigurationRepository configurationRepository,
                                                 StepFinishedHandler stepFinishedHandler);

    /**
     * The only builder that receives a LivenessRepository. It also takes the FalconTokenStorer,
     * which is otherwise passed only to the video scan start builders and buildStepEmrtdSession.
     */
    StepStartLiveness buildStepStartLiveness(CaptureParams setParams,
                                             StepFinishedHandler stepFinishedHandler,
                                             LivenessRepository livenessRepository,
                                             IStatesProvider stateProvider,
                                             FalconTokenStorer falconTokenStorer);

    /**
     * The only builder that receives a TaskRepository, placed last, after the finish handler and
     * states provider.
     */
    StepGetTask buildStepGetTask(CaptureParams setParams,
                                 StepFinishedHandler stepFinishedHandler,
                                 IStatesProvider stateProvider,
                                 TaskRepository taskRepository);

    /**
     * Takes the IMsgHandler second. buildStepBiometricConsent puts the same type last, so the two
     * calls are not interchangeable positionally.
     */
    StepLiveness buildStepLiveness(CaptureParams setParams,
                                   IMsgHandler msgHandler,
                                   StepFinishedHandler stepFinishedHandler,
                                   IStatesProvider stateProvider);

    /**
     * Takes the finish handler and states provider before the IMsgHandler, which comes last.
     */
    StepBiometricConsent buildStepBiometricConsent(CaptureParams setParams,
                                                   StepFinishedHandler stepFinishedHandler,
                                                   IStatesProvider stateProvider,
                                                   IMsgHandler msgHandler);

    /**
     * Returns a StepPromptDocument although the method name says upload. Its StepFinishedHandler
     * is named manager and is passed last.
     */
    StepPromptDocument buildStepPromptUpload(CaptureParams setParams,
                                             IStatesProvider stateProvider,
                                             IMsgHandler msgHandler,
                                             StepFinishedHandler manager);


}
