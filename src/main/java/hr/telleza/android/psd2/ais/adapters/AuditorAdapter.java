/*
 * Shows one row per account number, each with a switch, and keeps the picked rows in
 * selectedByPosition, keyed by row position. Binding and manual toggles both rebuild selectedItems
 * from that map and publish it to AISActivity.selectedAuditors, so the activity reads the latest
 * picks. The activity sets the info list, then the response, then the account numbers. It writes
 * allChecked directly and then re-sets the adapter, which rebinds every row.
 */
package hr.telleza.android.psd2.ais.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import hr.telleza.android.jimba.cecro.R;
import hr.telleza.android.psd2.ais.AISActivity;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.Account;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.AccountCurrency;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.UserData;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

/**
 * Rows of account numbers, each with a switch. Selected rows are published to
 * AISActivity.selectedAuditors as AccountCurrency entries. The row count is 0 until a response with
 * accounts is set.
 */
public class AuditorAdapter extends RecyclerView.Adapter {

    private UserData accountsResponse = new UserData();
    /**
     * Scratch values, overwritten on every bind and toggle; accountId holds a currency code from
     * currencyOf.
     */
    private String selectedNumber;
    private String accountId;
    /**
     * Row source: entry i is the number shown in row i, and getItemCount uses its size.
     */
    private ArrayList accountNumbers = new ArrayList();
    public Boolean allChecked = false;
    private ArrayList accountInfos = new ArrayList();
    private ArrayList selectedItems = new ArrayList();
    /**
     * Picks keyed by row position as a string, for example "2" for row 2, each mapped to that
     * row's AccountCurrency.
     */
    private HashMap selectedByPosition = new HashMap();
    /**
     * True once select-all has filled the map, until the next bind with allChecked false empties
     * it.
     */
    private boolean selectionFromAll = false;

    /**
     * The currency of the row's account: the first balance of the listed account with this number.
     * The balance and transaction lists pair their rows the same way.
     */
    static String currencyOf(UserData accountsResponse, String number) {
        // Returns null when no listed account has this number, so that row's entry carries a null
        // currency.
        for (Object item : accountsResponse.getAccounts().getItems()) {
            if (number.equals(((Account) item).getAccountNumber())) {
                return ((Account) item).getBalances().get(0).getValue().getCurrencyCode();
            }
        }
        return null;
    }

    /**
     * Every selected row gets the currency of its own account.
     */
    private void onItemChecked(AuditorAdapter.AuditorViewHolder holder, View view) {

        // getAdapterPosition gives the row this holder shows now, which a position captured at
        // bind time might not.
        final int position = holder.getAdapterPosition();
        // A manual toggle clears the select-all state
        AISActivity.switchAll.setChecked(false);
        AISActivity.allChecked = false;

        if (holder.accountSwitch.isChecked()) {
            selectedNumber = (String) this.accountNumbers.get(position);
            accountId = currencyOf(accountsResponse, selectedNumber);
            AccountCurrency selectedRow = new AccountCurrency(selectedNumber, accountId);
            selectedByPosition.put(String.valueOf(position), selectedRow);
            // HashMap values come in no fixed order, so the published list need not follow row
            // order.
            Collection values = selectedByPosition.values();
            // A new list each time; the activity's field is pointed at it, and its previous list
            // is left as it was.
            selectedItems = new ArrayList(values);
        } else {
            selectedByPosition.remove(String.valueOf(position));
            Collection values = selectedByPosition.values();
            selectedItems = new ArrayList(values);
        }

        AISActivity.selectedAuditors = selectedItems;

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        AuditorViewHolder auditorHolder = (AuditorViewHolder) holder;

        bindAccount(auditorHolder, position);
    }

    /**
     * With allChecked true, every account is added when select-all turns on, and each bound row
     * again after that. With false, a selection left by select-all is emptied once, including the
     * list the activity holds, and single picks are kept and shown again on rebind.
     */
    public void bindAccount(AuditorViewHolder holder, int position) {
        selectedNumber = (String) accountNumbers.get(position);
        holder.accountIdText.setText(selectedNumber);
        holder.accountSwitch.setChecked(allChecked);
        if (allChecked) {
            final int adapterPosition = holder.getAdapterPosition();
            selectedNumber = (String) this.accountNumbers.get(adapterPosition);
            accountId = currencyOf(accountsResponse, selectedNumber);
            // Trace with numbers [A, B, C]: the first bind with allChecked true fills keys "0",
            // "1" and "2" and sets the flag; later binds only put their own row again, so the
            // published list keeps 3 entries.
            if (!selectionFromAll) {
                for (int i = 0; i < accountNumbers.size(); i++) {
                    selectedByPosition.put(String.valueOf(i), new AccountCurrency((String) accountNumbers.get(i), currencyOf(accountsResponse, (String) accountNumbers.get(i))));
                }
                selectionFromAll = true;
            }
            AccountCurrency selectedRow = new AccountCurrency(selectedNumber, accountId);
            selectedByPosition.put(String.valueOf(adapterPosition), selectedRow);
            Collection values = selectedByPosition.values();
            selectedItems = new ArrayList(values);
        } else {
            if (selectionFromAll) {
                selectionFromAll = false;
                selectedByPosition.clear();
                if (selectedItems != null) {
                    selectedItems.clear();
                }
            }
            holder.accountSwitch.setChecked(selectedByPosition.containsKey(String.valueOf(position)));
        }

        AISActivity.selectedAuditors = selectedItems;

        // Set on every bind, replacing the earlier listener, because holders are reused for other
        // rows.
        holder.accountSwitch.setOnClickListener(v -> onItemChecked(holder, v));
    }

    @Override
    public AuditorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        return new AuditorViewHolder(layoutInflater.inflate(R.layout.items_login_accounts, parent, false));
    }

    public void setAccountsResponse(UserData accountsResponse) {
        this.accountsResponse = accountsResponse;
        notifyDataSetChanged();
    }

    public void setAccountInfos(ArrayList accountInfos) {
        this.accountInfos = accountInfos;
        notifyDataSetChanged();
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {

        if (accountsResponse.getAccounts() != null)
            return accountNumbers.size();
        else
            return 0;
    }

    /**
     * Replaces the row source by reference; selectedByPosition is not cleared, so old position
     * keys stay.
     */
    public void setAccountNumbers(ArrayList data) {
        accountNumbers = data;
        notifyDataSetChanged();
    }

    public static class AuditorViewHolder extends RecyclerView.ViewHolder {

        AppCompatTextView accountIdText;
        SwitchCompat accountSwitch;

        public AuditorViewHolder(View itemView) {

            super(itemView);
            accountIdText = itemView.findViewById(R.id.tvAccountId);
            accountSwitch = itemView.findViewById(R.id.switchLoginAccount);
        }
    }
}
