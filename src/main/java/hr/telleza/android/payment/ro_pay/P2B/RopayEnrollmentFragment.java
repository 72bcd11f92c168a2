/*
 * Lets a user enroll one eligible account for RoPay payments, switch an existing enrollment to
 * another account, or deactivate it, while keeping a consent switch in step with the server. When
 * the view is created it asks a shared view model for consent, requests the current enrollment
 * status and builds the account list. The status callback then shows either a read-only enrolled
 * view or an editable form. Continue sends an enroll request and the deactivate dialog sends a
 * deactivate request; their callbacks show a message and then pop the back stack, or restart the
 * home activity on errors. The picker, the validation and the back handling all share the
 * selection fields and updateMode, and successful results are copied into static fields of
 * RoPayFragment.
 */
package hr.telleza.android.payment.ro_pay.P2B;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import hr.telleza.android.JimbaApplication;
import hr.telleza.android.adapters.TransactionListAdapter2;
import hr.telleza.android.antifraud_geolocation.utils.ViewModels.ConsentViewModel;
import hr.telleza.android.constants.AppConstants;
import hr.telleza.android.jimba.ActivityHome;
import hr.telleza.android.jimba.cecro.R;
import hr.telleza.android.jimba.menu.BaseSlidingMenuActivity;
import hr.telleza.android.payment.mcash.CashWithdrawalFragment;
import hr.telleza.android.payment.ro_pay.RoPayFragment;
import hr.telleza.android.stub.Storage;
import hr.telleza.android.utils.ClassMapper;
import hr.telleza.android.utils.AppUtils;
import hr.telleza.android.utils.RecurringSession;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.Account;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.Amount;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.AccountBalance;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.StatusResponse2;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.EnrolledAccount;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.RopayEnrollment;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.PaymentForm;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.GetConsentExecutor;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.RopayDeactivateExecutor;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.RopayEnrollExecutor;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.RopayEnrollmentStatusExecutor;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.UpdateConsentExecutor;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Acts as result and error listener for the status, enroll, deactivate and consent executors it
 * starts; every callback writes to views found in onCreateView.
 */
public class RopayEnrollmentFragment extends Fragment implements RopayEnrollmentStatusExecutor.ResultListener, RopayEnrollmentStatusExecutor.ErrorListener, RopayEnrollExecutor.ErrorListener, RopayEnrollExecutor.ResultListener, RopayDeactivateExecutor.ResultListener, RopayDeactivateExecutor.ErrorListener, GetConsentExecutor.ResultListener, GetConsentExecutor.ErrorListener, UpdateConsentExecutor.ResultListener, UpdateConsentExecutor.ErrorListener {

    TextView accountText, agreeText, activationInfoText, descText, activateText, deactivateText;
    SwitchCompat agreeSwitch;
    ImageView arrowAccount;
    Button closeButton, continueButton;
    /**
     * Label last shown for the chosen account; onResume puts it back on the account text.
     */
    String selectedAccountText;
    LinearLayout switchLayout, saveCancelLayout;
    Account selectedAccount;
    /**
     * Index into accounts, where 0 is the placeholder and means nothing is chosen;
     * onActivateClicked sets -1 so the already enrolled account passes the continue check.
     */
    int selectedIndex = 0;
    /**
     * Raw list of Account filled by filterAccounts: the placeholder first, then the eligible
     * session accounts.
     */
    ArrayList accounts = new ArrayList();
    View rootView;
    /**
     * True while an existing enrollment is being changed; it hides the consent switch, skips the
     * terms check, picks the update success message and makes back return to the read-only view.
     */
    boolean updateMode;
    ScrollView mainScrollView;
    /**
     * Latest enrollment status response; its first account's IBAN identifies the enrolled account,
     * and its id and reference are sent on deactivation.
     */
    RopayEnrollment status;
    private ConsentViewModel antiFraudViewModel;
    public RopayEnrollmentFragment() {
        super();

    }

    /**
     * Finds the views, starts the consent load and the status request, and fills accounts; the
     * status callback later decides which group of views is visible.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_ropay_enrollment, container, false);
        setupToolbar(inflater, true, getString(R.string.ropay_settings));
        antiFraudViewModel = new ViewModelProvider(requireActivity()).get(ConsentViewModel.class);
        saveCancelLayout = rootView.findViewById(R.id.layout_save_cancel);
        switchLayout = rootView.findViewById(R.id.linearSwitch);
        agreeText = rootView.findViewById(R.id.agreeText);
        arrowAccount = rootView.findViewById(R.id.arrowAccount);
        activateText = rootView.findViewById(R.id.btnActivate);
        deactivateText = rootView.findViewById(R.id.btnDeActivate);
        accountText = rootView.findViewById(R.id.accountTV);
        descText = rootView.findViewById(R.id.descTxt);
        mainScrollView = rootView.findViewById(R.id.mainView);
        agreeSwitch = rootView.findViewById(R.id.agreeSwitch);
        closeButton = rootView.findViewById(R.id.button_close);
        continueButton = rootView.findViewById(R.id.button_continue);

        antiFraudViewModel.loadConsent(AppConstants.tcropCode, getChildFragmentManager());
        RopayEnrollmentStatusExecutor detailsStatus = new RopayEnrollmentStatusExecutor();
        detailsStatus.setParams(RecurringSession.getInstance().getSessionId());
        detailsStatus.setCancelable(false);
        detailsStatus.execute(getChildFragmentManager());

        agreeText.setMovementMethod(LinkMovementMethod.getInstance());

        // The stored flag is keyed by user id plus ENROLLMENT_FLAG and defaults to off; it is
        // applied before the listener is attached, so this first value sends no consent update.
        agreeSwitch.setChecked(JimbaApplication.get(getContext()).getPreferences().getBoolean(RecurringSession.getInstance().getUserId() + "ENROLLMENT_FLAG", false));
        agreeSwitch.setOnCheckedChangeListener(this::onAgreeSwitchChanged);

        filterAccounts();

        activationInfoText = rootView.findViewById(R.id.activationInfo);
        activationInfoText.setOnClickListener(this::onActivationInfoClicked);

        descText.setText(RecurringSession.getInstance().getRopayDescription());

        accountText.setOnClickListener(view -> {
            showAccountPicker(view);
        });

        return rootView;
    }

    /**
     * Clears RoPayFragment's screen flag whenever this screen leaves the foreground.
     */
    @Override
    public void onPause() {
        super.onPause();
        RoPayFragment.screenActive = false;
    }

 /**
  * Restores the chosen label after a pause; this also runs for -1 after activation, which brings
  * back the enrolled account's label.
  */
 @Override
    public void onResume() {
        super.onResume();
        if (selectedIndex != 0 ) {
            accountText.setText(selectedAccountText);
        }
    }

    /**
     * Builds a two-button dialog; confirm hands the given enrollment to onConfirmDeactivate, while
     * cancel only dismisses the dialog.
     */
    private void showConfirmationDialog(Activity activity, String title, String desc, RopayEnrollment enrollment) {

        final Dialog dialog = new Dialog(activity, R.style.Custom_Dialog);
        dialog.setContentView(R.layout.dialog_confirmation_mcash);
        dialog.show();

        TextView textTitle = dialog.findViewById(R.id.text_title);
        TextView textDesc = dialog.findViewById(R.id.text_desc);
        TextView buttonConfirm = dialog.findViewById(R.id.btn_confirm);
        TextView buttonCancel = dialog.findViewById(R.id.btn_cancel);

        textTitle.setText(title);
        textDesc.setText(desc);

        buttonConfirm.setOnClickListener(v -> onConfirmDeactivate(enrollment, dialog, v));
        buttonCancel.setOnClickListener(v -> dismissDialog(dialog, v));
    }

    /**
     * Marks the enrolled account by comparing the first enrolled IBAN with each entry's IBAN, then
     * switches to the read-only layout. If nothing matches, the selection fields keep their
     * earlier values, but the layout still changes.
     */
    private void showSelectedAccount() {
        //select prefered accoun

        for (int i = 0; i < accounts.size(); i++) {
            if (((EnrolledAccount) status.getAccounts().get(0)).getIban().equals(((Account) accounts.get(i)).getIban())) {
                selectedAccount = (Account) accounts.get(i);
                selectedIndex = i;

                // The label has three lines: the product type label, the account number, then the
                // first balance and its currency in parentheses.
                String accountBalance = AppUtils.formatAmount(((AccountBalance) selectedAccount.getBalances().get(0)).getAmount().getValue());
                String type = selectedAccount.getProductType();
                String currency = ((AccountBalance) selectedAccount.getBalances().get(0)).getAmount().getCurrency();
                String iban = selectedAccount.getAccountNumber();
                String finalTitle = AppUtils.getLabel("productType", type) + "\n" + iban + "\n" +
                        "(" + accountBalance + " " + currency + ")";
                selectedAccountText = finalTitle;
                accountText.setText(finalTitle);
                break;
            }
        }
        saveCancelLayout.setVisibility(View.GONE);
        switchLayout.setVisibility(View.GONE);
        activateText.setVisibility(View.VISIBLE);
        deactivateText.setVisibility(View.VISIBLE);
        arrowAccount.setVisibility(View.GONE);
        // With the disabled drawable the account text is also disabled, so the picker can't open
        // here; if the drawable is missing, both steps are skipped.
        Drawable drawable = ContextCompat.getDrawable(getActivity(), R.drawable.rounded_edittext_states_disabled);
        // The string is lowered and then its first letter is raised, so for example "DEACTIVATE"
        // becomes "Deactivate".
        deactivateText.setText(capitalize(getString(R.string.push_notifications_deactivate).toLowerCase()));

        if (drawable != null) {
            accountText.setEnabled(false);
            accountText.setBackground(drawable);
        }

        activateText.setOnClickListener(this::onActivateClicked);
        deactivateText.setOnClickListener(this::onDeactivateClicked);
    }

    /**
     * Shows the editable form for a first enrollment or an update; in update mode the switch stays
     * hidden because onContinueClicked does not check it then.
     */
    private void showEditingViews() {
        Drawable drawable = ContextCompat.getDrawable(getActivity(), R.drawable.rounded_edittext_states);
        saveCancelLayout.setVisibility(View.VISIBLE);
        if (updateMode) {
            switchLayout.setVisibility(View.GONE);
        } else {
            switchLayout.setVisibility(View.VISIBLE);
        }
        arrowAccount.setVisibility(View.VISIBLE);

        activateText.setVisibility(View.GONE);
        deactivateText.setVisibility(View.GONE);

        if (drawable != null) {
            accountText.setEnabled(true);
            accountText.setBackground(drawable);
        }

        // Continue and close get their handlers only here, so they act only once this form has
        // been shown.
        continueButton.setOnClickListener(this::onContinueClicked);
        closeButton.setOnClickListener(this::onCloseClicked);
    }

    /**
     * Returns null or empty input unchanged; otherwise only the first character is upper-cased,
     * for example "abc" gives "Abc".
     */
    private String capitalize(String str) {
        if (str == null || str.isEmpty()) {
            return str;
        }
        return str.substring(0, 1).toUpperCase() + str.substring(1);
    }

    /**
     * Returns the IBAN list of the payment config with type id 3. If several configs match, the
     * last one wins; if none match, the list is empty and filterAccounts adds no real account.
     */
    private List getEligibleAccountIds() {
        List<PaymentForm> specPayCfgs = getSpecPayCfgs();
        List<String> accountIds = new ArrayList<>();

        for (PaymentForm specPayCfg : specPayCfgs) {
            if (specPayCfg.getTypeId() == 3) {
                accountIds = specPayCfg.getAccountIbans();
            }
        }
        return accountIds;
    }

    /**
     * Rebuilds accounts from scratch each call, so calling it again does not duplicate entries.
     */
    private void filterAccounts() {
        // The placeholder has "--" as IBAN and product type and one zero balance with an empty
        // currency, and it sits at index 0, so selectedIndex 0 means nothing has been chosen.
        Account account = new Account();
        Amount amount = new Amount();
        amount.setAmount(0L);
        amount.setCurrencyCode("");
        ArrayList<AccountBalance> balanceAc = new ArrayList<>();
        AccountBalance bal = new AccountBalance();
        bal.setBalanceType("");
        bal.setBalanceName("");
        bal.setAmount(amount);
        balanceAc.add(bal);
        account.setIban("--");
        account.setProductType("--");

        account.setBalances(balanceAc);

        accounts =  new ArrayList();

        accounts.add(account);


        ArrayList<Account> allAccounts = RecurringSession.getInstance().getAccountsResult().getAccounts();
        for (Account allAccount : allAccounts) {
            // An account counts as eligible when its account number is in the config's IBAN list;
            // the list is fetched again for every account.
            if (getEligibleAccountIds().contains(allAccount.getAccountNumber())) {
                accounts.add(allAccount);
            }
        }
    }

    private List getSpecPayCfgs() {
        return RecurringSession.getInstance().getSpecPayConfigsResult().getConfigs();
    }

    /**
     * Sends consent code "A" when the switch turns on and "R" when it turns off. It fires for
     * programmatic setChecked changes too, which is why the error handlers detach it before
     * forcing the switch off.
     */
    private void onAgreeSwitchChanged(CompoundButton button, boolean state) {
        if (state) {
            antiFraudViewModel.updateConsent(AppConstants.tcropCode, "A", getChildFragmentManager());
        } else {
            antiFraudViewModel.updateConsent(AppConstants.tcropCode, "R", getChildFragmentManager());
        }

    }

    private void onActivationInfoClicked(View view) {
        AppConstants.showPaymentInfo(requireActivity(), requireContext().getString(R.string.stat2_ropayment_p2p));
    }

    /**
     * Opens a full-screen transparent dialog listing every entry, with the placeholder at position
     * 0; tapping a row stores the account, its label and its position, updates the account text
     * and closes the dialog.
     */
    private void showAccountPicker(View view) {
        final Dialog dialog = new Dialog(getActivity(), R.style.Custom_Dialog);
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        // Width is measured from the default display before the dialog is built, and applied once
        // the dialog is showing.
        int width = size.x;
        dialog.setContentView(R.layout.spinner_layout_ropay);
        Objects.requireNonNull(dialog.getWindow())
                .setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.setCanceledOnTouchOutside(true);

        RecyclerView recyclerView = dialog.findViewById(R.id.recyclerList);
        TransactionListAdapter2 recyclerViewAdapter = new TransactionListAdapter2(getActivity(), accounts, (position, account, stringFinalTitle) -> {
            selectedAccount = account;
            selectedAccountText = stringFinalTitle;
            selectedIndex = position;
            accountText.setText(stringFinalTitle);
            dialog.dismiss();

        });

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(recyclerViewAdapter);
        Window window = dialog.getWindow();
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        window.setDimAmount(0.2F);
        window.setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        dialog.show();
        // After show, the width is set again: the measured display width replaces the MATCH_PARENT
        // width set earlier.
        dialog.getWindow().setLayout(width, ViewGroup.LayoutParams.MATCH_PARENT);
        // The bottom margin equals the navigation bar height, so with the no-limits window layout
        // the list ends above that bar.
        int navBarheight = CashWithdrawalFragment.getNavigationBarHeight(getActivity());
        LinearLayout parentLayout;
        View parentLayoutView = dialog.findViewById(R.id.mainView);
        parentLayout = (LinearLayout) parentLayoutView;

        ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) parentLayout.getLayoutParams();
        mlp.bottomMargin = navBarheight;
        parentLayout.setLayoutParams(mlp);
    }

    private static void dismissDialog(Dialog dialog, View v) {
        dialog.dismiss();
    }

    /**
     * Checks run in order: first a real account (index not 0 and account not null), then, for a
     * new enrollment only, the consent switch. After onActivateClicked the index is -1 and
     * selectedAccount still holds the enrolled account, so pressing continue without picking
     * re-enrolls that account.
     */
    private void onContinueClicked(View view) {
        if (selectedIndex == 0 || selectedAccount == null) {
            AppConstants.showConfirmationActivity(getActivity(), getString(R.string.info),
                    getString(R.string.common_alert_please_fill_all_fields),
                    RopayEnrollmentFragment::onFillFieldsAlertDismissed);
        } else if (!agreeSwitch.isChecked() && !updateMode) {
            AppConstants.showConfirmationActivity(getActivity(), getString(R.string.info),
                    getString(R.string.deposit_accept_terms),
                    RopayEnrollmentFragment::onTermsAlertDismissed);
        } else {
            ArrayList<String> policyList = new ArrayList<>();
            ArrayList<String> challengeOTPList = new ArrayList<>();
            // Fixed policy and challenge names go with every enroll request, together with the
            // session id and the chosen account's id.
            policyList.add("m");
            challengeOTPList.add("Sticker-Fix");
            challengeOTPList.add("Sticker-Variabil");
            challengeOTPList.add("sticker-param");
            challengeOTPList.add("sticker-suma-param");

            RopayEnrollExecutor enrollExecutor = new RopayEnrollExecutor();
            enrollExecutor.setParams(RecurringSession.getInstance().getSessionId(), policyList, challengeOTPList, selectedAccount.getAccountId());
            enrollExecutor.setCancelable(false);
            enrollExecutor.execute(getChildFragmentManager());

        }
    }

    /**
     * Uses -1 rather than 0 so the account chosen by showSelectedAccount still passes
     * onContinueClicked's check and onResume keeps its label.
     */
    private void onActivateClicked(View view) {
        updateMode = true;
        showEditingViews();
        selectedIndex = -1;
    }

    private void onDeactivateClicked(View view) {
        showConfirmationDialog(getActivity(), getString(R.string.info), getString(R.string.deactivate_stat_text), status);
    }

    /**
     * Deactivates using the id and reference of the status captured when the dialog opened, and
     * closes the dialog as soon as the request starts.
     */
    private void onConfirmDeactivate(RopayEnrollment status, Dialog dialog, View v) {
        RopayDeactivateExecutor deactivateExecutor = new RopayDeactivateExecutor();
        deactivateExecutor.setParams(RecurringSession.getInstance().getSessionId(), status.getEnrollmentId(), status.getEnrollmentReference());
        deactivateExecutor.execute(getChildFragmentManager());
        dialog.dismiss();

    }

    /**
     * Clears the screen flag before leaving, like onPause, then hands off to the activity's back
     * handling.
     */
    private void onCloseClicked(View view) {
        RoPayFragment.screenActive = false;
        getActivity().onBackPressed();

    }

    /**
     * Casts the host to both BaseSlidingMenuActivity and ActivityHome, so the host must be both;
     * the whole toolbar layout, not only the icon, triggers onBackClicked.
     */
    public void setupToolbar(LayoutInflater inflater, boolean hasArrowBack, String title) {

        View view = inflater.inflate(R.layout.toolbar_mcash, null);
        ((BaseSlidingMenuActivity) getActivity()).getSupportActionBar().setCustomView(view);
        ((ActivityHome) getActivity()).getSupportActionBar().setDisplayShowHomeEnabled(false);
        ((ActivityHome) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        ((ActivityHome) getActivity()).getSupportActionBar().setDisplayShowCustomEnabled(true);

        TextView titleText = view.findViewById(hr.telleza.android.jimba.cecro.R.id.title);

        titleText.setText(title);
        ImageView backBtn = view.findViewById(R.id.backBtn);

        // The arrow icon goes with back navigation and the menu icon with opening the side menu,
        // matching the branches of onBackClicked.
        if (hasArrowBack) {
            backBtn.setImageResource(R.drawable.ic_arrow_back);

        } else {
            backBtn.setImageResource(R.drawable.menu_icon_small);
        }
        LinearLayout layout = view.findViewById(R.id.mainLayout);
        layout.setOnClickListener((view2) -> onBackClicked(hasArrowBack, view2));
    }

    private static void onFillFieldsAlertDismissed(DialogInterface dialog) {
    }

    private static void onTermsAlertDismissed(DialogInterface dialog) {
    }

    private static void onRejectedAlertDismissed(DialogInterface dialog) {
    }

    /**
     * Without the arrow it opens the side menu. With the arrow, update mode returns to the
     * read-only enrolled view; otherwise entries are popped one at a time until RoPayFragment sits
     * in container_menu or the stack is empty.
     */
    private void onBackClicked(boolean b, View v) {
        if (!b) {
            ((BaseSlidingMenuActivity) getActivity()).openMenu();
        } else {
            if (updateMode) {
                showSelectedAccount();
                updateMode = false;
            } else {
                FragmentManager fragmentManager= getParentFragmentManager();
                // Pop the back stack until the RoPay fragment is shown in the menu container
                while (fragmentManager.getBackStackEntryCount() > 0) {
                    // The immediate pop lets findFragmentById see each pop's result before the
                    // check decides whether to stop.
                    fragmentManager.popBackStackImmediate();
                    Fragment fragment = fragmentManager.findFragmentById(R.id.container_menu);
                    if (fragment instanceof RoPayFragment) {
                        break;
                    }
                }
            }
        }
    }

    /**
     * Dismissal handlers whose names start with goHome all restart the home activity; they differ
     * only in which error dialog uses them.
     */
    private void goHomeOnLoadError(DialogInterface dialog) {
        returnToHome();
    }

    private void goHomeOnVerifyError(DialogInterface dialog) {
        returnToHome();
    }

    /**
     * Dismissal handlers whose names start with pop leave this screen by popping one entry from
     * the parent back stack.
     */
    private void popOnEnrolled(DialogInterface dialog) {
        getParentFragmentManager().popBackStackImmediate();
    }

    private void popOnUpdated(DialogInterface dialog) {
        getParentFragmentManager().popBackStackImmediate();
    }

    private void popOnDeactivated(DialogInterface dialog) {
        getParentFragmentManager().popBackStackImmediate();
    }

    private void popOnRejected(DialogInterface dialog) {
        getParentFragmentManager().popBackStackImmediate();
    }

    private void goHomeOnFailure(DialogInterface dialog) {
        returnToHome();
    }

    private void goHomeOnDeactivateFailure(DialogInterface dialog) {
        returnToHome();
    }

    /**
     * Starts the home class that ClassMapper resolves for ActivityHome, then finishes the current
     * activity so this screen goes with it.
     */
    private void returnToHome() {
        Intent intent = new Intent(requireActivity(), ClassMapper.getInstance().resolve(ActivityHome.class));
        startActivity(intent);
        requireActivity().finish();
    }

    @Override
    public boolean shouldHandleError(Storage.ClientException failure) {
        return false;
    }

    /**
     * Turns the switch on only for status "A", in any case. Because the listener is attached, a
     * change here also sends updateConsent with the matching code. A null response or status shows
     * an error whose dismissal returns home.
     */
    @Override
    public void onResult(StatusResponse2 consent) {
        if (consent != null && consent.getStatus() != null) {
            agreeSwitch.setChecked(consent.getStatus().equalsIgnoreCase("A"));
        } else {
            AppConstants.showConfirmationActivity(requireActivity(),
                    requireActivity().getResources().getString(R.string.common_alert_error_title),
                    requireActivity().getResources().getString(R.string.something_went_wrong),
                    this::goHomeOnLoadError);
        }
    }

    /**
     * Stores the response, then treats a non-empty account list as enrolled: it sets the
     * RoPayFragment statics and shows the read-only view. An empty list shows the form with the
     * switch. updateMode is reset in both cases, and any exception, such as one from a null
     * response, shows an error that returns home.
     */
    @Override
    public void onEnrollmentStatus(RopayEnrollment response) {
        try {
            status = response;
            if (!response.getAccounts().isEmpty()) {
                RoPayFragment.enrolled = true;
                RoPayFragment.enrollment = response;
                updateMode = false;
                showSelectedAccount();

            } else {
                RoPayFragment.enrolled = false;
                updateMode = false;
                showEditingViews();

            }
        } catch (Exception e) {
            e.printStackTrace();
            AppConstants.showConfirmationActivity(requireActivity(),
                    requireActivity().getResources().getString(R.string.common_alert_error_title),
                    requireActivity().getResources().getString(R.string.something_went_wrong),
                    this::goHomeOnLoadError);
        }
    }

    /**
     * A REJECTED status, in any case, shows the server message and stays on the form. Every other
     * status counts as success: it sets the RoPayFragment statics, then shows the update or the
     * enrollment message depending on updateMode, and that message pops the screen when dismissed.
     * Exceptions are only printed.
     */
    @Override
    public void onEnrollmentResult(RopayEnrollment response) {
        try {
            if (response.getStatus().equalsIgnoreCase("REJECTED")) {
                AppConstants.showConfirmationActivity(getActivity(), getString(R.string.info), response.getMessage(), RopayEnrollmentFragment::onRejectedAlertDismissed);
            } else {
                RoPayFragment.enrolled = true;
                RoPayFragment.enrollment = response;
                if (updateMode) {
                    AppConstants.showConfirmationActivity(getActivity(), getString(R.string.info), getString(R.string.update_stat_succes), this::popOnUpdated);
                } else {
                    AppConstants.showConfirmationActivity(getActivity(), getString(R.string.info), getString(R.string.enroll_stat_succes), this::popOnEnrolled);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean handleError(Storage.ClientException failure) {
        return false;
    }

    /**
     * Shows an error whose dismissal returns home, and forces the switch off without sending
     * consent; it returns false, while onFailure does the same steps and returns true.
     */
    @Override
    public boolean onError(Storage.ClientException failure) {
        AppConstants.showConfirmationActivity(requireActivity(),
                requireActivity().getResources().getString(R.string.common_alert_error_title),
                requireActivity().getResources().getString(R.string.something_went_wrong),
                this::goHomeOnVerifyError);

        // The switch is set to off after an error with the listener detached, so no consent
        // update is sent.
        agreeSwitch.setOnCheckedChangeListener(null);
        agreeSwitch.setChecked(false);
        agreeSwitch.setOnCheckedChangeListener(this::onAgreeSwitchChanged);

        return false;
    }

    @Override
    public boolean handleFailure(Storage.ClientException failure) {
        return false;
    }

    @Override
    public boolean onFailure(Storage.ClientException failure) {
        AppConstants.showConfirmationActivity(requireActivity(),
                requireActivity().getResources().getString(R.string.common_alert_error_title),
                requireActivity().getResources().getString(R.string.something_went_wrong),
                this::goHomeOnFailure);
        // The listener is detached around setChecked(false), as in onError, so no "R" consent
        // update is sent.
        agreeSwitch.setOnCheckedChangeListener(null);
        agreeSwitch.setChecked(false);
        agreeSwitch.setOnCheckedChangeListener(this::onAgreeSwitchChanged);
        return true;
    }

    @Override
    public void onConsentResult(StatusResponse2 consent) {
        if (consent != null && consent.getStatus() != null) {
            // This has the same rule as onResult(StatusResponse2). Only the dismissal path on a
            // missing status differs.
            agreeSwitch.setChecked(consent.getStatus().equalsIgnoreCase("A"));
        } else {
            AppConstants.showConfirmationActivity(requireActivity(),
                    requireActivity().getResources().getString(R.string.common_alert_error_title),
                    requireActivity().getResources().getString(R.string.something_went_wrong),
                    this::goHomeOnDeactivateFailure);
        }
    }

    /**
     * A REJECTED status shows the server message and pops the screen on dismissal. A COMPLETED
     * status shows the deactivation message, pops on dismissal and clears the RoPayFragment
     * enrollment statics. Any other status shows nothing, and exceptions are only printed.
     */
    @Override
    public void onResult(RopayEnrollment response) {
        try {
            if (response.getStatus().equalsIgnoreCase("REJECTED")) {
                AppConstants.showConfirmationActivity(getActivity(), getString(R.string.info), response.getMessage(), this::popOnRejected);
            } else if (response.getStatus().equalsIgnoreCase("COMPLETED")) {

                AppConstants.showConfirmationActivity(getActivity(), getString(R.string.info), getString(R.string.enroll_deactivate_succes), this::popOnDeactivated);
                RoPayFragment.enrolled = false;
                RoPayFragment.enrollment = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
