/*
 * Fills a credit card's payment-info screen from the card stored as selected in RecurringSession.
 * onCreateView inflates the layout, sets the toolbar and calls initializeView. initializeView
 * fills each row from a keyed entry in the card's additional properties or from its "limitUsed"
 * balance. Each row sits in its own try block, so a missing or unparsable value hides just that
 * row and its separator. The extract helpers split "amount currency" strings for the minimum
 * reimbursement row.
 */
package hr.telleza.android.cards;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import hr.telleza.android.jimba.cecro.R;
import hr.telleza.android.jimba.menu.BaseSlidingMenuActivity;
import hr.telleza.android.utils.AppUtils;
import hr.telleza.android.utils.BackPressHandler;
import hr.telleza.android.utils.RecurringSession;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.AccountBalance;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.CardData;

public class CreditCardDetailsFragment extends Fragment implements BackPressHandler {
      private  TextView minAmountText;
    private TextView totalPaymentMonthText;
    private TextView dueDateText;
    private TextView amountCurrentDateText;
    private TextView outstandingAmountText;
    private TextView paymentLoanText;
    private  TextView standardInterestText;
    private FragmentManager fragmentManager;
    /**
     * Fallback currency for extractCurrency; it also keeps the last currency parsed successfully.
     */
    private String currency = "RON";
    private RelativeLayout termsButtonLayout;
    /**
     * Stays empty unless a "limitUsed" balance is formatted without error; the visibility check
     * after the balance loop relies on this.
     */
    private String amountUsed="";

    private LinearLayout subLayout;
    private LinearLayout minRembLayout;
    private LinearLayout totalPaymentLayout;
    private LinearLayout dueDateLayout;
    private LinearLayout amountUsedLayout;
    private LinearLayout outstandingLayout;
    private LinearLayout totalLoanLayout;
    private LinearLayout standardInterestLayout;

    private View standardInterestSeparator;
    private View totalLoanSeparator;
    private View outstandingSeparator;
    private View amountUsedSeparator;
    private View dueDateSeparator;
    private View minRembSeparator;
    private View totalPaymentSeparator;

    /**
     * A failure outside the per-row try blocks, such as a null card when the balances are read,
     * hides the whole details block and leaves the terms button without a listener.
     */
    private void initializeView(View view){
        try {
            CardData card = RecurringSession.getInstance().getSelectedCard();

            subLayout = view.findViewById(R.id.subLinearView);
            minAmountText = view.findViewById(R.id.minAmountValue);
            totalPaymentMonthText = view.findViewById(R.id.totalPaymentMonthValue);
            amountCurrentDateText = view.findViewById(R.id.amountCurrentDateValue);
            dueDateText = view.findViewById(R.id.dueDateValue);
            outstandingAmountText = view.findViewById(R.id.outStandingAmountValue);
            paymentLoanText = view.findViewById(R.id.paymentLoanValue);
            standardInterestText = view.findViewById(R.id.standardInterestValue);
            termsButtonLayout = view.findViewById(R.id.termsBtn);

            minRembLayout = view.findViewById(R.id.minRembLinear);
            totalPaymentLayout = view.findViewById(R.id.totalPaymentLinear);
            dueDateLayout = view.findViewById(R.id.dueDateLinear);
            amountUsedLayout = view.findViewById(R.id.amountUSedLinear);
            outstandingLayout = view.findViewById(R.id.OutstandingLinear);
            totalLoanLayout = view.findViewById(R.id.totalLoanLinear);
            standardInterestLayout = view.findViewById(R.id.standardInterestLinear);

            standardInterestSeparator = view.findViewById(R.id.standardInterestSeperator);
            totalLoanSeparator = view.findViewById(R.id.totalLoanSeperator);
            outstandingSeparator = view.findViewById(R.id.outstandViewSeperator);
            amountUsedSeparator = view.findViewById(R.id.amountUSedSeperator);
            dueDateSeparator = view.findViewById(R.id.dueDateSeperator);
            minRembSeparator = view.findViewById(R.id.minRembSeperator);
            totalPaymentSeparator = view.findViewById(R.id.totalPaymentSeperator);

            try {
                String minReimbursement = "";
                String currency;
                double amount;

                // The value is expected as "<amount> <currency>", e.g. "150.5 EUR" gives 150.5 and
                // "EUR"; the same lookup runs twice, once per part.
                amount = extractAmount(AppUtils.getProductNameOrAlias("minimumReimbursment", card.getAdditionalProperties()));
                currency = extractCurrency(AppUtils.getProductNameOrAlias("minimumReimbursment", card.getAdditionalProperties()));
                minReimbursement = (AppUtils.formatAmount(amount)) + " " + currency;
                minAmountText.setText(minReimbursement);
                if(minAmountText.getText().toString().isEmpty()){
                    minRembLayout.setVisibility(View.GONE);
                    minRembSeparator.setVisibility(View.GONE);
                }
            } catch (Exception e){
                minRembLayout.setVisibility(View.GONE);
                minRembSeparator.setVisibility(View.GONE);
            }

            try {
                double amount;
                // Unlike the minimum reimbursement, this value must be a bare number, and the
                // fixed suffix is appended; text such as "150.5 EUR" fails parsing and hides the
                // row.
                amount = Double.parseDouble(AppUtils.getProductNameOrAlias("totalMonthlyPayment", card.getAdditionalProperties()));
                String totalMonthPayment = (AppUtils.formatAmount(amount)) + " RON";
                totalPaymentMonthText.setText(totalMonthPayment);
                if(totalPaymentMonthText.getText().toString().isEmpty()){
                    totalPaymentLayout.setVisibility(View.GONE);
                    totalPaymentSeparator.setVisibility(View.GONE);
                }
            } catch (Exception e){
                totalPaymentLayout.setVisibility(View.GONE);
                totalPaymentSeparator.setVisibility(View.GONE);
            }

            try {
                String dueDate;
                // Shown exactly as stored, with no parsing or date formatting.
                dueDate = AppUtils.getProductNameOrAlias("dueDate", card.getAdditionalProperties());
                dueDateText.setText(dueDate);
                if(dueDateText.getText().toString().isEmpty()){
                    dueDateLayout.setVisibility(View.GONE);
                    dueDateSeparator.setVisibility(View.GONE);
                }
            } catch (Exception e){
                dueDateLayout.setVisibility(View.GONE);
                dueDateSeparator.setVisibility(View.GONE);
            }



            // Only the first "limitUsed" balance is shown
            for (AccountBalance balanceObj : card.getBalances()) {
                if (!"limitUsed".equalsIgnoreCase(balanceObj.getType())) {
                    continue;
                }
                try {
                    // amountUsed is assigned before setText, so if formatting throws, it stays
                    // empty and the check below hides the row again.
                    amountUsed = AppUtils.formatCents(balanceObj.getValue().getValue()) + " " + balanceObj.getValue().getCurrencyCode();
                    amountCurrentDateText.setText(amountUsed);
                } catch (Exception e){
                    amountUsedLayout.setVisibility(View.GONE);
                    amountUsedSeparator.setVisibility(View.GONE);
                }

                break;
            }

            try {
                // Decides visibility from amountUsed, which also covers a card with no "limitUsed"
                // balance at all.
                if(amountUsed.isEmpty()){
                    amountUsedLayout.setVisibility(View.GONE);
                    amountUsedSeparator.setVisibility(View.GONE);
                } else {
                    amountUsedLayout.setVisibility(View.VISIBLE);
                    amountUsedSeparator.setVisibility(View.VISIBLE);
                }
            } catch (Exception e){
                Log.d("CreditCardDetailsFragme", "initializeView: exception");
            }



            try{
                double amount;
                // Arrears are parsed as a bare number and shown with the same fixed currency
                // suffix as the other totals.
                amount = Double.parseDouble(AppUtils.getProductNameOrAlias("arrear", card.getAdditionalProperties()));
                String outStandingAmount = (AppUtils.formatAmount(amount)) + " RON";
                outstandingAmountText.setText(outStandingAmount);
                if(outstandingAmountText.getText().toString().isEmpty()){
                    outstandingLayout.setVisibility(View.GONE);
                    outstandingSeparator.setVisibility(View.GONE);
                }
            }  catch (Exception e){
                outstandingLayout.setVisibility(View.GONE);
                outstandingSeparator.setVisibility(View.GONE);
            }

            try{
                double amount;
                amount = Double.parseDouble(AppUtils.getProductNameOrAlias("totalAmountsPayment", card.getAdditionalProperties()));
                String paymentLoan = (AppUtils.formatAmount(amount)) + " RON";
                paymentLoanText.setText(paymentLoan);
                if(paymentLoanText.getText().toString().isEmpty()){
                    totalLoanLayout.setVisibility(View.GONE);
                    totalLoanSeparator.setVisibility(View.GONE);
                }
            } catch(Exception e){
                totalLoanLayout.setVisibility(View.GONE);
                totalLoanSeparator.setVisibility(View.GONE);
            }



            try {
                String standardInterest;
                // Read through getValueByKey rather than getProductNameOrAlias, and shown as text
                // without numeric parsing.
                standardInterest = AppUtils.getValueByKey("standardInterestRate", card.getAdditionalProperties());
                standardInterestText.setText(standardInterest);
                if(standardInterestText.getText().toString().isEmpty()){
                    standardInterestLayout.setVisibility(View.GONE);
                    standardInterestSeparator.setVisibility(View.GONE);
                }
            } catch (Exception e){
                standardInterestLayout.setVisibility(View.GONE);
                standardInterestSeparator.setVisibility(View.GONE);
            }






            termsButtonLayout.setOnClickListener(v -> openTermsDocument(v));


        } catch (Exception e){
            subLayout.setVisibility(View.GONE);
        }


    }

    private void openTermsDocument(View v){
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://bank-docs.example/definitii-termeni-card-credit.pdf"));
        startActivity(browserIntent);
    }

    @Override
    public boolean onBackPressed(){
        goBack();
        return false;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_credit_card_payment, container, false);
        // Stored for goBack, so back handling works only after onCreateView has run.
        fragmentManager = requireActivity().getSupportFragmentManager();
        AppUtils.setupToolbar((BaseSlidingMenuActivity) requireActivity(), requireActivity().getResources().getString(R.string.payment_info), false, requireActivity(), fragmentManager);
        initializeView(view);

        return view;
    }

    /**
     * Uses the fragment manager cached in onCreateView; calling it earlier would fail on a null
     * field.
     */
    private void goBack(){
        fragmentManager.popBackStack();
    }

    /**
     * Takes the second space-separated token, e.g. "150.5 EUR" gives "EUR"; when there is no
     * second token the exception is logged and the previous value of the currency field is
     * returned, starting with "RON".
     */
    public String extractCurrency(String string){
        try {
            String[] parts = string.split(" ");
            currency = parts[1];
        } catch (Exception e){
            Log.d("CreditCardDetailsFragme", "extractCurrency: exception");
        }

        return currency;
    }

    /**
     * Parses the first space-separated token as a double, e.g. "150.5 EUR" gives 150.5; a null or
     * non-numeric value throws to the caller, whose catch hides the row.
     */
    public double extractAmount(String string){
        double amount;
        String[] parts = string.split(" ");
        amount = Double.parseDouble(parts[0]);
        return amount;
    }
}
