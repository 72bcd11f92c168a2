/*
 * Binds a list of Account objects into expandable rows, each showing a product name or alias, the
 * first balance's amount with its currency code, and the account id, plus a details panel that
 * slides open and shut. Taps on the name, the amount or the arrow toggle that panel. The buttons
 * inside it open an overview screen, open an IBAN share dialog, switch to the payment flow through
 * the slide menu, or send a request to hide the account. The hide request runs through DataTask
 * with this adapter handling both the reply and errors, and handleResult finds the account through
 * selectedAccountId, which hideAccount sets.
 */
package hr.telleza.android.accounts.current.utils;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import hr.telleza.android.accounts.ActivityAccountCurrentOverviewNew;
import hr.telleza.android.accounts.current.CurrentAccountsFragment;
import hr.telleza.android.accounts.IbanShareDialog;
import hr.telleza.android.DataTask;
import hr.telleza.android.constants.AppConstants;
import hr.telleza.android.BaseFragment2;
import hr.telleza.android.jimba.ActivityHome;
import hr.telleza.android.jimba.cecro.R;
import hr.telleza.android.jimba.menu.HomeMenuFragment;
import hr.telleza.android.utils.RecurringSession;
import hr.telleza.android.utils.AppUtils;
import hr.telleza.android.utils.ClassMapper;
import hr.telleza.android.widget.FontTextView;
import hr.telleza.android.stub.Storage.ClientException;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.Account;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.AccountsSummary;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.KeyValuePair2;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.AccountBalance;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.StatusResponse4;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.AccountVisibilityFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class CurrentAccountsAdapter extends RecyclerView.Adapter implements AccountVisibilityFragment.ErrorHandler, AccountVisibilityFragment.ResultHandler {
    /**
     * Holds the rows to bind. setItems replaces it by reference, and every click handler reads an
     * Account from it by adapter position.
     */
    private List accountItems = new ArrayList();
    private Intent overviewIntent;
    /**
     * Id sent by the most recent hideAccount call. handleResult matches the session's accounts
     * against it, so a second hide sent before the first reply arrives changes which account that
     * reply is matched with.
     */
    private String selectedAccountId;
    /**
     * Scratch fields that are overwritten each time a row is bound or clicked, so after binding
     * they hold the values of the last bound row. Note that accountNumber holds a currency code,
     * productCode holds the balance amount and productType holds the formatted amount.
     */
    private String accountKey;
    private String accountNumber;
    private String productType;
    private String displayName;
    private Long productCode;
    private String productName;
    private String accountId;
    /**
     * Value sent in the visibility request and written into the cached summary once the request
     * succeeds.
     */
    private final String hiddenValue = "HIDDEN";
    /**
     * Key of the additional property that handleResult rewrites to HIDDEN.
     */
    public final String visibilityKey = "visibility";

    /**
     * Host used for startActivityForResult, for alert strings and for the fragment swap after a
     * hide.
     */
    private final Activity activity;

    public CurrentAccountsAdapter(Activity activity) {
        this.activity = activity;
    }

    /**
     * Rotates the arrow back and clears the expanded tag at once, so toggleDetails treats the
     * panel as closed even while it is still animating. It then slides the panel up by its own
     * height while fading it out, and sets it GONE only when the 300 ms animation ends.
     */
    private void collapseDetails(ImageButton btnExpand, ConstraintLayout layoutDetails) {
        btnExpand.animate().rotation(0f).setDuration(300).start();
        layoutDetails.setTag(R.id.layoutIncludeParent, Boolean.FALSE);
        layoutDetails.animate()
                .translationY(-layoutDetails.getHeight())
                .alpha(0f)
                .setDuration(300)
                .setListener(new android.animation.AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(android.animation.Animator animator) {
                        super.onAnimationEnd(animator);
                        layoutDetails.setVisibility(View.GONE);
                    }
                })
                .start();
    }

    /**
     * Decides by the tag, not by visibility: a panel whose collapse is still animating is still
     * VISIBLE, and a tap during that time expands it again.
     */
    private void toggleDetails(ImageButton btnExpand, ConstraintLayout layoutDetails) {
        if (Boolean.TRUE.equals(layoutDetails.getTag(R.id.layoutIncludeParent))) {
            collapseDetails(btnExpand, layoutDetails);
        } else {
            expandDetails(btnExpand, layoutDetails);
        }
    }

    /**
     * Marks the panel expanded and makes it VISIBLE before animating, so it is laid out while it
     * slides back to its rest position and fades in over 300 ms.
     */
    private void expandDetails(ImageButton btnExpand, ConstraintLayout layoutDetails) {
        btnExpand.animate().rotation(180f).setDuration(300).start();
        // Clears the listener that collapseDetails set on this view's shared animator before the
        // expand starts, so its GONE step is not carried into the expand.
        layoutDetails.animate().setListener(null);
        layoutDetails.setTag(R.id.layoutIncludeParent, Boolean.TRUE);
        layoutDetails.setVisibility(View.VISIBLE);
        layoutDetails.animate()
                .translationY(0f)
                .alpha(1f)
                .setDuration(300)
                .setListener(new android.animation.AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(android.animation.Animator animator) {
                        super.onAnimationEnd(animator);
                    }
                })
                .start();
    }

    /**
     * The amount, name and arrow handlers all run the same toggle, so the whole header of the row
     * works as one expand target.
     */
    private void onAmountClick(AccountViewHolder holder, View view) {
        toggleDetails(holder.expandButton, holder.detailsLayout);
    }

    private void onNameClick(AccountViewHolder holder, View view) {
        toggleDetails(holder.expandButton, holder.detailsLayout);
    }

    private void onToggleButtonClick(AccountViewHolder holder, View view) {
        toggleDetails(holder.expandButton, holder.detailsLayout);
    }

    /**
     * Builds the accountId extra by joining the account id with the first balance's currency code;
     * for example, id A1 with currency EUR gives A1EUR. The balance list must not be empty, or
     * get(0) throws. The result comes back to the host activity under request code 1.
     */
    private void onDetailsClick(int position, View view) {
        accountKey = ((Account) this.accountItems.get(position)).getAccountId();
        accountNumber = ((AccountBalance) ((Account) this.accountItems.get(position)).getBalances().get(0)).getValue().getCurrencyCode();
        this.overviewIntent = new Intent(view.getContext(), ClassMapper.getInstance().resolve(ActivityAccountCurrentOverviewNew.class));
        this.overviewIntent.putExtra("accountId", accountKey + accountNumber);
        this.overviewIntent.putExtra("fromDashboard", true);
        this.activity.startActivityForResult(overviewIntent, 1);
    }

    /**
     * Opens IbanShareDialog for the tapped account. The row's view context must be an
     * AppCompatActivity, or the cast fails.
     */
    private void openPayment(int position, View view) {
        AppCompatActivity context = (AppCompatActivity) view.getContext();
        new IbanShareDialog().setup(context,
                (Account) this.accountItems.get(position)
        ).showDialog();
    }

    /**
     * Stores the tapped account as the session's selected account, highlights the BaseFragment2
     * group in the slide menu and toggles the sliding menu. The context must be an ActivityHome
     * with a HomeMenuFragment in container_frame_slidemenu: if the fragment is absent,
     * requireNonNull throws NullPointerException, and any other activity makes the cast throw.
     */
    private void selectAccount(int position, View view) {
        AppCompatActivity context = (AppCompatActivity) view.getContext();
        RecurringSession.getInstance().setSelectedAccount((Account) this.accountItems.get(position));
        HomeMenuFragment menuFragment = (HomeMenuFragment) context.getSupportFragmentManager().findFragmentById(R.id.container_frame_slidemenu);
        Objects.requireNonNull(menuFragment).highlightGroupByClass(BaseFragment2.class);
        ((ActivityHome) context).toggleSlidingMenu();
    }

    /**
     * Records the id in selectedAccountId (and in accountKey) before the task starts, because
     * handleResult receives only a status and finds the account through that field. The reply
     * arrives in handleResult or in handleAccountVisibilityError.
     */
    private void hideAccount(int position, View view) {
        AppCompatActivity context = (AppCompatActivity) view.getContext();
        selectedAccountId = this.accountKey = ((Account) this.accountItems.get(position)).getAccountId();
        DataTask dataTask = DataTask.createTask(this, this);
        dataTask.setAccountVisibility(selectedAccountId, hiddenValue);
        dataTask.execute(context.getSupportFragmentManager());
    }

    /**
     * Runs when the user closes the confirmation. It puts the edited summary back into the session
     * and closes the dialog. Only when the host is ActivityHome does it swap a new
     * CurrentAccountsFragment into container_menu.
     */
    private void onHideConfirmed(AccountsSummary summary, DialogInterface dialog) {
        RecurringSession.getInstance().setAccountInfo(summary);
        dialog.dismiss();
        if (activity instanceof ActivityHome) {
            Fragment currentFragment = ClassMapper.getInstance().createFragment(CurrentAccountsFragment.class, null);
            ((AppCompatActivity) activity).getSupportFragmentManager().beginTransaction().replace(R.id.container_menu,
                    currentFragment, currentFragment.getClass().getCanonicalName()).commit();
        }
    }

    @Override
    public void handleResult(StatusResponse4 result) {
        // "1" means the visibility change was accepted
        if (result.getCode().equals("1")) {
            // Edits the session's cached summary in place rather than fetching it again; only the
            // matching account's visibility entry changes.
            AccountsSummary summary = RecurringSession.getInstance().getAccountsSummary();
            for (Account account : (ArrayList<Account>) summary.getAccounts()) {
                if (account.getAccountId().equals(selectedAccountId)) {
                    for (KeyValuePair2 prop : (ArrayList<KeyValuePair2>) account.getAdditionalProperties()) {
                        if (prop.getKey().equals(visibilityKey)) {
                            prop.setValue(hiddenValue);
                            // One confirmation is shown for each visibility entry found on the
                            // matching account. If no entry matches, no dialog appears and no
                            // fragment is rebuilt.
                            AppConstants.showConfirmationActivity(
                                    activity,
                                    activity.getString(R.string.common_alert_info_title),
                                    activity.getString(R.string.account_hidden),
                                    di -> onHideConfirmed(summary, di)
                            );
                        }
                    }
                }
            }
        } else {
            // Any code other than "1" gets the not-possible message under the info title, and
            // nothing in the session changes.
            AppConstants.showConfirmationActivity(
                    activity,
                    activity.getString(R.string.common_alert_info_title),
                    activity.getString(R.string.account_hide_show_not_possible),
                    null
            );
        }
    }

    @Override
    public int getItemCount() {
        return this.accountItems.size();
    }

    @Override
    public boolean handleAccountVisibilityError(ClientException error) {
        // Shows the same not-possible message as a rejected code, but under the error title, and
        // leaves the rows and the session as they are.
        AppConstants.showConfirmationActivity(
                activity,
                activity.getString(R.string.common_alert_error_title),
                activity.getString(R.string.account_hide_show_not_possible),
                null
        );
        return true;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((AccountViewHolder) holder, position);
    }

    /**
     * Fills a row from the Account at position. The name comes from getProductNameOrAlias with key
     * nameOfProduct, the amount line is the formatted first balance amount, a space and its
     * currency code, and the IBAN line shows the account id. The account must have at least one
     * balance.
     */
    public void bindItem(AccountViewHolder holder, int position) {
        productName = AppUtils.getProductNameOrAlias("nameOfProduct", ((Account) accountItems.get(position)).getAdditionalProperties());
        accountId = ((Account) accountItems.get(position)).getAccountId();
        productCode = ((AccountBalance) ((Account) accountItems.get(position)).getBalances().get(0)).getValue().getAmount();
        productType = AppUtils.formatCents(productCode);
        accountNumber = ((AccountBalance) ((Account) accountItems.get(position)).getBalances().get(0)).getValue().getCurrencyCode();
        // If the amount is formatted as X and the currency code is EUR, this gives "X EUR".
        displayName = productType + " " + accountNumber;
        holder.accountName.setText(productName);
        holder.amountView.setText(displayName);
        holder.ibanView.setText(accountId);
        // Each bind resets the panel to collapsed and clears its tag, so a recycled holder never
        // carries another row's expanded state.
        collapseDetails(holder.expandButton, holder.detailsLayout);

        // Listeners are attached again on every bind. The panel toggles act on the holder itself,
        // while the buttons capture the position passed to this bind.
        holder.amountView.setOnClickListener(view -> onAmountClick(holder, view));
        holder.accountName.setOnClickListener(view -> onNameClick(holder, view));
        holder.expandButton.setOnClickListener(view -> onToggleButtonClick(holder, view));
        holder.detailsButton.setOnClickListener(view -> onDetailsClick(position, view));
        holder.shareButton.setOnClickListener(view -> openPayment(position, view));
        holder.paymentButton.setOnClickListener(view -> selectAccount(position, view));
        holder.hideButton.setOnClickListener(view -> hideAccount(position, view));
    }

    @Override
    public AccountViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AccountViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_current_account, parent, false));
    }

    /**
     * Keeps the given list itself, not a copy, and then redraws every row.
     */
    public void setItems(List items) {
        this.accountItems = items;
        notifyDataSetChanged();
    }

    /**
     * Looks up each row's views once when the row is inflated, so binding only sets text and
     * listeners.
     */
    public static class AccountViewHolder extends RecyclerView.ViewHolder {
        FontTextView accountName, amountView, ibanView;
        ConstraintLayout detailsLayout;
        ImageButton expandButton;
        Button shareButton, paymentButton, hideButton, detailsButton;

        public AccountViewHolder(View itemView) {
            super(itemView);
            accountName = itemView.findViewById(R.id.tvAccountName);
            amountView = itemView.findViewById(R.id.tvAccountAmount);
            ibanView = itemView.findViewById(R.id.tvAccountIBAN);
            expandButton = itemView.findViewById(R.id.btnAccountExpand);
            detailsLayout = itemView.findViewById(R.id.layoutIncludeParent);
            shareButton = itemView.findViewById(R.id.btnShare);
            paymentButton = itemView.findViewById(R.id.btnPayment);
            hideButton = itemView.findViewById(R.id.btnHide);
            detailsButton = itemView.findViewById(R.id.btnDetails);
        }
    }
}
