/*
 * Shows one installment transaction from the list screen and forwards it to the confirmation
 * screen. onCreateView finds the views, then populateDetails copies the arguments into those views
 * and into fields. A click on the repayment button packs the card, the ids and the formatted
 * amount into a new ConfirmEarlyRepaymentFragment and swaps it in. Back presses and the toolbar
 * back arrow pop the activity's back stack.
 */
package hr.telleza.android.cards.settings.early_repayment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import hr.telleza.android.jimba.cecro.R;
import hr.telleza.android.jimba.menu.BaseSlidingMenuActivity;
import hr.telleza.android.utils.AppUtils;
import hr.telleza.android.utils.BackPressHandler;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.CardData;

/**
 * Early repayment transaction details fragment
 */
public class RepaymentTransactionDetailsFragment
        extends Fragment
        implements BackPressHandler, View.OnClickListener {

    private FragmentManager fragmentManager;
    private Bundle arguments;
    private TextView amountText, descriptionText, dateText, instalmentAmountText, lastInstalmentDateText, installmentCountText;
    private Button repaymentButton;
    private CardData card;
    /**
     * Built once in populateDetails and reused for two views and for the confirmation screen's
     * transactionAmount argument.
     */
    private String formattedAmount;
    private String installmentId, loanUniqueId;

    /**
     * Populate field values and variables with arguments
     */
    private void populateDetails() {
        // Without arguments, every field and view stays empty, and a later click still forwards
        // nulls.
        arguments = getArguments();

        if (arguments == null) {
            return;
        }

        card = arguments.getParcelable("card");
        // The list screen stores this as a double; Bundle.getDouble gives 0.0 when the key is
        // absent.
        final double amount = arguments.getDouble("transactionAmount");
        // The currency suffix is fixed, so the text is the formatAmount output followed by " RON"
        // whatever the account's currency.
        formattedAmount = AppUtils.formatAmount(amount) + " RON";
        installmentId = arguments.getString("installment_id");
        loanUniqueId = arguments.getString("loan_unique_id");
        dateText.setText(arguments.getString("transactionDate"));
        descriptionText.setText(arguments.getString("transactionDetails"));
        amountText.setText(formattedAmount);
        // The same formatted total is also shown as the installment amount.
        instalmentAmountText.setText(formattedAmount);
        // getInt gives 0 when the count is absent, so the view then shows "0".
        installmentCountText.setText(String.valueOf(arguments.getInt("transaction_installments")));
        lastInstalmentDateText.setText(arguments.getString("transaction_last_installment_date"));
    }

    /**
     * Bind views method
     *
     * @param view View
     */
    private void bindViews(View view) {
        dateText = view.findViewById(R.id.text_date);
        amountText = view.findViewById(R.id.text_amount);
        descriptionText = view.findViewById(R.id.text_description);
        instalmentAmountText = view.findViewById(R.id.instalment_amount);
        installmentCountText = view.findViewById(R.id.number_of_installments);
        lastInstalmentDateText = view.findViewById(R.id.last_instalment_date);
        repaymentButton = view.findViewById(R.id.button_repayment);
        // Clicks go to onClick, which acts only when the id is button_repayment.
        repaymentButton.setOnClickListener(this);
    }
    // region Back press

    private void goBack() {
        fragmentManager.popBackStack();
    }

    @Override
    public boolean onBackPressed() {
        goBack();
        return false;
    }

    // endregion

    // region Click events

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.button_repayment) {
            Fragment confirmFragment = new ConfirmEarlyRepaymentFragment();
            Bundle bundle = new Bundle();
            bundle.putParcelable("card", card);
            bundle.putString("installment_id", installmentId);
            bundle.putString("loan_unique_id", loanUniqueId);
            // Sent as the formatted string, not as the double this screen received; the
            // confirmation screen shows it unchanged.
            bundle.putString("transactionAmount", formattedAmount);

            confirmFragment.setArguments(bundle);

            // Uses the activity manager and an unnamed back stack entry. Back from the
            // confirmation screen therefore returns here, while its No button pops further, to the
            // list's named entry.
            requireActivity().getSupportFragmentManager().beginTransaction()
                    .setCustomAnimations(R.anim.fragment_slide_in,
                            R.anim.fragment_slide_out,
                            R.anim.fragment_slide_in_back,
                            R.anim.fragment_slide_out_back)
                    .replace(R.id.container_menu, confirmFragment)
                    .addToBackStack(null)
                    .commit();
        }
    }

    // endregion

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_repayment_transaction_details, container, false);
        fragmentManager = requireActivity().getSupportFragmentManager();

        AppUtils.setupToolbar((BaseSlidingMenuActivity)requireActivity(), getString(R.string.early_repayment), false, view -> goBack());

        bindViews(v);
        // Must follow bindViews, since populateDetails writes into the views that bindViews finds.
        populateDetails();

        return v;
    }
}
