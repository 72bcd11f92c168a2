/*
 * Lets the user look up a bank by SWIFT code, name and city within a chosen country, and returns
 * the picked bank to the caller. onCreate builds a custom toolbar, adds the search form as the
 * list header and fills the country spinner from the session's "countryCodes" list. Tapping the
 * spinner opens ActivityCountries instead of a dropdown, and its answer resets the spinner and the
 * search country. The search button hands the criteria to BankDetailsDialogFragment, whose result
 * arrives in handleResult and fills the list. Tapping a result finishes with RESULT_OK and the
 * bank's SWIFT code, name and address as extras.
 */
package hr.telleza.android.payment.foreign;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import hr.telleza.android.adapters.AbstractViewBinder;
import hr.telleza.android.adapters.ColorSpinnerAdapter;
import hr.telleza.android.adapters.TypedListAdapter;
import hr.telleza.android.countries.ActivityCountries;
import hr.telleza.android.jimba.BaseJimbaActivity;
import hr.telleza.android.jimba.cecro.R;
import hr.telleza.android.stub.Storage.ClientException;
import hr.telleza.android.utils.AppUtils;
import hr.telleza.android.utils.RecurringSession;
import hr.telleza.android.widget.FontEditText;
import hr.telleza.android.widget.FontTextView;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.BankBeneficiary;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.BankDetailsResult;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.BenefListType;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.ValueLabel;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.BankDetailsDialogFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SwiftSearch extends BaseJimbaActivity implements AdapterView.OnItemSelectedListener, View.OnClickListener, BankDetailsDialogFragment.ResultHandler, BankDetailsDialogFragment.ErrorHandler {
    private ListView swiftCodeList;
    private Spinner countrySpinner;
    private FontEditText swiftCodeEdit;
    private FontEditText bankNameEdit;
    private FontEditText bankCityEdit;
    private FontTextView fakeListHeader;
    private Button searchButton;
    /**
     * countryNames and countryCodes are parallel arrays built in the same loop, so a position
     * chosen by name gives the code at the same index.
     */
    private String[] countryNames;
    private String[] countryCodes;
    private String selectedCountryCode;
    private TypedListAdapter resultAdapter;

    /**
     * Raw list from the last search; item clicks index into it, so it must match the rows now in
     * the adapter.
     */
    private List searchResults;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.applySecureFlag(this);
        Drawable drawable = getResources().getDrawable(R.drawable.ic_arrow_back);
        drawable.setColorFilter(getResources().getColor(R.color.icon_tint), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(drawable);
        getSupportActionBar().setElevation(0.0f);
        setContentView(R.layout.activity_swift_search);
        swiftCodeList = findViewById(R.id.list_swift_codes);
        resultAdapter = new TypedListAdapter(this);
        //algin title text to left in toolbar
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View toolbar = inflater.inflate(R.layout.toolbar_with_menu_title, null);
        toolbar.findViewById(R.id.icon).setVisibility(View.GONE);
        toolbar.findViewById(R.id.backButton).setVisibility(View.GONE);
        TextView toolbarTitle = toolbar.findViewById(R.id.title);
        toolbarTitle.setText(getString(R.string.swift_search_title));
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) toolbarTitle.getLayoutParams();
        layoutParams.leftMargin = 0;
        toolbarTitle.setLayoutParams(layoutParams);

        // The default up arrow and title are switched off so that the inflated custom view is the
        // toolbar's only content; onCreateOptionsMenu turns the home icon back on.
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setCustomView(toolbar);

        View searchForm = inflater.inflate(R.layout.swift_search_form, null);
        // Added as a non-selectable header before setAdapter, so the form scrolls with the results
        // and every result row's position is shifted by one.
        swiftCodeList.addHeaderView(searchForm, null, false);
        swiftCodeList.setAdapter(resultAdapter);
        swiftCodeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // the search form is the list header, so results start at position 1
                BankBeneficiary result = (BankBeneficiary) searchResults.get(position - 1);
                Intent returnIntent = new Intent();
                // The keys are the ones PaymentFragment.fillFromIntent reads, and each value
                // passes through keepAllowedChars.
                returnIntent.putExtra("bankSwiftCode", AppUtils.keepAllowedChars(result.getSwiftCode()));
                returnIntent.putExtra("bankName", AppUtils.keepAllowedChars(result.getName()));
                returnIntent.putExtra("bankAddress", AppUtils.keepAllowedChars(result.getAddress()));
                setResult(RESULT_OK, returnIntent);
                finish();
            }
        });

        countrySpinner = findViewById(R.id.spinner_bank_country);
        swiftCodeEdit = findViewById(R.id.edit_swift_code);
        bankNameEdit = findViewById(R.id.edit_bank_name);
        bankCityEdit = findViewById(R.id.edit_bank_city);
        AppUtils.filterInputText(swiftCodeEdit);
        AppUtils.filterInputText(bankNameEdit);
        AppUtils.filterInputText(bankCityEdit);
        fakeListHeader = findViewById(R.id.fake_list_header);

        searchButton = findViewById(R.id.button_search);
        searchButton.setOnClickListener(this);

        //populate country list
        int selectedIndex = 0;
        // Only entries of type "countryCodes" build the arrays; if several match, the last one's
        // options win. The selected index is the last option whose trimmed value equals the
        // entry's selected code ignoring case, else 0. For example, values "DE " and "HR" with
        // selected "hr" give index 1.
        List<BenefListType> benefListTypes = RecurringSession.getInstance().getBenefListTypes();
        for (BenefListType benefListType : benefListTypes) {
            if (benefListType.getType().equals("countryCodes")) {
                List itemList = benefListType.getOptions();
                countryNames = new String[itemList.size()];
                countryCodes = new String[itemList.size()];
                String selectedCode = benefListType.getSelected();
                for (int i = 0; i < itemList.size(); i++) {
                    countryNames[i] = ((ValueLabel) itemList.get(i)).getLabel();
                    // Codes are stored trimmed, so they match the trimmed comparison below and are
                    // sent to the search without padding.
                    countryCodes[i] = ((ValueLabel) itemList.get(i)).getValue().trim();
                    if (selectedCode.equalsIgnoreCase(((ValueLabel) itemList.get(i)).getValue().trim())) {
                        selectedIndex = i;
                    }
                }
            }
        }


        ColorSpinnerAdapter adapter = new ColorSpinnerAdapter(this,
                R.layout.item_spinner_center, countryNames, null);
        countrySpinner.setAdapter(adapter);
        countrySpinner.setSelection(selectedIndex, true);
        // The search country starts as the country the spinner shows, or "RO" when there are no
        // countries. It changes only through onItemSelected, whose listener is attached in
        // onActivityResult.
        selectedCountryCode = (countryCodes != null && countryCodes.length > 0) ? countryCodes[selectedIndex] : "RO";
        // Returning true for every touch consumes the events, so the spinner's own dropdown never
        // opens; only ACTION_UP launches the country picker, with request code 666 and the country
        // names as a list.
        countrySpinner.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    Intent intent = new Intent(SwiftSearch.this, ActivityCountries.class);
                    intent.putStringArrayListExtra("countries", new ArrayList<>(Arrays.asList(countryNames)));
                    intent.putExtra("hintText", SwiftSearch.this.getResources().getString(R.string.search_bank_country));
                    startActivityForResult(intent, 666);
                }
                return true;
            }
        });

    }

    /**
     * Row wrapper for TypedListAdapter: it names the row layout and creates a ResultViewHolder
     * that shows the bank's SWIFT code, name and address, each filtered through keepAllowedChars.
     */
    public class SearchResultItem extends AbstractViewBinder {
        private BankBeneficiary result;

        public SearchResultItem(BankBeneficiary result) {
            this.result = result;
        }

        @Override
        protected int getLayoutId() {
            return R.layout.item_swift_search_result;
        }

        @Override
        protected ViewBinder createBinder() {
            return new ResultViewHolder();
        }

        @Override
        public boolean isEnabled() {
            return true;
        }

        public BankBeneficiary getResult() {
            return result;
        }

        private class ResultViewHolder implements ViewBinder {
            private FontTextView swiftCodeView;
            private FontTextView bankNameView;
            private FontTextView bankAddressView;

            @Override
            public void bindViews(View rootView) {
                swiftCodeView = rootView.findViewById(R.id.bank_swift);
                bankNameView = rootView.findViewById(R.id.bank_name);
                bankAddressView = rootView.findViewById(R.id.bank_address);
            }

            @Override
            public void attach(AbstractViewBinder item) {
                // ResultViewHolder is private to SearchResultItem and is created only in its
                // createBinder, so the item passed here is expected to be a SearchResultItem.
                bind((SearchResultItem) item);
            }

            public void bind(SearchResultItem item) {
                swiftCodeView.setText(AppUtils.keepAllowedChars(item.getResult().getSwiftCode()));
                bankNameView.setText(AppUtils.keepAllowedChars(item.getResult().getName()));
                bankAddressView.setText(AppUtils.keepAllowedChars(item.getResult().getAddress()));
            }
        }

    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Reached only through the listener attached in onActivityResult. The position indexes
        // countryCodes directly because the spinner adapter is built from countryNames in the same
        // order.
        selectedCountryCode = countryCodes[position];
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        return true;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.button_search) {
            performSearch();
        }
    }

    /**
     * The fields are compared without trimming, so whitespace alone counts as input. At least one
     * of the three must be non-empty, otherwise a toast is shown and no request is made. The
     * country always comes from selectedCountryCode, and the dialog is made non-cancelable, so a
     * back press does not dismiss it.
     */
    private void performSearch() {
        String swift = swiftCodeEdit.getText().toString();
        String name = bankNameEdit.getText().toString();
        String city = bankCityEdit.getText().toString();
        if (swift.equals("") && name.equals("") && city.equals("")) {
            Toast.makeText(this, getString(R.string.swift_search_toast_enter_data), Toast.LENGTH_LONG).show();
        } else {
            BankDetailsDialogFragment fragment = new BankDetailsDialogFragment();
            fragment.setParams(selectedCountryCode, city, swift, name);
            fragment.setCancelable(false);
            fragment.showDialog(getSupportFragmentManager());
        }
    }

    @Override
    public boolean handleError(ClientException exception) {
        return false;
    }

    @Override
    public void handleResult(BankDetailsResult bankDetailsResult) {
        // The list is cleared and the header hidden first, so a search with no beneficiaries
        // leaves an empty list with no header.
        resultAdapter.clear();
        resultAdapter.notifyDataSetChanged();
        fakeListHeader.setVisibility(View.GONE);
        // searchResults is replaced before the rows are added, which keeps click positions in step
        // with the new rows.
        searchResults = bankDetailsResult.getBeneficiaries();
        if (searchResults.size() > 0) {
            for (BankBeneficiary result : (List<BankBeneficiary>) searchResults) {
                resultAdapter.addItem(new SearchResultItem(result));
            }
            resultAdapter.notifyDataSetChanged();
            fakeListHeader.setVisibility(View.VISIBLE);
        }

    }
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes and cancelled picks leave the spinner and the search country
        // untouched.
        if (requestCode == 666 && resultCode == RESULT_OK) {
            String selectedCountryName = data.getStringExtra("selectedCountry");
            // Falls back to index 0 when the returned name matches nothing; with duplicate names
            // the last match wins.
            int selectedCountryIndex = 0;
            for (int i=0; i < countryNames.length; i++){
                if (countryNames[i].equals(selectedCountryName)){
                    selectedCountryIndex = i;
                }
            }

            // The adapter is rebuilt each time, and the listener is attached before setSelection,
            // so the selection made next can reach onItemSelected and update selectedCountryCode.
            ColorSpinnerAdapter adapter = new ColorSpinnerAdapter(this, R.layout.item_spinner_center, countryNames, null);
            countrySpinner.setOnItemSelectedListener(SwiftSearch.this);
            countrySpinner.setAdapter(adapter);
            countrySpinner.setSelection(selectedCountryIndex, true);
            String selectedItem = countryCodes[selectedCountryIndex];
        }
    }
}
