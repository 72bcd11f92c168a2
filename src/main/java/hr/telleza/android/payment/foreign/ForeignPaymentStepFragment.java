/*
 * First step of a foreign payment form: it builds the list of source accounts the session allows
 * for payment type 4 and fills payer, reference and urgency fields. It validates the input, copies
 * it into the PaymentTemplate owned by the parent PaymentFragment, and replaces the pager content
 * with ForeignPaymentFragment. onCreateView fixes the setup order: filterAccounts builds the
 * account list, setUpViews binds widgets and selects an account, fillFromTemplate restores saved
 * values, and only then is the date picker created. The accounts list and the picker label list
 * share indexes, with a null account and a "--" label at position 0 standing for "no account
 * chosen".
 */
package hr.telleza.android.payment.foreign;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import hr.telleza.android.accounts.current.utils.ListDialogs;
import hr.telleza.android.adapters.StringListAdapter;
import hr.telleza.android.constants.AppConstants;
import hr.telleza.android.jimba.ActivityHome;
import hr.telleza.android.jimba.cecro.R;
import hr.telleza.android.jimba.menu.BaseSlidingMenuActivity;
import hr.telleza.android.template.PaymentTemplate;
import hr.telleza.android.utils.AppUtils;
import hr.telleza.android.utils.ClassMapper;
import hr.telleza.android.utils.RecurringSession;
import hr.telleza.android.widget.AmountEdit;
import hr.telleza.android.widget.DateEditText;
import hr.telleza.android.widget.FontEditText;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.Account;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.Amount;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.AccountsSummary;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.PaymentForm;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/** The first step of the foreign payment form. */
public class ForeignPaymentStepFragment extends Fragment implements View.OnClickListener,StringListAdapter.OnItemClickListener {

    private ImageView sourceImage;
    private TextView sourceAccountView;
    private FontEditText payerNameEdit;
    private FontEditText payerAddressEdit;
    private AmountEdit amountEdit;
    private FontEditText referenceNumberEdit;
    private DateEditText dateEdit;
    private FontEditText descriptionEdit;
    private SwitchCompat urgentSwitch;
    /**
     * Holds a null placeholder at index 0 followed by the allowed accounts, so each index matches
     * the same index in accountLabels and in the id list built by setUpPickerAccount.
     */
    protected ArrayList accounts;
    protected View rootView;
    /**
     * Picker labels: "--" at index 0, then one three-line label per account in the same order as
     * accounts; the "--" text also marks the source account as unset.
     */
    private ArrayList accountLabels;
    private FontEditText availableAmountView;
    /**
     * Set to 1 before the account list dialog opens, so that onItemClick routes the chosen
     * position to accountSelected.
     */
    private int accountPickerMode=0;
    private ImageView topImageView;
    private int selectedPosition=0;
    private int dateFieldClicks = 0;
    /**
     * Available balance of the selected account in minor units; it stays 0 until a real account
     * (index above 0) is selected and is the limit used by amountExceedsBalance.
     */
    private Long availableBalance = 0L;

    /**
     * Shared by the date picker callback and updateDateField; it carries the chosen date between
     * them.
     */
    private final Calendar calendar = Calendar.getInstance();
    /**
     * Created at the end of onCreateView, after the views exist; updateDateField dismisses it, so
     * a date can only be set once it exists.
     */
    private DatePickerDialog datePickerDialog;
    /**
     * Used both to parse the current field text and to format the new date, so both directions
     * stay in the same format.
     */
    private final String dateFormatPattern = "dd.MM.yyyy";

    DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            // Seeds the calendar from the date already in the field, so its time of day comes from
            // the parsed text, which is midnight because the pattern has no time part; if parsing
            // fails, the calendar keeps whatever time it held before.
            try {
                DateFormat dateFormat = new SimpleDateFormat(dateFormatPattern, Locale.US);
                Date date = dateFormat.parse(dateEdit.getText().toString());
                calendar.setTime(date);
            } catch (ParseException ignore) {}

            // Only year, month and day from the picker override the seeded value.
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, monthOfYear);
            calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            updateDateField();
        }

    };

    /** Saves the form into the template and opens the next step. */
    private void submitPayment(Calendar date) {
        saveToTemplate(date);
        openNextStep();
    }

    /**
     * Checks run in a fixed order and only the first failing one shows a toast: required fields,
     * zero amount, amount above balance, then a date before today; only when all pass is the form
     * saved and the next step opened.
     */
    private void validateAndContinue() {
        Calendar currentDate = getTodayStart();
        Calendar datePicked = getSelectedDate();
        if (notAllNecessaryFieldsAreFilled()) {
            Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.common_alert_please_fill_all_fields), Toast.LENGTH_LONG).show();
        } else if (amountIsZero()) {
            Toast.makeText(getActivity(), R.string.payment_domestic_amount_warning, Toast.LENGTH_LONG).show();
        }
        else if (amountExceedsBalance()){
            // The comparison is in minor units, e.g. balance 10000 and amount 10001 fails here,
            // while amount 10000 passes.
            Toast.makeText(getActivity(), R.string.insufficien_step1_mcash, Toast.LENGTH_LONG).show();
        }
            else if (datePicked.before(currentDate)) {
            Toast.makeText(getActivity(), R.string.date_warning, Toast.LENGTH_LONG).show();
        } else {
            submitPayment(datePicked);
        }
    }

    /**
     * Writes every form field into the parent's shared template, which the next step reads; the
     * amount is stored in minor units and the date already has its seconds set to 1.
     */
    private void saveToTemplate(Calendar date) {
        PaymentTemplate template = getTemplate();
        template.setSenderName(payerNameEdit.getText().toString());
        template.setSenderAddress(payerAddressEdit.getText().toString());
        template.setAmount(amountEdit.getAmountMinor());
        template.setReference(referenceNumberEdit.getText().toString());
        template.setUrgent(urgentSwitch.isChecked());
        template.setDescription(descriptionEdit.getText().toString());
        template.setDate(date);
    }

    /**
     * Copies the field's date and sets seconds to 1 so a date at midnight compares as later than
     * the start of today in validateAndContinue.
     */
    private Calendar getSelectedDate() {
        Calendar date = Calendar.getInstance();
        date.setTime(dateEdit.getDate());
        date.set(Calendar.SECOND, 1);
        return date;
    }

    private String getPayerNameFromSession() {
        return RecurringSession.getInstance().getFirstName() + " " + RecurringSession.getInstance().getLastName();
    }


    /**
     * HOUR is the 12-hour field, so setting it to 0 together with AM_PM = AM gives midnight;
     * milliseconds are left as they are, so the result is midnight plus the current millisecond.
     */
    private Calendar getTodayStart() {
        Calendar currentDate = Calendar.getInstance();
        currentDate.set(Calendar.HOUR, 0);
        currentDate.set(Calendar.MINUTE, 0);
        currentDate.set(Calendar.SECOND, 0);
        currentDate.set(Calendar.AM_PM, Calendar.AM);
        return currentDate;
    }

    /**
     * Returns the source account ids of the payment form whose type is 4; if several forms match,
     * the last one wins, and if none match the list is empty, so filterAccounts keeps only the
     * placeholder.
     */
    private List<String> getAllowedAccountIds() {
        List<PaymentForm> specialPaymentConfigs = getSpecPayCfgs();
        List<String> allowedAccountIds = new ArrayList<String>();

        for (PaymentForm form : specialPaymentConfigs) {
            if (form.getPaymentType() == 4) {
                allowedAccountIds = form.getFrmSrcAccIds();
            }
        }

        return allowedAccountIds;
    }

    private void openNextStep() {
        // The next fragment gets the same arguments, and the filled data travels through the
        // parent's template, not through these arguments.
        ForeignPaymentFragment fragment = (ForeignPaymentFragment) ClassMapper.getInstance().createFragment(ForeignPaymentFragment.class, getArguments());
        // Replacing inside the pager container and adding to the back stack lets Back return to
        // this step, with slide animations both ways.
        getFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.fragment_slide_in, R.anim.fragment_slide_out, R.anim.fragment_slide_in_back, R.anim.fragment_slide_out_back)
                .addToBackStack(fragment.getClass().getSimpleName())
                .replace(R.id.payment_pager, fragment, ForeignPaymentFragment.className)
                .commit();
    }

    private boolean amountExceedsBalance() {
        return amountEdit.getAmountMinor() > availableBalance;
    }

    private boolean amountIsZero() {
        return amountEdit.getAmountMinor() == 0;
    }

    /**
     * Only turning the switch on opens the warning; turning it off, including the off set by the
     * dialog's cancel button, does nothing, so the two cannot loop.
     */
    private void onUrgentChecked(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            String title = getString(R.string.warning);
            String desc = getString(R.string.check_warning_message);
            showConfirmationDialog(title,desc);
        }
    }

    /**
     * The view argument is unused in this and the following dialog helpers; it only fits the click
     * lambda's signature.
     */
    private static void showInfoDialog(BottomSheetDialog dialog, View v) {
        dialog.show();
    }

    private static void hideInfoDialog(BottomSheetDialog dialog,View v) {
        dialog.dismiss();
    }

    private static void showUrgentInfoDialog(BottomSheetDialog dialog, View v) {
        dialog.show();
    }

    private static void hideUrgentInfoDialog(BottomSheetDialog dialog,View v) {
        dialog.dismiss();
    }

    private static void dismissDialog(Dialog dialog, View v) {
        dialog.dismiss();
    }

    private boolean existSourceAccountInSingleton() {
        return RecurringSession.getInstance().getSourceAccount() != null;
    }

    /**
     * Cancel in the urgent warning turns the switch back off before closing, so the template will
     * save urgent as false.
     */
    private void uncheckUrgentAndDismiss(Dialog dialog, View v) {
        urgentSwitch.setChecked(false);
        dialog.dismiss();
    }

    /**
     * Rebuilds accounts with the null placeholder first, then keeps only session accounts whose
     * account number is in the allowed id list, in the session's order.
     */
    private void filterAccounts() {
        this.accounts = new ArrayList<Account>();
        this.accounts.add(null);
        AccountsSummary accountsSummary = RecurringSession.getInstance().getAccountsSummary();
        List<String> allowedAccountIds = getAllowedAccountIds();
        for (Account account : (ArrayList<Account>) accountsSummary.getAccounts()) {
            if (allowedAccountIds.contains(account.getAccountNumber())) {
                this.accounts.add(account);
            }
        }
    }

    /**
     * Looks the account up by account number and selects its index in accounts; when no account
     * matches, the current selection stays unchanged.
     */
    private void selectAccountById(String id) {
        for (Account account: (ArrayList<Account>) accounts) {
            if (account != null && account.getAccountNumber().equals(id)) {
                accountSelected(accounts.indexOf(account));
                break;
            }
        }
    }

    private List<PaymentForm> getSpecPayCfgs() {
        return RecurringSession.getInstance().getSpecialPaymentConfig().getSpecPayCfgs();
    }


    private PaymentTemplate getTemplate() {
        return ((PaymentFragment) getParentFragment()).getTemplate();
    }

    /**
     * Returns to the home activity resolved through ClassMapper; CLEAR_TOP removes activities
     * above it, and the current activity is finished.
     */
    private void goBack() {
        Intent intent = new Intent(getActivity(), ClassMapper.getInstance().resolve(ActivityHome.class));
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        getActivity().finish();
    }

    private void openTemplates() {
        ((PaymentFragment) getParentFragment()).openTemplates();
    }

    /**
     * Both checks are needed because the input service or the fragment view may be missing;
     * without them the call would throw.
     */
    private void hideSoftInput() {
        InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputManager != null && getView() != null) {
            inputManager.hideSoftInputFromWindow(getView().getWindowToken(), 0);
        }
    }

    /**
     * Joins the disclaimer lines of every type-4 payment form with newlines, e.g. "A" and "B"
     * become "A\nB"; the layout view is optional, and nothing is set if it is absent.
     */
    private void showCutOffTimes() {
        if (rootView.findViewById(R.id.text_cut_off_times) != null) {
            TextView cutOffTimes = rootView.findViewById(R.id.text_cut_off_times);
            StringBuilder disclamers = new StringBuilder();
            for (PaymentForm paymentForm : getSpecPayCfgs()) {
                if (paymentForm.getPaymentType() == 4) {
                    for (String disclamer : (ArrayList<String>) paymentForm.getDisclamer()) {
                        // A newline is added only once the builder already has text, so the result
                        // never starts with an empty line.
                        if (disclamers.toString().equals("")) {
                            disclamers.append(disclamer);
                        } else {
                            disclamers.append("\n");
                            disclamers.append(disclamer);
                        }
                    }
                }
            }


            cutOffTimes.setText(disclamers.toString());
        }
    }

    /**
     * Once the parent reports the payment as done, account changes stop updating the parent and
     * the balance.
     */
    private boolean isNotPayed() {
        return !((PaymentFragment) getParentFragment()).isPayed();
    }

    /**
     * The address field is optional in the layout; when present it is prefilled from the session
     * and may later be overwritten by the template.
     */
    private void setupPayerAddress() {
        if (rootView.findViewById(R.id.edit_payer_address) != null) {
            payerAddressEdit = rootView.findViewById(R.id.edit_payer_address);
            String customerAddress = RecurringSession.getInstance().getAddress();
            payerAddressEdit.setText(customerAddress);
        }
    }

    /**
     * Prefills the payer name as session first name, a space, and last name; fillFromTemplate may
     * replace it.
     */
    private void setupPayerName() {
        if (rootView.findViewById(R.id.edit_payer_name) != null) {
            payerNameEdit = rootView.findViewById(R.id.edit_payer_name);
            String customerName = getPayerNameFromSession ();
            payerNameEdit.setText(customerName);
        }
    }

    /**
     * The minimum date is set to the current moment, so earlier days cannot be chosen in the
     * field.
     */
    private void setupDateField() {
        dateEdit = rootView.findViewById(R.id.edit_date);
        Date date = Calendar.getInstance().getTime();
        dateEdit.setMinDate(date);
    }

    /**
     * A default reference is generated only when the field is empty: the current time as
     * yyyyMMddHHmmss followed by the milliseconds, e.g. 5 ms gives "05" and 437 ms gives "437".
     */
    private void setupReferenceNumber() {
        if (rootView.findViewById(R.id.edit_reference_number) != null) {
            referenceNumberEdit = rootView.findViewById(R.id.edit_reference_number);
            if (referenceNumberEdit.getText().toString().isEmpty()) {
                String date = new SimpleDateFormat("yyyyMMddHHmmssSS", Locale.getDefault()).format(new Date());
                referenceNumberEdit.setText(date);
            }
        }
    }

    /**
     * The dialog is shown before its views are looked up and filled; confirm only closes it and
     * leaves the switch on, while cancel unchecks the switch.
     */
    private void showConfirmationDialog(String title, String desc) {
        Dialog dialog = new Dialog(getActivity(), R.style.Custom_Dialog);
        AppUtils.applySecureWindow(dialog.getWindow());
        dialog.setContentView(R.layout.dialog_confirmation_mcash);
        dialog.show();
        TextView header = dialog.findViewById(R.id.text_title);
        TextView description = dialog.findViewById(R.id.text_desc);
        TextView confirmButton = dialog.findViewById(R.id.btn_confirm);
        TextView cancelButton = dialog.findViewById(R.id.btn_cancel);
        confirmButton.setText(getString(R.string.apply_urgent));
        cancelButton.setText(getString(R.string.new_common_cancel));
        header.setText(title);
        description.setText(desc);
        confirmButton.setOnClickListener((view) -> dismissDialog(dialog, view));
        cancelButton.setOnClickListener((view) -> uncheckUrgentAndDismiss(dialog, view));

    }

    /**
     * Address and amount are not checked here; the amount is checked separately, and the account
     * counts as missing while its label is still "--".
     */
    private boolean notAllNecessaryFieldsAreFilled() {
        return payerNameEdit.getText().toString().trim().isEmpty()
                || referenceNumberEdit.getText().toString().trim().isEmpty()
                || descriptionEdit.getText().toString().trim().isEmpty()
                || isSourceAccountUnsetView();
    }

    /**
     * Position 0 (the null placeholder) clears the amount field's currency; any other position
     * shows that account's available balance with its currency code and stores it for the balance
     * check.
     */
    private void updateAvailableBalance(int position) {
        if (!accounts.isEmpty() && accounts.get(position) != null) {
            Amount amount = AppUtils.getAmountByKey("availableBalance", ((Account) accounts.get(position)).getBalances());
            String formattedBalance = AppUtils.formatCents(amount.getAmount()) + " " + amount.getCurrencyCode();
            amountEdit.setCurrency(amount.getCurrencyCode());
            if (rootView.findViewById(R.id.payment_internal_available_amount) != null) {
                availableAmountView.setText(formattedBalance);
            }
            if (rootView.findViewById(R.id.payment_internal_available_amount) != null) {
                availableAmountView.setText(formattedBalance);
            }
            if (position != 0) {
                availableBalance = AppUtils.getAmountByKey("availableBalance", ((Account) accounts.get(position)).getBalances()).getAmount();
            }
        } else {
            amountEdit.setCurrency(null);
        }

    }

    /**
     * Writes the calendar's date to the field both as text and as a Date, which getSelectedDate
     * reads later, then closes the picker.
     */
    private void updateDateField() {
        DateFormat format = new SimpleDateFormat(dateFormatPattern, Locale.US);
        dateEdit.setText(format.format(calendar.getTime()));
        dateEdit.setDate(calendar.getTime());
        datePickerDialog.dismiss();
    }

    private void removeSourceAccountInSingleton() {
        RecurringSession.getInstance().setSourceAccount(null);
    }

    /**
     * The index counts the "--" entry at position 0, so it lines up with accounts; if no id
     * matches the session's source account, no account is selected.
     */
    private void selectItemWithAccountIdFromSingleton(ArrayList<String> listOfAccountIds) {
        int idx = 0;
        for (String id : listOfAccountIds) {
            if (id != null && id.equals(RecurringSession.getInstance().getSourceAccount().getAccountId())) {
                accountSelected(idx);
                break;
            }
            idx += 1;
        }
    }

    /**
     * A source account stored in the session is used once and then cleared, so later openings of
     * this step start at the placeholder.
     */
    private void setPickerSelectionAndRemoveSrcAccountIfNeeded(ArrayList<String> listOfAccountIds) {
        if (existSourceAccountInSingleton()) {
            selectItemWithAccountIdFromSingleton(listOfAccountIds);
            removeSourceAccountInSingleton();
        } else {
            accountSelected(0);
        }
    }

    /**
     * Both lists start with "--" so that index 0 stays the placeholder in the labels, the ids and
     * accounts.
     */
    private void setUpPickerAccount() {
        accountLabels = new ArrayList<>();
        ArrayList<String> listOfAccountIds = new ArrayList<String>();
        accountLabels.add("--");
        listOfAccountIds.add("--");
         fillNamesAndIds(accountLabels, listOfAccountIds);
        setPickerSelectionAndRemoveSrcAccountIfNeeded(listOfAccountIds);
    }

    /**
     * Widgets must be bound before setUpPickerAccount runs, because selecting an account writes to
     * the source label, the amount field and the balance view.
     */
    private void setUpViews() {
        sourceAccountView = rootView.findViewById(R.id.tvSourceAccount);
        sourceImage = rootView.findViewById(R.id.imgSource);
        sourceAccountView.setOnClickListener(this);
        sourceImage.setOnClickListener(this);
        setupPayerName();
        setupPayerAddress();
        showCutOffTimes();
        amountEdit = rootView.findViewById(R.id.edit_amount);
        availableAmountView = rootView.findViewById(R.id.payment_internal_available_amount);
        urgentSwitch = rootView.findViewById(R.id.check_urgent);
        descriptionEdit = rootView.findViewById(R.id.edit_description);
        setupReferenceNumber();
        setupDateField();
        setUpPickerAccount();
        rootView.findViewById(R.id.button_continue).setOnClickListener(this);
        if (rootView.findViewById(R.id.button_template) != null) {
            rootView.findViewById(R.id.button_template).setOnClickListener(this);
        }
        rootView.findViewById(R.id.button_close).setOnClickListener(this);
    }


    /**
     * Does nothing for the placeholder; for a real account it tells the parent which account is
     * used and sets the template currency to the currency of its available balance.
     */
    private void updateParentFragment(int position) {
        if (accounts.get(position) == null) {
            return;
        }
        Account account = (Account) accounts.get(position);
        ((PaymentFragment) getParentFragment()).setAccount(account);
        String currencyCode = AppUtils.getAmountByKey("availableBalance", account.getBalances()).getCurrencyCode();
        getTemplate().setCurrency(currencyCode);
    }

    /**
     * Compared ignoring case, so a label reading "--" in any case counts as no selection.
     */
    protected boolean isSourceAccountUnsetView() {
        return sourceAccountView.getText().toString().equalsIgnoreCase("--");
    }

    /**
     * The label is always updated, but parent and balance updates happen only while the payment is
     * not yet done.
     */
    protected void accountSelected(int position) {
        sourceAccountView.setText((CharSequence) accountLabels.get(position));
        if (isNotPayed()) {
            updateParentFragment(position);
            updateAvailableBalance(position);
        }
    }

    /** Fill the form fields with data from template. */
    public void fillFromTemplate() {
        // Null text fields and a non-positive amount are skipped, keeping the prefilled or
        // generated values.
        PaymentTemplate template = getTemplate();
        if (template.getAccountNumber() != null) {
            selectAccountById(template.getAccountNumber());
        }
        if (template.getSenderName() != null) {
            payerNameEdit.setText(template.getSenderName());
        }
        if (template.getSenderAddress() != null) {
            payerAddressEdit.setText(template.getSenderAddress());
        }
        if (template.getAmount() > 0) {
            amountEdit.setAmountMinor(template.getAmount());
        }
        if (template.getReference() != null) {
            referenceNumberEdit.setText(template.getReference());
        }
        urgentSwitch.setChecked(template.isUrgent());
        // The listener is attached after the saved urgent flag is restored, so restoring a checked
        // flag does not open the warning dialog.
        urgentSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> onUrgentChecked(buttonView, isChecked));
        if (template.getDescription() != null) {
            descriptionEdit.setText(template.getDescription().trim());
        }
    }

    /**
     * Walks accounts, skipping the null placeholder, and appends one label and one account id per
     * account, so both lists keep the same indexes as accounts.
     */
    protected void fillNamesAndIds(ArrayList<String> accountLabels, ArrayList<String> listOfAccountIds) {
        for (Account account : (ArrayList<Account>) accounts) {
            if (account != null) {
                String availableBalance = AppUtils.formatCents(AppUtils.getAmountByKey("availableBalance", account.getBalances()).getAmount()) + " " + AppUtils.getAmountByKey("availableBalance", account.getBalances()).getCurrencyCode();
                // The alias is shown when it is non-empty. Otherwise the product name is used. Each label has three lines: name, account
                // number, and balance in parentheses.
                accountLabels.add((!AppUtils.getProductNameOrAlias("accountAlias", account.getAdditionalProperties()).equals("") ? AppUtils.getProductNameOrAlias("accountAlias", account.getAdditionalProperties()) : AppUtils.getProductNameOrAlias("nameOfProduct", account.getAdditionalProperties())) + "\n" + account.getAccountNumber() + "\n(" + availableBalance + ")");
                listOfAccountIds.add(account.getAccountId());
            }
        }
    }

    @Override
    public void onClick(View view) {
        // The keyboard is hidden first for every click, before any dialog or navigation starts.
        hideSoftInput();
        int id = view.getId();
        if (id == R.id.button_continue) {
            validateAndContinue();
        } else if (id == R.id.button_template) {
            openTemplates();
        } else if (id == R.id.button_close) {
            goBack();
        } else if (view.getId() == R.id.edit_date) {
            // Shows the picker created in onCreateView; it opens on the calendar's current date.
            datePickerDialog.show();
            dateFieldClicks = 0;
        } else if (id == sourceImage.getId() || id == sourceAccountView.getId()) {
            accountPickerMode=1;
            // The list shows accountLabels, and the chosen index comes back through onItemClick.
            ListDialogs.showSpinnerList(requireActivity(), this.getClass().getCanonicalName(), accountPickerMode, accountLabels, this);
        }
    }

    /**
     * When the payment is already done, a zero-length animation replaces the transition so the
     * fragment changes without sliding.
     */
    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // Skip the animation once the payment is done
        if (((PaymentFragment) getParentFragment()).isPayed()) {
            Animation animation = new Animation() {};
            animation.setDuration(0L);
            return animation;
        }
        return super.onCreateAnimation(transit, enter, nextAnim);
    }




    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The toolbar is set before inflation with the foreign payment title.
        AppUtils.setupToolbar((BaseSlidingMenuActivity) requireActivity(), getString(R.string.side_menu_title_make_a_payment_foreign_payment), true, requireActivity());
        rootView = inflater.inflate(R.layout.fragment_payment_foreign_1_spinner, container, false);
        // Two bottom sheets share one layout and differ only in their text: one opened from the
        // info icon, one from the urgent info icon; taps outside do not close them.
        BottomSheetDialog infoDialog = new BottomSheetDialog(requireActivity());
        AppUtils.applySecureWindow(infoDialog.getWindow());
        infoDialog.setContentView(R.layout.bottom_dialog);
        TextView showInfoDialog = rootView.findViewById(R.id.infoIcon);
        Button buttonDismiss = infoDialog.findViewById(R.id.buttonDismiss);
        TextView infoText = infoDialog.findViewById(R.id.activationInfoText);
        infoText.setMovementMethod(LinkMovementMethod.getInstance());

         infoText.setText(getString(R.string.foreign_payment_info));
        showInfoDialog.setOnClickListener((view)-> showInfoDialog(infoDialog,view));
        infoDialog.setCanceledOnTouchOutside(false);
        buttonDismiss.setOnClickListener((view)->hideInfoDialog(infoDialog,view));
        BottomSheetDialog urgentInfoDialog = new BottomSheetDialog(requireActivity());
        urgentInfoDialog.setContentView(R.layout.bottom_dialog);
        TextView showUrgentInfoDialog = rootView.findViewById(R.id.urgentInfo);
        Button buttonDismiss2 = urgentInfoDialog.findViewById(R.id.buttonDismiss);
        TextView urgentInfoText = urgentInfoDialog.findViewById(R.id.activationInfoText);
        urgentInfoText.setMovementMethod(LinkMovementMethod.getInstance());
        urgentInfoText.setText(getString(R.string.foreign_payment_urgent));
        showUrgentInfoDialog.setOnClickListener((view)-> showUrgentInfoDialog(urgentInfoDialog,view));
        urgentInfoDialog.setCanceledOnTouchOutside(false);
        buttonDismiss2.setOnClickListener((view)->hideUrgentInfoDialog(urgentInfoDialog,view));
        // Order matters: accounts must exist before setUpViews selects one, and the views must be
        // bound before fillFromTemplate writes to them.
        filterAccounts();
        setUpViews();
        fillFromTemplate();
        // The picker starts on the calendar's date, which is still the creation time unless a date
        // was already set.
        datePickerDialog = new DatePickerDialog(requireContext(), dateSetListener,
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));
        AppConstants.setDatePickerOnShowListener(datePickerDialog, requireContext());
        AppUtils.applySecureWindow(datePickerDialog.getWindow());
        topImageView = rootView.findViewById(R.id.topImage);
        AppUtils.loadImage(requireActivity(),topImageView,"FragmentPaymentStep_1_foreign");
        return rootView;

    }

    @Override
    public void onItemClick(int position, String selectedItem) {
        selectedPosition=position;
        switch (accountPickerMode) {
            case 1: {
                accountSelected(position);
            }
        }
    }
}
