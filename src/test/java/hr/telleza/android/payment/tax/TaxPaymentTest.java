package hr.telleza.android.payment.tax;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import hr.telleza.android.AppStart;
import hr.telleza.android.BankRule;
import hr.telleza.android.HomeScreens;
import hr.telleza.android.jimba.ActivityHome;
import hr.telleza.android.jimba.cecro.R;
import hr.telleza.android.payment.PaymentSessionAccess;

/**
 * The tax payment (side menu): the account, the tax and its beneficiary, the amount; the bank
 * validates it, and paying signs it with the token behind the PIN, where the refused token licence
 * stops it: the payment is not sent.
 */
@RunWith(RobolectricTestRunner.class)
public class TaxPaymentTest {

    @Rule public final BankRule server = new BankRule();

    @Test
    public void aTaxPaymentNamesItsTaxAndBeneficiaryAndStopsAtTheTokenLicence() throws Exception {
        ActivityHome home = HomeScreens.loginByPin();
        Fragment host = HomeScreens.fromSideMenu(home, PaymentFragment.class);
        Fragment step = host.getChildFragmentManager().findFragmentById(R.id.payment_pager);
        step.getView().findViewById(R.id.tvSourceAccount).performClick();
        AppStart.settle(200);
        PaymentSessionAccess.pick(1);
        step.getView().findViewById(R.id.tax_type_picker).performClick();
        AppStart.settle(200);
        // The first tax type (Impozit cladiri); its row takes the tap on its spinner_parent.
        androidx.recyclerview.widget.RecyclerView types = ShadowDialog.getLatestDialog().findViewById(R.id.recyclerList);
        hr.telleza.android.accounts.AccountsTest.rowOf(types, 0).findViewById(R.id.spinner_parent).performClick();
        step.getView().findViewById(R.id.button_beneficiary_search).performClick();
        AppStart.settle(300);
        android.widget.ListView beneficiaries = ShadowDialog.getLatestDialog().findViewById(R.id.list_view);
        beneficiaries.performItemClick(null, 1, 1);
        step.getView().findViewById(R.id.button_continue).performClick();
        AppStart.settle(300);

        Fragment form = host.getChildFragmentManager().findFragmentById(R.id.payment_pager);
        assertTrue(String.valueOf(form) + HomeScreens.dialogTexts(), form instanceof TaxPaymentFragment2);
        ((hr.telleza.android.widget.AmountEdit) form.getView().findViewById(R.id.edit_amount)).setAmountMinor(48760L);
        ((android.widget.EditText) form.getView().findViewById(R.id.edit_details)).setText("Impozit cladiri 2026");
        form.getView().findViewById(R.id.button_continue).performClick();
        AppStart.settle(1200);
        // The tax (Impozit cladiri) and its beneficiary (Persoane fizice) by the bank's ids.
        String sent = String.valueOf(server.request("validatePayment")).replace(" ", "");
        assertTrue(sent, sent.contains("\"key\":\"taxeId\",\"name\":null,\"value\":\"31\"")
                && sent.contains("\"key\":\"beneficiaryId\",\"name\":null,\"value\":\"3101\""));

        Fragment confirm = host.getChildFragmentManager().findFragmentById(R.id.payment_pager);
        assertTrue(String.valueOf(confirm), confirm instanceof TaxPaymentFragment3);
        assertEquals("487,60 RON", ((android.widget.TextView) confirm.getView().findViewById(R.id.text_pay_amount)).getText().toString());
        android.view.View pay = confirm.getView().findViewById(R.id.button_pay);
        (pay.getVisibility() == android.view.View.VISIBLE ? pay : confirm.getView().findViewById(R.id.button_pay_finger)).performClick();
        HomeScreens.enterPin();
        // Nothing unlocks the token, so the payment cannot be signed and is not sent.
        assertFalse(server.calls().toString(), server.calls().contains("setPayment_mac"));
    }

    /** The phone turned while the tax list is open: the home screen comes back on its dashboard, as on every start. */
    @Test
    public void turningThePhoneWithTheTaxListOpenBringsTheHomeScreenBack() throws Exception {
        ActivityHome home = HomeScreens.loginByPin();
        Fragment host = HomeScreens.fromSideMenu(home, PaymentFragment.class);
        host.getChildFragmentManager().findFragmentById(R.id.payment_pager).getView().findViewById(R.id.tax_Type_full_list).performClick();
        AppStart.settle(200);
        assertTrue(host.getChildFragmentManager().findFragmentByTag("Dialog fragment") instanceof TaxPaymentFragment.TaxSelectionDialog);
        home.recreate();
        AppStart.settle(1000);
        Fragment shown = null;
        for (android.app.Activity turned : androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry.getInstance()
                .getActivitiesInStage(androidx.test.runner.lifecycle.Stage.RESUMED)) {
            if (turned instanceof ActivityHome && turned != home) shown = HomeScreens.shown((ActivityHome) turned);
        }
        assertTrue(String.valueOf(shown), shown instanceof hr.telleza.android.jimba.FragmentCECDashboard);
    }
}
