/*
 * Lets the user pick accounts in three switch lists and sends the choice, with a typed code, for
 * approval. A login dialog, shown in onCreate and on every later resume, delivers the UserData
 * that onResult(UserData) spreads over the three adapters. The adapters publish their picks into
 * the static selectedAuditors, selectedBalances and selectedTransactions lists, and they uncheck
 * the static switchAll and reset allChecked, so these statics are state shared between this screen
 * and its adapters. Permit access bundles the three lists into an AccountsReport, opens the code
 * dialog and hands everything to AisAccessApprovalFragment, whose reply arrives in
 * onResult(StatusResponse4).
 */
package hr.telleza.android.psd2.ais;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import hr.telleza.android.ActivityLogin;
import hr.telleza.android.constants.AppConstants;
import hr.telleza.android.jimba.ActivityHome;
import hr.telleza.android.jimba.cecro.R;
import hr.telleza.android.jimba.BaseJimbaActivity;
import hr.telleza.android.psd2.ais.adapters.AuditorAdapter;
import hr.telleza.android.psd2.ais.adapters.BalanceAdapter;
import hr.telleza.android.psd2.ais.adapters.TransactionAdapter;
import hr.telleza.android.stub.Storage;
import hr.telleza.android.utils.AppUtils;
import hr.telleza.android.utils.ClassMapper;
import hr.telleza.android.widget.FontButton;
import hr.telleza.android.widget.FontEditText;
import hr.telleza.android.widget.FontTextView;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.Account;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.AccountBalance;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.AccountsReport;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.PaymentForm;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.StatusResponse4;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.UserData;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.AisAccessApprovalFragment;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.LoginFragment;

import java.util.ArrayList;

public class AISActivity extends BaseJimbaActivity implements LoginFragment.ResultHandler, LoginFragment.ErrorHandler, AisAccessApprovalFragment.ResultHandler, AisAccessApprovalFragment.ErrorHandler {

    /**
     * Keeps the last approval reply, set before the reply is shown to the user.
     */
    public StatusResponse4 response;
    private FontButton permitAccessButton, cancelButton;
    private RecyclerView auditorsList, balancesList, transactionsList;
    private AuditorAdapter auditorAdapter;
    private BalanceAdapter balanceAdapter;
    private TransactionAdapter transactionAdapter;
    /**
     * Reused for every login result: cleared and refilled in onResult(UserData), and the same list
     * object is handed to all three adapters.
     */
    private ArrayList accountItems = new ArrayList();
    /**
     * accounts holds the payment configuration entries of the last login; selectedIds holds the
     * account numbers that become the rows of every list.
     */
    private ArrayList accounts, selectedIds;
    /**
     * Select-all state shared with the adapters: each adapter's manual toggle unchecks switchAll
     * and sets allChecked to false, while onSwitchAllClicked copies allChecked into all three
     * adapters.
     */
    public static Boolean allChecked = false;
    public static int selectionCount = 0;
    public static SwitchCompat switchAll;

    /**
     * Current picks of each list. The adapters replace or clear these lists; initViews gives each
     * new screen empty ones.
     */
    public static ArrayList selectedAuditors;
    public static ArrayList selectedBalances;
    public static ArrayList selectedTransactions;
    /**
     * resourceType and resourceId come from the launching intent and pass unchanged into the
     * approval request; otpCode keeps the last confirmed code.
     */
    private String resourceId, resourceType, otpCode;
    private Dialog alertDialog;
    private FontTextView dialogOkButton;
    private FontTextView dialogCancelButton;
    private FontEditText otpInput;
    private Integer actionType;
    private AccountsReport selectionRequest;
    /**
     * True only between onCreate and the first onResume, so the login dialog opened in onCreate is
     * not opened a second time right away.
     */
    private boolean loginShownInCreate;

    /**
     * Must run after setContentView, because it looks up views. The static lists are replaced
     * first, so picks left by an earlier instance of this screen start empty here. Without intent
     * extras, resourceType and resourceId stay null.
     */
    private void initViews() {
        selectedAuditors = new ArrayList<>();
        selectedBalances = new ArrayList<>();
        selectedTransactions = new ArrayList<>();

        if (getIntent().getExtras() != null) {
            Intent intent = getIntent();
            resourceType = intent.getExtras().getString("resourceType");
            resourceId = intent.getExtras().getString("resourceId");
        }

        accounts = new ArrayList<PaymentForm>();
        switchAll = findViewById(R.id.switchAll);
        auditorsList = findViewById(R.id.recAuditors);
        balancesList = findViewById(R.id.recBalances);
        transactionsList = findViewById(R.id.recTransactions);
        permitAccessButton = findViewById(R.id.btnPermitAccess);
        cancelButton = findViewById(R.id.btnCancel);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        auditorsList.setLayoutManager(layoutManager);
        auditorAdapter = new AuditorAdapter();
        balanceAdapter = new BalanceAdapter();
        transactionAdapter = new TransactionAdapter();
        auditorsList.setAdapter(auditorAdapter);
        balancesList.setAdapter(balanceAdapter);
        transactionsList.setAdapter(transactionAdapter);
    }

    /**
     * Pushes the switch state into all three adapters. On rebind with true, every row joins each
     * adapter's selection. With false, the first bind clears each adapter's selection.
     */
    private void onSwitchAllClicked(View view) {

        // Read after the click has already toggled the switch, so allChecked matches what the user
        // now sees.
        allChecked = switchAll.isChecked();

        auditorAdapter.allChecked = allChecked;
        balanceAdapter.allChecked = allChecked;
        transactionAdapter.allChecked = allChecked;
        // Re-setting the adapters rebinds every row with the new select-all state
        auditorsList.setAdapter(auditorAdapter);
        balancesList.setAdapter(balanceAdapter);
        transactionsList.setAdapter(transactionAdapter);
    }

    /**
     * A request goes out only if at least one of the three lists has an entry. With all three
     * empty, an info dialog says no accounts were chosen and nothing else happens. actionType is
     * set to 1 in either case.
     */
    private void onPermitAccessClicked(View v) {

        actionType = 1;

        if (selectedAuditors.size() > 0 || selectedBalances.size() > 0 || selectedTransactions.size() > 0) {
            selectionRequest = new AccountsReport("", selectedAuditors, selectedBalances, selectedTransactions);
            showOtpDialog(resourceType, resourceId, actionType, selectionRequest);
        } else
            AppConstants.showConfirmationActivity(this, getString(R.string.psd2_alert_info_title), getString(R.string.you_havent_selected_any_accounts), DialogInterface::dismiss);

    }

    /**
     * Callback of the success dialog: closes this screen and opens the home screen.
     */
    private void returnHome(DialogInterface dialogInterface) {
        finish();
        startActivity(new Intent(this, hr.telleza.android.jimba.ActivityHome.class));
    }

    /**
     * Confirms leaving: OK dismisses the dialog, opens the home screen and finishes this one;
     * Cancel only dismisses the dialog and the screen stays.
     */
    private void showExitDialog(View view) {
        final Dialog dialog = new Dialog(AISActivity.this, R.style.Custom_Dialog);

        AppUtils.applySecureWindow(dialog.getWindow());
        dialog.setContentView(R.layout.dialog_confirmation_mcash);
        dialog.show();

        TextView title = dialog.findViewById(R.id.text_title);
        TextView desc = dialog.findViewById(R.id.text_desc);
        TextView btnOk = dialog.findViewById(R.id.btn_confirm);
        TextView btnCancel = dialog.findViewById(R.id.btn_cancel);

        btnOk.setText(getResources().getString(R.string.common_alert_ok));
        btnCancel.setText(R.string.psd2_cancel);

        title.setText(R.string.psd2_alert_info_title);
        desc.setText(getResources().getString(R.string.psd2_confirm_to_quit));

        btnOk.setOnClickListener(v -> goHomeAndFinish(dialog,v));
        btnCancel.setOnClickListener(v -> dismissDialog(dialog,v));
    }

    private static void dismissDialog(Dialog dialog,View v){
        dialog.dismiss();
    }

    private void goHomeAndFinish(Dialog dialog,View v){
        dialog.dismiss();
        Intent intent = new Intent(getApplicationContext(), ActivityHome.class);
        startActivity(intent);
        finish();
    }

    /**
     * A code shorter than 3 characters sends nothing, but the dialog is dismissed in every case.
     * The approval result arrives in onResult(StatusResponse4).
     */
    private void onOtpConfirmed(String resourceType, String resourceId, Integer actionType, AccountsReport selectionRequest, View view) {
        otpCode = otpInput.getText().toString();
        if (otpCode.length() >= 3) {
            AisAccessApprovalFragment fragment = new AisAccessApprovalFragment();
            fragment.configure(resourceType, resourceId, actionType, selectionRequest, otpCode);
            fragment.showDialog(getSupportFragmentManager());
        }
        alertDialog.dismiss();
    }

    private void dismissAlertDialog(View view) {
        alertDialog.dismiss();
    }

    /**
     * Every client error reported here gets the same generic message, whatever the exception
     * carries.
     */
    @Override
    public boolean handleError(Storage.ClientException e) {
        AppConstants.showConfirmationActivity(this, getString(R.string.psd2_alert_info_title), getString(R.string.psd2_something_went_wrong), DialogInterface::dismiss);
        return false;
    }

    @Override
    public void onResult(UserData result) {

        // Trace with configuration types [codeTwo, other, codeThree]: selectedIds ends as entry
        // 2's source account ids, since each later match overwrites the earlier one, and
        // accountItems gets the first balance of accounts 0 and 2. Configuration entries and
        // accounts are paired by index.
        accounts = result.getPaymentCfg().getSpecPayCfgs();

        // Only entries of either of the two matching types provide account numbers and balances
        for (int j = 0; j < accounts.size(); j++) {
            if (((PaymentForm) accounts.get(j)).getType().equals(AppConstants.codeTwo) || ((PaymentForm) accounts.get(j)).getType().equals(AppConstants.codeThree))
                selectedIds = ((PaymentForm) result.getPaymentCfg().getSpecPayCfgs().get(j)).getFrmSrcAccIds();
        }

        // Cleared first because login runs again on each later resume, and refilling without it
        // would append duplicates.
        accountItems.clear();
        for (int i = 0; i < accounts.size(); i++) {
            if (((PaymentForm) accounts.get(i)).getType().equals(AppConstants.codeTwo) || ((PaymentForm) accounts.get(i)).getType().equals(AppConstants.codeThree))
                accountItems.add((AccountBalance) ((Account) result.getAccounts().getItems().get(i)).getBalances().get(0));
        }

        // All three adapters get the same accountItems list and the same response object.
        auditorAdapter.setAccountInfos(accountItems);
        balanceAdapter.setAccountInfos(accountItems);
        transactionAdapter.setAccountInfos(accountItems);
        auditorAdapter.setAccountsResponse(result);
        balanceAdapter.setAccountsResponse(result);
        transactionAdapter.setAccountsResponse(result);
        auditorAdapter.refresh();

        // The numbers set here decide each adapter's row count, and therefore which rows are bound
        // once the lists redraw.
        auditorAdapter.setAccountNumbers(selectedIds);
        balanceAdapter.setAccountNumbers(selectedIds);
        transactionAdapter.setAccountNumbers(selectedIds);
        auditorAdapter.notifyDataSetChanged();
        balanceAdapter.notifyDataSetChanged();
        transactionAdapter.notifyDataSetChanged();
    }

    /**
     * The dialog is closed only by its two buttons, since back and outside touches are disabled.
     * The OK listener captures the arguments, so the request uses the AccountsReport built before
     * the dialog opened.
     */
    public void showOtpDialog(String resourceType, String resourceId, Integer actionId, AccountsReport accountsReport) {
        alertDialog = new Dialog(AISActivity.this);
        AppUtils.applySecureWindow(alertDialog.getWindow());
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Must come before setContentView; Android rejects window features requested after content
        // has been added.
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertDialog.setContentView(R.layout.custom_alert_dialog);
        alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        alertDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setCancelable(false);

        otpInput = alertDialog.findViewById(R.id.etOTPCode);
        dialogCancelButton = alertDialog.findViewById(R.id.btnDialogCancel);
        dialogCancelButton.setText(getResources().getString(R.string.psd2_cancel));
        dialogOkButton = alertDialog.findViewById(R.id.btnDialogOk);

        otpInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The OK button is enabled only once the code has at least 3 characters
                if (s.length() >= 3) {
                    AISActivity.this.dialogOkButton.setEnabled(true);
                    AISActivity.this.dialogOkButton.setTextColor(getResources().getColor(R.color.r_green));
                } else {
                    AISActivity.this.dialogOkButton.setEnabled(false);
                    AISActivity.this.dialogOkButton.setTextColor(getResources().getColor(R.color.grey_background));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        alertDialog.create();
        alertDialog.show();
        // Cancel only closes the dialog; the selection stays and permit access can be pressed
        // again.
        dialogCancelButton.setOnClickListener(this::dismissAlertDialog);

        dialogOkButton.setOnClickListener(v -> onOtpConfirmed(resourceType, resourceId, actionId, accountsReport, v));
    }

    /**
     * Order matters: the layout is set before initViews looks up views, and initViews runs before
     * listeners go on switchAll and the buttons. The login dialog opened here delivers its result
     * to onResult(UserData).
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
        setContentView(R.layout.activity_aisactivity);
        AppUtils.applySecureFlag(this);
        initViews();

        switchAll.setOnClickListener(this::onSwitchAllClicked);
        AppConstants.requestLocation(this);

        LoginFragment loginFragment = new LoginFragment();
        loginFragment.configure();
        loginFragment.showDialog(getSupportFragmentManager());
        loginShownInCreate = true;

        cancelButton.setOnClickListener(this::showExitDialog);
        permitAccessButton.setOnClickListener(this::onPermitAccessClicked);
    }

    /**
     * Each resume after the first opens the login dialog again, so the lists are reloaded through
     * onResult(UserData).
     */
    @Override
    protected void onResume() {
        AppConstants.requestLocation(this);
        if (loginShownInCreate) {
            loginShownInCreate = false;
        } else {
            LoginFragment loginFragment = new LoginFragment();
            loginFragment.configure();
            loginFragment.showDialog(getSupportFragmentManager());
        }
        super.onResume();
    }

    /**
     * switchAll is static, so it is cleared only while it still holds this screen's switch; a
     * newer instance that has stored its own switch keeps it.
     */
    @Override
    protected void onDestroy() {
        if (switchAll == findViewById(R.id.switchAll)) {
            switchAll = null;
        }
        super.onDestroy();
    }

    /**
     * Code "1" shows a success message whose dismissal goes home; "-1" shows the reply's own
     * message and stays here; any other code shows nothing.
     */
    @Override
    public void onResult(StatusResponse4 result) {
        response = result;
        switch (result.getCode()) {
            case "1":
                AppConstants.showConfirmationActivity(this, getString(R.string.psd2_alert_info_title), getString(R.string.psd2_added_successfully), dialogInterface -> returnHome(dialogInterface));
                break;

            case "-1":
                AppConstants.showConfirmationActivity(this, getString(R.string.psd2_alert_info_title), result.getMsg(), DialogInterface::dismiss);
        }
    }

    /**
     * For either of the two listed error codes, the login screen resolved by ClassMapper is
     * started; the error message is toasted in every case.
     */
    @Override
    public boolean handleLoginError(Storage.ClientException e) {
        String errorMessage = e.getMessage();
        if (e.getErrorCode().intValue() == 100000009 || e.getErrorCode().intValue() == 100000006) {
            Intent intent = new Intent(AISActivity.this, ClassMapper.getInstance().resolve(ActivityLogin.class));
            startActivity(intent);
        }
        AppConstants.showToastMessage(this, errorMessage);
        return false;
    }
}
