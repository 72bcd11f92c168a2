/*
 * Shows the confirmation step of a currency exchange, nested inside an ExchangeBuyFragment parent
 * that supplies every input through getters and holds the shared "selected" flag marking a
 * finished exchange. When the view is created, it fills the source and destination labels from the
 * parent's accounts. It then either starts an ExchangeRateDialogFragment load, whose list arrives
 * in handleResult, or prices from the parent's cached history. Confirm sends a ValidatedPayment
 * through ExchangeDialog, and onResult sets the flag on success. onClick, onCreateAnimation and
 * onCreateView read that flag to switch between the submit and completed modes.
 */
package hr.telleza.android.exchangerates;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import hr.telleza.android.SessionPreferences;
import hr.telleza.android.jimba.ActivityHome;
import hr.telleza.android.jimba.cecro.R;
import hr.telleza.android.stub.Storage;
import hr.telleza.android.utils.AppUtils;
import hr.telleza.android.utils.ClassMapper;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.AccountsSummary;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.Amount;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.ExchangeRate;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.ExchangeRateList;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.ExchangeRateList2;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.KeyValuePair2;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.ValidatedPayment;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.ValidatedPaymentResponse;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.ExchangeDialog;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.ExchangeRateDialogFragment;

import java.util.ArrayList;
import java.util.Calendar;

public class ExchangeConfirmFragment extends Fragment implements View.OnClickListener,
        ExchangeDialog.ExchangeErrorHandler, ExchangeDialog.ExchangeResultHandler, ExchangeRateDialogFragment.ErrorHandler,
        ExchangeRateDialogFragment.ResultHandler {

    /**
     * Constant tag string; nothing in this class reads it.
     */
    public static final String TAG = "hr.telleza.android.exchangerates.c";

    private Button closeButton;

    private Button confirmButton;

    private TextView priceText;

    private View okNokView;

    /**
     * Prices the exchange from the parent's cached rate history, so the history must be non-null
     * and non-empty. Only the first list in it is read.
     */
    private void updatePrice(){
        ArrayList<ExchangeRateList> ratesAray = ((hr.telleza.android.exchangerates.ExchangeBuyFragment) getParentFragment()).getHistory();
        // The parent's getTimestamp() value is used here as an amount in minor units, the same
        // value later sent as the payment's source amount.
        long amounts = ((hr.telleza.android.exchangerates.ExchangeBuyFragment) getParentFragment()).getTimestamp();
        ArrayList<ExchangeRateList2> list = ratesAray.get(0).getExchangeListEntries();

        // Both factors start at 1, so when no entry matches the parent's getAmount() value, the
        // price equals the input amount.
        double firstDouble = 1;
        double secondDouble = 1;
        // Every entry is scanned without breaking, so if codes repeat, the last matching entry
        // wins.
        for (int i = 0; i < list.size(); i++) {
            if (((hr.telleza.android.exchangerates.ExchangeBuyFragment) getParentFragment()).getAmount().equals(list.get(i).getCurrencyCode())) {
                firstDouble = findRate(list.get(i).getRates(), "middle");
                secondDouble = findRate(list.get(i).getRates(), "rate");
            }
        }
        // Zero or negative amounts skip conversion and show a fixed "0,00".
        if (amounts > 0) {
            // Converts minor units to major, multiplies by middle/rate and rounds back to minor
            // units. For example, 10000 with middle 7.5 and rate 1 gives 100.00 * 7.5 = 750.00,
            // stored as 75000.
            amounts = Math.round(amounts / 100.0 * (firstDouble / secondDouble) * 100);

            if (((hr.telleza.android.exchangerates.ExchangeBuyFragment) getParentFragment()).getNote().equals(getResources().getString(R.string.buy))) {
                priceText.setText(getResources().getString(R.string.exchange_for) + " " + AppUtils.formatCents(amounts) + " BAM");
            } else {
                priceText.setText(getResources().getString(R.string.exchange_for) + " " + AppUtils.formatCents(amounts) + " BAM");
            }
        } else {
            priceText.setText("0,00");

        }
    }

    /**
     * Returns the first rate whose name matches exactly, case included, at double precision. A
     * missing name yields 0.0.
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
     * Rate-load callback started from onCreateView. It caches the list in the parent first, so a
     * later onCreateView reuses it through updatePrice instead of loading again, then computes the
     * same price as updatePrice.
     */
    @Override
    public void handleResult(ArrayList<ExchangeRateList> receivedInfos) {
        ((hr.telleza.android.exchangerates.ExchangeBuyFragment) getParentFragment()).setHistory(receivedInfos);
        long amounts = ((hr.telleza.android.exchangerates.ExchangeBuyFragment) getParentFragment()).getTimestamp();
        ArrayList<ExchangeRateList2> list = receivedInfos.get(0).getExchangeListEntries();
        double firstDouble = 1;
        double secondDouble = 1;
        for (int i = 0; i < list.size(); i++) {
            if (((hr.telleza.android.exchangerates.ExchangeBuyFragment) getParentFragment()).getAmount().equals(list.get(i).getCurrencyCode())) {
                firstDouble = findRate(list.get(i).getRates(), "middle");
                secondDouble = findRate(list.get(i).getRates(), "rate");
            }
        }
        if (amounts > 0) {
            amounts = Math.round(amounts / 100.0 * (firstDouble / secondDouble) * 100);

            if (((hr.telleza.android.exchangerates.ExchangeBuyFragment) getParentFragment()).getNote().equals(getResources().getString(R.string.buy))) {
                priceText.setText(getResources().getString(R.string.exchange_for) + " " + AppUtils.formatCents(amounts) + " BAM");
            } else {
                priceText.setText(getResources().getString(R.string.exchange_for) + " " + AppUtils.formatCents(amounts) + " BAM");
            }
        } else {
            priceText.setText("0,00");

        }
    }

    /**
     * Handles the ExchangeDialog outcome. Any first server message is toasted, but the screen
     * switches to completed only when the "executionStatus" property equals "true".
     */
    @Override
    public void onResult(ValidatedPaymentResponse validatedPaymentResponse) {
        if(validatedPaymentResponse.getMessages().size()>0) {
            Toast.makeText(getActivity().getApplicationContext(),
                    validatedPaymentResponse.getMessages().get(0), Toast.LENGTH_LONG).show();
        }

        if (AppUtils.getProductNameOrAlias("executionStatus",
                validatedPaymentResponse.getValidatedPayment().getAdditionalProperties()) != null &&
                AppUtils.getProductNameOrAlias("executionStatus",
                        validatedPaymentResponse.getValidatedPayment().getAdditionalProperties()).equals("true")) {
            ((ActivityHome) getActivity()).refreshAccountsCards(Long.valueOf(AppUtils.getProductNameOrAlias(AppUtils.refreshWaitTimeKey,
                    validatedPaymentResponse.getValidatedPayment().getAdditionalProperties())));
            ((ExchangeBuyFragment) getParentFragment()).setSelected(true);
            confirmButton.setText(R.string.common_done);
            closeButton.setText(R.string.new_payment);
            okNokView.setVisibility(View.VISIBLE);
        }
    }


    /**
     * The rate-load error callback does nothing beyond returning false. How false is interpreted
     * is up to the calling dialog.
     */
    @Override
    public boolean handleError(Storage.ClientException clientException) {
        return false;
    }

    /**
     * Same as handleError, but for the exchange submission.
     */
    @Override
    public boolean handleExchangeError(Storage.ClientException clientException) {
        return false;
    }




    /**
     * Button behaviour depends on the parent flag. In completed mode, close ("new payment") and
     * confirm ("done") navigate away. Otherwise, confirm submits and close goes back.
     */
    @Override
    public void onClick(final View view) {
        if (((hr.telleza.android.exchangerates.ExchangeBuyFragment) getParentFragment()).isSelected()) {
            if (view.getId() == R.id.button_close) {
                // Builds a fresh ExchangeBuyFragment through ClassMapper with no arguments and
                // puts it in container_menu, so the new flow starts with empty parent state.
                hr.telleza.android.exchangerates.ExchangeBuyFragment exchangeBuyFragment = ClassMapper.getInstance().createFragment(hr.telleza.android.exchangerates.ExchangeBuyFragment.class, null);
                (getActivity()).getSupportFragmentManager().beginTransaction().replace(R.id.container_menu, exchangeBuyFragment,
                        exchangeBuyFragment.getClass().getCanonicalName()).commit();
            } else if (view.getId() == R.id.button_confirm) {
                // Opens the home activity class resolved by ClassMapper and finishes this activity
                // so it is not left behind it.
                Intent home = new Intent(getActivity(), ClassMapper.getInstance().resolve(ActivityHome.class));
                startActivity(home);
                getActivity().finish();
            }
            // Returning here keeps a completed exchange from reaching the submit branch below.
            return;
        }
        if (view.getId() == R.id.button_confirm) {

            // Four keyed properties are copied from the parent's getters into the payment, with a
            // null middle argument for each pair.
            ArrayList<KeyValuePair2> additionalProperties = new ArrayList<>();
            additionalProperties.add(new KeyValuePair2("srcCurrency",null,((ExchangeBuyFragment) getParentFragment()).getDescription()));
            additionalProperties.add(new KeyValuePair2("destCurrency",null,((ExchangeBuyFragment) getParentFragment()).getLabel()));
            additionalProperties.add(new KeyValuePair2("srcAccType",null,((ExchangeBuyFragment) getParentFragment()).getMiddleRate()));
            additionalProperties.add(new KeyValuePair2("destAccType",null,((ExchangeBuyFragment) getParentFragment()).getValidFrom()));

            final ValidatedPayment payment = new ValidatedPayment();
            payment.setSourceAccountNumber(((ExchangeBuyFragment) getParentFragment()).getFromCurrency());
            payment.setDestinationAccountNumber(((ExchangeBuyFragment) getParentFragment()).getToCurrency());
            // Pairs the parent's getAmount() value, the same value matched against currency codes
            // above, with the minor-unit amount.
            payment.setSourceAmount(new Amount(((ExchangeBuyFragment) getParentFragment()).getAmount(), ((ExchangeBuyFragment) getParentFragment()).getTimestamp()));
            payment.setAdditionalProperties(additionalProperties);
            ExchangeDialog exchangeDialog = new ExchangeDialog();
            exchangeDialog.withExchange(payment);
            // Runs on the child fragment manager. This class implements ExchangeDialog's result
            // and error handler interfaces for the outcome.
            exchangeDialog.execute(getChildFragmentManager());


        } else if (view.getId() == R.id.button_close) {
            // Before completion, close simply acts as the activity's back press.
            getActivity().onBackPressed();
        }
    }



    /**
     * In completed mode, returns an empty animation of zero duration, so the transition shows
     * nothing. Otherwise the default transition is used.
     */
    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        if (((ExchangeBuyFragment) getParentFragment()).isSelected()) {
            Animation a = new Animation() {
            };
            a.setDuration(0);
            return a;
        }
        return super.onCreateAnimation(transit, enter, nextAnim);
    }

    public View onCreateView(final LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        View parent = inflater.inflate(R.layout.fragment_exchange_sell_buy_3, viewGroup, false);
        this.closeButton = parent.findViewById(R.id.button_close);
        this.closeButton.setOnClickListener(this);
        this.confirmButton = parent.findViewById(R.id.button_confirm);
        this.confirmButton.setOnClickListener(this);
        this.priceText = parent.findViewById(R.id.text_price);
        this.okNokView = parent.findViewById(R.id.view_ok_nok);
        // The status view starts hidden and is shown only in completed mode.
        this.okNokView.setVisibility(View.GONE);
        int brojac = ((ExchangeBuyFragment) getParentFragment()).getAccounts().getAccounts().size();
        AccountsSummary consentedAccounts = ((ExchangeBuyFragment) getParentFragment()).getAccounts();
        // For each account, a number equal to the parent's getFromCurrency() fills the source
        // labels and one equal to getToCurrency() fills the destination labels. Without a match,
        // the layout's own texts remain. The number views are filled but then hidden.
        for (int i = 0; i < brojac; i++) {
            if (TextUtils.equals(consentedAccounts.getAccounts().get(i).getAccountNumber(), ((ExchangeBuyFragment) getParentFragment()).getFromCurrency())) {
                ((TextView) parent.findViewById(R.id.text_account_name)).setText(((ExchangeBuyFragment) getParentFragment()).getBuyRate());
                ((TextView) parent.findViewById(R.id.text_account_number)).setText(((ExchangeBuyFragment) getParentFragment()).getFromCurrency());
                ((TextView) parent.findViewById(R.id.text_account_amount)).setText(((ExchangeBuyFragment) getParentFragment()).getNote() + " " + ((ExchangeBuyFragment) getParentFragment()).getReferenceNumber() + " " + ((ExchangeBuyFragment) getParentFragment()).getAmount());
                ((TextView) parent.findViewById(R.id.text_account_number)).setVisibility(View.GONE);

            }
            if (TextUtils.equals(consentedAccounts.getAccounts().get(i).getAccountNumber(), ((ExchangeBuyFragment) getParentFragment()).getToCurrency())) {
                ((TextView) parent.findViewById(R.id.text_destination_account_name)).setText(((ExchangeBuyFragment) getParentFragment()).getSellRate());
                ((TextView) parent.findViewById(R.id.text_destination_account_number)).setText(((ExchangeBuyFragment) getParentFragment()).getToCurrency());
                ((TextView) parent.findViewById(R.id.text_destination_account_number)).setVisibility(View.GONE);

            }
        }

        // Restores the completed look when the view is re-created after a successful exchange.
        if (((ExchangeBuyFragment) getParentFragment()).isSelected()) {
            this.confirmButton.setText(R.string.common_done);
            this.closeButton.setText(R.string.new_payment);
            this.okNokView.setVisibility(View.VISIBLE);
        }

        hr.telleza.android.SessionPreferences sp = new SessionPreferences(getActivity());

        // Without cached history, rates for the session currency and the current time are loaded,
        // and the price appears when handleResult runs.
        if (((ExchangeBuyFragment) getParentFragment()).getHistory() == null) {
            ExchangeRateDialogFragment exchangeRateDialogFragment = new ExchangeRateDialogFragment();
            exchangeRateDialogFragment.setParams(sp.getCurrency(), Calendar.getInstance());
            exchangeRateDialogFragment.execute(getChildFragmentManager());
        } else {
            updatePrice();
        }
        return parent;
    }

}
