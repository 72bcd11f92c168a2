/*
 * Shows the same account-number rows as the other two lists and keeps the balance picks, keyed by
 * row position, publishing them to AISActivity.selectedBalances. Currencies come from
 * AuditorAdapter.currencyOf. Unlike AuditorAdapter, it records in wasAllChecked the allChecked
 * value of every bind, so clearing happens on the first bind after select-all turns off.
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
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.AccountCurrency;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.UserData;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

public class BalanceAdapter extends RecyclerView.Adapter {

    private UserData accountsResponse = new UserData();
    /**
     * Scratch values overwritten on each bind and toggle; accountId holds a currency code.
     */
    private String selectedNumber, accountId;
    /**
     * Index i is the number shown in row i; its size is the row count once the response has
     * accounts.
     */
    private ArrayList accountNumbers = new ArrayList();
    public Boolean allChecked = false;
    private ArrayList accountInfos = new ArrayList();
    private ArrayList selectedItems = new ArrayList();
    /**
     * Picks keyed by row position as a string; the value is that row's AccountCurrency.
     */
    private HashMap selectedByPosition = new HashMap();
    /**
     * allChecked as seen by the last bind; its change from true to false is what triggers the
     * clearing.
     */
    private boolean wasAllChecked = false;

    /**
     * The currency comes from the row's own account.
     */
    private void onItemChecked(BalanceViewHolder holder, View view) {

        // The holder's current position, so a reused holder updates the right key.
        final int position = holder.getAdapterPosition();
        // A manual toggle clears the select-all state
        AISActivity.switchAll.setChecked(false);
        AISActivity.allChecked = false;

        if (holder.accountSwitch.isChecked()) {
            selectedNumber = (String) this.accountNumbers.get(position);
            accountId = AuditorAdapter.currencyOf(accountsResponse, selectedNumber);
            AccountCurrency selectedRow = new AccountCurrency(selectedNumber, accountId);
            selectedByPosition.put(String.valueOf(position), selectedRow);
            // Rebuilt from the map as a new list; HashMap order is not row order.
            Collection values = selectedByPosition.values();
            selectedItems = new ArrayList(values);
        } else {
            selectedByPosition.remove(String.valueOf(position));
            Collection values = selectedByPosition.values();
            selectedItems = new ArrayList(values);
        }

        AISActivity.selectedBalances = selectedItems;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        BalanceViewHolder balanceHolder = (BalanceViewHolder) holder;
        bindAccount(balanceHolder, position);
    }

    /**
     * The switch shows allChecked, or the row's own pick, after a bind. When true, every row is
     * added as select-all turns on, and each bound row again after that. When select-all has just
     * been turned off, the next bind clears all balance selections, including the list the
     * activity holds.
     */
    public void bindAccount(BalanceViewHolder holder, int position) {
        selectedNumber = (String) accountNumbers.get(position);
        holder.accountIdText.setText(selectedNumber);
        holder.accountSwitch.setChecked(allChecked);
        if (allChecked) {
            final int adapterPosition = holder.getAdapterPosition();
            selectedNumber = (String) this.accountNumbers.get(adapterPosition);
            accountId = AuditorAdapter.currencyOf(accountsResponse, selectedNumber);
            // Trace with numbers [A, B]: select-all turns on and the last bind had false, so this
            // bind fills keys "0" and "1". wasAllChecked then becomes true, and later binds skip
            // the fill.
            if (!wasAllChecked) {
                for (int i = 0; i < accountNumbers.size(); i++) {
                    selectedByPosition.put(String.valueOf(i), new AccountCurrency((String) accountNumbers.get(i), AuditorAdapter.currencyOf(accountsResponse, (String) accountNumbers.get(i))));
                }
            }
            AccountCurrency selectedRow = new AccountCurrency(selectedNumber, accountId);
            selectedByPosition.put(String.valueOf(adapterPosition), selectedRow);
            Collection values = selectedByPosition.values();
            selectedItems = new ArrayList(values);
        } else {
            // Trace after select-all turns off: the first bind sees wasAllChecked true and empties
            // the map. wasAllChecked then turns false, so picks made afterwards survive later
            // binds.
            if (wasAllChecked) {
                selectedByPosition.clear();
                // clear() empties the list object in place, which is the one
                // AISActivity.selectedBalances points to after the last publish.
                if (selectedItems != null) {
                    selectedItems.clear();
                }
            }
            holder.accountSwitch.setChecked(selectedByPosition.containsKey(String.valueOf(position)));
        }
        // Updated whichever branch ran.
        wasAllChecked = allChecked;

        AISActivity.selectedBalances = selectedItems;

        // Set again on each bind because holders are reused for other rows.
        holder.accountSwitch.setOnClickListener(v -> onItemChecked(holder, v));
    }

    @Override
    public BalanceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        return new BalanceViewHolder(layoutInflater.inflate(R.layout.items_login_accounts, parent, false));
    }

    public void setAccountsResponse(UserData accountsResponse) {
        this.accountsResponse = accountsResponse;
        notifyDataSetChanged();
    }

    public void setAccountInfos(ArrayList accountInfos) {
        this.accountInfos = accountInfos;
        notifyDataSetChanged();
    }

    /**
     * Replaces the rows by reference; existing position keys in selectedByPosition are kept.
     */
    public void setAccountNumbers(ArrayList data) {
        accountNumbers = data;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        if (accountsResponse.getAccounts() != null)
            return accountNumbers.size();
        else
            return 0;
    }

    public static class BalanceViewHolder extends RecyclerView.ViewHolder {

        AppCompatTextView accountIdText;
        SwitchCompat accountSwitch;

        public BalanceViewHolder(View itemView) {
            super(itemView);
            accountIdText = itemView.findViewById(R.id.tvAccountId);
            accountSwitch = itemView.findViewById(R.id.switchLoginAccount);
        }
    }
}
