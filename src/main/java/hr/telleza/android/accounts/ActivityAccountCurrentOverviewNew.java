/*
 * Shows one account's detail screen: balance, alias, blocked amount, recent transactions and
 * balance charts, plus buttons to share, pay from, hide or show, and close the account. onCreate
 * picks the account out of the session's accounts summary by the intent key, fills the views, and
 * starts several request fragments and executors; their outcomes come back through the result and
 * error callbacks this activity implements. Fields such as account, filters, hidden, resetAlias
 * and newAlias carry state from a user action to the callback that answers it. Navigation choices
 * go back to the caller through setResult codes followed by finish.
 */
package hr.telleza.android.accounts;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomnavigation.BottomNavigationItemView;
import com.google.android.material.bottomnavigation.BottomNavigationMenuView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.tabs.TabLayout;

import hr.telleza.android.DataTask;
import hr.telleza.android.accounts.transactionsView.TransactionChartFragment;
import hr.telleza.android.accounts.transactionsView.TransactionFilter;
import hr.telleza.android.accounts.transactionsView.TransactionRow;
import hr.telleza.android.accounts.transactionsView.TransactionsAdapter;
import hr.telleza.android.accounts.transactionsView.TransactionsPagerAdapter;
import hr.telleza.android.blocked_and_transactions.BlockedAmountsFragment;
import hr.telleza.android.constants.AppConstants;
import hr.telleza.android.jimba.ActivityHome;
import hr.telleza.android.jimba.BaseJimbaActivity;
import hr.telleza.android.jimba.cecro.R;
import hr.telleza.android.stub.Storage;
import hr.telleza.android.utils.AppUtils;
import hr.telleza.android.utils.DateUtils;
import hr.telleza.android.utils.RecurringSession;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.Account;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.AccountAliasResult;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.KeyValuePair2;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.AccountsSummary;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.BalanceHistory;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.KeyValuePair;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.StatusResponse4;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.Transaction;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.AccountFragment;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.AccountOperationFragment;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.AccountVisibilityFragment;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.DeactivateAccountFragment;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.FilteredListFragment;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.IbanDateRangeExecutor;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Objects;

/**
 * Implements the result and error handler interfaces of each executor it starts, so every request
 * launched here reports straight back to this activity rather than to a separate listener object.
 */
public class ActivityAccountCurrentOverviewNew extends BaseJimbaActivity implements FilteredListFragment.FilteredListResultHandler, FilteredListFragment.FilteredListErrorHandler, IbanDateRangeExecutor.ResultHandler, IbanDateRangeExecutor.ErrorHandler, View.OnClickListener, AccountVisibilityFragment.ErrorHandler,
        AccountVisibilityFragment.ResultHandler, AccountOperationFragment.ErrorHandler, AccountOperationFragment.ResultHandler, AccountFragment.ResultHandler, AccountFragment.ErrorHandler, DeactivateAccountFragment.ResultHandler, DeactivateAccountFragment.ErrorHandler {
    /**
     * Set to this activity in onCreate and used as the Context for confirmation dialogs and toasts
     * shown from callbacks.
     */
    Context context;
    /**
     * True when the last alias request was a reset ("cancel") rather than a new alias ("set");
     * onResult(StatusResponse4) reads it to choose which name to display.
     */
    boolean resetAlias;
    /**
     * blockAmountFrame hosts the blocked-amounts fragment, and container holds the normal
     * overview; showBlockedAmounts and onBackPressed swap their visibility.
     */
    private RelativeLayout aliasLayout;
    private FrameLayout blockAmountFrame, container;
    /**
     * Parsed from the blocked-amount property in onCreate; stays 0 when the account has no such
     * property, and closing the account is allowed only while it is 0.
     */
    private double blockedAmount;
    /**
     * The account shown on this screen, found in the session summary during onCreate; almost every
     * handler dereferences it.
     */
    private Account account = null;
    /**
     * Current transaction-filter values; onActivityResult clears them and refills them from the
     * filter screen's result, while currency keeps its previous value when the result carries
     * none.
     */
    private String dateFrom, dateTo, minAmount, maxAmount, beneficiary, description, currency;
    /**
     * Items from the last balance-history result, copied into each chart fragment.
     */
    private List balanceHistory;
    /**
     * Backing list of the transactions adapter; it is cleared and refilled in place so the adapter
     * keeps the same list reference.
     */
    private ArrayList transactionRows;
    private TransactionsAdapter transactionsAdapter;
    private RecyclerView transactionsList;
    private TabLayout chartTabs;
    private ViewPager chartPager;
    private Button shareButton;
    private Button showHideButton;
    private Button paymentButton;
    private Button closeButton;
    /**
     * Key/value filters passed to FilteredListFragment; onCreate seeds them with account, currency
     * and a default date range, and a filter-screen result replaces the list.
     */
    private ArrayList filters = new ArrayList();
    /**
     * True while the account's visibility property reads SHOWN, as set by updateVisibilityToggle;
     * onClick uses it to request the opposite state.
     */
    private boolean hidden = false;

    /**
     * Returns false and takes no other action.
     */
    @Override
    public boolean handleError(Storage.ClientException error) {
        return false;
    }

    @Override
    public boolean handle(Storage.ClientException error) {
        return false;
    }

    @Override
    public void onResult(StatusResponse4 status) {
        // Runs before the status check, so the account cards are refreshed whatever code the
        // response carries.
        refreshAccountsCards(1000L);
        // Code "1" is success: the header shows the product name after a reset, or the alias typed
        // in the dialog after a set. Code "-1" shows an error toast, and any other code changes
        // nothing on screen.
        if (status.getCode().equals("1")) {
            if (resetAlias) {
                ((TextView) findViewById(R.id.text_account_name)).setText(AppUtils.getProductName("nameOfProduct", account.getAdditionalProperties()));
                // A reset leaves no alias, so the Reset button is disabled the next time the alias
                // dialog opens.
                aliasEditable = false;
            } else {
                ((TextView) findViewById(R.id.text_account_name)).setText(newAlias);
                // An alias now exists, so the alias dialog will enable its Reset button.
                aliasEditable = true;
            }
            // Success toast is shown for both set and reset.
            Toast.makeText(context, getString(R.string.name_updated), Toast.LENGTH_SHORT).show();
        } else if (status.getCode().equals("-1")) {
            Toast.makeText(context, getString(R.string.error_occurred), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Adds nothing to the base onResume.
     */
    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public boolean handleBalanceHistoryError(Storage.ClientException error) {
        return false;
    }

    /**
     * Code "1" means an alias exists: it is shown and may be reset. Code "2" falls back to the
     * product name or alias from the account properties and disables reset. Any other code leaves
     * the header as it is.
     */
    @Override
    public void onResult(AccountAliasResult aliasResult) {
        if (aliasResult.getResult().getCode().equals("1")) {
            ((TextView) findViewById(R.id.text_account_name)).setText(aliasResult.getAccountAlias());
            aliasEditable = true;
        } else if (aliasResult.getResult().getCode().equals("2")) {
            ((TextView) findViewById(R.id.text_account_name)).setText(AppUtils.getProductNameOrAlias("nameOfProduct", account.getAdditionalProperties()));
            aliasEditable = false;
        }
    }

    /**
     * Whether the account currently has an alias; it decides whether the Reset button in the alias
     * dialog is enabled.
     */
    boolean aliasEditable;

    /**
     * Handles the visibility change requested from the show/hide button. On code "1" it finds this
     * account in the session summary by accountId, flips hidden, writes the new state into that
     * entry's visibility property, and asks the user to confirm. Any other code only shows a "not
     * possible" dialog.
     */
    @Override
    public void handleResult(StatusResponse4 status) {
        if (status.getCode().equals("1")) {
            AccountsSummary accountData = RecurringSession.getInstance().getAccountsSummary();
            for (Account acc : accountData.getAccounts()) {
                if (acc.getAccountId().equals(account.getAccountId())) {
                    // hidden is flipped before it is read. If it was true (account shown, hide
                    // requested), it becomes false and the property is set to HIDDEN. If it was
                    // false, it becomes true and the property is set to SHOWN.
                    hidden = !hidden;
                    for (KeyValuePair2 kvr : acc.getAdditionalProperties()) {
                        if (kvr.getKey().equals("visibility")) {
                            if (hidden) {
                                kvr.setValue("SHOWN");
                                // The session summary and the button are updated only when the
                                // user dismisses this dialog, through confirmShown.
                                AppConstants.showConfirmationContext(context, context.getResources().getString(R.string.common_alert_info_title), context.getResources().getString(R.string.account_shown),
                                        dialog -> confirmShown(accountData, dialog));

                            } else {
                                kvr.setValue("HIDDEN");
                                // Confirming goes through confirmHidden, which also leaves for the
                                // home screen.
                                AppConstants.showConfirmationContext(context, context.getResources().getString(R.string.common_alert_info_title), context.getResources().getString(R.string.account_hidden),
                                        dialog -> confirmHidden(accountData, dialog));

                            }
                        }
                    }
                }
            }
        } else {
            AppConstants.showConfirmationContext(context, context.getResources().getString(R.string.common_alert_info_title), context.getResources().getString(R.string.account_hide_show_not_possible),
                    DialogInterface::dismiss);

        }
    }

    @Override
    public boolean onError(Storage.ClientException error) {
        return false;
    }

    /**
     * Returns result code 2, with a "result" extra of 2, to the activity that started this one,
     * then closes.
     */
    void returnPayResult() {
        Intent payIntent = new Intent();
        payIntent.putExtra("result", 2);
        setResult(2, payIntent);
        finish();
    }

    @Override
    public boolean onGenericTransactionsError(Storage.ClientException error) {
        return false;
    }

    /**
     * On code "1" the closed account is removed from the cached session summary before the success
     * dialog; dismissing that dialog finishes the activity. Otherwise the message depends on
     * connectivity: a generic error when a network is active or connecting, or a check-connection
     * message when none is.
     */
    @Override
    public void onDeactivateResult(StatusResponse4 status) {
        if (status.getCode().equals("1")) {
            AccountsSummary accountData = RecurringSession.getInstance().getAccountsSummary();
            Account removeacc = new Account();
            // Scans the whole list and keeps the last entry whose id equals this account's
            // accountId.
            for (int i1 = 0; i1 < accountData.getAccounts().size(); i1++) {
                if (Objects.equals(accountData.getAccounts().get(i1).getId(), account.getAccountId()))
                    removeacc = accountData.getAccounts().get(i1);
            }
            accountData.getAccounts().remove(removeacc);
            AppConstants.showConfirmationActivity(this, getResources().getString(R.string.info), getResources().getString(R.string.fyc_account_closed_success),
                    dialog -> finishAfterClose(dialog));
        } else {
            // getActiveNetworkInfo returns null when no network is active, which the null check
            // below treats as offline.
            ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo nInfo = cm.getActiveNetworkInfo();
            if (nInfo != null && nInfo.isConnectedOrConnecting()) {
                AppConstants.showConfirmationActivity(this, getResources().getString(R.string.info), getResources().getString(R.string.something_went_wrong),
                        DialogInterface::dismiss);
            } else {
                AppConstants.showConfirmationActivity(this, getResources().getString(R.string.info), getResources().getString(R.string.check_internet_connection),
                        DialogInterface::dismiss);
            }
        }
    }

    /**
     * Unlike the other error callbacks here, this one shows its own error dialog and returns true.
     */
    @Override
    public boolean handleAccountVisibilityError(Storage.ClientException error) {
        AppConstants.showConfirmationContext(context, context.getResources().getString(R.string.common_alert_error_title), context.getResources().getString(R.string.account_hide_show_not_possible),
                DialogInterface::dismiss);
        return true;
    }

    /**
     * Starts an AccountFragment request for the given account id and shows it through the support
     * fragment manager.
     */
    private void showAccountFragment(String Id) {
        AccountFragment accountFragment = new AccountFragment();
        accountFragment.withAccountId(Id);
        accountFragment.showDialog(getSupportFragmentManager());
    }

    /**
     * Fills the recent-transactions list with at most the first five items of the result. With 12
     * transactions, count is 5; with 3, count is 3; with none, the list is hidden and the
     * empty-state text shown.
     */
    @Override
    public void onResult(ArrayList list) {
        transactionRows.clear();
        int count = Math.min(list.size(), 5);
        for (int i = 0; i < count; i++) {
            transactionRows.add(new TransactionRow((Transaction) list.get(i)));
            transactionsAdapter.notifyDataSetChanged();
        }
        findViewById(R.id.text_no_transactions).setVisibility(transactionRows.size() == 0 ? View.VISIBLE : View.GONE);
        transactionsList.setVisibility(transactionRows.size() == 0 ? View.GONE : View.VISIBLE);
    }

    /**
     * A returned intent carrying PAY_ACTION, item or accountDeactivated wins over the request
     * code: the pay action is passed on, a bottom-nav selection is handed back unchanged, and a
     * deactivation just closes this screen. Only otherwise is request code 1 treated as the filter
     * screen's result.
     */
    @Override
    public void onActivityResult(final int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null && (data.hasExtra("PAY_ACTION") || data.hasExtra("item") || data.hasExtra("accountDeactivated"))) {
            if (data.hasExtra("PAY_ACTION")) {
                returnPayResult();
            } else if (data.hasExtra("item")) {
                // The selected bottom-nav item is passed back to the caller unchanged.
                setResult(RESULT_OK, data);
                finish();
            } else if (data.hasExtra("accountDeactivated")) {
                finish();
            }
        } else if (requestCode == 1) {
            // Filters are rebuilt from scratch, so a criterion missing from this result is dropped
            // rather than kept from the last search.
            if (resultCode == RESULT_OK && data != null) {
                filters = new ArrayList();
                dateFrom = null;
                dateTo = null;
                minAmount = null;
                maxAmount = null;
                beneficiary = null;
                description = null;
                if (data.getStringExtra("dateFrom") != null) {
                    dateFrom = data.getStringExtra("dateFrom");
                    filters.add(new KeyValuePair("dateFrom", dateFrom));
                }
                if (data.getStringExtra("dateTo") != null) {
                    dateTo = data.getStringExtra("dateTo");
                    filters.add(new KeyValuePair("dateTo", dateTo));
                }
                // Null and empty strings both leave out the amount bounds.
                if (data.getStringExtra("minAmount") != null && !data.getStringExtra("minAmount").equals("")) {
                    minAmount = data.getStringExtra("minAmount");
                    filters.add(new KeyValuePair("minAmount", minAmount));
                }
                if (data.getStringExtra("maxAmount") != null && !data.getStringExtra("maxAmount").equals("")) {
                    maxAmount = data.getStringExtra("maxAmount");
                    filters.add(new KeyValuePair("maxAmount", maxAmount));
                }
                if (data.getStringExtra("accountId") != null && !data.getStringExtra("accountId").equals("-1")) {
                    filters.add(new KeyValuePair("accountId", account.getAccountId()));
                } else
                    filters.add(new KeyValuePair("accountId", account.getAccountId()));

                // When the result has no currency, the last known currency is reused, so the
                // filter list always has a currency entry.
                if (data.getStringExtra("currency") != null) {
                    currency = data.getStringExtra("currency");
                    filters.add(new KeyValuePair("currency", data.getStringExtra("currency")));
                } else {
                    filters.add(new KeyValuePair("currency", currency));
                }
                // Null or empty beneficiary and description are left out of the filters.
                if (data.getStringExtra("beneficiary") != null && !data.getStringExtra("beneficiary").equals("") && data.getStringExtra("beneficiary") != null) {
                    beneficiary = data.getStringExtra("beneficiary");
                    filters.add(new KeyValuePair("beneficiary", beneficiary));
                }
                if (data.getStringExtra("description") != null && !data.getStringExtra("description").equals("") && data.getStringExtra("description") != null) {
                    description = data.getStringExtra("description");
                    filters.add(new KeyValuePair("description", description));
                }

                // Result 3 opens the home screen with this account selected, as
                // openHomeWithAccount does; this activity stays open.
                if (data.getIntExtra("result", 0) == 3) {
                    RecurringSession.getInstance().setSelectedAccount(account);
                    Intent homeIntent = new Intent(this, ActivityHome.class);
                    homeIntent.putExtra("isFromAccountOverview", true);
                    startActivity(homeIntent);
                }

                // Result 2 is passed to the caller as a payment request and this screen closes.
                if (data.getIntExtra("result", 0) == 2) {
                    Intent payIntent = new Intent();
                    payIntent.putExtra("result", 2);
                    setResult(2, payIntent);
                    finish();
                }

            }
            // Runs whatever the result code, even when the filter screen was cancelled. Posting to
            // the main looper defers the list request until after onActivityResult returns.
            new Handler(Looper.getMainLooper()).post(() -> {
                showFilteredList();
            });
        }
    }

    /**
     * Bound in onCreate; its item selections go to onNavItemSelected.
     */
    BottomNavigationView bottomNavigation;

    /**
     * Method reference so the listener can be set before the other views are bound.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener navListener = this::onNavItemSelected;

    /**
     * Starts a FilteredListFragment request with the current filters; its list arrives in
     * onResult(ArrayList).
     */
    private void showFilteredList() {
        FilteredListFragment filteredListFragment = new FilteredListFragment();
        filteredListFragment.configure(null, filters, null);
        filteredListFragment.showDialog(getSupportFragmentManager());

    }

    /**
     * After the base back handling, the overview container is shown again and the blocked-amount
     * frame hidden, reversing showBlockedAmounts. The null check covers a back press before
     * onCreate has bound the frames.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (blockAmountFrame != null && container != null) {
            blockAmountFrame.setVisibility(View.GONE);
            container.setVisibility(View.VISIBLE);
        }
        setActionBar();
    }

    @Override
    public void onClick(View v) {
        shareButton.setOnClickListener(this);
        paymentButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        // Dispatches on view id among the four action buttons this activity registered itself for.
        if (v.getId() == showHideButton.getId()) {
            // The visibility request sends the opposite of the current state: SHOWN when hidden is
            // false and HIDDEN when it is true. The outcome returns to
            // handleResult(StatusResponse4) or handleAccountVisibilityError.
            DataTask visibilityExecutor = DataTask.createTask(this, this);
            visibilityExecutor.setAccountVisibility(account.getAccountId(), hidden ? "HIDDEN" : "SHOWN");
            visibilityExecutor.showDialog(getSupportFragmentManager());
        } else if (v.getId() == shareButton.getId()) {
            new IbanShareDialog().setup(this, account).showDialog();
        } else if (v.getId() == paymentButton.getId()) {
            // The account is stored in the session before returning result 2, so the caller can
            // use it for the payment.
            RecurringSession.getInstance().setSelectedAccount(account);
            Intent intent = new Intent();
            intent.putExtra("result", 2);
            setResult(2, intent);
            finish();
        } else if (v.getId() == closeButton.getId()) {
            // Closing is offered only when the first balance is 0 and no blocked amount was
            // parsed; otherwise a wrong-amount dialog explains why it is refused.
            if (account.getBalances().get(0).getAmount().getValue() == 0 && blockedAmount == 0) {
                Dialog dialog = new Dialog(this, R.style.Custom_Dialog);
                // Secure-window handling is applied before the content is set and shown, as with
                // the other dialogs in this class.
                AppUtils.applySecureWindow(dialog.getWindow());
                dialog.setContentView(R.layout.dialog_confirmation_mcash);
                dialog.show();
                TextView textTitle = dialog.findViewById(R.id.text_title);
                TextView textDesc = dialog.findViewById(R.id.text_desc);
                View buttonConfirm = dialog.findViewById(R.id.btn_confirm);
                View buttonCancel = dialog.findViewById(R.id.btn_cancel);
                textTitle.setText(R.string.common_alert_info_title);
                textDesc.setText(getResources().getString(R.string.fyc_account_close_account_question));
                buttonConfirm.setOnClickListener(v1 -> {
                    confirmDeactivate(dialog, v1);
                });
                buttonCancel.setOnClickListener(v2 -> {
                    dismissDialog(dialog, v2);
                });
            } else {
                AppConstants.showConfirmationActivity(this, getResources().getString(R.string.info), getResources().getString(R.string.fyc_account_error_wrong_amount),
                        DialogInterface::dismiss);
            }


        }
    }

    /**
     * Starts the deactivation request with the account id and closes the confirmation dialog; the
     * outcome comes back through the deactivation callbacks implemented here.
     */
    private void confirmDeactivate(Dialog d, View v) {
        DeactivateAccountFragment createCustomerFragment = new DeactivateAccountFragment();
        createCustomerFragment.setIban(account.getAccountId());
        createCustomerFragment.showDialog(getSupportFragmentManager());
        d.dismiss();
    }

    /**
     * Only closes the dialog; the view argument matches the click-lambda signature.
     */
    private static void dismissDialog(Dialog d, View v) {
        d.dismiss();
    }

    /**
     * Used by the transactions filter button: it selects this account in the session and opens the
     * home screen flagged as coming from the account overview.
     */
    private void openHomeWithAccount(View view) {
        RecurringSession.getInstance().setSelectedAccount(account);
        Intent homeIntent = new Intent(this, ActivityHome.class);
        homeIntent.putExtra("isFromAccountOverview", true);
        startActivity(homeIntent);
    }

    /**
     * Hides the overview and shows the blocked-amounts fragment in its own frame. Account number,
     * blocked amount and account type go into the arguments only when both the number and the
     * property value are non-null. The transaction is added to the back stack, so Back pops it and
     * onBackPressed restores the frames.
     */
    private void showBlockedAmounts(KeyValuePair2 blockedAmountDetails, View v) {
        Fragment fragment = new BlockedAmountsFragment();
        blockAmountFrame.setVisibility(View.VISIBLE);
        container.setVisibility(View.GONE);
        Bundle bundle = new Bundle();
        if (account.getAccountNumber() != null && blockedAmountDetails.getValue() != null) {
            bundle.putString("accountNumber", account.getAccountNumber());
            bundle.putString("blockedAmount", blockedAmountDetails.getValue());
            bundle.putInt("accountTypeId", account.getAccountTypeId().intValue());
        }
        bundle.putBoolean("isFromAccountOverview", true);
        fragment.setArguments(bundle);
        getSupportFragmentManager()
                .beginTransaction().setCustomAnimations(R.anim.fragment_slide_in, R.anim.fragment_slide_out, R.anim.fragment_slide_in_back, R.anim.fragment_slide_out_back).replace(R.id.blockAmountFrame, fragment).addToBackStack(null)
                .commit();
    }

    /**
     * Click handler for the alias row; it opens the alias edit dialog.
     */
    private void onAliasClick(View v) {
        showAliasDialog(this);
    }

    /**
     * Applies the confirmed "shown" state: the button is redrawn from the updated property and the
     * modified summary is stored back in the session.
     */
    private void confirmShown(AccountsSummary accountData, DialogInterface dialog) {
        updateVisibilityToggle();
        RecurringSession.getInstance().setAccountInfo(accountData);
    }

    /**
     * Same as confirmShown, then opens the home screen.
     */
    private void confirmHidden(AccountsSummary accountData, DialogInterface dialog) {
        updateVisibilityToggle();
        RecurringSession.getInstance().setAccountInfo(accountData);
        AppConstants.openHome(this);
    }

    /**
     * Toolbar back button: reports RESULT_CANCELED to the caller and closes.
     */
    private void cancelAndFinish(View view) {
        setResult(RESULT_CANCELED);
        finish();
    }

    /**
     * Closes the screen once the user dismisses the account-closed dialog.
     */
    private void finishAfterClose(DialogInterface dialog) {
        finish();
    }

    /**
     * Alias text sent by the last "set" request; onResult(StatusResponse4) shows it on success.
     */
    private String newAlias;

    /**
     * Starts an AccountOperationFragment request with the account id, alias and operation; this
     * class uses "set" with the typed alias and "cancel" with an empty alias.
     */
    private void showAccountOperation(String id, String alias, String operation) {
        AccountOperationFragment oper = new AccountOperationFragment();
        oper.setAccountParams(id, alias, operation);
        oper.showDialog(getSupportFragmentManager());
    }

    /**
     * Requests data for a range that runs from a fixed millisecond offset before now to today.
     * Both ends are truncated to the start of the day, and the earlier date is passed before the
     * later one.
     */
    private void loadRecentTransactions() {
        Calendar dateFrom = Calendar.getInstance();
        Calendar dateTo = Calendar.getInstance();
        dateFrom.setTime(AppUtils.truncateToDay(new Date()));
        dateTo.setTime(AppUtils.truncateToDay(new Date(System.currentTimeMillis() - 7889400000L)));

        IbanDateRangeExecutor ibanDateRangeExecutor = new IbanDateRangeExecutor();
        ibanDateRangeExecutor.withParams(account.getAccountNumber(), dateTo, dateFrom);
        ibanDateRangeExecutor.showDialog(getSupportFragmentManager());
    }

    /**
     * Returns the selected bottom-nav item id to the caller with RESULT_OK and closes this screen.
     * Returning true marks the item as handled.
     */
    private boolean onNavItemSelected(MenuItem menuItem) {
        Intent itemIntent = new Intent();
        itemIntent.putExtra("item", menuItem.getItemId());
        setResult(RESULT_OK, itemIntent);
        this.finish();
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The secure flag and action bar are applied before the fingerprint check, so they are in
        // place even when the screen closes at once.
        AppUtils.applySecureFlag(this);
        setActionBar();

        // Finishing here skips layout and data loading entirely.
        if (AppUtils.isFingerprintPending(this)) {
            finish();
            return;
        }

        setContentView(R.layout.activity_account_default_overview_new);
        context = this;
        bottomNavigation = findViewById(R.id.bottom_navigation);
        bottomNavigation.setOnNavigationItemSelectedListener(navListener);
        blockAmountFrame = findViewById(R.id.blockAmountFrame);
        container = findViewById(R.id.container);
        Bundle extras = getIntent().getExtras();
        // Without extras no account is chosen and none of the views below are bound.
        if (extras != null) {
            // The key is the account id followed by the currency of its first balance. An account
            // with id "123" and balance currency "EUR" matches the key "123EUR"; a missing key
            // becomes "" and matches nothing.
            String accountKey = extras.keySet().contains("accountId") ? extras.getString("accountId") : "";
            AccountsSummary accountInfo = RecurringSession.getInstance().getAccountsSummary();

            for (int i = 0; i < accountInfo.getAccounts().size(); i++) {
                if ((accountInfo.getAccounts().get(i).getId() + accountInfo.getAccounts().get(i).getBalances().get(0).getAmount().getCurrency()).equals(accountKey)) {
                    account = accountInfo.getAccounts().get(i);
                    break;
                }
            }

            // From here on the account is dereferenced, so the intent key must match an entry in
            // the session summary.
            String balance = AppUtils.formatCents(account.getBalances().get(0).getAmount().getValue());

            ((TextView) findViewById(R.id.iban_text)).setText(account.getAccountNumber());
            ((TextView) findViewById(R.id.text_account_name)).setText(AppUtils.getProductNameOrAlias("nameOfProduct", account.getAdditionalProperties()));
            ((TextView) findViewById(R.id.text_account_amount)).setText(balance + " " + account.getBalances().get(0).getAmount().getCurrency());

            // Seeds aliasEditable from the stored properties, before any alias request has
            // answered.
            aliasEditable = AppUtils.hasAccountAlias("nameOfProduct", account.getAdditionalProperties());

            Button filterbtn = findViewById(R.id.transactionsFilter);
            filterbtn.setOnClickListener(v -> openHomeWithAccount(v));

            for (int i = 0; i < account.getAdditionalProperties().size(); i++) {
                KeyValuePair2 accountDetails = account.getAdditionalProperties().get(i);

                if (!accountDetails.getKey().equals("visibility")) {
                    // The blocked-amount property is found by its label in any of several fixed
                    // localized spellings. Its value is shown, and the text before the first
                    // whitespace is parsed: "150.00 EUR" becomes 150.0. A value that does not
                    // start with a number makes parseDouble throw NumberFormatException.
                    if (accountDetails.getLabel().equals("Blocked amount") || accountDetails.getLabel().equals("Sold blocat") || accountDetails.getLabel().equals("blockiertes Saldo")
                            || accountDetails.getLabel().equals("Solde bloque") || accountDetails.getLabel().equals("Saldo bloccato") || accountDetails.getLabel().equals("Blokkolt egyenleg")) {
                        ((TextView) findViewById(R.id.tvLockingDetails)).setText(accountDetails.getLabel());
                        ((TextView) findViewById(R.id.tvLockingDetailsValue)).setText(accountDetails.getValue());
                        // the amount is the leading number before the first whitespace
                        blockedAmount = Double.parseDouble(accountDetails.getValue().replaceAll("\\s.*", ""));
                        findViewById(R.id.blockedparent).setOnClickListener(v -> showBlockedAmounts(accountDetails, v));
                    }
                }
            }

            // The adapter gets this list object; onResult(ArrayList) later changes it in place.
            transactionRows = new ArrayList();
            transactionsList = findViewById(R.id.transactionsList);
            transactionsList.setLayoutManager(new LinearLayoutManager(this));

            transactionsAdapter = new TransactionsAdapter(transactionRows, this);
            transactionsList.setAdapter(transactionsAdapter);

            // Currency is the first balance's currency; it seeds the filters and becomes the
            // fallback for filter results without one.
            currency = account.getBalances().get(0).getAmount().getCurrency();
            filters.add(new KeyValuePair("accountId", account.getAccountId()));
            filters.add(new KeyValuePair("currency", currency));

            // The initial date range runs from the DateUtils start of period to now.
            filters.add(new KeyValuePair("dateFrom", DateUtils.formatStartOfPeriod()));
            filters.add(new KeyValuePair("dateTo", DateUtils.formatNow()));

            aliasLayout = findViewById(R.id.alliasLinear);
            container = findViewById(R.id.container);
            aliasLayout.setOnClickListener(v -> onAliasClick(v));

            chartTabs = findViewById(R.id.chartTabs);
            chartPager = findViewById(R.id.chartPager);
            shareButton = findViewById(R.id.button_share);
            showHideButton = findViewById(R.id.button_show_hide_acc);
            closeButton = findViewById(R.id.button_close_account);
            paymentButton = findViewById(R.id.button_payment);

            showHideButton.setOnClickListener(this);
            closeButton.setOnClickListener(this);

            // Accounts in RON cannot be closed from this screen, so the close button is hidden.
            if (currency.equals("RON")) {
                closeButton.setVisibility(View.GONE);
            }

            shareButton.setOnClickListener(this);
            paymentButton.setOnClickListener(this);

            // Sets the show/hide button and hidden from the visibility property before any toggle
            // can be sent.
            updateVisibilityToggle();
            // Three requests start here: the date-range request, the filtered transaction list
            // with the initial filters, and the account request for this account id.
            loadRecentTransactions();
            FilteredListFragment filteredListFragment = new FilteredListFragment();
            filteredListFragment.configure(null, filters, null);
            filteredListFragment.showDialog(getSupportFragmentManager());
            showAccountFragment(account.getAccountId());
            // Posted so it runs after the bottom navigation has laid out its menu view;
            // attachBadgeToMoreTab returns early when it finds no child views.
            bottomNavigation.post(this::attachBadgeToMoreTab);
        }
    }

    @Override
    public void handleResult(BalanceHistory result) {
        if (result != null && result.getItems() != null) {
            balanceHistory = result.getItems();
            String[] chartTabTitles = {getString(R.string.last_week), getString(R.string.last_month), getString(R.string.three_months)};
            TransactionsPagerAdapter pagerAdapter = new TransactionsPagerAdapter(getSupportFragmentManager(), 1, chartTabTitles);

            pagerAdapter.addFragment(TransactionChartFragment.newInstance(new ArrayList<>(balanceHistory), TransactionFilter.Period.LAST_WEEK));
            pagerAdapter.addFragment(TransactionChartFragment.newInstance(new ArrayList<>(balanceHistory), TransactionFilter.Period.LAST_MONTH));
            pagerAdapter.addFragment(TransactionChartFragment.newInstance(new ArrayList<>(balanceHistory), TransactionFilter.Period.LAST_THREE_MONTHS));

            chartPager.setAdapter(pagerAdapter);
            chartTabs.setupWithViewPager(chartPager);
        }
    }

    /**
     * Shows the alias dialog. Confirm sends a non-blank alias as a "set" request, Reset asks for
     * confirmation before a "cancel" request, and Close just dismisses it.
     */
    private void showAliasDialog(Activity activity) {
        Dialog dialog = new Dialog(activity, R.style.Custom_Dialog);
        AppUtils.applySecureWindow(dialog.getWindow());
        dialog.setContentView(R.layout.alias_popup);
        dialog.show();
        ImageView btnClose = dialog.findViewById(R.id.btnClose);
        EditText edAlias = dialog.findViewById(R.id.edAlias);
        TextView btnConfirm = dialog.findViewById(R.id.btnConfirm);
        TextView btnReset = dialog.findViewById(R.id.btnReset);

        edAlias.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // strip every character that is not a letter, digit or whitespace
                if (!s.toString().matches("^[a-zA-Z\u00c0-\u00d6\u00d8-\u00f6\u00f8-\u00ff\u0102\u0103\u00c2\u00e2\u00ce\u00ee\u0218\u0219\u021a\u021b\u0104\u0105\u0106\u0107\u0118\u0119\u0141\u0142\u0143\u0144\u00d3\u00f3\u015a\u015b\u0179\u017a\u017b\u017c\u00c1\u00e1\u00c9\u00e9\u00cd\u00ed\u00d3\u00f3\u00da\u00fa\u00dc\u00fc\u00df\u00c4\u00e4\u00d6\u00f6\u00dc\u00fc\u00c0\u00e0\u00c2\u00e2\u00c6\u00e6\u00c7\u00e7\u00c9\u00e9\u00c8\u00e8\u00ca\u00ea\u00cb\u00eb\u00ce\u00ee\u00cf\u00ef\u00d4\u00f4\u0152\u0153\u00d9\u00f9\u00db\u00fb\u0178\u00ff\u00d1\u00f10-9\\s]*$")) {
                    edAlias.setText(s.toString().replaceAll("[^a-zA-Z\u00c0-\u00d6\u00d8-\u00f6\u00f8-\u00ff\u0102\u0103\u00c2\u00e2\u00ce\u00ee\u0218\u0219\u021a\u021b\u0104\u0105\u0106\u0107\u0118\u0119\u0141\u0142\u0143\u0144\u00d3\u00f3\u015a\u015b\u0179\u017a\u017b\u017c\u00c1\u00e1\u00c9\u00e9\u00cd\u00ed\u00d3\u00f3\u00da\u00fa\u00dc\u00fc\u00df\u00c4\u00e4\u00d6\u00f6\u00dc\u00fc\u00c0\u00e0\u00c2\u00e2\u00c6\u00e6\u00c7\u00e7\u00c9\u00e9\u00c8\u00e8\u00ca\u00ea\u00cb\u00eb\u00ce\u00ee\u00cf\u00ef\u00d4\u00f4\u0152\u0153\u00d9\u00f9\u00db\u00fb\u0178\u00ff\u00d1\u00f10-9\\s]", ""));
                    // Setting the text moves the cursor, so it is put back at the end.
                    edAlias.setSelection(edAlias.getText().length());
                }

            }
        });

        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Whitespace-only input is ignored and the dialog stays open; a valid alias is
                // sent untrimmed.
                if (!edAlias.getText().toString().trim().equals("")) {
                    // resetAlias and newAlias must be set before the request, because the result
                    // callback reads them.
                    resetAlias = false;
                    newAlias = edAlias.getText().toString();
                    showAccountOperation(account.getAccountId(), newAlias, "set");
                    dialog.dismiss();

                }
            }
        });

        btnReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showConfirmDialog(dialog, ActivityAccountCurrentOverviewNew.this, getString(R.string.Information), getString(R.string.reset_confirmation));
            }
        });
        // Reset is enabled only when the account has an alias.
        btnReset.setEnabled(aliasEditable);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Asks whether to reset the alias. Confirming sends a "cancel" request with an empty alias and
     * closes both this dialog and the alias dialog; Cancel closes only this one.
     */
    private void showConfirmDialog(Dialog alias, Activity activity, String Title, String desc) {
        Dialog dialog = new Dialog(activity, R.style.Custom_Dialog);
        AppUtils.applySecureWindow(dialog.getWindow());
        dialog.setContentView(R.layout.dialog_confirmation_mcash);
        dialog.show();
        TextView textTitle = dialog.findViewById(R.id.text_title);
        TextView textDesc = dialog.findViewById(R.id.text_desc);
        View buttonConfirm = dialog.findViewById(R.id.btn_confirm);
        View buttonCancel = dialog.findViewById(R.id.btn_cancel);
        textTitle.setText(Title);
        textDesc.setText(desc);
        buttonConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before the request starts, so the result callback shows the product name.
                resetAlias = true;
                showAccountOperation(account.getAccountId(), "", "cancel");
                alias.dismiss();
                dialog.dismiss();
            }
        });

        buttonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Reads the visibility property through the same lookup used for names. SHOWN gives the hide
     * icon and text and sets hidden to true; any other value, including a missing one, gives the
     * show icon and text and sets hidden to false.
     */
    private void updateVisibilityToggle() {
        if (AppUtils.getProductNameOrAlias("visibility", account.getAdditionalProperties()).equals("SHOWN")) {
            showHideButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.round_icon_hide, 0, 0);
            showHideButton.setText(R.string.settings_accounts_balances_hide);
            hidden = true;
        } else {
            showHideButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.round_icon_show, 0, 0);
            showHideButton.setText(R.string.settings_accounts_balances_show);
            hidden = false;
        }
    }

    /**
     * Installs the custom toolbar with only the back button and title visible. It runs from
     * onCreate and again after each back press.
     */
    private void setActionBar() {
        setTitle("");
        setSupportProgressBarIndeterminateVisibility(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setElevation(0);
        View view = getLayoutInflater().inflate(R.layout.toolbar_custom, null);
        getSupportActionBar().setCustomView(view);
        FrameLayout notificationFrame = view.findViewById(R.id.msgs);
        FrameLayout profileFrame = view.findViewById(R.id.frame_layout_profile_image);
        ImageView backbtn = view.findViewById(R.id.backBtn);
        ImageView slidingmanu = view.findViewById(R.id.slidingMenu);
        ImageView imageMenu = view.findViewById(R.id.img_menu);
        TextView title = view.findViewById(R.id.title);
        profileFrame.setVisibility(View.GONE);
        notificationFrame.setVisibility(View.INVISIBLE);
        backbtn.setVisibility(View.VISIBLE);
        slidingmanu.setVisibility(View.GONE);
        imageMenu.setVisibility(View.GONE);
        title.setVisibility(View.VISIBLE);
        TextView unreadMessageCount = view.findViewById(R.id.unreadMessageCount);
        // A positive unread count is passed to the bottom-nav badge. On the first call from
        // onCreate badgeView is still null, so updateBadgeCount does nothing until
        // attachBadgeToMoreTab creates the badge.
        if (RecurringSession.getInstance().getUnreadCount() > 0) {
            unreadMessageCount.setVisibility(View.GONE);
            updateBadgeCount(RecurringSession.getInstance().getUnreadCount());
        }
        else {
            unreadMessageCount.setVisibility(View.GONE);
        }

        view.setFocusable(true);
        // The toolbar back button cancels and closes instead of running onBackPressed.
        backbtn.setOnClickListener(v -> cancelAndFinish(v));
    }

    private void attachBadgeToMoreTab() {
        // The first child of the bottom navigation holds the item views in menu order, so the
        // index of the more item also indexes its item view.
        BottomNavigationMenuView menuView = (BottomNavigationMenuView) bottomNavigation.getChildAt(0);

        if (menuView == null) {
            return;
        }

        int moreTabIndex = -1;
        for (int i = 0; i < bottomNavigation.getMenu().size(); i++) {
            if (bottomNavigation.getMenu().getItem(i).getItemId() == R.id.nav_more) {
                moreTabIndex = i;
                break;
            }
        }

        // No more item in the menu means there is nowhere to put a badge.
        if (moreTabIndex == -1) {
            return;
        }

        BottomNavigationItemView itemView =
                (BottomNavigationItemView) menuView.getChildAt(moreTabIndex);

        if (itemView == null) {
            return;
        }

        // Remove existing badge if present
        if (badgeView != null && badgeView.getParent() != null) {
            ((ViewGroup) badgeView.getParent()).removeView(badgeView);
        }

        // Create badge view
        badgeView = (TextView) LayoutInflater.from(this)
                .inflate(R.layout.view_bottom_nav_badge, itemView, false);

        // Position badge at top-right
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Places the badge in the top-right corner of the more item. setMargins takes pixels, so
        // these offsets do not scale with screen density.
        params.gravity = Gravity.TOP | Gravity.END;
        params.setMargins(0, 8, 16, 0);
        badgeView.setLayoutParams(params);

        // The badge is added even when there are no unread messages; its visibility is set only
        // through updateBadgeCount.
        itemView.addView(badgeView);

        if (RecurringSession.getInstance().getUnreadCount() > 0) {
            updateBadgeCount(RecurringSession.getInstance().getUnreadCount());
        }
    }

    /**
     * Badge on the more tab; null until attachBadgeToMoreTab runs, and replaced each time it runs.
     */
    TextView badgeView;


    /**
     * Casting truncates the count: 7.9 shows "7", 150 shows "99+", and 0 or less hides the badge.
     * Nothing happens before the badge exists.
     */
    private void updateBadgeCount(float count) {
        int totalCount = (int) count;
        if (badgeView == null) {
            return;
        }

        if (totalCount > 0) {
            badgeView.setVisibility(View.VISIBLE);
            String text = totalCount > 99 ? "99+" : String.valueOf(totalCount);
            badgeView.setText(text);
        } else {
            badgeView.setVisibility(View.GONE);
        }
    }
}
