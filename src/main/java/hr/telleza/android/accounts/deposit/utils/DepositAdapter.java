/*
 * Renders one row per deposit account with its name, first balance and account id, plus an
 * expandable panel of actions. Tapping the name, amount or arrow toggles the panel. Its buttons
 * open the savings details or withdraw screen, show an IBAN share dialog, or hide the account
 * through a DataTask. The adapter itself handles that task's result and errors. onHideClick
 * records selectedAccountId, handleResult marks the account hidden in the session's cached
 * summary, and when the user dismisses the confirmation, onHideConfirmed swaps in a fresh
 * DepositListFragment that sorts the account into the hidden list.
 */
package hr.telleza.android.accounts.deposit.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import hr.telleza.android.accounts.deposit.DepositListFragment;
import hr.telleza.android.accounts.AccountSavingsDetailsFragment;
import hr.telleza.android.accounts.IbanShareDialog;
import hr.telleza.android.DataTask;
import hr.telleza.android.constants.AppConstants;
import hr.telleza.android.deposits.DepositWithdrawFragment;
import hr.telleza.android.jimba.ActivityHome;
import hr.telleza.android.jimba.cecro.R;
import hr.telleza.android.utils.RecurringSession;
import hr.telleza.android.utils.AppUtils;
import hr.telleza.android.utils.ClassMapper;
import hr.telleza.android.widget.FontTextView;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.Account;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.AccountsSummary;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.KeyValuePair2;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.AccountBalance;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.StatusResponse4;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.AccountVisibilityFragment;
import hr.telleza.android.stub.Storage;

import java.util.ArrayList;
import java.util.List;

public class DepositAdapter extends RecyclerView.Adapter implements AccountVisibilityFragment.ErrorHandler, AccountVisibilityFragment.ResultHandler {
    /**
     * Same property key that DepositListFragment reads when splitting shown from hidden accounts.
     */
    public final String visibilityKey = "visibility";
    /**
     * Value sent with the visibility request and written into the cached property after a
     * successful hide.
     */
    private final String hiddenState = "HIDDEN";
    /**
     * Set by onHideClick and read later by handleResult, which runs only after the task completes.
     */
    private String selectedAccountId;
    /**
     * Holds the list passed to setAccounts by reference; it starts empty, so the row count is 0
     * until that call.
     */
    private List items = new ArrayList();
    /**
     * This field and the ones below are scratch values, overwritten on every bind or click, so
     * they hold only the most recent row's data.
     */
    private String accountId;
    private String currencyCode;
    private String accountName;
    private String accountNumber;
    private String balanceText;
    private String formattedAmount;
    private Long amount;
    /**
     * Must be an ActivityHome for the details and withdraw navigation, which cast it.
     */
    private final Activity activity;

    public DepositAdapter(Activity context) {
        this.activity = context;
    }

    /**
     * Collapses the details layout
     *
     * @param expand button for expanding layout
     * @param layout layout details
     */
    private void collapseLayout(ImageButton expand, ConstraintLayout layout) {
        // The arrow returns to 0 degrees while the panel slides up by its own height and fades
        // out.
        expand.animate()
                .rotation(0f)
                .setDuration(300)
                .start();

        // The layout stays VISIBLE until the animation ends, so toggleLayout reads the
        // expanded state from the tag instead of that visibility.
        layout.setTag(R.id.layoutIncludeParent, Boolean.FALSE);
        layout.animate()
                .translationY(-layout.getHeight())
                .alpha(0.0f)
                .setDuration(300)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        // The panel is set GONE only after the 300 ms animation, so it fades
                        // before leaving the layout.
                        layout.setVisibility(View.GONE);
                    }
                })
                .start();
    }

    /**
     * Reads the expanded state from the tag set by collapseLayout and expandLayout; a row with no
     * tag yet counts as collapsed and expands.
     */
    private void toggleLayout(ImageButton imageButton, ConstraintLayout constraintLayout) {
        if (Boolean.TRUE.equals(constraintLayout.getTag(R.id.layoutIncludeParent))) {
            collapseLayout(imageButton, constraintLayout);
        } else {
            expandLayout(imageButton, constraintLayout);
        }
    }

    /**
     * Expands the details layout
     *
     * @param expand button for expanding layout
     * @param layout layout details
     */
    private void expandLayout(ImageButton expand, ConstraintLayout layout) {
        expand.animate()
                .rotation(180f)
                .setDuration(300)
                .start();

        // Detaches the collapse listener that the per-view animator would otherwise keep, so that
        // listener cannot set the panel GONE after this expansion.
        layout.animate().setListener(null);
        // The tag is recorded before animating, so a tap during the expansion already collapses
        // the panel.
        layout.setTag(R.id.layoutIncludeParent, Boolean.TRUE);
        layout.setVisibility(View.VISIBLE);
        layout.animate()
                .translationY(0f)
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
     * The amount, name and arrow handlers all perform the same toggle on the row's panel.
     */
    private void onAmountClick(DepositViewHolder holder, View view) {
        toggleLayout(holder.expandButton, holder.detailsLayout);
    }

    private void onNameClick(DepositViewHolder holder, View view) {
        toggleLayout(holder.expandButton, holder.detailsLayout);
    }

    private void onExpandClick(DepositViewHolder holder, View view) {
        toggleLayout(holder.expandButton, holder.detailsLayout);
    }

    /**
     * Opens AccountSavingsDetailsFragment for the tapped account, created through ClassMapper,
     * with the account id and a false isFromDashboard flag as its arguments.
     */
    private void onDetailsClick(int pos, View view) {
        accountId = ((Account) items.get(pos)).getAccountId();
        // Reads the first balance entry; an account with an empty balance list throws
        // IndexOutOfBoundsException here.
        currencyCode = ((AccountBalance) ((Account) items.get(pos)).getBalances().get(0)).getValue().getCurrencyCode();
        Bundle bundle = new Bundle();
        bundle.putString("accountId", accountId);
        bundle.putBoolean("isFromDashboard", false);

        AccountSavingsDetailsFragment fragment = (AccountSavingsDetailsFragment) ClassMapper.getInstance().createFragment(AccountSavingsDetailsFragment.class, null);
        fragment.setArguments(bundle);

        FragmentTransaction fragmentTransaction = ((ActivityHome) activity).getSupportFragmentManager().beginTransaction();
        // Slides the new screen up on enter and down on exit, and the back-stack entry lets Back
        // return to the list.
        fragmentTransaction.setCustomAnimations(R.anim.slide_up, R.anim.slide_down);
        fragmentTransaction.replace(R.id.container_menu, fragment).addToBackStack(null).commit();
    }

    private void onShareClick(int pos, View view) {
        // The row view's context must be an AppCompatActivity for this cast.
        AppCompatActivity context = (AppCompatActivity) view.getContext();
        IbanShareDialog ibanShareDialog = new IbanShareDialog();
        ibanShareDialog
                .setup(context, (Account) items.get(pos))
                .showDialog();
    }

    /**
     * Same navigation as onDetailsClick, but to DepositWithdrawFragment and with a back-stack
     * entry named "DepositAdapter".
     */
    private void onPaymentClick(int pos, View view) {
        accountId = ((Account) items.get(pos)).getAccountId();
        currencyCode = ((AccountBalance) ((Account) items.get(pos)).getBalances().get(0)).getValue().getCurrencyCode();
        Bundle bundle = new Bundle();
        bundle.putString("accountId", accountId);
        bundle.putBoolean("isFromDashboard", false);

        DepositWithdrawFragment fragment = (DepositWithdrawFragment) ClassMapper.getInstance().createFragment(DepositWithdrawFragment.class, null);
        fragment.setArguments(bundle);

        FragmentTransaction fragmentTransaction = ((ActivityHome) activity).getSupportFragmentManager().beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.slide_up, R.anim.slide_down);
        fragmentTransaction.replace(R.id.container_menu, fragment).addToBackStack("DepositAdapter").commit();

    }

    /**
     * Requests HIDDEN visibility for the tapped account; the outcome arrives later in handleResult
     * or handleAccountVisibilityError, both on this adapter.
     */
    private void onHideClick(int pos, View view) {
        final AppCompatActivity context = (AppCompatActivity) view.getContext();
        accountId = ((Account) items.get(pos)).getAccountId();
        selectedAccountId = accountId;
        DataTask task = DataTask.createTask(this, this);
        task.setAccountVisibility(selectedAccountId, hiddenState);
        task.execute(context.getSupportFragmentManager());
    }

    private void onHideConfirmed(AccountsSummary accountsSummary, DialogInterface dialogInterface) {
        // Stores the modified summary back in the session before the list is rebuilt from it.
        RecurringSession.getInstance().setAccountInfo(accountsSummary);
        dialogInterface.dismiss();
        // On any other activity the dialog just closes and the list is not rebuilt.
        if (activity instanceof ActivityHome) {
            // Replaces the screen without a back-stack entry, tagged with the class's canonical
            // name; the new fragment's loadAccounts then places the newly hidden account among the
            // hidden ones.
            Fragment fragment = ClassMapper.getInstance().createFragment(DepositListFragment.class, null);
            ((AppCompatActivity) activity).getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.container_menu, fragment, fragment.getClass().getCanonicalName())
                    .commit();
        }
    }

    @Override
    public void handleResult(StatusResponse4 statusResponse4) {
        // Only code "1" counts as success; any other code shows the hide-not-possible message.
        if (statusResponse4.getCode().equals("1")) {
            AccountsSummary accountsInfo = RecurringSession.getInstance().getAccountsSummary();
            // Searches all accounts in the summary, not only the non-kids ones, and edits the
            // matching property object in place.
            for (Account account :
                    (ArrayList<Account>) accountsInfo.getAccounts()) {
                if (account.getAccountId().equals(selectedAccountId)) {
                    for (KeyValuePair2 property :
                            (ArrayList<KeyValuePair2>) account.getAdditionalProperties()) {
                        if (property.getKey().equals(visibilityKey)) {
                            property.setValue(hiddenState);
                            // The confirmation appears once for each matching visibility property,
                            // so an account without one gets no dialog and the list is not
                            // refreshed.
                            AppConstants.showConfirmationActivity(activity, activity.getString(R.string.common_alert_info_title), activity.getString(R.string.account_hidden), dialogInterface -> onHideConfirmed(accountsInfo, dialogInterface));
                        }
                    }
                }
            }
        } else {
            AppConstants.showConfirmationActivity(activity, activity.getString(R.string.common_alert_info_title), activity.getString(R.string.account_hide_show_not_possible), null);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public boolean handleAccountVisibilityError(Storage.ClientException e) {
        AppConstants.showConfirmationActivity(activity, activity.getString(R.string.common_alert_error_title), activity.getString(R.string.account_hide_show_not_possible), null);
        // Shows the error dialog and returns true for every client exception.
        return true;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((DepositViewHolder) holder, position);
    }

    /**
     * Binds the account at the given position to the holder and sets its click listeners
     *
     * @param holder   holder of the item row
     * @param position Position of the item we wish to bind
     */
    public void bindItem(DepositViewHolder holder, int position) {
        // The share button is shown only for product codes starting with "RO".
        holder.shareButton.setVisibility(((Account) items.get(position)).getProductCode().startsWith("RO") ? View.VISIBLE : View.GONE);
        accountName = AppUtils.getProductNameOrAlias("nameOfProduct", ((Account) items.get(position)).getAdditionalProperties());
        accountNumber = ((Account) items.get(position)).getAccountId();
        // The balance text is formatCents applied to the first balance's amount, followed by a
        // space and that balance's currency code.
        this.amount = ((AccountBalance) ((Account) items.get(position)).getBalances().get(0)).getValue().getAmount();
        formattedAmount = AppUtils.formatCents(amount);
        currencyCode = ((AccountBalance) ((Account) items.get(position)).getBalances().get(0)).getValue().getCurrencyCode();
        balanceText = formattedAmount + " " + currencyCode;
        holder.nameText.setText(accountName);
        holder.amountText.setText(balanceText);
        holder.ibanText.setText(accountNumber);
        // Rows are recycled, so each bind collapses the panel and resets its tag to false,
        // whatever state the reused view was in.
        collapseLayout(holder.expandButton, holder.detailsLayout);

        // Listeners are replaced on each bind, and the position captured here is the one the row
        // had at bind time.
        holder.amountText.setOnClickListener(view -> onAmountClick(holder, view));
        holder.nameText.setOnClickListener(view -> onNameClick(holder, view));
        holder.expandButton.setOnClickListener(view -> onExpandClick(holder, view));
        holder.detailsButton.setOnClickListener(view -> onDetailsClick(position, view));
        holder.shareButton.setOnClickListener(view -> onShareClick(position, view));
        holder.paymentButton.setOnClickListener(view -> onPaymentClick(position, view));
        holder.hideButton.setOnClickListener(view -> onHideClick(position, view));

    }

    @Override
    public DepositViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new DepositViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_deposite_account, parent, false));
    }

    /**
     * Keeps the caller's list without copying it and redraws every row.
     */
    public void setAccounts(List itemList) {
        this.items = itemList;
        notifyDataSetChanged();

    }

    /**
     * Holds the row views looked up from item_deposite_account; the panel's id,
     * layoutIncludeParent, also keys the expanded-state tag.
     */
    public static class DepositViewHolder extends RecyclerView.ViewHolder {
        FontTextView nameText;
        FontTextView amountText;
        FontTextView ibanText;
        ImageButton expandButton;
        ConstraintLayout detailsLayout;
        Button paymentButton;

        Button shareButton;
        Button hideButton;
        Button detailsButton;


        public DepositViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.tvAccountName);
            amountText = itemView.findViewById(R.id.tvAccountAmount);
            ibanText = itemView.findViewById(R.id.tvAccountIBAN);
            expandButton = itemView.findViewById(R.id.btnAccountExpand);
            detailsLayout = itemView.findViewById(R.id.layoutIncludeParent);
            paymentButton = itemView.findViewById(R.id.btnPayment);
            shareButton = itemView.findViewById(R.id.btnShare);
            hideButton = itemView.findViewById(R.id.btnHide);
            detailsButton = itemView.findViewById(R.id.btnDetails);
        }
    }
}
