/*
 * Runs a collect screen in which the user picks a source account, optionally turns on an amount
 * and description, and continues to CollectStep2Fragment. onCreateView starts a CuiExecutor and
 * builds accountList from the session accounts allowed for payment type 3. onCuiResult then either
 * preselects and locks the account the response names and wires the continue and close buttons, or
 * shows a not-enrolled alert that leads to RopayEnrollmentFragment. The picker dialog and
 * onCuiResult both write selectedIndex, selectedAccount and selectedText, which the continue check
 * and onResume read. The static RoPayFragment.paymentOpened flag is set on the way to enrollment
 * and cleared on close and pause.
 */
package hr.telleza.android.payment.ro_pay.P2B;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import hr.telleza.android.adapters.TransactionListAdapter2;
import hr.telleza.android.constants.AppConstants;
import hr.telleza.android.jimba.ActivityHome;
import hr.telleza.android.jimba.cecro.R;
import hr.telleza.android.jimba.menu.BaseSlidingMenuActivity;
import hr.telleza.android.payment.mcash.CashWithdrawalFragment;
import hr.telleza.android.payment.ro_pay.RoPayFragment;
import hr.telleza.android.stub.Storage;
import hr.telleza.android.utils.AppUtils;
import hr.telleza.android.utils.ClassMapper;
import hr.telleza.android.utils.RecurringSession;
import hr.telleza.android.widget.AmountEdit;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.Account;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.AccountBalance;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.Amount;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.BankAccount;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.PaymentForm;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.PaymentMessage;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.CuiExecutor;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class CorporateCollectFragment extends Fragment implements CuiExecutor.CuiResultHandler, CuiExecutor.CuiErrorHandler {
    View rootView;
    LinearLayout saveCancelLayout,switchLayout,amountDescLayout;
    AmountEdit amountEdit;
    EditText descEdit;
    ScrollView mainScroll;
    Account selectedAccount;
    private ImageView topImageView;
    String selectedText;
    // Source account ids allowed for payment type 3
    private List getSpecPayAccountIds()
    {
        // The configs come from the session's special payment result, so the session must already
        // hold that result or this call fails.
        List<PaymentForm> paymentConfig = getSpecPayCfgs();
        List<String> iban = new ArrayList<>();
        for (PaymentForm k : paymentConfig){
            if(k.getPaymentType() == 3 ){
                // Each type-3 config overwrites the list, so with several such configs the last
                // one wins; with none the result stays empty and only the placeholder reaches
                // accountList.
                iban = k.getFrmSrcAccIds();
            }
        }
        return iban ;
    }
    /**
     * Replaced by a fresh list in filterAccounts; index 0 is always the placeholder, so positions
     * here match selectedIndex.
     */
    ArrayList<Account> accountList = new ArrayList<>();
    private void onAgreeSwitchChanged(CompoundButton compoundButton, boolean isChecked) {
        // Switching on resets amount and description each time, so old values never reappear.
        // Switching off only hides them: the amount is then left out of the bundle, but the
        // description text is still sent.
        if(isChecked){
            amountEdit.setAmountMinor(0);
            descEdit.setText("");
            amountDescLayout.setVisibility(View.VISIBLE);
        }else{
            amountDescLayout.setVisibility(View.GONE);
        }
    }
    /**
     * Zero means the placeholder or nothing chosen; onContinueClicked rejects it and onResume
     * skips restoring the label.
     */
    int selectedIndex = 0;
    TextView accountText,activationInfoText;
    ImageView arrowImage;
    Button closeButton,continueButton;
    SwitchCompat agreeSwitch;
    private boolean hideKeyboardOnTouch(View view, MotionEvent event) {
        try
        {
            amountEdit.clearFocus();
            InputMethodManager imm = (InputMethodManager) requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            // Hiding the keyboard only when it is taking text avoids a needless call when it is
            // already closed.
            if(imm != null && imm.isAcceptingText()){
                imm.hideSoftInputFromWindow(rootView.getWindowToken(),0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returning false leaves the touch unconsumed, so the scroll view still scrolls after
        // dismissing the keyboard.
        return false;
    }
    /**
     * Called from the adapter with the tapped row's position in accountList; choosing row 0 keeps
     * the placeholder and selectedIndex stays 0.
     */
    private void onAccountSelected(Dialog dialog, int index, Account account, String description) {
        this.selectedAccount = account;
        this.selectedText = description;
        selectedIndex = index;
        accountText.setText(description);
        dialog.dismiss();
    }
    /**
     * The dialog lists accountList through TransactionListAdapter2 and closes itself through
     * onAccountSelected.
     */
    private void showAccountDialog(View v) {
        final Dialog dialog= new Dialog(getActivity(),R.style.Custom_Dialog);
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int screenWidth = size.x;
        dialog.setContentView(R.layout.spinner_layout_ropay);
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        dialog.setCanceledOnTouchOutside(true);
        final RecyclerView recyclerViewUserList = dialog.findViewById(R.id.recyclerList);
        final TransactionListAdapter2 adapter = new TransactionListAdapter2(getActivity(), accountList, (index, account, description) -> onAccountSelected(dialog, index, account, description));
        recyclerViewUserList.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerViewUserList.setAdapter(adapter);
        Window window2 = dialog.getWindow();
        window2.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        window2.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        window2.setDimAmount(0.2f);
        // FLAG_LAYOUT_NO_LIMITS lets the window extend under the system bars, which is why the
        // bottom margin is set below.
        window2.setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        dialog.show();
        // Set after show() so the width is the measured screen width rather than the pre-show
        // layout.
        dialog.getWindow().setLayout(screenWidth, WindowManager.LayoutParams.MATCH_PARENT);
        int co=CashWithdrawalFragment.getNavigationBarHeight(getActivity());
        LinearLayout mainview=dialog.findViewById(R.id.mainView);
        ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) mainview.getLayoutParams();
        // Pushing the content up by the navigation bar height keeps the last rows from sitting
        // under the bar the window now overlaps.
        mlp.bottomMargin = co;
        mainview.setLayoutParams(mlp);


    }
    private void onCloseClicked(View v) {
        // Cleared before going back so the flag no longer reports an open payment screen.
        RoPayFragment.paymentOpened = false ;
        getActivity().onBackPressed();
    }
    private void navigateToEnrollment(DialogInterface dialogInterface) {
        try {
            // Reuses this fragment's arguments so the enrollment screen gets the same inputs.
            final RopayEnrollmentFragment fragment = ClassMapper.getInstance().createFragment(RopayEnrollmentFragment.class, this.getArguments());
            if (getParentFragmentManager() != null) {
                RoPayFragment.paymentOpened = true;
                getParentFragmentManager()
                        .beginTransaction()
                        .addToBackStack(fragment.getClass().getCanonicalName())
                        .replace(R.id.container_menu, fragment)
                        .commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Empty dismiss callback: nothing further runs after the fields alert closes. The two below
     * behave the same.
     */
    private static void dismissFieldsAlert(DialogInterface dialogInterface) {
    }
    private static void dismissDescAlert(DialogInterface dialogInterface) {
    }
    private static void dismissAmountAlert(DialogInterface dialogInterface) {
    }
    private void onContinueClicked(PaymentMessage paymentMessage,View v) {
        try
        {
            amountEdit.clearFocus();
            InputMethodManager imm = (InputMethodManager) requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            if(imm != null && imm.isAcceptingText()){
                imm.hideSoftInputFromWindow(rootView.getWindowToken(),0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Stays empty if no link contains "/m/", and CollectStep2Fragment then receives an empty
        // link.
        String url = "";
        // An account (index 0 is the placeholder) is always required, and with the switch on a
        // description is too. Checks run in order and only the first failing one is shown.
        if (selectedIndex == 0 || selectedAccount == null || (agreeSwitch.isChecked() && descEdit.getText().toString().equals(""))) {
            AppConstants.showConfirmationActivity(getActivity(), getString(R.string.info), getString(R.string.common_alert_please_fill_all_fields), CorporateCollectFragment::dismissFieldsAlert);
        } else if (agreeSwitch.isChecked() && descEdit.getText().length() < 3) {
            AppConstants.showConfirmationActivity(getActivity(), getString(R.string.info), getString(R.string.common_alert_please_desc), CorporateCollectFragment::dismissDescAlert);
        } else if (agreeSwitch.isChecked() && ((double)amountEdit.getAmountMinor()/100 < 0.01)) {
            AppConstants.showConfirmationActivity(getActivity(), getString(R.string.info), getString(R.string.validation_amount), CorporateCollectFragment::dismissAmountAlert);
        } else {
            // The first link containing "/m/" is taken; later matches are ignored.
            for (int i = 0; i < paymentMessage.getLink().size(); i++) {
                if (paymentMessage.getLink().get(i).contains("/m/")) {
                    url = paymentMessage.getLink().get(i);
                    break;
                }
            }
            CollectStep2Fragment fragment2 = ClassMapper.getInstance().createFragment(CollectStep2Fragment.class, this.getArguments());
            Bundle bundle = new Bundle();
            bundle.putString("uniqueId", paymentMessage.getUniqueId());
            bundle.putString("iban", selectedAccount.getAccountNumber());
            bundle.putString("link", url);
            if(agreeSwitch.isChecked()) {
                // The amount key is only present when the switch is on, so the next screen must
                // handle it missing.
                bundle.putLong("amount", amountEdit.getAmountMinor());
            }
            bundle.putString("desc", descEdit.getText().toString());
            // Uses the "nameOfProduct" variant here, while onCuiResult builds the label with
            // "productType".
            bundle.putString("accountName", AppUtils.getProductNameOrAlias("nameOfProduct",selectedAccount.getProduct()));
            fragment2.setArguments(bundle);
            getParentFragmentManager()
                    .beginTransaction()
                    .setCustomAnimations(R.anim.fragment_slide_in, R.anim.fragment_slide_out, R.anim.fragment_slide_in_back, R.anim.fragment_slide_out_back)
                    .replace(R.id.container_menu, fragment2, fragment2.getClass().getCanonicalName())
                    .addToBackStack(fragment2.getClass().getCanonicalName())
                    .commit();
        }
    }
    private void onBackClicked(boolean showBackButton, View view) {
        // setupToolbar is called with true from onCreateView, so this screen pops the back stack;
        // false would toggle the sliding menu instead.
        if (!showBackButton) {
            ((BaseSlidingMenuActivity)getActivity()).toggleSlidingMenu();
        } else {
            getParentFragmentManager().popBackStackImmediate();
        }
    }
    // Placeholder entry first, then the accounts allowed for this payment type
    private void filterAccounts() {
        // The placeholder carries one zero balance with empty currency so it has the same shape as
        // real accounts in the list.
        Account accountS=new Account();
        Amount amount=new Amount();
        amount.setAmount(0L);
        amount.setCurrencyCode("");
        AccountBalance accountBalance=new AccountBalance();
        ArrayList<AccountBalance> accountBalances=new ArrayList<>();
        accountBalance.setBalanceType("");
        accountBalance.setDescription("");
        accountBalance.setBalance(amount);
        accountBalances.add(accountBalance);
        accountS.setIban("--");
        accountS.setAccountNumber("--");
        accountS.setBalances(accountBalances);
        accountList=new ArrayList<>();
        accountList.add(accountS);
        // Session accounts keep their order; only those whose account number appears in the
        // allowed ids are added after the placeholder.
        List<Account> accountSession= RecurringSession.getInstance().getAccountsResult().getAccounts();
        for (Account ac :accountSession) {
            // The allowed id list is rebuilt on every iteration and compared by exact string match
            // against the account number.
            if(getSpecPayAccountIds().contains(ac.getAccountNumber()))
                accountList.add(ac);
        }
    }
    private List getSpecPayCfgs()
    {
        return RecurringSession.getInstance().getSpecPayResult().getSpecPayCfgs();
    }
    @Override
    public void onCuiResult(final PaymentMessage paymentMessage) {
        try {
            // An empty bank account list means the user is not enrolled, which sends them to the
            // enrollment alert instead.
            if (!paymentMessage.getBankAccounts().isEmpty()) {
                for (int i = 0; i < accountList.size(); i++) {
                    // Only the first bank account is used; its IBAN is matched against each
                    // entry's account number, so the placeholder's "--" never matches.
                    if (((BankAccount) paymentMessage.getBankAccounts().get(0)).getIban().equals(accountList.get(i).getAccountNumber())) {
                        selectedAccount = accountList.get(i);
                        selectedIndex = i;
                        // Reads the first balance of the matched account for the amount and
                        // currency shown in parentheses on the third line.
                        String valutaAndAmount = AppUtils.formatCents(((AccountBalance) selectedAccount.getBalances().get(0)).getValue().getAmount())
                                + " " + ((AccountBalance) selectedAccount.getBalances().get(0)).getValue().getCurrencyCode();
                        // The label has three lines: product name, account number and the balance
                        // with its currency.
                        selectedText = AppUtils.getProductNameOrAlias("productType",selectedAccount.getProduct()) + "\n" + selectedAccount.getAccountNumber() + "\n" + "(" + valutaAndAmount + ")";
                        accountText.setText(selectedText);
                        break;
                    }
                }
                Drawable dr = ContextCompat.getDrawable(getActivity(), R.drawable.rounded_edittext_states_disabled);
                // The account is fixed by the response, so the arrow is hidden and the field is
                // disabled to block the picker; the disabled look is applied only if the drawable
                // loads.
                arrowImage.setVisibility(View.GONE);
                if (dr != null) {
                    accountText.setEnabled(false);
                    accountText.setBackground(dr);
                }
                // The continue and close buttons get listeners only here, so they do nothing until
                // a response with bank accounts arrives.
                continueButton.setOnClickListener(v -> onContinueClicked(paymentMessage,v));
                closeButton.setOnClickListener(this::onCloseClicked);
            } else {
                // Dismissing the alert runs navigateToEnrollment, which replaces this screen with
                // the enrollment fragment.
                AppConstants.showConfirmationActivity(getActivity(), getString(R.string.info), getString(R.string.stat_collect_not_enrolled), this::navigateToEnrollment);
            }
        }catch (Exception e){
            // Any exception during handling is printed only; the screen stays as it was, without
            // listeners on its buttons.
            e.printStackTrace();
        }
    }

    @Override
    public boolean handleCuiError(Storage.ClientException clientException) {
        return false;
    }
    /**
     * Assumes the host activity is both a BaseSlidingMenuActivity and an ActivityHome; other hosts
     * fail with a cast exception.
     */
    public void setupToolbar(LayoutInflater inflater, boolean isBackButton, String title) {
        View customView = inflater.inflate(R.layout.toolbar_mcash,null);
        ((BaseSlidingMenuActivity) getActivity()).getSupportActionBar().setCustomView(customView);
        ((ActivityHome)getActivity()).getSupportActionBar().setDisplayShowHomeEnabled(false);
        ((ActivityHome)getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        ((ActivityHome)getActivity()).getSupportActionBar().setDisplayShowCustomEnabled(true);
        ((TextView) customView.findViewById(R.id.title)).setText(title);
        ImageView backButton = customView.findViewById(R.id.backBtn);
        if (isBackButton) {
            backButton.setImageResource(R.drawable.ic_arrow_back);
        } else {
            backButton.setImageResource(R.drawable.menu_icon_small);
        }
        LinearLayout linearLayout = customView.findViewById(R.id.mainLayout);
        // The whole toolbar layout is the tap target, not just the icon.
        linearLayout.setOnClickListener((v -> onBackClicked(isBackButton, v)));
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Each view creation reruns the executor and rebuilds accountList, and that happens again
        // when returning from the next step.
        rootView = inflater.inflate(R.layout.ropay_corprate_collect, container, false);
        setupToolbar(inflater,true,getString(R.string.i_want_to_collect_2));
        saveCancelLayout = rootView.findViewById(R.id.layout_save_cancel);
        switchLayout= rootView.findViewById(R.id.linearSwitch);
        amountEdit= rootView.findViewById(R.id.amountTxt);
        amountDescLayout= rootView.findViewById(R.id.amountDescLinear);
        arrowImage= rootView.findViewById(R.id.arrowAccount);
        accountText= rootView.findViewById(R.id.accountTV);
        descEdit= rootView.findViewById(R.id.descTxt);
        mainScroll= rootView.findViewById(R.id.mainView);
        agreeSwitch = rootView.findViewById(R.id.agreeSwitch);
        closeButton = rootView.findViewById(R.id.button_close);
        continueButton = rootView.findViewById(R.id.button_continue);
        CuiExecutor cuiExecutor = new CuiExecutor();
        cuiExecutor.setCui(RecurringSession.getInstance().getCui());
        cuiExecutor.setCancelable(false);
        // The executor dialog is shown through the child fragment manager, so it is tied to this
        // fragment's lifetime.
        cuiExecutor.showDialog(getChildFragmentManager());
        // accountList must be filled before onCuiResult searches it for the returned account.
        filterAccounts();
        activationInfoText=rootView.findViewById(R.id.activationInfo);
        activationInfoText.setOnClickListener(view -> {
            AppConstants.showPaymentInfo(requireActivity(), requireContext().getString(R.string.stat_ropay_text_4));
        });
        agreeSwitch.setOnCheckedChangeListener((compoundButton, isChecked) -> onAgreeSwitchChanged(compoundButton , isChecked));
        mainScroll.setOnTouchListener((view, motionEvent) -> hideKeyboardOnTouch(view, motionEvent));
        descEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Strips characters outside letters (incl. accented), digits and whitespace
            @Override
            public void afterTextChanged(Editable s) {
                String description1 = s.toString();
                // The pattern and the replacement use the same character set, one allowing and one
                // removing. This check stops recursion: setText fires this watcher again, but the
                // cleaned text then matches and nothing more runs.
                if (!description1.matches("^[a-zA-Z\u00c0-\u00d6\u00d8-\u00f6\u00f8-\u00ff\u0102\u0103\u00c2\u00e2\u00ce\u00ee\u0218\u0219\u021a\u021b\u0104\u0105\u0106\u0107\u0118\u0119\u0141\u0142\u0143\u0144\u00d3\u00f3\u015a\u015b\u0179\u017a\u017b\u017c\u00c1\u00e1\u00c9\u00e9\u00cd\u00ed\u00d3\u00f3\u00da\u00fa\u00dc\u00fc\u00df\u00c4\u00e4\u00d6\u00f6\u00dc\u00fc\u00c0\u00e0\u00c2\u00e2\u00c6\u00e6\u00c7\u00e7\u00c9\u00e9\u00c8\u00e8\u00ca\u00ea\u00cb\u00eb\u00ce\u00ee\u00cf\u00ef\u00d4\u00f4\u0152\u0153\u00d9\u00f9\u00db\u00fb\u0178\u00ff\u00d1\u00f10-9\\s]*$")) {
                    String resultString = description1.replaceAll("[^a-zA-Z\u00c0-\u00d6\u00d8-\u00f6\u00f8-\u00ff\u0102\u0103\u00c2\u00e2\u00ce\u00ee\u0218\u0219\u021a\u021b\u0104\u0105\u0106\u0107\u0118\u0119\u0141\u0142\u0143\u0144\u00d3\u00f3\u015a\u015b\u0179\u017a\u017b\u017c\u00c1\u00e1\u00c9\u00e9\u00cd\u00ed\u00d3\u00f3\u00da\u00fa\u00dc\u00fc\u00df\u00c4\u00e4\u00d6\u00f6\u00dc\u00fc\u00c0\u00e0\u00c2\u00e2\u00c6\u00e6\u00c7\u00e7\u00c9\u00e9\u00c8\u00e8\u00ca\u00ea\u00cb\u00eb\u00ce\u00ee\u00cf\u00ef\u00d4\u00f4\u0152\u0153\u00d9\u00f9\u00db\u00fb\u0178\u00ff\u00d1\u00f10-9\\s]", "");
                    descEdit.setText(resultString);
                    // Moving the cursor to the end keeps typing in place after the text is
                    // replaced.
                    descEdit.setSelection(descEdit.getText().length());
                }
            }
        });
        // After onCuiResult disables the field, taps no longer open the picker.
        accountText.setOnClickListener(view -> {
            showAccountDialog(view);
        });

        topImageView = rootView.findViewById(R.id.topImage);
        AppUtils.loadImage(requireActivity(),topImageView,"FragmentCollectCorp");
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving this screen in any way clears the flag, including after navigateToEnrollment set
        // it.
        RoPayFragment.paymentOpened = false ;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The fields outlive the view, so when this screen returns from the back stack the new
        // view's label is refilled from the stored selection text.
        if(selectedIndex!=0){
            accountText.setText( selectedText);
        }
    }
}
