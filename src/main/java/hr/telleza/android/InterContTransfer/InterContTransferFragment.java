/*
 * Builds a transfer screen where the user picks a source account and enters an amount, then runs a
 * limit check before opening a web-view summary fragment. onCreateView sets up the info bottom
 * sheet and reads the arguments, then setupViews keeps the session accounts allowed by the type 3
 * payment config whose first balance is in RON. It also builds parallel label, id and detail lists
 * and fills the picker, where item 0 is the empty choice and item i+1 maps to accounts[i]. Picker
 * taps come back through onItemClick, which sets selectedAccount; the continue button validates
 * the input and starts LimitCheckExecutor, whose onResult either opens the summary or shows an
 * error that leads home. onResume shows a one-time message taken from the static
 * AppUtils.transactionStatus and then clears it.
 */
package hr.telleza.android.InterContTransfer;

import hr.telleza.android.utils.ClassMapper;
import hr.telleza.android.utils.AppUtils;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import hr.telleza.android.accounts.current.utils.ListDialogs;
import hr.telleza.android.adapters.StringListAdapter;
import hr.telleza.android.constants.AppConstants;
import hr.telleza.android.SessionPreferences;
import hr.telleza.android.jimba.ActivityHome;
import hr.telleza.android.jimba.FragmentCECDashboard;
import hr.telleza.android.jimba.cecro.R;
import hr.telleza.android.jimba.menu.BaseSlidingMenuActivity;
import hr.telleza.android.stub.Storage;
import hr.telleza.android.utils.BackPressHandler;
import hr.telleza.android.utils.RecurringSession;
import hr.telleza.android.widget.AmountEdit;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.Account;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.AccountsSummary;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.PaymentForm;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.Amount;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.StatusResponse4;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.LimitCheckExecutor;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * The fragment is its own listener for clicks, limit-check results and errors, and picker item
 * clicks, so every callback reads and writes the same fields below.
 */
public class InterContTransferFragment extends Fragment implements BackPressHandler, View.OnClickListener,
        LimitCheckExecutor.ResultListener, LimitCheckExecutor.ErrorListener, StringListAdapter.OnItemClickListener {

    private AmountEdit amountEdit;
    private TextView spinnerSourceText;
    private ImageView spinnerSourceImage;
    LayoutInflater layoutInflater;
    private View continueButton;
    private AccountsSummary accountList;
    private ImageView topImage;
    private SessionPreferences loginSettings;
    private Account selectedAccount;
    private ArrayList<Account> accounts;
    private ArrayList<String> accountLabels;
    private ArrayList<String> accountIds;
    private ArrayList<String> accountDetails;
    /**
     * Display strings for the picker, with "--" at index 0 followed by one entry per element of
     * accounts, in the same order.
     */
    private ArrayList<String> pickerItems;
    /**
     * Stays 0 until the picker is opened; onItemClick acts only when it is 1.
     */
    private int pickerMode = 0;


    /**
     * Filled with the attributes of every session account whose type equals
     * AppConstants.ACCOUNT_TYPE_CODE.
     */
    ArrayList<Object> availableAccounts = new ArrayList<Object>();
    /**
     * Picker position of the current choice, where 0 means no account and n means accounts[n-1].
     */
    int selectedIndex = 0;

    String accountNumber = "";
    boolean fromCardSettings = false;


    /**
     * Needs accountList, accounts and accountIds to be set first, which is why setupViews calls
     * filterAccounts and fillAccountLists before refreshPicker.
     */
    private void buildAccountPicker() {

        final int cnt = accountList.getAccounts().size();
        for (int i = 0; i < cnt; i++) {
            if (Objects.equals(accountList.getAccounts().get(i).getType(), AppConstants.ACCOUNT_TYPE_CODE)) {
                availableAccounts.addAll(accountList.getAccounts().get(i).getAttributes());
            }
        }

        ArrayList<String> spinnerArrayString = new ArrayList<>();
        for (int i = 0; i < accounts.size(); i++) {
            // Reads the first balance only, so each account needs at least one balance entry.
            String currency = accounts.get(i).getBalances().get(0).getAmount().getCurrency();
            // accounts already holds only RON accounts, so every account gets a label here, which
            // keeps picker index i+1 aligned with accounts[i].
            if (currency.equals("RON")) {
                // The balance goes through longValue, so a value of 1234.56 is formatted from 1234
                // and the fraction is dropped.
                spinnerArrayString.add(accountLabels.get(i) + "\n" + accounts.get(i).getAccountNumber() + "\n(" + AppUtils.formatAmount(
                        accounts.get(i).getBalances().get(0).getAmount().getValue().longValue()) + " " + accounts.get(i).getBalances().get(0).getAmount()
                        .getCurrency() + ")");
            }
        }
        // index 0 is the empty choice
        spinnerArrayString.add(0, "--");

        pickerItems = spinnerArrayString;
        setPickerSelectionAndRemoveSrcAccountIfNeeded(accountIds);
    }

    /**
     * Returns the allowed source account numbers from the type 3 config; if several configs have
     * type 3, the last one wins, and if none do, the list is empty.
     */
    private List getPermittedAccounts() {
        List<PaymentForm> configs = getSpecPayCfgs();
        ArrayList<String> accounts = new ArrayList<>();

        for (PaymentForm cfg : configs) {
            if (cfg.getPaymentType().longValue() == 3L) {
                accounts = cfg.getFrmSrcAccIds();
            }
        }

        return accounts;
    }

    /**
     * Passes the chosen Account as a Parcelable plus the amount formatted with a comma separator,
     * and adds the transaction to the back stack so Back returns here.
     */
    private void openSummaryScreen() {

        Bundle bundle = new Bundle();
        bundle.putParcelable("selectedAccount", this.selectedAccount);
        bundle.putString("amount", this.amountEdit.formatAmount(","));
        bundle.putString("desc", "desc");
        Fragment fragment = new InterContTransferWebViewFragment();
        fragment.setArguments(bundle);
        requireActivity().getSupportFragmentManager().beginTransaction().replace(R.id.container_menu, fragment)
                .addToBackStack(null).commit();

    }

    private void setupViews(View root) {

        spinnerSourceText = root.findViewById(R.id.tvSourceAccount);
        spinnerSourceImage = root.findViewById(R.id.imgSource);
        amountEdit = root.findViewById(R.id.edit_amount);
        amountEdit.setCurrency("");

        spinnerSourceImage.setOnClickListener(this);
        spinnerSourceText.setOnClickListener(this);

        continueButton.setOnClickListener(this);

        root.findViewById(R.id.button_close).setOnClickListener((v) -> {
            closeScreen(v);
        });

        // filterAccounts must run before fillAccountLists, since the latter loops over the
        // accounts list that filterAccounts rebuilds.
        filterAccounts();
        fillAccountLists();
        refreshPicker();

    }


    private void closeScreen(View view) {
        AppUtils.goHome(getActivity());
    }

    private static void showInfoSheet(BottomSheetDialog sheet, View v) {
        sheet.show();
    }

    private static void hideInfoSheet(BottomSheetDialog sheet, View v) {
        sheet.dismiss();
    }

    /**
     * When already inside ActivityHome, it swaps the dashboard fragment into the menu container.
     * Otherwise it starts ActivityHome with CLEAR_TOP and finishes the current activity.
     */
    private void returnToHome(DialogInterface dialog) {

        if (getActivity() instanceof ActivityHome) {
            Fragment fragment = ClassMapper.getInstance()
                    .createFragment(FragmentCECDashboard.class, null);
            getFragmentManager().beginTransaction().replace(R.id.container_menu, fragment, fragment.getClass().getCanonicalName()).commit();
        } else {
            Intent intent = new Intent(getActivity(), ActivityHome.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            requireActivity().startActivity(intent);
            requireActivity().finish();
        }
    }


    /**
     * Joins the disclaimer lines of every type 5 config with newlines, adding no separator before
     * the first line.
     */
    private void buildNoticeText() {
        StringBuilder sb = new StringBuilder();
        List<PaymentForm> configs = getSpecPayCfgs();
        for (PaymentForm cfg : configs) {
            if (cfg.getPaymentType().longValue() == 5L) {
                for (String note : cfg.getDisclamer()) {
                    if (sb.toString().equals("")) {
                        sb.append(note);
                        continue;
                    }
                    sb.append("\n").append(note);
                }
            }
        }
    }

    private void fillAccountLists() {
        accountLabels = new ArrayList<>();
        accountIds = new ArrayList<>();
        accountDetails = new ArrayList<>();

        // A null account still adds "--" to all three lists, so every list keeps one entry per
        // account at the same index.
        for (Account account : accounts) {
            if (account == null) {
                accountLabels.add("--");
                accountIds.add("--");
                accountDetails.add("--");
                continue;
            }

            String alias = null;
            // The alias is used when it is non-empty; otherwise the product name is shown.
            if (!AppUtils.getAttributeValue("accountAlias", account.getAdditionalProperties()).equals("")) {
                alias = AppUtils.getAttributeValue("accountAlias", account.getAdditionalProperties());
            } else {
                alias = AppUtils.getAttributeValue("nameOfProduct", account.getAdditionalProperties());
            }

            accountLabels.add(alias);
            accountIds.add(account.getAccountId());
            // Details come from the value of the first additional property plus the account number
            // on a new line, so each account needs at least one additional property.
            accountDetails.add(account.getAdditionalProperties().get(0).getValue() + "\n" + account.getAccountNumber());
        }

        // accountList is set here, and buildAccountPicker reads it later, so this must happen
        // before refreshPicker.
        accountList = RecurringSession.getInstance().getAccountsSummary();
    }


    private void refreshPicker() {
        buildAccountPicker();
    }


    /**
     * Whatever the message says, closing the dialog always leads to returnToHome.
     */
    private void showErrorDialog(String msg) {
        AppUtils.showAlertDialog(getContext(), "", msg, (dialog) -> {
            returnToHome(dialog);
        });
    }

    /**
     * Position 0 only clears the currency label. Any other position writes the available balance
     * of accounts[position - 1] into the amount field and sets the currency to RON.
     */
    private void updateBalanceDisplay(int position) {

        // With no accounts there is nothing to show, and the amount field is left as it is.
        if (accounts.isEmpty()) {
            return;
        }

        if (position != 0) {
            Account selectedAccount = accounts.get(position - 1);
            Amount currentBalance = AppUtils.getBalanceAmount("availableBalance", selectedAccount.getBalances());
            String currentBalanceStr =
                    AppUtils.formatAmount(currentBalance.getAmount()) + " " + currentBalance.getCurrencyCode();
            amountEdit.setCurrency("RON");
            amountEdit.setText(currentBalanceStr);
        } else {
            amountEdit.setCurrency("");
        }
    }

    private boolean existSourceAccountInSingleton() {
        return RecurringSession.getInstance().getSelectedCard() != null;
    }

    /**
     * Keeps only session accounts whose number is in the type 3 config list and whose first balance
     * is in RON, in session order.
     */
    private void filterAccounts() {
        this.accounts = new ArrayList<>();
        AccountsSummary accList = RecurringSession.getInstance().getAccountsSummary();
        List permitted = getPermittedAccounts();

        for (Account account : accList.getAccounts()) {
            if (permitted.contains(account.getAccountNumber())
                    && "RON".equals(account.getBalances().get(0).getAmount().getCurrency())) {
                this.accounts.add(account);
            }
        }


    }

    private List getSpecPayCfgs() {
        return RecurringSession.getInstance().getPaymentConfig().getSpecPayCfgs();
    }

    /**
     * The "itercont" boolean argument decides where Back goes: if true, to home; if false or
     * missing, the back stack is popped. Any exception while reading it is treated as false.
     */
    private void goBack() {
        boolean isInHomeScreen;
        try {
            isInHomeScreen = getArguments() != null && getArguments().getBoolean("itercont");
        } catch (Exception e) {
            isInHomeScreen = false;
        }
        if (isInHomeScreen) {
            AppUtils.goHome(requireActivity());
            return;
        }
        getParentFragmentManager().popBackStackImmediate();
    }

    /**
     * The view can be null when there is no layout yet, and then the keyboard is left alone.
     */
    private void hideSoftInput() {
        InputMethodManager inputManager = (InputMethodManager) requireActivity().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        if (inputManager != null && getView() != null) {
            inputManager.hideSoftInputFromWindow(
                    getView().getWindowToken(), 0);
        }
    }

    /**
     * Walks the account ids while counting picker positions from 1. At the first id equal to the
     * session card's account id it selects that position; if none match, nothing is selected and
     * the picker text is left as it was.
     */
    private void selectItemWithAccountIdFromSingleton(ArrayList<String> accounts) {
        int spinnerItemPosition = 1; // 1 because 0 is default item
        for (String accountId : accounts) {
            if (accountId != null && accountId.equals(RecurringSession.getInstance().getSelectedCard().getAccountId())) {
                this.selectedIndex = spinnerItemPosition;
                this.accountSelected(spinnerItemPosition);
                break;
            }
            spinnerItemPosition++;
        }
    }

    /**
     * A card stored in the session is applied once and then cleared, so a later rebuild falls back
     * to selectedIndex.
     */
    private void setPickerSelectionAndRemoveSrcAccountIfNeeded(ArrayList<String> accountIDList) {
        if (existSourceAccountInSingleton()) {
            selectItemWithAccountIdFromSingleton(accountIDList);
            RecurringSession.getInstance().setSelectedCard(null);
        } else {
            // On first build selectedIndex is 0, which shows "--" and leaves selectedAccount null.
            accountSelected(this.selectedIndex);
        }
    }

    /**
     * Any exception while resetting is ignored, for example when the views have not been created
     * yet.
     */
    void resetForm() {
        try {
            this.amountEdit.resetAmount();
            this.selectedAccount = null;
            this.spinnerSourceText.setText(getString(R.string.initial_add_to_spinner));
            this.amountEdit.clearFocus();

        } catch (Exception e) {

        }
    }

    @Override
    public void onResult(StatusResponse4 status) {
        // Codes "0" to "5" are handled here: "0" moves on to the summary, "1" to "5" show fixed
        // limit messages, and any other code shows the message text from the response.
        switch (status.getCode()) {
            case "0":
                openSummaryScreen();
                break;
            case "1":
                showErrorDialog(this.getString(R.string.limit_exceeded));
                break;
            case "2":
                showErrorDialog(this.getString(R.string.monthly_transactions_exceeded));
                break;
            case "3":
                showErrorDialog(this.getString(R.string.monthly_transactions_amount_exceeded));
                break;
            case "4":
                showErrorDialog(this.getString(R.string.current_account_transactions_exceeded));
                break;
            case "5":
                showErrorDialog(this.getString(R.string.current_account_transactions_amount_exceeded));
                break;
            default:
                showErrorDialog(status.getMsg());
        }
    }

    /**
     * Any position above 0 needs to be no more than accounts.size(), which holds because
     * pickerItems has one entry per account plus the "--" entry.
     */
    protected void accountSelected(int spinnerItemPosition) {

        this.spinnerSourceText.setText(pickerItems.get(spinnerItemPosition));
        this.selectedAccount = null;
        if (spinnerItemPosition > 0) {
            this.selectedAccount = this.accounts.get(spinnerItemPosition - 1);
        }
        updateBalanceDisplay(spinnerItemPosition);
    }

    @Override
    public boolean handleError(Storage.ClientException e) {
        // Returns false for every client error, leaving it unhandled here.
        return false;
    }

    @Override
    public boolean onBackPressed() {
        goBack();
        // Navigation happens in goBack, and this returns false whichever way it went.
        return false;
    }

    @Override
    public void onClick(View view) {
        hideSoftInput();
        int id = view.getId();
        if (id == R.id.button_continue) {

            // Checks run in this order: no account, then amount ≤ 0, then amount below 1. So 0
            // hits the second message and 0.5 hits the third.
            if (selectedAccount == null) {
                AppConstants.showConfirmationContext(requireContext(),
                        requireActivity().getResources().getString(R.string.common_alert_info_title),
                        requireActivity().getResources().getString(R.string.foreign_exchange_toast_select_destination_account),
                        (dialog) -> {
                            dialog.dismiss();
                        });
                return;
            } else if (amountEdit.getAmount() <= 0) {
                AppConstants.showConfirmationContext(requireContext(), requireActivity().getResources().getString(R.string.common_alert_info_title), requireActivity().getResources().getString(R.string.deposit_valid_amount),
                        (dialog) -> {
                            dialog.dismiss();
                        });
                return;
            } else if (amountEdit.getAmount() < 1) {
                AppConstants.showConfirmationContext(requireContext(), requireActivity().getResources().getString(R.string.common_alert_info_title), requireActivity().getResources().getString(R.string.amount_less_than_1),
                        (dialog) -> {
                            dialog.dismiss();
                        });
                return;
            }

            LimitCheckExecutor executor = new LimitCheckExecutor();
            // The amount is sent in hundredths. 12.34 × 100 gives 1233.9999999999998 in double
            // arithmetic, which Math.round brings back to 1234.
            executor.setAmount((int) Math.round(amountEdit.getAmount() * 100));
            executor.execute(getChildFragmentManager());
        } else if (id == spinnerSourceText.getId() || id == spinnerSourceImage.getId()) {
            // Setting mode 1 before the dialog opens is what lets onItemClick handle the chosen
            // row.
            pickerMode = 1;
            ListDialogs.showSpinnerList(requireActivity(), getClass().getCanonicalName(), pickerMode, pickerItems, this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstance) {

        layoutInflater = inflater;
        View root = inflater.inflate(R.layout.fragment_inter_cont_transfer, container, false);

        // The sheet is created once for each view and shown or hidden by the info icon and its own
        // dismiss button. Taps outside the sheet do not close it.
        BottomSheetDialog infoBottomSheet = new BottomSheetDialog(requireActivity());
        infoBottomSheet.setContentView(R.layout.bottom_dialog);

        TextView infoIcon = root.findViewById(R.id.infoIcon);
        Button bottomDismissButton = infoBottomSheet.findViewById(R.id.buttonDismiss);
        TextView infoText = infoBottomSheet.findViewById(R.id.activationInfoText);

        // LinkMovementMethod makes links inside the info text clickable.
        infoText.setMovementMethod(LinkMovementMethod.getInstance());

        infoText.setText(getString(R.string.intercontInfo));


        infoIcon.setOnClickListener((clickEvent) -> {
            showInfoSheet(infoBottomSheet, clickEvent);
        });
        infoIcon.setElevation((float) 8.0);

        infoBottomSheet.setCanceledOnTouchOutside(false);
        bottomDismissButton.setOnClickListener((clickEvent) -> {
            hideInfoSheet(infoBottomSheet, clickEvent);
        });


        if (getArguments() != null) {
            // The key "accoutnNumber" must match exactly what the caller puts in the arguments.
            accountNumber = getArguments().getString("accoutnNumber");
            fromCardSettings = getArguments().getBoolean("fromCardSettings");
        }


        // This must come before setupViews, which sets the click listener on continueButton.
        continueButton = root.findViewById(R.id.button_continue);

        setupViews(root);
        // The text is built after setupViews and does not depend on the picker state.
        buildNoticeText();

        AppUtils.setupToolbar((BaseSlidingMenuActivity) requireActivity(),
                getString(R.string.side_menu_title_inter_cont_transfer), true,
                requireActivity());

        loginSettings = new SessionPreferences(getContext());
        // Either pending intercont value (kept from a link opened before login) being non-empty disables continuing for this view.
        if (!loginSettings.getInterContWebViewParameters().equals("") || !loginSettings.getInterContMoneyTransferParameters().equals("")) {
            continueButton.setEnabled(false);
            AppConstants.showConfirmationContext(getContext(), getString(R.string.common_alert_info_title), getString(R.string.intercont_transfer_login_later),
                    (dialog) -> {
                        dialog.dismiss();
                    });
        }

        topImage = root.findViewById(R.id.topImage);
        AppUtils.loadTopImage(requireContext(), topImage, "InterContTransferFragment");
        return root;
    }

    @Override
    public void onItemClick(int position, String item) {

        if (pickerMode == 1) {
            selectedIndex = position;
            accountSelected(position);

            if (selectedIndex > 0)
                this.selectedAccount = this.accounts.get(selectedIndex - 1);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        String status = AppUtils.transactionStatus;
        // A status is shown only once, because it is cleared at the end of this method. Any status
        // other than the two checked ones gives an empty message.
        if (status != null) {
            String message = "";
            if (status.equals("Approved")) {
                message = "" + getString(R.string.intercont_aprooved_message);
            }
            if (status.equals("Authentication failed")) {
                // A fixed message, not a string resource, is used when authentication failed.
                message = "Plata nu a fost efectuata. Contactati banca pentru mai multe detalii.";
            }

            AppConstants.showConfirmationContext(getContext(), getString(R.string.common_alert_info_title), message,
                    new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            // Closing the dialog resets the form and then goes home.
                            resetForm();
                            AppUtils.goHome(requireActivity());
                        }
                    });
        }
        AppUtils.transactionStatus = null;
    }


}
