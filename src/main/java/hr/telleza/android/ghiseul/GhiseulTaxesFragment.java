/*
 * Lists a user's outstanding taxes grouped by institution and opens a budget payment for the
 * chosen one. onCreateView sets up the toolbar and shows a CnpFragment dialog with the session
 * CNP. This fragment implements CnpFragment's result and error handler interfaces. A result with
 * no debits shows its message and restarts the home activity once the dialog is dismissed.
 * Otherwise the result is kept in taxData and turned into sticky-header list sections. A tapped
 * tax can be paid only if no tax in the result has a higher priority value, and then
 * BudgetPaymentFragment replaces this screen with the payment details as arguments.
 */
package hr.telleza.android.ghiseul;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import hr.telleza.android.adapters.StickyHeaderListAdapter;
import hr.telleza.android.constants.AppConstants;
import hr.telleza.android.jimba.ActivityHome;
import hr.telleza.android.jimba.cecro.R;
import hr.telleza.android.jimba.menu.BaseSlidingMenuActivity;
import hr.telleza.android.payment.budget.BudgetPaymentFragment;
import hr.telleza.android.stub.Storage;
import hr.telleza.android.utils.AppUtils;
import hr.telleza.android.utils.BackPressHandler;
import hr.telleza.android.utils.ClassMapper;
import hr.telleza.android.utils.RecurringSession;
import hr.telleza.android.widget.ghiseul.GhiseulListItem;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.DebitsResponse;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.InstitutionInfo;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.TaxPayment;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.CnpFragment;

import java.util.ArrayList;
import java.util.List;

public class GhiseulTaxesFragment extends Fragment implements  CnpFragment.ResultHandler, CnpFragment.ErrorHandler, AdapterView.OnItemClickListener, BackPressHandler {
    StickyListHeadersListView taxList;
    private StickyHeaderListAdapter taxAdapter;
    /**
     * Starts as an empty response so the field is never null, and onResult replaces it with the
     * result being listed.
     */
    private DebitsResponse taxData = new DebitsResponse();


    static void reloadPage(GhiseulTaxesFragment x) {

        x.openMainActivity();
    }

    /**
     * Copies the institution's IBAN, name, CUI and code and the tax's amount, code, name and
     * custom number into keys used exactly as spelled. The CUI goes under beneficiaryCNP, and
     * fromGhiseul is set true.
     */
    private static Bundle buildPaymentArgs(InstitutionInfo institution, TaxPayment tax) {

        final Bundle paymentArgs = new Bundle();

        paymentArgs.putString("accountNumber", institution.getInstitutionIban());
        paymentArgs.putString("beneficiaryName", institution.getInstitutionName());
        paymentArgs.putDouble("ammount", tax.getAmount());
        paymentArgs.putString("transactionDescription", tax.getTaxName());

        paymentArgs.putString("beneficiaryCNP", institution.getInstitutionCui());
        paymentArgs.putString("institutionCode", institution.getInstitutionCode());
        paymentArgs.putString("taxCode", tax.getCode());
        paymentArgs.putString("taxName", tax.getTaxName()); //The same as transactionDescription
        paymentArgs.putString("taxCustomNumber", tax.getTaxCustomNumber());
        paymentArgs.putBoolean("fromGhiseul", true);
        return paymentArgs;
    }

    private void openMainActivity() {

        // The home activity class is resolved through ClassMapper, and the current activity is
        // finished after the new one is started.
        startActivity(new Intent(getActivity(), ClassMapper.getInstance().resolve(ActivityHome.class)));
        getActivity().finish();
    }

    private void onBack() {

        final FragmentActivity activity = this.requireActivity();
        final FragmentManager fragmentManager = activity.getSupportFragmentManager();
        // popBackStack is asynchronous, so the pop happens when the fragment manager next runs its
        // pending operations.
        fragmentManager.popBackStack();
    }

    @Override
    public void onResult(DebitsResponse result) {

        // A null or empty debit list skips building the list. The response message is shown, and
        // dismissing it restarts the home activity.
        if (result.getDebits() == null || result.getDebits().isEmpty())
        {

            AppUtils.showAlertDialog(this.getContext(), getString(R.string.messageBox_title_info), result.getResponseMessage(), new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    reloadPage(GhiseulTaxesFragment.this);

                }
            });
        }
        else
        {
            this.taxData=result;
            this.taxAdapter = new StickyHeaderListAdapter(this.getContext());
            boolean showHeader=true;
            for(int i=0;i<result.getDebits().size();i++)
            {
                InstitutionInfo institution= (InstitutionInfo) result.getDebits().get(i);
                if(!institution.getTaxList().isEmpty())
                {
                    for(int j=0;j<institution.getTaxList().size();j++)
                    {
                        // Only an institution's first tax shows the header, so an institution with
                        // three taxes gets headers true, false, false.
                        showHeader=(j==0);
                        this.taxAdapter.addSection(new GhiseulListItem(this.getContext(),institution, j), showHeader);
                    }
                }
                else
                {
                    // An institution with no taxes still gets one section with a header, built
                    // with index 0.
                    this.taxAdapter.addSection(new GhiseulListItem(this.getContext(),institution,0), true);
                }
            }

            this.taxList.setAdapter(this.taxAdapter);
            this.taxList.setOnItemClickListener(this);
        }
    }

    @Override
    public boolean handleError(Storage.ClientException error) {
        // Every error is reported as not handled.
        return false;
    }

    @Override
    public boolean onBackPressed() {
        onBack();
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final BaseSlidingMenuActivity menuActivity = (BaseSlidingMenuActivity) this.requireActivity();
        AppUtils.setupSlidingMenuToolbar(menuActivity, getString(R.string.menu_item_pay_debts), false, view -> onBack());

        View contentView = inflater.inflate(R.layout.fragment_ghiseul_taxes_list, container, false);
        this.taxList = contentView.findViewById(R.id.list_main);

        CnpFragment cnpFragment = new CnpFragment();
        cnpFragment.withParams(RecurringSession.getInstance().getCnp());
        cnpFragment.showDialog(this.getChildFragmentManager());

        return contentView;
    }

    @Override
    public void onItemClick(AdapterView adapter, View view, int position, long id) {
        GhiseulListItem selectedItem= (GhiseulListItem) this.taxAdapter.getItem(position);
        TaxPayment selectedTax=selectedItem.getTax();
        // Tapping an item without a tax does nothing.
        if (selectedTax==null)
            return;
        InstitutionInfo selectedInstitution=selectedItem.getInstitution();
        boolean canPerformTransfer=true;

        // payment is allowed only if no tax has a higher priority value
        for(InstitutionInfo y:(List<InstitutionInfo>) this.taxData.getDebits()) {
            for (TaxPayment x : (ArrayList<TaxPayment>) y.getTaxList()) {
                // Only a strictly greater priority blocks payment, so ties are allowed. With
                // priorities 1, 3 and 3 in the result, either 3 can be paid, but the 1 is refused
                // with a warning.
                if (x.getPriority() > selectedTax.getPriority()) {
                    canPerformTransfer = false;
                }
            }
        }

        if(canPerformTransfer) {
            Bundle args = buildPaymentArgs(selectedInstitution,selectedTax);

            Fragment fragmentMatchingTag = ClassMapper.getInstance().createFragment(BudgetPaymentFragment.class, args);
            // The payment fragment is added to the back stack, so back returns to this list.
            this.getFragmentManager()
                    .beginTransaction()
                    .addToBackStack(fragmentMatchingTag.getClass().getCanonicalName())
                    .replace(R.id.container_menu, fragmentMatchingTag, fragmentMatchingTag.getClass().getCanonicalName())
                    .setCustomAnimations(R.anim.fragment_slide_in, R.anim.fragment_slide_out, R.anim.fragment_slide_in_back, R.anim.fragment_slide_out_back)
                    .commit();
        }
        else
        {
            AppConstants.showConfirmationContext(this.requireContext(), this.requireContext().getString(R.string.common_alert_info_title), this.requireContext().getString(R.string.ghiseul_warning_higher_priority), null);
        }
    }
}
