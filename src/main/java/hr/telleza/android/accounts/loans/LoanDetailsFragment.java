/*
 * Shows the details of one loan account taken from the session accounts summary and drives the
 * actions offered on it: renaming through an alias popup, switching balance visibility, opening a
 * reimbursement screen, requesting a repayment schedule and saving a returned PDF. onCreateView
 * finds the account by the "accountId" argument and wires the buttons. Each remote action is
 * started by showing a child dialog fragment or task, and its callback lands in one of the
 * onResult, handleResult or error methods here. Those callbacks share state through fields:
 * useDefaultName and newAlias carry the rename choice into the status result, balancesHidden
 * carries the visibility toggle, and pdfBytes holds decoded data between onResult(ContentResponse)
 * and the save in onActivityResult.
 */
package hr.telleza.android.accounts.loans;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import hr.telleza.android.DataTask;
import hr.telleza.android.JimbaApplication;
import hr.telleza.android.accounts.AccountDetailsItem2;
import hr.telleza.android.adapters.TypedListAdapter;
import hr.telleza.android.constants.AppConstants;
import hr.telleza.android.BaseFragment2;
import hr.telleza.android.jimba.ActivityHome;
import hr.telleza.android.jimba.cecro.R;
import hr.telleza.android.jimba.menu.HomeMenuFragment;
import hr.telleza.android.jimba.menu.BaseSlidingMenuActivity;
import hr.telleza.android.stub.Storage;
import hr.telleza.android.transactions.ActivityTransactionPdfWebVIew;
import hr.telleza.android.utils.Base64;
import hr.telleza.android.utils.BackPressHandler;
import hr.telleza.android.utils.RecurringSession;
import hr.telleza.android.utils.AppUtils;
import hr.telleza.android.widget.FontTextView;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.Account;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.AccountAliasResult;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.AccountsSummary;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.KeyValuePair2;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.ContentResponse;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.StatusResponse4;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.CreditAccountExecutor;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.AccountOperationFragment;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.AccountVisibilityFragment;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.AccountFragment;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

/**
 * Implements the result and error handler interfaces of several executor fragments so the dialogs
 * started below report back to this instance; the error handlers here either return false silently
 * or show a dialog and return true.
 */
public class LoanDetailsFragment extends Fragment implements View.OnClickListener, CreditAccountExecutor.ResultHandler, CreditAccountExecutor.ErrorHandler, AccountOperationFragment.ErrorHandler,
        AccountOperationFragment.ResultHandler, AccountFragment.ResultHandler, AccountFragment.ErrorHandler,
        AccountVisibilityFragment.ErrorHandler, AccountVisibilityFragment.ResultHandler, BackPressHandler {
    /**
     * holder account for this fragment
     */
    private Account selectedAccount;
    /**
     * onCreateView assigns this the same object as selectedAccount, and nothing reassigns it
     * afterwards. It stays null when no summary account has the argument id; in that case the
     * details rows, the alias click listener and the reimbursement button visibility are never set
     * up.
     */
    private Account loanAccount;
    private ListView detailsList;
    /**
     * Read once from the fragment arguments. It is compared against Account.getId() in lookups and
     * passed unchanged to the account info dialog, the "set" alias request, the repayment intent
     * and the reimbursement arguments.
     */
    private String accountId;
    FontTextView accountNameView;
    /**
     * The alias last confirmed in the popup, kept so onResult(StatusResponse4) can display it
     * after a successful request.
     */
    private String newAlias;
    private RelativeLayout aliasLayout;
    /**
     * Set to true when a reset is confirmed and to false when a new alias is confirmed.
     * onResult(StatusResponse4) reads it to choose between the product name and newAlias.
     */
    boolean useDefaultName;
    /**
     * Decides whether the popup's reset button is enabled at the moment the popup is built. It
     * starts from the alias check in onCreateView and is updated by both alias-related results.
     */
    boolean resetEnabled;
    /**
     * Decoded PDF content from the latest onResult(ContentResponse), written to the chosen
     * document when request 101 returns.
     */
    byte[] pdfBytes;

    /**
     * True while the account's "visibility" property is "SHOWN", as set by
     * updateBalanceVisibility. A click on showHideButton therefore sends "HIDDEN" when this is
     * true and "SHOWN" when it is false.
     */
    private boolean balancesHidden;
    private Button showHideButton;
    private Button reimbursementButton;
    private Button repaymentScheduleButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        AppUtils.setupToolbar((BaseSlidingMenuActivity) requireActivity(),
                getString(R.string.deposit_deposit_details_title), false, requireActivity());

        View view = inflater.inflate(R.layout.fragment_account_loan_details, container, false);
        accountNameView = view.findViewById(R.id.txt_account_name);

        TextView amountAccountView = view.findViewById(R.id.txt_account_amount);

        reimbursementButton = view.findViewById(R.id.btnDetailReimbursement);
        repaymentScheduleButton = view.findViewById(R.id.btnDetailRepaymentSchedule);

        showHideButton = view.findViewById(R.id.btnShowHide);
        showHideButton.setOnClickListener(this);
        detailsList = view.findViewById(R.id.list_details);
        aliasLayout = view.findViewById(R.id.alliasLinear);
        // Rows are added only from the loan's properties below, and the adapter is attached to the
        // list only when the loan account is found.
        TypedListAdapter adapter = new TypedListAdapter(requireContext());

        if (getArguments() != null) {
            accountId = getArguments().getString("accountId");
        }

        // Read once. The reimbursement click listener captures this same reference, so a summary
        // stored in the session later is not the one that listener searches.
        AccountsSummary accountsSummary = RecurringSession.getInstance().getAccountsSummary();

        // Each account whose getId equals the argument is applied in turn, so with duplicate ids
        // the last one wins. The balance text is the formatted "availableBalance" amount, a space,
        // and that balance's currency code.
        if (accountId != null)
            for (int i = 0; i < accountsSummary.getAccounts().size(); i++) {
                if (accountsSummary.getAccounts().get(i).getId().equals(accountId)) {
                    loanAccount = accountsSummary.getAccounts().get(i);
                    selectedAccount = accountsSummary.getAccounts().get(i);
                    String loanBalance = AppUtils.formatAmount(AppUtils.getAmountByKey("availableBalance",
                            loanAccount.getBalances()).getAmount()) + " " + AppUtils.getAmountByKey("availableBalance",
                            loanAccount.getBalances()).getCurrencyCode();
                    // The heading uses the "productType" lookup through getProductNameOrAlias, not
                    // the "nameOfProduct" key used after a reset.
                    String accountName = AppUtils.getProductNameOrAlias("productType", loanAccount.getAdditionalProperties());
                    accountNameView.setText(accountName);
                    amountAccountView.setText(loanBalance);
                }
            }

        if (loanAccount != null) {

            // show repayment button
            if (AppUtils.getProductNameOrAlias("eligibil", loanAccount.getAdditionalProperties()).equals("D"))
                reimbursementButton.setVisibility(View.VISIBLE);
            else
                reimbursementButton.setVisibility(View.GONE);

            List<KeyValuePair2> extraData = loanAccount.getAdditionalProperties();

            for (int i = 0; i < extraData.size(); i++) {
                KeyValuePair2 item = extraData.get(i);
                String key = item.getKey();
                // Only the "arrear", "dueDate" and "dueAmount" entries become rows, in the order
                // they appear in the properties, each showing its label and value. A null key
                // makes requireNonNull throw here.
                switch (Objects.requireNonNull(key)) {
                    case "arrear":
                    case "dueDate":
                    case "dueAmount":
                        adapter.addItem(new AccountDetailsItem2(item.getLabel(), item.getValue()));
                }
            }

            // The reset button starts enabled only when the "nameOfProduct" check reports an
            // alias.
            resetEnabled = AppUtils.hasAccountAlias("nameOfProduct", loanAccount.getAdditionalProperties());

            aliasLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showAliasPopup(getActivity());
                }
            });

            detailsList.setAdapter(adapter);
            // Sizes the list to its content once. The listener removes itself first, so the
            // relayout caused by setLayoutParams does not run it again.
            detailsList.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                int totalHeight = 0;

                @Override
                public void onGlobalLayout() {
                    detailsList.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                    // getChildAt returns null past the children currently attached, so rows that
                    // are not laid out add nothing. Example: three laid-out rows of 60 px give
                    // 60+60+60+5 = 185.
                    for (int i = 0; i < detailsList.getCount(); i++) {
                        View listItem = detailsList.getChildAt(i);
                        if (listItem != null) {
                            if (listItem.getHeight() > 0) {
                                totalHeight += listItem.getHeight();
                            }
                        }
                    }

                    ViewGroup.LayoutParams lp = detailsList.getLayoutParams();
                    lp.height = (totalHeight + 5);
                    detailsList.setLayoutParams(lp);
                }
            });
        }

        // Stores the loan in the session and hands ActivityHome an intent with the argument id and
        // result 5. Result 5 is also the value onActivityResult treats as a credit account
        // request.
        repaymentScheduleButton.setOnClickListener(view12 -> {
            RecurringSession.getInstance().setSelectedAccount(loanAccount);

            ActivityHome parentActivity = (ActivityHome) requireActivity();

            Intent intent = new Intent();
            intent.putExtra("accountId", accountId);
            intent.putExtra("result", 5);
            parentActivity.deliverResult(-1, -1, intent);
        });

        reimbursementButton.setOnClickListener(view13 -> openReimbursement(accountsSummary, view13));

        // Runs only when the lookup succeeded; otherwise the show/hide button keeps its layout
        // look and balancesHidden stays false.
        if (selectedAccount != null) {
            updateBalanceVisibility();
        }

        // Runs on every view creation, including when accountId is null or no account matched.
        showAccountInfoDialog(accountId);

        return view;
    }

    /**
     * Shows an AccountFragment for the given id as a dialog in the child fragment manager, where
     * this fragment is the parent for its callbacks.
     */
    private void showAccountInfoDialog(String accountId) {
        AccountFragment accountFragment = new AccountFragment();
        accountFragment.withAccountId(accountId);
        accountFragment.showDialog(getChildFragmentManager());
    }

    /**
     * Searches the summary for the account whose getId equals the loan's "iban" property and uses
     * the first match as the source account.
     */
    private void openReimbursement(AccountsSummary accountSummaries, View view) {
        Account tempAccount = new Account();
        String loanIban = AppUtils.getProductNameOrAlias("iban", loanAccount.getAdditionalProperties());

        for (int i = 0; i < accountSummaries.getAccounts().size(); i++) {

            if (loanIban.equals(accountSummaries.getAccounts().get(i).getId())) {
                tempAccount = accountSummaries.getAccounts().get(i);
                break;
            }
        }


        // A null account number on the chosen source account leads to the technical error dialog
        // instead of the reimbursement screen.
        if (tempAccount.getAccountNumber() == null) {
            AppConstants.showConfirmationActivity(requireActivity(), getResources().getString(R.string.info),
                    getResources().getString(R.string.technical_error), DialogInterface::dismiss);

        } else {

            // The reimbursement screen receives the argument id, the loan as "ACCOUNT" and the
            // source as "SourceAccount". It replaces the menu container with slide animations, and
            // the "FragmentReimbursement" back stack entry lets back navigation return here.
            Fragment fragment = new ReimbursementFragment();

            Bundle args = new Bundle();
            args.putString("accountId", accountId);
            args.putParcelable("ACCOUNT", loanAccount);
            args.putParcelable("SourceAccount", tempAccount);
            fragment.setArguments(args);

            ActivityHome activity = (ActivityHome) requireActivity();
            FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
            transaction.setCustomAnimations(R.anim.slide_up, R.anim.slide_down);
            transaction.replace(R.id.container_menu, fragment).addToBackStack("FragmentReimbursement").commit();
        }


    }

    /**
     * Returns false with no UI, as handleError and handleReimbursementPlanError also do. Only
     * handleAccountVisibilityError shows a dialog and returns true.
     */
    @Override
    public boolean onError(Storage.ClientException e) {
        return false;
    }

    /**
     * Turns the content response into PDF bytes, stores the encoded text in preferences, and opens
     * ActivityTransactionPdfWebVIew for a PDF named from the selected account, expecting request
     * 101 back.
     */
    @Override
    public void onResult(ContentResponse contentResponse) {
        // The response chunks are kept in arrival order, a chunk equal to an earlier one
        // included.
        StringBuilder permissionsSet = new StringBuilder();
        for (Object object : contentResponse.getContent()) {
            permissionsSet.append(object.toString());
        }

        try {
            // The chunks are joined with no separator and decoded as one Base64 text. If decoding
            // fails, a debug log is written and the save flow is not started.
            pdfBytes = Base64.decode(permissionsSet.toString());
        } catch (Exception e) {
            Log.d("FragmentAccountLoanDeta", "onGetReimbursementPlanResult: exception");
            return;
        }

        // Uses the last "dueDate" property of selectedAccount with its dashes removed, so "a-b-c"
        // becomes "abc". With no such property the date stays empty; for account number 123 the
        // title is then "123_.pdf".
        String date = "";
        for (int i = 0; i < selectedAccount.getAdditionalProperties().size(); i++) {
            if (selectedAccount.getAdditionalProperties().get(i).getKey().equals("dueDate")) {
                date = selectedAccount.getAdditionalProperties().get(i).getValue();
                date = date.replace("-", "");
            }

        }

        // The encoded text, not the decoded bytes, is stored as a one-element string set under
        // "PDF_FILE", replacing any earlier set under that key.
        SharedPreferences sharedPreferences = JimbaApplication.getInstance(getContext()).getPreferences();
        // commit writes synchronously, so the chunks are stored before the activity below is started.
        sharedPreferences.edit().putStringSet("PDF_FILE", Collections.singleton(permissionsSet.toString())).commit();

        Intent intent = new Intent(getActivity(), ActivityTransactionPdfWebVIew.class);

        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("application/pdf");
        intent.putExtra(Intent.EXTRA_TITLE, selectedAccount.getAccountNumber() + "_" + date + ".pdf");

        // Request code 101 routes the returned URI to the write branch of onActivityResult.
        startActivityForResult(intent, 101);
    }

    @Override
    public boolean handleError(Storage.ClientException e) {
        return false;
    }

    @Override
    public boolean handleAccountVisibilityError(Storage.ClientException e) {
        AppConstants.showConfirmationActivity(requireActivity(), requireActivity().getResources().getString(R.string.common_alert_error_title),
                e.getMessage(), DialogInterface::dismiss);
        return true;
    }

    @Override
    public boolean handleReimbursementPlanError(Storage.ClientException e) {
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request 1 with RESULT_OK picks a menu target from the "result" extra. A value of 2
        // highlights the BaseFragment2 group and returns home; 3 selects PaymentFragment. Other
        // values and result codes do nothing.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {

                if (data.getExtras().getInt("result") == 2) {
                    HomeMenuFragment menuFragment = (HomeMenuFragment) getFragmentManager().findFragmentById(R.id.container_frame_slidemenu);
                    menuFragment.highlightGroupByClass(BaseFragment2.class);
                    ((ActivityHome) getActivity()).showHome();
                } else if (data.getExtras().getInt("result") == 3) {
                    HomeMenuFragment menuFragment = (HomeMenuFragment) getFragmentManager().findFragmentById(R.id.container_frame_slidemenu);
                    menuFragment.selectClass(hr.telleza.android.payment.ownaccounts.PaymentFragment.class);
                }
            }
        } else {
            if (data != null) {
                // For any other request code, data carrying result 5 is handled as a credit
                // account request before the 101 check and returns early. A 101 return whose data
                // also carries result 5 therefore writes no file.
                if (data.getIntExtra("result", 0) == 5) {

                    AccountsSummary accSummaries = RecurringSession.getInstance().getAccountsSummary();

                    String creditAccountId = data.getStringExtra("accountId");
                    // The account with that id becomes selectedAccount, which
                    // onResult(ContentResponse) later reads for the due date and file name. If no
                    // account matches, the previous selection is kept.
                    for (int i = 0; i < accSummaries.getAccounts().size(); i++)
                        if (creditAccountId.equals(accSummaries.getAccounts().get(i).getId())) {
                            selectedAccount = accSummaries.getAccounts().get(i);
                            break;
                        }

                    // A new CreditAccountExecutor is shown as a child dialog for the credit
                    // account id, with this fragment receiving its result and error callbacks.
                    CreditAccountExecutor creditAccountFragment = new CreditAccountExecutor();
                    creditAccountFragment.setCreditAccId(creditAccountId);
                    creditAccountFragment.showDialog(getChildFragmentManager());
                    return;
                }
            }
            // Writes the bytes decoded by the latest onResult(ContentResponse) to the URI chosen
            // in the started activity. An IOException is shown with its message in an error
            // dialog.
            if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
                Uri uri = data.getData();

                try (OutputStream outputStream = getActivity().getContentResolver().openOutputStream(uri)) {


                    outputStream.write(pdfBytes);
                    outputStream.flush();
                    outputStream.close();

                } catch (IOException e) {
                    AppConstants.showConfirmationActivity(requireActivity(),
                            requireActivity().getResources().getString(R.string.common_alert_error_title),
                            e.getMessage(), DialogInterface::dismiss);
                }
            }
        }
    }

    /**
     * Pops the activity's back stack itself and reports false to the caller.
     */
    @Override
    public boolean onBackPressed() {
        requireActivity().getSupportFragmentManager().popBackStack();
        return false;
    }

    @Override
    public void onClick(View view) {
        // Sends the opposite of the current state. Example: visibility "SHOWN" made balancesHidden
        // true, so "HIDDEN" is sent; handleResult flips the flag only when the call succeeds.
        if (view.getId() == showHideButton.getId()) {
            // This fragment is passed as both handlers of the task, so its outcome arrives in
            // handleResult or handleAccountVisibilityError.
            DataTask visibilityTask = DataTask.createTask(this, this);
            visibilityTask.setAccountVisibility(selectedAccount.getAccountId(), balancesHidden ? "HIDDEN" : "SHOWN");
            visibilityTask.showDialog(getChildFragmentManager());
        }
    }

    /**
     * Builds the rename popup in a secure window. The reset button's enabled state is taken from
     * resetEnabled once, when the popup opens.
     */
    private void showAliasPopup(final Activity activity) {
        final Dialog dialog = new Dialog(activity, R.style.Custom_Dialog);
        AppUtils.applySecureWindow(dialog.getWindow());
        dialog.setContentView(R.layout.alias_popup);
        dialog.show();

        ImageView closeButton = dialog.findViewById(R.id.btnClose);
        EditText editText = dialog.findViewById(R.id.edAlias);

        TextView confirmButton = dialog.findViewById(R.id.btnConfirm);
        TextView resetButton = dialog.findViewById(R.id.btnReset);

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Characters outside the allowed set (ASCII letters, digits, whitespace and the
                // escaped accented letters) are stripped, and the cursor moves to the end. setText
                // re-enters this watcher, but the stripped text then matches, so it stops after
                // one pass.
                String blockCharacterSet = "^[a-zA-Z\u00c0-\u00d6\u00d8-\u00f6\u00f8-\u00ff\u0102\u0103\u00c2\u00e2\u00ce\u00ee\u0218\u0219\u021a\u021b\u0104\u0105\u0106\u0107\u0118\u0119\u0141\u0142\u0143\u0144\u00d3\u00f3\u015a\u015b\u0179\u017a\u017b\u017c\u00c1\u00e1\u00c9\u00e9\u00cd\u00ed\u00d3\u00f3\u00da\u00fa\u00dc\u00fc\u00df\u00c4\u00e4\u00d6\u00f6\u00dc\u00fc\u00c0\u00e0\u00c2\u00e2\u00c6\u00e6\u00c7\u00e7\u00c9\u00e9\u00c8\u00e8\u00ca\u00ea\u00cb\u00eb\u00ce\u00ee\u00cf\u00ef\u00d4\u00f4\u0152\u0153\u00d9\u00f9\u00db\u00fb\u0178\u00ff\u00d1\u00f10-9\\s]*$";
                if (!editable.toString().matches(blockCharacterSet)) {
                    editText.setText(editable.toString().replaceAll("[^a-zA-Z\u00c0-\u00d6\u00d8-\u00f6\u00f8-\u00ff\u0102\u0103\u00c2\u00e2\u00ce\u00ee\u0218\u0219\u021a\u021b\u0104\u0105\u0106\u0107\u0118\u0119\u0141\u0142\u0143\u0144\u00d3\u00f3\u015a\u015b\u0179\u017a\u017b\u017c\u00c1\u00e1\u00c9\u00e9\u00cd\u00ed\u00d3\u00f3\u00da\u00fa\u00dc\u00fc\u00df\u00c4\u00e4\u00d6\u00f6\u00dc\u00fc\u00c0\u00e0\u00c2\u00e2\u00c6\u00e6\u00c7\u00e7\u00c9\u00e9\u00c8\u00e8\u00ca\u00ea\u00cb\u00eb\u00ce\u00ee\u00cf\u00ef\u00d4\u00f4\u0152\u0153\u00d9\u00f9\u00db\u00fb\u0178\u00ff\u00d1\u00f10-9\\s]", ""));
                    editText.setSelection(editText.getText().length());
                }
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blank or whitespace-only input is ignored and the popup stays open. Otherwise
                // the untrimmed text is sent as a "set" request for the argument id, and the popup
                // closes.
                if (!editText.getText().toString().trim().equals("")) {
                    useDefaultName = false;
                    newAlias = editText.getText().toString();
                    startAliasRequest(accountId, newAlias, "set");
                    dialog.dismiss();
                }
            }
        });

        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reset only asks for confirmation here; the request is sent by
                // showConfirmationDialog, which also closes this popup.
                showConfirmationDialog(dialog, getActivity(), getString(R.string.Information), getString(R.string.reset_confirmation));
            }
        });
        resetButton.setEnabled(resetEnabled);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * On confirm, sets useDefaultName so the status result shows the product name, sends a
     * "cancel" request with an empty alias for loanAccount.getAccountId(), and closes both
     * dialogs. Cancel closes only the confirmation.
     */
    private void showConfirmationDialog(final Dialog parentDialog, Activity activity, String title, String message) {
        final Dialog dialog = new Dialog(activity, R.style.Custom_Dialog);
        AppUtils.applySecureWindow(dialog.getWindow());
        dialog.setContentView(R.layout.dialog_confirmation_mcash);
        dialog.show();

        TextView titleView = dialog.findViewById(R.id.text_title);
        TextView messageView = dialog.findViewById(R.id.text_desc);
        TextView confirmButton = dialog.findViewById(R.id.btn_confirm);
        TextView cancelButton = dialog.findViewById(R.id.btn_cancel);

        titleView.setText(title);
        messageView.setText(message);

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                useDefaultName = true;
                startAliasRequest(loanAccount.getAccountId(), "", "cancel");
                parentDialog.dismiss();
                dialog.dismiss();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Each call creates a new AccountOperationFragment and shows it as a child dialog with the id,
     * the alias and the request type ("set" or "cancel").
     */
    private void startAliasRequest(String accountId, String newAlias, String type) {
        AccountOperationFragment accountFragment = new AccountOperationFragment();
        accountFragment.setAccountParams(accountId, newAlias, type);
        accountFragment.showDialog(getChildFragmentManager());
    }

    /**
     * Code "1" shows the returned alias and enables reset. Code "2" falls back to the
     * "nameOfProduct" value and disables reset. Any other code leaves the name and flag unchanged.
     */
    @Override
    public void onResult(AccountAliasResult result) {
        if (result.getResult().getCode().equals("1")) {
            accountNameView.setText(result.getAccountAlias());
            resetEnabled = true;
        } else if (result.getResult().getCode().equals("2")) {
            accountNameView.setText(AppUtils.getProductNameOrAlias("nameOfProduct", loanAccount.getAdditionalProperties()));
            resetEnabled = false;
        }
    }

    /**
     * The account cards refresh with 1000L is requested before the code is checked, so it happens
     * for every code. "1" updates the name according to useDefaultName and confirms; "-1" shows an
     * error; other codes show nothing.
     */
    @Override
    public void onResult(StatusResponse4 result) {
        ((ActivityHome) getActivity()).refreshAccountsCards(1000L);
        if (result.getCode().equals("1")) {
            if (useDefaultName) {
                // Prefers selectedAccount, which onActivityResult can replace, and uses
                // loanAccount only when nothing is selected.
                if (selectedAccount != null) {
                    accountNameView.setText(AppUtils.getValueByKey("nameOfProduct", selectedAccount.getAdditionalProperties()));
                } else {
                    accountNameView.setText(AppUtils.getValueByKey("nameOfProduct", loanAccount.getAdditionalProperties()));
                }
                resetEnabled = false;
            } else {
                accountNameView.setText(newAlias);
                resetEnabled = true;
            }

            AppConstants.showConfirmationActivity(requireActivity(), requireActivity().getResources().getString(R.string.common_alert_info_title),
                    requireActivity().getResources().getString(R.string.name_updated), DialogInterface::dismiss);
        } else if (result.getCode().equals("-1")) {
            AppConstants.showConfirmationActivity(requireActivity(), requireActivity().getResources().getString(R.string.common_alert_info_title),
                    requireActivity().getResources().getString(R.string.error_occurred), DialogInterface::dismiss);
        }
    }

    /**
     * On code "1", for each session account whose account id equals the selected one, the flag is
     * flipped and the selected account's "visibility" entry is set to match. A true flag writes
     * "SHOWN" and a false flag writes "HIDDEN", each with its own confirmation. Other codes show a
     * not-possible message and change nothing.
     */
    @Override
    public void handleResult(StatusResponse4 result) {
        if (result.getCode().equals("1")) {
            AccountsSummary accountsSummary = RecurringSession.getInstance().getAccountsSummary();
            for (Account account : accountsSummary.getAccounts()) {
                if (selectedAccount.getAccountId().equals(account.getAccountId())) {
                    // Example: "SHOWN" made the flag true and "HIDDEN" was sent. The flip makes it
                    // false, so the else branch writes "HIDDEN", and once that is confirmed,
                    // updateBalanceVisibility reads it back and shows the show button.
                    balancesHidden = !balancesHidden;
                    for (KeyValuePair2 keyValuePair : selectedAccount.getAdditionalProperties()) {
                        if (keyValuePair.getKey().equals("visibility")) {
                            if (balancesHidden) {
                                keyValuePair.setValue("SHOWN");

                                AppConstants.showConfirmationActivity(requireActivity(), requireActivity().getResources().getString(R.string.common_alert_info_title),
                                        requireActivity().getResources().getString(R.string.account_shown), di -> onShownConfirmed(accountsSummary, di));
                            } else {
                                keyValuePair.setValue("HIDDEN");

                                AppConstants.showConfirmationActivity(requireActivity(), requireActivity().getResources().getString(R.string.common_alert_info_title),
                                        requireActivity().getResources().getString(R.string.account_hidden), di -> onHiddenConfirmed(accountsSummary, di));
                            }
                        }
                    }
                }
            }
        } else {
            AppConstants.showConfirmationActivity(requireActivity(), requireActivity().getResources().getString(R.string.common_alert_info_title),
                    requireActivity().getResources().getString(R.string.account_hide_show_not_possible), DialogInterface::dismiss);
        }
    }

    /**
     * Refreshes the button and stores the summary back in the session. Unlike onHiddenConfirmed,
     * it neither refreshes accounts nor dismisses the dialog itself.
     */
    private void onShownConfirmed(AccountsSummary accountsSummary, DialogInterface di) {
        updateBalanceVisibility();

        RecurringSession.getInstance().setAccountsSummary(accountsSummary);
    }

    /**
     * Besides the button and session update, it asks AppConstants to refresh the accounts and then
     * dismisses the confirmation dialog.
     */
    private void onHiddenConfirmed(AccountsSummary accountsSummary, DialogInterface di) {
        updateBalanceVisibility();

        RecurringSession.getInstance().setAccountsSummary(accountsSummary);

        AppConstants.refreshAccounts(requireActivity());

        di.dismiss();
    }

    /**
     * Derives both the button look and balancesHidden from the "visibility" property alone.
     * "SHOWN" gives the hide icon and text with the flag true; any other value gives the show pair
     * with the flag false.
     */
    private void updateBalanceVisibility() {
        if (AppUtils.getProductNameOrAlias("visibility", selectedAccount.getAdditionalProperties()).equals("SHOWN")) {
            showHideButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.round_icon_hide, 0, 0);
            showHideButton.setText(R.string.settings_accounts_balances_hide);
            balancesHidden = true;
        } else {
            showHideButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.round_icon_show, 0, 0);
            showHideButton.setText(R.string.settings_accounts_balances_show);
            balancesHidden = false;
        }
    }
}
