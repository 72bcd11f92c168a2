/*
 * Hosts a two-step barcode payment inside its child container R.id.payment_pager. onCreateView
 * places the recipient step there. When a lookup returns a payable form, showPaymentPage swaps in
 * the second step with a back-stack entry. The recipient step calls scanBarcode with a recipient
 * id, which is kept in the barcode field. The scanner built in onViewCreated passes the scanned
 * code to showConfirmDialog, which hands both strings to a BarcodeLookupExecutor whose onResult
 * callback is handled here. Template, account, accountId and payed act as shared state that the
 * recipient step reads and writes through the getters and setters.
 */
package hr.telleza.android.payment.barcode;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import hr.telleza.android.constants.AppConstants;
import hr.telleza.android.jimba.cecro.R;
import hr.telleza.android.jimba.menu.BaseSlidingMenuActivity;
import hr.telleza.android.platform.scanner.BarcodeScanner;
import hr.telleza.android.platform.scanner.BarcodeScannerFactory;
import hr.telleza.android.platform.scanner.ScanResultListener;
import hr.telleza.android.stub.Storage;
import hr.telleza.android.template.ActivityTemplates;
import hr.telleza.android.template.PaymentTemplate;
import hr.telleza.android.utils.AppUtils;
import hr.telleza.android.utils.ClassMapper;
import hr.telleza.android.utils.RecurringSession;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.Account;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.AccountsSummary;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.PaymentForm;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.BarcodeLookupExecutor;

import java.util.ArrayList;

public class BarcodePaymentFragment extends Fragment implements BarcodeLookupExecutor.BarcodeResultHandler, BarcodeLookupExecutor.BarcodeErrorHandler {
    /**
     * Raw list taken from the looked-up form's getFrmCfg() in onResult, stored before the second
     * step is shown so it can be read through getItems.
     */
    private ArrayList items;
    private PaymentTemplate template;
    public ArrayList getItems() {
        return items;
    }

    public void setItems(ArrayList a) {
        items = a;
    }

    private boolean fromTemplateInSubb;
    private FragmentManager fragmentManager;

    private AccountsSummary accountList;
    private Account account;
    private boolean payed = false;
    /**
     * "-1" marks that no account id has been set; the recipient step then falls back to the
     * session's source account or to its placeholder.
     */
    private String accountId = "-1";
    private String fee = "0.00";
    private String paymentId = "";
    /**
     * Holds the recipient id passed to scanBarcode, not the scanned code, which arrives later
     * through onScanSuccess.
     */
    private String barcode = "";

    private BarcodeScanner barcodeScanner;

    /**
     * barcodeScanner is assigned in onViewCreated, so this must only be called once the view
     * exists.
     */
    public void scanBarcode(String barcode) {
        this.barcode = barcode;
        barcodeScanner.startScan();
    }

    void showConfirmDialog(String barcode) {
        BarcodeLookupExecutor getStatus = new BarcodeLookupExecutor();
        // The first argument is the recipient id stored by scanBarcode and the second is the code
        // just read by the scanner.
        getStatus.setProviderIdAndBarcode(this.barcode, barcode);
        getStatus.setCancelable(false);
        getStatus.showDialog(getChildFragmentManager());
    }

    public void showPaymentPage() {
        BarcodePaymentStep2Fragment f = (BarcodePaymentStep2Fragment) ClassMapper.getInstance().createFragment(BarcodePaymentStep2Fragment.class, null);
        // The step is added to the back stack, so back returns to the recipient step. It replaces
        // the container that step occupies.
        getChildFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.fragment_slide_in, R.anim.fragment_slide_out, R.anim.fragment_slide_in_back, R.anim.fragment_slide_out_back)
                .addToBackStack(f.getClass().getSimpleName())
                .replace(R.id.payment_pager, f, BarcodePaymentStep2Fragment.TAG)
                .commit();
    }

    @Override
    public void onResult(PaymentForm paymentForm) {
        // A payment type of -1 leads only to an info alert built from the disclaimer lines and
        // never to a page change. Any other type stores the form config and opens the second step.
        if(paymentForm.getPaymentType() == -1) {
            StringBuilder sb = new StringBuilder();
            for(int i = 0; i < paymentForm.getDisclamer().size(); ++i) {
                // A newline goes in only once the builder already holds text, so ["a","b"] gives
                // "a\nb" with no leading separator.
                if(!sb.toString().isEmpty()) sb.append("\n");

                sb.append(paymentForm.getDisclamer().get(i));
            }

            AppConstants.showAlert(requireActivity(), getResources().getString(R.string.common_alert_info_title), sb.toString(),
                    (dialogInterface, i) -> {
                        dialogInterface.dismiss();
                    });
        } else {
            setItems(paymentForm.getFrmCfg());

            showPaymentPage();
        }
    }

    @Override
    public boolean onError(Storage.ClientException e) {
        // Every client error is answered with false, and no handling happens here.
        return false;
    }

    public Account getAccount() {
        return this.account;
    }

    public PaymentTemplate getTemplate() {
        return this.template;
    }

    public void setTemplate(PaymentTemplate t) {
        this.template = t;
    }

    public String getAccountId() {
        return this.accountId;
    }

    public String getFee() {
        return this.fee;
    }

    public String getPaymentId() {
        return this.paymentId;
    }

    public boolean isFromTemplateInSubb() {
        return fromTemplateInSubb;
    }

    public boolean isPayed() {
        return payed;
    }

    public void setPayed(boolean p) {
        this.payed = p;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled template picks and cancelled scans are ignored entirely.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1) {
                // Only a null intent is handled: the chosen template is read from
                // RecurringSession, and the recipient step in the container is asked to refill
                // from it.
                if (data == null) {
                    template = RecurringSession.getInstance().getSelectedTemplate();
                    ((BarcodeRecipientFragment) fragmentManager.findFragmentById(R.id.payment_pager)).fillFromTemplate();
                }
            } else if (requestCode == 5001) {
                // Request code 5001 is forwarded so the scanner can read its own result.
                barcodeScanner.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_payment, container, false);

        ((BottomNavigationView) getActivity().findViewById(R.id.bottom_navigation)).getMenu().findItem(R.id.nav_payments).setChecked(true);

        // Retaining the instance keeps template, account and the other fields across configuration
        // changes.
        setRetainInstance(true);

        accountList = RecurringSession.getInstance().getAccountsSummary();

        fragmentManager = getChildFragmentManager();
        // On recreation the child manager already holds the recipient step under its
        // canonical-name tag, so the template is only chosen the first time.
        Fragment fragment = fragmentManager.findFragmentByTag(BarcodeRecipientFragment.class.getCanonicalName());

        if (fragment == null) {
            fragment = ClassMapper.getInstance().createFragment(BarcodeRecipientFragment.class, null);
            // With no arguments a fresh template is used, and with arguments the session's
            // selected template is used. A template source of 1 overrides both and is reset to 0,
            // so a later open is not affected.
            if (getArguments() == null) {
                template = new PaymentTemplate();
            } else {
                template = RecurringSession.getInstance().getSelectedTemplate();
            }
            if (RecurringSession.getInstance().getTemplateSource() == 1) {
                template = RecurringSession.getInstance().getSelectedTemplate();
                RecurringSession.getInstance().setTemplateSource(0);
            }
        }
        // The tag matches the lookup above, which is what lets a recreated view find the existing
        // step.
        fragmentManager.beginTransaction().replace(R.id.payment_pager, fragment, fragment.getClass().getCanonicalName()).commit();
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // onScanFailed and onCancel do nothing, so only a successful scan moves the flow on to the
        // lookup dialog.
        barcodeScanner = BarcodeScannerFactory.create(this, new ScanResultListener() {
            @Override
            public void onScanFailed() {
            }

            @Override
            public void onScanSuccess(String code) {
                showConfirmDialog(code);
            }

            @Override
            public void onCancel() {
            }
        });
    }

    /**
     * Request code 1 is the one onActivityResult treats as a template pick. A true type adds
     * templatesTypeKey = 1 to the intent.
     */
    public void selectFromTemplate(boolean type) {
        Intent intent = new Intent(getActivity(), ClassMapper.getInstance().resolve(ActivityTemplates.class));
        if (type) {
            intent.putExtra(ActivityTemplates.templatesTypeKey, 1);
        }
        startActivityForResult(intent, 1);
    }

    public void setAccount(Account a) {
        this.account = a;
    }

    /**
     * The two checks are independent. For example, (true, true, false) runs both setups, the
     * second with a false flag after the first.
     */
    public void setActionBar(boolean show, boolean namesVisibility, boolean showOrNot) {
        if (show || showOrNot) {
            BaseSlidingMenuActivity activity = (BaseSlidingMenuActivity) requireActivity();
            AppUtils.setUpActionBar(activity, getString(R.string.barcode_payment_title), true);
        }
        if (namesVisibility) {
            BaseSlidingMenuActivity activity = (BaseSlidingMenuActivity) requireActivity();
            AppUtils.setUpActionBarWithNames(activity, getString(R.string.barcode_payment_title), false);
        }
    }

    public void setFee(String f) {
        this.fee = f;
    }

    public void setFromTemplateInSubb(boolean status) {
        this.fromTemplateInSubb = status;
    }

    public void setPaymentId(String id) {
        this.paymentId = id;
    }
}
