/*
 * Runs the budget payment flow and owns the PaymentTemplate that the step fragments read and
 * write. Each time its view is created it places PaymentStepOneFragment in the payment_pager
 * container. It then picks the template from the arguments, from the RecurringSession selected
 * template, or a new one, and rebuilds it from argument values when fromGhiseul is set. The
 * template and beneficiary pickers report back through onActivityResult (request codes 1 and 2) or
 * through the fragment result "2", and each path refills step one with fillFromTemplate. The
 * static flags isFromGhiseul, isFromBeneficiary and isFromTemplate are read by the step fragments
 * and hold whatever values were set last.
 */
package hr.telleza.android.payment.budget;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import hr.telleza.android.beneficiaries.BeneficiariesFragment;
import hr.telleza.android.jimba.ActivityHome;
import hr.telleza.android.jimba.cecro.R;
import hr.telleza.android.jimba.menu.BaseSlidingMenuActivity;
import hr.telleza.android.search_inside_app.SearchInsideAppFragment;
import hr.telleza.android.template.ActivityTemplates;
import hr.telleza.android.template.PaymentTemplate;
import hr.telleza.android.utils.BackPressHandler;
import hr.telleza.android.utils.ClassMapper;
import hr.telleza.android.utils.RecurringSession;
import hr.telleza.android.utils.AppUtils;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.Account;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.AccountsSummary;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.KeyValuePair2;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.Beneficiary4;

import java.util.ArrayList;
import java.util.List;

public class BudgetPaymentFragment extends Fragment implements BackPressHandler {

    public static final String TAG = BudgetPaymentFragment.class.getCanonicalName();

    private PaymentTemplate template;
    private Account account;
    private AccountsSummary accountList;
    /**
     * "-1" means no account id has been chosen here; step one compares against it to decide
     * whether to select the parent's account.
     */
    private String accountId = "-1";
    /**
     * While true, step one stops writing its account selection into the template and shows its
     * transitions with a zero-length animation.
     */
    private boolean payed = false;
    private boolean validated = false;
    private String fee = "0.00";
    private String paymentId = "";
    private FragmentManager childFragmentManager;
    private String title;
    /**
     * When set, the next onCreateView clears it and pops one entry off the child back stack before
     * step one is placed again.
     */
    public static boolean popBackStackPending;

    /**
     * These are static so the step fragments can read them without a reference to this fragment;
     * onCreateView overwrites them and onActivityResult clears two of them.
     */
    public static boolean isFromGhiseul = false;
    public static boolean isFromBeneficiary = false;
    public static boolean isFromTemplate = false;

    public boolean isValidated() {
        return validated;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Copies the account number, name and code of the session's selected beneficiary into the
     * template, then clears that selection so a later screen does not pick it up again. If no
     * beneficiary is selected, the first call throws, the exception is logged, and the template is
     * left unchanged.
     */
    private void fillBeneficiaryFromSingleton(){

        try {
            Beneficiary4 beneficiary = RecurringSession.getInstance().getSelectedBeneficiary();
            template.setPayeeAccountNumber(beneficiary.getAccountInfo().getNumber());
            template.setPayee(beneficiary.getName());
            template.setCode(beneficiary.getCode());
            RecurringSession.getInstance().setSelectedBeneficiary(null);
        }
        catch (Exception exception){
            Log.d(TAG, "fillBeneficiaryDataIntoTemplate: ");
        }

    }

    /**
     * Reads the beneficiary from the "fromBeneficiary" parcelable in the result bundle instead of
     * the session, but still clears the session selection afterwards.
     */
    private void fillBeneficiaryFromBundle(Bundle args){

        try {
            Beneficiary4 beneficiary = args.getParcelable("fromBeneficiary");
            template.setPayeeAccountNumber(beneficiary.getAccountInfo().getNumber());
            template.setPayee(beneficiary.getName());
            template.setCode((beneficiary.getCode()));
            RecurringSession.getInstance().setSelectedBeneficiary(null);
        }
        catch (Exception exception){
            Log.d(TAG, "fillBeneficiaryDataReturned: ");
        }

    }

    /**
     * Listener for fragment result "2", registered in onCreateView. The cast requires the fragment
     * currently in payment_pager to be step one.
     */
    private void onBeneficiaryResult(String key, Bundle args){
        fillBeneficiaryFromBundle(args);
        PaymentStepOneFragment paymentStepOneFragment = (PaymentStepOneFragment)childFragmentManager.findFragmentById(R.id.payment_pager);
        paymentStepOneFragment.fillFromTemplate();

    }

    /**
     * Shows BeneficiariesFragment in the activity's container_menu with type 8, using step one's
     * static searchText as the keyword. Adding it to the back stack lets back return to this
     * payment.
     */
    public void openBeneficiaries() {
        BeneficiariesFragment beneficiariesFragment = new BeneficiariesFragment();
        Bundle arguments = new Bundle();
        arguments.putInt(BeneficiariesFragment.beneficiaryTypeKey, 8);
        arguments.putString("keyword", PaymentStepOneFragment.searchText);
        beneficiariesFragment.setArguments(arguments);


        requireActivity().getSupportFragmentManager().beginTransaction()

                .setCustomAnimations(R.anim.fragment_slide_in, R.anim.fragment_slide_out,
                        R.anim.fragment_slide_in_back, R.anim.fragment_slide_out_back)

                .replace(R.id.container_menu, beneficiariesFragment)
                .addToBackStack(null)
                .commit();
    }

    /**
     * The chosen template arrives in onActivityResult under request code 1.
     */
    public void openTemplates() {
        Intent intent = new Intent(getActivity(), ClassMapper.getInstance().resolve(ActivityTemplates.class));
        intent.putExtra(ActivityTemplates.templatesTypeKey, 8);
        startActivityForResult(intent, 1);
    }

    /**
     * Inflates the three-step toolbar and installs it as the action bar's custom view; each
     * boolean selects the done or to-do marker for its step. The host activity must be both a
     * BaseSlidingMenuActivity and an ActivityHome for the casts to succeed. The back area toggles
     * the sliding menu rather than navigating back.
     */
    public void setupToolbar(LayoutInflater inflater, boolean firstStepDone, boolean secondStepDone, boolean thirdStepDone) {

        View nestedView = inflater.inflate(R.layout.toolbar_three_step_payment, null);

        ((BaseSlidingMenuActivity) getActivity()).getSupportActionBar().setCustomView(nestedView);
        ((ActivityHome) getActivity()).getSupportActionBar().setDisplayShowHomeEnabled(false);
        ((ActivityHome) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        ((ActivityHome) getActivity()).getSupportActionBar().setDisplayShowCustomEnabled(true);
        final TextView tvTitle = nestedView.findViewById(R.id.title);

        if (isFromGhiseul)
            tvTitle.setText(R.string.menu_item_pay_debts);
        else
        tvTitle.setText(R.string.title_make_a_budget_payment);

        ImageView markerOne = nestedView.findViewById(R.id.step_indicator_1);
        ImageView markerTwo = nestedView.findViewById(R.id.step_indicator_2);
        ImageView markerThree = nestedView.findViewById(R.id.step_indicator_3);

        markerOne.setImageResource(firstStepDone ? R.drawable.pinned_step_done : R.drawable.pinned_step_todo);
        markerTwo.setImageResource(secondStepDone ? R.drawable.pinned_step_done : R.drawable.pinned_step_todo);
        markerThree.setImageResource(thirdStepDone ? R.drawable.pinned_step_done : R.drawable.pinned_step_todo);

        RelativeLayout backButton = nestedView.findViewById(R.id.rel_layout);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((BaseSlidingMenuActivity) getActivity()).toggleSlidingMenu();
            }
        });
    }

    public void setValidated(boolean validated) {
        this.validated = validated;
    }

    public Account getAccount() {
        return this.account;
    }

    public String getAccountId() {
        return accountId;
    }

    public String getFee() {
        return fee;
    }

    public String getPaymentId() {
        return paymentId;
    }

    public PaymentTemplate getTemplate() {
        return template;
    }

    public boolean isPayed() {
        return payed;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled results leave the template and the flags as they were.
        if (resultCode == Activity.RESULT_OK) {

            // The template now comes from a picker, so the argument-based origin flags no longer
            // apply.
            isFromTemplate = false;
            isFromBeneficiary = false;

            // Code 1 is the templates activity: the session's selected template replaces this
            // fragment's template, and step one refills its fields from it.
            if (requestCode == 1) {
                template = RecurringSession.getInstance().getSelectedTemplate();
                PaymentStepOneFragment paymentStepOneFragment = (PaymentStepOneFragment)childFragmentManager.findFragmentById(R.id.payment_pager);
                paymentStepOneFragment.fillFromTemplate();
            }
                else
            if (requestCode == 2) {
                fillBeneficiaryFromSingleton();
                PaymentStepOneFragment paymentStepOneFragment = (PaymentStepOneFragment)childFragmentManager.findFragmentById(R.id.payment_pager);
                paymentStepOneFragment.fillFromTemplate();
            }
        }
    }

    /**
     * Only screens opened from search (the FROM_SEARCH_KEY argument is present) jump home here;
     * the method returns false in every case.
     */
    @Override
    public boolean onBackPressed() {
        if (getArguments() != null && getArguments().containsKey(SearchInsideAppFragment.FROM_SEARCH_KEY))
            AppUtils.openHome(requireActivity());
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View inflatedView = inflater.inflate(R.layout.fragment_payment, container, false);

        accountList = RecurringSession.getInstance().getAccountsSummary();

        // Kept in a field so the result handlers can later find step one in payment_pager.
        childFragmentManager = getChildFragmentManager();
        if (popBackStackPending) {
            popBackStackPending = false;
            childFragmentManager.popBackStack();
        }
        Fragment fragment = new PaymentStepOneFragment();
        // Step one gets the same arguments so it can prefill beneficiaryName and accountNumber.
        fragment.setArguments(getArguments());
        childFragmentManager.beginTransaction().replace(R.id.payment_pager, fragment, PaymentStepOneFragment.class.getCanonicalName())
                .commit();

        // Without fromTemplate, an existing template is kept, so a recreated view keeps the user's
        // data; a new one is made only when none exists.
        if (getArguments() != null && getArguments().getBoolean("fromTemplate", false)) {
            template = RecurringSession.getInstance().getSelectedTemplate();
        } else {
            if (template == null) {
                template = new PaymentTemplate();
            }

        }
        if (getArguments()!=null && getArguments().getBoolean("fromBeneficiary", false))
            fillBeneficiaryFromSingleton();


        // Template state 1 is a one-shot request: the session template overrides any choice made
        // above, and the state is reset to 0 so it applies only once.
        if (RecurringSession.getInstance().getTemplateState()==1) {
            template  = RecurringSession.getInstance().getSelectedTemplate();
            RecurringSession.getInstance().setTemplateState(0);
        }

        // Reset before reading the arguments so that a missing bundle leaves the flag false rather
        // than carrying over a value from another instance.
        isFromGhiseul = false;

        if (getArguments()!=null) {
            isFromTemplate = getArguments().getBoolean("fromTemplate", false);
            isFromBeneficiary = getArguments().getBoolean("fromBeneficiary", false);
            isFromGhiseul = getArguments().getBoolean("fromGhiseul", false);
        }

        if (isFromGhiseul)
            title = requireContext().getString(R.string.menu_item_pay_debts);
        else
            title = requireContext().getString(R.string.title_make_a_budget_payment);

        // This discards any template chosen above. isFromGhiseul can only be true when arguments
        // exist, so getArguments() is non-null throughout this block.
        if (isFromGhiseul) {
            template = new PaymentTemplate();
            // amount is passed in units and stored in minor units (cents)
            template.setAmount(Math.round(getArguments().getDouble("ammount") * 100));
            // For example, an "ammount" of 25.5 becomes Math.round(2550.0) = 2550.
            template.setPayee(getArguments().getString("beneficiaryName"));
            template.setCode(getArguments().getString("beneficiaryCNP"));
            template.setDescription(getArguments().getString("transactionDescription"));
            if(getArguments() != null){
                // Each tax field is added only when present, in the order institutionCode,
                // taxCode, taxName, taxCustomNumber, and "ghiseulro" with "D" is always appended
                // last. With only taxCode given, the list is [taxCode, ghiseulro].
                List<KeyValuePair2> additionalProperties = new ArrayList<>();

                String instCode = getArguments().getString("institutionCode", null);
                String taxCode = getArguments().getString("taxCode", null);
                String taxName = getArguments().getString("taxName", null);
                String taxCustomNumber = getArguments().getString("taxCustomNumber", null);

                if(instCode != null){
                    additionalProperties.add(new KeyValuePair2("institutionCode", null, instCode));
                }

                if(taxCode != null){
                    additionalProperties.add(new KeyValuePair2("taxCode", null, taxCode));
                }

                if(taxName != null){
                    additionalProperties.add(new KeyValuePair2("taxName", null, taxName));
                }

                if(taxCustomNumber != null){
                    additionalProperties.add(new KeyValuePair2("taxCustomNumber", null, taxCustomNumber));
                }

                additionalProperties.add(new KeyValuePair2("ghiseulro", null, "D"));

                template.setAdditionalProperties(additionalProperties);
            }
        }


        // This registers on the parent manager with this fragment as lifecycle owner, so result
        // "2" is delivered only while this fragment is at least started. It is registered again on
        // each view creation.
        getParentFragmentManager().setFragmentResultListener("2", this, this::onBeneficiaryResult);

        return inflatedView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void setAccount(Account account) {
        this.account = account;
    }

    public void setFee(String fee) {
        this.fee = fee;
    }

    public void setPayed(boolean payed) {
        this.payed = payed;
    }

    /**
     * Whether validation marked the payment as instant (its "instant" property).
     */
    private boolean paymentRequest;

    public void setPaymentRequest(boolean paymentRequest) {
        this.paymentRequest = paymentRequest;
    }

    public void setPaymentId(String paymentId) {
        this.paymentId = paymentId;
    }
}
