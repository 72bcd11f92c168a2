package hr.telleza.android.transactions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import hr.telleza.android.AppStart;
import hr.telleza.android.BankRule;
import hr.telleza.android.HomeScreens;
import hr.telleza.android.accounts.AccountsTest;
import hr.telleza.android.jimba.ActivityHome;
import hr.telleza.android.jimba.cecro.R;

/** The transaction list (side menu): an account picked, its transactions come from the bank. */
@RunWith(RobolectricTestRunner.class)
public class TransactionsTest {

    @Rule public final BankRule server = new BankRule();

    private Fragment transactionsOfTheFirstAccount(ActivityHome home) throws Exception {
        Fragment screen = HomeScreens.fromSideMenu(home, TransactionsFragment.class);
        screen.getView().findViewById(R.id.accountsTV).performClick();
        AppStart.settle(300);
        Dialog picker = ShadowDialog.getLatestDialog();
        RecyclerView accounts = picker.findViewById(R.id.recyclerList);
        AccountsTest.rowOf(accounts, 1).findViewById(R.id.text_spinner).performClick();
        AppStart.settle(1000);
        return screen;
    }

    @Test
    public void pickingAnAccountLoadsItsTransactions() throws Exception {
        ActivityHome home = HomeScreens.loginByPin();
        Fragment screen = transactionsOfTheFirstAccount(home);
        assertTrue(server.calls().toString(), server.calls().contains("getGenericTransactions"));
        RecyclerView list = screen.getView().findViewById(R.id.recycler);
        assertEquals(2, list.getAdapter().getItemCount());
        assertTrue(AccountsTest.texts(AccountsTest.rowOf(list, 0)).toString(),
                AccountsTest.texts(AccountsTest.rowOf(list, 0)).contains("Electricity bill"));
    }

    @Test
    public void aTransactionOpensItsDetailsAndItsPdf() throws Exception {
        ActivityHome home = HomeScreens.loginByPin();
        Fragment screen = transactionsOfTheFirstAccount(home);
        android.view.View row = AccountsTest.rowOf(screen.getView().findViewById(R.id.recycler), 0);
        row.findViewById(R.id.transactionView).performClick();
        AppStart.settle(200);
        row = AccountsTest.rowOf(screen.getView().findViewById(R.id.recycler), 0);
        assertEquals(android.view.View.VISIBLE, row.findViewById(R.id.expandableLayout).getVisibility());
        row.findViewById(R.id.buttonDownloadPdf).performClick();
        AppStart.settle(1000);
        assertTrue(server.calls().toString(), server.calls().contains("getTransactionPdf"));
        android.content.Intent pdf = org.robolectric.Shadows.shadowOf(home).getNextStartedActivity();
        assertEquals(ActivityTransactionPdfWebVIew.class.getName(), pdf.getComponent().getClassName());
        assertEquals("T3", pdf.getStringExtra("transactionId"));
        // The receipt the bank wrote for this transaction, as the PDF screen reads it.
        String receipt = new String(java.util.Base64.getDecoder().decode(String.join("",
                hr.telleza.android.JimbaApplication.from(home).getPreferences().getStringSet("PDF_FILE", null))));
        assertTrue(receipt, receipt.startsWith("%PDF") && receipt.contains("(Transaction T3)") && receipt.contains("amount: 45,50 RON"));
    }

    /** A receipt the bank sends in several pieces reaches the PDF screen whole and in order. */
    @Test
    public void aPdfSentInPiecesIsKeptInOrder() throws Exception {
        String base64 = java.util.Base64.getEncoder().encodeToString(
                "%PDF-1.4 Receipt for transaction T3: 45,50 RON paid from RO49AAAA1B31007593840000".getBytes("UTF-8"));
        com.google.gson.JsonArray pieces = new com.google.gson.JsonArray();
        for (int i = 0; i < base64.length(); i += 16) pieces.add(base64.substring(i, Math.min(base64.length(), i + 16)));
        server.setAnswer("getTransactionPdf", "{\"status\": \"SUCCESS\", \"message\": \"OK\", \"items\": " + pieces + "}");
        ActivityHome home = HomeScreens.loginByPin();
        Fragment screen = transactionsOfTheFirstAccount(home);
        AccountsTest.rowOf(screen.getView().findViewById(R.id.recycler), 0).findViewById(R.id.transactionView).performClick();
        AppStart.settle(200);
        AccountsTest.rowOf(screen.getView().findViewById(R.id.recycler), 0).findViewById(R.id.buttonDownloadPdf).performClick();
        AppStart.settle(1000);
        assertEquals(base64, String.join("",
                hr.telleza.android.JimbaApplication.from(home).getPreferences().getStringSet("PDF_FILE", null)));
    }
}
