package hr.telleza.android.accounts;

import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import hr.telleza.android.AppStart;
import hr.telleza.android.BankRule;
import hr.telleza.android.HomeScreens;
import hr.telleza.android.jimba.ActivityHome;
import hr.telleza.android.jimba.DocumentsFragment;
import hr.telleza.android.jimba.cecro.R;

/** Account screens reached from the documents hub (side menu, Documents). */
@RunWith(RobolectricTestRunner.class)
public class DocumentScreensTest {

    @Rule public final BankRule server = new BankRule();

    @Test
    public void theCreditAddressSearchListsTheBanksDocuments() throws Exception {
        ActivityHome home = HomeScreens.loginByPin();
        Fragment documents = HomeScreens.fromSideMenu(home, DocumentsFragment.class);
        documents.getView().findViewById(R.id.layoutCreditAddress).performClick();
        AppStart.settle(1200);
        assertTrue(String.valueOf(HomeScreens.shown(home)), HomeScreens.shown(home) instanceof CreditAddressFragment);
        assertTrue(server.calls().toString(), server.calls().contains("eloSearch"));
        assertTrue(AppStart.screenText(home).toString(), AppStart.screenText(home).contains("Adresa_credit_2026.pdf"));
    }

    @Test
    public void anAccountsStatementIsListedAndOpened() throws Exception {
        ActivityHome home = HomeScreens.loginByPin();
        Fragment documents = HomeScreens.fromSideMenu(home, DocumentsFragment.class);
        documents.getView().findViewById(R.id.account_statement_item).performClick();
        AppStart.settle(1000);
        Fragment screen = HomeScreens.shown(home);
        assertTrue(String.valueOf(screen), screen instanceof StatementsFragment);
        pickTheSecondAccount(screen);
        assertTrue(server.calls().toString(), server.calls().contains("getStatementsList"));
        androidx.recyclerview.widget.RecyclerView reports = screen.getView().findViewById(R.id.reports_list);
        android.view.View report = AccountsTest.rowOf(reports, 0);
        assertTrue(AccountsTest.texts(report).toString(), AccountsTest.texts(report).contains("30.11.2026"));
        report.findViewById(R.id.img_pdf_download).performClick();
        AppStart.settle(1000);
        assertTrue(server.calls().toString(), server.calls().contains("generateStatement"));
        android.content.Intent pdf = org.robolectric.Shadows.shadowOf(home).getNextStartedActivity();
        assertTrue(String.valueOf(pdf), pdf.getComponent().getClassName().endsWith("ActivityBase64PDF"));
        org.junit.Assert.assertEquals("extras_RO49AAAA1B31007593840000_30.11.2026.pdf", pdf.getStringExtra("fileName"));
        // The bank's PDF of that account and month, kept in the cache the screen opens.
        String statement = cachedPdf(pdf.getStringExtra("stringCached"));
        assertTrue(statement, statement.startsWith("%PDF") && statement.contains("Account: RO49AAAA1B31007593840000") && statement.contains("Period: 01.11.2026 - 30.11.2026"));
    }

    /** The statement's PDF arrives base64 in the answer (kept in a cache file); the viewer gets the PDF's bytes. */
    @Test
    public void aStatementsPdfReachesTheViewerAsItsBytes() throws Exception {
        byte[] pdf = getClass().getResourceAsStream("statement.pdf").readAllBytes();
        server.setAnswer("generateStatement", "{\"fileName\": \"extras_2026_11.pdf\", \"content\": \""
                + java.util.Base64.getEncoder().encodeToString(pdf) + "\"}");
        ActivityHome home = HomeScreens.loginByPin();
        Fragment documents = HomeScreens.fromSideMenu(home, DocumentsFragment.class);
        documents.getView().findViewById(R.id.account_statement_item).performClick();
        AppStart.settle(1000);
        Fragment screen = HomeScreens.shown(home);
        pickTheSecondAccount(screen);
        AccountsTest.rowOf(screen.getView().findViewById(R.id.reports_list), 0).findViewById(R.id.img_pdf_download).performClick();
        AppStart.settle(1000);
        android.app.Activity viewer = AppStart.open(org.robolectric.Shadows.shadowOf(home).getNextStartedActivity());
        AppStart.settle(1500);
        java.lang.reflect.Field shown = viewer.getClass().getDeclaredField("pdfBytes");
        shown.setAccessible(true);
        org.junit.Assert.assertArrayEquals(pdf, (byte[]) shown.get(viewer));
    }

    @Test
    public void theInterestIncomeStatementOfAnAccountOpensAsPdf() throws Exception {
        ActivityHome home = HomeScreens.loginByPin();
        Fragment documents = HomeScreens.fromSideMenu(home, DocumentsFragment.class);
        documents.getView().findViewById(R.id.intincome_relative_layout).performClick();
        AppStart.settle(800);
        Fragment screen = HomeScreens.shown(home);
        assertTrue(String.valueOf(screen), screen instanceof hr.telleza.android.interest_income.InterestIncomeFragment);
        android.widget.ListView accounts = (android.widget.ListView) screen.getView();
        accounts.performItemClick(null, 0, 0);
        AppStart.settle(1000);
        assertTrue(server.calls().toString(), server.calls().contains("generateInterestIncomePdf"));
        android.content.Intent pdf = org.robolectric.Shadows.shadowOf(home).getNextStartedActivity();
        org.junit.Assert.assertEquals("venituri_dobanzi_2026.pdf", pdf.getStringExtra("fileName"));
        // The viewer gets the cached file's name, holding the bank's PDF of that account, and a title.
        String statement = cachedPdf(pdf.getStringExtra("stringCached"));
        assertTrue(statement, statement.startsWith("%PDF") && statement.contains("Account: RO49AAAA1B31007593840000"));
        org.junit.Assert.assertEquals(home.getString(R.string.menu_item_interest_income), pdf.getStringExtra("actionBarTitle"));
    }

    @Test
    public void theStatementChannelOfAnAccountIsLoaded() throws Exception {
        ActivityHome home = HomeScreens.loginByPin();
        Fragment screen = statementSettings(home);
        assertTrue(String.valueOf(screen), screen instanceof hr.telleza.android.accounts.edit_channels.EditChannelsFragment);
        pickTheSecondAccount(screen);
        assertTrue(server.calls().toString(), server.calls().contains("getInformChannel"));
        org.junit.Assert.assertEquals(home.getString(R.string.channel_type__email),
                ((android.widget.TextView) screen.getView().findViewById(R.id.tvChannels)).getText().toString());
        assertTrue(AppStart.screenText(home).toString(), AppStart.screenText(home).contains("ana.popescu@example.com"));
    }

    /** When the bank refuses the account's channel settings, the form stays open with no channel chosen. */
    @Test
    public void aRefusedChannelRequestLeavesTheFormWithNoChannel() throws Exception {
        server.setError("getInformChannel", bankserver.BankServer.REFUSED, "No settings");
        ActivityHome home = HomeScreens.loginByPin();
        Fragment screen = statementSettings(home);
        pickTheSecondAccount(screen);
        assertTrue(server.calls().toString(), server.calls().contains("getInformChannel"));
        org.junit.Assert.assertEquals(home.getString(R.string.initial_add_to_spinner),
                ((android.widget.TextView) screen.getView().findViewById(R.id.tvChannels)).getText().toString());
    }

    /** A company client (type J) also gets the statement frequency; saving waits for the PIN the token refuses. */
    @Test
    public void aCompanysStatementFrequencyIsLoadedAndItsChangeWaitsForThePin() throws Exception {
        server.setUserProperty("userType", "J");
        ActivityHome home = HomeScreens.loginByPin();
        Fragment screen = statementSettings(home);
        pickTheSecondAccount(screen);
        assertTrue(server.calls().toString(), server.calls().contains("getAccountStatementFrequency"));
        org.junit.Assert.assertEquals(home.getString(R.string.daily),
                ((android.widget.TextView) screen.getView().findViewById(R.id.tvFrequency)).getText().toString());
        screen.getView().findViewById(R.id.button_save).performClick();
        HomeScreens.enterPin();
        org.junit.Assert.assertFalse(server.calls().toString(), server.calls().contains("setAccountStatementFrequency"));
    }

    private Fragment accountLetter(ActivityHome home) throws Exception {
        Fragment documents = HomeScreens.fromSideMenu(home, DocumentsFragment.class);
        documents.getView().findViewById(R.id.layoutAccountLetter).performClick();
        AppStart.settle(800);
        Fragment screen = HomeScreens.shown(home);
        assertTrue(String.valueOf(screen), screen instanceof hr.telleza.android.accounts.account_letter.AccountLetterFragment);
        return screen;
    }

    @Test
    public void anAccountLetterIsGeneratedAndOpened() throws Exception {
        ActivityHome home = HomeScreens.loginByPin();
        Fragment screen = accountLetter(home);
        pickTheSecondAccount(screen);
        screen.getView().findViewById(R.id.btnGenerate).performClick();
        AppStart.settle(1500);
        assertTrue(server.calls().toString(), server.calls().contains("getBankApiToken") && server.calls().contains("getAccountLetter"));
        android.content.Intent pdf = org.robolectric.Shadows.shadowOf(home).getNextStartedActivity();
        String letter = cachedPdf(pdf.getStringExtra("stringCached"));
        assertTrue(letter, letter.startsWith("%PDF") && letter.contains("Ana Popescu") && letter.contains("holds the account RO49AAAA1B31007593840000 in RON"));
    }

    @Test
    public void noLetterIsAskedForWithoutAnAccount() throws Exception {
        ActivityHome home = HomeScreens.loginByPin();
        Fragment screen = accountLetter(home);
        screen.getView().findViewById(R.id.btnGenerate).performClick();
        AppStart.settle(300);
        org.junit.Assert.assertFalse(server.calls().contains("getBankApiToken"));
        assertTrue(AppStart.screenText(home).toString(), AppStart.screenText(home).contains(home.getString(R.string.deposit_all_field_required)));
    }

    /** A PDF the app keeps in its cache (a long answer string), decoded from base64. */
    public static String cachedPdf(String cacheName) {
        return new String(java.util.Base64.getDecoder().decode(hr.telleza.android.utils.AppUtils.loadCachedBytes(AppStart.app(), cacheName)),
                java.nio.charset.StandardCharsets.US_ASCII);
    }

    /** The statement settings, opened from the documents hub (side menu). */
    private static Fragment statementSettings(ActivityHome home) throws Exception {
        Fragment documents = HomeScreens.fromSideMenu(home, DocumentsFragment.class);
        documents.getView().findViewById(R.id.receipt_changes_account_statement_item).performClick();
        AppStart.settle(800);
        Fragment screen = HomeScreens.shown(home);
        return screen;
    }

    /** The screen's account list, and its second account picked. */
    private static void pickTheSecondAccount(Fragment screen) throws Exception {
        screen.getView().findViewById(R.id.layoutSourceAccount).performClick();
        AppStart.settle(200);
        android.app.Dialog picker = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        AccountsTest.rowOf(picker.findViewById(R.id.recyclerList), 1).findViewById(R.id.text_spinner).performClick();
        picker.dismiss();
        AppStart.settle(1000);
    }
}
