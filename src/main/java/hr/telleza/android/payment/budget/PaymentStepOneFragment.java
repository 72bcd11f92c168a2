/*
 * First step of the budget payment: the user picks a source account, enters the destination IBAN
 * and the recipient name. On continue these values go into the parent BudgetPaymentFragment's
 * shared template, and PaymentBudgetFragment then replaces this fragment in payment_pager. The
 * source list is the session's accounts filtered to the ids allowed for payment type 8, with a
 * null placeholder at index 0. accountEntries, accountNames and the local id list stay
 * index-aligned, so one picker position selects the label, the account and the id together. Fields
 * are filled from the template through fillFromTemplate, both at creation and when the parent
 * receives a template or beneficiary. The parent's static isFromGhiseul locks the input fields,
 * hides the instant-payment info and makes back pop instead of going home.
 */
package hr.telleza.android.payment.budget;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import hr.telleza.android.BaseFragment2;
import hr.telleza.android.accounts.current.utils.ListDialogs;
import hr.telleza.android.constants.AppConstants;
import hr.telleza.android.jimba.ActivityHome;
import hr.telleza.android.jimba.cecro.R;
import hr.telleza.android.jimba.menu.BaseSlidingMenuActivity;
import hr.telleza.android.self_care.EmailOtpFragment;
import hr.telleza.android.template.PaymentTemplate;
import hr.telleza.android.utils.BackPressHandler;
import hr.telleza.android.utils.AppUtils;
import hr.telleza.android.utils.ClassMapper;
import hr.telleza.android.utils.IbanValidator;
import hr.telleza.android.utils.RecurringSession;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.Account;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.AccountsSummary;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.PaymentForm;

import java.util.ArrayList;
import java.util.List;

public class PaymentStepOneFragment extends Fragment implements View.OnClickListener, hr.telleza.android.adapters.StringListAdapter.OnItemClickListener, BackPressHandler {

    protected View rootView;
    private TextView sourceAccountView;
    private ImageView sourceImageView;

    private EditText destinationAccountField;
    private EditText recipientNameField;

    private ArrayList accountNames;

    protected ArrayList accountEntries;

    private ImageView topImageView;

    /**
     * Static so BudgetPaymentFragment.openBeneficiaries can read it as the search keyword; this
     * class sets it to "" before opening the picker.
     */
    public static String searchText;

    public static final String selfCareClassName = EmailOtpFragment.class.getCanonicalName();
    /**
     * onItemClick applies a picker position only when this is 1, which is set when the account
     * list dialog is opened.
     */
    private int pendingPickerRequest = 0;

    /**
     * Called by the parent after a template or beneficiary arrives, and at the end of
     * onCreateView. A null template value leaves the field's current text, such as text from the
     * arguments, untouched.
     */
    public void fillFromTemplate() {
        PaymentTemplate template = getTemplate();

        // The template's source account holds an account number (updateParentFragment writes
        // getAccountNumber), and selectAccountById matches on that.
        String accountId = template.getSourceAccount();
        if (accountId != null)
            selectAccountById(accountId);

        String accountNumber = template.getPayeeAccountNumber();
        // Values of two characters or fewer are skipped; dashes are removed, so "AB-12-34" is
        // shown as "AB1234".
        if (accountNumber != null && accountNumber.length() > 2)
            destinationAccountField.setText(accountNumber.replace("-", ""));

        String recipientName = template.getPayee();
        if (recipientName != null)
            recipientNameField.setText(recipientName);
    }

    private void proceedToNextStep() {
        // The template is written before the next step opens so that PaymentBudgetFragment sees
        // these values.
        fillTemplateFromFields();
        openNextStep();
    }

    /**
     * Emptiness is checked before IBAN validity, so an empty destination shows the fill-all-fields
     * alert rather than the IBAN alert.
     */
    private void validateAndContinue() {
        if (notAllNecessaryFieldsAreFilled()) {
            showPleaseCompleteAlert();
        } else if (isIbanNotValid()) {
            showIbanValidationAlert();
        } else {
            proceedToNextStep();
        }
    }

    private void fillTemplateFromFields() {
        PaymentTemplate template = getTemplate();

        template.setPayeeAccountNumber(destinationAccountField.getText().toString());
        // The bank code receives the same destination text as the payee account number.
        template.setBankCode(destinationAccountField.getText().toString());
        template.setPayee(recipientNameField.getText().toString());
        template.setSenderName(getPayerName());
        template.setPaymentPurpose(getPaymentPurpose());
    }

    /**
     * Joins the session's first and last name with one space; StringBuilder appends a null part as
     * the text "null".
     */
    private String getPayerName() {
        return new StringBuilder()
                .append(RecurringSession.getInstance().getFirstName())
                .append(" ")
                .append(RecurringSession.getInstance().getLastName())
                .toString();
    }

    private String getPaymentPurpose() {
        return RecurringSession.getInstance().getPaymentPurpose();
    }


    /**
     * If several configs have type 8, the last one's id list wins. If none match, the list is
     * empty and filterAccounts keeps only the placeholder.
     */
    private List getSpecPayAccountIds() {

        List<PaymentForm> specPayCfgs = getSpecPayCfgs();
        ArrayList<String> specialPayAccountIds = new ArrayList<>();
        for (PaymentForm step : specPayCfgs) {
            // budget payments are special payment type 8
            if (step.getPaymentType().longValue() == 8L) {
                specialPayAccountIds = step.getFrmSrcAccIds();
            }
        }
        return specialPayAccountIds;
    }

    /**
     * getFragmentManager here is the parent's child manager, so the next step replaces this one
     * inside payment_pager. The back-stack entry, named after the class, lets back return to step
     * one.
     */
    private void openNextStep() {

        PaymentBudgetFragment nextFragment = (PaymentBudgetFragment) ClassMapper.getInstance().createFragment(PaymentBudgetFragment.class, null);

        getFragmentManager().beginTransaction()

                .setCustomAnimations(R.anim.fragment_slide_in, R.anim.fragment_slide_out,
                        R.anim.fragment_slide_in_back, R.anim.fragment_slide_out_back)

                .addToBackStack(nextFragment.getClass().getSimpleName())
                .replace(R.id.payment_pager, nextFragment, PaymentBudgetFragment.TAG)
                .commit();
    }

    /**
     * Removes the end icon so the beneficiary-picker touch target disappears with it.
     */
    private void disableField(EditText editText) {

        editText.setCompoundDrawablesRelativeWithIntrinsicBounds(null,null,null,null);
        editText.setClickable(false);

    }

    private void showPleaseCompleteAlert() {
        AppConstants.showConfirmationContext(requireContext(), requireContext().getString(R.string.common_alert_info_title),
                requireContext().getString(R.string.common_alert_please_fill_all_fields), null);
    }

    private void showIbanValidationAlert() {
        AppConstants.showConfirmationContext(requireContext(), requireContext().getString(R.string.common_alert_info_title),
                requireContext().getString(R.string.account_number_iban_check), null);
    }

    private void showTreasuryInfo(View view) {
        AppConstants.showPaymentInfo(requireActivity(), requireContext().getString(R.string.payment_budget_limit_hours_text));
    }

    private void showInstantPaymentInfo(View view) {
        AppConstants.showPaymentInfo(requireActivity(), requireContext().getString(R.string.payment_instant_payment_disclaimer_without_link));
    }

    /**
     * Acts only on ACTION_UP inside the width of the end drawable, measured from the right edge; a
     * compound drawable must be set at index 2. Returning true consumes the touch so the field
     * does not also take it; any other touch returns false and is handled normally.
     */
    private boolean onDestinationClearTouch(EditText view, View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // touch on the end drawable opens the beneficiary picker
            if (event.getX() >= (view.getWidth() - view.getCompoundDrawables()[2].getBounds().width())) {
                searchText = "";
                openBeneficiaryPicker();
                return true;
            }
        }
        return false;
    }

    /**
     * Same hit test as onDestinationClearTouch; it is installed by onFieldFocusChanged while the
     * field is focused.
     */
    private boolean onRecipientClearTouch(EditText view, View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (event.getX() >= (view.getWidth() - view.getCompoundDrawables()[2].getBounds().width())) {
                searchText = "";
                openBeneficiaryPicker();

                return true;
            }
        }
        return false;

    }

    /**
     * Gaining focus swaps in onRecipientClearTouch. Losing focus removes the touch listener
     * altogether, so the end icon stops opening the picker until the field is focused again.
     */
    private void onFieldFocusChanged(EditText view, View v, boolean hasFocus) {
        if (!hasFocus) {
            view.setOnTouchListener(null);
        } else {

            view.setOnTouchListener((touchedView, event) -> onRecipientClearTouch(view, touchedView, event));
        }
    }

    private void openBeneficiaryPicker() {
        ((BudgetPaymentFragment) getParentFragment()).openBeneficiaries();
    }

    /**
     * Matches on account number, skips the null placeholder, and selects the first match at its
     * index in accountEntries.
     */
    private void selectAccountById(String accountId) {
        for (Account account : (ArrayList<Account>) accountEntries) {
            if (account != null && account.getAccountNumber().equals(accountId)) {
                int position = accountEntries.indexOf(account);
                accountSelected(position);
                break;
            }
        }
    }

    private void openTemplatePicker() {
        ((BudgetPaymentFragment) getParentFragment()).openTemplates();
    }

    private void setEndDrawable(Drawable drawable, EditText editText) {
        editText.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, drawable, null);
    }

    /**
     * The end icon is set before the touch listener is attached, because the hit test in
     * onDestinationClearTouch measures that icon's bounds.
     */
    private void setupClearableField(EditText editText, int draw) {
        setEndDrawable(ContextCompat.getDrawable(requireContext(), draw), editText);

        editText.setOnTouchListener((view, motionEvent) -> onDestinationClearTouch(editText, view, motionEvent));
        editText.setOnFocusChangeListener((view, b) -> onFieldFocusChanged(editText, view, b));
    }

    /**
     * "-1" is the parent's default account id, meaning none has been chosen.
     */
    private boolean existAccountIdInParentFragment() {
        return !((BudgetPaymentFragment) getParentFragment()).getAccountId().equals("-1");
    }

    private boolean existSourceAccountInSingleton() {
        return RecurringSession.getInstance().getSourceAccount() != null;
    }

    /**
     * Rebuilds the list with null at index 0, followed by every session account whose number
     * appears in the type-8 id list. Session accounts A, B and C with only B and C allowed give
     * [null, B, C].
     */
    private void filterAccounts() {

        accountEntries = new ArrayList<>();
        accountEntries.add(null);

        AccountsSummary accountList = RecurringSession.getInstance().getAccountsSummary();
        List specPayAccountIds = getSpecPayAccountIds();

        for (Account account : (ArrayList<Account>) accountList.getAccounts()) {
            if (specPayAccountIds.contains(account.getAccountNumber())) {
                accountEntries.add(account);
            }
        }
    }

    private List getSpecPayCfgs() {
        return RecurringSession.getInstance().getSpecPayConfig().getSpecPayCfgs();
    }

    /**
     * This is the parent's own object, so writes here are seen by the parent and by later steps.
     */
    private PaymentTemplate getTemplate() {
        return ((BudgetPaymentFragment) getParentFragment()).getTemplate();
    }

    private void hideSoftInput() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
        // Skipped when the service is unavailable or the view does not exist yet.
        if (imm != null && this.getView() != null) {
            imm.hideSoftInputFromWindow(this.getView().getWindowToken(), 0);
        }
    }

    private boolean isIbanNotValid() {
        return !IbanValidator.isValid(destinationAccountField.getText().toString());
    }

    private boolean isNotPayed() {
        return !((BudgetPaymentFragment) getParentFragment()).isPayed();
    }

    /**
     * The recipient name is trimmed before the emptiness check but the destination is not; the
     * placeholder is detected through the "--" label.
     */
    private boolean notAllNecessaryFieldsAreFilled() {
        return destinationAccountField.getText().toString().isEmpty()
                || recipientNameField.getText().toString().trim().isEmpty()
                || isAccountPlaceholderSelected();
    }

    private void removeSourceAccountInSingleton() {
        RecurringSession.getInstance().setSourceAccount(null);
    }

    /**
     * Walks the id list, whose index 0 is "--", so each index lines up with accountNames and
     * accountEntries. With ids ["--","id1","id2"] and parent id "id2", position 2 is selected. If
     * nothing matches, no selection is made.
     */
    private void selectItemWithAccountIdFromParentFragment(ArrayList paramsFormParent) {
        int indexOfItem = 0;
        String[] arrParams = (String[]) paramsFormParent.toArray(new String[0]);
        for (String param : arrParams) {
            if (((BudgetPaymentFragment) getParentFragment()).getAccountId().equals(param)) {
                accountSelected(indexOfItem);
                break;
            }
            indexOfItem++;
        }
    }

    /**
     * Same walk as for the parent's id, but compared with the session source account's id; null
     * entries are skipped.
     */
    private void selectItemWithAccountIdFromSingleton(ArrayList singletonParams) {
        int indexOfItem = 0;

        for (String param : (ArrayList<String>) singletonParams) {
            if (param != null && param.equals(RecurringSession.getInstance().getSourceAccount().getAccountId())) {
                accountSelected(indexOfItem);
                break;
            }
            indexOfItem++;
        }
    }

    /**
     * Priority: the parent's account id first, then the session source account, which is cleared
     * after use so it applies once, and otherwise the placeholder at position 0.
     */
    private void setPickerSelectionAndRemoveSrcAccountIfNeeded(ArrayList parentPickerPosition) {

        ArrayList<String> paramsFormParent = parentPickerPosition;
        if (existAccountIdInParentFragment()) {
            selectItemWithAccountIdFromParentFragment(paramsFormParent);
        } else if (existSourceAccountInSingleton()) {
            selectItemWithAccountIdFromSingleton(paramsFormParent);
            removeSourceAccountInSingleton();
        } else {
            accountSelected(0);
        }
    }

    /**
     * "--" is placed at index 0 of both lists to match the null placeholder in accountEntries.
     */
    private void setUpPickerAccount() {

        final ArrayList<String> accountIds = new ArrayList<>();
        accountNames = new ArrayList<>();
        accountNames.add("--");

        accountIds.add("--");

        fillNamesAndIds(accountNames, accountIds);
        setPickerSelectionAndRemoveSrcAccountIfNeeded(accountIds);
    }

    /**
     * setUpPickerAccount reads accountEntries, so filterAccounts must have run first, as
     * onCreateView ensures.
     */
    private void setUpViews() {
        sourceAccountView = rootView.findViewById(R.id.tvSourceAccount);
        sourceImageView = rootView.findViewById(R.id.imgSource);

        sourceAccountView.setOnClickListener(this);
        sourceImageView.setOnClickListener(this);

        destinationAccountField = rootView.findViewById(R.id.edit_destination_account);
        IbanValidator.applyFormatting(destinationAccountField);
        recipientNameField = rootView.findViewById(R.id.edit_recipient_name);
        setUpPickerAccount();
        rootView.findViewById(R.id.button_continue).setOnClickListener(this);
        rootView.findViewById(R.id.button_template).setOnClickListener(this);
        rootView.findViewById(R.id.button_close).setOnClickListener(this);

        // Ghiseul payments come with a fixed payee, so both fields are disabled and the
        // destination loses its picker icon. Other payments get the clear icon that opens the
        // beneficiary picker.
        if (BudgetPaymentFragment.isFromGhiseul) {

            recipientNameField.setEnabled(false);
            destinationAccountField.setEnabled(false);
            disableField(destinationAccountField);

        }
        else {
            setupClearableField(destinationAccountField, R.drawable.pinned_ic_clear_field);
        }
    }

    /**
     * Selecting the placeholder changes nothing. A real account becomes the parent's account, and
     * its number and the currency code of its availableBalance are written into the template.
     */
    private void updateParentFragment(int selectedPosition) {

        Account account = (Account) accountEntries.get(selectedPosition);

        if (account != null) {
            ((BudgetPaymentFragment) getParentFragment()).setAccount(account);
            String balance = AppUtils.findAmount("availableBalance", account.getBalances()).getCurrencyCode();
            PaymentTemplate template = getTemplate();
            template.setSourceAccount(account.getAccountNumber());
            template.setCurrency(balance);
        }
    }

    protected boolean isAccountPlaceholderSelected() {
        return sourceAccountView.getText().toString().trim().equalsIgnoreCase("--");
    }

    /**
     * The label is always updated; the parent and the template are updated only while the payment
     * is not yet paid.
     */
    protected void accountSelected(int selectedPosition) {

        sourceAccountView.setText((CharSequence) accountNames.get(selectedPosition));
        if (isNotPayed()) {
            updateParentFragment(selectedPosition);
        }

    }

    /**
     * Each label has three lines: the alias (used when it is non-empty, otherwise the product
     * name), then the account number, then the balance and
     * currency in parentheses. Ids are added only for real accounts, matching the names.
     */
    protected void fillNamesAndIds(ArrayList accountNames, ArrayList accountIds) {

        for (Account account : (ArrayList<Account>) accountEntries) {

            if (account != null) {

                // The balance text is the formatted availableBalance amount, a space, then its
                // currency code.
                String balance = AppUtils.formatAmount(AppUtils.findAmount("availableBalance", account.getBalances()).getAmount());
                balance += " " + AppUtils.findAmount("availableBalance", account.getBalances()).getCurrencyCode();
                accountNames.add((!AppUtils.findAttribute("accountAlias", account.getAdditionalProperties()).isEmpty()
                        ? AppUtils.findAttribute("accountAlias", account.getAdditionalProperties())
                        : AppUtils.findAttribute("nameOfProduct", account.getAdditionalProperties())) + "\n" +
                        account.getAccountNumber() + "\n(" +
                        balance + ")");

                // Adding ids only for non-null accounts keeps them aligned with the labels added
                // above.
                accountIds.add(account.getAccountId());

            }

        }
    }

    /**
     * Pops the activity's back stack, not the child stack inside the parent.
     */
    protected void goBack() {
        FragmentManager fragmentManager = requireActivity().getSupportFragmentManager();
        fragmentManager.popBackStack();
    }

    /**
     * Non-Ghiseul payments go home and Ghiseul payments pop back; false is returned in both cases.
     */
    @Override
    public boolean onBackPressed() {
        if (!BudgetPaymentFragment.isFromGhiseul)
            AppUtils.openHome(requireActivity());
        else goBack();
        return false;
    }

    @Override
    public void onClick(View v) {
        // The keyboard is hidden before any click is handled, so dialogs and navigation are not
        // covered by it.
        hideSoftInput();
        int id = v.getId();
        if (id == R.id.button_continue) {
            validateAndContinue();

        } else if (id == R.id.button_template) {
            openTemplatePicker();

        } else if (id == R.id.edit_destination_account) {
            searchText="";
            openBeneficiaryPicker();

        } else if (id == R.id.button_close) {
            // Starts the home activity and finishes the current activity.
            Intent intent = new Intent(getActivity(), ClassMapper.getInstance().resolve(ActivityHome.class));
            startActivity(intent);
            getActivity().finish();

        } else if (id == sourceImageView.getId() || id == sourceAccountView.getId()) {
            // The list dialog uses id 1 and calls back into onItemClick.
            pendingPickerRequest = 1;
            ListDialogs.showSpinnerList(
                    requireActivity(),
                    this.getClass().getCanonicalName(),
                    1,
                    accountNames,
                    this);

        }
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {

        // Once paid, an empty Animation with zero duration is returned so transitions happen
        // without visible motion.
        if (((BudgetPaymentFragment) getParentFragment()).isPayed()) {
            Animation animation = new Animation() {
            };
            animation.setDuration(0);
            return animation;
        } else {
            return super.onCreateAnimation(transit, enter, nextAnim);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_payment_budget_1_spinner, container, false);

        // Non-Ghiseul payments get the menu toolbar. The Ghiseul toolbar has a back action that
        // calls goBack, and its third argument evaluates to false in this branch.
        if (!BudgetPaymentFragment.isFromGhiseul)
            AppUtils.setUpToolbar((BaseSlidingMenuActivity) requireActivity(), ((BudgetPaymentFragment) getParentFragment()).getTitle(), true, requireActivity(), BaseFragment2.class);
        else {
            AppUtils.setUpToolbarWithBack((BaseSlidingMenuActivity) requireActivity(), ((BudgetPaymentFragment) getParentFragment()).getTitle(), !BudgetPaymentFragment.isFromGhiseul,
                    v -> goBack());
        }

        TextView tvPaymentFee = rootView.findViewById(R.id.payment_treasury_info);
        TextView tvInstantFee = rootView.findViewById(R.id.instant_payment_info);
        tvPaymentFee.setOnClickListener(this::showTreasuryInfo);
        tvInstantFee.setOnClickListener(this::showInstantPaymentInfo);

        RelativeLayout instantFeeParent = rootView.findViewById(R.id.instantPaymentInfoParent);

        instantFeeParent.setVisibility(BudgetPaymentFragment.isFromGhiseul ? View.GONE : View.VISIBLE);

        // filterAccounts must run before setUpViews. Argument text is set before fillFromTemplate,
        // so template values override it whenever they are present.
        filterAccounts();
        setUpViews();
        if (getArguments() != null) {
            recipientNameField.setText(getArguments().getString("beneficiaryName"));
            destinationAccountField.setText(getArguments().getString("accountNumber"));
        }
        fillFromTemplate();
        topImageView = rootView.findViewById(R.id.topImage);
        AppUtils.loadTopImage(requireActivity(), topImageView,"FragmentPaymentStep_1_budget");
        return rootView;
    }

    /**
     * The position indexes accountNames and accountEntries, which are aligned.
     */
    @Override
    public void onItemClick(int position, String identifier) {
        if (pendingPickerRequest == 1) accountSelected(position);
    }
}
