package hr.telleza.android.template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import hr.telleza.android.AppStart;
import hr.telleza.android.BankRule;
import hr.telleza.android.HomeScreens;
import hr.telleza.android.jimba.ActivityHome;
import hr.telleza.android.jimba.cecro.R;

/** Payment templates: listed from the bank by type (side menu), created, edited and deleted. */
@RunWith(RobolectricTestRunner.class)
public class TemplatesTest {

    @Rule public final BankRule server = new BankRule();

    @Test
    public void theTemplatesScreenListsTheTemplatesFromTheBank() throws Exception {
        ActivityHome home = HomeScreens.loginByPin();
        assertTrue(String.valueOf(HomeScreens.shown(home)),
                HomeScreens.fromSideMenu(home, hr.telleza.android.template.TemplatesTypesFragment.class)
                        instanceof hr.telleza.android.template.TemplatesTypesFragment);
        assertTrue(server.calls().toString(), server.calls().contains("getTemplates"));
        assertTrue(HomeScreens.screenText(home), HomeScreens.screenText(home).contains("Rent"));
    }

    @Test
    public void aDeletedTemplateIsSentToTheBankAndTheListReloads() throws Exception {
        ActivityHome home = HomeScreens.loginByPin();
        HomeScreens.fromSideMenu(home, hr.telleza.android.template.TemplatesTypesFragment.class);
        HomeScreens.screenText(home);
        home.findViewById(R.id.imgDelete).performClick();
        AppStart.settle(300);
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        AppStart.settle(1200);
        assertTrue(server.calls().toString(), server.calls().contains("deleteTemplate"));
        assertTrue(server.calls().toString(), server.calls().lastIndexOf("getTemplates") > server.calls().indexOf("deleteTemplate"));
        assertFalse(HomeScreens.screenText(home), HomeScreens.screenText(home).contains("Rent"));
    }

    @Test
    public void aNewDomesticTemplateIsSavedAndListedInItsTab() throws Exception {
        ActivityHome home = HomeScreens.loginByPin();
        ActivityEditTemplate editor = newDomesticTemplateFromTheFirstAccount(home);
        String source = ((TextView) editor.findViewById(R.id.tvSourceAccount)).getText().toString();
        assertTrue(source, source.contains("RO49AAAA1B31007593840000"));
        editor.findViewById(R.id.button_continue).performClick();
        AppStart.settle(1200);
        assertTrue(String.valueOf(sentTemplate()), sentTemplate().get("templateId").isJsonNull());
        assertTrue(HomeScreens.dialogTexts(), HomeScreens.dialogTexts().contains(editor.getString(R.string.templates_dialog_created)));
        String listed = listedAgain(home, 0);
        assertTrue(listed, listed.contains("Gym") && listed.contains("Rent"));
        // The domestic list holds the domestic templates only (not the budget or foreign ones).
        assertFalse(listed, listed.contains("Property tax") || listed.contains("Tuition"));
    }

    /** An allowed account of a type the bank does not list gets no option; the option picked is the account saved. */
    @Test
    public void aTemplateIsSavedWithThePickedAccountBesideAnAccountOfAnUnlistedType() throws Exception {
        server.setUnlistedAccountType(0);
        ActivityHome home = HomeScreens.loginByPin();
        ActivityEditTemplate editor = newDomesticTemplateFromTheFirstAccount(home);
        String source = ((TextView) editor.findViewById(R.id.tvSourceAccount)).getText().toString();
        assertTrue(source, source.contains("RO09BCYP0000001234567890"));
        editor.findViewById(R.id.button_continue).performClick();
        AppStart.settle(1200);
        assertEquals(sentTemplate().toString(), "RO09BCYP0000001234567890",
                sentTemplate().getAsJsonObject("payment").get("sourceAccountNumber").getAsString());
    }

    @Test
    public void anEditedBudgetTemplateIsSavedUnderItsId() throws Exception {
        ActivityHome home = HomeScreens.loginByPin();
        ActivityEditTemplate editor = openEditor(home, 2, R.id.imgEdit);
        assertEquals("RO33TREZ1315069XXX000123", ((EditText) editor.findViewById(R.id.edit_destination_account)).getText().toString());
        JsonObject sent = renamed(editor, "Property tax 2027");
        assertEquals(sent.toString(), "T2", sent.get("templateId").getAsString());
        assertEquals(sent.toString(), "RO49AAAA1B31007593840000", sent.getAsJsonObject("payment").get("sourceAccountNumber").getAsString());
        String listed = listedAgain(home, 2);
        assertTrue(listed, listed.contains("Property tax 2027") && !listed.contains("Rent"));
    }

    @Test
    public void anEditedForeignTemplateKeepsItsRecipientAndBank() throws Exception {
        ActivityHome home = HomeScreens.loginByPin();
        JsonObject sent = renamed(openEditor(home, 1, R.id.imgEdit), "Tuition 2027");
        assertEquals(sent.toString(), "T3", sent.get("templateId").getAsString());
        String payment = sent.getAsJsonObject("payment").toString();
        for (String kept : new String[]{"DE41500105170123456789", "Sprachschule Nord", "Hafenstr. 1, Hamburg", "HAFKDEHHXXX", "Hafen Kreditbank"}) {
            assertTrue(payment, payment.contains(kept));
        }
        String listed = listedAgain(home, 1);
        assertTrue(listed, listed.contains("Tuition 2027") && listed.contains("Sprachschule Nord"));
    }

    /** The templates screen's tab (0 domestic, 1 foreign, 2 budget), selected as the user taps it. */
    private static Fragment tab(ActivityHome home, int index) throws InterruptedException {
        TemplatesTypesFragment screen = (TemplatesTypesFragment) HomeScreens.shown(home);
        ((TabLayout) screen.requireView().findViewById(R.id.tab_layout)).getTabAt(index).select();
        AppStart.settle(300);
        HomeScreens.screenText(home);
        AppStart.settle(800);
        HomeScreens.screenText(home);
        return (Fragment) screen.tabFragments.get(index);
    }

    /** Side menu -> Templates -> the tab -> the button (new template, or a row's edit): the editor it starts. */
    /** The domestic tab's new template, filled in ("Gym" to Club Sport), with the first account picked. */
    private static ActivityEditTemplate newDomesticTemplateFromTheFirstAccount(ActivityHome home) throws Exception {
        ActivityEditTemplate editor = openEditor(home, 0, R.id.button_new_template);
        ((EditText) editor.findViewById(R.id.edit_template_name)).setText("Gym");
        ((EditText) editor.findViewById(R.id.edit_recipient_name)).setText("Club Sport");
        ((EditText) editor.findViewById(R.id.edit_destination_account)).setText("RO66BACX0000001234567890");
        ((EditText) editor.findViewById(R.id.edit_description)).setText("Monthly fee");
        editor.findViewById(R.id.layoutSourceAccount).performClick();
        AppStart.settle(300);
        hr.telleza.android.payment.PaymentSessionAccess.pick(1);
        return editor;
    }

    private static ActivityEditTemplate openEditor(ActivityHome home, int tabIndex, int button) throws Exception {
        HomeScreens.fromSideMenu(home, TemplatesTypesFragment.class);
        tab(home, tabIndex).requireView().findViewById(button).performClick();
        AppStart.settle(200);
        Intent started = org.robolectric.Shadows.shadowOf(home).getNextStartedActivity();
        assertEquals(String.valueOf(started), ActivityEditTemplate.class.getName(), started.getComponent().getClassName());
        return (ActivityEditTemplate) AppStart.open(started);
    }

    /** The template renamed in the editor, saved and the change confirmed: the template sent. */
    private JsonObject renamed(ActivityEditTemplate editor, String name) throws InterruptedException {
        ((EditText) editor.findViewById(R.id.edit_template_name)).setText(name);
        editor.findViewById(R.id.button_continue).performClick();
        AppStart.settle(300);
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        AppStart.settle(1200);
        return sentTemplate();
    }

    private JsonObject sentTemplate() {
        return server.request("setTemplate").getAsJsonArray("params").get(0).getAsJsonObject();
    }

    /** The tab's rows when the user comes back to the templates from the side menu. */
    private static String listedAgain(ActivityHome home, int tabIndex) throws InterruptedException {
        HomeScreens.fromSideMenu(home, TemplatesTypesFragment.class);
        return HomeScreens.texts(tab(home, tabIndex).requireView());
    }
}
