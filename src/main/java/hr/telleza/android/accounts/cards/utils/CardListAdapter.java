/*
 * Shows each account as a card row in a RecyclerView, with an icon, product name or alias,
 * first-balance amount with currency, account number, and a sliding action panel whose expanded
 * state is kept in the panel's view tag. The panel's buttons open the account overview activity,
 * the IBAN share dialog, the payment screen, or start hiding the account. Hiding runs a DataTask
 * with this adapter as both result and error handler. On success, handleResult marks the account
 * HIDDEN in the session's AccountsSummary and shows a confirmation whose dismissal rebuilds the
 * screen with a fresh AccountCardsFragment. Rows appear only after setAccounts supplies the list.
 */
package hr.telleza.android.accounts.cards.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import hr.telleza.android.DataTask;
import hr.telleza.android.BaseFragment2;
import hr.telleza.android.accounts.ActivityAccountCurrentOverviewNew;
import hr.telleza.android.accounts.IbanShareDialog;
import hr.telleza.android.accounts.cards.AccountCardsFragment;
import hr.telleza.android.constants.AppConstants;
import hr.telleza.android.jimba.ActivityHome;
import hr.telleza.android.jimba.cecro.R;
import hr.telleza.android.jimba.menu.HomeMenuFragment;
import hr.telleza.android.stub.Storage;
import hr.telleza.android.utils.AppUtils;
import hr.telleza.android.utils.ClassMapper;
import hr.telleza.android.utils.RecurringSession;
import hr.telleza.android.widget.FontTextView;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.Account;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.AccountBalance;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.AccountsSummary;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.CardData;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.KeyValuePair2;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.StatusResponse4;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.AccountVisibilityFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class CardListAdapter extends RecyclerView.Adapter implements
        AccountVisibilityFragment.ErrorHandler,
        AccountVisibilityFragment.ResultHandler {

    /**
     * Used to start the overview activity, read strings and show dialogs; onHideConfirmed casts it
     * to AppCompatActivity.
     */
    private final Activity activity;
    /**
     * Raw list whose elements are cast to Account everywhere; it starts empty, so getItemCount is
     * 0 until setAccounts is called.
     */
    private List accounts = new ArrayList();

    /**
     * These are scratch values shared by all rows, overwritten on every bind and by some clicks,
     * so they hold whatever the last bound or clicked row left and never per-row state.
     */
    private String productName, iban, amountText, formattedAmount, accountSuffix, accountId;
    private Long amountValue;
    /**
     * Account number (not account id) of the account being hidden, set by hideAccount and read
     * later by handleResult to find the same account in the session summary.
     */
    private String selectedAccountId;
    private final String hiddenValue = "HIDDEN";
    public final String visibilityKey = "visibility";

    public CardListAdapter(Activity activity) {
        this.activity = activity;

    }

    /**
     * The tag is set to FALSE before the animation starts, so a second tap during the slide
     * expands again. The panel moves up by its own height and fades out, and becomes GONE only
     * when the animation ends; if it has not been laid out yet its height is 0 and it only fades.
     */
    private void collapseLayout(ImageButton expandButton, ConstraintLayout layout) {
        expandButton.animate().rotation(0f).setDuration(300).start();
        layout.setTag(R.id.layoutIncludeParent, Boolean.FALSE);
        layout.animate()
                .translationY(-layout.getHeight())
                .alpha(0f)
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
     * The tag holds the expanded state; the panel stays VISIBLE until a collapse ends.
     */
    private void toggleLayout(ImageButton expandButton, ConstraintLayout layout) {
        // Boolean.TRUE.equals treats a missing tag on a panel that was never toggled the same as
        // FALSE, so the first tap expands.
        if (Boolean.TRUE.equals(layout.getTag(R.id.layoutIncludeParent))) {
            collapseLayout(expandButton, layout);
        } else {
            expandLayout(expandButton, layout);
        }
    }

    private void expandLayout(ImageButton expandButton, ConstraintLayout layout) {
        expandButton.animate().rotation(180f).setDuration(300).start();
        // The listener is cleared and visibility set to VISIBLE before animating, so the panel is
        // drawn while it slides back to its resting position and fades in from whatever alpha a
        // collapse left.
        layout.animate().setListener(null);
        layout.setTag(R.id.layoutIncludeParent, Boolean.TRUE);
        layout.setVisibility(View.VISIBLE);
        layout.animate()
                .translationY(0f)
                .alpha(1f)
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
     * Tapping the amount, the name or the arrow all toggle the same panel through toggleLayout.
     */
    private void onAmountClick(CardViewHolder holder, View ignored) {
        toggleLayout(holder.expandButton, holder.layout);
    }

    private void onNameClick(CardViewHolder holder, View ignored) {
        toggleLayout(holder.expandButton, holder.layout);
    }

    private void onExpandClick(CardViewHolder holder, View ignored) {
        toggleLayout(holder.expandButton, holder.layout);
    }

    /**
     * The extra is the account id followed directly by the currency of the first balance, e.g. id
     * "123" with EUR gives "123EUR". At least one balance is required. The request code is 1.
     */
    private void openAccountOverview(int position, View v) {
        accountId = ((Account) accounts.get(position)).getAccountId();
        accountSuffix = ((AccountBalance) ((Account) accounts.get(position)).getBalances().get(0)).getValue().getCurrencyCode();
        Intent intent = new Intent(activity,
                ClassMapper.getInstance().resolve(ActivityAccountCurrentOverviewNew.class));
        intent.putExtra("accountId", accountId + accountSuffix);
        // Request code 1 comes back to the host activity's onActivityResult, not to this adapter.
        activity.startActivityForResult(intent, 1);
    }

    private void showAccountActions(int position, View v) {
        // The clicked view's context is cast, so the row must be inflated with an
        // AppCompatActivity context; this local hides the activity field.
        AppCompatActivity activity = (AppCompatActivity) v.getContext();
        new IbanShareDialog().setup(activity, (Account) accounts.get(position)).showDialog();
    }

    private void openPayment(int position, View v) {
        AppCompatActivity activity = (AppCompatActivity) v.getContext();
        // The payment account goes into the session before the screen switches, so the payment
        // screen can read it from there.
        RecurringSession.getInstance().setPaymentAccount((Account) accounts.get(position));
        HomeMenuFragment homeMenuFragment = (HomeMenuFragment)
                activity.getSupportFragmentManager().findFragmentById(R.id.container_frame_slidemenu);
        // Throws NullPointerException if no HomeMenuFragment is in the slide menu container, and
        // the next line needs the activity to be an ActivityHome.
        Objects.requireNonNull(homeMenuFragment)
                .highlightGroupByClass(BaseFragment2.class);
        ((ActivityHome) activity).showSelectedScreen();
    }

    private void hideAccount(int position, View v) {
        AppCompatActivity activity = (AppCompatActivity) v.getContext();
        // The account number is stored both here and in accountId; handleResult matches accounts
        // by this same number.
        selectedAccountId = accountId = ((Account) accounts.get(position)).getAccountNumber();
        // Passing this adapter twice routes success to handleResult and client errors to
        // handleAccountVisibilityError.
        DataTask task = DataTask.createTask(this, this);
        task.setAccountVisibility(selectedAccountId, "HIDDEN");
        task.execute(activity.getSupportFragmentManager());
    }

    /**
     * Runs from the success dialog's button: the summary with the HIDDEN flag is stored back in
     * the session, then container_menu is replaced by a new AccountCardsFragment, so the list is
     * rebuilt from the session instead of updated in place.
     */
    private void onHideConfirmed(AccountsSummary accountData, DialogInterface dialog) {
        RecurringSession.getInstance().setAccountsSummary(accountData);
        dialog.dismiss();
        Fragment frag = ClassMapper.getInstance()
                .createFragment(AccountCardsFragment.class, null);
        ((AppCompatActivity) activity).getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.container_menu, frag, frag.getClass().getCanonicalName())
                .commit();
    }

    @Override
    public void handleResult(StatusResponse4 statusResponse) {
        // Only status "1" takes the update path; any other status shows the "not possible" info
        // dialog. The search covers only getNonKidsAccounts.
        if (statusResponse.getStatus().equals("1")) {
            AccountsSummary accountData = RecurringSession.getInstance().getAccountsSummary();
            for (Account account : (ArrayList<Account>) accountData.getNonKidsAccounts()) {
                if (account.getAccountNumber().equals(selectedAccountId)) {
                    // Each matching visibility property is set to HIDDEN and opens its own dialog;
                    // if no account or property matches, no dialog appears on this path.
                    for (KeyValuePair2 prop : (ArrayList<KeyValuePair2>) account.getAdditionalProperties()) {
                        if (prop.getKey().equals(visibilityKey)) {
                            prop.setValue(hiddenValue);
                            AppConstants.showConfirmationActivity(activity,
                                    activity.getString(R.string.common_alert_info_title),
                                    activity.getString(R.string.account_hidden),
                                    dialog -> onHideConfirmed(accountData, dialog));
                        }
                    }
                }
            }
        } else {
            AppConstants.showConfirmationActivity(activity,
                    activity.getString(R.string.common_alert_info_title),
                    activity.getString(R.string.account_hide_show_not_possible),
                    null);
        }
    }

    @Override
    public int getItemCount() {
        return accounts.size();
    }

    @Override
    public boolean handleAccountVisibilityError(Storage.ClientException e) {
        // Shows the error dialog, whose button only dismisses it, and returns true in every case.
        AppConstants.showConfirmationActivity(activity,
                activity.getResources().getString(R.string.common_alert_error_title),
                activity.getResources().getString(R.string.account_hide_show_not_possible),
                DialogInterface::dismiss);
        return true;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only creates CardViewHolder instances.
        bindCard((CardViewHolder) holder, position);
    }

    public void bindCard(CardViewHolder holder, int position) {

        // The product lookup is keyed by account number; when nothing is found,
        // getCardIconRes(null) supplies the fallback icon.
        CardData productCard = AppUtils
                .findProductByName(((Account) accounts.get(position)).getAccountNumber());
        if (productCard != null) {
            holder.accountIcon.setImageDrawable(ContextCompat.getDrawable(
                    holder.accountIcon.getContext(),
                    AppUtils.getCardIconRes(productCard.getProductCode())));
        } else {
            holder.accountIcon.setImageDrawable(ContextCompat.getDrawable(
                    holder.accountIcon.getContext(),
                    AppUtils.getCardIconRes(null)));
        }

        productName = AppUtils.getProductNameOrAlias("nameOfProduct",
                ((Account) accounts.get(position)).getAdditionalProperties());
        iban = ((Account) accounts.get(position)).getAccountNumber();
        // Amount and currency come from the first balance, so every account needs at least one;
        // e.g. if formatCents gives "123,45" and the currency is EUR, the row shows "123,45 EUR".
        amountValue = ((AccountBalance)((Account) accounts.get(position)).getBalances().get(0)).getValue().getValue();
        formattedAmount = AppUtils.formatCents(amountValue);
        accountSuffix = ((AccountBalance) ((Account) accounts.get(position)).getBalances().get(0)).getValue().getCurrencyCode();
        amountText = formattedAmount + " " + accountSuffix;

        holder.nameView.setText(productName);
        holder.amountView.setText(amountText);
        holder.ibanView.setText(iban);

        // Every bind collapses the panel and resets its tag to FALSE, so a recycled holder never
        // shows the expanded state left by another row.
        collapseLayout(holder.expandButton, holder.layout);

        holder.amountView.setOnClickListener(view -> onAmountClick(holder, view));
        holder.nameView.setOnClickListener(view -> onNameClick(holder, view));
        holder.expandButton.setOnClickListener(view -> onExpandClick(holder, view));
        // These listeners capture the position from this bind; setAccounts calls
        // notifyDataSetChanged, which rebinds every row so the positions match the current list.
        holder.detailsButton.setOnClickListener(view -> openAccountOverview(position, view));
        holder.shareButton.setOnClickListener(view -> showAccountActions(position, view));
        holder.paymentButton.setOnClickListener(view -> openPayment(position, view));
        holder.hideButton.setOnClickListener(view  -> hideAccount(position, view));
    }

    @NonNull
    @Override
    public CardViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself.
        return new CardViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_card_list, parent, false));
    }

    public void setAccounts(List userAccounts) {
        // The caller's list is kept by reference, and only this call notifies the adapter.
        accounts = userAccounts;
        notifyDataSetChanged();
    }

    /**
     * Looks up each row's views once per inflated layout; layout is the sliding action panel,
     * whose tag under R.id.layoutIncludeParent holds the expanded state.
     */
    public static class CardViewHolder extends RecyclerView.ViewHolder {
        ImageView accountIcon;
        FontTextView nameView;
        FontTextView amountView;
        FontTextView ibanView;
        ImageButton expandButton;
        ConstraintLayout layout;
        Button shareButton, paymentButton, hideButton, detailsButton;


        public CardViewHolder(@NonNull View itemView) {
            super(itemView);
            accountIcon = itemView.findViewById(R.id.accountIcon);
            nameView = itemView.findViewById(R.id.tvAccountName);
            amountView = itemView.findViewById(R.id.tvAccountAmount);
            ibanView = itemView.findViewById(R.id.tvAccountIBAN);
            expandButton = itemView.findViewById(R.id.btnAccountExpand);
            layout = itemView.findViewById(R.id.layoutIncludeParent);
            shareButton = itemView.findViewById(R.id.btnShare);
            paymentButton = itemView.findViewById(R.id.btnPayment);
            hideButton = itemView.findViewById(R.id.btnHide);
            detailsButton = itemView.findViewById(R.id.btnDetails);
        }
    }
}
