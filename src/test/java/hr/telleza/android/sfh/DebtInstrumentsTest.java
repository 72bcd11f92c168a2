package hr.telleza.android.sfh;

import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import hr.telleza.android.AppStart;
import hr.telleza.android.BankRule;
import hr.telleza.android.HomeScreens;
import hr.telleza.android.accounts.AccountsTest;
import hr.telleza.android.jimba.ActivityHome;
import hr.telleza.android.jimba.cecro.R;

/**
 * Debt instruments (side menu): the bank opens a session, the status screen lists the batches, a
 * status filter lists its documents, a document's details and its scanned image follow; scanning
 * stops at the capture SDK's refused licence.
 */
@RunWith(RobolectricTestRunner.class)
public class DebtInstrumentsTest {

    @Rule public final BankRule server = new BankRule();

    private Fragment openStatus(ActivityHome home) throws Exception {
        Fragment entry = HomeScreens.fromSideMenu(home, DebtInstrumentsFragment.class);
        entry.requireView().findViewById(R.id.btnSaveDep).performClick();
        AppStart.settle(1500);
        Fragment status = HomeScreens.shown(home);
        assertTrue(String.valueOf(status), status instanceof DebtInstrumentsStatusFragment);
        return status;
    }

    @Test
    public void theStatusScreenListsTheBatchesAndScanningStopsAtTheCaptureLicence() throws Exception {
        ActivityHome home = HomeScreens.loginByPin();
        openStatus(home);
        assertTrue(server.calls().toString(), server.calls().contains("sfhNewSessionId") && server.calls().contains("sfhBatchList"));
        assertTrue(HomeScreens.screenText(home), HomeScreens.screenText(home).contains(home.getString(R.string.sfh_batch) + " 7001"));
        // Scanning a new instrument: the capture screen sets the app's placeholder key, which the
        // capture SDK refuses, so nothing is captured or sent.
        HomeScreens.shown(home).requireView().findViewById(R.id.btnScanDep).performClick();
        AppStart.settle(800);
        assertTrue(String.valueOf(HomeScreens.shown(home)), HomeScreens.shown(home) instanceof hr.telleza.android.sfh.scan.ScanFragment);
        org.junit.Assert.assertFalse(com.cyvaren.kmc.kut.utilities.Licensing.isSdkLicensed(com.cyvaren.kmc.kut.utilities.Licensing.LicenseType.IMAGE_CAPTURE));
        org.junit.Assert.assertFalse(server.calls().toString(), server.calls().contains("sfhSendImage"));
    }

    @Test
    public void aCustomerWithoutBatchesIsAskedForTheBatchListOnce() throws Exception {
        server.setAnswer("sfhBatchList", "{\"status\": \"NO_BATCH\", \"statusMessage\": \"NO_BATCH\", \"numberOfBatches\": 0}");
        ActivityHome home = HomeScreens.loginByPin();
        openStatus(home);
        AppStart.settle(1000);
        org.junit.Assert.assertEquals(server.calls().toString(), 1, server.calls().stream().filter("sfhBatchList"::equals).count());
    }

    private static void pick(android.view.View field, int row) throws Exception {
        field.performClick();
        AppStart.settle(200);
        android.app.Dialog picker = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        if (picker instanceof android.app.DatePickerDialog) {
            ((android.app.DatePickerDialog) picker).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        } else {
            AccountsTest.rowOf(picker.findViewById(R.id.recyclerList), row).findViewById(R.id.text_spinner).performClick();
        }
        AppStart.settle(200);
    }

    @Test
    public void theFilterAsksForEveryFieldThenDownloadsThePdfOfTheChosenInstruments() throws Exception {
        ActivityHome home = HomeScreens.loginByPin();
        openStatus(home).requireView().findViewById(R.id.tvDeptFilter).performClick();
        AppStart.settle(800);
        Fragment filter = HomeScreens.shown(home);
        assertTrue(String.valueOf(filter), filter instanceof DebtInstrumentFilterFragment);
        android.view.View form = filter.requireView();
        form.findViewById(R.id.btnDownloadPDF).performClick();
        AppStart.settle(300);
        org.junit.Assert.assertFalse(server.calls().toString(), server.calls().contains("sfhSearchToPdf"));
        assertTrue(HomeScreens.dialogTexts(), HomeScreens.dialogTexts().contains(home.getString(R.string.common_alert_please_fill_all_fields)));
        pick(form.findViewById(R.id.tvInstrumentType), 3);
        pick(form.findViewById(R.id.tvInstrumentStatus), 3);
        pick(form.findViewById(R.id.tvStartDate), 0);
        pick(form.findViewById(R.id.tvEndDate), 0);
        form.findViewById(R.id.btnDownloadPDF).performClick();
        AppStart.settle(1500);
        assertTrue(server.calls().toString(), server.calls().contains("sfhSearchToPdf"));
        // The bank's session and the picked dates (the date pickers open on today) go with it.
        String sent = server.request("sfhSearchToPdf").toString();
        String today = new java.text.SimpleDateFormat("dd/MM/yyyy", java.util.Locale.US).format(new java.util.Date());
        assertTrue(sent, sent.contains("SFH-2026-1") && sent.contains(today));
        assertTrue(String.valueOf(HomeScreens.shown(home)), HomeScreens.shown(home) instanceof DebtInstrumentsStatusFragment);
    }

    @Test
    public void aStatusListsItsDocumentsAndOneOpensItsDetailsAndImage() throws Exception {
        ActivityHome home = HomeScreens.loginByPin();
        Fragment status = openStatus(home);
        status.requireView().findViewById(R.id.layDeptStatusInst).performClick();
        AppStart.settle(200);
        android.app.Dialog picker = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        AccountsTest.rowOf(picker.findViewById(R.id.recyclerList), 2).findViewById(R.id.text_spinner).performClick();
        AppStart.settle(1500);
        assertTrue(server.calls().toString(), server.calls().contains("sfhDocumentsSearch"));
        AccountsTest.rowOf(status.requireView().findViewById(R.id.recyclerDebtSearchStatus), 0).findViewById(R.id.btnDetails).performClick();
        AppStart.settle(1500);
        assertTrue(server.calls().toString(), server.calls().contains("sfhDocumentsDetails"));
        Fragment details = HomeScreens.shown(home);
        assertTrue(String.valueOf(details), details instanceof InstrumentDetailsFragment);
        String text = HomeScreens.screenText(home);
        assertTrue(text, text.contains("Construct Impex SRL") && text.contains(home.getString(R.string.debt_processed)));
        details.requireView().findViewById(R.id.btnDocDetailDocumentWithdrawPhoto).performClick();
        AppStart.settle(1500);
        assertTrue(String.valueOf(HomeScreens.shown(home)), HomeScreens.shown(home) instanceof DocumentPreviewFragment);
        assertTrue(server.calls().toString(), server.calls().contains("sfhDocumentsImage"));
    }
}
