package com.welnolin.idcheckio.sdk.service.view.mvi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.welnolin.idcheckio.sdk.bean.DocumentType;
import com.welnolin.idcheckio.sdk.manager.steps.SuccessOrFailureNoOp;
import com.welnolin.idcheckio.sdk.service.view.customview.RadioType;
import com.welnolin.idcheckio.sdk.service.view.mvi.state.ConsentState;
import com.welnolin.idcheckio.sdk.service.view.mvi.state.SdkState;
import com.welnolin.idcheckio.sdk.service.view.mvi.state.TutorialState;
import com.welnolin.idcheckio.sdk.service.view.tutorial.TutorialType;
import com.welnolin.idcheckio.sdk.service.view.tutorial.startnfc.NfcCinematic;
import com.welnolin.idcheckio.sdk.service.view.tutorial.startnfc.NfcType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The capture screen's reducer: screen actions in, sub-states out through their LiveData. */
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
}
