/*
 * Early loan repayment form, reading the loan account ("ACCOUNT") and the paying account
 * ("SourceAccount") from the arguments and showing their balances. A spinner chooses full
 * repayment (mode 2) or partial repayment (mode 1), and Continue only proceeds once the terms
 * switch is on. Full repayment submits the loan's whole balance. Partial repayment first shows a
 * warning and then submits the entered amount, with an installment type taken from whichever
 * reduction switch is checked. submitReimbursement builds a ValidatedPayment and sends it through
 * PaymentValidateDialog, and the result handler forwards the validated details to
 * ReimbursementPaymentFragment when the status is "0".
 */
package hr.telleza.android.accounts.loans;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import hr.telleza.android.adapters.ColorSpinnerAdapter;
import hr.telleza.android.constants.AppConstants;
import hr.telleza.android.jimba.ActivityHome;
import hr.telleza.android.jimba.cecro.R;
import hr.telleza.android.jimba.menu.BaseSlidingMenuActivity;
import hr.telleza.android.stub.Storage.ClientException;
import hr.telleza.android.utils.BackPressHandler;
import hr.telleza.android.utils.AppUtils;
import hr.telleza.android.widget.AmountEdit;
import hr.telleza.android.widget.FontButton;
import hr.telleza.android.widget.FontTextView;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.Account;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.AccountBalance;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.Amount;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.KeyValuePair2;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.ValidatedPayment;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.ValidatedPaymentResponse;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.PaymentValidateDialog;

import java.util.ArrayList;

public class ReimbursementFragment extends Fragment implements View.OnClickListener, PaymentValidateDialog.ResultHandler, PaymentValidateDialog.ErrorHandler, BackPressHandler {
    private FontTextView sourceAccountView;
    private FontTextView paymentAccountView;
    private Account paymentAccount;
    private Account sourceAccount;
    private String sourceProductName;
    private String sourceAccountName;
    private String sourceBalanceFormatted;
    private String sourceBalanceLabel;
    private String sourceCurrency;
    private String paymentProductName;
    private String paymentAccountBalance;
    private String sourceAccountSummary;
    private AmountEdit partAmountEdit;
    private String amountText;
    private FontButton continueButton;
    private FontButton closeButton;
    /**
     * 2 means full and 1 means partial, set by the spinner; while it is still 0, Continue does
     * nothing after the terms check.
     */
    private int repaymentMode;
    private LinearLayout fullAmountLayout;
    private LinearLayout partialAmountLayout;
    private Spinner repaymentSpinner;
    private SwitchCompat reimbursementSwitch;
    private SwitchCompat monthlyReductionSwitch;
    private SwitchCompat rateReductionSwitch;
    private TextView activationInfoView;
    private TextView paymentInfoView;
    private TextView paymentPartInfoView;
    private TextView monthlyReductionView;
    private TextView rateReductionView;
    private TextView urlView;
    private String paymentIban;
    private String paymentAccountId;
    private String requestCurrency;
    private ValidatedPayment paymentRequest;
    private ArrayList requestParams;
    /**
     * Set only on the partial path, so a full repayment forwards whatever value it already holds
     * (null if none).
     */
    private String repaymentType;
    private Long planTotal;
    private long repaymentAmount;
    private String loanReference;
    private String contractNumber;
    private String installmentLabel;
    private String transactionId;
    private String paymentDetailI;
    private String creditorName;

    /**
     * Balances in minor units as returned by getAmount, the same units formatCents displays and
     * getAmountMinor returns, so they can be compared with the entered amount directly.
     */
    private long sourceBalance;
    private long paymentBalance;

    /**
     * Monthly is applied before rate, and each only acts when its flag is true: (false, false)
     * changes nothing and (true, true) ends with rate selected.
     */
    private void updateSwitches(boolean isMonthly, boolean isRate) {
        selectMonthlyReduction(isMonthly);
        selectRateReduction(isRate);
    }

    /**
     * Makes monthly the single checked option and greys the rate label; false leaves everything as
     * it was.
     */
    private void selectMonthlyReduction(boolean isChecked) {
        if (isChecked) {
            monthlyReductionSwitch.setChecked(true);
            rateReductionSwitch.setChecked(false);

            rateReductionView.setTextColor(ContextCompat.getColor(requireContext(), R.color.r_gray));
            monthlyReductionView.setTextColor(ContextCompat.getColor(requireContext(), R.color.text_color));
        }
    }

    /**
     * Mirror of selectMonthlyReduction: rate becomes the single checked option and the monthly
     * label is greyed.
     */
    private void selectRateReduction(boolean isChecked) {
        if (isChecked) {
            rateReductionSwitch.setChecked(true);
            monthlyReductionSwitch.setChecked(false);

            rateReductionView.setTextColor(ContextCompat.getColor(requireContext(), R.color.text_color));
            monthlyReductionView.setTextColor(ContextCompat.getColor(requireContext(), R.color.r_gray));
        }
    }

    /**
     * The arguments must carry both accounts; the lines after the null check dereference them
     * regardless.
     */
    private void loadArguments() {
        if (getArguments() != null) {
            this.paymentAccount = getArguments().getParcelable("ACCOUNT");
            this.sourceAccount = getArguments().getParcelable("SourceAccount");
        }

        this.paymentIban = AppUtils.getProductNameOrAlias("iban", this.paymentAccount.getAdditionalProperties());
        this.sourceProductName = AppUtils.getProductNameOrAlias("nameOfProduct", this.sourceAccount.getAdditionalProperties());
        this.paymentProductName = AppUtils.getProductNameOrAlias("nameOfProduct", this.paymentAccount.getAdditionalProperties());

        // Uses the first balance entry of the loan account; the display string is the formatted
        // cents followed by a space and the currency code.
        paymentBalance = ((AccountBalance) paymentAccount.getBalances().get(0)).getBalanceAmount().getAmount();
        paymentAccountBalance = AppUtils.formatCents(paymentBalance);
        paymentAccountBalance = paymentAccountBalance + " ";
        paymentAccountBalance = paymentAccountBalance + ((AccountBalance) paymentAccount.getBalances().get(0)).getBalanceAmount().getCurrencyCode();


    }

    /**
     * reductionType true is the partial path using the entered amount; false is the full path
     * using the loan balance. type becomes refundType, and rateReduction becomes installmentType
     * on the partial path only.
     */
    private void submitReimbursement(boolean reductionType, String rateReduction, int type) {
        this.paymentIban = AppUtils.getProductNameOrAlias("iban", this.paymentAccount.getAdditionalProperties());
        paymentAccountId = this.paymentAccount.getAccountNumber();
        requestCurrency = sourceCurrency;


        requestParams = new ArrayList();
        // paymentType is always sent as "17" and refundType as the repayment mode, e.g. "1" for
        // partial.
        requestParams.add(new KeyValuePair2("paymentType", null, Integer.toString(17)));
        requestParams.add(new KeyValuePair2("refundType", null, Integer.toString(type)));

        if (reductionType) {
            repaymentAmount = partAmountEdit.getAmountMinor();
            // On the partial path the amount may not exceed the loan balance: loan 10000 with
            // 12000 entered shows the toast and nothing is sent.
            if (repaymentAmount > paymentBalance) {
                AppConstants.showToastMessage(requireContext(), getString(R.string.amount_is_greater_than_balance));
                return;
            }
            requestParams.add(new KeyValuePair2("installmentType", null, rateReduction));
        } else {
            // On the full path the amount is the loan balance, turned into a string and parsed
            // back, so repaymentAmount equals paymentBalance.
            amountText = String.valueOf(paymentBalance);
            if (TextUtils.isEmpty(amountText))
                amountText = "0";
            repaymentAmount = Long.parseLong(amountText);
        }

        // Both paths must also fit the paying account: source 5000 and amount 6000 is refused with
        // the same balance message.
        if (sourceBalance < repaymentAmount) {
            AppConstants.showToastMessage(requireContext(), getString(R.string.amount_is_greater_than_balance));
            return;
        }

        // A zero amount, such as a full repayment of a loan whose balance is 0, is refused with
        // its own warning.
        if (repaymentAmount == 0) {
            AppConstants.showToastMessage(requireContext(), getString(R.string.payment_internal_amount_warning));
            return;
        }

        // The request uses the loan IBAN, its account number and the source currency; the currency
        // is set in showAccountInfo, so that must have run first.
        paymentRequest = new ValidatedPayment(null, paymentIban, paymentAccountId,
                new Amount(requestCurrency, repaymentAmount), null, null, null,
                null, requestParams);
        showPaymentConfirmation(paymentRequest);
    }

    private void setupRepaymentSpinner() {
        // Position 0 is full repayment and position 1 partial, matching the spinner listener in
        // bindViews.
        String[] repaymentArray = {getString(R.string.full_repayment), getString(R.string.partial_repayment)};
        ColorSpinnerAdapter spinnerAdapter = new ColorSpinnerAdapter(getActivity(), R.layout.item_spinner_light, repaymentArray, null);
        repaymentSpinner.setAdapter(spinnerAdapter);
    }


    private void bindViews(View view) {
        this.activationInfoView = view.findViewById(R.id.activationInfo);
        this.activationInfoView.setOnClickListener(this);

        this.paymentInfoView = view.findViewById(R.id.paymentInfo);
        this.paymentInfoView.setOnClickListener(this);

        this.paymentPartInfoView = view.findViewById(R.id.paymentPartInfo);
        this.paymentPartInfoView.setOnClickListener(this);

        this.monthlyReductionView = view.findViewById(R.id.tvMonthlyReduction);
        this.rateReductionView = view.findViewById(R.id.tvRateReduction);
        this.urlView = view.findViewById(R.id.tvUrl);
        this.urlView.setOnClickListener(this);
        this.fullAmountLayout = view.findViewById(R.id.layoutFullAmount);
        this.partialAmountLayout = view.findViewById(R.id.layoutPartialAmount);
        // The partial amount section starts hidden until the spinner selects position 1.
        this.partialAmountLayout.setVisibility(View.GONE);
        this.repaymentSpinner = view.findViewById(R.id.spinnerSelectAccount);
        this.reimbursementSwitch = ((SwitchCompat) view.findViewById(R.id.scReim));

        this.monthlyReductionSwitch = view.findViewById(R.id.scMonthlyReduction);
        this.monthlyReductionSwitch.setOnClickListener(this);

        this.rateReductionSwitch = view.findViewById(R.id.scRateReduction);
        this.rateReductionSwitch.setOnClickListener(this);

        this.sourceAccountView = view.findViewById(R.id.ftvSourceAccount);
        this.paymentAccountView = view.findViewById(R.id.ftvPaymentAccount);
        this.partAmountEdit = view.findViewById(R.id.etPartSourceAmount);

        this.continueButton = view.findViewById(R.id.btnReiContinue);
        this.continueButton.setOnClickListener(this);

        this.closeButton = view.findViewById(R.id.btnReiClose);
        this.closeButton.setOnClickListener(this);


        // Position 0 is full repayment (mode 2), position 1 is partial repayment (mode 1)
        this.repaymentSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) {
                    repaymentMode = 2;
                    fullAmountLayout.setVisibility(View.VISIBLE);
                    partialAmountLayout.setVisibility(View.GONE);
                } else if (position == 1) {
                    fullAmountLayout.setVisibility(View.GONE);
                    partialAmountLayout.setVisibility(View.VISIBLE);
                    repaymentMode = 1;
                }
            }

            // With no selection, the form falls back to full repayment.
            public void onNothingSelected(AdapterView<?> parent) {
                repaymentMode = 2;
                fullAmountLayout.setVisibility(View.VISIBLE);
                partialAmountLayout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * If both switches were checked, two requests would be submitted; onResume and the switch
     * clicks leave exactly one checked.
     */
    private void onConfirmReimbursement(DialogInterface dialog) {
        if (monthlyReductionSwitch.isChecked()) {
            repaymentType = "1";
            submitReimbursement(true, "1", repaymentMode);
        }
        if (rateReductionSwitch.isChecked()) {
            repaymentType = "2";
            submitReimbursement(true, "2", repaymentMode);
        }
    }

    private void openUrl(String url) {
        Uri uri = Uri.parse(url);
        Intent launchBrowser = new Intent("android.intent.action.VIEW", uri);
        startActivity(launchBrowser);
    }

    private void showAccountInfo() {
        sourceAccountName = sourceAccount.getAccountId();
        sourceBalance = ((AccountBalance) sourceAccount.getBalances().get(0)).getBalanceAmount().getAmount();
        sourceBalanceFormatted = AppUtils.formatCents(sourceBalance);
        sourceCurrency = ((AccountBalance) sourceAccount.getBalances().get(0)).getBalanceAmount().getCurrencyCode();
        sourceBalanceLabel = "(" + sourceBalanceFormatted + " " + sourceCurrency + ")";

        sourceAccountSummary = sourceProductName + "\n" + sourceAccountName + "\n" + sourceBalanceLabel;
        sourceAccountView.setText(sourceAccountSummary);
        paymentAccountView.setText(paymentAccountBalance);

        partAmountEdit.setCurrency(sourceCurrency);
    }

    private void showPaymentConfirmation(ValidatedPayment paymentRequest) {
        new PaymentValidateDialog().withPayment(paymentRequest).execute(getChildFragmentManager());
    }

    /**
     * Pops this fragment off the activity's back stack and returns false.
     */
    @Override
    public boolean onBackPressed() {
        requireActivity().getSupportFragmentManager().popBackStack();
        return false;
    }

    /**
     * Dispatches by comparing the clicked view with each stored view, in a fixed order.
     */
    @Override
    public void onClick(View view) {
        if (this.activationInfoView.equals(view)) {
            AppConstants.showPaymentInfo(requireActivity(), getString(R.string.full_repayment_info));
        } else if (this.paymentInfoView.equals(view)) {
            AppConstants.showPaymentInfo(requireActivity(), getString(R.string.payment_amount_info));
        } else if (this.paymentPartInfoView.equals(view)) {
            AppConstants.showPaymentInfo(requireActivity(), getString(R.string.the_early_payment_fee));
        } else if (this.urlView.equals(view)) {
            openUrl(hr.telleza.android.constants.AppConstants.earlyRepaymentTermsUrl);
        } else if (this.continueButton.equals(view)) {
            if (!reimbursementSwitch.isChecked()) {
                AppConstants.showToastResource(requireActivity(), R.string.deposit_accept_terms);
            } else {
                if (repaymentMode == 2) {
                    // The full path checks the balance here before submitting, and
                    // submitReimbursement checks it again.
                    if (paymentBalance > sourceBalance) {
                        AppConstants.showToastMessage(requireContext(), getString(R.string.amount_is_greater_than_balance));
                        return;
                    }
                    submitReimbursement(false, null, repaymentMode);
                }
                // The partial path submits nothing directly; onConfirmReimbursement runs only when
                // the warning dialog is confirmed.
                if (repaymentMode == 1) {
                    AppConstants.showConfirmationActivity(requireActivity(), requireActivity().getResources().getString(R.string.attention),
                            requireActivity().getResources().getString(R.string.reimbursement_warning_description),
                            dialog -> onConfirmReimbursement(dialog));
                }
            }
        } else if (this.closeButton.equals(view)) {
            onBackPressed();
        } else if (monthlyReductionSwitch.equals(view)) {
            // Unchecking monthly selects rate instead, so tapping the checked switch moves the
            // choice rather than leaving none selected.
            if (monthlyReductionSwitch.isChecked()) {
                updateSwitches(true, false);
            } else {
                updateSwitches(false, true);
            }
        } else if (rateReductionSwitch.equals(view)) {
            if (rateReductionSwitch.isChecked()) {
                updateSwitches(false, true);
            } else {
                updateSwitches(true, false);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        AppUtils.setupToolbar(((BaseSlidingMenuActivity) requireActivity()), getString(R.string.early_repayment), false, requireActivity());
        View view = inflater.inflate(R.layout.fragment_reimbursement, container, false);
        // The order matters: bindViews supplies the views, loadArguments supplies the accounts and
        // product names, and showAccountInfo needs both and sets sourceBalance and sourceCurrency.
        bindViews(view);
        loadArguments();
        setupRepaymentSpinner();
        showAccountInfo();
        return view;

    }

    @Override
    public void onResume() {

        // Both passes end with exactly one switch checked: monthly stays selected if it was
        // checked, otherwise rate is selected.
        if (monthlyReductionSwitch.isChecked()) {
            updateSwitches(true, false);
        } else {
            updateSwitches(false, true);
        }

        if (rateReductionSwitch.isChecked()) {
            updateSwitches(false, true);
        } else {
            updateSwitches(true, false);
        }

        super.onResume();
    }

    @Override
    public boolean onValidatePaymentError(ClientException e) {
        // Shows the exception's string form as a toast and returns false.
        AppConstants.showToastMessage(requireContext(), String.valueOf(e));
        return false;
    }

    @Override
    public void onValidatePaymentResult(ValidatedPaymentResponse paymentValidateResponse) {
        // Status "0" forwards the validated payment, "-1" shows the server messages in an info
        // dialog, and any other status shows them as a toast.
        final String status = paymentValidateResponse.getValidatedPayment().getStatus();
        switch (status) {
            case "0":
                ReimbursementPaymentFragment reimbursementPaymentFragment = new ReimbursementPaymentFragment();
                Bundle args = new Bundle();
                // The four additional-property values are read by their AppConstants keys and
                // forwarded under the same keys; the amount and currency come from the validated
                // source amount.
                this.loanReference = AppUtils.getProductNameOrAlias(AppConstants.earlyPayFeeKey, paymentValidateResponse.getValidatedPayment().getAdditionalProperties());
                this.contractNumber = AppUtils.getProductNameOrAlias(AppConstants.productNameKey, paymentValidateResponse.getValidatedPayment().getAdditionalProperties());
                this.planTotal = paymentValidateResponse.getValidatedPayment().getSourceAmount().getAmount();
                this.installmentLabel = paymentValidateResponse.getValidatedPayment().getSourceAmount().getCurrencyCode();
                this.transactionId = paymentValidateResponse.getValidatedPayment().getPaymentId();
                this.paymentDetailI = AppUtils.getProductNameOrAlias(AppConstants.rnpmTaxKey, paymentValidateResponse.getValidatedPayment().getAdditionalProperties());
                this.creditorName = AppUtils.getProductNameOrAlias(AppConstants.earlyPayFeeAltKey, paymentValidateResponse.getValidatedPayment().getAdditionalProperties());

                args.putParcelable(AppConstants.sourceAccountKey, sourceAccount);
                args.putString(AppConstants.paymentIdKey, transactionId);
                args.putInt(AppConstants.paymentTypeKey, repaymentMode);
                args.putString(AppConstants.installmentTypeKey, repaymentType);
                args.putString(AppConstants.srcAccountNameKey, sourceProductName);
                args.putString(AppConstants.destAccountNameKey, paymentProductName);
                args.putString(AppConstants.ibanKey, paymentIban);
                args.putString(AppConstants.destinationAccountKey, paymentAccountId);
                args.putString(AppConstants.earlyPayFeeKey, loanReference);
                args.putString(AppConstants.rnpmTaxKey, paymentDetailI);
                args.putString(AppConstants.earlyPayFeeAltKey, creditorName);
                args.putString(AppConstants.currencyCodeKey, installmentLabel);
                // planTotal is a Long from getAmount and is unboxed here, so a response without an
                // amount would fail at this call.
                args.putLong(AppConstants.sourceAmountKey, planTotal);
                args.putString(AppConstants.productNameKey, contractNumber);

                reimbursementPaymentFragment.setArguments(args);
                FragmentTransaction fragmentTransaction = ((ActivityHome) requireActivity()).getSupportFragmentManager().beginTransaction();
                fragmentTransaction.setCustomAnimations(R.anim.slide_up, R.anim.slide_down);
                // The overview replaces this form in container_menu and is placed on the back
                // stack, so Back returns to the filled-in form.
                fragmentTransaction.replace(R.id.container_menu, reimbursementPaymentFragment).addToBackStack("FragmentReimbursementPaymentOverview").commit();

                break;
            case "-1":
                AppConstants.showConfirmationActivity(requireActivity(), getString(R.string.common_alert_info_title),
                        String.valueOf(paymentValidateResponse.getMessages()),
                        DialogInterface::dismiss);
                break;
            default:
                AppConstants.showToastMessage(requireContext(), String.valueOf(paymentValidateResponse.getMessages()));
                break;
        }

    }


}
