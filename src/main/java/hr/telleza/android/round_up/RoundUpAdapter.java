/*
 * A RecyclerView adapter that shows a list of accounts as cards and tracks at most one selected
 * row. setItems copies the list and clears the selection. Each bound row paints itself highlighted
 * or plain by comparing its position with the adapter's selectedPosition. A tap on a row calls
 * setSelectedPosition, which refreshes the old and new rows and reports the change to the
 * SelectionListener. Selection state lives only in the adapter; the view holders read it from
 * there.
 */
package hr.telleza.android.round_up;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import hr.telleza.android.jimba.cecro.R;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.AccountDetails;

import java.util.ArrayList;
import java.util.List;

public class RoundUpAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<AccountDetails> items = new ArrayList<>();
    /**
     * -1 means nothing is selected; any value outside 0..size-1 is treated as no selection by
     * getSelectedItem and by the row highlighting.
     */
    private int selectedPosition = -1;
    private SelectionListener listener;

    public interface SelectionListener {
        void onAccountSelected(AccountDetails selectedAccount, int position);
        void onSelectionCleared();
    }

    public RoundUpAdapter(Context context, SelectionListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public AccountViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_roundup_account, parent, false);
        // Passes the adapter itself so each holder can read selectedPosition while binding and
        // route taps back through setSelectedPosition.
        return new AccountViewHolder(view, RoundUpAdapter.this);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindAccount((AccountViewHolder) holder, position);
    }

    public void bindAccount(AccountViewHolder holder, int position) {
        AccountDetails item = items.get(position);
        holder.bind(item, position, listener);
    }

    public void setItems(List<AccountDetails> newItems) {
        // Copying keeps later edits to the caller's list from changing rows without a notify; null
        // becomes an empty list. The selection is reset because an old index could now point at a
        // different account.
        this.items = newItems != null ? new ArrayList<>(newItems) : new ArrayList<>();
        selectedPosition = -1;
        notifyDataSetChanged();
    }

    /**
     * Example on a six-item list: moving from 2 to 5 refreshes rows 2 and 5 and reports item 5.
     * Going from 2 to -1 refreshes row 2 and calls onSelectionCleared. Tapping the row that is
     * already selected refreshes it and reports it again rather than clearing it. An out-of-range
     * value other than -1 drops the highlight without any callback.
     */
    public void setSelectedPosition(int position) {
        Log.d("Adapter", "Setting selected position from " + selectedPosition + " to " + position);

        int previousPosition = selectedPosition;
        // The field must change before the notify calls, because the rebinding they trigger reads
        // adapter.selectedPosition to choose the highlight.
        selectedPosition = position;

        // Update previous selected item to remove selection
        if (previousPosition >= 0 && previousPosition < items.size()) {
            notifyItemChanged(previousPosition);
        }

        // Update newly selected item
        if (selectedPosition >= 0 && selectedPosition < items.size()) {
            notifyItemChanged(selectedPosition);

            // Notify listener about selection
            if (listener != null) {
                AccountDetails selectedAccount = items.get(selectedPosition);
                listener.onAccountSelected(selectedAccount, selectedPosition);
            }
        } else if (selectedPosition == -1 && previousPosition != -1) {
            // Handle deselection case
            if (listener != null) {
                listener.onSelectionCleared();
            }
        }
    }

    public AccountDetails getSelectedItem() {
        if (selectedPosition >= 0 && selectedPosition < items.size()) {
            return items.get(selectedPosition);
        }
        return null;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Static holder that keeps its own adapter reference, so it can reach the selection field and
     * setSelectedPosition.
     */
    public static class AccountViewHolder extends RecyclerView.ViewHolder {
        TextView nameText;
        CheckBox stateIndicator;
        CardView card;
        View mainLayout;
        private RoundUpAdapter adapter;

        public AccountViewHolder(View itemView, RoundUpAdapter adapter) {
            super(itemView);
            this.adapter = adapter;
            mainLayout = itemView.findViewById(R.id.mainLinear);
            nameText = itemView.findViewById(R.id.text_account_name);
            stateIndicator = itemView.findViewById(R.id.state_indicator);
            card = itemView.findViewById(R.id.mainCard);
        }

        public void bind(AccountDetails account, int position, SelectionListener listener) {
            // Shows the two account strings on separate lines of one text view.
            String displayName = account.getDescription() + "\n" + account.getCurrentAccount();
            nameText.setText(displayName);

            Context context = itemView.getContext();
            // Recycled views are rebound for any position, so both branches must set every styled
            // property; otherwise old highlight colours would carry over to a new row.
            if (position == adapter.selectedPosition) {
                nameText.setTextColor(androidx.core.content.ContextCompat.getColor(context, hr.telleza.android.jimba.cecro.R.color.white));
                card.setBackgroundTintList(androidx.core.content.ContextCompat.getColorStateList(context, R.color.r_green_roundup));
                stateIndicator.setButtonDrawable(R.drawable.checkbox_selector_selected);
            } else {
                nameText.setTextColor(androidx.core.content.ContextCompat.getColor(context, R.color.text_color));
                card.setBackgroundTintList(androidx.core.content.ContextCompat.getColorStateList(context, R.color.cec_background));
                stateIndicator.setButtonDrawable(R.drawable.checkbox_selector);
            }

            stateIndicator.setVisibility(View.VISIBLE);

            // Disable the checkbox so it doesn't handle its own clicks
            stateIndicator.setEnabled(false);
            stateIndicator.setClickable(false);
            stateIndicator.setFocusable(false);
            stateIndicator.setFocusableInTouchMode(false);

            // The checked state reflects the account's subscription flag
            if(account.getSubscriptionFlag().equals("A")){
                stateIndicator.setChecked(true);
            } else{
                stateIndicator.setChecked(false);
            }
            stateIndicator.setAlpha(1f);

            // Tag the row with its position for the click handler
            mainLayout.setTag(position);
            mainLayout.setEnabled(true);
            mainLayout.setAlpha(1.0f);
            // The lambda captures account and listener, but onItemClicked uses only the view's tag
            // to find the position.
            mainLayout.setOnClickListener(v -> onItemClicked(listener, account, v));
        }

        private void onItemClicked(SelectionListener listener, AccountDetails account, View v) {
            // The tag holds the position from the last bind. setItems rebinds every row through
            // notifyDataSetChanged, so this cast always reads an Integer set in bind.
            int clickedPosition = (int) v.getTag();
            Log.d("Adapter", "Selecting position: " + clickedPosition);

            // Update the adapter's selected position, which also notifies the listener
            adapter.setSelectedPosition(clickedPosition);
        }


    }
}
