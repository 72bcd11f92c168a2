/*
 * Builds the first step of a tax payment: it lists the source accounts allowed by payment forms of
 * type 9 with their available balances, loads tax groups through a list executor, and lets the
 * user pick a tax type and then a subcategory from that type's group. Picks are kept in fields and
 * mirrored into the parent PaymentFragment's payment. Continue checks that all three choices are
 * set, copies them into the payment and replaces the pager content with TaxPaymentFragment2. The
 * static TaxPaymentFragment2.refreshOnResume flag makes initTaxData either restore earlier choices
 * from the payment or load the groups again; it is cleared at the end of initTaxData, on close and
 * on detach. TaxSelectionDialog shows a searchable list of tax items or subcategories and reports
 * the pick through a listener.
 */
package hr.telleza.android.payment.tax;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils.TruncateAt;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import hr.telleza.android.accounts.current.utils.ListDialogs;
import hr.telleza.android.adapters.FilterableItemAdapter;
import hr.telleza.android.adapters.ImageTextAdapter;
import hr.telleza.android.adapters.StringListAdapter;
import hr.telleza.android.constants.AppConstants;
import hr.telleza.android.fragment_executors.ListResultExecutorFragment;
import hr.telleza.android.jimba.ActivityHome;
import hr.telleza.android.jimba.cecro.R;
import hr.telleza.android.jimba.menu.BaseSlidingMenuActivity;
import hr.telleza.android.stub.Storage.ClientException;
import hr.telleza.android.template.PaymentTemplate;
import hr.telleza.android.utils.AppUtils;
import hr.telleza.android.utils.ClassMapper;
import hr.telleza.android.utils.RecurringSession;
import hr.telleza.android.widget.FontEditText;
import hr.telleza.android.widget.FontTextView;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.Account;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.AccountBalance;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.Account4;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.AccountDetails;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.AccountsSummary;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.PaymentForm;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.TypeSettings;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.CardListTask;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;

/**
 * This is the Fragment which implements
 * TAXes
 */

public class TaxPaymentFragment extends Fragment implements
        View.OnClickListener,
        AdapterView.OnItemSelectedListener,
        CardListTask.ResultHandler,
        CardListTask.ErrorHandler,
        TextWatcher,
        StringListAdapter.OnItemClickListener {

    private View rootView;
    private FontTextView taxTypeText, subcategoryText;
    private TextView sourceAccountText;
    private ImageView sourceImage;
    private AccountsSummary productsData;
    /**
     * taxItems holds every item of the groups typed "TAX"; sortedTaxTypes holds only those with a
     * non-null order, sorted by it; subcategoryItems holds the chosen tax type's group items
     * behind one blank leading entry.
     */
    private ArrayList taxItems, sortedTaxTypes, subcategoryItems;
    /**
     * Groups delivered by onResult; applyTaxType searches them for the group of the selected tax
     * type.
     */
    private ArrayList sourceGroups;
    /**
     * These static strings are shared with the nested dialog: the first is the argument key, the
     * other two are the values it compares with equals to choose which list to show.
     */
    private static String dialogDataKey = "DIALOG_DATA";
    private static String taxTypeFilter = "Tax type";
    private static String finalBeneficiaryFilter = "Final ben";
    private Account4 selectedTaxType;
    private Account4 selectedSubcategory;
    private String selectedLabel;
    /**
     * Set to 1 by the source account listener; onItemClick acts only while it is 1.
     */
    private int pickingSource = 0;
    private String customerName = "";
    public ArrayList iconList;
    private ArrayList accountList;
    private ArrayList accountLabels;
    String selectedAccountLabel = null;
    String selectedAccountIndex="0";
    private ImageView topImage;

    /**
     * {@inheritDoc}
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        AppUtils.setupToolbar((BaseSlidingMenuActivity) requireActivity(), getString(R.string.menu_item_pay_taxes), true, requireActivity());
        rootView = inflater.inflate(R.layout.fragment_tax_payment_1,
                container, false);
        taxTypeText = (FontTextView) rootView
                .findViewById(R.id.text_tax_types);
        subcategoryText = (FontTextView) rootView
                .findViewById(R.id.text_tax_subcategory);
        // "--" is the placeholder for an unset choice; Continue rejects any field still showing
        // it.
        taxTypeText.setText("--");
        subcategoryText.setText("--");
        subcategoryText.setOnClickListener(this);
        rootView.findViewById(R.id.tax_type_picker).setOnClickListener(this);
        rootView.findViewById(R.id.tax_Type_full_list).setOnClickListener(this);
        rootView.findViewById(R.id.pay_any_taxes_info).setOnClickListener(this);
        rootView.findViewById(R.id.button_beneficiary_search).setOnClickListener(this);
        rootView.findViewById(R.id.button_continue).setOnClickListener(this);
        rootView.findViewById(R.id.button_close).setOnClickListener(this);
        // Both texts report to afterTextChanged, so any setText made while a watcher is attached
        // re-runs the tax type lookup.
        taxTypeText.addTextChangedListener(this);
        subcategoryText.addTextChangedListener(this);
        // Joined with one space, e.g. "Ana" and "Horvat" give "Ana Horvat"; it becomes the sender
        // name on Continue.
        customerName = RecurringSession.getInstance().getFirstName() + " " + RecurringSession.getInstance().getLastName();

        // Fetch data
        productsData = RecurringSession.getInstance().getAccountsSummary();
        // Fetch source accounts
        accountLabels = new ArrayList<String>();
        accountList = new ArrayList<Account>();


        // Every form is scanned and each one of type 9 overwrites firstAccounts, so the last such
        // form wins; if there is none, the list stays empty and no account is offered.
        List<PaymentForm> paymentForm = RecurringSession.getInstance().getPaymentFormsResponse().getSpecPayCfgs();
        List<String> firstAccounts = new ArrayList<String>();
        for (PaymentForm f : paymentForm) {
            if (f.getPaymentType() == 9) {
                firstAccounts = f.getFrmSrcAccIds();
            }
        }

        accountList.add(0, null);
        for (int i = 0; i < productsData.getAccounts().size(); i++) {
            if (firstAccounts.contains(((Account) productsData.getAccounts().get(i)).getAccountNumber())) {
                accountList.add((Account) productsData.getAccounts().get(i));
                // A label is added only when an account details entry with the same product code
                // exists; the loop stops at the first match.
                for (int j = 0; j < productsData.getAccountDetails().size();
					 j++) {
                    if (((AccountDetails) productsData.getAccountDetails().get(j)).getProductCode().equals(((Account) productsData
                            .getAccounts().get(i)).getProductCode())) {
                        // The label has three lines: the product type label, the account number
                        // and "(amount currency)" built from the "availableBalance" entry.
                        String amount = AppUtils.formatAmount(AppUtils.findBalance("availableBalance", ((Account) productsData.getAccounts().get(i)).getBalances()).getAmount());
                        String currency = AppUtils.findBalance("availableBalance", ((Account) productsData.getAccounts().get(i)).getBalances()).getCurrencyCode();
                        amount = "(" + amount + " " + currency + ")";
                        accountLabels.add(AppUtils.getLabel("productType", ((Account) productsData.getAccounts().get(i)).getProductType()) + "\n" + ((Account) productsData.getAccounts().get(i)).getAccountNumber() + "\n" + amount);
                        break;
                    }
                }
            }
        }
        sourceAccountText = (TextView) rootView
                .findViewById(R.id.tvSourceAccount);
        sourceImage = (ImageView) rootView
                .findViewById(R.id.imgSource);
        sourceAccountText.setOnClickListener(this);
        sourceImage.setOnClickListener(this);

        accountLabels.add(0, "--");

        // Either restores the earlier tax choices or starts loading tax groups; the answer arrives
        // later in onResult.
        initTaxData();

        // Marks the pick as a source account pick and opens the spinner list with request code 1;
        // the chosen row comes back to onItemClick with its index.
        View.OnClickListener accountsClicked = v -> {
            pickingSource = 1;
            ListDialogs.showSpinnerList(requireActivity(),
                    TaxPaymentFragment.this.getClass()
                            .getCanonicalName(), 1,
                    accountLabels, TaxPaymentFragment.this);

        };
        sourceAccountText.setOnClickListener(accountsClicked);
        sourceImage.setOnClickListener(accountsClicked);

        // selectedAccountLabel is non-null only after an earlier pick on this same instance, e.g.
        // when the view is rebuilt on return from the back stack; the choice is shown again and
        // re-applied to the parent.
        if (selectedAccountLabel != null) {
            sourceAccountText
                    .setText(selectedAccountLabel);
            int idx = Integer.parseInt(selectedAccountIndex);
            if (accountList.get(idx) != null) {
                selectedAccountLabel = (String) accountLabels
                        .get(idx);
                selectedAccountIndex = String.valueOf(idx);
                // Once the parent reports the payment as paid, its currency and account are left
                // as they are; otherwise the currency code is taken from the account's first
                // balance.
                if(!((PaymentFragment)getParentFragment()).isPayed()){
                    ((PaymentFragment)getParentFragment()).getPayment().setCurrency(((AccountBalance) ((Account) accountList.get(idx)).getBalances().get(0)).getCurrency().getCode());
                    ((PaymentFragment)getParentFragment()).setAccount((Account) accountList.get(idx));
                }
            }
        }

        topImage = rootView.findViewById(R.id.topImage);
        AppUtils.loadTopImage(requireActivity(), topImage, "FragmentPaymentStep_1_tax");

        return rootView;
    }

    /**
     * Rebuilds the list on every call with eleven drawable ids in a fixed order, and hands it to
     * the adapter together with sortedTaxTypes.
     */
    private ArrayList buildIconList() {
        iconList = new ArrayList();
        iconList.add(R.drawable.icon_taxe_cladiri);
        iconList.add(R.drawable.icon_taxe_teren);
        iconList.add(R.drawable.icon_taxe_bunuri);
        iconList.add(R.drawable.icon_taxe_masina);
        iconList.add(R.drawable.icon_taxe_contributii);
        iconList.add(R.drawable.icon_taxe_independent);
        iconList.add(R.drawable.pinned_ic_tax_1);
        iconList.add(R.drawable.pinned_ic_tax_2);
        iconList.add(R.drawable.pinned_ic_tax_3);
        iconList.add(R.drawable.icon_taxe_amenzi);
        iconList.add(R.drawable.pinned_ic_tax_4);

        return iconList;
    }

    /**
     * Setting the text first makes afterTextChanged select the tax type with that name; the
     * subcategory is reset only if a tax type was already selected. The which argument is not
     * read.
     */
    private void onTaxTypePicked(Dialog dialog, int which, Account4 taxType) {
        if (taxType.getName() != null)
            taxTypeText.setText(taxType.getName());
        if (selectedTaxType != null) {
            applyTaxType(taxType, true);
        }
        taxTypeText.setSingleLine(true);
        taxTypeText.setEllipsize(TruncateAt.END);
        dialog.dismiss();
    }

    /**
     * Hides the keyboard, optionally clears the subcategory, shows the tax type name and rebuilds
     * subcategoryItems from the group whose id, as a string, equals the type's group id, e.g.
     * group id "12" matches a TypeSettings with id 12.
     */
    private void applyTaxType(Account4 taxType, boolean resetBenefitTypes) {
        if (getActivity().getCurrentFocus() != null) {
            ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
                    getActivity().getCurrentFocus().getWindowToken(), 0);
        }
        if (resetBenefitTypes) {
            // The watcher is detached while the text changes so the reset does not re-run the tax
            // type lookup.
            subcategoryText.removeTextChangedListener(this);
            selectedSubcategory = null;
            subcategoryText.setText("--");
            subcategoryText.addTextChangedListener(this);
            subcategoryText.setSingleLine(true);
            subcategoryText.setEllipsize(TruncateAt.END);
        }
        taxTypeText.removeTextChangedListener(this);
        if (taxType.getName() != null)
            taxTypeText.setText(taxType.getName());
        taxTypeText.addTextChangedListener(this);
        selectedTaxType = taxType;
        // Cleared in place rather than replaced, because the dialog built in onClick keeps a
        // reference to this same list object.
        subcategoryItems.clear();
        for (int i = 0; i < sourceGroups.size(); i++) {
            if (selectedTaxType.getGroupId() != null && selectedTaxType.getGroupId().equals(String.valueOf(((TypeSettings) sourceGroups.get(i)).getId())))
            {
                // The blank Account4 sits at index 0 so the subcategory list opens with an empty
                // row; a pick of it has no name and leaves the text at "--".
                subcategoryItems.add(0, new Account4());
                subcategoryItems.addAll(((TypeSettings) sourceGroups.get(i)).getItems());
            }
        }
        // Runs only when resetBenefitTypes is false, restoring the kept subcategory name after the
        // list is rebuilt.
        if (selectedSubcategory != null)
            subcategoryText.setText(selectedSubcategory.getName());
    }

    /**
     * The parameter shadows the field of the same name. The lists are created anew on each load,
     * and the first ordered type becomes the default selection; get(0) needs at least one TAX item
     * with an order, and throws on an empty list.
     */
    private void filterTaxGroups(ArrayList sourceGroups) {
        taxItems = new ArrayList();
        sortedTaxTypes = new ArrayList();
        subcategoryItems = new ArrayList();
        for (int i = 0; i < sourceGroups.size(); i++) {
            if (((TypeSettings) sourceGroups.get(i)).getType().equals("TAX"))
                taxItems.addAll(((TypeSettings) sourceGroups.get(i)).getItems());
        }
        for (int i = 0; i < taxItems.size(); i++) {
            if (((Account4) taxItems.get(i)).getOrder() != null)
                sortedTaxTypes.add(((Account4) taxItems.get(i)));
        }
        sortTaxTypes();
        selectedTaxType = (Account4) sortedTaxTypes.get(0);
    }

    /**
     * Sorts ascending by getOrder, e.g. orders 3, 1, 2 become 1, 2, 3; items without an order are
     * already left out, and Collections.sort keeps equal orders in their earlier sequence.
     */
    private void sortTaxTypes() {
        final Comparator cmp = new Comparator() {
            public int compareTaxTypes(Account4 lhs, Account4 rhs) {
                return lhs.getOrder().compareTo(rhs.getOrder());
            }

            @Override
            public int compare(Object o1, Object o2) {
                return compareTaxTypes((Account4) o1, (Account4) o2);
            }
        };
        Collections.sort(sortedTaxTypes, cmp);
    }

    /*This handles the exception if it occurs during processing the request*/
    @Override
    public boolean handleCardListError(ClientException e) {
        // A missing error code gives the generic error text; code 1000 shows a toast when the
        // device has no connection and the no-connection dialog when it does; any other code shows
        // the exception's localized message.
        if (e.getErrorCode() == null)
            AppConstants.showConfirmationContext(
                    requireContext(),
                    requireContext().getString(
                            R.string.common_alert_info_title),
                    requireContext().getString(
                            R.string.common_alert_error_title),
                    null);
        else if (e.getErrorCode() == 1000) {
            if (!AppUtils.isConnected((ConnectivityManager) requireActivity().getSystemService(Context.CONNECTIVITY_SERVICE)))
                AppUtils.showNoInternetToast(requireContext());
            else
                AppConstants.showConfirmationContext(
					requireContext(),
					requireContext().getString(
							R.string.common_alert_info_title),
					requireContext().getString(
							R.string.no_iternet_connection),
					null);
        }
        else
            AppConstants.showConfirmationContext(
					requireContext(),
					requireContext().getString(
							R.string.common_alert_info_title),
					e.getLocalizedMessage(), null);
        return false;
    }

    /**
     * Restores from the parent's payment when TaxPaymentFragment2 has set refreshOnResume,
     * otherwise starts a new load of the tax groups.
     */
    public void initTaxData() {
        if (TaxPaymentFragment2.refreshOnResume) {
            // The payment stores the tax type as its account and the subcategory as its recipient
            // account, as written by Continue.
            PaymentTemplate payment = ((PaymentFragment) getParentFragment()).getPayment();
            if (payment.getAccount() != null) {
                selectedTaxType = payment.getAccount();
                applyTaxType(selectedTaxType, false);
            }

            if (payment.getRecipientAccount() != null) {
                subcategoryText.setText(payment.getRecipientAccount().getName());
                taxTypeText.setSingleLine(true);
                taxTypeText.setEllipsize(TruncateAt.END);
            }

        } else {
            // This fragment is both the result and the error handler, so the data reaches onResult
            // and failures reach handleCardListError.
            ListResultExecutorFragment.newInstance(this, this).configure().showDialog(getChildFragmentManager());
        }
        // Cleared on both paths, so the restore runs only once per flag being set.
        TaxPaymentFragment2.refreshOnResume = false;
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Selects the first sorted tax type whose name exactly equals the new text; "--" or any
        // unknown name matches none and keeps the previous selection.
        if (s == taxTypeText.getEditableText()) {
            int i = 0;
            while (i < sortedTaxTypes.size()) {
                if (s.toString().equals(((Account4) sortedTaxTypes.get(i)).getName())) {
                    selectedTaxType = ((Account4) sortedTaxTypes.get(i));
                    taxTypeText.setSingleLine(true);
                    taxTypeText.setEllipsize(TruncateAt.END);
                    break;
                }
                i++;
            }
            if (s == subcategoryText.getEditableText()) {
                applyTaxType(selectedTaxType, false);
            }
            return;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    /**
     * The keyboard is hidden first, and a new TaxSelectionDialog is built on each click with the
     * current lists, though only two cases show it.
     */
    @Override
    public void onClick(View v) {

        ((InputMethodManager) getActivity().getSystemService(
                Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
                getView().getWindowToken(), 0);

        TaxSelectionDialog dialog = new TaxSelectionDialog(taxItems, subcategoryItems);

        Bundle args = new Bundle();
        switch (v.getId()) {
            case R.id.button_beneficiary_search:

                // Re-applies the current tax type without a reset so the subcategory list belongs
                // to it before the dialog opens; skipped while the tax type still shows "--".
                if (selectedTaxType != null) {
                    if (selectedTaxType.getName() != null && !taxTypeText.getText().toString().equals("--")) {
                        applyTaxType(selectedTaxType, false);
                    }
                }
                args.putString(dialogDataKey, finalBeneficiaryFilter);
                dialog.setArguments(args);
                // The listener is read only on an item click, which can happen only once the
                // dialog is on screen, so setting it right after show is enough.
                dialog.show(getFragmentManager(), "Dialog fragment");
                dialog.setListener(new TaxSelectionDialog.SelectionListener() {
                    @Override
                    public void onTaxSelected(Account4 selectedTax) {
                    }

                    @Override
                    public void onSubcategorySelected(Account4 subcategory) {
                        // A pick with no name, such as the blank first row, sets the text back to
                        // "--" so Continue will refuse it.
                        if (subcategory != null && subcategory.getName() != null) {
                            selectedLabel = subcategory.getName();
                            selectedSubcategory = subcategory;
                            subcategoryText.setText(selectedLabel != null ? selectedLabel : "--");
                        } else
                            subcategoryText.setText("--");
                        subcategoryText.setSingleLine(true);
                        subcategoryText.setEllipsize(TruncateAt.END);
                    }
                });
                break;

            case R.id.tax_type_picker:
                Dialog fullListDialog = new Dialog(requireContext());
                fullListDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                fullListDialog.setContentView(R.layout.spinner_layout_with_title);
                Objects.requireNonNull(fullListDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                fullListDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                fullListDialog.setCanceledOnTouchOutside(true);
                fullListDialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_fragment_start_end_margins_20dp);

                RecyclerView recyclerView = fullListDialog.findViewById(R.id.recyclerList);

                // Rows come from sortedTaxTypes, and a tap goes to onTaxTypePicked together with
                // this dialog so it can be dismissed.
                ImageTextAdapter stringListAdapter = new ImageTextAdapter(requireContext(), buildIconList(), sortedTaxTypes, (which, taxType) -> onTaxTypePicked(fullListDialog, which, taxType));
                recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
                recyclerView.setAdapter(stringListAdapter);
                fullListDialog.show();
                
                break;

            case R.id.tax_Type_full_list:
                args.putString(dialogDataKey, taxTypeFilter);
                dialog.setArguments(args);
                dialog.show(getFragmentManager(), "Dialog fragment");
                dialog.setListener(new TaxSelectionDialog.SelectionListener() {
                    @Override
                    public void onTaxSelected(Account4 selectedTax) {
                        // A null pick, which is the leading null row the dialog adds, puts the
                        // text back to "--"; a real pick resets the subcategory when a tax type
                        // was already selected.
                        if (selectedTax != null) {
                            if (selectedTax.getName() != null) {
                                taxTypeText.setText(selectedTax.getName());
                            }
                            if (selectedTaxType != null) {
                                applyTaxType(selectedTax, true);
                            }
                            taxTypeText.setSingleLine(true);
                            taxTypeText.setEllipsize(TruncateAt.END);
                        } else
                            taxTypeText.setText("--");
                    }

                    @Override
                    public void onSubcategorySelected(Account4 selectedSubcategory) {
                    }
                });
                break;

            case R.id.pay_any_taxes_info:
                String output = "";
                // Joins the disclaimer lines of every type 9 form with newlines, e.g. "A" and "B"
                // give "A\nB".
                for (PaymentForm paymentForm : (List<PaymentForm>) RecurringSession.getInstance().getPaymentFormsResponse().getSpecPayCfgs()) {
                    if (paymentForm.getPaymentType() == 9) {
                        for (String string : (ArrayList<String>) paymentForm.getDisclamer()) {
                            if (output.equals(""))
                                output += string;
                            else
                                output += "\n" + string;
                        }
                    }
                }
                AppConstants.showPaymentInfo(requireActivity(), output);
                break;

            case R.id.button_continue:
                // Checks source account, subcategory and tax type in that order, and each failure
                // shows the same fill-all-fields message.
                if (sourceAccountText.getText().toString().equalsIgnoreCase("--")) {
                    AppConstants.showConfirmationContext(
                            requireContext(),
                            requireContext().getString(R.string.common_alert_info_title),
                            requireContext().getString(R.string.common_alert_please_fill_all_fields),
                            null);
                } else if (subcategoryText.getText().toString().equals("") || subcategoryText.getText().toString().equals("--")) {
                    AppConstants.showConfirmationContext(requireContext(),
                            requireContext().getString(R.string.common_alert_info_title),
                            requireContext().getString(R.string.common_alert_please_fill_all_fields),
                            null);
                } else if (taxTypeText.getText().toString().equals("") || taxTypeText.getText().toString().equals("--")) {
                    AppConstants.showConfirmationContext(requireContext(),
                            requireContext().getString(R.string.common_alert_info_title),
                            requireContext().getString(R.string.common_alert_please_fill_all_fields),
                            null);
                } else {
                    ((PaymentFragment) getParentFragment()).getPayment().setAccountNumber(selectedAccountLabel);
                    ((PaymentFragment) getParentFragment()).getPayment().setSenderName(customerName);
                    ((PaymentFragment) getParentFragment()).getPayment().setAccount(selectedTaxType);
                    ((PaymentFragment) getParentFragment()).getPayment().setRecipientAccount(selectedSubcategory);

                    // Replaces the pager content and adds the step to the back stack under its
                    // class name, so Back returns to this instance with its fields intact.
                    TaxPaymentFragment2 fragment2 = (TaxPaymentFragment2) ClassMapper.getInstance().createFragment(TaxPaymentFragment2.class, null);

                    getFragmentManager().beginTransaction().setCustomAnimations(R.anim.fragment_slide_in, R.anim.fragment_slide_out,
                            R.anim.fragment_slide_in_back,
                            R.anim.fragment_slide_out_back)
                            .addToBackStack(fragment2.getClass().getCanonicalName())
                            .replace(R.id.payment_pager, fragment2,
                                    TaxPaymentFragment2.CLASS_NAME)
                            .commit();
                }
                break;

            case R.id.button_close:
                // Cleared before leaving so a later form starts with a new load.
                TaxPaymentFragment2.refreshOnResume = false;
                startActivity(new Intent(getActivity(), ClassMapper.getInstance().resolve(ActivityHome.class)));
                getActivity().finish();
                break;
            default:
                break;
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onDetach() {
        // Clearing here keeps a stale flag from making a new instance restore from an old payment.
        super.onDetach();
        TaxPaymentFragment2.refreshOnResume = false;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onItemClick(int index, String selectedText) {
        // The label is always shown; the null at index 0 leaves the stored account and the parent
        // untouched, while any other row records label and index and updates the parent unless it
        // is paid.
        if (pickingSource == 1) {
            sourceAccountText.setText(selectedText);
            if (accountList.get(index) != null) {
                selectedAccountLabel = (String) accountLabels
                        .get(index);
                selectedAccountIndex = String.valueOf(index);
                if(!((PaymentFragment)getParentFragment()).isPayed()) {
                    ((PaymentFragment) getParentFragment()).getPayment().setCurrency(((AccountBalance) ((Account) accountList.get(index)).getBalances().get(0)).getCurrency().getCode());
                    ((PaymentFragment) getParentFragment()).setAccount((Account) accountList.get(index));
                }
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position,
                               long id) {
        // Applies a spinner choice to the parent like onItemClick does, but records no label or
        // index.
        switch (parent.getId()) {

            // move on spinner position select
            case R.id.spinner_source_account:
                if (accountList.get(position) != null) {
                    if(!((PaymentFragment)getParentFragment()).isPayed()) {
                        ((PaymentFragment) getParentFragment()).getPayment().setCurrency(((AccountBalance) ((Account) accountList.get(position)).getBalances().get(0)).getCurrency().getCode());
                        ((PaymentFragment) getParentFragment()).setAccount((Account) accountList.get(position));
                    }
                }
                break;
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onResume() {
        super.onResume();

        // Writing the selected name back re-runs afterTextChanged, which finds the same type
        // again.
        if (selectedTaxType != null) {
            taxTypeText.setText(selectedTaxType.getName());
        }

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * Receives the loaded tax groups and resets the tax type selection.
     */
    @Override
    public void onResult(ArrayList data) {
        // A null result changes nothing. After the first ordered type is applied with a reset, the
        // text is set to "--"; the lookup matches no name, so that type stays selected internally
        // while Continue still requires a visible pick.
        if (data != null) {
            sourceGroups = data;
            filterTaxGroups(sourceGroups);
            applyTaxType(selectedTaxType, true);
            taxTypeText.setText("--");
        }
    }

    /**
     * This dialog fragment lists the tax types or the final beneficiaries
     * to choose from
     */
    public static class TaxSelectionDialog extends DialogFragment {
        private View rootView;
        private ListView listView;
        private FilterableItemAdapter adapter;
        private FontEditText searchField;
        private String dialogFilterKey = "";
        /**
         * Replaced by the caller's list in the two-argument constructor.
         */
        private ArrayList items = new ArrayList();
        private ArrayList subItems;
        private Account4 selectedTax, selectedSubcategory;
        private SelectionListener listener;

        public interface SelectionListener {
            void onTaxSelected(Account4 selectedTax);

            void onSubcategorySelected(Account4 selectedSubcategory);
        }

        /**
         * Keeps the caller's lists by reference, so later changes to them also show in this
         * dialog.
         */
        public TaxSelectionDialog(ArrayList items, ArrayList subItems) {
            super();
            this.items = items;
            this.subItems = subItems;
        }

        /**
         * The system rebuilds the dialog with this after a rotation or a process restore. It has
         * neither the lists nor the listener then; the home screen, started again, replaces the
         * form it belongs to with the dashboard, which removes it before it is shown.
         */
        public TaxSelectionDialog() {
            super();
        }

        /**
         * Both notify methods call the listener directly, so setListener must have been called
         * before an item is clicked.
         */
        private void notifySubcategoryPicked() {
            listener.onSubcategorySelected(selectedSubcategory);
        }

        private void notifyTaxPicked() {
            listener.onTaxSelected(selectedTax);
        }

        public void setListener(SelectionListener listener) {
            this.listener = listener;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            return super.onCreateDialog(savedInstanceState);
        }

        /**
         * This call back used to provide a view component which can be draw up
         * on screen
         */
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {

            rootView = inflater.inflate(R.layout.fragment_dialog, container,
                    false);
            // Prepares the window and asks for no title; both are skipped when the fragment has no
            // dialog.
            if (getDialog() != null) {
                if (getDialog().getWindow() != null) {
                    AppUtils.prepareDialogWindow(getDialog().getWindow());
                    getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                }
            }

            // The key and filter values are the outer class's static strings, so the arguments
            // must come from its onClick.
            dialogFilterKey = getArguments().getString(dialogDataKey);
            listView = rootView.findViewById(R.id.list_view);
            searchField = (FontEditText) rootView
                    .findViewById(R.id.et_choose);

            if (dialogFilterKey.equals(taxTypeFilter)) {
                // The null is added to the caller's own taxItems list; once it is first, later
                // openings add no second one until a new load creates a new list.
                if (items.get(0) != null) {
                    items.add(0, null);
                }
                adapter = new FilterableItemAdapter(getActivity(), items);
            } else if (dialogFilterKey.equals(finalBeneficiaryFilter)) {
                // Shows the subcategory list, which starts with the blank Account4.
                adapter = new FilterableItemAdapter(getActivity(), subItems);
            }
            listView.setAdapter(adapter);
            searchField.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Each keystroke re-filters the adapter with the whole current text.
                    adapter.getFilter().filter(s);
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                /**
                 * {@inheritDoc}
                 */
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    // The dialog is cancelled before the listener runs; the item comes from the
                    // filtered adapter, so position refers to the rows shown, not to the original
                    // list.
                    getDialog().cancel();
                    if (dialogFilterKey.equals(taxTypeFilter)) {
                        selectedTax = new Account4();
                        selectedTax = (Account4) parent.getItemAtPosition(position);
                        notifyTaxPicked();
                    } else if (dialogFilterKey.equals(finalBeneficiaryFilter)) {
                        selectedSubcategory = new Account4();
                        selectedSubcategory = (Account4) parent.getItemAtPosition(position);
                        notifySubcategoryPicked();
                    }
                }
            });
            return rootView;
        }

        /**
         * This call back used to provide final stuff to be called before
         * fragment to be show on screen
         */
        public void onResume() {
            // Repeats the window setup done in onStart: transparent then margin background,
            // keyboard hidden and size wrapped to content.
            super.onResume();
            if (getDialog() != null) {
                if (getDialog().getWindow() != null) {
                    getDialog().getWindow().setBackgroundDrawable(
                            new ColorDrawable(Color.TRANSPARENT));
                    getDialog().getWindow().setBackgroundDrawableResource(
                            R.drawable.dialog_fragment_start_end_margins_20dp);
                    getDialog().getWindow().setSoftInputMode(
                            WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    getDialog().getWindow().setLayout(
                            WindowManager.LayoutParams.WRAP_CONTENT,
                            WindowManager.LayoutParams.WRAP_CONTENT);
                }
            }
        }

        @Override
        public void onStart() {
            // onStart runs before onResume, so the window already has these settings the first
            // time it is drawn.
            super.onStart();
            if (getDialog() != null) {
                if (getDialog().getWindow() != null) {
                    getDialog().getWindow().setBackgroundDrawable(
                            new ColorDrawable(Color.TRANSPARENT));
                    getDialog().getWindow().setBackgroundDrawableResource(
                            R.drawable.dialog_fragment_start_end_margins_20dp);
                    getDialog().getWindow().setSoftInputMode(
                            WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    getDialog().getWindow().setLayout(
                            WindowManager.LayoutParams.WRAP_CONTENT,
                            WindowManager.LayoutParams.WRAP_CONTENT);
                }
            }
        }
    }
}
