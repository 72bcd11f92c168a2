/*
 * Shows accounts as expandable RecyclerView rows with name, account number and first balance, and
 * lets each row open a details screen or ask the server to hide the account. setAccounts swaps the
 * list and redraws. bindRow fills a row and wires its clicks, and toggleRow, expandRow and
 * collapseRow animate the details panel, keeping its open state in a view tag. The hide button
 * starts a DataTask with this adapter as both error and result handler. handleResult then marks
 * the matching session account as hidden, and after the user confirms, onHideConfirmed stores it
 * and reloads the accounts screen. selectedAccountId carries the chosen account number from
 * showHideDialog to handleResult.
 */
package hr.telleza.android.accounts.treasury.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import hr.telleza.android.DataTask;
import hr.telleza.android.accounts.treasury.TreasuryAccountsFragment;
import hr.telleza.android.accounts.treasury.TreasuryDetailsFragment;
import hr.telleza.android.constants.AppConstants;
import hr.telleza.android.jimba.ActivityHome;
import hr.telleza.android.jimba.cecro.R;
import hr.telleza.android.stub.Storage;
import hr.telleza.android.utils.AppUtils;
import hr.telleza.android.utils.ClassMapper;
import hr.telleza.android.utils.RecurringSession;
import hr.telleza.android.widget.FontTextView;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.Account;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.AccountBalance;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.AccountsSummary;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.KeyValuePair2;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.StatusResponse4;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.AccountVisibilityFragment;

import java.util.ArrayList;
import java.util.List;

public class TreasuryAccountAdapter extends RecyclerView.Adapter<TreasuryAccountAdapter.TreasuryViewHolder> implements AccountVisibilityFragment.ErrorHandler, AccountVisibilityFragment.ResultHandler {

    /**
     * Raw list whose items are cast to Account; each item needs at least one entry in
     * getBalances(), which must be an AccountBalance, or bindRow and openDetails throw.
     */
    private List accounts = new ArrayList<>();
    /**
     * Passed with an account's alias descriptions to AppUtils.getProductNameOrAlias to get the row
     * title.
     */
    private final String formatKey = AppConstants.productTypeKey;
    /**
     * accountName through displayAmount are scratch fields that each bindRow and openDetails call
     * overwrites, so they only hold values of the row handled last.
     */
    private String accountName;
    private String iban;
    private Long amountValue;
    private String formattedAmount;
    private String currency;
    private String displayAmount;
    /**
     * The activity given to the constructor, used by the visibility callbacks and onHideConfirmed
     * for strings and dialogs, not the activity a click came from.
     */
    private Activity activity;
    private String accountId;
    /**
     * Account number of the row whose hide button was pressed last; a second hide press before the
     * first reply replaces it, and handleResult matches against the newer value.
     */
    private String selectedAccountId;

    /**
     * Sent as the new visibility and written into the account's visibility pair once the server
     * answers with code "1".
     */
    private final String hiddenValue = "HIDDEN";

    /**
     * Key of the alias pair that handleResult rewrites to the hidden value.
     */
    public final String visibilityKey = "visibility";

    public TreasuryAccountAdapter(FragmentActivity activity) {

        this.activity = activity;
    }

    @Override
    public TreasuryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_treasury_account, parent, false);
        return new TreasuryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(TreasuryViewHolder holder, int position) {
        bindRow(holder, position);
    }

    @Override
    public int getItemCount() {
        return accounts.size();
    }

    /**
     * Only the first balance is shown. For example, value 12345 with currency EUR shows
     * AppUtils.formatCents(12345) followed by a space and "EUR".
     */
    public void bindRow(TreasuryViewHolder holder, int position) {
        accountName = AppUtils.getProductNameOrAlias(formatKey, ((Account) accounts.get(position)).getAliasProductDescriptions());
        iban = ((Account) accounts.get(position)).getAccountNumber();
        amountValue = ((AccountBalance) ((Account)accounts.get(position)).getBalances().get(0)).getValue().getValue();
        formattedAmount = AppUtils.formatCents(amountValue);
        currency = ((AccountBalance) ((Account)accounts.get(position)).getBalances().get(0)).getValue().getCurrencyCode();
        displayAmount = formattedAmount + " " + currency;

        holder.nameText.setText(accountName);
        holder.amountText.setText(displayAmount);
        holder.ibanText.setText(iban);

        // Every bind closes the panel, because a recycled holder may still show another account's
        // open panel.
        collapseRow(holder.expandButton, holder.detailsLayout);

        // Amount, name and arrow all toggle the same panel through toggleRow.
        holder.amountText.setOnClickListener(v -> onAmountClick(holder, v));
        holder.nameText.setOnClickListener(v -> onNameClick(holder, v));
        holder.expandButton.setOnClickListener(v -> onToggleClick(holder, v));
        // These lambdas keep the position from bind time; notifyDataSetChanged in setAccounts
        // rebinds the visible rows so they get current positions.
        holder.detailsButton.setOnClickListener(v -> openDetails(position, v));
        holder.hideButton.setOnClickListener(v -> showHideDialog(position,v));
    }

    private void onAmountClick(TreasuryViewHolder holder, View v) {
        toggleRow(holder.expandButton, holder.detailsLayout);
    }

    private void onNameClick(TreasuryViewHolder holder, View v) {
        toggleRow(holder.expandButton, holder.detailsLayout);
    }

    private void onToggleClick(TreasuryViewHolder holder, View v) {
        toggleRow(holder.expandButton, holder.detailsLayout);
    }

    /**
     * The tag holds the open state; the panel stays VISIBLE until a collapse ends.
     */
    private void toggleRow(ImageButton arrow, ConstraintLayout details) {
        // A missing tag counts as closed, so a panel that was never tagged opens on the first tap.
        boolean isOpen = Boolean.TRUE.equals(details.getTag(R.id.layoutIncludeParent));
        if (isOpen) {
            collapseRow(arrow, details);
        } else {
            expandRow(arrow, details);
        }
    }

    private void collapseRow(ImageButton arrow, ConstraintLayout details) {
        // Rotating back to 0 undoes the 180 degree turn made by expandRow.
        arrow.animate().rotation(0).setDuration(300).start();
        // The closed state is set at once, not when the animation ends, so a tap during the 300 ms
        // slide already expands again.
        details.setTag(R.id.layoutIncludeParent, Boolean.FALSE);
        // The panel slides up by its own height while fading out and becomes GONE only in the end
        // listener. If its height is still 0 because it has not been laid out, only the fade
        // happens.
        details.animate().translationY(-details.getHeight()).alpha(0f).setDuration(300)
                .setListener(new AnimatorListenerAdapter() {
                    @Override public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        details.setVisibility(View.GONE);
                    }
                }).start();
    }

    private void expandRow(ImageButton arrow, ConstraintLayout details) {
        arrow.animate().rotation(180).setDuration(300).start();
        // Drops the collapse listener first, so a collapse that is still running cannot set GONE
        // after this expand made the panel visible.
        details.animate().setListener(null);
        details.setTag(R.id.layoutIncludeParent, Boolean.TRUE);
        // The panel must be VISIBLE before animating, or the slide back to translation 0 and alpha
        // 1 could not be seen.
        details.setVisibility(View.VISIBLE);
        details.animate().translationY(0f).alpha(1f).setDuration(300)
                .setListener(new AnimatorListenerAdapter() {
                    @Override public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                    }
                }).start();
    }


    /**
     * Looks up the row's views once per inflated row, so rebinding a recycled row needs no further
     * lookups.
     */
    public static class TreasuryViewHolder extends RecyclerView.ViewHolder {

        FontTextView nameText;
        FontTextView ibanText;
        FontTextView amountText;
        ImageButton expandButton;
        ConstraintLayout detailsLayout;
        AppCompatButton detailsButton;
        AppCompatButton hideButton;

        public TreasuryViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.tvTreasuryName);
            ibanText = itemView.findViewById(R.id.tvTreasuryIBAN);
            amountText = itemView.findViewById(R.id.tvTreasuryAmount);
            expandButton = itemView.findViewById(R.id.btnTreasuryExpand);
            // The same id, layoutIncludeParent, is the view id here and the tag key used by
            // toggleRow, collapseRow and expandRow.
            detailsLayout = itemView.findViewById(R.id.layoutIncludeParent);
            detailsButton = itemView.findViewById(R.id.btnTreasuryDetails);
            hideButton = itemView.findViewById(R.id.btnTreasuryHide);
        }
    }

    /**
     * Keeps the caller's list object, not a copy, so later edits to it appear only after another
     * notify; a null list makes getItemCount throw.
     */
    public void setAccounts(List accounts) {
        this.accounts = accounts;
        notifyDataSetChanged();
    }

    private void openDetails(int position, View v) {
        // The clicked view's context must be an AppCompatActivity, or this cast throws.
        AppCompatActivity activity = (AppCompatActivity) v.getContext();

        // Recomputes the row values for this position because the scratch fields may hold another
        // row's values after later binds.
        accountName = AppUtils.getProductNameOrAlias(formatKey, ((Account) this.accounts.get(position)).getAliasProductDescriptions());
        iban = ((Account) this.accounts.get(position)).getAccountNumber();
        amountValue = ((AccountBalance) ((Account)this.accounts.get(position)).getBalances().get(0)).getValue().getValue();
        formattedAmount = AppUtils.formatCents(amountValue);
        currency = ((AccountBalance) ((Account)this.accounts.get(position)).getBalances().get(0)).getValue().getCurrencyCode();
        displayAmount = formattedAmount + " " + currency;

        Fragment detailsFragment = new TreasuryDetailsFragment();
        Bundle args = new Bundle();
        // Passes the alias descriptions, the display strings and the Account itself, which must
        // implement Parcelable for the cast below.
        args.putSerializable(AppConstants.treasurySelectedKey, ((Account) this.accounts.get(position)).getAliasProductDescriptions());
        args.putString("AccountName", accountName);
        args.putString("AccountIBAN", iban);
        args.putString("AccountValue", displayAmount);
        args.putParcelable(AppConstants.treasuryAccountKey, (Parcelable) this.accounts.get(position));
        detailsFragment.setArguments(args);

        FragmentTransaction t = activity.getSupportFragmentManager().beginTransaction();
        // slide_up plays for the entering details fragment and slide_down for the one leaving.
        t.setCustomAnimations(R.anim.slide_up, R.anim.slide_down);
        // Added to the back stack, so Back returns to the list.
        t.replace(R.id.container_menu, detailsFragment).addToBackStack(null).commit();
    }

    private void showHideDialog(int position, View v) {
        AppCompatActivity dialogActivity;

        dialogActivity = (AppCompatActivity) v.getContext();
        // Saved so handleResult, which gets only the server response, can tell which account was
        // hidden.
        accountId = ((Account)accounts.get(position)).getAccountNumber();
        selectedAccountId = accountId;
        // The adapter serves as both handlers, so the reply comes to handleAccountVisibilityError
        // or handleResult on this instance.
        DataTask hideTask = DataTask.createTask(this, this);
        hideTask.setAccountVisibility(selectedAccountId, hiddenValue);
        hideTask.showDialog(dialogActivity.getSupportFragmentManager());
    }

    @Override
    public boolean handleAccountVisibilityError(Storage.ClientException e) {

        // Every client error shows the same "hide not possible" alert with no action, and true is
        // returned.
        AppConstants.showConfirmationActivity(activity, activity.getString(R.string.common_alert_error_title), activity.getString(R.string.account_hide_show_not_possible), null);

        return true;
    }

    @Override
    public void handleResult(StatusResponse4 response) {

        // Only code "1" goes on to update the session; any other code shows the "not possible"
        // alert.
        if(response.getCode().equals("1"))
        {
            // Changes the summary returned by the session; onHideConfirmed passes it back to
            // setAccountInfo once the user confirms.
            AccountsSummary localAccounts = RecurringSession.getInstance().getAccountInfo();
            ArrayList accounts = localAccounts.getAccounts();
            for (Account account : (ArrayList<Account>)accounts)
            {
                // Accounts are matched by account number against the number saved in
                // showHideDialog.
                if(account.getAccountNumber().equals(selectedAccountId))
                {
                    ArrayList aliasProductDescriptions = account.getAliasProductDescriptions();
                    for (KeyValuePair2 pair : (ArrayList<KeyValuePair2>)aliasProductDescriptions)
                    {
                        if(pair.getKey().equals(visibilityKey))
                        {
                            // A confirmation dialog appears for each visibility pair matched here;
                            // if the account has no such pair, the value stays and no dialog is
                            // shown.
                            pair.setValue(hiddenValue);
                            AppConstants.showConfirmationActivity(activity, activity.getString(R.string.common_alert_info_title), activity.getString(R.string.account_hidden), (dialog) -> onHideConfirmed(localAccounts, dialog));
                        }
                    }
                }
            }
        }
        else{
            AppConstants.showConfirmationActivity(activity, activity.getString(R.string.common_alert_info_title), activity.getString(R.string.account_hide_show_not_possible), null);
        }
    }

    private void onHideConfirmed(AccountsSummary localAccounts, DialogInterface dialog) {
        // The edited summary is stored in the session before the list is rebuilt, so the new
        // fragment reads the hidden state.
        RecurringSession.getInstance().setAccountInfo(localAccounts);
        dialog.dismiss();
        // The list reloads only when the host is ActivityHome; otherwise the dialog just closes.
        if (activity instanceof ActivityHome) {
            // The fresh fragment replaces the current one with no back stack entry and is tagged
            // with its class's canonical name.
            Fragment accountsFragment = ClassMapper.getInstance().createFragment(TreasuryAccountsFragment.class, null);
            ((AppCompatActivity) activity).getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container_menu, accountsFragment, accountsFragment.getClass().getCanonicalName()).commit();
        }
    }

}
