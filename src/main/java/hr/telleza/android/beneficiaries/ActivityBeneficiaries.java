/*
 * Lets the user pick a saved beneficiary for a payment. The type extra in the launching intent (3,
 * 4 or 8) sets viewMode. viewMode then picks the request type id, how the add button opens its
 * form and which bank-code field each row shows. loadBeneficiaries opens a FilteredSortedFragment,
 * and its result comes back through onResult, which fills allItems and the adapter and applies the
 * keyword filter. Tapping a row stores the beneficiary in RecurringSession and finishes with
 * RESULT_OK. Tapping a bottom-nav item finishes with that item's id instead.
 */
package hr.telleza.android.beneficiaries;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationItemView;
import com.google.android.material.bottomnavigation.BottomNavigationMenuView;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import hr.telleza.android.adapters.AbstractViewBinder;
import hr.telleza.android.adapters.SpinnerItemAdapter;
import hr.telleza.android.adapters.TypedListAdapter;
import hr.telleza.android.jimba.BaseJimbaActivity;
import hr.telleza.android.jimba.cecro.R;
import hr.telleza.android.payment.mcash.CashWithdrawalFragment;
import hr.telleza.android.stub.Storage;
import hr.telleza.android.utils.AppUtils;
import hr.telleza.android.utils.NonScrollListViewActivity;
import hr.telleza.android.utils.RecurringSession;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.BenefListType;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.Beneficiary4;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.BeneficiaryList;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.KeyValuePair;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.ValueLabel;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.FilteredSortedFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class ActivityBeneficiaries extends BaseJimbaActivity implements AdapterView.OnItemClickListener, FilteredSortedFragment.ErrorHandler, FilteredSortedFragment.ResultHandler {

    private NonScrollListViewActivity listView;
    private TypedListAdapter adapter;
    private RelativeLayout paymentTypeView;
    private TextView paymentTypeText,typeListText;
    private ImageView topImage;
    /**
     * Stays -1 unless onCreate maps a known type extra. At -1, loadBeneficiaries sends no request
     * and onResult adds no rows.
     */
    private int viewMode = -1;
    /**
     * Intent extra key that onCreate reads. Only the values 3, 4 and 8 change viewMode.
     */
    public static String beneficiaryTypeExtra = "beneficiaryType";
    /**
     * Unfiltered rows from the last onResult. The filter text watcher rebuilds the adapter from
     * this list, so it must be refilled on every result.
     */
    ArrayList allItems;
    EditText filterEdit;
    /**
     * Lower-cased starting text for the filter box, held statically. It is the empty string when
     * the intent has no keyword extra.
     */
    public static String keyword;
    BottomNavigationView bottomNavigation;
    private TextView badgeView;

    /**
     * Index of the current choice in selectedType's options. buildTypeParams and hasTypeOptions
     * check it against the option count before using it.
     */
    private int selectedTypeIndex;
    /**
     * The session list type whose key is benefListTypes. It stays null when no such type exists,
     * and every use checks for that.
     */
    private BenefListType selectedType;

    private BottomNavigationView.OnNavigationItemSelectedListener navListener;


    /**
     * Both fields are ready before onCreate, so the nav listener and onResult never meet a null
     * list or listener.
     */
    public ActivityBeneficiaries() {
        allItems = new ArrayList();
        navListener = item -> (this.onNavItemSelected(item));
    }

    /**
     * Builds the request filters. typeId is always included, and the selected option's value is
     * added under selectedType's key only when that option exists. Example: viewMode 1 with option
     * index 1 gives [typeId=4, key=value of option 1].
     */
    private ArrayList buildTypeParams(int payTypeId) {
        ArrayList params = new ArrayList();
        params.add(new KeyValuePair("typeId", Integer.toString(payTypeId)));
        if (selectedType != null && selectedType.getOptions() != null && selectedType.getOptions().size() > selectedTypeIndex) {
            params.add(new KeyValuePair(selectedType.getKey(), selectedType.getOptions().get(selectedTypeIndex).getValue()));
        }
        return params;
    }

    /**
     * True only with at least two options and an in-range index. onCreate depends on this before
     * it relabels options 0 and 1.
     */
    private boolean hasTypeOptions() {
        return selectedType != null &&
                selectedType.getOptions() != null &&
                selectedType.getOptions().size() > selectedTypeIndex &&
                selectedType.getOptions().size() >= 2;
    }

    /**
     * Returns the tapped nav item's id to the caller under the extra "item", then closes this
     * screen.
     */
    private boolean onNavItemSelected(MenuItem item) {
        Intent resultData = new Intent();
        resultData.putExtra("item", item.getItemId());
        setResult(RESULT_OK, resultData);
        finish();
        return true;
    }

    private void onNewBeneficiaryClick(View view) {
        openAddBeneficiary();
    }

    private static void dismissDialog(Dialog dialog, View v) {
        dialog.dismiss();
    }

    /**
     * Writes the choice back to the shared type object and reloads, so the newly chosen option's
     * value goes into the next request's filters.
     */
    private void onTypeSelected(Dialog dialog, int index, String label) {
        selectedType.setSelected(label);
        selectedTypeIndex = index;
        typeListText.setText(label);
        loadBeneficiaries();
        dialog.dismiss();
    }

    /**
     * Opens a full-screen dialog with a transparent background that lists the options. A tap on
     * the background frame or outside the content closes it without changing the selection.
     */
    private void showTypePicker(View v) {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.spinner_layout);
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        dialog.setCanceledOnTouchOutside(true);
        RecyclerView rv = dialog.findViewById(R.id.recyclerList);
        FrameLayout background = dialog.findViewById(R.id.mainFrame);
        background.setOnClickListener(v1 -> ActivityBeneficiaries.dismissDialog(dialog, v1));
        final SpinnerItemAdapter sa = new SpinnerItemAdapter(this, selectedType, (index, label) -> this.onTypeSelected(dialog, index, label));
        rv.setLayoutManager(new LinearLayoutManager(this));
        rv.setAdapter(sa);
        dialog.setCancelable(true);
        dialog.show();
        // Sets the list's bottom margin to the navigation bar height.
        int margin = CashWithdrawalFragment.getNavigationBarHeight(ActivityBeneficiaries.this);
        LinearLayout container = dialog.findViewById(R.id.mainView);
        ViewGroup.MarginLayoutParams params1 = (ViewGroup.MarginLayoutParams) container.getLayoutParams();
        params1.bottomMargin = margin;
        container.setLayoutParams(params1);

    }

    private void onBackClick(View view) {
        finish();
    }


    /**
     * Maps viewMode to the form type: 0 and 10 give 0, 1 gives 1, 2 gives 2, and any other mode
     * leaves -1.
     */
    private void openAddBeneficiary() {
        int beneficiaryType = -1;

        switch (viewMode) {
            case 0:
                beneficiaryType = 0;
                break;
            case 1:
                beneficiaryType = 1;
                break;
            case 2:
                beneficiaryType = 2;
                break;
            case 10:
                beneficiaryType = 0;
                break;
        }


        // Replaces any earlier selection with a new empty beneficiary before the form opens.
        RecurringSession.getInstance().setSelectedBeneficiary(new Beneficiary4());
        // Type 1 opens the edit activity as a new entry. Every other type, -1 included, puts the
        // form fragment into container_menu and adds it to the back stack, so back returns to this
        // list.
        if (beneficiaryType == 1) {
            Intent intent = new Intent(this, ActivityEditBeneficiary.class);
            intent.putExtra("beneficiaryType", beneficiaryType);
            intent.putExtra("ISEDIT", false);
            startActivity(intent);
        } else {
            Fragment fragment = new BeneficiaryFormFragment();
            Bundle args = new Bundle();
            args.putInt("beneficiaryType", beneficiaryType);
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().setCustomAnimations(
                    R.anim.fragment_slide_in,
                    R.anim.fragment_slide_out,
                    R.anim.fragment_slide_in_back,
                    R.anim.fragment_slide_out_back).replace(R.id.container_menu, fragment).addToBackStack(null).commit();
        }
    }

    /**
     * Maps viewMode to the request type id (0 and 10 give 3, 1 gives 4, 2 gives 8) and sends
     * nothing for any other mode. This activity implements the fragment's result and error
     * handlers, onResult and handleBeneficiariesError.
     */
    private void loadBeneficiaries() {
        int payTypeId = -1;
        switch (viewMode) {
            case 0:
                payTypeId = 3;
                break;
            case 1:
                payTypeId = 4;
                break;
            case 2:
                payTypeId = 8;
                break;
            case 10:
                payTypeId = 3;
                break;
            default:
                break;
        }
        if (payTypeId > -1) {


            FilteredSortedFragment frag = new FilteredSortedFragment();

            // The second argument, the sorter, is passed as null.
            frag.setFiltersAndSorter(buildTypeParams(payTypeId), null);
            frag.showDialog(this.getSupportFragmentManager());




        }
    }


    /**
     * Adds a count badge to the nav_more item. onCreate posts this call so the menu views exist
     * first. It returns quietly when the menu view, the item or the item view is missing, and it
     * removes any earlier badge first so repeated calls leave only one.
     */
    private void attachBadgeView() {
        final BottomNavigationMenuView bottomNavigationMenuView = (BottomNavigationMenuView) bottomNavigation.getChildAt(0);
        if (bottomNavigationMenuView == null) return;
        int menuItemIndex = -1;
        for (int i = 0; i < bottomNavigation.getMenu().size(); i++) {
            if (bottomNavigation.getMenu().getItem(i).getItemId() == R.id.nav_more) {
                menuItemIndex = i;
                break;
            }
        }
        if (menuItemIndex == -1) return;
        final BottomNavigationItemView menuItemView = (BottomNavigationItemView) bottomNavigationMenuView.getChildAt(menuItemIndex);
        if (menuItemView == null) return;
        if (badgeView != null && badgeView.getParent() != null) {
            ((ViewGroup) badgeView.getParent()).removeView(badgeView);
        }

        badgeView = (TextView) LayoutInflater.from(this).inflate(R.layout.view_bottom_nav_badge, menuItemView, false);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.END | Gravity.TOP;
        // These margins are raw pixel values, not dp.
        params.setMargins(0, 8, 16, 0);
        badgeView.setLayoutParams(params);
        menuItemView.addView(badgeView);


        // Leaves the badge as inflated when the session count is zero or less.
        if (RecurringSession.getInstance().getBadgeCount() > 0L)
            updateBadge(RecurringSession.getInstance().getBadgeCount());
    }

    /**
     * Truncates the count to int. Counts from 1 to 99 are shown as they are, anything above shows
     * 99+, and zero or less hides the badge. For example, 150.7 shows 99+ and 0.5 becomes 0, so
     * the badge is hidden.
     */
    private void updateBadge(float num) {
        int number = (int) num;
        if (badgeView == null) return;
        if (number > 0) {
            badgeView.setVisibility(View.VISIBLE);
            badgeView.setText(number > 99 ? "99+" : String.valueOf(number));
        } else {
            badgeView.setVisibility(View.GONE);
        }
    }

    /**
     * Returns false for every error and shows nothing.
     */
    @Override
    public boolean handleBeneficiariesError(Storage.ClientException c) {
        return false;


    }

    /**
     * Replaces the action bar content with a custom toolbar. The click listener sits on the whole
     * main layout, so a tap anywhere on it finishes the activity, not only a tap on the back icon.
     */
    public void setupToolbar(LayoutInflater inflater, String title) {
        LinearLayout mainLayout;
        View v = inflater.inflate(R.layout.toolbar_mcash, null);
        getSupportActionBar().setCustomView(v);

        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setElevation(0);

        final TextView titleText = v.findViewById(R.id.title);
        titleText.setText(title);

        ImageView backButton = v.findViewById(R.id.backBtn);
        backButton.setImageResource(R.drawable.ic_arrow_back);

        mainLayout = v.findViewById(R.id.mainLayout);
        mainLayout.setOnClickListener((View.OnClickListener) v1 -> this.onBackClick(v1));
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_beneficiaries);

        setupToolbar(getLayoutInflater(), getString(R.string.beneficiaries_title));
        // With no keyword extra, getStringExtra gives null and toLowerCase throws, so the catch
        // sets keyword to the empty string.
        try {
            keyword = ((String) getIntent().getStringExtra("keyword")).toLowerCase();
        } catch (Exception ex) {
            keyword = "";
        }

        bottomNavigation = findViewById(R.id.bottom_navigation);
        bottomNavigation.setOnNavigationItemSelectedListener(navListener);
        bottomNavigation.setVisibility(View.VISIBLE);
        // Payments stays marked as checked while this screen is open.
        MenuItem paymentsItem = bottomNavigation.getMenu()
                .findItem(R.id.nav_payments);
        paymentsItem.setChecked(true);

        listView = findViewById(R.id.list_beneficiaries);
        paymentTypeView = findViewById(R.id.paymentTypeView);
        paymentTypeText = findViewById(R.id.paymentTypeText);
        typeListText = findViewById(R.id.typeListTV);
        paymentTypeView.setVisibility(View.GONE);
        paymentTypeText.setVisibility(View.GONE);

        adapter = new TypedListAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        filterEdit = findViewById(R.id.edt_filter);
        AppUtils.filterInputText(filterEdit);

        TextView buttonNew = findViewById(R.id.button_new_beneficiary);
        buttonNew.setOnClickListener(v -> onNewBeneficiaryClick(v));

        ArrayAdapter<CharSequence> adapterSpinner = ArrayAdapter.createFromResource(getSupportActionBar().getThemedContext(), R.array.beneficiary_views, R.layout.simple_spinner_item);
        adapterSpinner.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
        // getInt returns 0 for a missing key, so an absent or unknown type extra leaves viewMode
        // at -1.
        if (getIntent().getExtras() != null) {
            if (getIntent().getExtras().getInt(beneficiaryTypeExtra) == 3) {
                viewMode = 0;
            } else if (getIntent().getExtras().getInt(beneficiaryTypeExtra) == 4) {
                viewMode = 1;
            } else if (getIntent().getExtras().getInt(beneficiaryTypeExtra) == 8) {
                viewMode = 2;
            }
        }

        // Finds the benefListTypes entry and preselects the option whose value equals its selected
        // value, falling back to index 0. Only the first matching entry is used.
        List<BenefListType> types = RecurringSession.getInstance().getListTypes();
        for (BenefListType type : types) {
            if (type.getKey().equals("benefListTypes")) {
                selectedType = type;
                selectedTypeIndex = 0;
                List<ValueLabel> list = selectedType.getOptions();
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).getValue().equals(selectedType.getSelectedValue())) {
                        selectedTypeIndex = i;
                        break;
                    }
                }
                break;
            }
        }

        // With fewer than two options the picker label is hidden and the list loads at once.
        // Otherwise the first load comes from onResume. onResume reloads in both cases.
        if (!hasTypeOptions()) {
            typeListText.setVisibility(View.GONE);
            loadBeneficiaries();
        } else {
            // Options 0 and 1 are relabelled with the localized private and public strings,
            // whatever their labels were before.
            selectedType.getOptions().get(0).setLabel(getString(R.string.private_text));
            selectedType.getOptions().get(1).setLabel(getString(R.string.public_text));

            if (selectedTypeIndex >= selectedType.getOptions().size()) {
                selectedTypeIndex = 0;
            }
            typeListText.setText(selectedType.getOptions().get(selectedTypeIndex).getLabel());
            typeListText.setOnClickListener(v -> showTypePicker(v));
        }

        // Live filter. Each edit first empties the adapter, then refills it from allItems with
        // names that contain the new text, ignoring case. This is a substring match, unlike the
        // prefix match onResult applies to keyword.
        filterEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence cs, int start, int count, int after) {
                adapter.clear();
            }

            @Override
            public void onTextChanged(CharSequence cs, int start, int before, int count) {
                for (int i = 0; i < allItems.size(); i++) {
                    if (((BeneficiaryItem) allItems.get(i)).getName().toLowerCase().contains((String.valueOf(cs)).toLowerCase())) {
                        adapter.addItem((BeneficiaryItem) allItems.get(i));
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Reattaches the adapter so the list shows the refilled rows.
                listView.setAdapter(adapter);
            }
        });

        topImage = findViewById(R.id.topImage);
        AppUtils.loadImage(this, topImage, "ActivityBeneficiaries");
        // Deferred until the bottom navigation has laid out its menu item views.
        bottomNavigation.post(this::attachBadgeView);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes the filtered adapter, so the chosen row is the one on screen, not the
        // entry at that index in allItems.
        Beneficiary4 selectedBeneficiary = ((BeneficiaryItem) ((TypedListAdapter) adapter).getItem(position)).getItem();
        RecurringSession.getInstance().setSelectedBeneficiary(selectedBeneficiary);

        // The result intent carries no data, so the caller has to read the choice from
        // RecurringSession.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onResult(BeneficiaryList beneficiaryList) {
        // Clears both lists first, so rows from an earlier load never mix with this one.
        allItems.clear();
        adapter.clear();
        adapter.notifyDataSetChanged();
            // Every mode builds the same kind of row, but only mode 1 takes the bank code from the
            // bank account; modes 0, 2 and 10 use the beneficiary's own code. Any other mode adds
            // nothing. Every field passes through keepAllowedChars.
            for (Beneficiary4 beneficiary : beneficiaryList.getBeneficiaries()) {
                if (viewMode == 0) {
                    BeneficiaryItem item = new BeneficiaryItem();
                    item.setItem(beneficiary);
                    item.setName(AppUtils.keepAllowedChars(beneficiary.getName()));
                    item.setBankCode(AppUtils.keepAllowedChars(beneficiary.getCode()));
                    item.setAccountNumber(AppUtils.keepAllowedChars(beneficiary.getBankAccount().getAccountNumber()));
                    adapter.addItem(item);
                } else if (viewMode == 1) {
                    BeneficiaryItem item = new BeneficiaryItem();
                    item.setItem(beneficiary);
                    item.setName(AppUtils.keepAllowedChars(beneficiary.getName()));
                    item.setBankCode(AppUtils.keepAllowedChars(beneficiary.getBankAccount().getBankCode()));
                    item.setAccountNumber(AppUtils.keepAllowedChars(beneficiary.getBankAccount().getAccountNumber()));
                    adapter.addItem(item);
                } else if (viewMode == 2) {
                    BeneficiaryItem item = new BeneficiaryItem();
                    item.setItem(beneficiary);
                    item.setName(AppUtils.keepAllowedChars(beneficiary.getName()));
                    item.setBankCode(AppUtils.keepAllowedChars(beneficiary.getCode()));
                    item.setAccountNumber(AppUtils.keepAllowedChars(beneficiary.getBankAccount().getAccountNumber()));
                    adapter.addItem(item);
                } else if (viewMode == 10) {
                    BeneficiaryItem item = new BeneficiaryItem();
                    item.setItem(beneficiary);
                    item.setName(AppUtils.keepAllowedChars(beneficiary.getName()));
                    item.setBankCode(AppUtils.keepAllowedChars(beneficiary.getCode()));
                    item.setAccountNumber(AppUtils.keepAllowedChars(beneficiary.getBankAccount().getAccountNumber()));
                    adapter.addItem(item);
                }
            }
            // The check runs on the full loaded list, before any keyword filtering. A keyword that
            // matches nothing therefore gives an empty list rather than the no-items layout.
            if (adapter.isEmpty()) {
                findViewById(R.id.layout_no_items).setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
            } else {
                findViewById(R.id.layout_no_items).setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
                adapter.notifyDataSetChanged();

            }



        // Remember all loaded items, then show only those matching the keyword
        for (int i = 0; i < adapter.getCount(); i++) {
            allItems.add(((BeneficiaryItem) adapter.getItem(i)));
        }
        adapter.clear();

        // Keeps names that start with keyword, compared in lower case. An empty keyword keeps
        // every row.
        for (int i = 0; i < allItems.size(); i++) {
            if (((BeneficiaryItem) allItems.get(i)).getName().toLowerCase().startsWith(keyword)) {
                adapter.addItem((BeneficiaryItem) allItems.get(i));
            }
        }


        listView.setAdapter(adapter);
        // Setting the text fires the text watcher, which rebuilds the adapter with its contains
        // match on the same keyword. The rows shown after this line come from that match, not from
        // the prefix loop above.
        filterEdit.setText(keyword);
        // Puts the cursor after the keyword.
        filterEdit.setSelection(keyword.length());
    }

    /**
     * Reloads on every resume, including the first one after onCreate and each return from the
     * edit activity.
     */
    @Override
    public void onResume() {
        loadBeneficiaries();
        super.onResume();
    }

    /**
     * One list row. It holds the cleaned display strings and the beneficiary they came from, and
     * it is drawn with item_beneficiary_with_options.
     */
    public class BeneficiaryItem extends AbstractViewBinder {
        private Context context;
        private String name;
        private String bankCode;
        private String accountNumber;
        private Beneficiary4 item;

        @Override
        public View createView(Context context, View convertView, ViewGroup parent) {
            // Keeps the context passed at view creation, then delegates view building to the base
            // binder.
            this.context = context;
            return super.createView(context, convertView, parent);
        }

        public String getName() {
            return this.name;
        }

        public String getAccountNumber() {
            return this.accountNumber;
        }

        public String getBankCode() {
            return this.bankCode;
        }

        @Override
        protected int getLayoutId() {
            return R.layout.item_beneficiary_with_options;
        }

        @Override
        protected ViewHolder createBinder() {
            return new ViewHolder();
        }

        /**
         * Every row accepts taps, which onItemClick turns into a selection.
         */
        @Override
        public boolean isEnabled() {
            return true;
        }

        public void setAccountNumber(String s) {
            this.accountNumber = s;
        }

        public void setBankCode(String s) {
            this.bankCode = s;
        }

        public void setName(String s) {
            this.name = s;
        }

        public void setItem(Beneficiary4 item) {
            this.item = item;
        }

        public Beneficiary4 getItem() {
            return item;
        }

        /**
         * Fills one row's text views from a BeneficiaryItem. attach casts the given binder to
         * BeneficiaryItem, so only those items can be bound here.
         */
        private class ViewHolder implements ViewBinder, DialogInterface.OnClickListener {
            private TextView nameView;
            private TextView bankCodeView;
            private TextView accountNumberView;
            private ImageButton arrowButton;

            public ViewHolder() {
            }

            @Override
            public void attach(AbstractViewBinder aVB) {
                this.bind((BeneficiaryItem) aVB);
            }

            @Override
            public void bindViews(View view) {
                nameView = view.findViewById(R.id.text_item_beneficiary_name);
                bankCodeView = view.findViewById(R.id.text_item_beneficiary_bank_code);
                accountNumberView = view.findViewById(R.id.text_item_beneficiary_account_number);
                arrowButton = view.findViewById(R.id.arrow_right);
                // The arrow is made non-focusable and non-clickable so that taps reach the list's
                // item click listener instead of stopping at the button.
                arrowButton.setFocusable(false);
                arrowButton.setClickable(false);


            }

            public void bind(BeneficiaryItem item) {
                nameView.setText(item.getName());
                bankCodeView.setText(item.getBankCode());
                accountNumberView.setText(item.getAccountNumber());
            }

            /**
             * Closes the dialog whichever button was pressed.
             */
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }
    }
}
