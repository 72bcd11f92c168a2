package com.welnolin.idcheckio.sdk.service.view.mvi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.widget.FrameLayout;

import com.google.gson.Gson;
import com.google.protobuf.ByteString;
import com.welnolin.idcheckio.gateway.repository.EventRepository;
import com.welnolin.idcheckio.gateway.repository.Result;
import com.welnolin.idcheckio.sdk.R;
import com.welnolin.idcheckio.sdk.bean.DataCardView;
import com.welnolin.idcheckio.sdk.bean.DocumentType;
import com.welnolin.idcheckio.sdk.bean.Theme;
import com.welnolin.idcheckio.sdk.component.IdcheckioView;
import com.welnolin.idcheckio.sdk.manager.steps.SuccessOrFailureNoOp;
import com.welnolin.idcheckio.sdk.service.event.EventCaptureType;
import com.welnolin.idcheckio.sdk.service.event.EventLog;
import com.welnolin.idcheckio.sdk.service.event.EventLogService;
import com.welnolin.idcheckio.sdk.service.view.ViewService;
import com.welnolin.idcheckio.sdk.service.view.customview.RadioType;
import com.welnolin.idcheckio.sdk.service.view.mvi.state.ConsentState;
import com.welnolin.idcheckio.sdk.service.view.mvi.state.MaskState;
import com.welnolin.idcheckio.sdk.service.view.mvi.state.MaskStateKt;
import com.welnolin.idcheckio.sdk.service.view.mvi.state.MaskType;
import com.welnolin.idcheckio.sdk.service.view.mvi.state.SdkState;
import com.welnolin.idcheckio.sdk.service.view.mvi.state.TutorialState;
import com.welnolin.idcheckio.sdk.service.view.render.LivenessAndCropMaskHelper;
import com.welnolin.idcheckio.sdk.service.view.tutorial.TutorialType;
import com.welnolin.idcheckio.sdk.service.view.tutorial.startnfc.NfcCinematic;
import com.welnolin.idcheckio.sdk.service.view.tutorial.startnfc.NfcType;
import com.welnolin.idcheckio.sdk.utils.ViewUtils;
import com.welnolin.protobuf.zmqpb.ZmqProtobufResponse;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The capture screen's reducer: screen actions in, sub-states out through their LiveData; the mask
 * drawn for a state, and the session's event log at start.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SdkViewModelTest {

    private SdkViewModel viewModel;

    @Before
    public void initState() {
        viewModel = new SdkViewModel();
        viewModel.init(new SdkState());
    }

    @Test
    public void consentCardShowsExpandsOnChoiceAndResetsOnHide() {
        viewModel.dispatch(new SdkAction.ShowConsentCard(new SuccessOrFailureNoOp(), false, DocumentType.LIVENESS));
        ConsentState shown = (ConsentState) viewModel.getConsentLiveData().getValue();
        assertTrue(shown.getShow());
        assertFalse(shown.isConsentGiven());
        assertFalse(shown.isExpanded());

        viewModel.dispatch(new SdkAction.SelectConsentItem(RadioType.UPLOAD_FILE));
        ConsentState chosen = (ConsentState) viewModel.getConsentLiveData().getValue();
        assertEquals(RadioType.UPLOAD_FILE, chosen.getChosenRadioType());
        assertTrue(chosen.isExpanded());
        assertTrue(chosen.getShow());

        viewModel.dispatch(SdkAction.HideConsentCard.INSTANCE);
        ConsentState hidden = (ConsentState) viewModel.getConsentLiveData().getValue();
        assertFalse(hidden.getShow());
        assertNull(hidden.getChosenRadioType());
        assertFalse(hidden.isExpanded());
    }

    @Test
    public void nfcCinematicUpdateWithoutTypeKeepsTheChipTypeAndFallsBackToTheTutorialCallback() {
        viewModel.dispatch(new SdkAction.UpdateNfcCinematic(NfcCinematic.NfcReading.INSTANCE, null, NfcType.PASSPORT));
        viewModel.dispatch(new SdkAction.UpdateNfcCinematic(NfcCinematic.NfcReadingError.INSTANCE, null, null));

        TutorialState tutorial = (TutorialState) viewModel.getNewTutorialLiveData().getValue();
        assertEquals(TutorialType.START_NFC, tutorial.getCurrentTutorial());
        assertSame(NfcCinematic.NfcReadingError.INSTANCE, tutorial.getCinematic());
        assertEquals(NfcType.PASSPORT, tutorial.getNfcType());
        assertSame(viewModel.getSuccessOrFailureTutorial(), tutorial.getSuccessOrFailure());
    }

    @Test
    public void theFirstIndeterminateLivenessMaskShowsItsProgress() {
        Context context = RuntimeEnvironment.getApplication();
        ViewService screen = new ViewService(new FrameLayout(context), context, renderer -> { },
                new Theme(null, null, null, null, null, null), viewModel, new IdcheckioView(), null);
        MaskState uploading = MaskStateKt.copyWithMaskType(new MaskState(), MaskType.LIVENESS_INDETERMINATE);
        assertEquals(Integer.valueOf(R.drawable.idcheckio_sdk_liveness_indeterminate_progress),
                new LivenessAndCropMaskHelper().manageMask(screen, null, uploading));
    }

    @Test
    public void aTruncatedEventLogLeftByAnEarlierSessionIsReplacedAtInit() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File stored = new File(context.getFilesDir(), "sdk-event-log");
        String whole = new Gson().toJson(new EventLog());
        Files.write(stored.toPath(), whole.substring(0, whole.length() / 2).getBytes(StandardCharsets.UTF_8));
        EventRepository offline = new EventRepository() {
            @Override public Object sendEventLog(EventLog log, String token, Continuation<? super Result> c) { return Result.KO.INSTANCE; }
            @Override public Object login(Continuation<? super Result> c) { return Result.KO.INSTANCE; }
        };
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, continuation) -> EventLogService.INSTANCE.init(context, offline, continuation));
        String now = new String(Files.readAllBytes(stored.toPath()), StandardCharsets.UTF_8);
        assertNotNull(new Gson().fromJson(now, EventLog.class));
    }

    @Test
    public void theLogSentAtTheEndOfACaptureCarriesItsDuration() throws Exception {
        AtomicReference<EventLog> sent = new AtomicReference<>();
        EventRepository online = new EventRepository() {
            @Override public Object sendEventLog(EventLog log, String token, Continuation<? super Result> c) { sent.set(log); return new Result.OK(null); }
            @Override public Object login(Continuation<? super Result> c) { return new Result.OK("token"); }
        };
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, continuation) -> EventLogService.INSTANCE.captureType(EventCaptureType.SCAN_ONLINE, continuation));
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, continuation) -> EventLogService.INSTANCE.endCaptureAndSendLog(online, continuation));
        assertNotNull(sent.get().getCaptureDuration());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theConfirmationCardShowsTheFaceItWasSent() throws Exception {
        byte[] grey = new byte[4 * 4 * 4];
        for (int i = 0; i < grey.length; i += 4) {
            grey[i] = grey[i + 1] = grey[i + 2] = (byte) 0x80;
            grey[i + 3] = (byte) 0xFF;
        }
        ZmqProtobufResponse.Result extracted = ZmqProtobufResponse.Result.newBuilder()
                .setDocument(ZmqProtobufResponse.OutputDocument.newBuilder().setFaceImage(ZmqProtobufResponse.Image.newBuilder()
                        .setData(ByteString.copyFrom(grey)).setWidth(4).setHeight(4).setFormat(ZmqProtobufResponse.eImageFormat.ImageFormat.RGBA)))
                .build();
        DataCardView card = ViewUtils.INSTANCE.createDataCardView(extracted, RuntimeEnvironment.getApplication());
        byte[] jpeg = Files.readAllBytes(new File(card.getFace()).toPath());
        int pixel = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length).getPixel(0, 0);
        for (int channel : new int[]{Color.red(pixel), Color.green(pixel), Color.blue(pixel)}) {
            assertTrue(Integer.toHexString(pixel), Math.abs(channel - 0x80) < 0x20);
        }
    }
}
