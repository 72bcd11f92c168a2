package hr.telleza.android.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import hr.telleza.android.ActivityPersonalize;
import hr.telleza.android.AppStart;
import hr.telleza.android.BankRule;
import hr.telleza.android.CecPayFragment;
import hr.telleza.android.PersonalizeTest;
import hr.telleza.android.jimba.cecro.R;

/** The card pay form (CEC Pay) from personalisation's bottom bar: checked, sent, and the bank's answer shown. */
@RunWith(RobolectricTestRunner.class)
public class CecPayTest {

    @Rule public final BankRule server = BankRule.withoutFirebase();

    @Test
    public void theCardPayFormIsCheckedSentAndAnswered() throws Exception {
        ActivityPersonalize personalize = PersonalizeTest.openPersonalize();
        ((BottomNavigationView) personalize.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.nav_cec_pay);
        AppStart.settle(500);
        Fragment form = personalize.getSupportFragmentManager().findFragmentById(R.id.container_menu);
        assertTrue(String.valueOf(form), form instanceof CecPayFragment);
        View v = form.getView();
        ((EditText) v.findViewById(R.id.first_6_digits)).setText("123456");
        ((EditText) v.findViewById(R.id.last_4_digits)).setText("7890");
        ((EditText) v.findViewById(R.id.cnp)).setText("1900101123456");
        ((EditText) v.findViewById(R.id.cec_pay_phone_number)).setText("0712345678");
        ((EditText) v.findViewById(R.id.cec_pay_email)).setText("ana@example.com");
        // The three consents are required.
        v.findViewById(R.id.button_continue).performClick();
        assertEquals(personalize.getString(R.string.terms_error), ShadowToast.getTextOfLatestToast());
        assertFalse(server.calls().contains("setCECPayMbActivation"));

        for (int box : new int[]{R.id.pData, R.id.collections, R.id.fees}) ((CheckBox) v.findViewById(box)).setChecked(true);
        v.findViewById(R.id.button_continue).performClick();
        AppStart.settle(1000);
        assertTrue(server.calls().toString(), server.calls().contains("setCECPayMbActivation"));
        assertTrue(server.request("setCECPayMbActivation").toString(), server.request("setCECPayMbActivation").toString().contains("123456XXXXXX7890"));
        assertTrue(AppStart.screenText(personalize).toString(), AppStart.screenText(personalize).contains(personalize.getString(R.string.data_successfully_transmitted)));
    }
}
