/*
 * Backs a RecyclerView list of loan accounts, each row showing product name, balance and account
 * id above an animated details section. Rows keep their expanded state in a view tag, and every
 * bind resets the row to collapsed. Row buttons open ReimbursementFragment, open
 * LoanDetailsFragment, pass the selection back to ActivityHome, or hide the account through a
 * DataTask. A hide request stores the account id in selectedAccountId first. handleResult then
 * marks that account HIDDEN in the session's AccountsSummary and, once its dialog is confirmed,
 * stores the summary and reloads ListAccountLoanFragment.
 */
package hr.telleza.android.accounts.loans.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import hr.telleza.android.DataTask;
import hr.telleza.android.accounts.loans.ListAccountLoanFragment;
import hr.telleza.android.accounts.loans.LoanDetailsFragment;
import hr.telleza.android.accounts.loans.ReimbursementFragment;
import hr.telleza.android.constants.AppConstants;
import hr.telleza.android.jimba.ActivityHome;
import hr.telleza.android.jimba.cecro.R;
import hr.telleza.android.stub.Storage;
import hr.telleza.android.utils.AppUtils;
import hr.telleza.android.utils.ClassMapper;
import hr.telleza.android.utils.RecurringSession;
import hr.telleza.android.widget.FontTextView;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.Account;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.AccountsSummary;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.KeyValuePair2;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.AccountBalance;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.StatusResponse4;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.AccountVisibilityFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Receives the visibility call's result and error through its two handler interfaces; the Activity
 * given to the constructor is used for dialogs and must be an ActivityHome for the navigation
 * methods.
 */
public class LoanAccountsAdapter extends RecyclerView.Adapter<LoanAccountsAdapter.AccountViewHolder> implements AccountVisibilityFragment.ErrorHandler, AccountVisibilityFragment.ResultHandler {
    /**
     * Raw list whose items are cast to Account and, in openLoanDetails, to Parcelable; it starts
     * empty, so getItemCount is 0 before setAccounts.
     */
    private List accounts = (List) new ArrayList();
    /**
     * Scratch fields overwritten on each bind or click, so they only hold the last row touched.
     */
    private String productName, ibanText, balanceCurrency, formattedBalance, balanceText, accountId;
    private Long balance;
    /**
     * Set by showAccountDialog and read by handleResult, so each hide request must set it before
     * its result arrives.
     */
    private String selectedAccountId;
    private final Activity activity;
    /**
     * Sent as the requested visibility and written into the account's visibility property on
     * success.
     */
    private final String HIDDEN = "HIDDEN";
    public final String VISIBILITY = "visibility";

    public LoanAccountsAdapter(Activity activity) {
        this.activity = activity;
    }

    @Override
    public AccountViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.item_loan_account, parent, false);

        return new AccountViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AccountViewHolder holder, int position) {
        bindItem(holder, position);
    }

    /**
     * Shows the reimbursement button only when the account's eligibil property reads "D".
     */
    public void bindItem(AccountViewHolder holder, final int position) {
        if (AppUtils.getProductNameOrAlias("eligibil", ((Account) accounts.get(position)).getAdditionalProperties()).equals("D"))
            holder.reimbursementButton.setVisibility(View.VISIBLE);
        else
            holder.reimbursementButton.setVisibility(View.GONE);

        productName = AppUtils.getProductNameOrAlias("nameOfProduct", ((Account) accounts.get(position)).getAdditionalProperties());
        ibanText = ((Account) accounts.get(position)).getAccountId();
        // Uses the first entry of getBalances(), so each account needs at least one balance or
        // get(0) throws IndexOutOfBoundsException.
        balance = ((AccountBalance) ((Account) this.accounts.get(position)).getBalances().get(0)).getValue().getAmount();
        formattedBalance = AppUtils.formatCents(balance);
        balanceCurrency = (((AccountBalance) ((Account) this.accounts.get(position)).getBalances().get(0)).getValue()).getCurrencyCode();
        balanceText = formattedBalance + " " + balanceCurrency;
        holder.nameView.setText(productName);
        holder.amountView.setText(balanceText);
        holder.ibanView.setText(ibanText);
        // Every bind collapses the details, so a recycled holder never carries an expanded state
        // over from another row.
        collapseDetails(holder.expandButton, holder.detailsLayout);

        // Name, balance and expand button all toggle the same details section.
        holder.amountView.setOnClickListener(view1 -> onBalanceClick(holder, view1));
        holder.nameView.setOnClickListener(view2 -> onAccountNameClick(holder, view2));
        holder.expandButton.setOnClickListener(view3 -> onExpandClick(holder, view3));
        // The lambdas capture the position at bind time; setAccounts rebinds every row through
        // notifyDataSetChanged, which refreshes them.
        holder.hideButton.setOnClickListener(view4 -> showAccountDialog(position, view4));
        holder.reimbursementButton.setOnClickListener(view5 -> openLoanDetails(position, view5));
        holder.overviewButton.setOnClickListener(view6 -> openOverview(position, view6));
        holder.scheduleButton.setOnClickListener(view7 -> returnAccountSelection(position, view7));
    }

    private void onBalanceClick(AccountViewHolder holder, View view) {
        toggleDetails(holder.expandButton, holder.detailsLayout);
    }

    private void onAccountNameClick(AccountViewHolder holder, View view) {
        toggleDetails(holder.expandButton, holder.detailsLayout);
    }

    private void onExpandClick(AccountViewHolder holder, View view) {
        toggleDetails(holder.expandButton, holder.detailsLayout);
    }

    /**
     * Collapse rotates the arrow back to 0 degrees and slides the details up by their own height
     * while fading them out, each over 300 ms.
     */
    private void collapseDetails(ImageButton expandBtn, LinearLayout detailsLayout) {
        expandBtn.animate().rotation(0f).setDuration(300).start();
        detailsLayout.setTag(R.id.layoutIncludeParent, Boolean.FALSE);
        detailsLayout.animate()
                .translationY(-detailsLayout.getHeight())
                .alpha(0f)
                .setDuration(300)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        // The layout becomes GONE only when the collapse animation ends, so the
                        // fade can be seen. toggleDetails reads the state from the tag, so the
                        // row already counts as collapsed.
                        detailsLayout.setVisibility(View.GONE);
                    }
                }).start();
    }

    /**
     * The tag under layoutIncludeParent holds the expanded state; TRUE means expanded, and null or
     * FALSE, as on a freshly inflated row, means collapsed.
     */
    private void toggleDetails(ImageButton expandBtn, LinearLayout detailsLayout) {
        if (Boolean.TRUE.equals(detailsLayout.getTag(R.id.layoutIncludeParent)))
            collapseDetails(expandBtn, detailsLayout);
        else
            expandDetails(expandBtn, detailsLayout);
    }

    /**
     * Expand marks the row TRUE and makes the details VISIBLE before sliding them back to
     * translation 0 and full opacity, while the arrow turns to 180 degrees; without VISIBLE a row
     * left GONE by a collapse would animate unseen.
     */
    private void expandDetails(ImageButton expandBtn, LinearLayout detailsLayout) {
        expandBtn.animate().rotation(180.0f).setDuration(300).start();
        detailsLayout.animate().setListener(null);
        detailsLayout.setTag(R.id.layoutIncludeParent, Boolean.TRUE);
        detailsLayout.setVisibility(View.VISIBLE);
        detailsLayout.animate()
                .translationY(0)
                .alpha(1.0f)
                .setDuration(300)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                    }
                })
                .start();
    }

    /**
     * Hides the account at this position: its id goes into selectedAccountId, then a DataTask
     * requests HIDDEN visibility and shows its dialog. The adapter is passed twice to createTask,
     * matching the result and error handlers it implements; the view's context must be an
     * AppCompatActivity.
     */
    private void showAccountDialog(final int position, View v) {
        AppCompatActivity activity = (AppCompatActivity) v.getContext();
        this.selectedAccountId = accountId = ((Account) this.accounts.get(position)).getAccountId();
        DataTask task = DataTask.createTask(this, this);
        task.withAccountVisibility(this.selectedAccountId, HIDDEN);
        task.showDialog(activity.getSupportFragmentManager());
    }

    /**
     * Finds the repayment source by matching the row's iban property against account ids in the
     * session AccountsSummary. If no id matches, sourceAccount stays a new Account whose type is
     * null, and the technical error dialog is shown instead of navigating; a match with a null
     * type does the same.
     */
    private void openLoanDetails(final int position, View v) {
        accountId = ((Account) this.accounts.get(position)).getAccountId();
        AccountsSummary accountsSummaryResponse = RecurringSession.getInstance().getAccountsSummary();
        Account sourceAccount = new Account();
        String iban = AppUtils.getProductNameOrAlias("iban", ((Account) this.accounts.get(position)).getAdditionalProperties());

        for (int i = 0; i < accountsSummaryResponse.getAccounts().size(); i++) {
            if (iban.equals(((Account) accountsSummaryResponse.getAccounts().get(i)).getAccountId())) {
                sourceAccount = (Account) accountsSummaryResponse.getAccounts().get(i);
                break;
            }
        }

        if (sourceAccount.getAccountType() == null) {
            AppConstants.showConfirmationActivity(this.activity, this.activity.getResources().getString(R.string.info), this.activity.getResources().getString(R.string.technical_error), DialogInterface::dismiss);
        } else {
            // ReimbursementFragment gets the account id, the loan account and the matched source
            // account; the transaction is added to the back stack so back returns to this list.
            Fragment reimbursementFragment = ClassMapper.getInstance().createFragment(ReimbursementFragment.class, null);
            Bundle bundle = new Bundle();
            bundle.putString("accountId", accountId);
            bundle.putParcelable("ACCOUNT", (Parcelable) this.accounts.get(position));
            bundle.putParcelable("SourceAccount", (Parcelable) sourceAccount);
            reimbursementFragment.setArguments(bundle);
            FragmentTransaction ft = ((ActivityHome) this.activity).getSupportFragmentManager().beginTransaction();
            ft.setCustomAnimations(R.anim.slide_up, R.anim.slide_down);
            ft.replace(R.id.container_menu, reimbursementFragment).addToBackStack("FragmentReimbursement").commit();

        }
    }

    /**
     * Opens LoanDetailsFragment for the row's account id, also on the back stack.
     */
    private void openOverview(final int position, View v) {
        accountId = ((Account) this.accounts.get(position)).getAccountId();
        Bundle bundle = new Bundle();
        bundle.putString("accountId", accountId);
        Fragment loanDetailsFragment = ClassMapper.getInstance().createFragment(LoanDetailsFragment.class, null);
        loanDetailsFragment.setArguments(bundle);
        FragmentTransaction ft = ((ActivityHome) this.activity).getSupportFragmentManager().beginTransaction();
        ft.setCustomAnimations(R.anim.slide_up, R.anim.slide_down);
        ft.replace(R.id.container_menu, loanDetailsFragment).addToBackStack("BlankFragment").commit();
    }

    /**
     * Stores the row's account in the session and hands an Intent with its id and a result value
     * of 5 to ActivityHome.handleActivityResultCode, with -1 for both codes.
     */
    private void returnAccountSelection(final int position, View v) {
        this.accountId = ((Account) this.accounts.get(position)).getAccountId();
        RecurringSession.getInstance().selectAccount((Account) this.accounts.get(position));
        Intent i = new Intent();
        i.putExtra("accountId", this.accountId);
        i.putExtra("result", 5);
        ((ActivityHome) this.activity).handleActivityResultCode(-1, -1, i);
    }

    @Override
    public int getItemCount() {
        return this.accounts.size();
    }

    /**
     * Keeps the given list itself and redraws every row.
     */
    public void setAccounts(List accounts) {
        this.accounts = accounts;
        notifyDataSetChanged();
    }

    @Override
    public void handleResult(StatusResponse4 response) {
        // Only code "1" counts as success. The session summary is searched for selectedAccountId
        // and its visibility property is set to HIDDEN in place; if that account has no visibility
        // property nothing changes and no dialog is shown.
        if (response.getCode().equals("1")) {
            AccountsSummary accountsSummary = RecurringSession.getInstance().getAccountsSummary();
            for (Account a : (ArrayList<Account>) accountsSummary.getAccounts()) {
                if (a.getAccountId().equals(this.selectedAccountId)) {
                    for (KeyValuePair2 ap : (ArrayList<KeyValuePair2>) a.getAdditionalProperties()) {
                        if (ap.getKey().equals(this.VISIBILITY)) {
                            ap.setValue(this.HIDDEN);
                            // The dialog callback receives the already modified summary so it can
                            // store it and reload the list.
                            AppConstants.showConfirmationActivity(this.activity, this.activity.getString(R.string.common_alert_info_title), this.activity.getString(R.string.account_hidden), dialog -> onHideConfirmed(accountsSummary, dialog));
                        }
                    }
                }
            }
        } else {
            AppConstants.showConfirmationActivity(this.activity, this.activity.getString(R.string.common_alert_info_title), this.activity.getString(R.string.account_hide_show_not_possible), null);
        }
    }

    /**
     * The summary is written back to the session and the dialog closed; the list fragment is
     * replaced in container_menu only when the host is ActivityHome, with no back-stack entry.
     */
    private void onHideConfirmed(AccountsSummary accountsSummary, DialogInterface dialog) {
        RecurringSession.getInstance().setAccountInfo(accountsSummary);
        dialog.dismiss();
        if (this.activity instanceof ActivityHome) {
            Fragment accountListFragment = ClassMapper.getInstance().createFragment(ListAccountLoanFragment.class, null);
            ((AppCompatActivity) this.activity).getSupportFragmentManager().beginTransaction().replace(R.id.container_menu, accountListFragment, accountListFragment.getClass().getCanonicalName()).commit();
        }
    }

    @Override
    public boolean handleAccountVisibilityError(Storage.ClientException error) {
        // Any client error from the visibility call shows the same not-possible message under the
        // error title, not the exception's own text, and returns true.
        AppConstants.showConfirmationActivity(this.activity, this.activity.getString(R.string.common_alert_error_title), this.activity.getString(R.string.account_hide_show_not_possible), null);

        return true;
    }

    /**
     * Holds the row views of item_loan_account; the id of detailsLayout, layoutIncludeParent, also
     * serves as the tag key for its expanded state.
     */
    public static class AccountViewHolder extends RecyclerView.ViewHolder {
        FontTextView nameView, amountView, ibanView;
        ImageButton expandButton;
        LinearLayout detailsLayout;
        Button scheduleButton, hideButton, reimbursementButton, overviewButton;
        private final Float textSize = 27f;

        public AccountViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tvAccountName);
            amountView = itemView.findViewById(R.id.tvAccountAmount);
            ibanView = itemView.findViewById(R.id.tvAccountIBAN);
            expandButton = itemView.findViewById(R.id.btnAccountExpand);
            detailsLayout = itemView.findViewById(R.id.layoutIncludeParent);
            scheduleButton = itemView.findViewById(R.id.btnRepaySchedule);
            hideButton = itemView.findViewById(R.id.btnHide);
            reimbursementButton = itemView.findViewById(R.id.btnReimbursement);
            overviewButton = itemView.findViewById(R.id.btnOverview);
        }
    }
}
