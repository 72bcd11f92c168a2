/*
 * Shows a confirmation screen for a withdrawal from the deposit account whose id arrives in the
 * arguments. onCreateView finds that account in the session's account summary. loadAccountLabels
 * builds a list of candidate accounts in the deposit's currency and shows the first one. The user
 * can pick another candidate, confirms in a dialog, and WithdrawDepositFragment then runs with the
 * deposit's id and the chosen account's id. handleWithdrawDepositResult either moves to the OTP
 * screen or shows the returned message and then reopens the deposit accounts. The accounts list,
 * the label lists and selectedIndex are shared by every callback and are only valid after
 * onCreateView has run.
 */
package hr.telleza.android.deposits;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentResultListener;
import androidx.fragment.app.FragmentTransaction;

import hr.telleza.android.accounts.current.utils.ListDialogs;
import hr.telleza.android.accounts.deposit.DepositListFragment;
import hr.telleza.android.adapters.StringListAdapter;
import hr.telleza.android.constants.AppConstants;
import hr.telleza.android.jimba.ActivityHome;
import hr.telleza.android.jimba.cecro.R;
import hr.telleza.android.jimba.BaseJimbaActivity;
import hr.telleza.android.jimba.menu.BaseSlidingMenuActivity;
import hr.telleza.android.payment.PaymentOtpFragment;
import hr.telleza.android.stub.Storage;
import hr.telleza.android.utils.BackPressHandler;
import hr.telleza.android.utils.RecurringSession;
import hr.telleza.android.utils.AppUtils;
import hr.telleza.android.utils.ClassMapper;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.Account;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.AccountBalance;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.AccountsSummary;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.PaymentForm;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.StatusResponse4;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.WithdrawDepositFragment;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.DialogResultFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Acts as its own click listener, result and error handler for WithdrawDepositFragment, result
 * handler for DialogResultFragment, list item listener and back press handler, so every callback
 * reads and writes the same fields.
 */
public class DepositWithdrawFragment extends Fragment implements View.OnClickListener, WithdrawDepositFragment.WithdrawDepositResultHandler, WithdrawDepositFragment.WithdrawDepositErrorHandler, DialogResultFragment.DialogResultHandler, StringListAdapter.OnItemClickListener, BackPressHandler {

    public static final String TAG = "hr.telleza.android.deposits.i";
    private View rootView;
    private TextView sourceAccountText;
    private RelativeLayout accountLayout;
    /**
     * Set to 1 just before the spinner list opens, passed to ListDialogs, and checked in
     * onItemClick so only selections from that list change the chosen account.
     */
    private int selectingAccount = 0;
    /**
     * Index into both accounts and displayLabels; it starts at 0 so the first candidate is used
     * when the user never opens the list, matching showLabelAt(0).
     */
    private int selectedIndex = 0;
    /**
     * Rebuilt from allLabels on every load; its emptiness gates both the confirm button and
     * confirmDeposit.
     */
    private ArrayList displayLabels;
    /**
     * Parallel to accounts: entry i here is the label for accounts.get(i), so both lists are
     * cleared and filled together.
     */
    private List allLabels = new ArrayList();
    private List accounts = new ArrayList();
    private TextView accountInfoText;

    /**
     * Read from the arguments in onCreateView and again in onResume; it chooses between the dialog
     * path and the list path in openDepositAccounts and changes back press handling.
     */
    private boolean isFromDashboard;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_deposit_withdraw, container, false);

        // The cast requires the host to be a BaseSlidingMenuActivity; any other host throws
        // ClassCastException here.
        BaseSlidingMenuActivity ac = (BaseSlidingMenuActivity) this.requireActivity();

        AppUtils.setupToolbar(ac, getString(R.string.deposit_withdraw_confirmation), false, getParentFragmentManager());

        if (getArguments() != null) {
            accountId = getArguments().getString("accountId");
            isFromDashboard = getArguments().getBoolean("isFromDashboard");
            AccountsSummary as = RecurringSession.getInstance().getAccountInfo();
            // Linear search of the session summary by account id; the first match wins, and if
            // none matches selectedAccount stays null.
            if (accountId != null) {
                for (int i = 0; i < as.getAccounts().size(); i++) {
                    if (as.getAccounts().get(i).getAccountId().equals(accountId)) {
                        selectedAccount = as.getAccounts().get(i);
                        break;
                    }
                }
            }
        }
        rootView.findViewById(R.id.btnDepositConfirm).setOnClickListener(this);
        rootView.findViewById(R.id.btnDepositCancel).setOnClickListener(this);
        accountLayout = rootView.findViewById(R.id.layoutAccount);
        accountLayout.setOnClickListener(this);
        sourceAccountText = rootView.findViewById(R.id.tvSourceAccount);
        accountInfoText = rootView.findViewById(R.id.accountInfoTxt);

        // The currency of the first balance filters the candidates, so only accounts holding a
        // balance in that currency are offered.
        if (selectedAccount != null)
            loadAccountLabels(selectedAccount.getBalances().get(0).getAmount().getCurrency());
        else
            requireActivity().onBackPressed();

        // Any exception while building the header, including a NullPointerException when no
        // account was found, is only logged and leaves the text view as inflated.
        try {
            // Produces three lines: the product name from the additional properties, the account
            // id, and the first balance formatted from cents with its currency in parentheses.
            accountInfoText.setText(
                    AppUtils.getProductNameOrAlias("nameOfProduct", selectedAccount.getAdditionalProperties())
                            + "\n" + selectedAccount.getAccountId()
                            + "\n(" + AppUtils.formatCents(selectedAccount.getBalances().get(0).getAmount().getValue()) + " " + selectedAccount.getBalances().get(0).getAmount().getCurrency() + ")");
        } catch (Exception e) {
            Log.d(TAG, "onCreateView: get account exception");
        }
        // Results posted under "requestKey" on the parent manager reach this listener only while
        // this fragment's lifecycle is active.
        getParentFragmentManager().setFragmentResultListener("requestKey", this, new FragmentResultListener() {
            @Override
            public void onFragmentResult(@NonNull String requestKey, @NonNull Bundle bundle) {
                String result = bundle.getString("msg");
                String paymentID = bundle.getString("paymentID");

                // Account cards are refreshed only when the host is a BaseJimbaActivity; other
                // hosts skip the refresh.
                if (requireActivity() instanceof BaseJimbaActivity)
                    ((BaseJimbaActivity) requireActivity()).refreshAccountsCards(1000);

                // An empty message shows no dialog, so the deposit accounts are not reopened in
                // that case.
                if (!result.isEmpty()) {
                    AppConstants.showConfirmationActivity(requireActivity(),
                            getResources().getString(R.string.common_alert_info_title), result, this::onMessageDismissed);
                }
            }

            // Dismissing the message goes back through the static helper with the outer fragment
            // instance to reopen the deposit accounts.
            private void onMessageDismissed(DialogInterface di) {
                retryDepositSelection(DepositWithdrawFragment.this);
            }
        });

        return rootView;
    }

    /**
     * Fills accounts and allLabels with the session accounts that are allowed sources for the
     * payment form of type 6, share the given currency and have a known account type.
     */
    private void loadAccountLabels(String currencyCode) {
        accounts.clear();
        allLabels.clear();
        String account;

        List<PaymentForm> paymentTypes = RecurringSession.getInstance().getPaymentSettings().getSpecPayCfgs();
        List<String> accountIds = new ArrayList<>();
        // If several forms have type 6, the id list of the last one is kept; if none does, the
        // list stays empty and no candidates are produced.
        for (PaymentForm paymentForm : paymentTypes) {
            if (paymentForm.getPaymentType() == 6) {
                accountIds = paymentForm.getFrmSrcAccIds();
            }
        }

        AccountsSummary accountsInfo = RecurringSession.getInstance().getAccountInfo();
        for (int i = 0; i < accountsInfo.getAccounts().size(); i++) {

            // Membership is checked by account number, not account id.
            if (accountIds.contains(accountsInfo.getAccounts().get(i).getAccountNumber())) {
                // A null currency code turns off the currency filter.
                boolean sameCurrency = currencyCode == null;
                Account a = accountsInfo.getAccounts().get(i);
                if (!sameCurrency) {
                    // One balance in the requested currency is enough; for example, an account
                    // with balances in two currencies qualifies for either.
                    for (AccountBalance b : a.getBalances()) {
                        if (b.getValue().getCurrencyCode().equals(currencyCode)) {
                            sameCurrency = true;
                            break;
                        }
                    }
                }
                if (sameCurrency) {

                    // The account is added only if its type id appears in the summary's account
                    // types; the break makes sure it is added once.
                    for (int j = 0; j < accountsInfo.getAccountTypes().size(); j++) {
                        if (accountsInfo.getAccountTypes().get(j).getTypeId().equals(a.getAccountTypeId()))
                        {
                            // The label shows the available balance found by key, not the first
                            // balance used in the header.
                            String availableBalance = AppUtils.formatCents(AppUtils.getAmountByKey("availableBalance", a.getBalances()).getAmount()) + " " + AppUtils.getAmountByKey("availableBalance", a.getBalances()).getCurrencyCode();
                            // The alias is used when it is
                            // non-empty; otherwise the product name is shown.
                            if (!AppUtils.getProductNameOrAlias("accountAlias", a.getAdditionalProperties()).equals(""))
                                account = AppUtils.getProductNameOrAlias("accountAlias", a.getAdditionalProperties());
                            else
                                account = AppUtils.getProductNameOrAlias("nameOfProduct", a.getAdditionalProperties());
                            accounts.add(a);
                            allLabels.add(account + "\n" + a.getAccountNumber() + "\n(" + availableBalance + ")");
                            break;
                        }
                    }
                }
            }
        }
        // Copies the raw list into a typed array and then into a fresh ArrayList, so displayLabels
        // never shares storage with allLabels.
        String[] labels = new String[allLabels.size()];
        for (int i = 0; i < allLabels.size(); i++) {
            labels[i] = (String) allLabels.get(i);
        }
        displayLabels = new ArrayList<String>(Arrays.asList(labels));

        // With no candidates the source account text is left as inflated.
        if (!displayLabels.isEmpty())
            showLabelAt(0);
    }

    /**
     * From the dashboard a DialogResultFragment is shown in the child manager; otherwise
     * DepositListFragment replaces the menu container and is added to the back stack.
     */
    private void openDepositAccounts() {
        if (isFromDashboard) {
            DialogResultFragment oldResult = new DialogResultFragment();
            oldResult.showDialog(getChildFragmentManager());
        } else {
            Bundle args = new Bundle();
            // The list screen receives the same account id and flag that this screen was opened
            // with.
            args.putString("accountId", selectedAccount.getAccountId());
            args.putBoolean("isFromDashboard", isFromDashboard);

            DepositListFragment fragment = (DepositListFragment) ClassMapper.getInstance().createFragment(DepositListFragment.class, null);
            fragment.setArguments(args);

            FragmentTransaction transaction = requireActivity().getSupportFragmentManager().beginTransaction();

            transaction.setCustomAnimations(R.anim.slide_up, R.anim.slide_down);
            transaction.replace(R.id.container_menu, fragment).addToBackStack("FragmentListAccountDeposit").commit();

        }
    }

    private void returnToHome() {
        // Redirect the user to homepage
        startActivity(new Intent(getActivity(), ClassMapper.getInstance().resolve(ActivityHome.class)));
        // Finishing this activity after starting home keeps it from coming back on back press.
        getActivity().finish();
    }

    /**
     * Runs the withdrawal only when a candidate exists; otherwise it shows the select destination
     * prompt, and in both cases it closes the confirmation dialog.
     */
    private void confirmDeposit(Dialog dialog, View view) {
        if (selectedIndex >= 0 && !displayLabels.isEmpty()) {

            WithdrawDepositFragment withdrawDepositFragment = new WithdrawDepositFragment();

            // The first argument is the deposit shown in the header, the second the account at
            // selectedIndex in the parallel accounts list.
            withdrawDepositFragment.withParams(selectedAccount.getAccountId(), ((Account) accounts.get(selectedIndex)).getAccountId());
            withdrawDepositFragment.showDialog(getChildFragmentManager());
        } else {
            AppConstants.showConfirmationActivity(requireActivity(),
                    getResources().getString(R.string.common_alert_info_title),
                    getString(R.string.foreign_exchange_toast_select_destination_account),
                    DialogInterface::dismiss);
        }
        dialog.dismiss();
    }

    /**
     * Static entry point so the anonymous result listener can trigger openDepositAccounts on a
     * given fragment instance.
     */
    static void retryDepositSelection(DepositWithdrawFragment depositWithdrawFragment) {
        depositWithdrawFragment.openDepositAccounts();
    }

    @Override
    public boolean handleError(Storage.ClientException error) {
        return false;
    }

    private static void dismissDialog(Dialog dialog, View view) {
        dialog.dismiss();
    }

    private void onConfirmDismissed(DialogInterface dialogInterface) {
        openDepositAccounts();
    }

    /**
     * The status code decides the path: a code of "120" parses to 120 and opens the OTP screen
     * with timer 120; "0" refreshes the cards and shows the message; "-1" shows the message with
     * the error handler. An unparsable code such as "x" sets result to 0 but does not equal "0",
     * so it also takes the last branch.
     */
    @Override
    public void handleWithdrawDepositResult(StatusResponse4 status) {
        int result;
        try {
            result = Integer.parseInt(status.getCode());
        } catch (Exception e) {
            result = 0;
        }

        if (result > 0) {
            Bundle args = new Bundle();
            args.putString("paymentType", "deposit");
            // The status message is passed on as the payment id for the OTP screen.
            args.putString("paymentID", status.getMsg());
            args.putString("accountID", selectedAccount.getAccountId());
            args.putInt("timer", result);

            PaymentOtpFragment fragment = (PaymentOtpFragment) ClassMapper.getInstance().createFragment(PaymentOtpFragment.class, null);

            fragment.setArguments(args);

            getParentFragmentManager().beginTransaction()
                    .setCustomAnimations(R.anim.fragment_slide_in, R.anim.fragment_slide_out,
                            R.anim.fragment_slide_in_back, R.anim.fragment_slide_out_back)
                    .addToBackStack(fragment.getClass().getCanonicalName())
                    .replace(R.id.container_menu, fragment, "FragmentPaymentOTP").commit();
        } else if (status.getCode().equals(Integer.toString(0))) {
            // Cards are refreshed here only when the host is an ActivityHome.
            if (requireActivity() instanceof ActivityHome)
                ((ActivityHome) requireActivity()).refreshAccountsCards(1000);

            // Success and error both reopen the deposit accounts after their dialog is dismissed,
            // but only when a non-empty message is shown.
            if (!status.getMsg().equals("")) {
                AppConstants.showConfirmationActivity(requireActivity(),
                        getResources().getString(R.string.common_alert_info_title),
                        status.getMsg(),
                        this::onConfirmDismissed);
            }
        } else {
            if (!status.getMsg().equals("")) {
                AppConstants.showConfirmationActivity(requireActivity(),
                        getResources().getString(R.string.common_alert_info_title),
                        status.getMsg(),
                        this::onErrorDismissed);
            }
        }
    }

    private void onErrorDismissed(DialogInterface dialogInterface) {
        openDepositAccounts();
    }

    /**
     * Stores the new summary in the session, then starts home with FLAG_ACTIVITY_CLEAR_TOP and
     * finishes the current activity.
     */
    @Override
    public void onResult(AccountsSummary accountsSummary) {
        RecurringSession.getInstance().setAccountInfo(accountsSummary);

        Intent i = new Intent(requireActivity(), ClassMapper.getInstance().resolve(ActivityHome.class));
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        requireActivity().startActivity(i);
        requireActivity().finish();
    }

    @Override
    public boolean onBackPressed() {
        // When not opened from the dashboard it pops the activity's back stack itself and returns
        // false; from the dashboard it returns true without popping.
        if (!isFromDashboard) {
            requireActivity().getSupportFragmentManager().popBackStack();
            return false;
        }
        return true;
    }

    /**
     * Set from the arguments in onCreateView and used only to look up selectedAccount.
     */
    String accountId;


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnDepositConfirm:
                // Without candidates the confirmation dialog is not built and the select
                // destination prompt is shown instead.
                if (!displayLabels.isEmpty()) {
                    Dialog dialog = new Dialog(view.getContext(), R.style.Custom_Dialog);
                    // Applied before the content is set and the dialog is shown.
                    AppUtils.applySecureWindow(dialog.getWindow());
                    dialog.setContentView(R.layout.dialog_confirmation_mcash);
                    dialog.show();

                    TextView title = dialog.findViewById(R.id.text_title);
                    TextView description = dialog.findViewById(R.id.text_desc);
                    TextView confirmBtn = dialog.findViewById(R.id.btn_confirm);
                    TextView cancelBtn = dialog.findViewById(R.id.btn_cancel);
                    confirmBtn.setText(getText(R.string.new_common_close));
                    cancelBtn.setText(getText(R.string.new_common_cancel));
                    title.setText(R.string.warning);

                    // User type "J" gets one question text; any other value, including null, gets
                    // the other, since "J".equals(null) is false.
                    if ("J".equals(RecurringSession.getInstance().getUserType()))
                        description.setText(getResources().getString(R.string.close_account_question2));
                    else
                        description.setText(getResources().getString(R.string.close_account_question3));


                    // Confirm starts the withdrawal through confirmDeposit; cancel only closes the
                    // dialog.
                    confirmBtn.setOnClickListener(v -> confirmDeposit(dialog, v));

                    cancelBtn.setOnClickListener(v -> dismissDialog(dialog, v));
                } else {
                    AppConstants.showConfirmationActivity(requireActivity(),
                            getResources().getString(R.string.common_alert_info_title), getString(R.string.foreign_exchange_toast_select_destination_account), DialogInterface::dismiss);
                }

                break;
            case R.id.btnDepositCancel:
                returnToHome();
                break;
            case R.id.layoutAccount:
                selectingAccount = 1;
                // The user's pick comes back through onItemClick.
                ListDialogs.showSpinnerList(requireActivity(), "", selectingAccount, displayLabels, this);
                break;
            default:
                break;
        }
    }


    /**
     * Show the account label at a specific index.
     *
     * @param index The index of the account label to be displayed.
     */
    private void showLabelAt(int index) {
        // The index must be within displayLabels; the cast is needed because the list is declared
        // raw.
        sourceAccountText.setText((CharSequence) displayLabels.get(index));
    }

    /**
     * Resolved once in onCreateView; every later step reads its id and balances.
     */
    private Account selectedAccount;

    @Override
    public void onItemClick(int position, String value) {
        if (selectingAccount == 1) {
            // The stored position later selects accounts.get(position) in confirmDeposit, which is
            // valid because the labels and accounts were filled in the same order.
            selectedIndex = position;
            showLabelAt(position);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-reads the flag on each resume so it follows the current arguments.
        if (getArguments() != null) {
            isFromDashboard = getArguments().getBoolean("isFromDashboard");
        }
    }
}
