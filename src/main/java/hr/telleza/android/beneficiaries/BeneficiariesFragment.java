/*
 * Shows the saved beneficiaries for one payment type and lets the user pick one or start creating
 * a new one. onCreateView turns the arguments into a view mode and a lower-cased search keyword,
 * finds the list-type options in the shared RecurringSession, and either loads at once or wires a
 * type picker and a filter field; onResume loads again. Each load runs a FilteredSortedFragment,
 * and the reply arrives in onResult, which builds BeneficiaryItem rows, keeps a full copy in
 * allItems and narrows the adapter to names starting with the keyword. Tapping a row stores that
 * beneficiary in RecurringSession, posts it to the parent fragment manager under result key "2"
 * and pops the back stack.
 */
package hr.telleza.android.beneficiaries;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import hr.telleza.android.adapters.AbstractViewBinder;
import hr.telleza.android.adapters.SpinnerItemAdapter;
import hr.telleza.android.adapters.TypedListAdapter;
import hr.telleza.android.jimba.cecro.R;
import hr.telleza.android.jimba.menu.BaseSlidingMenuActivity;
import hr.telleza.android.payment.mcash.CashWithdrawalFragment;
import hr.telleza.android.stub.Storage;
import hr.telleza.android.utils.AppUtils;
import hr.telleza.android.utils.BackPressHandler;
import hr.telleza.android.utils.NonScrollListViewActivity;
import hr.telleza.android.utils.RecurringSession;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.BenefListType;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.Beneficiary4;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.BeneficiaryList;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.KeyValuePair;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.ValueLabel;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.FilteredSortedFragment;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

public class BeneficiariesFragment extends Fragment implements BackPressHandler, AdapterView.OnItemClickListener, FilteredSortedFragment.ErrorHandler, FilteredSortedFragment.ResultHandler {
    private NonScrollListViewActivity listView;
    /**
     * Full, unfiltered rows from the latest onResult. The adapter holds only the visible subset,
     * and both the keyword filter and the text watcher rebuild the adapter from this list.
     */
    ArrayList allItems = new ArrayList();
    private TypedListAdapter adapter;
    private TextView newBeneficiaryButton;
    private FragmentManager fragmentManager;
    /**
     * Stays -1 unless the arguments carry type 3, 4 or 8, which set it to 0, 1 or 2. While it is
     * -1, loadBeneficiaries sends no request and openNewBeneficiary passes form type -1.
     */
    private int viewMode = -1;
    /**
     * The session entry keyed "benefListTypes", or null when the session has none. Its options
     * feed the picker dialog and the extra request filter.
     */
    private BenefListType listTypes;
    private View rootView;
    private RelativeLayout paymentTypeLayout;
    private TextView paymentTypeText;
    private TextView typeListView;
    /**
     * Index into the listTypes options of the chosen list type. onTypeSelected keeps it in step
     * with the selected value stored in listTypes.
     */
    private int selectedTypeIndex;
    private ImageView topImage;
    /**
     * Argument key for the numeric beneficiary type (3, 4 or 8) that decides viewMode.
     */
    public static String beneficiaryTypeKey = "beneficiaryType";
    /**
     * Lower-cased keyword taken from the "keyword" argument, or empty when it is absent. Because
     * it is static, every instance of this fragment shares it.
     */
    public static String searchKeyword;
    EditText filterEdit;

    /**
     * Builds the request filters. A "typeId" pair is always added, plus a "benefListTypes" pair
     * holding the selected option's value when listTypes has an option at selectedTypeIndex. For
     * example, typeId 4 with option 1 selected gives two pairs: typeId "4" and that option's
     * value.
     */
    private ArrayList buildTypeParams(int i) {
        ArrayList arrayList = new ArrayList();
        arrayList.add(new KeyValuePair("typeId", Integer.toString(i)));
        BenefListType benefListType = this.listTypes;
        if (benefListType != null && benefListType.getOptions() != null && this.listTypes.getOptions().size() > this.selectedTypeIndex) {
            arrayList.add(new KeyValuePair("benefListTypes", ((ValueLabel) this.listTypes.getOptions().get(this.selectedTypeIndex)).getValue()));
        }
        return arrayList;
    }

    /**
     * True only when listTypes exists, has at least two options and selectedTypeIndex is inside
     * them. onCreateView uses it to choose between loading at once and wiring the picker and
     * filter field.
     */
    private boolean hasMultipleTypes() {
        BenefListType benefListType = this.listTypes;
        return benefListType != null && benefListType.getOptions() != null && this.listTypes.getOptions().size() > this.selectedTypeIndex && this.listTypes.getOptions().size() >= 2;
    }

    /**
     * Looks up the views of the inflated layout and hides the payment type row. It must run before
     * onCreateView attaches the adapter and listeners, because those use the fields set here.
     */
    private void bindViews(View parentView) {
        this.listView = parentView.findViewById(R.id.list_beneficiaries);
        this.paymentTypeLayout = parentView.findViewById(R.id.paymentTypeView);
        this.paymentTypeText = parentView.findViewById(R.id.paymentTypeText);
        this.typeListView = parentView.findViewById(R.id.typeListTV);
        this.paymentTypeLayout.setVisibility(View.GONE);
        this.paymentTypeText.setVisibility(View.GONE);
        this.filterEdit = parentView.findViewById(R.id.edt_filter);
        this.newBeneficiaryButton = parentView.findViewById(R.id.button_new_beneficiary);
        this.topImage = parentView.findViewById(R.id.topImage);
        AppUtils.loadImage(requireContext(), this.topImage, "BeneficiariesFromPaymen");
    }

    /**
     * Click handler for the new beneficiary button. It hands the work to openNewBeneficiary.
     */
    private void onNewBeneficiaryClick(View parentView) {
        openNewBeneficiary();
    }

    /**
     * Closes the type picker when its outer frame is tapped.
     */
    private static void dismissDialog(Dialog dialog, View parentView) {
        dialog.dismiss();
    }

    /**
     * Runs when a picker row is chosen. It stores the value in listTypes and the index here, so
     * buildTypeParams sends the new option, then shows the value in the label, starts a reload and
     * closes the dialog. The new rows arrive later through onResult.
     */
    private void onTypeSelected(Dialog dialog, int i, String newValue) {
        this.listTypes.setSelectedValue(newValue);
        this.selectedTypeIndex = i;
        this.typeListView.setText(newValue);
        loadBeneficiaries();
        dialog.dismiss();
    }

    /**
     * Opens a full-screen dialog listing the listTypes options in a RecyclerView. A click listener
     * on the outer frame closes it, and a chosen row goes to onTypeSelected.
     */
    private void showTypePicker(View parentView) {
        Dialog dialog = new Dialog(requireContext());
        dialog.setContentView(R.layout.spinner_layout);
        // Colour 0 is fully transparent, so only the dialog's own layout is drawn over the screen.
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(0));
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.setCanceledOnTouchOutside(true);
        RecyclerView recyclerView = dialog.findViewById(R.id.recyclerList);
        dialog.findViewById(R.id.mainFrame).setOnClickListener(view -> dismissDialog(dialog, view));
        SpinnerItemAdapter spinnerItemAdapter = new SpinnerItemAdapter(requireActivity(), this.listTypes, (i, newValue) -> onTypeSelected(dialog, i, newValue));
        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        recyclerView.setAdapter(spinnerItemAdapter);
        dialog.setCancelable(true);
        dialog.show();
        // Raises the list by the navigation bar height, so its bottom rows sit above the system
        // navigation bar.
        int navigationBarHeight = CashWithdrawalFragment.getNavigationBarHeight(requireActivity());
        LinearLayout linearLayout = dialog.findViewById(R.id.mainView);
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) linearLayout.getLayoutParams();
        marginLayoutParams.bottomMargin = navigationBarHeight;
        linearLayout.setLayoutParams(marginLayoutParams);
    }

    // Opens the form for a new beneficiary of the type matching the current view mode.
    private void openNewBeneficiary() {
        Fragment newInstance;
        int i = this.viewMode;
        int beneficiaryType = -1;
        // Modes 0 and 10 map to form type 0, mode 1 to 1, mode 2 to 2, and any other mode to -1.
        // For example, viewMode 1 opens the form with beneficiaryType 1.
        if (i != 0) {
            if (i != 1) {
                if (i != 2) {
                    beneficiaryType = i != 10 ? -1 : 0;
                } else {
                    beneficiaryType = 2;
                }
            } else {
                beneficiaryType = 1;
            }
        } else {
            beneficiaryType = 0;
        }
        RecurringSession recurringSession = RecurringSession.getInstance();
        // Replaces any earlier selection in the shared session with an empty Beneficiary4 before
        // the form opens.
        recurringSession.setSelectedBeneficiary(new Beneficiary4());
        newInstance = new BeneficiaryFormFragment();
        Bundle args = new Bundle();
        args.putBoolean("ISEDIT", false);
        args.putInt("beneficiaryType", beneficiaryType);
        newInstance.setArguments(args);
        // Replaces the menu container and adds the change to the back stack. Going back returns to
        // this list, which reloads in onResume.
        requireActivity().getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.fragment_slide_in, R.anim.fragment_slide_out, R.anim.fragment_slide_in_back, R.anim.fragment_slide_out_back).replace(R.id.container_menu, newInstance).addToBackStack(null).commit();
    }

    // Maps the view mode to the type id requested from the server.
    private void loadBeneficiaries() {
        int i = this.viewMode;
        // typeId starts at 3, which stays for modes 0 and 10. Mode 1 gives 4 and mode 2 gives 8.
        // Any other mode, including the initial -1, gives -1 and no request is made.
        int typeId = 3;
        if (i != 0) {
            if (i != 1) {
                if (i != 2) {
                    if (i != 10) {
                        typeId = -1;
                    }
                } else {
                    typeId = 8;
                }
            } else {
                typeId = 4;
            }
        }
        if (typeId > -1) {
            // Each load runs a new FilteredSortedFragment in the child fragment manager. This
            // fragment implements its ResultHandler and ErrorHandler for the reply.
            FilteredSortedFragment filteredSortedFragment = new FilteredSortedFragment();
            filteredSortedFragment.setFiltersAndSorter(buildTypeParams(typeId), null);
            filteredSortedFragment.execute(getChildFragmentManager());
        }
    }

    /**
     * Pops the activity's back stack at once. The toolbar button, system back and a row tap all
     * use it.
     */
    private void goBack() {
        this.fragmentManager.popBackStackImmediate();
    }

    @Override // hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.FilteredSortedFragment.ResultHandler
    public void onResult(BeneficiaryList beneficiaryList) {
        // Old rows are dropped from both the full copy and the adapter before the new list is
        // added.
        this.allItems.clear();
        this.adapter.clear();
        this.adapter.notifyDataSetChanged();
        Iterator<Beneficiary4> iterator = beneficiaryList.getBeneficiaries().iterator();
        while (iterator.hasNext()) {
            Beneficiary4 next = iterator.next();
            int i = this.viewMode;
            if (i == 0) {
                BeneficiaryItem beneficiaryItem = new BeneficiaryItem();
                beneficiaryItem.setBeneficiary(next);
                beneficiaryItem.setName(next.getName());
                beneficiaryItem.setBankCode(next.getCode());
                beneficiaryItem.setAccountNumber(next.getBankAccount().getAccountNumber());
                this.adapter.addItem(beneficiaryItem);
            } else {
                if (i == 1) {
                    BeneficiaryItem beneficiaryItem = new BeneficiaryItem();
                    beneficiaryItem.setBeneficiary(next);
                    beneficiaryItem.setName(next.getName());
                    beneficiaryItem.setBankCode(next.getBankAccount().getBankCode());
                    beneficiaryItem.setAccountNumber(next.getBankAccount().getAccountNumber());
                    this.adapter.addItem(beneficiaryItem);
                } else if (i == 2) {
                    BeneficiaryItem beneficiaryItem = new BeneficiaryItem();
                    beneficiaryItem.setBeneficiary(next);
                    beneficiaryItem.setName(next.getName());
                    beneficiaryItem.setBankCode(next.getCode());
                    beneficiaryItem.setAccountNumber(next.getBankAccount().getAccountNumber());
                    this.adapter.addItem(beneficiaryItem);
                } else if (i == 10) {
                    BeneficiaryItem beneficiaryItem = new BeneficiaryItem();
                    beneficiaryItem.setBeneficiary(next);
                    beneficiaryItem.setName(next.getName());
                    beneficiaryItem.setBankCode(next.getCode());
                    beneficiaryItem.setAccountNumber(next.getBankAccount().getAccountNumber());
                    this.adapter.addItem(beneficiaryItem);
                }
            }
        }
        // When the result is empty the list is hidden and the no-items layout is shown.
        if (this.adapter.isEmpty()) {
            this.listView.setVisibility(View.GONE);
            this.rootView.findViewById(R.id.layout_no_items).setVisibility(View.VISIBLE);
        } else {
            this.rootView.findViewById(R.id.layout_no_items).setVisibility(View.GONE);
            this.listView.setVisibility(View.VISIBLE);
            this.adapter.notifyDataSetChanged();
        }
        // Copies every built row into allItems, so later filtering starts from the full list. This
        // runs after the visibility choice above, so that choice counts all rows rather than the
        // filtered ones.
        for (int i = 0; i < this.adapter.getCount(); i++) {
            this.allItems.add((BeneficiaryItem) this.adapter.getItem(i));
        }
        // Refills the adapter only with rows whose lower-cased name starts with searchKeyword; an
        // empty keyword keeps every row. For example, keyword "an" keeps "Anchor" but drops
        // "Banana".
        this.adapter.clear();
        for (int i = 0; i < this.allItems.size(); i++) {
            if (((BeneficiaryItem) this.allItems.get(i)).getName().toLowerCase().startsWith(searchKeyword)) {
                this.adapter.addItem((BeneficiaryItem) this.allItems.get(i));
            }
        }
        // Setting the adapter again makes the list redraw with the filtered rows.
        this.listView.setAdapter(this.adapter);
        // Puts the keyword into the filter field with the cursor at its end. When the text watcher
        // is attached, setText also fires it, so its substring filter runs on the keyword.
        this.filterEdit.setText(searchKeyword);
        this.filterEdit.setSelection(searchKeyword.length());
    }

    @Override // hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.FilteredSortedFragment.ErrorHandler
    public boolean handleBeneficiariesError(Storage.ClientException clientException) {
        return false;
    }

    @Override // hr.telleza.android.utils.BackPressHandler
    public boolean onBackPressed() {
        goBack();
        return false;
    }

    @Override // androidx.fragment.app.Fragment
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        this.rootView = layoutInflater.inflate(R.layout.fragment_beneficiaries, viewGroup, false);
        this.fragmentManager = requireActivity().getSupportFragmentManager();
        AppUtils.setupToolbar((BaseSlidingMenuActivity) requireActivity(), getString(R.string.beneficiaries_title), false, view -> goBack());
        try {
            // A missing bundle or missing "keyword" throws, and the catch turns that into an empty
            // keyword. Lower-casing matches the lower-cased names compared in onResult.
            searchKeyword = getArguments().getString("keyword").toLowerCase();
        } catch (Exception e) {
            searchKeyword = "";
        }
        bindViews(this.rootView);
        TypedListAdapter typedListAdapter = new TypedListAdapter(requireContext());
        this.adapter = typedListAdapter;
        this.listView.setAdapter(typedListAdapter);
        this.listView.setOnItemClickListener(this);
        this.newBeneficiaryButton.setOnClickListener(view -> onNewBeneficiaryClick(view));
        ArrayAdapter<CharSequence> createFromResource = ArrayAdapter.createFromResource(requireContext(), R.array.beneficiary_views, R.layout.simple_spinner_item);
        createFromResource.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
        // Type 3 gives mode 0, 4 gives 1 and 8 gives 2. A missing key reads as 0, so it leaves
        // viewMode at -1, as does any other value.
        if (getArguments() != null) {
            if (getArguments().getInt(beneficiaryTypeKey) == 3) {
                this.viewMode = 0;
            } else if (getArguments().getInt(beneficiaryTypeKey) == 4) {
                this.viewMode = 1;
            } else if (getArguments().getInt(beneficiaryTypeKey) == 8) {
                this.viewMode = 2;
            }
        }
        // Scans the session's list types and stops at the first one keyed "benefListTypes". The
        // loop ends at a match or at the end of the list, and keys that don't match are skipped.
        Iterator<BenefListType> it = RecurringSession.getInstance().getBenefListTypes().iterator();
        while (true) {
            if (it.hasNext()) {
                BenefListType next = it.next();
                if (next.getKey().equals("benefListTypes")) {
                    this.listTypes = next;
                    this.selectedTypeIndex = 0;
                    // Picks the option whose value equals the saved selected value. If none
                    // matches, the index stays 0.
                    List<ValueLabel> items = next.getOptions();
                    for (int i = 0; i < items.size(); i++) {
                        if (((ValueLabel) items.get(i)).getValue().equals(this.listTypes.getSelectedValue())) {
                            this.selectedTypeIndex = i;
                            break;
                        }
                    }
                } else {
                    continue;
                }
            }
            break;
        }
        // With fewer than two types the label is hidden and the list loads here. onResume calls
        // loadBeneficiaries again after this.
        if (!hasMultipleTypes()) {
            this.typeListView.setVisibility(View.GONE);
            loadBeneficiaries();
        } else {
            ((ValueLabel) this.listTypes.getOptions().get(0)).setLabel(getString(R.string.private_text));
            ((ValueLabel) this.listTypes.getOptions().get(1)).setLabel(getString(R.string.public_text));
            // The first two options have just been relabelled as private and public. This keeps
            // the index inside the options before its label is read.
            if (this.selectedTypeIndex >= this.listTypes.getOptions().size()) {
                this.selectedTypeIndex = 0;
            }
            this.typeListView.setText(((ValueLabel) this.listTypes.getOptions().get(this.selectedTypeIndex)).getLabel());
            // Tapping the type label opens the picker dialog.
            this.typeListView.setOnClickListener(this::showTypePicker);
            // Attached only when there are multiple list types. It filters the rows live as the
            // user types, by substring rather than by prefix. For example, "an" keeps both
            // "Anchor" and "Banana".
            this.filterEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void afterTextChanged(Editable editable) {
                    // Setting the adapter again makes the list show the rebuilt rows.
                    BeneficiariesFragment.this.listView.setAdapter(BeneficiariesFragment.this.adapter);
                }

                @Override
                public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                    // Empties the adapter first, so onTextChanged rebuilds it from allItems
                    // instead of adding duplicates.
                    BeneficiariesFragment.this.adapter.clear();
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                    // Case-insensitive substring match against the full list. Empty text matches
                    // every row.
                    for (int i = 0; i < BeneficiariesFragment.this.allItems.size(); i++) {
                        if (((BeneficiaryItem) BeneficiariesFragment.this.allItems.get(i)).getName().toLowerCase().contains(String.valueOf(charSequence).toLowerCase())) {
                            BeneficiariesFragment.this.adapter.addItem((BeneficiaryItem) BeneficiariesFragment.this.allItems.get(i));
                        }
                    }
                }
            });
        }
        return this.rootView;
    }

    @Override // android.widget.AdapterView.OnItemClickListener
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
        RecurringSession recurringSession = RecurringSession.getInstance();
        recurringSession.setSelectedBeneficiary(((BeneficiaryItem) this.adapter.getItem(i)).getBeneficiary());
        Bundle bundle = new Bundle();
        bundle.putParcelable("fromBeneficiary", ((BeneficiaryItem) this.adapter.getItem(i)).getBeneficiary());
        // Listeners registered for key "2" on the parent fragment manager receive this bundle.
        getParentFragmentManager().setFragmentResult("2", bundle);
        goBack();
    }

    @Override // androidx.fragment.app.Fragment
    public void onResume() {
        loadBeneficiaries();
        super.onResume();
    }

    /**
     * One list row. It holds the beneficiary plus the name, bank code and account number that
     * onResult chose for display, and shows them in the item_beneficiary_with_options layout
     * through ItemViewHolder. As an inner class, each row keeps a reference to the fragment.
     */
    public class BeneficiaryItem extends AbstractViewBinder {
        private String accountNumber;
        private String bankCode;
        private Context context;
        private Beneficiary4 beneficiary;
        private String name;

        public BeneficiaryItem() {
        }

        @Override // hr.telleza.android.adapters.AbstractViewBinder
        public View createView(Context context, View view, ViewGroup viewGroup) {
            this.context = context;
            return super.createView(context, view, viewGroup);
        }

        public String getAccountNumber() {
            return this.accountNumber;
        }

        public String getBankCode() {
            return this.bankCode;
        }

        @Override // hr.telleza.android.adapters.AbstractViewBinder
        protected ItemViewHolder createBinder() {
            return new ItemViewHolder();
        }

        public String getName() {
            return this.name;
        }

        public Beneficiary4 getBeneficiary() {
            return this.beneficiary;
        }

        @Override
        public boolean isEnabled() {
            return true;
        }

        public void setAccountNumber(String accountNumber) {
            this.accountNumber = accountNumber;
        }

        public void setBankCode(String bankCode) {
            this.bankCode = bankCode;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setBeneficiary(Beneficiary4 beneficiary4) {
            this.beneficiary = beneficiary4;
        }

        @Override // hr.telleza.android.adapters.AbstractViewBinder
        protected int getLayoutId() {
            return R.layout.item_beneficiary_with_options;
        }

        /**
         * Keeps the three text views and the arrow of one row view. attach fills the text views,
         * so bindViews must have run on the row view first.
         */
        private class ItemViewHolder implements AbstractViewBinder.ViewBinder, DialogInterface.OnClickListener {
            private TextView accountNumberView;
            private TextView bankCodeView;
            private ImageButton arrowButton;
            private TextView nameView;

            private ItemViewHolder() {
            }

            @Override // hr.telleza.android.adapters.AbstractViewBinder.ViewBinder
            public void attach(AbstractViewBinder abstractViewBinder) {
                fillViews((BeneficiaryItem) abstractViewBinder);
            }

            @Override // hr.telleza.android.adapters.AbstractViewBinder.ViewBinder
            public void bindViews(View view) {
                this.nameView = view.findViewById(R.id.text_item_beneficiary_name);
                this.bankCodeView = view.findViewById(R.id.text_item_beneficiary_bank_code);
                this.accountNumberView = view.findViewById(R.id.text_item_beneficiary_account_number);
                ImageButton imageButton = view.findViewById(R.id.arrow_right);
                this.arrowButton = imageButton;
                // The arrow takes no focus or clicks, so the tap reaches the list and onItemClick
                // still fires for the row.
                imageButton.setFocusable(false);
                this.arrowButton.setClickable(false);
            }

            public void fillViews(BeneficiaryItem beneficiaryItem) {
                this.nameView.setText(beneficiaryItem.getName());
                this.bankCodeView.setText(beneficiaryItem.getBankCode());
                this.accountNumberView.setText(beneficiaryItem.getAccountNumber());
            }

            @Override // android.content.DialogInterface.OnClickListener
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        }
    }
}
