/*
 * Hosts an ExchangeBuySellFragment in the buy_pager container and holds exchange-related values in
 * plain fields that other code sets and reads. onCreateView inflates the layout and takes a
 * snapshot of the accounts summary from RecurringSession. It then creates the child fragment
 * through ClassMapper and passes it this fragment's arguments. Except for accounts, which
 * onCreateView fills, every field changes only through its setter, and this class never reads any
 * of them itself.
 */
package hr.telleza.android.exchangerates;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import hr.telleza.android.jimba.cecro.R;
import hr.telleza.android.utils.ClassMapper;
import hr.telleza.android.utils.RecurringSession;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.AccountsSummary;

import java.util.ArrayList;

public class ExchangeBuyFragment extends Fragment {

    private String note;
    private ArrayList history;
    private long timestamp;
    private String referenceNumber;
    private String label;
    private boolean selected = false;
    private ArrayList rates;
    private String fromCurrency;
    private String toCurrency;
    /**
     * Rates and amount are stored as strings, so parsing and formatting are up to the code that
     * reads them.
     */
    private String sellRate;
    private String buyRate;
    private String amount;
    private String description;
    private String validFrom;
    private String middleRate;
    /**
     * Stays null until onCreateView runs; after that it holds the summary the session had at that
     * moment.
     */
    private AccountsSummary accounts;
 
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
 
        View rootView = inflater.inflate(R.layout.fragment_exchange_buy, container, false);

        // The summary is read again on every view creation, so a recreated view picks up the
        // session's current summary.
        accounts = RecurringSession.getInstance().getAccountsSummary();
 
        ClassMapper mapper = ClassMapper.getInstance();
        // The cast requires ClassMapper to return an ExchangeBuySellFragment or a subclass; any
        // other type throws ClassCastException.
        ExchangeBuySellFragment subFragment = (ExchangeBuySellFragment) mapper.createFragment(ExchangeBuySellFragment.class, null);
        // The child receives this fragment's own arguments Bundle, so both fragments see the same
        // values.
        subFragment.setArguments(getArguments());
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        // Each onCreateView puts a new child in buy_pager, replacing whatever is there, tagged
        // with its canonical class name. commit runs asynchronously, so the child attaches after
        // this method returns.
        transaction.replace(R.id.buy_pager, subFragment, subFragment.getClass().getCanonicalName()).commit();

        return rootView;
    }

    public String getNote() { return note; }

    /**
     * Returns the stored list reference itself, so callers share it with this fragment.
     */
    public ArrayList getRates() {
        return rates;
    }

    public String getLabel() { return label; }

    public String getReferenceNumber() { return referenceNumber; }

    public long getTimestamp() { return timestamp; }

    public ArrayList getHistory() { return history; }

    public String getToCurrency() {
        return toCurrency;
    }

    public String getFromCurrency() {
        return fromCurrency;
    }

    public String getSellRate() {
        return sellRate;
    }

    public String getBuyRate() {
        return buyRate;
    }

    public String getAmount() { return amount; }

    public String getDescription() { return description; }

    public String getValidFrom() { return validFrom; }

    public String getMiddleRate() {
        return middleRate;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setNote(String note) { this.note = note; }

    public void setLabel(String label) { this.label = label; }

    public void setReferenceNumber(String referenceNumber) { this.referenceNumber = referenceNumber; }

    public void setTimestamp(long timestamp) { this.timestamp = timestamp; }

    /**
     * The caller's list is stored without copying, so later changes to it show through getHistory.
     */
    public void setHistory(ArrayList history) { this.history = history; }

    public void setSelected(boolean selected) { this.selected = selected; }

    public void setToCurrency(String toCurrency) {
        this.toCurrency = toCurrency;
    }

    public void setFromCurrency(String fromCurrency) {
        this.fromCurrency = fromCurrency;
    }

    public void setSellRate(String sellRate) {
        this.sellRate = sellRate;
    }

    public void setBuyRate(String buyRate) {
        this.buyRate = buyRate;
    }

    public void setAmount(String amount) { this.amount = amount; }

    public void setDescription(String description) { this.description = description; }

    public void setValidFrom(String validFrom) { this.validFrom = validFrom; }

    public void setMiddleRate(String middleRate) {
        this.middleRate = middleRate;
    }

    public AccountsSummary getAccounts() {
        return this.accounts;
    }
}
