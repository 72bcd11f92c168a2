/*
 * Shows the current exchange-rate list and a two-sided converter between the listed currency codes
 * plus "RON". onCreateView sets a custom toolbar, wires the views and starts an
 * ExchangeRateDialogFragment load for the session currency. handleResult fills the list, the
 * picker options and the default pair. Picking a side sets fieldSelected and opens a ListDialogs
 * spinner whose choice comes back in onItemClick. updateCurrencyField then sets the other side and
 * the info text. fieldRecalculate converts the typed amount through buy and sell rates, and runs
 * after every amount edit and currency pick. exchangeRateLists and currencies are the state shared
 * by these steps.
 */
package hr.telleza.android.exchangerates;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import hr.telleza.android.accounts.current.utils.ListDialogs;
import hr.telleza.android.adapters.StringListAdapter;
import hr.telleza.android.constants.AppConstants;
import hr.telleza.android.SessionPreferences;
import hr.telleza.android.jimba.cecro.R;
import hr.telleza.android.jimba.menu.BaseSlidingMenuActivity;
import hr.telleza.android.stub.Storage;
import hr.telleza.android.utils.AppUtils;
import hr.telleza.android.widget.AmountEdit;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.ExchangeRate;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.ExchangeRateList;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.ExchangeRateList2;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.ExchangeRateDialogFragment;
import hr.telleza.android.exchangerates.utilities.ExchangeRateAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;
import java.util.Objects;

public class ExchangeListFragment extends Fragment
        implements ExchangeRateDialogFragment.ErrorHandler, ExchangeRateDialogFragment.ResultHandler, TextWatcher, View.OnClickListener, StringListAdapter.OnItemClickListener {

    private ExchangeRateAdapter exchangeRateAdapter;

    private RecyclerView exchangeRateListView;

    private TextView amountFromField;

    private TextView amountToField;

    /**
     * Picker options. Index 0 is "RON" and the rest follow the loaded entries. It stays null until
     * handleResult runs.
     */
    private ArrayList<String> currencies;

    /**
     * Side being picked: 0 before any pick, 1 for the source field, 2 for the target field.
     */
    private int fieldSelected = 0;

    private TextView trendsDateTextView;

    private AmountEdit amountInput;

    private AmountEdit resultField;

    /**
     * Starts empty, so conversions before the load finish use neutral rates of 1.
     */
    private ArrayList<ExchangeRateList2> exchangeRateLists = new ArrayList<>();

    private ImageView amountImageFromView;

    private ImageView amountImageToView;

    private ImageView topImageView;

    private TextView infoExchangeText;

    private SessionPreferences sessionPreferences;

    private TextView footerExchangeText;

    /**
     * Holds the last info text built by the header-info click handlers.
     */
    private String message;


    private void onFooterExchangeClick(View view) {
        AppConstants.showPaymentInfo(requireActivity(), requireActivity().getResources()
                .getString(R.string.exchange_footer_info));
    }

    private void onExchangeIconClick(View view) {
        ((BaseSlidingMenuActivity) getActivity()).toggleSlidingMenu();
    }

    /**
     * Each info handler fills the exchange_header_info template with a sell or buy menu title and
     * shows it in the payment info dialog. updateCurrencyField chooses which one the info text
     * triggers.
     */
    private void onExchangeToolbarButtonClick(View view) {
        message = String.format(String.format(getString(R.string.exchange_header_info), getString(R.string.side_menu_title_exchange_office_sell)));
        AppConstants.showPaymentInfo(requireActivity(), message);
    }

    private void onExchangeInfoBuyClick(View view) {
        message = String.format(getString(R.string.exchange_header_info), getString(R.string.side_menu_title_exchange_office_buy));
        AppConstants.showPaymentInfo(requireActivity(), message);
    }

    private void onExchangeInfoSourceBuyClick(View view) {
        message = String.format(getString(R.string.exchange_header_info), getString(R.string.side_menu_title_exchange_office_buy));
        AppConstants.showPaymentInfo(requireActivity(), message);
    }

    private void onExchangeInfoSellClick(View view) {
        message = String.format(getString(R.string.exchange_header_info), getString(R.string.side_menu_title_exchange_office_sell));
        AppConstants.showPaymentInfo(requireActivity(), message);
    }

    private void onExchangeInfoIconClick(View view) {
        message = String.format(getString(R.string.exchange_header_info), getString(R.string.side_menu_title_exchange_office_sell));
        AppConstants.showPaymentInfo(requireActivity(), message);
    }

    /**
     * Replaces the action bar title with a custom view whose navigation area toggles the sliding
     * menu. It needs the host activity to be a BaseSlidingMenuActivity.
     */
    private void setupToolbar(LayoutInflater inflater) {
        getActivity().setTitle("");
        ((BaseSlidingMenuActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        ((BaseSlidingMenuActivity) getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(false);
        ((BaseSlidingMenuActivity) getActivity()).getSupportActionBar().setDisplayShowCustomEnabled(true);

        ((BaseSlidingMenuActivity) getActivity()).getSupportActionBar().setElevation(0.0F);
        View v = inflater.inflate(R.layout.toolbar_only_text, null);
        ((BaseSlidingMenuActivity) getActivity()).getSupportActionBar().setCustomView(v);
        ((ImageView) v.findViewById(hr.telleza.android.jimba.cecro.R.id.icon)).setImageResource(R.drawable.menu_icon_small);
        ((TextView) v.findViewById(hr.telleza.android.jimba.cecro.R.id.title)).setText(R.string.tutorial_exchangelist_title);
        View exchangeNavigation = v.findViewById(R.id.navigation_layout);
        exchangeNavigation.setOnClickListener(v1 -> onExchangeIconClick(v1));

    }


    /**
     * Keeps one side on "RON" after each pick. If the picked side is "RON", the other side takes
     * currencies[1]; otherwise the other side becomes "RON". Example: picking EUR as source sets
     * the target to RON and makes the info text show the buy title. Picking RON as target sets the
     * source to currencies[1], also with the buy title.
     */
    private void updateCurrencyField(int field) {

        String fromCurrency = amountFromField.getText().toString();
        String toCurrency = amountToField.getText().toString();

        if (field == 1) {

            if (fromCurrency.equals("RON")) {
                amountToField.setText(currencies.get(1));
                infoExchangeText.setOnClickListener(view -> onExchangeToolbarButtonClick(view));
            } else {
                amountToField.setText(currencies.get(0));
                infoExchangeText.setOnClickListener(view -> onExchangeInfoBuyClick(view));

            }
        } else if (field == 2) {

            if (toCurrency.equals("RON")) {
                amountFromField.setText(currencies.get(1));
                infoExchangeText.setOnClickListener(view -> onExchangeInfoSourceBuyClick(view));
            } else {
                amountFromField.setText(currencies.get(0));
                infoExchangeText.setOnClickListener(view -> onExchangeInfoSellClick(view));

            }
        }

        fieldRecalculate();

    }

    private void bindViews(View parent) {
        this.exchangeRateListView = parent.findViewById(R.id.list_exchange);
        sessionPreferences = new SessionPreferences(this.getActivity());
        this.amountInput = parent.findViewById(R.id.edit_amount1);
        this.resultField = parent.findViewById(R.id.exchange_result);
        // Each edit of the amount reaches afterTextChanged, which recalculates the result.
        this.amountInput.addTextChangedListener(this);
        this.infoExchangeText = parent.findViewById(R.id.converterInfo);
        this.trendsDateTextView = parent.findViewById(R.id.text_trends_date);
        this.footerExchangeText = parent.findViewById(R.id.footerInfo);
        this.amountFromField = parent.findViewById(R.id.tvAmountFrom);
        this.amountToField = parent.findViewById(R.id.tvAmountTo);
        this.amountFromField.setOnClickListener(this);
        this.amountToField.setOnClickListener(this);
        this.amountImageFromView = parent.findViewById(R.id.imgAmountFrom);
        this.amountImageToView = parent.findViewById(R.id.imgAmountTo);
        this.amountImageFromView.setOnClickListener(this);
        this.amountImageToView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {

        // The label and the icon of a side open the same picker. fieldSelected records the side,
        // because the chosen value returns only through onItemClick.
        if (view.getId() == this.amountImageFromView.getId() || view.getId() == this.amountFromField.getId()) {
            fieldSelected = 1;


            ListDialogs.showSpinnerList(requireActivity(), ExchangeListFragment.class.getCanonicalName(), 1, currencies, this);
        }

        if (view.getId() == this.amountImageToView.getId() || view.getId() == this.amountToField.getId()) {
            fieldSelected = 2;

            ListDialogs.showSpinnerList(requireActivity(), ExchangeListFragment.class.getCanonicalName(), 2, currencies, this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        // The toolbar is set before inflation. It works on the activity's action bar, not on this
        // fragment's layout.
        setupToolbar(inflater);
        View parent = inflater.inflate(R.layout.fragment_exchange_list, viewGroup, false);

        bindViews(parent);

        this.exchangeRateAdapter = new ExchangeRateAdapter(requireContext());

        LinearLayoutManager layoutManager = new LinearLayoutManager(requireActivity());
        this.exchangeRateListView.setLayoutManager(layoutManager);
        DividerItemDecoration dividerItemDecoration =
                new DividerItemDecoration(this.exchangeRateListView.getContext(), layoutManager.getOrientation());
        Drawable divider = ContextCompat.getDrawable(
                requireActivity().getApplicationContext(),
                R.drawable.dropdown_divider);
        // requireNonNull fails fast if the divider drawable cannot be loaded.
        dividerItemDecoration.setDrawable(Objects.requireNonNull(divider));
        this.exchangeRateListView.addItemDecoration(dividerItemDecoration);
        this.exchangeRateListView.setAdapter(this.exchangeRateAdapter);

        // Default info action shows the sell title until a currency pick changes it.
        this.infoExchangeText.setOnClickListener(view -> onExchangeInfoIconClick(view));


        // Loads rates for the session currency and the current time. Completion reaches
        // handleResult, failure reaches handleError.
        ExchangeRateDialogFragment exchangeRateDialogFragment = new ExchangeRateDialogFragment();
        exchangeRateDialogFragment.setParams(sessionPreferences.getCurrency(), Calendar.getInstance());
        exchangeRateDialogFragment.execute(getChildFragmentManager());

        this.footerExchangeText.setOnClickListener(view -> onFooterExchangeClick(view));


        topImageView = parent.findViewById(R.id.topImage);
        AppUtils.loadImage(requireActivity(), topImageView, "FragmentExchangeList");
        return parent;

    }


    @Override
    public boolean handleError(Storage.ClientException clientException) {
        // Without a loaded list, the date label shows the current date in dd.MM.yyyy with the US
        // locale. Rates stay empty and conversions keep their neutral factors.
        String date = requireActivity().getResources().getString(R.string.exchange_date) + " ";
        date = date + AppUtils.formatDate(Calendar.getInstance().getTime(), "dd.MM.yyyy", Locale.US);
        trendsDateTextView.setText(date);
        return false;
    }

    @Override
    public void handleResult(ArrayList<ExchangeRateList> receivedInfos) {

        String date = requireActivity().getResources().getString(R.string.exchange_date) + " ";
        // Only the first received list is used, for both its date and its entries.
        date = date + AppUtils.formatDate(receivedInfos.get(0).getListDate().getTime(), "dd.MM.yyyy", Locale.US);
        trendsDateTextView.setText(date);

        this.exchangeRateLists = ((ArrayList) receivedInfos.get(0).getExchangeListEntries());
        // One slot more than the entries leaves room for "RON" at index 0. For example, entries
        // [EUR, 100HUF] give ["RON", "EUR", "HUF"], because "100HUF" is shown without its prefix.
        String[] countries = new String[receivedInfos.get(0).getExchangeListEntries().size() + 1];
        countries[0] = new String("RON");
        for (int i = 0; i < receivedInfos.get(0).getExchangeListEntries().size(); i++) {
            if (receivedInfos.get(0).getExchangeListEntries().get(i).getCurrencyCode().equals("100HUF")) {
                countries[i + 1] = String.valueOf(receivedInfos.get(0).getExchangeListEntries().get(i).getCurrencyCode()).replace("100", "");
            } else {
                countries[i + 1] = String.valueOf(receivedInfos.get(0).getExchangeListEntries().get(i).getCurrencyCode());
            }
        }
        this.exchangeRateAdapter.setItems(this.exchangeRateLists);
        this.exchangeRateListView.setAdapter(this.exchangeRateAdapter);
        currencies = new ArrayList(Arrays.asList(countries));
        // The default pair is "RON" to the first entry, so at least one entry is needed.
        amountFromField.setText(currencies.get(0));
        amountToField.setText(currencies.get(1));
    }

    /**
     * Returns the first rate whose name matches exactly, case included, or 0.0 if none does.
     */
    private double findRate(ArrayList<ExchangeRate> list, String rateName) {
        for (ExchangeRate exch : list) {
            if (exch.getRateName().equals(rateName)) {
                return exch.getAmount().doubleValue();
            }
        }
        return 0.0;
    }

    /**
     * Converts the typed minor-unit amount from the source code to the target code. A code with no
     * entry keeps factors of 1, so "RON" acts as the base.
     */
    private void fieldRecalculate() {
        long amount = this.amountInput.getAmountMinor();
        String fromCurrency = this.amountFromField.getText().toString();
        String toCurrency = this.amountToField.getText().toString();
        // Picker labels show "HUF" while the entry code is "100HUF", so the label is mapped back
        // before matching.
        if (fromCurrency.equals("HUF")) {
            fromCurrency = "100HUF";

        }
        if (toCurrency.equals("HUF")) {
            toCurrency = "100HUF";
        }
        double sourceBuy = 1;
        double sourceRate = 1;
        double targetSell = 1;
        double targetRate = 1;
        for (int i = 0; i < this.exchangeRateLists.size(); i++) {
            if (fromCurrency.equals(this.exchangeRateLists.get(i).getCurrencyCode())) {
                sourceBuy = findRate(this.exchangeRateLists.get(i).getRates(), "Buy");
                // A missing "rate" is taken as 1, so the divisions below never divide by a zero
                // rate.
                sourceRate = findRate(this.exchangeRateLists.get(i).getRates(), "rate") == 0.0 ? 1 : findRate(this.exchangeRateLists.get(i).getRates(), "rate");
            }
            if (toCurrency.equals(this.exchangeRateLists.get(i).getCurrencyCode())) {
                targetSell = findRate(this.exchangeRateLists.get(i).getRates(), "Sell");
                targetRate = findRate(this.exchangeRateLists.get(i).getRates(), "rate") == 0.0 ? 1 : findRate(this.exchangeRateLists.get(i).getRates(), "rate");
            }
        }
        if (amount > 0) {
            // Computes major units × (sourceBuy/sourceRate) ÷ (targetSell/targetRate), rounded
            // back to minor units. Example: 10000 (100.00) from a source with Buy 4.9 and rate 1
            // to "RON" gives 490.00, stored as 49000. For 100.00 "RON" to a target with Sell 1.6
            // and rate 100, it gives 100 / 0.016 = 6250.00.
            amount = Math.round(amount / 100.0 * (sourceBuy / sourceRate) / (targetSell / targetRate) * 100);
            this.resultField.setAmountMinor(amount);
        } else {
            // Zero or negative input shows zero rather than converting.
            this.resultField.setAmountMinor(0L);
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {
        fieldRecalculate();
    }

    /**
     * Only afterTextChanged is needed, so the other two TextWatcher callbacks are empty.
     */
    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

    }

    /**
     * Picker callback. "HUF" is stored as "100HUF" so the field holds the entry code.
     * fieldSelected decides which side takes the value before updateCurrencyField adjusts the
     * other side.
     */
    @Override
    public void onItemClick(int position, String value) {
        String currency = value;
        if (currency.equals("HUF")) {
            currency = "100" + currency;
        }
        if (fieldSelected == 1) {
            amountFromField.setText(currency);
            updateCurrencyField(fieldSelected);
        }
        if (fieldSelected == 2) {
            amountToField.setText(currency);
            updateCurrencyField(fieldSelected);
        }

        fieldRecalculate();

    }
}
