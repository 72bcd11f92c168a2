/*
 * Lists a card's installment transactions that can be repaid early, and opens the details of the
 * one tapped. onCreateView sets up the toolbar, the secure flag and the list, and fills the
 * account header from the card and account arguments. onResume then runs PanDetailsTask with the
 * card's PAN, and onResult refills the adapter with TransactionItem rows. Tapping a row copies
 * that transaction's fields into arguments for RepaymentTransactionDetailsFragment, under the
 * named back stack entry the confirmation screen pops back to.
 */
package hr.telleza.android.cards.settings.early_repayment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import hr.telleza.android.adapters.TypedListAdapter;
import hr.telleza.android.constants.AppConstants;
import hr.telleza.android.jimba.cecro.R;
import hr.telleza.android.jimba.menu.BaseSlidingMenuActivity;
import hr.telleza.android.stub.Storage;
import hr.telleza.android.transactions.TransactionItem;
import hr.telleza.android.utils.NonScrollListViewActivity;
import hr.telleza.android.utils.BackPressHandler;
import hr.telleza.android.utils.RecurringSession;
import hr.telleza.android.utils.AppUtils;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.Account;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.CardData;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.TransactionDto;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.InstallmentTransactions;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.PanDetailsTask;

import java.util.ArrayList;
import java.util.Objects;

/**
 * Early repayment transactions list fragment
 */
public class RepaymentTransactionsListFragment
        extends Fragment
        implements BackPressHandler, AdapterView.OnItemClickListener, PanDetailsTask.ResultHandler, PanDetailsTask.ErrorHandler {

    private FragmentManager fragmentManager;
    NonScrollListViewActivity listView;
    private TypedListAdapter adapter;
    private CardData card;
    private Account account;
    private TextView earlyRepaymentInfoView;

    /**
     * Static, so a single value is shared by all instances and by ConfirmEarlyRepaymentFragment.
     * It is set true on back and after a successful repayment, and false each time onResume starts
     * a load.
     */
    public static boolean shouldReload = true;

    private ImageView topImage;


    /**
     * Setup views method
     *
     * @param view view
     */
    private void setupViews(View view) {

        topImage = view.findViewById(R.id.topImage);
        AppUtils.loadImage(requireContext(), topImage, "RepaymentTransactionsLi");
        // Starts as an empty list until a result arrives.
        transactions = new ArrayList<>();
        listView = view.findViewById(R.id.list_main);
        adapter = new TypedListAdapter(requireContext());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        // With no arguments, card and account stay null, the info link is not wired, and onResume
        // starts no load.
        if (getArguments() == null) {
            return;
        }

        card = getArguments().getParcelable("card");
        account = getArguments().getParcelable("ACCOUNT");

        earlyRepaymentInfoView = view.findViewById(R.id.earlyRepaymentInfo);
        earlyRepaymentInfoView.setOnClickListener(this::onEarlyRepaymentInfoClicked);

        // Show the title and balance of the product type matching the account
        for (int i = 0; i < RecurringSession.getInstance().getUserData().getAccountTypes().size(); i++) {
            // account must be non-null here whenever the session has account types, or this call
            // throws.
            if (Objects.equals(account.getAccountTypeId(), RecurringSession.getInstance().getUserData().getAccountTypes().get(i).getTypeId())) {
                String accountTitle;

                try {
                    // Takes the text before the first dash, so "Gold Card - 1234" gives "Gold Card
                    // " with its trailing space, and a description with no dash is used whole. The
                    // type's name is used only when this throws, for example on a null card or
                    // description.
                    accountTitle = card.getDescription().split("-")[0];
                } catch (Exception err) {
                    accountTitle = RecurringSession.getInstance().getUserData().getAccountTypes().get(i).getName();
                }

                TextView accountTitleTxt = view.findViewById(R.id.accountTxt);
                // Builds three lines: the title, the account number, then the available balance
                // and currency in parentheses. The amount goes through longValue before
                // formatCents, so any fraction is dropped first.
                accountTitleTxt.setText(String.format("%s\n%s\n(%s %s)", accountTitle, account.getAccountNumber(), AppUtils.formatCents(AppUtils.getAmountByKey("availableBalance", account.getBalances()).getAmount().longValue()), AppUtils.getAmountByKey("availableBalance", account.getBalances()).getCurrencyCode()));
                // Only the first matching type is used.
                break;
            }
        }
    }

    private void onEarlyRepaymentInfoClicked(View v) {
        AppConstants.showPaymentInfo(requireActivity(), getString(R.string.advanced_repayment_message));
    }

    // region Back press

    private void goBack() {
        shouldReload = true;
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
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        Fragment nextFragment = new RepaymentTransactionDetailsFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("card", card);
        // Each value comes from the tapped row's DTO; the amount goes in as a double, which the
        // details screen formats.
        bundle.putString("installment_id", ((TransactionItem) adapter.getItem(position)).getDto().getInstallmentId());
        bundle.putString("loan_unique_id", ((TransactionItem) adapter.getItem(position)).getDto().getLoanUniqueId());
        bundle.putString("transactionDate", ((TransactionItem) adapter.getItem(position)).getDto().getDate());
        bundle.putString("transactionDetails", ((TransactionItem) adapter.getItem(position)).getDto().getDetails());
        bundle.putInt("transaction_installments", ((TransactionItem) adapter.getItem(position)).getDto().getInstallmentCount());
        bundle.putDouble("transactionAmount", ((TransactionItem) adapter.getItem(position)).getDto().getAmount());
        bundle.putString("transaction_last_installment_date", ((TransactionItem) adapter.getItem(position)).getDto().getLastInstallmentDate());
        nextFragment.setArguments(bundle);

        requireActivity().getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.fragment_slide_in,
                        R.anim.fragment_slide_out,
                        R.anim.fragment_slide_in_back,
                        R.anim.fragment_slide_out_back)
                .replace(R.id.container_menu, nextFragment)
                .addToBackStack("REPAYMENT_TRANSACTION_LIST")
                .commit();
    }

    // endregion

    ArrayList<TransactionDto> transactions;

    // region Result & error handlers

    @Override
    public boolean handlePanDetailsError(Storage.ClientException e) {
        // Errors from the PAN task get no handling here beyond returning false.
        return false;
    }

    @Override
    public void onResult(InstallmentTransactions state) {

        // A null result or a null list leaves the current rows in place.
        if (state == null || state.getInstallmentTransactions() == null) {
            return;
        }

        // Clearing first stops rows from piling up, since onResume reloads on every resume.
        adapter.clear();

        transactions = state.getInstallmentTransactions();

        for (TransactionDto transactionDto : transactions) {
            adapter.addItem(new TransactionItem(requireContext(), transactionDto));
        }

        // The adapter is notified only when the refill produced rows.
        if (!adapter.isEmpty()) {
            adapter.notifyDataSetChanged();
        }
    }

    // endregion

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_repayment_transactions_list, container, false);
        fragmentManager = requireActivity().getSupportFragmentManager();

        AppUtils.setupToolbar((BaseSlidingMenuActivity)requireActivity(), getString(R.string.early_repayment), false, view -> goBack());

        // Applied through the activity, before the views are set up.
        AppUtils.applySecureFlag(requireActivity());

        setupViews(v);

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();

        if (card != null) {
            // Runs on every resume, including the return from the details screen, so the list is
            // fetched again each time; the task is shown through the child fragment manager.
            new PanDetailsTask().setPan(card.getPan()).showDialog(getChildFragmentManager());
            // Cleared only when a load was actually started.
            shouldReload = false;
        }

    }
}
