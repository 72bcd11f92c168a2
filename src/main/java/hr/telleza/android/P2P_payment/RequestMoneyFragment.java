/*
 * Builds a screen for requesting money from one payer, or from up to ten payers at once, each
 * picked from the phone's contacts or typed into a dialog. Five parallel lists (labels, numbers,
 * names, icons, amounts) hold one entry per payer row, and selectedRow names the row that a
 * pending contact pick, dialog or server callback acts on. A payer counts as filled once a server
 * check through PhoneNoDialogFragment accepts the number, which swaps its icon to a check mark.
 * Submitting runs the local checks, then a single payment validation; its success handler builds
 * one PaymentRequest per row and sends the batch through PaymentRequestListExecutor. Amounts are
 * held in minor units, and split mode divides the total evenly and gives the remainder to the
 * first row.
 */
package hr.telleza.android.P2P_payment;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import hr.telleza.android.JimbaApplication;
import hr.telleza.android.P2P_payment.utilities.PayerAdapter;
import hr.telleza.android.accounts.current.utils.ListDialogs;
import hr.telleza.android.adapters.StringListAdapter;
import hr.telleza.android.constants.AppConstants;
import hr.telleza.android.jimba.ActivityHome;
import hr.telleza.android.jimba.cecro.R;
import hr.telleza.android.jimba.menu.BaseSlidingMenuActivity;
import hr.telleza.android.stub.Storage;
import hr.telleza.android.utils.AppUtils;
import hr.telleza.android.utils.BackPressHandler;
import hr.telleza.android.utils.ClassMapper;
import hr.telleza.android.utils.RecurringSession;
import hr.telleza.android.widget.AmountEdit;
import hr.telleza.android.widget.FontEditText;
import hr.telleza.android.widget.FontTextView;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.Account;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.AccountsSummary;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.Amount;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.KeyValuePair2;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.PaymentForm;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.ValidatedPayment;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.ValidatedPaymentResponse;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.PaymentRequest;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.StatusResponse4;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.PaymentValidateDialog;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.PaymentRequestListExecutor;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.PhoneNoDialogFragment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Objects;

/**
 * Acts as the listener for its own views, the account list dialog and the payer adapter, and as
 * the result and error handler of the three background executors, so every flow returns to this
 * fragment through one of these callbacks.
 */
public class RequestMoneyFragment extends Fragment implements View.OnClickListener, BackPressHandler,
        StringListAdapter.OnItemClickListener, PhoneNoDialogFragment.ResultHandler,
        PhoneNoDialogFragment.ErrorHandler, PaymentValidateDialog.ResultHandler,
        PaymentValidateDialog.ErrorHandler, PayerAdapter.PayerActionListener,
        PaymentRequestListExecutor.ResultHandler, PaymentRequestListExecutor.ErrorHandler {

    private ImageView topImage;
    private FontEditText descriptionEdit;
    private TextView sourceAccountText, addPayerText;
    private FontTextView beneficiaryNumberText;
    private TextView requestInfoText;
    private ImageButton selectButton;
    private AmountEdit amountEdit;
    private SwitchCompat splitSwitch;
    private LinearLayout multiUsersLayout, singleUsersLayout, switchLayout;
    /**
     * Per-row share of the total in minor units, stored as Double and kept parallel to
     * payerLabels; it is static, so it is shared by every instance of this fragment.
     */
    public static ArrayList amounts;
    /**
     * payerLabels, payerNumbers and payerNames share indexes with amounts and payerIcons, and
     * "..." in payerLabels marks a row whose payer has not been chosen yet. accounts holds a blank
     * placeholder at index 0, so its indexes line up with accountLabels.
     */
    private ArrayList payerLabels, payerNumbers, payerNames, accounts, accountLabels;
    private ArrayList<PaymentRequest> requests;
    /**
     * Each entry is either pickPhoneIcon, for an unfilled row, or checkIcon, for a payer the
     * server check accepted. onClick compares the drawn icon with checkIcon by identity, so only
     * these two instances are stored here.
     */
    private ArrayList payerIcons;
    private RelativeLayout sourceAccountLayout;
    private PayerAdapter adapter;
    private Drawable checkIcon, pickPhoneIcon;
    private RecyclerView payerRecycler;
    /**
     * Stays null until a real account is chosen in selectAccount, and isFormValid refuses the form
     * while it is null.
     */
    private Account selectedAccount;
    private Resources resources;
    private Resources.Theme theme;
    /**
     * Total in minor units that is carried into the single-payer row when addOrUpdatePayer
     * rebuilds the lists, and that is set again from the amount field on submit.
     */
    private long amount;

    /**
     * Once the row count reaches this value, the add-payer text is disabled.
     */
    private final int maxPayers = 10;
    /**
     * onItemClick acts only while accountPickMode is 1. selectedAccountIndex 0 is the placeholder
     * entry meaning no account, and selectedRow is the payer row that the next callback will
     * update.
     */
    private int accountPickMode = 0, selectedAccountIndex = 0, selectedRow = 0;
    private String transactionId;
    private boolean multiUser;

    /**
     * Cleared each time the payer dialog opens and set to true only by its close button; the
     * dismiss handlers skip the empty-field warning and the add step when it is true.
     */
    private Boolean confirmed = false;
    /**
     * Scratch values holding the most recent contact pick or dialog input; they are copied into
     * the row lists by addOrUpdatePayer or the dismiss handlers.
     */
    private String payerName = "";
    private String payerNumber = "";

    // ********************************
    // Restrict input to letters, digits and spaces
    // ********************************

    InputFilter letterFilter = new InputFilter() {

        // Letters, digits and space characters
        private boolean isAllowed(char c) {
            // isSpaceChar accepts Unicode space separators, but tabs and line breaks are not
            // accepted.
            return Character.isLetterOrDigit(c) || Character.isSpaceChar(c);
        }

        // Removes every character that isAllowed rejects from the inserted range. Typing "ab!c"
        // inserts "abc", and pasting a string that contains only rejected characters inserts
        // nothing.
        @Override
        public CharSequence filter(CharSequence source, int start, int end,
                                   Spanned dest, int dstart, int dend) {

            StringBuilder sb = new StringBuilder(end - start);
            boolean keepOriginal = true;

            for (int i = start; i < end; i++) {
                char c = source.charAt(i);

                // The character 'π' passes isLetterOrDigit, so it has to be excluded by name.
                if (isAllowed(c) && c != 'π') {
                    sb.append(c);
                } else {
                    keepOriginal = false;
                }
            }

            // Returning null tells the framework to keep the inserted text unchanged, so input
            // that is fully valid keeps its spans and needs no copy.
            if (keepOriginal) {
                return null;
            }

            // For styled input, spans are copied from the start of the source range onto the
            // shorter result. This keeps composing and styling spans attached to the filtered
            // text.
            if (source instanceof Spanned) {
                SpannableString spanned = new SpannableString(sb);
                TextUtils.copySpansFrom(
                        (Spanned) source,
                        start,
                        sb.length(),
                        null,
                        spanned,
                        0
                );
                return spanned;
            } else {
                return sb;
            }
        }
    };

    /**
     * bindViews must run first: it creates pickPhoneIcon and checkIcon, which resetLists' seeding
     * and the adapter both need. filterAccounts must run before setupAccounts, because the labels
     * are built from the filtered accounts.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        AppUtils.setToolbarTitle((BaseSlidingMenuActivity) requireActivity(), getString(R.string.side_menu_title_p2p_request_money), true);

        View rootView = inflater.inflate(R.layout.fragment_p2p_payment_request_money, container, false);

        bindViews(rootView);

        resetLists();
        // Seeds the icon for the single-payer row while the other lists are still empty; a label
        // and number are added only once a payer is picked.
        payerIcons.add(pickPhoneIcon);

        amount = 0L;

        adapter = new PayerAdapter(requireActivity(), RequestMoneyFragment.this, checkIcon, pickPhoneIcon);

        payerRecycler.setAdapter(adapter);

        descriptionEdit.setFilters(new InputFilter[]{letterFilter});

        filterAccounts();

        accountLabels = new ArrayList();
        setupAccounts(accountLabels);

        topImage = rootView.findViewById(R.id.topImage);
        AppUtils.loadImage(requireActivity(), topImage, "FragmentP2PPaymentRequestMoney");
        return rootView;
    }

    /**
     * Does its own navigation through goBack and then returns false.
     */
    @Override
    public boolean onBackPressed() {
        goBack();
        return false;
    }

    private void bindViews(View mView) {
        singleUsersLayout = mView.findViewById(R.id.layoutSingleUsers);
        multiUsersLayout = mView.findViewById(R.id.layoutMultiUsers);
        switchLayout = mView.findViewById(R.id.layoutSwitch);
        payerRecycler = mView.findViewById(R.id.recPayerNumber);
        LinearLayoutManager layoutManager = new LinearLayoutManager(requireContext());
        payerRecycler.setLayoutManager(layoutManager);
        requestInfoText = mView.findViewById(R.id.requestInfo);
        requestInfoText.setOnClickListener(this);
        sourceAccountText = mView.findViewById(R.id.tvSourceAccount);
        sourceAccountLayout = mView.findViewById(R.id.layoutSourceAccount);
        addPayerText = mView.findViewById(R.id.tvAddPayer);
        splitSwitch = mView.findViewById(R.id.scP2PSplit);
        selectButton = mView.findViewById(R.id.imgSelect);
        selectButton.setOnClickListener(this);
        splitSwitch.setOnClickListener(this);
        sourceAccountLayout.setOnClickListener(this);
        addPayerText.setOnClickListener(this);
        amountEdit = mView.findViewById(R.id.edit_amount);
        mView.findViewById(R.id.button_close).setOnClickListener(this);
        mView.findViewById(R.id.button_continue).setOnClickListener(this);
        beneficiaryNumberText = mView.findViewById(R.id.beneficiary_number);
        beneficiaryNumberText.setOnClickListener(this);
        descriptionEdit = mView.findViewById(R.id.transaction_description);

        // Both icons are tinted once here and reused as shared instances, so the identity check
        // against checkIcon in onClick keeps working.
        resources = requireContext().getResources();
        theme = requireContext().getTheme();
        checkIcon = resources.getDrawable(R.drawable.icon_check, theme);
        checkIcon.setTint(ContextCompat.getColor(requireContext(), R.color.icon_tint));
        pickPhoneIcon = resources.getDrawable(R.drawable.icon_pick_phone, theme);
        pickPhoneIcon.setTint(ContextCompat.getColor(requireContext(), R.color.icon_tint));
        // While split mode is on, each edit of the total recomputes every row's share at once.
        amountEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (splitSwitch.isChecked())
                    splitAmountEvenly(amounts);
            }
        });
    }

    /**
     * After the final success message, closing it leaves this screen for the home activity.
     */
    private void onSuccessDismissed(DialogInterface dialog) {
        returnToHome();
    }

    /**
     * When the number check fails, the current row is reset so the user can pick again.
     */
    private void onErrorDismissed(DialogInterface dialog) {
        clearPayer(selectedRow);
    }

    /**
     * Both modes need a positive amount, an account and a description that is not blank
     * (matches("") is true only for the empty string). Single mode also needs the beneficiary text
     * to differ from the "..." placeholder, because in that mode the payer is shown there and not
     * in the list.
     */
    private boolean isFormValid() {
        if (multiUser)
            return amountEdit.getAmount() > 0
                    && selectedAccount != null
                    && !(descriptionEdit.getText().toString().trim().matches(""));
        else
            return amountEdit.getAmount() > 0
                    && selectedAccount != null
                    && !(descriptionEdit.getText().toString().trim().matches(""))
                    && !(beneficiaryNumberText.getText().toString().trim().equalsIgnoreCase("..."));
    }

    /**
     * Index 0 gets a blank Account whose null account number yields the "--" label, so that list
     * position 0 means that no account is selected. The other accounts from the session summary
     * are kept only if their ids appear in the allowed list.
     */
    private void filterAccounts() {
        accounts = new ArrayList();
        accounts.add(new Account());
        AccountsSummary summary = RecurringSession.getInstance().getAccountsSummary();
        List elegibleAccounts = getAllowedAccountTypes();
        for (Account account : (ArrayList<Account>) summary.getAccounts()) {
            if (elegibleAccounts.contains(account.getAccountId())) {
                accounts.add(account);
            }
        }
    }

    /**
     * Fills the labels shown in the account picker, then shows either the dimmed prompt or the
     * label of the current selection.
     */
    private void setupAccounts(ArrayList labels) {
        ArrayList accountIds = new ArrayList();
        fillNamesAndIds(labels, accountIds);
        if (selectedAccountIndex <= 0) {
            sourceAccountText.setText(getString(R.string.p2p_select_account));
            sourceAccountText.setAlpha(0.5f);
        } else {
            sourceAccountText.setText((CharSequence) labels.get(selectedAccountIndex));
            sourceAccountText.setAlpha(1.0f);
        }
    }

    /**
     * Looks for the payment configuration of type 3 and returns its allowed source account ids. If
     * several match, the last one wins; if none match, the list is empty and only the placeholder
     * account remains.
     */
    private List getAllowedAccountTypes() {
        List pCfgs = getSpecPayCfgs();
        List ids = new ArrayList();
        for (PaymentForm pCfg : (List<PaymentForm>) pCfgs) {
            if (pCfg.getPaymentType().longValue() == 3L)
                ids = pCfg.getFrmSrcAccIds();
        }
        return ids;
    }

    private List getSpecPayCfgs() {
        return RecurringSession.getInstance().getAppStartResponse().getSpecPayCfgs();
    }

    /**
     * The placeholder adds "--" to names but nothing to ids, so names line up with accounts while
     * ids are shifted by one. Each real label has three lines: the product name or alias, the
     * account number, and the formatted available balance in RON in brackets.
     */
    private void fillNamesAndIds(ArrayList<String> names, ArrayList<String> ids) {
        for (Account account : (ArrayList<Account>) accounts) {
            if (account.getAccountNumber() == null)
                names.add("--");
            else {
                String amnt = AppUtils.formatCents(AppUtils.getAmountByKey("availableBalance", account.getBalances()).getAmount());
                names.add(AppUtils.getProductNameOrAlias("productType", account.getProductType()) + "\n" +
                        account.getAccountNumber() + "\n(" + amnt + " RON" + ")");
                ids.add(account.getAccountNumber());
            }
        }
    }

    /**
     * Called by the adapter for a row's action. With delete set, the row is removed from all five
     * lists at the same index so they stay parallel; otherwise the contact picker opens for that
     * row.
     */
    @Override
    public void onPayerSelected(int row, String selectedName, long amount, boolean delete) {
        selectedRow = row;
        this.amount = amount;

        if (delete) {
            addPayerText.setClickable(true);
            addPayerText.setAlpha(1.0f);

            payerLabels.remove(selectedRow);
            payerNumbers.remove(selectedRow);
            payerNames.remove(selectedRow);
            payerIcons.remove(selectedRow);
            amounts.remove(selectedRow);

            adapter.notifyItemRemoved(selectedRow);
            // Split mode and the list layout stay only while more than one row remains.
            multiUser = payerLabels.size() > 1;
            if (multiUser) {
                if (splitSwitch.isChecked())
                    splitAmountEvenly(amounts);
            }
            setMultiUserMode(multiUser);
            if (!multiUser) {
                // When one row is left, it takes the whole total from the amount field, split mode
                // is turned off, and the single-payer view is rebuilt from row 0.
                amounts.set(0, (double) amountEdit.getAmountMinor());
                splitSwitch.setChecked(false);
                adapter.setEditable(false);
                adapter.setEnabled(true);
                selectedRow = 0;

                // An unfilled "..." row gets the pick icon back, and a filled row keeps the check
                // mark.
                if (((String) payerLabels.get(selectedRow)).trim().equalsIgnoreCase("..."))
                    payerIcons.set(selectedRow, pickPhoneIcon);
                else
                    payerIcons.set(selectedRow, checkIcon);

                beneficiaryNumberText.setCompoundDrawablesWithIntrinsicBounds(null, null, (Drawable) payerIcons.get(selectedRow), null);
                beneficiaryNumberText.setText((String) payerLabels.get(selectedRow));

                requests = new ArrayList<>();
            }
        } else {
            final Intent requestIntent = new Intent(Intent.ACTION_PICK);
            // pick by phone number

            requestIntent.setType(Phone.CONTENT_TYPE);
            pickContactLauncher.launch(requestIntent);
        }
    }

    /**
     * The keyboard is hidden before any click is handled, so dialogs and the picker are not
     * covered by it.
     */
    @Override
    public void onClick(View v) {
        hideSoftInput();

        if (v.getId() == requestInfoText.getId()) {
            showInfoSheet(requireActivity());
        } else if (v.getId() == R.id.button_close) {
            returnToHome();
        } else if (v.getId() == beneficiaryNumberText.getId()) {
            // A check icon means a payer is set, so the tap clears it and reseeds the icon list.
            // Otherwise the tap starts a contact pick.
            if (beneficiaryNumberText.getCompoundDrawables()[2] == this.checkIcon) {
                beneficiaryNumberText.setText(("..."));
                resetLists();
                payerIcons.add(pickPhoneIcon);
                beneficiaryNumberText.setCompoundDrawablesWithIntrinsicBounds(null, null, (Drawable) payerIcons.get(selectedRow), null);
            } else {
                // In single mode, the amounts are reseeded with one zero entry and the current
                // total is saved, so that addOrUpdatePayer can store the total for the payer that
                // gets picked.
                if (!multiUser) {
                    amounts = new ArrayList<>();
                    amount = amountEdit.getAmountMinor();
                    amounts.add(0d);
                }
                final Intent pickContactIntent = new Intent(Intent.ACTION_PICK);
                // pick by phone number
                pickContactIntent.setType(Phone.CONTENT_TYPE);
                pickContactLauncher.launch(pickContactIntent);
            }
        } else if (v.getId() == R.id.button_continue) {
            submitRequest();
        } else if (v.getId() == sourceAccountLayout.getId()) {
            // Mode 1 tells onItemClick that the next list selection is a source account.
            accountPickMode = 1;
            ListDialogs.showSpinnerList(requireActivity(), "", accountPickMode, accountLabels, this);
        } else if (v.getId() == addPayerText.getId()) {
            // A new row is refused while any row is still "..." or while no payer has been set
            // yet.
            if (hasIncompletePayers(false) || payerLabels.isEmpty()) {

                AppConstants.showConfirmationActivity(
                        requireActivity(),
                        requireActivity().getResources().getString(R.string.info),
                        requireActivity().getResources().getString(R.string.common_alert_please_fill_all_fields),
                        DialogInterface::dismiss);

                return;
            }
            if (!multiUser) {
                multiUser = true;
            }
            setMultiUserMode(true);
            // The new row is appended to all five lists with the "..." placeholder and a zero
            // share, and the adapter then receives the updated lists.
            payerLabels.add("...");
            payerNumbers.add("");
            payerNames.add("");
            amounts.add(Double.parseDouble("0"));
            payerRecycler.scrollToPosition(payerLabels.size() - 1);
            payerIcons.add(pickPhoneIcon);
            adapter.setCheckIcons(payerIcons);
            adapter.setNames(payerLabels);
            adapter.setAmounts(amounts);
            // With maxPayers at 10, the tenth row disables the add text and dims it to half
            // opacity.
            if (payerLabels.size() == maxPayers) {
                addPayerText.setClickable(false);
                addPayerText.setAlpha(0.5f);
            }
            if (splitSwitch.isChecked())
                splitAmountEvenly(amounts);
        } else if (v.getId() == splitSwitch.getId()) {
            // Split mode is refused, and the switch is turned back off, while any row is unfilled
            // or the total is zero.
            if (payerLabels.contains("...")) {

                AppConstants.showConfirmationActivity(
                        requireActivity(),
                        requireActivity().getResources().getString(R.string.info),
                        requireActivity().getResources().getString(R.string.common_alert_please_fill_all_fields),
                        DialogInterface::dismiss);

                splitSwitch.setChecked(false);
                return;
            }


            if (amountEdit.getAmountMinor() == 0) {

                AppConstants.showConfirmationActivity(
                        requireActivity(),
                        requireActivity().getResources().getString(R.string.info),
                        requireActivity().getResources().getString(R.string.common_alert_please_fill_all_fields),
                        DialogInterface::dismiss);

                splitSwitch.setChecked(false);
                return;
            }

            // When split is turned off, the adapter flags are reset to the non-split state and
            // each row is redrawn. When it is turned on, the flags are flipped and the shares are
            // recomputed.
            if (!splitSwitch.isChecked()) {
                adapter.setEditable(false);
                for (int i = 0; i < payerLabels.size(); i++) {
                    adapter.setEnabled(true);
                    refreshAdapter();
                    adapter.notifyItemChanged(i);
                }
            } else {
                adapter.setEnabled(false);
                adapter.setEditable(true);
                adapter.notifyDataSetChanged();
                splitAmountEvenly(amounts);
            }
        } else if (v.getId() == selectButton.getId()) {
            // This button always edits row 0, the single-payer slot, through the manual entry
            // dialog.
            selectedRow = 0;
            showPayerDialog(requireContext(), selectedRow,
                    this::onNewPayerDismissed
            );
        }
    }

    /**
     * Writes the shares into the given list in place, then pushes the lists to the adapter row by
     * row. For a total of 1000 over 3 rows, the share is floor(333.33) = 333, so the rows get 334,
     * 333 and 333.
     */
    private void splitAmountEvenly(ArrayList list) {
        double amountMinor = amountEdit.getAmountMinor();
        double share = Math.floor(amountMinor / list.size());
        for (int i = 0; i < list.size(); i++) {
            if (i == 0)
                list.set(0, computeFirstShare(amountMinor, share, list.size()));
            else
                list.set(i, share);

            adapter.setAmounts(list);
            adapter.setNames(payerLabels);
            adapter.notifyItemChanged(i);
        }
    }

    /**
     * amount % (size * initial) is the remainder left once every row has initial. For 1000 over 3
     * rows: 1000 % 999 = 1, so the first row gets 333 + 1 = 334.
     */
    private double computeFirstShare(double amount, double initial, int size) {

        return initial + amount % (size * initial);
    }

    /**
     * The sheet cannot be cancelled by the back button or by tapping outside, so only its OK
     * button closes it. The two hint texts use LinkMovementMethod so their embedded links respond
     * to taps.
     */
    private void showInfoSheet(Activity ctx) {
        BottomSheetDialog dialog = new BottomSheetDialog(ctx);
        AppUtils.applySecureWindow(dialog.getWindow());
        dialog.setContentView(R.layout.info_view_multi_text);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getBehavior().setSkipCollapsed(true);
        dialog.show();
        TextView hintInfo = dialog.findViewById(R.id.hintInfo);
        TextView hintContact = dialog.findViewById(R.id.hintContact);
        TextView hintTariff = dialog.findViewById(R.id.hintTariff);
        hintInfo.setMovementMethod(LinkMovementMethod.getInstance());
        hintContact.setMovementMethod(LinkMovementMethod.getInstance());
        hintTariff.setOnClickListener(view -> openTariffPdf(view));

        TextView hintBtnOk = dialog.findViewById(R.id.hintBtnOk);
        hintBtnOk.setOnClickListener(v -> {
            dismissSheet(dialog, v);
        });
    }

    private static void dismissSheet(BottomSheetDialog dialog, View v) {
        dialog.dismiss();
    }

    /**
     * Client type "F" gets one tariff document and any other type gets the other.
     */
    private void openTariffPdf(View v) {
        if ("F".equals(RecurringSession.getInstance().getClientType()))
            openUrl("https://www.bank.example/sites/default/files/public_folder/comisioane_operatiuni_pf.pdf");
        else
            openUrl("https://www.bank.example/sites/default/files/public_folder/comisioane_operatiuni_pj.pdf");
    }

    /**
     * Hands the address to whichever installed app handles ACTION_VIEW for it.
     */
    private void openUrl(String url) {
        Uri webpage = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
        startActivity(intent);
    }

    /**
     * Registered as a field initializer, so registration happens while the fragment is being
     * created, which the Activity Result API requires. Both the beneficiary tap and
     * onPayerSelected launch it.
     */
    ActivityResultLauncher<Intent> pickContactLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            this::onContactPicked
    );

    /**
     * When the pick is cancelled, the current row keeps or regains the pick icon. A successful
     * result without data is ignored.
     */
    private void onContactPicked(ActivityResult result) {
        if (result.getResultCode() == Activity.RESULT_OK) {
            Intent data = result.getData();
            if (data == null)
                return;
            readContact(data);
        } else {
            payerIcons.set(selectedRow, pickPhoneIcon);
            adapter.setCheckIcons(payerIcons);
            adapter.notifyItemChanged(selectedRow);
        }
    }

    private void readContact(Intent data) {

        Uri uri = data.getData();

        // "data1" is the phone-number column of the picked phone row and "display_name" is the
        // contact's name.
        String[] projections = {
                "data1", //phone number
                "display_name"  //contact name

        };


        ContentResolver cr = requireContext().getContentResolver();

        Cursor cursor = cr.query(Objects.requireNonNull(uri), projections, null, null, null);
        if (cursor != null) {
            // Only the first row of the cursor is read, because a phone pick returns one data row.
            if (cursor.moveToFirst()) {
                payerName = cursor.getString(cursor.getColumnIndex(projections[1]));
                // Strips everything but letters, digits and whitespace, in line with the
                // description filter, so "Ana (work)" becomes "Ana work".
                payerName = payerName.replaceAll("[^\\p{L}\\p{N}\\s]", "").trim();
                payerNumber = cursor.getString(cursor.getColumnIndex(projections[0]));
                // Removes spaces, so "07 12 345" is stored as "0712345" and the duplicate check
                // compares compact numbers.
                payerNumber = payerNumber.replace(" ", "").trim();
                addOrUpdatePayer(payerNumber, payerName, selectedRow);
            }
            cursor.close();
        }
    }

    /**
     * Rejects a number that is already in the list and resets the slot. Otherwise the payer is
     * stored: in place in multi mode, or as the only payer in single mode. The number must start
     * with '0' or '+'. A number that passes is then checked by PhoneNoDialogFragment, and the
     * outcome arrives in handleResult or handleError.
     */
    private void addOrUpdatePayer(String number, String name, int currentPayerIndex) {

        // The label shown for a filled row is the number, then the name on a second line.
        String payerLabel = number + "\n" + name;

        // The check covers every row, including the current one, so picking the same number again
        // for the same row also counts as a duplicate.
        if (payerNumbers.contains(number)) {
            AppConstants.showConfirmationActivity(
                    requireActivity(),
                    requireActivity().getResources().getString(R.string.info),
                    requireActivity().getResources().getString(R.string.p2p_phone_selected),
                    DialogInterface::dismiss);

            payerLabels.set(selectedRow, "...");
            payerNumbers.set(selectedRow, "");
            payerNames.set(selectedRow, "");
            payerIcons.set(selectedRow, pickPhoneIcon);
            setPayerName((String)payerNames.get(selectedRow));
            setPayerNumber((String)payerNumbers.get(selectedRow));
            beneficiaryNumberText.setCompoundDrawablesWithIntrinsicBounds(null, null, (Drawable) payerIcons.get(selectedRow), null);
            if (multiUser) {
                refreshAdapter();
                adapter.notifyItemChanged(selectedRow);
            }
            return;
        } else {
            if (multiUser) {
                payerIcons.set(selectedRow, checkIcon);
                payerLabels.set(selectedRow, payerLabel);
                payerNumbers.set(selectedRow, number);
                payerNames.set(selectedRow, name);

                refreshAdapter();
                adapter.notifyItemChanged(selectedRow);
            } else {
                // Single mode rebuilds the lists with exactly one row, carrying the saved total in
                // amounts.
                resetLists();
                payerIcons.add(pickPhoneIcon);
                amounts.add(Double.valueOf(amount));
                payerLabels.add(payerLabel);
                payerNumbers.add(number);
                payerNames.add(name);
                beneficiaryNumberText.setCompoundDrawablesWithIntrinsicBounds(null, null, (Drawable) payerIcons.get(selectedRow), null);
            }

            // Reads back the number just stored at the caller's index; both callers pass
            // selectedRow.
            number = (String) payerNumbers.get(currentPayerIndex);

            // Only numbers starting with '0' or '+' go to the server check. A number such as
            // "712..." is rejected locally, and its row is reset.
            boolean isInvalidNumber = number.charAt(0) != '0' && number.charAt(0) != '+';

            if (isInvalidNumber) {
                AppConstants.showConfirmationActivity(
                        requireActivity(),
                        requireActivity().getResources().getString(R.string.info),
                        requireActivity().getResources().getString(R.string.validation_number),
                        DialogInterface::dismiss);
                payerLabels.set(currentPayerIndex, "...");
                payerNumbers.set(currentPayerIndex, "");
                payerNames.set(currentPayerIndex, "");
                payerIcons.set(currentPayerIndex, pickPhoneIcon);
            } else // check if number has app installed
            {
                // The server's answer arrives later in handleResult, or in handleError if the call
                // fails.
                new PhoneNoDialogFragment().setPhoneNo(number).execute(getChildFragmentManager());
            }
        }
    }

    /**
     * Opens the manual dialog prefilled with this row's name and number, and the edit is applied
     * in onExistingPayerDismissed.
     */
    @Override
    public void onPayerActionClick(int row) {
        this.selectedRow = row;
        showPayerDialog(requireContext(), selectedRow,
                this::onExistingPayerDismissed
        );
    }

    /**
     * The shares must add up exactly to the total from the amount field. For example, 334 + 333 +
     * 333 against 1000 gives a difference of 0 and passes.
     */
    private boolean amountsMatchTotal() {
        float total = (float) 0.0;
        for (int i = 0; i < amounts.size(); i++) {
            total += (double) amounts.get(i);
        }
        float diff = amountEdit.getAmountMinor() - total;
        if (diff != (float) 0.0) return false;
        else return true;
    }

    /**
     * Returns true if any label is still "...". With the flag set, it also returns true if any
     * share is exactly zero, which makes submit refuse a payer with no amount.
     */
    private boolean hasIncompletePayers(boolean checkForZeroAmount) {
        boolean NAfound = false;
        for (int p = 0; p < payerLabels.size(); p++) {
            if (((String) payerLabels.get(p)).equalsIgnoreCase("...")) {
                NAfound = true;
                break;
            }
        }
        if (checkForZeroAmount) {
            for (int i = 0; i < amounts.size(); i++) {
                if ((double) amounts.get(i) == (double) 0.00) {
                    NAfound = true;
                    break;
                }
            }
        }
        return NAfound;
    }

    /**
     * Checks run in this order: the basic form, then unfilled or zero-share payers, then the total
     * of the shares. Only then is a single ValidatedPayment validated, using the first payer's number and
     * the full amount. Per-payer requests are sent after validation succeeds.
     */
    private void submitRequest() {
        if (!isFormValid()) {

            AppConstants.showConfirmationActivity(
                    requireActivity(),
                    requireActivity().getResources().getString(R.string.info),
                    requireActivity().getResources().getString(R.string.common_alert_please_fill_all_fields),
                    DialogInterface::dismiss);

            return;
        }

        if (multiUser && hasIncompletePayers(true)) {

            AppConstants.showConfirmationActivity(
                    requireActivity(),
                    requireActivity().getResources().getString(R.string.info),
                    requireActivity().getResources().getString(R.string.common_alert_please_fill_all_fields),
                    DialogInterface::dismiss);

            return;
        }

        if (multiUser && payerLabels.contains("...")) {

            AppConstants.showConfirmationActivity(
                    requireActivity(),
                    requireActivity().getResources().getString(R.string.info),
                    requireActivity().getResources().getString(R.string.common_alert_please_fill_all_fields),
                    DialogInterface::dismiss);

            return;
        }

        if (multiUser && !amountsMatchTotal()) {

            AppConstants.showConfirmationActivity(
                    requireActivity(),
                    requireActivity().getResources().getString(R.string.info),
                    requireActivity().getResources().getString(R.string.p2p_equal_amount),
                    DialogInterface::dismiss);

            return;
        }

        // The validation call carries payment type 15 and the current user's full name as the
        // recipient.
        ArrayList additionalFields = new ArrayList();
        additionalFields.add(new KeyValuePair2("paymentType", null, Integer.toString(15)));
        additionalFields.add(new KeyValuePair2("recipientName", null, RecurringSession.getInstance().getFirstName() + " " + RecurringSession.getInstance().getLastName()));
        // The total is read again here, so the value checked against the shares is also the value
        // sent.
        amount = (long) amountEdit.getAmountMinor();
        // Single mode rebuilds amounts with just the full total, so row 0 has the right amount
        // when the requests are built.
        if (!multiUser) {
            amounts = new ArrayList();
            amounts.add(Double.valueOf(amount));
        }
        // One validation covers the whole request: it uses the first payer's number, the chosen
        // account and the full total in RON.
        ValidatedPayment payment = new ValidatedPayment(null, (String) payerNumbers.get(0), selectedAccount.getAccountId(), new Amount("RON", amount),
                null, Calendar.getInstance(), null, null, additionalFields);
        new PaymentValidateDialog().withPayment(payment).execute(getChildFragmentManager());
    }

    /**
     * Shows the server's message and returns true. When the message is closed, the current row is
     * cleared.
     */
    @Override
    public boolean onValidatePaymentError(Storage.ClientException e) {

        AppConstants.showConfirmationActivity(
                requireActivity(),
                requireActivity().getResources().getString(R.string.info),
                e.getMessage(),
                this::onValidationErrorDismissed);

        return true;
    }

    private void onValidationErrorDismissed(DialogInterface dialog) {
        clearPayer(selectedRow);
    }

    @Override
    public void onValidatePaymentResult(ValidatedPaymentResponse validatedPayment) {
        String status = validatedPayment.getValidatedPayment().getStatus();
        // Only status "0" leads to sending; any other status ends the flow without a message.
        if (status.equals(Integer.toString(0))) // validation was successful
        {
            transactionId = validatedPayment.getValidatedPayment().getPaymentId();
            requests = new ArrayList();
            for (int i = 0; i < payerLabels.size(); i++) {
                PaymentRequest request = new PaymentRequest();
                request.setSourceAccountId(selectedAccount.getAccountId());
                // Each request takes its row's share, converted from Double to whole minor units,
                // and all requests share the validated transaction id.
                request.setAmount(((Double) amounts.get(i)).longValue());
                request.setCurrency("RON");
                request.setRecipientName(RecurringSession.getInstance().getFirstName() + " " + RecurringSession.getInstance().getLastName());
                request.setPayerName((String) payerNames.get(i));
                request.setPayerNumber((String) payerNumbers.get(i));
                request.setTransactionId(transactionId);
                request.setDate(Calendar.getInstance());
                request.setDescription(descriptionEdit.getText().toString().trim());
                // The serial of the application's token goes into each request.
                request.setTokenSerial(((JimbaApplication) requireContext().getApplicationContext()).getToken().getSerialNumber());
                requests.add(request);
            }

            // One call sends all rows, and completion arrives in onResult or
            // handleMultipleRequestMoneyError.
            new PaymentRequestListExecutor().setPaymentRequests(requests).execute(getChildFragmentManager());
        }
    }

    /**
     * Shows the failure message and leaves the form as it is, so the user can try again.
     */
    @Override
    public boolean handleMultipleRequestMoneyError(Storage.ClientException e) {

        AppConstants.showConfirmationActivity(
                requireActivity(),
                requireActivity().getResources().getString(R.string.info),
                e.getMessage(),
                DialogInterface::dismiss);

        return true;
    }

    /**
     * Asks for an in-app review before showing the success message; closing the message returns
     * home.
     */
    @Override
    public void onResult(ArrayList responses) {
        AppUtils.requestInAppReview(requireActivity(), this);
        AppConstants.showConfirmationActivity(
                requireActivity(),
                requireActivity().getResources().getString(R.string.info),
                requireActivity().getResources().getString(R.string.p2p_success_message),
                this::onSuccessDismissed);
    }

    @Override
    public void handleResult(StatusResponse4 result) {
        // The payer is accepted only when the code is "1" and the message is not "without mb". The
        // row then shows its label with a check icon, and the scratch values are kept.
        if (result.getCode().equals("1") && !result.getMsg().equalsIgnoreCase("without mb")) {
            beneficiaryNumberText.setText((String) payerLabels.get(selectedRow));
            payerIcons.set(selectedRow, checkIcon);
            beneficiaryNumberText.setCompoundDrawablesWithIntrinsicBounds(null, null, (Drawable) payerIcons.get(selectedRow), null);
            refreshAdapter();
            adapter.notifyItemChanged(selectedRow);
            setPayerNumber(payerNumber);
            setPayerName(payerName);
        } else {
            // Any other answer names the rejected payer label in the message and clears the row
            // straight away.
            AppConstants.showConfirmationActivity(
                    requireActivity(),
                    requireActivity().getResources().getString(R.string.info),
                    requireActivity().getResources().getString(R.string.p2p_no_app_installed, (String) payerLabels.get(selectedRow)),
                    DialogInterface::dismiss);
            clearPayer(selectedRow);
        }
    }

    @Override
    public void onItemClick(int position, String label) {
        // Selections are ignored unless the list was opened for picking an account.
        if (accountPickMode == 1) {
            selectAccount(position);
        }
    }

    /**
     * A failed number check shows the error, and clearing the row waits until the message is
     * closed.
     */
    @Override
    public boolean handleError(Storage.ClientException e) {

        AppConstants.showConfirmationActivity(
                requireActivity(),
                requireActivity().getResources().getString(R.string.info),
                e.getMessage(),
                this::onErrorDismissed);

        return true;
    }

    /**
     * Replaces all five lists with new empty ones, including the static amounts. Callers must then
     * append a row before they index into the lists.
     */
    private void resetLists() {
        payerLabels = new ArrayList();
        payerNumbers = new ArrayList();
        payerNames = new ArrayList();
        amounts = new ArrayList();
        payerIcons = new ArrayList();
        requests = new ArrayList<>();
    }

    /**
     * Pushes the current lists to the adapter without notifying it, so callers notify the changed
     * row afterwards.
     */
    private void refreshAdapter() {
        adapter.setNames(payerLabels);
        adapter.setCheckIcons(payerIcons);
        adapter.setAmounts(amounts);
    }

    private void goBack() {
        boolean askMoney = false;
        try {
            // A boolean argument "ask_money" means this screen was opened so that back goes home;
            // any error while reading the arguments leaves the flag false.
            askMoney = getArguments() != null && getArguments().getBoolean("ask_money");
        } catch (Exception e) {
            // ignore
        }
        if (askMoney) {
            AppUtils.openHome(requireActivity());
            return;
        }
        // Otherwise the fragment pops its own back stack entry immediately.
        getParentFragmentManager().popBackStackImmediate();
    }

    /**
     * Multi mode hides the single-payer view and shows the payer list and the split switch; single
     * mode does the reverse.
     */
    private void setMultiUserMode(Boolean multi) {
        if (multi) {
            singleUsersLayout.setVisibility(View.GONE);
            multiUsersLayout.setVisibility(View.VISIBLE);
            switchLayout.setVisibility(View.VISIBLE);
        } else {
            singleUsersLayout.setVisibility(View.VISIBLE);
            multiUsersLayout.setVisibility(View.GONE);
            switchLayout.setVisibility(View.GONE);
        }
    }

    private void returnToHome() {
        // The home activity class is resolved through ClassMapper, and the current activity is
        // finished so that back does not return here.
        startActivity(new Intent(getActivity(), ClassMapper.getInstance().resolve(ActivityHome.class)));
        requireActivity().finish();
    }

    private void selectAccount(int position) {
        selectedAccountIndex = position;
        // List positions line up with accounts because both start with the placeholder; position 0
        // clears the selection and restores the dimmed prompt.
        sourceAccountText.setText((String) accountLabels.get(position));
        if (position == 0) {
            selectedAccount = null;
            sourceAccountText.setText(getString(R.string.p2p_select_account));
            sourceAccountText.setAlpha(0.5f);
        } else {
            selectedAccount = (Account) accounts.get(position);
            sourceAccountText.setAlpha(1.0f);
        }
    }

    /**
     * Uses the fragment's root view token; nothing happens if the view is not attached.
     */
    private void hideSoftInput() {
        InputMethodManager inputMethodManager = (InputMethodManager)
                getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null && getView() != null) {
            inputMethodManager.hideSoftInputFromWindow(
                    getView().getWindowToken(), 0);
        }
    }

    /**
     * Runs when the dialog opened by the select button closes. If the dialog was closed with its
     * close button, confirmed is true, so both the empty-field warning and the add step are
     * skipped.
     */
    private void onNewPayerDismissed(DialogInterface dialog) {
        dialog.dismiss();
        payerNumber = getPayerNumber().trim();
        payerName = getPayerName().trim();

        // An empty name or number, after a confirm, shows a warning and keeps the trimmed values,
        // but changes no row.
        if (!getConfirmed() && (TextUtils.isEmpty(payerNumber) || TextUtils.isEmpty(payerName))) {

            AppConstants.showConfirmationContext(
                    requireContext(),
                    getResources().getString(R.string.common_alert_info_title),
                    getResources().getString(R.string.common_alert_please_fill_all_fields),
                    DialogInterface::dismiss);

            setPayerNumber(payerNumber);
            setPayerName(payerName);
        } else {
            // The same number as the current row only renames the row, without a new server check.
            // The isEmpty guard covers single mode before any payer exists.
            if (!payerNumbers.isEmpty() && ((String) payerNumbers.get(selectedRow)).equalsIgnoreCase(payerNumber)) {
                payerNames.set(selectedRow, payerName);
                String payerLabel = (String) payerNumbers.get(selectedRow) + '\n' + (String) payerNames.get(selectedRow);
                payerLabels.set(selectedRow, payerLabel);
                beneficiaryNumberText.setText((String) payerLabels.get(selectedRow));
                return;
            } else if (!getConfirmed()) {
                addOrUpdatePayer(payerNumber, payerName, selectedRow);
            }
        }
    }

    /**
     * Same flow as onNewPayerDismissed, but for a row that already exists in the list, so no
     * emptiness guard is needed and the adapter row is redrawn after a rename.
     */
    private void onExistingPayerDismissed(DialogInterface dialog) {
        dialog.dismiss();
        payerNumber = getPayerNumber().trim();
        payerName = getPayerName().trim();

        if (!getConfirmed() && (TextUtils.isEmpty(payerNumber) || TextUtils.isEmpty(payerName))) {

            AppConstants.showConfirmationContext(
                    requireContext(),
                    getResources().getString(R.string.common_alert_info_title),
                    getResources().getString(R.string.common_alert_please_fill_all_fields),
                    DialogInterface::dismiss);

            setPayerNumber(payerNumber);
            setPayerName(payerName);
        } else {
            if (((String) payerNumbers.get(selectedRow)).equalsIgnoreCase(payerNumber)) {
                payerNames.set(selectedRow, payerName);
                String payerLabel = (String) payerNumbers.get(selectedRow) + '\n' + (String) payerNames.get(selectedRow);
                payerLabels.set(selectedRow, payerLabel);
                beneficiaryNumberText.setText((String) payerLabels.get(selectedRow));
                refreshAdapter();
                adapter.notifyItemChanged(selectedRow);
                return;
            } else if (!getConfirmed()) {
                addOrUpdatePayer(payerNumber, payerName, selectedRow);
            }
        }
    }

    /**
     * The dialog is prefilled from the given row when the lists have entries. Because it cannot be
     * cancelled, it closes only through its two buttons, and the dismiss listener runs after
     * either one.
     */
    public void showPayerDialog(Context context, int row, DialogInterface.OnDismissListener onDismiss) {
        Dialog dialog = new Dialog(context, R.style.Custom_Dialog);
        AppUtils.applySecureWindow(dialog.getWindow());
        dialog.setContentView(R.layout.request_money_dialog);
        dialog.setCancelable(false); // Prevent dismissal by tapping outside or back button

        dialog.show();

        // Initialize views from the dialog's layout
        ImageView btnClose = dialog.findViewById(R.id.btnClose);
        FontTextView btnConfirm = dialog.findViewById(R.id.btnConfirm);
        FontEditText payerNumberEdit = dialog.findViewById(R.id.edPayerNumber);
        FontEditText payerNameEdit = dialog.findViewById(R.id.edPayerName);

        // Set existing values if available
        if (!payerNames.isEmpty()) payerNameEdit.setText((String) payerNames.get(row));
        if (!payerNumbers.isEmpty()) payerNumberEdit.setText((String) payerNumbers.get(row));

        // Set dismiss listener from parameter
        dialog.setOnDismissListener(onDismiss);

        // Reset on each open, so a close from an earlier dialog does not carry over.
        setConfirmed(false);

        // Confirm Button Logic
        btnConfirm.setOnClickListener(v -> {
            // Confirm only copies the raw text into the scratch fields; trimming and checks happen
            // in the dismiss handler.
            payerNumber = payerNumberEdit.getText().toString();
            payerName = payerNameEdit.getText().toString();
            setPayerNumber(payerNumber);
            setPayerName(payerName);
            dialog.dismiss();
        });

        // Close Button Logic
        btnClose.setOnClickListener(v -> {
            // Close marks the dialog as closed, so the dismiss handler adds nothing.
            setConfirmed(true);
            dialog.dismiss();
        });
    }

    /**
     * confirmed is the flag the dialog's close button sets and the dismiss handlers read.
     */
    public void setConfirmed(Boolean confirmed) {
        this.confirmed = confirmed;
    }

    public Boolean getConfirmed() {
        return confirmed;
    }

    public void setPayerName(String payerName) {
        this.payerName = payerName;
    }

    public String getPayerName() {
        return payerName;
    }

    public void setPayerNumber(String payerNumber) {
        this.payerNumber = payerNumber;
    }

    public String getPayerNumber() {
        return payerNumber;
    }

    /**
     * Resets the row to the "..." placeholder with the pick icon and clears the scratch values. In
     * multi mode it also turns split off and resets the adapter flags, since the even shares
     * assumed that every row was filled.
     */
    private void clearPayer(int selectedRow) {
        setPayerName("");
        setPayerNumber("");

        beneficiaryNumberText.setText("...");

        payerLabels.set(selectedRow, "...");
        payerNumbers.set(selectedRow, "");
        payerNames.set(selectedRow, "");
        payerIcons.set(selectedRow, pickPhoneIcon);
        if (multiUser) {
            adapter.setNames(payerLabels);
            adapter.setCheckIcons(payerIcons);
            splitSwitch.setChecked(false);
            adapter.setEnabled(true);
            adapter.setEditable(false);
            adapter.notifyItemChanged(selectedRow);
        }
    }

}
