package hr.telleza.android.P2P_payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import hr.telleza.android.AppStart;
import hr.telleza.android.BankRule;
import hr.telleza.android.HomeScreens;
import hr.telleza.android.jimba.ActivityHome;
import hr.telleza.android.jimba.cecro.R;

/** P2P: money sent to a phone number is validated by the bank, then summed up for the PIN. */
@RunWith(RobolectricTestRunner.class)
public class P2PTest {

    @Rule public final BankRule server = new BankRule();

    private P2PPaymentFragment fillForm(ActivityHome home, String amount) throws Exception {
        P2PPaymentFragment form = (P2PPaymentFragment) HomeScreens.fromSideMenu(home, P2PPaymentFragment.class);
        View root = form.requireView();
        root.findViewById(R.id.tvSourceAccount).performClick();
        form.onItemClick(1, "");
        ((EditText) root.findViewById(R.id.beneficiary_number)).setText("0722123456");
        ((EditText) root.findViewById(R.id.edit_beneficiary_name)).setText("Ion Ionescu");
        ((EditText) root.findViewById(R.id.transaction_description)).setText("Dinner");
        ((EditText) root.findViewById(R.id.edit_amount)).setText(amount);
        return form;
    }

    @Test
    public void sendingMoneyIsValidatedByTheBankAndSummedUp() throws Exception {
        ActivityHome home = HomeScreens.loginByPin();
        View root = fillForm(home, "6340").requireView();
        // The picked account with its available balance.
        String account = ((android.widget.TextView) root.findViewById(R.id.tvSourceAccount)).getText().toString();
        assertTrue(account, account.contains("(12.500,00 RON)"));
        root.findViewById(R.id.button_pay).performClick();
        AppStart.settle(2000);
        assertEquals("{\"currencyCode\":\"RON\",\"amount\":6340}", server.request("validatePayment")
                .getAsJsonArray("params").get(0).getAsJsonObject().get("sourceAmount").toString());
        assertTrue(HomeScreens.screenText(home) + server.calls(), HomeScreens.shown(home) instanceof P2pSendMoneySummaryFragment);
        assertTrue(HomeScreens.screenText(home), HomeScreens.screenText(home).contains("+40722123456"));
        assertTrue(HomeScreens.screenText(home), HomeScreens.screenText(home).contains("63,40 RON"));

        // Pay asks for the PIN; the token SDK (no licence) refuses the token, so nothing is sent.
        HomeScreens.shown(home).requireView().findViewById(R.id.button_pay).performClick();
        HomeScreens.enterPin();
        assertFalse(server.calls().toString(), server.calls().contains("sendMoneyP2P"));
        assertTrue(String.valueOf(HomeScreens.shown(home)), HomeScreens.shown(home) instanceof P2pSendMoneySummaryFragment);
    }

    /** The summary comes back as the system re-creates it: by its class and its arguments. */
    @Test
    public void theSummaryIsReCreatedWithItsPayment() throws Exception {
        ActivityHome home = HomeScreens.loginByPin();
        fillForm(home, "6340").requireView().findViewById(R.id.button_pay).performClick();
        AppStart.settle(2000);
        androidx.fragment.app.Fragment shown = HomeScreens.shown(home);
        androidx.fragment.app.Fragment again = home.getSupportFragmentManager().getFragmentFactory()
                .instantiate(shown.getClass().getClassLoader(), shown.getClass().getName());
        again.setArguments(shown.getArguments());
        home.getSupportFragmentManager().beginTransaction().replace(R.id.container_menu, again).commitNow();
        assertTrue(HomeScreens.screenText(home), HomeScreens.screenText(home).contains("+40722123456"));
        assertTrue(HomeScreens.screenText(home), HomeScreens.screenText(home).contains("63,40 RON"));
    }

    @Test
    public void anAmountAboveTheBalanceIsNotSent() throws Exception {
        ActivityHome home = HomeScreens.loginByPin();
        View root = fillForm(home, "99999999").requireView();
        root.findViewById(R.id.button_pay).performClick();
        AppStart.settle(500);
        assertFalse(server.calls().toString(), server.calls().contains("validatePayment"));
    }

    @Test
    public void theInformationLinkOfTheInfoSheetOpensTheInformationPage() throws Exception {
        ActivityHome home = HomeScreens.loginByPin();
        View root = HomeScreens.fromSideMenu(home, P2PPaymentFragment.class).requireView();
        root.findViewById(R.id.infoIcon).performClick();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.link1).performClick();
        android.content.Intent opened = org.robolectric.Shadows.shadowOf(home).getNextStartedActivity();
        assertEquals(android.content.Intent.ACTION_VIEW, opened.getAction());
        assertEquals(home.getString(R.string.p2p_information_link), opened.getDataString());
    }

    /** The picked contact, as the phone's contacts provider answers it. */
    public static class Contacts extends android.content.ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public android.database.Cursor query(android.net.Uri uri, String[] columns, String selection, String[] args, String order) {
            android.database.MatrixCursor cursor = new android.database.MatrixCursor(columns);
            cursor.addRow(new Object[]{"0722 123 456", "Ion Ionescu"});
            return cursor;
        }
        @Override public String getType(android.net.Uri uri) { return null; }
        @Override public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) { return null; }
        @Override public int delete(android.net.Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(android.net.Uri uri, android.content.ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void requestingMoneyFromAContactIsValidatedAndSent() throws Exception {
        org.robolectric.Robolectric.setupContentProvider(Contacts.class, "com.android.contacts");
        ActivityHome home = HomeScreens.loginByPin();
        RequestMoneyFragment form = (RequestMoneyFragment) HomeScreens.fromSideMenu(home, RequestMoneyFragment.class);
        View root = form.requireView();
        ((EditText) root.findViewById(R.id.edit_amount)).setText("40");
        root.findViewById(R.id.layoutSourceAccount).performClick();
        form.onItemClick(1, "");
        String account = ((android.widget.TextView) root.findViewById(R.id.tvSourceAccount)).getText().toString();
        assertTrue(account, account.contains("(12.500,00 RON)"));
        ((EditText) root.findViewById(R.id.transaction_description)).setText("Dinner");
        root.findViewById(R.id.beneficiary_number).performClick();
        org.robolectric.shadows.ShadowActivity shadow = org.robolectric.Shadows.shadowOf(home);
        shadow.receiveResult(shadow.getNextStartedActivity(), android.app.Activity.RESULT_OK,
                new android.content.Intent().setData(android.net.Uri.parse("content://com.android.contacts/data/1")));
        AppStart.settle(1000);
        assertTrue(server.calls().toString(), server.calls().contains("checkPhoneNumber"));
        root.findViewById(R.id.button_continue).performClick();
        AppStart.settle(2000);
        assertTrue(server.calls().toString(), server.calls().contains("validatePayment"));
        assertTrue(server.calls().toString(), server.calls().contains("multipleRequestMoneyP2P"));
        assertTrue(HomeScreens.dialogTexts() + HomeScreens.screenText(home),
                (HomeScreens.dialogTexts() + HomeScreens.screenText(home)).contains(home.getString(R.string.p2p_success_message)));
    }
}
