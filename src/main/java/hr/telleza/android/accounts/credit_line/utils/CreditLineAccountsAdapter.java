/*
 * Binds credit-line accounts into expandable list rows and handles each row's actions: opening a
 * details screen, asking the server to hide the account, or opening a transfer. Each row's details
 * panel slides in and out over 300 ms. Whether a panel is open is kept in a view tag, not read
 * from its visibility. A hide request runs a DataTask with this adapter as both the result and the
 * error handler. On success the matching account in the session's cached summary is marked hidden
 * and, once the user confirms, the list screen is rebuilt; several fields are shared scratch
 * values that every bind, details or hide action overwrites.
 */
package hr.telleza.android.accounts.credit_line.utils;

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

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import hr.telleza.android.accounts.credit_line.CreditLineFragment;
import hr.telleza.android.accounts.credit_line.details.CreditLineOverviewFragment;
import hr.telleza.android.DataTask;
import hr.telleza.android.constants.AppConstants;
import hr.telleza.android.jimba.ActivityHome;
import hr.telleza.android.jimba.cecro.R;
import hr.telleza.android.jimba.menu.HomeMenuFragment;
import hr.telleza.android.payment.ownaccounts.PaymentFragment;
import hr.telleza.android.utils.AppUtils;
import hr.telleza.android.utils.ClassMapper;
import hr.telleza.android.utils.RecurringSession;
import hr.telleza.android.widget.FontTextView;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.Account;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.AccountsSummary;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.KeyValuePair2;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.AccountBalance;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.Amount;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.StatusResponse4;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.AccountVisibilityFragment;
import hr.telleza.android.stub.Storage.ClientException;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Implements both account-visibility callbacks itself, so requestHide hands this same instance to
 * the task twice.
 */
public class CreditLineAccountsAdapter extends RecyclerView.Adapter implements AccountVisibilityFragment.ResultHandler, AccountVisibilityFragment.ErrorHandler {

    private final Activity activity;
    /**
     * Holds the very list passed to setAccounts; it starts empty, so getItemCount returns 0 before
     * any data arrives.
     */
    private List<Account> accounts = new ArrayList<>();
    /**
     * Written by requestHide and read by handleResult to find the account in the cached summary,
     * because the result carries only a status; a second hide request before the first answer
     * arrives overwrites it.
     */
    private String selectedAccountId;
    /**
     * This and the display fields below hold only the values of the last row bound or the last
     * details opened; they carry nothing from one row to another.
     */
    private Long balanceValue;
    private String amount;
    private String currency, accountId;
    private String amountText, iban;
    private String productName;
    /**
     * Sent as the requested visibility, and written into the cached account's visibility pair when
     * the request succeeds.
     */
    private final String hidden = "HIDDEN";
    /**
     * Key of the additional-property pair whose value handleResult replaces.
     */
    public final String visibility = "visibility";
    /**
     * Key showDetails uses to pick the product name, while bindAccount uses the literal
     * "nameOfProduct", so the row and the details screen read the name under different keys.
     */
    private String productType = AppConstants.productTypeKey;
    private Amount totalBalance, availableBalance;

    /**
     * The account most recently passed to the details screen.
     */
    private Account account;

    public CreditLineAccountsAdapter(Activity activity) {
        this.activity = activity;
    }

    /**
     * Rotates the arrow back to 0 degrees and slides the panel up by its own height while fading
     * it out; the panel becomes GONE only when the animation ends.
     */
    private void collapse(final ImageButton imageButton, final ConstraintLayout layout) {

        imageButton.animate().rotation(0).setDuration(300).start();

        layout.setTag(R.id.layoutIncludeParent, Boolean.FALSE);
        // For a panel not yet laid out, the height is 0, so the translation is 0 and only the fade
        // and the final GONE take effect.
        layout.animate()
                .translationY(-layout.getHeight())
                .alpha(0.0f)
                .setDuration(300)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        layout.setVisibility(View.GONE);
                    }
                })
                .start();
    }

    /**
     * The layout must be VISIBLE before animating, or the slide back would not be seen. The
     * collapse listener is removed first, so a collapse cut short here never hides the layout.
     */
    private void expand(final ImageButton imageButton, final ConstraintLayout layout) {

        // Rotating to 180 degrees flips the arrow; collapse turns it back to 0.
        imageButton.animate().rotation(180).setDuration(300).start();

        layout.animate().setListener(null);
        layout.setTag(R.id.layoutIncludeParent, Boolean.TRUE);
        layout.setVisibility(View.VISIBLE);
        layout.animate()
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
     * Decides by the tag, not by visibility: during a running collapse the layout is still
     * VISIBLE, and a tap then expands it again.
     */
    private void toggle(ImageButton button, ConstraintLayout layout) {

        if (Boolean.TRUE.equals(layout.getTag(R.id.layoutIncludeParent))) {
            collapse(button, layout);
        } else {
            expand(button, layout);
        }
    }

    /**
     * The amount, the name and the arrow all run the same toggle of the row's panel.
     */
    private void onAmountClick(final CreditLineAccountsAdapter.AccountViewHolder holder, final View v) {
        toggle(holder.expandButton, holder.detailsLayout);
    }

    private void onNameClick(final CreditLineAccountsAdapter.AccountViewHolder holder, final View v) {
        toggle(holder.expandButton, holder.detailsLayout);
    }

    private void onExpandClick(final CreditLineAccountsAdapter.AccountViewHolder holder, final View v) {
        toggle(holder.expandButton, holder.detailsLayout);
    }

    /**
     * Gathers the row's name, number, balances and properties into a Bundle and shows them in a
     * CreditLineOverviewFragment that replaces the content container. The account needs at least
     * one balance entry, because the shown amount and currency come from the first one.
     */
    private void showDetails(int position, final View v) {
        Fragment creditLineOverlayFragment;
        Bundle creditLineBundle;
        // Both amounts are looked up by key and passed on as Amount objects, while the display
        // text below uses the first balance entry, which the code does not tie to either key.
        totalBalance = AppUtils.getAmountByKey("totalBalance", accounts.get(position).getBalances());
        availableBalance = AppUtils.getAmountByKey("availableBalance", accounts.get(position).getBalances());
        // The clicked view's context must be an AppCompatActivity, or this cast fails.
        final AppCompatActivity mainActivity = (AppCompatActivity) v.getContext();
        productName = AppUtils.getProductNameOrAlias(productType, accounts.get(position).getAdditionalProperties());
        balanceValue = ((AccountBalance) accounts.get(position).getBalances().get(0)).getValue().getValue();
        amount = AppUtils.formatCents(balanceValue);
        currency = ((AccountBalance) accounts.get(position).getBalances().get(0)).getValue().getCurrencyCode();
        // The formatted amount and the currency code are joined by a single space.
        amountText = amount + " " + currency;
        iban = accounts.get(position).getAccountNumber();
        account = accounts.get(position);

        creditLineOverlayFragment = new CreditLineOverviewFragment();
        creditLineBundle = new Bundle();
        creditLineBundle.putSerializable(AppConstants.creditLinesSelectedKey, accounts.get(position).getAdditionalProperties());
        creditLineBundle.putParcelable(AppConstants.creditLinesAccountKey, account);
        creditLineBundle.putString(AppConstants.accountNameKey, productName);
        creditLineBundle.putString(AppConstants.accountIbanKey, iban);
        creditLineBundle.putString(AppConstants.accountValueKey, amountText);
        creditLineBundle.putParcelable(AppConstants.totalBalanceKey, totalBalance);
        creditLineBundle.putParcelable(AppConstants.availableBalanceKey, availableBalance);
        creditLineOverlayFragment.setArguments(creditLineBundle);

        final FragmentTransaction transaction = mainActivity.getSupportFragmentManager().beginTransaction();
        // slide_up plays on the entering details fragment and slide_down on the one leaving.
        transaction.setCustomAnimations(R.anim.slide_up, R.anim.slide_down);
        // The back stack entry lets Back return to the account list.
        transaction.replace(R.id.container_menu, creditLineOverlayFragment).addToBackStack(null).commit();
    }

    /**
     * Asks the server to mark this row's account HIDDEN; the answer comes back to this adapter in
     * handleResult or handleAccountVisibilityError.
     */
    private void requestHide(int position, final View v) {
        AppCompatActivity mainActivity = (AppCompatActivity) v.getContext();
        selectedAccountId = accounts.get(position).getAccountNumber();
        accountId = selectedAccountId;
        DataTask dataTask = DataTask.createTask(this, this);
        dataTask.setAccountVisibility(accountId, hidden);
        // The task runs through the activity's support fragment manager, so the view's context
        // must again be an AppCompatActivity.
        dataTask.execute(mainActivity.getSupportFragmentManager());
    }

    /**
     * Static because it needs only the clicked view. It throws NullPointerException if the
     * slide-menu container holds no fragment, and the cast fails if that fragment is not a
     * HomeMenuFragment.
     */
    private static void openTransfer(View v) {
        Fragment container = ((AppCompatActivity) v.getContext()).getSupportFragmentManager().findFragmentById(R.id.container_frame_slidemenu);
        Objects.requireNonNull(container);

        ((HomeMenuFragment) container).openFragment(PaymentFragment.class);
    }

    @Override
    public int getItemCount() {
        return accounts.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Every holder comes from onCreateViewHolder, so this cast holds.
        bindAccount((CreditLineAccountsAdapter.AccountViewHolder) holder, position);
    }

    /**
     * Fills the row with name, number and available balance, forces the panel closed, and wires
     * every tap target. The details and hide handlers capture the bind-time position as an index
     * into accounts.
     */
    public void bindAccount(final CreditLineAccountsAdapter.AccountViewHolder holder, final int position) {
        productName = AppUtils.getProductNameOrAlias("nameOfProduct", accounts.get(position).getAdditionalProperties());
        iban = accounts.get(position).getAccountNumber();
        // The amount shown is the balance stored under "availableBalance", but the currency still
        // comes from the first balance entry, so an empty balance list fails here.
        balanceValue = AppUtils.getLongValueByKey("availableBalance", accounts.get(position).getBalances());
        amount = AppUtils.formatCents(balanceValue);
        currency = ((AccountBalance) accounts.get(position).getBalances().get(0)).getValue().getCurrencyCode();
        amountText = amount + " " + currency;

        holder.accountName.setText(productName);
        holder.amountText.setText(amountText);
        holder.ibanText.setText(iban);

        // A recycled holder may arrive with its panel open; collapsing on every bind resets the
        // tag to closed and leaves the panel GONE.
        collapse(holder.expandButton, holder.detailsLayout);

        holder.amountText.setOnClickListener(v -> onAmountClick(holder, v));
        holder.accountName.setOnClickListener(v -> onNameClick(holder, v));
        holder.expandButton.setOnClickListener(v -> onExpandClick(holder, v));

        holder.detailsButton.setOnClickListener(v -> showDetails(position, v));
        holder.hideButton.setOnClickListener(v -> requestHide(position, v));
        holder.paymentButton.setOnClickListener(CreditLineAccountsAdapter::openTransfer);
    }

    @NonNull
    @Override
    public CreditLineAccountsAdapter.AccountViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Reuses the current-account row layout; AccountViewHolder reshapes it for credit lines.
        View view = inflater.inflate(R.layout.item_current_account, parent, false);
        return new CreditLineAccountsAdapter.AccountViewHolder(view);
    }

    /**
     * Keeps the given list itself, not a copy, and rebinds every row. Because the parameter is a
     * raw List, an element that is not an Account fails only when a row reads it.
     */
    public void setAccounts(List newAccounts) {
        this.accounts = newAccounts;
        notifyDataSetChanged();
    }

    @Override
    public void handleResult(StatusResponse4 item) {
        // A status of "1" counts as success; any other value shows the not-possible message. The
        // status must not be null.
        if (item.getStatus().equals("1")) {
            // The session's summary object is changed in place here, but it is stored back only
            // when the user confirms the dialog.
            AccountsSummary summary = RecurringSession.getInstance().getAccountsSummary();
            // Mark the selected account as hidden in the cached summary
            for (Account mAccount : (ArrayList<Account>) summary.getAccounts()) {
                // Accounts are matched by account number against the id saved in requestHide.
                if (mAccount.getAccountNumber().equals(selectedAccountId)) {
                    for (KeyValuePair2 pair : (ArrayList<KeyValuePair2>) mAccount.getAdditionalProperties()) {
                        if (pair.getKey().equals(visibility)) {
                            pair.setValue(hidden);
                            // A dialog opens for each visibility pair on the matching account; if
                            // that account has no such pair, nothing is shown.
                            AppConstants.showConfirmationActivity(activity, activity.getString(R.string.common_alert_info_title), activity.getString(R.string.account_hidden), dialogInterface -> onHideConfirmed(summary, dialogInterface));
                        }
                    }
                }
            }
        } else {
            AppConstants.showConfirmationActivity(activity, activity.getString(R.string.common_alert_info_title), activity.getString(R.string.account_hide_show_not_possible), null);
        }
    }

    /**
     * Stores the changed summary in the session and closes the dialog. Only inside ActivityHome
     * does it then replace the content container with a new CreditLineFragment tagged by its class
     * name, with no back stack entry.
     */
    private void onHideConfirmed(final AccountsSummary summary, final DialogInterface dialogInterface) {
        RecurringSession.getInstance().setAccountsSummary(summary);
        dialogInterface.dismiss();
        if (activity instanceof ActivityHome) {
            Fragment fragment = ClassMapper.getInstance().createFragment(CreditLineFragment.class, null);
            ((AppCompatActivity) activity).getSupportFragmentManager().beginTransaction().replace(R.id.container_menu, fragment, fragment.getClass().getCanonicalName()).commit();
        }
    }

    @Override
    public boolean handleAccountVisibilityError(ClientException e) {
        // Every client failure gets the same not-possible message, and the method returns true.
        AppConstants.showConfirmationActivity(activity, activity.getString(R.string.common_alert_error_title), activity.getString(R.string.account_hide_show_not_possible), null);
        return true;
    }

    /**
     * Reshapes the current-account row for credit lines: it hides share, shows hide, relabels
     * payment as transfer, and moves the details and payment buttons apart.
     */
    public static class AccountViewHolder extends RecyclerView.ViewHolder {
        /**
         * Measured in pixels, as setTranslationX takes them; details moves left and payment moves
         * right by this amount.
         */
        private final Float translationOffset = 27f;
        FontTextView amountText, accountName, ibanText;
        ImageButton expandButton;
        Button paymentButton, detailsButton, shareButton, hideButton;
        ConstraintLayout  detailsLayout;

        public AccountViewHolder(@NonNull View itemView) {
            super(itemView);
            accountName = itemView.findViewById(R.id.tvAccountName);
            amountText = itemView.findViewById(R.id.tvAccountAmount);
            ibanText = itemView.findViewById(R.id.tvAccountIBAN);
            expandButton = itemView.findViewById(R.id.btnAccountExpand);
            detailsLayout = itemView.findViewById(R.id.layoutIncludeParent);
            shareButton = itemView.findViewById(R.id.btnShare);
            paymentButton = itemView.findViewById(R.id.btnPayment);
            hideButton = itemView.findViewById(R.id.btnHide);
            detailsButton = itemView.findViewById(R.id.btnDetails);

            detailsButton.setTranslationX(-translationOffset);
            paymentButton.setTranslationX(translationOffset);
            paymentButton.setText(R.string.credit_line_transfer);
            shareButton.setVisibility(View.GONE);
            hideButton.setVisibility(View.VISIBLE);
        }
    }
}
