package hr.telleza.android.documents;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import hr.telleza.android.AppStart;
import hr.telleza.android.BankRule;
import hr.telleza.android.HomeScreens;
import hr.telleza.android.jimba.ActivityHome;
import hr.telleza.android.jimba.cecro.R;

/** My documents (the bank's document archive), opened from the documents screen. */
@RunWith(RobolectricTestRunner.class)
public class MyDocumentsTest {

    @Rule public final BankRule server = new BankRule();

    @Test
    public void myDocumentsListsTheDocumentsFromTheBank() throws Exception {
        ActivityHome home = HomeScreens.loginByPin();
        HomeScreens.fromSideMenu(home, hr.telleza.android.jimba.DocumentsFragment.class);
        HomeScreens.screenText(home);
        home.findViewById(R.id.rL_my_documents).performClick();
        AppStart.settle(1200);
        assertTrue(String.valueOf(HomeScreens.shown(home)), HomeScreens.shown(home) instanceof MyDocumentsFragment);
        assertTrue(server.calls().toString(), server.calls().contains("dmsSearch"));
        assertTrue(HomeScreens.screenText(home), HomeScreens.screenText(home).contains("Current account contract"));
        // Its download: the bank's PDF of that document, opened from the cache.
        hr.telleza.android.accounts.AccountsTest.rowOf(home.findViewById(R.id.dms_list), 0).findViewById(R.id.img_pdf_download).performClick();
        AppStart.settle(1000);
        assertTrue(server.calls().toString(), server.calls().contains("dmsDownloadDocument"));
        android.content.Intent pdf = org.robolectric.Shadows.shadowOf(home).getNextStartedActivity();
        assertTrue(String.valueOf(pdf), "Current account contract.pdf".equals(pdf.getStringExtra("fileName")));
        String document = hr.telleza.android.accounts.DocumentScreensTest.cachedPdf(pdf.getStringExtra("stringCached"));
        assertTrue(document, document.startsWith("%PDF") && document.contains("(Current account contract)") && document.contains("Archived: 01-12-2026"));
    }
}
