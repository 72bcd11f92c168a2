/*
 * Runs a screen for creating a collect payment request: the user picks an account, enters an
 * amount and description, turns on the consent switch and sends a PaymentOrder2 through
 * CollectRequestExecutor. onCreateView binds the views, asks ConsentViewModel to load the consent
 * status, and builds the account list from DataShare. That list keeps only accounts whose IDs
 * belong to the type-3 PaymentForm, with a placeholder entry at index 0. Toggling the consent
 * switch sends status "A" or "R" through the view model, and the status callbacks set the switch
 * from the returned status or, on failure, show an error and go back to ActivityHome.
 * onContinueClicked checks the form in a fixed order before building the request; a receipt that
 * is not rejected opens CollectQrFragment with the request details, while a rejection shows its
 * message.
 */
package hr.telleza.android.payment.ro_pay.P2P;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.util.Log;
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
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import hr.telleza.android.adapters.TransactionListAdapter2;
import hr.telleza.android.antifraud_geolocation.utils.ViewModels.ConsentViewModel;
import hr.telleza.android.constants.AppConstants;
import hr.telleza.android.jimba.ActivityHome;
import hr.telleza.android.jimba.cecro.R;
import hr.telleza.android.jimba.menu.BaseSlidingMenuActivity;
import hr.telleza.android.payment.mcash.CashWithdrawalFragment;
import hr.telleza.android.payment.ro_pay.RoPayFragment;
import hr.telleza.android.stub.Storage;
import hr.telleza.android.utils.AppUtils;
import hr.telleza.android.utils.ClassMapper;
import hr.telleza.android.utils.DataShare;
import hr.telleza.android.widget.AmountEdit;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.Account;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.AccountBalance;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.AccountsResponse;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.BankAccountInfo;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.Money;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.PaymentOrder2;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.MessageReceipt;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.CurrencyInfo;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.PaymentForm;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.StatusResponse2;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.CollectRequestExecutor;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.ConsentStatusExecutor;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.ConsentUpdateExecutor;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Implements the listener interfaces of the collect and consent executors; the switch listener and
 * the status callbacks both work on agreeSwitch, so returned statuses directly set its checked
 * state.
 */
public class RoPayCollectFragment extends Fragment implements CollectRequestExecutor.ResultListener, CollectRequestExecutor.ErrorListener, ConsentStatusExecutor.ResultListener, ConsentStatusExecutor.ErrorListener, ConsentUpdateExecutor.ResultListener, ConsentUpdateExecutor.ErrorListener {

    View rootView;
    TextView accountText;
    TextView agreeText;
    EditText descriptionEdit;
    ScrollView mainScroll;
    AmountEdit amountEdit;
    Button closeButton;
    Button continueButton;
    SwitchCompat agreeSwitch;
    SwitchCompat editableAmountSwitch;

    // Selected account
    Account selectedAccount;

    /**
     * Display title of the chosen account, kept so onResume can write it back into accountText
     * when the view is rebuilt.
     */
    String selectedAccountName;
    private ConsentViewModel antifraudViewModel;

    /**
     * Index reported by the account picker; 0 is the "--" placeholder, so onContinueClicked and
     * onResume treat 0 as no account chosen.
     */
    int selectedIndex = 0;
    /**
     * Raw list of Account objects given to the picker; filterAccounts rebuilds it on each call
     * with the placeholder first.
     */
    ArrayList accounts = new ArrayList();

    private ImageView topImage;
    TextView activationInfoText;


    /**
     * Get IDs of accounts allowed for collecting
     *
     * @return A list of account IDs allowed for collecting
     */
    private List getAllowedAccountIds() {

        List specPayCfgs = getSpecPayCfgs();

        List allowedAccountIds = new ArrayList();

        // Scans every form. If several have type 3, the last one wins because each match
        // overwrites the list. With no type-3 form the empty list is returned, and filterAccounts
        // then keeps only the placeholder.
        for (PaymentForm specPayCfg : (List<PaymentForm>) specPayCfgs) {

            if (specPayCfg.getType() == 3) {

                allowedAccountIds = specPayCfg.getAccountIds();
            }
        }
        return allowedAccountIds;
    }


    private void openHomeActivity() {
        // Resolves the home activity through ClassMapper, starts it, and finishes the hosting
        // activity so it leaves the back stack.
        Intent openHomeActivity = new Intent(requireActivity(), ClassMapper.getInstance().resolve(ActivityHome.class));
        startActivity(openHomeActivity);
        requireActivity().finish();
    }

    /**
     * Builds the list of selectable accounts, starting with an empty placeholder entry
     */
    private void filterAccounts() {
        // Add "--" account (representing no value)
        Account emptyAccount = new Account();

        // Gives the placeholder the same shape as a real account: one balance with a currency,
        // with every value blank and the currency id set to 0.
        CurrencyInfo model = new CurrencyInfo();
        model.setId(0);
        model.setCode("");


        AccountBalance balance = new AccountBalance();
        ArrayList balances = new ArrayList();

        balance.setBalance("");
        balance.setAvailableBalance("");
        balance.setCurrency(model);
        balances.add(balance);
        emptyAccount.setIban("--");
        emptyAccount.setId("--");
        emptyAccount.setBalances(balances);

        // A fresh list on each call, so repeated onCreateView runs do not stack duplicate
        // placeholders.
        accounts = new ArrayList();
        accounts.add(emptyAccount);

        // Get accounts response from the data share

        AccountsResponse accountsResponse = DataShare.getInstance().getAccountsResponse();

        // Filter by allowed account IDs

        List allowedAccountIds = getAllowedAccountIds();
        List filteredAccounts = new ArrayList();
        // Keeps an account only if its getAccountId() value is in the allowed list; contains
        // compares with equals, so the ID types on both sides must match.
        for (Account account : (ArrayList<Account>) accountsResponse.getAccounts()) {

            if (allowedAccountIds.contains(account.getAccountId())) {

                filteredAccounts.add(account);
            }
        }

        // The result of AppUtils.filterAccountList replaces the filtered list before it is
        // appended after the placeholder.
        filteredAccounts = AppUtils.filterAccountList(filteredAccounts);

        // Add remaining accounts

        accounts.addAll(filteredAccounts);

    }


    /**
     * Gets {@link PaymentForm} list from data share
     *
     * @return A list
     */

    private List getSpecPayCfgs() {

        // Reads the cached configuration already held by DataShare; no request is made here.
        return DataShare.getInstance().getSpecPayCfgsResponse().getSpecPayCfgs();
    }


    /** ============================================ Callback implementation ====================================*/


    @Override
    public void onResult(StatusResponse2 statusResponse) {

        // A status of "A" in any case checks the switch, and any other value unchecks it. The
        // check listener is attached in onCreateView, so a change of state here also runs
        // onAgreeSwitchChanged. A null response or status shows a generic error whose dismissal
        // returns to home.
        if (statusResponse != null && statusResponse.getStatus() != null) {

            agreeSwitch.setChecked(statusResponse.getStatus().equalsIgnoreCase("A"));
        } else {

            AppConstants.showConfirmationActivity(
                requireActivity(),
                requireActivity().getResources().getString(R.string.common_alert_error_title),
                requireActivity().getResources().getString(R.string.something_went_wrong),
                this::onLoadErrorDismissed
            );
        }
    }

    /**
     * Each error dismissal handler of the consent callbacks reopens ActivityHome and leaves this
     * flow.
     */
    private void onLoadErrorDismissed(DialogInterface dialogInterface) {

        openHomeActivity();

    }

    @Override
    public boolean handleError(Storage.ClientException error) {

        return false;
    }

    @Override
    public boolean onError(Storage.ClientException error) {

        // Shows a generic error and unchecks the switch. The switch listener is still attached, so
        // unchecking a checked switch here also requests an "R" update.
        AppConstants.showConfirmationActivity(
            requireActivity(),
            requireActivity().getResources().getString(R.string.common_alert_error_title),
            requireActivity().getResources().getString(R.string.something_went_wrong),
            this::onStatusErrorDismissed
        );
        agreeSwitch.setChecked(false);
        return false;
    }

    private void onStatusErrorDismissed(DialogInterface dialogInterface) {

        openHomeActivity();

    }

    @Override
    public boolean onStatusUpdateError(Storage.ClientException error) {

        AppConstants.showConfirmationActivity(
            requireActivity(),
            requireActivity().getResources().getString(R.string.common_alert_error_title),
            requireActivity().getResources().getString(R.string.something_went_wrong),
            this::onRequestFailureDismissed
        );
        // The listener is detached around setChecked so that resetting the switch after a failed
        // update does not fire onAgreeSwitchChanged and send another update; it is then
        // reattached.
        agreeSwitch.setOnCheckedChangeListener(null);
        agreeSwitch.setChecked(false);
        agreeSwitch.setOnCheckedChangeListener(this::onAgreeSwitchChanged);
        return true;
    }

    private void onRequestFailureDismissed(DialogInterface dialogInterface) {

        openHomeActivity();

    }

    @Override
    public void onStatusUpdateResult(StatusResponse2 statusResponse) {

        if (statusResponse != null && statusResponse.getStatus() != null) {

            // Follows the status the server returns rather than the user's tap: if the update
            // answers with anything other than "A", the switch ends up unchecked.
            agreeSwitch.setChecked(statusResponse.getStatus().equalsIgnoreCase("A"));
        } else {

            AppConstants.showConfirmationActivity(
            requireActivity(),
               requireActivity().getResources().getString(R.string.common_alert_error_title),
               requireActivity().getResources().getString(R.string.something_went_wrong),
               this::onStatusLoadErrorDismissed
            );
        }
    }

    private void onStatusLoadErrorDismissed(DialogInterface dialogInterface) {

        openHomeActivity();
    }

    @Override
    public void onResult(MessageReceipt response) {

        try {
            // Any status other than "rejected", compared ignoring case, counts as success. A null
            // response or status throws, and the catch below turns that into a generic error.
            if (!response.getStatus().equalsIgnoreCase("rejected")){
                // Open dialog
                CollectQrFragment collectQrFragment = (CollectQrFragment) ClassMapper.getInstance().createFragment(CollectQrFragment.class, getArguments());
                Bundle bundle = new Bundle();
                bundle.putString("uniqueId", response.getUniqueId());
                bundle.putString("date", response.getIntExpDtTm());
                bundle.putString("iban", selectedAccount.getAccountNumber());
                // The amount goes in as a long in minor units, for example 1503, unlike the order
                // amount in the request, which was divided by 100.
                bundle.putLong("amount", amountEdit.getAmountMinor());
                bundle.putString("link", response.getLink());
                bundle.putString("desc", descriptionEdit.getText().toString());

                // The product name is read from the account's additional properties under
                // "nameOfProduct", not taken from the picker title.
                String productName = AppUtils.getValue("nameOfProduct", selectedAccount.getAdditionalProperties());
                bundle.putString("accountName", productName);
                collectQrFragment.setArguments(bundle);
                FragmentManager fragmentManager = getParentFragmentManager();
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.setCustomAnimations(R.anim.fragment_slide_in, R.anim.fragment_slide_out, R.anim.fragment_slide_in_back, R.anim.fragment_slide_out_back);
                // Replaces the content of container_menu and adds the transaction to the back
                // stack under the class name, so Back returns to this form and onCreateView builds
                // its view again.
                transaction.replace(R.id.container_menu, collectQrFragment, collectQrFragment.getClass().getCanonicalName()).addToBackStack(collectQrFragment.getClass().getCanonicalName()).commit();
            }
            else{

                // Shows the server's message. The dismiss handler is empty, so the user stays on
                // the form as filled and can send again.
                AppConstants.showConfirmationActivity(
                    getActivity(), getString(R.string.info),
                    response.getMessage(),
                    RoPayCollectFragment::onRejectDismissed
                );
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            AppConstants.showConfirmationActivity(
                getActivity(),
                getString(R.string.common_alert_error_title),
                getString(R.string.something_went_wrong),
                RoPayCollectFragment::onRejectDismissed
            );
        }
    }

    private static void onRejectDismissed(DialogInterface dialog) {

    }


    /**
     * Installs a custom toolbar view on the activity's action bar; backArrowMode picks both the
     * icon and what a tap does. The casts require the host activity to be both a
     * BaseSlidingMenuActivity and an ActivityHome.
     */
    public void setupToolbar(final LayoutInflater inflater, final boolean backArrowMode, final String text) {

        View customToolbar = inflater.inflate(R.layout.toolbar_mcash, null);
        ((BaseSlidingMenuActivity) getActivity()).getSupportActionBar().setCustomView(customToolbar);

        ((ActivityHome) getActivity()).getSupportActionBar().setDisplayShowHomeEnabled(false);
        ((ActivityHome) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        ((ActivityHome) getActivity()).getSupportActionBar().setDisplayShowCustomEnabled(true);


        TextView mainTitle = customToolbar.findViewById(hr.telleza.android.jimba.cecro.R.id.title);
        mainTitle.setText(text);

        ImageView backButton = customToolbar.findViewById(R.id.backBtn);

        if (backArrowMode) {
            backButton.setImageResource(R.drawable.ic_arrow_back);
        } else {
            backButton.setImageResource(R.drawable.menu_icon_small);
        }

        LinearLayout mainLayout = customToolbar.findViewById(R.id.mainLayout);
        // The whole mainLayout is the tap target, not only the icon.
        mainLayout.setOnClickListener(view -> onToolbarBackClicked(backArrowMode, view));
    }

    /**
     * In menu mode the sliding menu opens; in back mode the back stack is popped at once.
     */
    private void onToolbarBackClicked(boolean backArrowMode, View view) {

        if (!backArrowMode) {
            ((BaseSlidingMenuActivity) getActivity()).openMenu();
        } else {

            getParentFragmentManager().popBackStackImmediate();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_collect, container, false);

        // This screen always uses back-arrow mode.
        setupToolbar(inflater, true, getString(R.string.i_want_to_collect_2));

        // The provider is scoped to the activity, so this ConsentViewModel instance is shared with
        // other fragments of the same activity.
        antifraudViewModel = new ViewModelProvider(requireActivity()).get(ConsentViewModel.class);

        // Bind views
        agreeText = rootView.findViewById(R.id.agreeText);
        accountText = rootView.findViewById(R.id.accountTV);
        descriptionEdit = rootView.findViewById(R.id.descTxt);
        mainScroll = rootView.findViewById(R.id.mainView);
        amountEdit = rootView.findViewById(R.id.amountTxt);
        agreeSwitch = rootView.findViewById(R.id.agreeSwitch);
        editableAmountSwitch = rootView.findViewById(R.id.editableAmountSwitch);
        closeButton = rootView.findViewById(R.id.button_close);
        continueButton = rootView.findViewById(R.id.button_continue);

        // Requests the current consent status as soon as the views are bound, before the switch
        // listener is set.
        antifraudViewModel.loadStatus(AppConstants.geolocCode, getChildFragmentManager());

        agreeSwitch.setOnCheckedChangeListener((compoundButton, b) -> onAgreeSwitchChanged(compoundButton, b));

        descriptionEdit.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                // Strip everything except letters (including diacritics), digits and whitespace
                if (!s.toString().matches("^[a-zA-ZÀ-ÖØ-öø-ÿĂăÂâÎîȘșȚțĄąĆćĘęŁłŃńÓóŚśŹźŻżÁáÉéÍíÓóÚúÜüßÄäÖöÜüÀàÂâÆæÇçÉéÈèÊêËëÎîÏïÔôŒœÙùÛûŸÿÑñ0-9\\s]*$")) {

                    // Calling setText inside afterTextChanged runs this watcher again; on that
                    // second pass the text holds only allowed characters, so the match succeeds
                    // and nothing more is rewritten. For example, "ab#c" becomes "abc".
                    descriptionEdit.setText(
                            (s.toString()).replaceAll("[^a-zA-ZÀ-ÖØ-öø-ÿĂăÂâÎîȘșȚțĄąĆćĘęŁłŃńÓóŚśŹźŻżÁáÉéÍíÓóÚúÜüßÄäÖöÜüÀàÂâÆæÇçÉéÈèÊêËëÎîÏïÔôŒœÙùÛûŸÿÑñ0-9\\s]", "")
                    );

                    // setText puts the cursor at the start, so it is moved back to the end to let
                    // typing continue.
                    descriptionEdit.setSelection(descriptionEdit.getText().length());
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

        });

        // Makes links inside the consent text tappable.
        agreeText.setMovementMethod(LinkMovementMethod.getInstance());

        // Filter accounts
        filterAccounts();

        activationInfoText = rootView.findViewById(R.id.activationInfo);
        activationInfoText.setOnClickListener(view -> onActivationInfoClicked(view));

        mainScroll.setOnTouchListener((view, event) -> onRootTouched(view, event));
        closeButton.setOnClickListener(view -> onCloseClicked(view));
        accountText.setOnClickListener(view -> showAccountDialog(view));
        continueButton.setOnClickListener(view -> onContinueClicked(view));

        topImage = rootView.findViewById(R.id.topImage);

        // Loads the header image under the key "FragmentCollect".
        AppUtils.loadTopImage(requireActivity(), topImage, "FragmentCollect");

        return rootView;
    }

    @Override
    public void onPause() {

        super.onPause();

        // Clears the RoPayFragment flag whenever this screen pauses, which includes being replaced
        // by the QR screen.
        RoPayFragment.isActive = false;
    }


    private void onContinueClicked(View view) {

        // Hiding the keyboard is best-effort: any exception is printed and the checks below still
        // run.
        try {

            Log.e("check_amount", String.valueOf(amountEdit.getAmount() / 100.0));
            amountEdit.clearFocus();
            InputMethodManager imm = (InputMethodManager) requireActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
            if (imm != null && imm.isAcceptingText()) { // verify if the soft keyboard is open
                imm.hideSoftInputFromWindow(rootView.getWindowToken(), 0);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }


        // Checks run in this order and only the first failure is shown: account, amount, a
        // description of at least 3 characters after filtering, then the consent switch.
        if (selectedIndex == 0) {

            AppConstants.showConfirmationActivity(
               getActivity(),
                getString(R.string.info),
                getString(R.string.common_alert_please_fill_all_fields),
                RoPayCollectFragment::onAmountMissingDismissed
            );

        } else if (((double) amountEdit.getAmountMinor() / 100.0) < 0.01) {

            // Reached when the minor amount is below 1: 0 gives 0.0, which is below 0.01, while 1
            // gives exactly 0.01 and passes.
            AppConstants.showConfirmationActivity(
                getActivity(),
               getString(R.string.info),
               getString(R.string.validation_amount),
               RoPayCollectFragment::onAmountInvalidDismissed
            );
        } else if (descriptionEdit.getText().length() < 3) {

            AppConstants.showConfirmationActivity(
                getActivity(),
                getString(R.string.info),
                    getString(R.string.common_alert_please_desc),
                RoPayCollectFragment::onDescriptionInvalidDismissed
            );
        } else if (!agreeSwitch.isChecked()) {

            AppConstants.showConfirmationActivity(
                getActivity(),
                getString(R.string.info),
               getString(R.string.deposit_accept_terms),
                RoPayCollectFragment::onTermsMissingDismissed
            );
        } else {

            Money order = new Money();

            order.setDescription(descriptionEdit.getText().toString());
            order.setAmount((double) amountEdit.getAmountMinor() / 100.0); // Transform to amount units (1503 -> 15.03)
            // The currency is the code of the first balance of the selected account.
            order.setCurrency(((AccountBalance) selectedAccount.getBalances().get(0)).getCurrency().getCode());
            order.setAmountEditable(editableAmountSwitch.isChecked());

            BankAccountInfo customer = new BankAccountInfo();
            customer.setIban(selectedAccount.getAccountNumber());
            // The BIC is a fixed string and is not read from the account.
            customer.setBic("CECEROBU");
            // The holder name is read from the account's additional properties under
            // "accHolderName".
            customer.setHolderName(AppUtils.getValue("accHolderName",selectedAccount.getAdditionalProperties()));

            PaymentOrder2 request = new PaymentOrder2();
            request.setBeneficiary(customer);
            request.setOrder(order);
            // Expiry and timeout are both fixed at 120 and the type at "p"; nothing the user
            // enters changes them.
            request.setExpiry(120);
            request.setTimeout(120);
            request.setType("p");

            // Show operations dialog
            CollectRequestExecutor dialog = new CollectRequestExecutor();
            dialog.setRequest(request);
            dialog.setCancelable(false);
            // Runs the request as a non-cancelable dialog on the child fragment manager; this
            // fragment implements the executor's result and error listener interfaces.
            dialog.execute(getChildFragmentManager());
        }
    }


    /**
     * The validation dismissal handlers do nothing, so the form stays as filled for correction.
     */
    private static void onAmountMissingDismissed(DialogInterface dialogInterface) {}

    private static void onAmountInvalidDismissed(DialogInterface dialogInterface) {
    }

    private static void onDescriptionInvalidDismissed(DialogInterface dialogInterface) {
    }

    private static void onTermsMissingDismissed(DialogInterface dialogInterface) {
    }

    /**
     * Returns false so the ScrollView still receives the touch and scrolls normally; the listener
     * only drops focus from the amount field and hides the keyboard.
     */
    private boolean onRootTouched(View view, MotionEvent motionEvent) {

        try {
            amountEdit.clearFocus();
            InputMethodManager imm = (InputMethodManager) requireActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
            if (imm != null && imm.isAcceptingText()) { // verify if the soft keyboard is open
                imm.hideSoftInputFromWindow(rootView.getWindowToken(), 0);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    private void onCloseClicked(View view) {

        // Clears the flag, then hands off to the activity's back handling.
        RoPayFragment.isActive = false;
        getActivity().onBackPressed();
    }

    private void onAccountSelected(Dialog dialog, int i, Account account, String accountTitle) {

        // Stores the account, its title and the picker index together; onContinueClicked and
        // onResume read them later.
        selectedAccount = account;
        this.selectedAccountName = accountTitle;

        Log.e("account_selected", (new Gson()).toJson(selectedAccount));

        selectedIndex = i;

        accountText.setText(accountTitle);

        dialog.dismiss();
    }

    private void showAccountDialog(View view) {

        // Builds a full-screen transparent dialog for picking an account from this.accounts; a tap
        // outside the list closes it.
        final Dialog dialog = new Dialog(this.getActivity(), R.style.Custom_Dialog);

        Display display = this.getActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;

        dialog.setContentView(R.layout.spinner_layout_ropay);
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        dialog.setCanceledOnTouchOutside(true);

        RecyclerView recyclerList = dialog.findViewById(R.id.recyclerList);
        // The adapter reports the index, the account and a display name; they are passed on
        // together with this dialog so the handler can close it.
        TransactionListAdapter2 adapter = new TransactionListAdapter2(getActivity(), this.accounts, (i, account, displayName) -> this.onAccountSelected(dialog, i, account, displayName));

        recyclerList.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerList.setAdapter(adapter);

        Window window = dialog.getWindow();
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        window.setDimAmount(0.2F);
        // Lets the dialog window extend past the screen decorations, behind the transparent system
        // bars set above.
        window.setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

        dialog.show();

        // The layout is applied again after show(), this time with the screen width read before
        // the dialog was built.
        dialog.getWindow().setLayout(width, LinearLayout.LayoutParams.MATCH_PARENT);


        int navBarHeight = CashWithdrawalFragment.getNavigationBarHeight(getActivity());

        LinearLayout linearLayout = dialog.findViewById(R.id.mainView);

        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) linearLayout.getLayoutParams();

        // The bottom margin of the content equals the value
        // CashWithdrawalFragment.getNavigationBarHeight returns for this activity.
        params.bottomMargin = navBarHeight;

        linearLayout.setLayoutParams(params); //causes layout update

    }

    @Override
    public void onResume() {

        super.onResume();

        // Restore last account name
        if (selectedIndex != 0) {
            // onCreateView inflates accountText again with its default text when the form returns
            // from the back stack, so the saved title is written back; index 0 keeps the default.
            accountText.setText(selectedAccountName);
        }

        // Pan mode moves the window instead of resizing it when the keyboard opens.
        requireActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    private void onAgreeSwitchChanged(CompoundButton compoundButton, boolean isChecked) {

        // Sends "A" when checked and "R" when unchecked, both under AppConstants.geolocCode,
        // through the child fragment manager.
        if (isChecked) {

            antifraudViewModel.updateStatus(AppConstants.geolocCode, "A", getChildFragmentManager());

        } else {

            antifraudViewModel.updateStatus(AppConstants.geolocCode, "R", getChildFragmentManager());
        }
    }

    private void onActivationInfoClicked(View view) {

        // Shows the info text from the stat2_ropayment string resource.
        AppConstants.showPaymentInfo(requireActivity(), requireContext().getString(R.string.stat2_ropayment));

    }
}
