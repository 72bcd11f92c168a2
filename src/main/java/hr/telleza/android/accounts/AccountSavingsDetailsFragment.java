/*
 * Shows the details screen for one savings account, chosen by the "accountId" argument from the
 * session's accounts summary: its name, available balance, account number and a sorted list of
 * rate and date properties. From here the user can set or reset the account's alias through popup
 * dialogs, toggle whether the account's balance is shown, download a PDF built from the account's
 * data, open the close/withdraw screen or open the edit screen. Each remote operation is a request
 * fragment shown in the child fragment manager, and its outcome comes back through the handler
 * callbacks this class implements. Fields such as aliasChanged, newAlias, balancesVisible,
 * transactionId and transactionDate carry state from the click that starts a request to the
 * callback that handles its answer, so they are set before the request is shown.
 */
package hr.telleza.android.accounts;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import hr.telleza.android.DataTask;
import hr.telleza.android.JimbaApplication;
import hr.telleza.android.accounts.recurring_payment.ChangeSavingsAccountFragment;
import hr.telleza.android.adapters.TypedListAdapter;
import hr.telleza.android.constants.AppConstants;
import hr.telleza.android.deposits.DepositWithdrawFragment;
import hr.telleza.android.jimba.ActivityHome;
import hr.telleza.android.jimba.cecro.R;
import hr.telleza.android.jimba.menu.BaseSlidingMenuActivity;
import hr.telleza.android.stub.Storage;
import hr.telleza.android.transactions.ActivityTransactionPdfWebVIew;
import hr.telleza.android.utils.AppUtils;
import hr.telleza.android.utils.BackPressHandler;
import hr.telleza.android.utils.ClassMapper;
import hr.telleza.android.utils.RecurringSession;
import hr.telleza.android.widget.FontTextView;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.Account;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.AccountAliasResult;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.AccountsSummary;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.ContentResponse;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.KeyValuePair2;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.StatusResponse4;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.TransactionInfo;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.AccountFragment;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.AccountOperationFragment;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.AccountVisibilityFragment;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.TransactionPdfFragment;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Several callbacks share a name but take different result types, so onResult(StatusResponse4) and
 * onResult(AccountAliasResult) are separate handlers with separate rules for the displayed name.
 */
public class AccountSavingsDetailsFragment extends Fragment implements View.OnClickListener,
        TransactionPdfFragment.ErrorHandler, TransactionPdfFragment.ResultHandler,
        AccountOperationFragment.ErrorHandler, AccountOperationFragment.ResultHandler,
        AccountFragment.ResultHandler, AccountFragment.ErrorHandler, AccountVisibilityFragment.ErrorHandler, AccountVisibilityFragment.ResultHandler, BackPressHandler {

    /**
     * Decides whether the alias popup's reset button is enabled; it starts from hasAccountAlias in
     * onCreateView, becomes true after a successful set and false after a successful reset.
     */
    boolean resetEnabled;
    /**
     * Read from the arguments only to be passed on to the close-account screen.
     */
    boolean fromDashboard;
    /**
     * Filled by buildPdfData and sent to the PDF viewer once the PDF content arrives, so it
     * belongs to the last PDF request made.
     */
    private String transactionId = "";
    private String transactionDate = "";

    private FontTextView nameText;
    private FontTextView amountText;
    private FontTextView ibanText;

    private Button closeButton;
    private Button pdfButton;
    private Button editButton;
    private Button showHideButton;

    private ListView detailsList;
    private RelativeLayout aliasLayout;

    private View rootView;

    /**
     * Stays null when no account in the summary matches accountId; then the details list stays
     * empty and the visibility button is left untouched.
     */
    private Account account;
    private String accountId;
    private String newAlias;

    /**
     * Mirrors the account's "visibility" property ("SHOWN" gives true); onClick requests the
     * opposite state and handleResult flips it after success.
     */
    private boolean balancesVisible;
    private boolean aliasChanged; // true when the alias is being reset rather than set


    /**
     * Needs a non-null account, and reads only its first balance entry. Besides returning the
     * request data, it stores transactionId and transactionDate for the later viewer launch.
     */
    private TransactionInfo buildPdfData() {
        TransactionInfo pdfData = new TransactionInfo();
        Calendar transactionCal = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
        Date dateObj;
        try {
            // The "renewalDate" property is parsed as dd-MM-yyyy; if it cannot be parsed the
            // exception is printed and the calendar keeps the current moment.
            dateObj = sdf.parse(AppUtils.getProductNameOrAlias("renewalDate", account.getAdditionalProperties()));
            if (dateObj != null) {
                transactionCal.setTime(dateObj);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Kept in a field because the PDF result callback, not this method, launches the viewer
        // that needs it.
        transactionDate = AppUtils.formatDateDots(transactionCal);


        pdfData.setTransactionId(account.getAccountId());
        pdfData.setUserName(RecurringSession.getInstance().getFirstName() + " " + RecurringSession.getInstance().getLastName());

        this.transactionId = account.getAccountId();
        // Only client type "J" puts the tax id on the document; every other type gets "-".
        boolean isLegalEntity = "J".equals(RecurringSession.getInstance().getClientType());
        final String merchantId = RecurringSession.getInstance().getTaxId();
        if (isLegalEntity) {
            pdfData.setCnpcui(merchantId);
        } else {
            pdfData.setCnpcui("-");
        }
        pdfData.setDate(transactionCal);

        // Math.abs drops the sign, so a value of -1500 and one of 1500 are formatted the same,
        // followed by the balance's currency.
        pdfData.setAmount(
                AppUtils.formatCents(Math.abs(account.getBalances().get(0).getAmount().getValue())) + " "
                        + account.getBalances().get(0).getAmount().getCurrency());

        pdfData.setDetails(AppUtils.getProductNameOrAlias("typeName", account.getAdditionalProperties()));
        pdfData.setAccountPdf(account.getAccountNumber());
        pdfData.setStatusDescription(requireActivity().getString(R.string.pdf_status_description_hardcoded));

        return pdfData;
    }

    /**
     * Sends the request with accountId as given, which can be null when the argument was absent.
     */
    private void showTransactions(String iban) {
        AccountFragment request = new AccountFragment();
        request.withAccountId(iban);

        request.showDialog(getChildFragmentManager());
    }

    /**
     * Must run before anything else touches the view fields. The edit button and the alias layout
     * get their click listeners later in onCreateView, not here.
     */
    private void bindViews(View layout) {

        nameText = layout.findViewById(R.id.txt_account_name);
        amountText = layout.findViewById(R.id.txt_account_amount);
        ibanText = layout.findViewById(R.id.txt_deposit_iban);

        closeButton = layout.findViewById(R.id.button_close_account);
        pdfButton = layout.findViewById(R.id.button_pdf_download);
        editButton = layout.findViewById(R.id.button_edit);
        showHideButton = layout.findViewById(R.id.button_show_hide_acc);

        closeButton.setOnClickListener(this);
        pdfButton.setOnClickListener(this);
        showHideButton.setOnClickListener(this);

        detailsList = layout.findViewById(R.id.list_details);
        aliasLayout = layout.findViewById(R.id.alliasLinear);

    }

    /**
     * Opens the edit screen in the main container with accountId and "isFromSecondStep" false;
     * setArguments replaces whatever createFragment was given. The transaction goes on the back
     * stack under the same name as the close-account one, so back returns to this screen.
     */
    private void openEditFragment(View view) {
        Bundle args = new Bundle();
        args.putString("accountId", accountId);
        args.putBoolean("isFromSecondStep", false);
        ChangeSavingsAccountFragment changeSavingsAccountFragment = (ChangeSavingsAccountFragment) ClassMapper.getInstance().createFragment(ChangeSavingsAccountFragment.class, getArguments());
        changeSavingsAccountFragment.setArguments(args);
        androidx.fragment.app.FragmentTransaction savingsDetailsFragment = ((ActivityHome) requireActivity()).getSupportFragmentManager().beginTransaction();
        savingsDetailsFragment.setCustomAnimations(R.anim.slide_up, R.anim.slide_down);
        savingsDetailsFragment.replace(R.id.container_menu, changeSavingsAccountFragment).addToBackStack("FragmentAccountSavingsDetails").commit();
    }

    /**
     * Orders rows by their title's position in colOrder; titles absent from the map go after all
     * mapped ones, and two unmapped titles compare equal. Example: positions 0 and 3 give a
     * negative result, so the position-0 row comes first.
     */
    private static int compareRows(Map<String, Integer> colOrder,
                                   AccountDetailsItem2 lhs, AccountDetailsItem2 rhs) {
        Integer posLhs = colOrder.get(lhs.getTitle());
        Integer posRhs = colOrder.get(rhs.getTitle());

        if (posLhs == null && posRhs == null) {
            return 0;
        } else if (posLhs == null) {
            return 1;
        } else if (posRhs == null) {
            return -1;
        } else {
            return posLhs.compareTo(posRhs);
        }
    }

    /**
     * Runs from the "account shown" confirmation: redraws the toggle button and stores the summary
     * back in the session, staying on this screen.
     */
    private void refreshAfterShow(AccountsSummary finalAccount, DialogInterface dialog) {
        updateVisibilityButton();
        RecurringSession.getInstance().setAccountInfo(finalAccount);
    }

    /**
     * Same as the shown case, but then returns to the home screen and dismisses the confirmation.
     */
    private void refreshAfterHide(AccountsSummary finalAccount, DialogInterface dialog) {
        updateVisibilityButton();
        RecurringSession.getInstance().setAccountInfo(finalAccount);
        AppConstants.openHome(requireActivity());
        dialog.dismiss();
    }

    /**
     * Used with operation "set" and the new alias, or "cancel" with an empty alias to reset it.
     */
    private void showAliasDialog(String accountId, String alias, String operation) {
        AccountOperationFragment accountOpFragment = new AccountOperationFragment();
        accountOpFragment.setAccountParams(accountId, alias, operation);
        accountOpFragment.showDialog(getChildFragmentManager());
    }

    /**
     * The dialog is shown before its views are looked up. Confirm sends a set request; reset first
     * asks for confirmation through showConfirmDialog.
     */
    private void showAliasPopup(Activity context) {
        final Dialog dialog = new Dialog(context, R.style.Custom_Dialog);
        AppUtils.applySecureWindow(dialog.getWindow());
        dialog.setContentView(R.layout.alias_popup);

        dialog.show();

        ImageView closingButton = dialog.findViewById(R.id.btnClose);
        EditText aliasText = dialog.findViewById(R.id.edAlias);
        TextView btnConfirm = dialog.findViewById(R.id.btnConfirm);
        TextView btnReset = dialog.findViewById(R.id.btnReset);

        aliasText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Setting the text here fires this watcher again; the filtered text then matches,
                // so the second pass changes nothing and the loop ends. The cursor is moved to the
                // end because setText resets it.
                String eString = s.toString();
                // Strip everything except letters (including diacritics), digits and whitespace
                if (!eString.matches("^[a-zA-Z\u00c0-\u00d6\u00d8-\u00f6\u00f8-\u00ff\u0102\u0103\u00c2\u00e2\u00ce\u00ee\u0218\u0219\u021a\u021b\u0104\u0105\u0106\u0107\u0118\u0119\u0141\u0142\u0143\u0144\u00d3\u00f3\u015a\u015b\u0179\u017a\u017b\u017c\u00c1\u00e1\u00c9\u00e9\u00cd\u00ed\u00d3\u00f3\u00da\u00fa\u00dc\u00fc\u00df\u00c4\u00e4\u00d6\u00f6\u00dc\u00fc\u00c0\u00e0\u00c2\u00e2\u00c6\u00e6\u00c7\u00e7\u00c9\u00e9\u00c8\u00e8\u00ca\u00ea\u00cb\u00eb\u00ce\u00ee\u00cf\u00ef\u00d4\u00f4\u0152\u0153\u00d9\u00f9\u00db\u00fb\u0178\u00ff\u00d1\u00f10-9\\s]*$")) {
                    String noSpecialChars = eString.replaceAll("[^a-zA-Z\u00c0-\u00d6\u00d8-\u00f6\u00f8-\u00ff\u0102\u0103\u00c2\u00e2\u00ce\u00ee\u0218\u0219\u021a\u021b\u0104\u0105\u0106\u0107\u0118\u0119\u0141\u0142\u0143\u0144\u00d3\u00f3\u015a\u015b\u0179\u017a\u017b\u017c\u00c1\u00e1\u00c9\u00e9\u00cd\u00ed\u00d3\u00f3\u00da\u00fa\u00dc\u00fc\u00df\u00c4\u00e4\u00d6\u00f6\u00dc\u00fc\u00c0\u00e0\u00c2\u00e2\u00c6\u00e6\u00c7\u00e7\u00c9\u00e9\u00c8\u00e8\u00ca\u00ea\u00cb\u00eb\u00ce\u00ee\u00cf\u00ef\u00d4\u00f4\u0152\u0153\u00d9\u00f9\u00db\u00fb\u0178\u00ff\u00d1\u00f10-9\\s]", "");
                    aliasText.setText(noSpecialChars);
                    aliasText.setSelection(aliasText.getText().length());
                }
            }
        });

        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blank or whitespace-only input is ignored and the popup stays open; non-blank
                // input is sent untrimmed.
                if (!aliasText.getText().toString().trim().equals("")) {
                    // Marks this as a set so onResult(StatusResponse4) shows newAlias instead of
                    // the product name.
                    aliasChanged = false;
                    newAlias = aliasText.getText().toString();

                    showAliasDialog(accountId, newAlias, "set");

                    dialog.dismiss();
                }

            }
        });

        btnReset.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showConfirmDialog(dialog, getActivity(), getString(R.string.Information), getString(R.string.reset_confirmation));
            }
        });
        // Uses resetEnabled as it stands when the popup opens; later changes do not reach an
        // already open popup.
        btnReset.setEnabled(resetEnabled);

        closingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Confirm marks the operation as a reset, sends the "cancel" request and closes both the alias
     * popup and this dialog; cancel closes only this dialog, leaving the alias popup open.
     */
    private void showConfirmDialog(Dialog dialog1, Activity context, String title, String description) {
        final Dialog dialog1Confirm = new Dialog(context, R.style.Custom_Dialog);
        AppUtils.applySecureWindow(dialog1Confirm.getWindow());
        dialog1Confirm.setContentView(R.layout.dialog_confirmation_mcash);

        dialog1Confirm.show();

        TextView titleLabel = dialog1Confirm.findViewById(R.id.text_title);
        TextView textLabel = dialog1Confirm.findViewById(R.id.text_desc);

        TextView buttonConfirm = dialog1Confirm.findViewById(R.id.btn_confirm);
        TextView buttonCancel = dialog1Confirm.findViewById(R.id.btn_cancel);

        titleLabel.setText(title);
        textLabel.setText(description);

        buttonConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                aliasChanged = true;
                showAliasDialog(accountId, "", "cancel");
                dialog1.dismiss();
                dialog1Confirm.dismiss();
            }
        });

        buttonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog1Confirm.dismiss();
            }
        });
    }

    /**
     * A "visibility" value of "SHOWN" makes the button offer hiding; any other value makes it
     * offer showing. balancesVisible is updated in step with the button.
     */
    private void updateVisibilityButton() {
        if (AppUtils.getProductNameOrAlias("visibility", account.getAdditionalProperties()).equals("SHOWN")) {
            showHideButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.round_icon_hide, 0, 0);
            showHideButton.setText(R.string.settings_accounts_balances_hide);
            balancesVisible = true;
        } else {
            showHideButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.round_icon_show, 0, 0);
            showHideButton.setText(R.string.settings_accounts_balances_show);
            balancesVisible = false;
        }
    }

    /**
     * After the request is shown, the stored "PDF_FILE" set is emptied; onGetTransactionPdfResult
     * later writes the new content into it.
     */
    private void getTransactionDetailsPdf(TransactionInfo pdfData) {

        TransactionPdfFragment request = new TransactionPdfFragment();
        request.setPdfData(pdfData);

        request.showDialog(getChildFragmentManager());
        JimbaApplication.from(requireContext()).getPreferences().edit().putStringSet("PDF_FILE", new HashSet<>()).commit();
    }

    @Override
    public boolean handleError(Storage.ClientException exception) {
        return false;
    }

    /**
     * The account cards are refreshed with 1000L whatever the code. Code "1" updates the name
     * (product name after a reset, newAlias after a set) and flips resetEnabled to match; "-1"
     * shows an error; any other code shows nothing.
     */
    @Override
    public void onResult(StatusResponse4 result) {
        ((ActivityHome) getActivity()).refreshAccountsCards(1000L);
        if (result.getCode().equals("1")) {

            if (aliasChanged) {
                nameText.setText(AppUtils.getValueByKey("nameOfProduct", account.getAdditionalProperties()));

                resetEnabled = false;
            } else {
                nameText.setText(newAlias);

                resetEnabled = true;
            }

            AppConstants.showConfirmationActivity(requireActivity(),
                    requireActivity().getResources().getString(R.string.info),
                    requireActivity().getResources().getString(R.string.name_updated),
                    DialogInterface::dismiss);
        } else if (result.getCode().equals("-1")) {
            AppConstants.showConfirmationActivity(requireActivity(),
                    requireActivity().getResources().getString(R.string.info),
                    requireActivity().getResources().getString(R.string.error_occurred),
                    DialogInterface::dismiss);
        }
    }

    /**
     * On code "1" the account is looked up by id in the session summary, and the new state is
     * written into this fragment's account "visibility" property before the confirmation appears.
     * Any other code shows the not-possible message and leaves state unchanged.
     */
    @Override
    public void handleResult(StatusResponse4 result) {
        if (result.getCode().equals("1")) {

            AccountsSummary finalAccount = RecurringSession.getInstance().getAccountsSummary();
            for (Account ac : finalAccount.getAccounts()) {
                if (account.getAccountId().equals(ac.getAccountId())) {
                    // Flipped once per summary entry with a matching id; with one match this turns
                    // the state into the one onClick requested.
                    balancesVisible = !balancesVisible;
                    for (KeyValuePair2 kv : account.getAdditionalProperties()) {

                        if (kv.getKey().equals("visibility")) {
                            if (balancesVisible) {
                                kv.setValue("SHOWN");
                                AppConstants.showConfirmationActivity(requireActivity(),
                                        requireActivity().getResources().getString(R.string.common_alert_info_title),
                                        requireActivity().getResources().getString(R.string.account_shown),
                                        (DialogInterface dialog) -> refreshAfterShow(finalAccount, dialog));
                            } else {
                                kv.setValue("HIDDEN");
                                AppConstants.showConfirmationActivity(requireActivity(),
                                        requireActivity().getResources().getString(R.string.common_alert_info_title),
                                        requireActivity().getResources().getString(R.string.account_hidden),
                                        (DialogInterface dialog) -> refreshAfterHide(finalAccount, dialog));
                            }
                        }
                    }
                }
            }
        } else {
            AppConstants.showConfirmationActivity(requireActivity(),
                    requireActivity().getResources().getString(R.string.common_alert_info_title),
                    requireActivity().getResources().getString(R.string.account_hide_show_not_possible),
                    DialogInterface::dismiss);
        }
    }

    /**
     * Visibility failures show the not-possible message with an error title and return true.
     */
    @Override
    public boolean handleAccountVisibilityError(Storage.ClientException exception) {
        AppConstants.showConfirmationActivity(requireActivity(),
                requireActivity().getResources().getString(R.string.common_alert_error_title),
                requireActivity().getResources().getString(R.string.account_hide_show_not_possible),
                DialogInterface::dismiss);
        return true;
    }

    /**
     * Pops the back stack itself and returns false.
     */
    @Override
    public boolean onBackPressed() {
        requireActivity().getSupportFragmentManager().popBackStack();
        return false;
    }

    /**
     * The three checks are separate ifs, so each click runs at most the branch for its own view
     * id.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.button_close_account) {
            Bundle closeAccountBundle = new Bundle();
            closeAccountBundle.putString("accountId", accountId);
            closeAccountBundle.putBoolean("isFromDashboard", fromDashboard);
            DepositWithdrawFragment closeAccountFragment = (DepositWithdrawFragment) ClassMapper.getInstance().createFragment(DepositWithdrawFragment.class, null);
            closeAccountFragment.setArguments(closeAccountBundle);
            androidx.fragment.app.FragmentTransaction savingsDetailsFragment = ((ActivityHome) requireActivity()).getSupportFragmentManager().beginTransaction();
            savingsDetailsFragment.setCustomAnimations(R.anim.slide_up, R.anim.slide_down);
            savingsDetailsFragment.replace(R.id.container_menu, closeAccountFragment).addToBackStack("FragmentAccountSavingsDetails").commit();

        }
        if (view.getId() == R.id.button_pdf_download) {

            TransactionInfo pdfData = buildPdfData();
            getTransactionDetailsPdf(pdfData);
        }

        if (view.getId() == showHideButton.getId()) {
            DataTask accountHideShowTask = DataTask.createTask(this, this);
            String requestedVisibility;
            // Requests the opposite of the current state, e.g. visible balances send "HIDDEN".
            if (balancesVisible) {
                requestedVisibility = "HIDDEN";
            } else {
                requestedVisibility = "SHOWN";
            }
            accountHideShowTask.setAccountVisibility(account.getAccountId(), requestedVisibility);
            accountHideShowTask.showDialog(getChildFragmentManager());
        }
    }

    /**
     * Order matters: views are bound, arguments read, the account found and the header filled,
     * then the details list built and the visibility button set, and finally the request for the
     * account is sent.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        AppUtils.setupActionBar((BaseSlidingMenuActivity) requireActivity(), getString(R.string.deposit_deposit_details_title), false, requireActivity());

        rootView = inflater.inflate(R.layout.fragment_account_savings_details, container, false);

        bindViews(rootView);

        aliasLayout.setOnClickListener(v -> showAliasPopup(getActivity()));

        TypedListAdapter adapter = new TypedListAdapter(requireContext());

        if (getArguments() != null) {
            accountId = getArguments().getString("accountId");
            fromDashboard = getArguments().getBoolean("isFromDashboard");
        }

        AccountsSummary finalAccount = RecurringSession.getInstance().getAccountsSummary();

        if (accountId != null) {
            for (int e = 0; e < finalAccount.getAccounts().size(); e++) {
                if (finalAccount.getAccounts().get(e).getId().equals(accountId)) {
                    account = finalAccount.getAccounts().get(e);
                    // The balance and its currency come from the "availableBalance" entry, which
                    // is looked up twice.
                    String amount = AppUtils.formatCents(AppUtils.getAmountByKey("availableBalance", account.getBalances()).getAmount())
                            + " " + AppUtils.getAmountByKey("availableBalance", account.getBalances()).getCurrencyCode();
                    nameText.setText(AppUtils.getProductNameOrAlias("productType", account.getAdditionalProperties()));

                    // Reset starts enabled only if the account already has an alias under
                    // "productType".
                    resetEnabled = AppUtils.hasAccountAlias("productType", account.getAdditionalProperties());

                    amountText.setText(amount);
                    ibanText.setText(account.getAccountNumber());
                }
            }
        }

        List<AccountDetailsItem2> additionalInfo = new ArrayList<>();
        if (account != null) {
            for (KeyValuePair2 kv : account.getAdditionalProperties()) {
                // Only these four keys become rows; interestRate gets " %" appended, so "3.5" is
                // shown as "3.5 %".
                if ("interestRate".equals(kv.getKey()) || "openingDate".equals(kv.getKey()) || "maturityDate".equals(kv.getKey()) || "renewalDate".equals(kv.getKey())) {
                    additionalInfo.add(new AccountDetailsItem2(kv.getKey(), kv.getName(), "interestRate".equals(kv.getKey()) ? kv.getValue() + " %" : kv.getValue()));
                }
                // The edit button is shown and wired only when the productType value contains this
                // text; otherwise it keeps its layout state.
                if ("productType".equals(kv.getKey()) && kv.getValue().contains("Cont de Economii")) {
                    editButton.setVisibility(View.VISIBLE);
                    editButton.setOnClickListener(v -> openEditFragment(v));
                }
            }
            // Fixed display order for the four kept keys, used by compareRows.
            Map colOrder = new HashMap<String, Integer>();
            colOrder.put("interestRate", 0);
            colOrder.put("openingDate", 1);
            colOrder.put("maturityDate", 2);
            colOrder.put("renewalDate", 3);

            Collections.sort(additionalInfo, (lhs, rhs) ->
                    compareRows(colOrder, lhs, rhs)
            );

            for (int i = 0; i < additionalInfo.size(); i++) {
                adapter.addItem(additionalInfo.get(i));
            }
        }

        // The adapter is attached even when no account matched, leaving the list empty.
        detailsList.setAdapter(adapter);
        if (account != null) {
            updateVisibilityButton();
        }

        showTransactions(accountId);

        return rootView;
    }

    @Override
    public boolean onGetTransactionPdfError(Storage.ClientException exception) {
        return false;
    }

    /**
     * Runs after the request started in getTransactionDetailsPdf succeeds; it uses the
     * transactionId and transactionDate that buildPdfData stored.
     */
    @Override
    public void onGetTransactionPdfResult(ContentResponse result) {
        // The items are joined in the order they came, repeated items included.
        StringBuilder pdfFile = new StringBuilder();
        Object[] items = result.getItems().toArray();
        for (Object item : items) {
            pdfFile.append(item.toString());
        }
        // A single-element set replaces the earlier empty one, so the viewer finds exactly the
        // latest content under "PDF_FILE".
        JimbaApplication.from(requireContext()).getPreferences().edit().putStringSet("PDF_FILE", Collections.singleton(pdfFile.toString())).commit();
        Intent intent = new Intent(getActivity(), ActivityTransactionPdfWebVIew.class);

        intent.putExtra("transactionId", this.transactionId);
        intent.putExtra("transactionDate", this.transactionDate);

        startActivity(intent);

    }

    @Override
    public boolean onError(Storage.ClientException exception) {
        return false;
    }

    /**
     * Code "1" shows the returned alias and enables reset; code "2" falls back to the name from
     * the "productType" property and disables reset; other codes change nothing.
     */
    @Override
    public void onResult(AccountAliasResult result) {
        if (result.getResult().getCode().equals("1")) {
            nameText.setText(result.getAccountAlias());

            resetEnabled = true;
        } else if (result.getResult().getCode().equals("2")) {
            // Reads the account field, so it assumes an account matched in onCreateView.
            nameText.setText(AppUtils.getProductNameOrAlias("productType", account.getAdditionalProperties()));

            resetEnabled = false;
        }
    }
}
