/*
 * Repeats the row-selection logic for the transaction picks, published to
 * AISActivity.selectedTransactions with currencies from AuditorAdapter.currencyOf. It restores a
 * row's own pick in the first setChecked call of each bind. Its off branch runs only on the bind
 * right after select-all was on, where it empties the selection and forces the switch off.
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

public class TransactionAdapter extends RecyclerView.Adapter {

    private UserData accountsResponse = new UserData();
    /**
     * Scratch values rewritten on each bind and toggle; accountId ends up holding a currency code.
     */
    private String selectedNumber, accountId;
    private ArrayList accountNumbers = new ArrayList();
    public Boolean allChecked = false;
    private ArrayList accountInfos = new ArrayList();
    private ArrayList selectedItems = new ArrayList();
    /**
     * Picks keyed by row position as a string, each mapped to that row's AccountCurrency.
     */
    private HashMap selectedByPosition = new HashMap();
    /**
     * allChecked as of the last bind, compared on each bind to detect that select-all has just
     * turned on or off.
     */
    private boolean lastBoundAllChecked = false;

    /**
     * Each selected row takes the currency of its own account.
     */
    private void onItemChecked(TransactionViewHolder holder, View view) {

        // The holder's current position, so a reused holder toggles the right key.
        final int position = holder.getAdapterPosition();
        // A manual toggle clears the select-all state
        AISActivity.switchAll.setChecked(false);
        AISActivity.allChecked = false;

        if (holder.accountSwitch.isChecked()) {
            selectedNumber = (String) this.accountNumbers.get(position);
            accountId = AuditorAdapter.currencyOf(accountsResponse, selectedNumber);
            AccountCurrency selectedRow = new AccountCurrency(selectedNumber, accountId);
            selectedByPosition.put(String.valueOf(position), selectedRow);
            // A new list from the map each time; HashMap order need not match row order.
            Collection values = selectedByPosition.values();
            selectedItems = new ArrayList(values);
        } else {
            selectedByPosition.remove(String.valueOf(position));
            Collection values = selectedByPosition.values();
            selectedItems = new ArrayList(values);
        }

        AISActivity.selectedTransactions = selectedItems;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TransactionViewHolder transactionHolder = (TransactionViewHolder) holder;
        bindAccount(transactionHolder, position);
    }

    /**
     * A bind sets the switch to allChecked or to the row's own pick, so manual picks are kept across
     * rebinds. With true, every row joins the selection as select-all turns on, and each bound row
     * again after that. The first bind after allChecked turns false empties every transaction
     * selection, including the list the activity holds.
     */
    public void bindAccount(TransactionViewHolder holder, int position) {
        selectedNumber = (String) accountNumbers.get(position);
        holder.accountIdText.setText(selectedNumber);
        // Example: with allChecked false and the map holding key "1", row 1 shows on and row 0
        // off.
        holder.accountSwitch.setChecked(allChecked || selectedByPosition.containsKey(String.valueOf(position)));
        if (allChecked) {
            final int adapterPosition = holder.getAdapterPosition();
            selectedNumber = (String) this.accountNumbers.get(adapterPosition);
            accountId = AuditorAdapter.currencyOf(accountsResponse, selectedNumber);
            if (!lastBoundAllChecked) {
                // Trace with numbers [A, B, C]: the first bind after select-all turns on puts keys
                // "0", "1" and "2", so all three are published before the other rows are bound.
                for (int i = 0; i < accountNumbers.size(); i++) {
                    selectedByPosition.put(String.valueOf(i), new AccountCurrency((String) accountNumbers.get(i), AuditorAdapter.currencyOf(accountsResponse, (String) accountNumbers.get(i))));
                }
            }
            AccountCurrency selectedRow = new AccountCurrency(selectedNumber, accountId);
            selectedByPosition.put(String.valueOf(adapterPosition), selectedRow);
            Collection values = selectedByPosition.values();
            selectedItems = new ArrayList(values);
        } else if (lastBoundAllChecked) {
            selectedByPosition.clear();
            if (selectedItems != null) {
                selectedItems.clear();
            }
            // Needed because the setChecked above ran before the map was cleared and may still
            // show this row as picked.
            holder.accountSwitch.setChecked(false);
        }
        // Recorded after both branches, so only the first bind after a change runs the fill or the
        // clear.
        lastBoundAllChecked = allChecked;
        // Published on every bind, even when neither branch changed the list.
        AISActivity.selectedTransactions = selectedItems;

        // Set on each bind because holders are reused for other rows.
        holder.accountSwitch.setOnClickListener(v -> onItemChecked(holder, v));
    }

    @Override
    public TransactionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        return new TransactionViewHolder(layoutInflater.inflate(R.layout.items_login_accounts, parent, false));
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
     * Replaces the rows by reference; selectedByPosition keeps its position keys.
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

    public static class TransactionViewHolder extends RecyclerView.ViewHolder {

        AppCompatTextView accountIdText;
        SwitchCompat accountSwitch;

        public TransactionViewHolder(View itemView) {
            super(itemView);
            accountIdText = itemView.findViewById(R.id.tvAccountId);
            accountSwitch = itemView.findViewById(R.id.switchLoginAccount);
        }
    }
}
