/*
 * Backs the pending transactions list, showing each row's amount, beneficiary and time left, and
 * gives each row its own expiry countdown. setItems replaces the rows and starts one
 * CountDownTimer per unique id. Each tick rebinds that row, and when the timer finishes, or the
 * entry is already expired, the row is removed. The timers live in a map keyed by unique id that
 * setItems, removeTransaction and release all share. Removing the last row notifies the empty
 * listener, and delete clicks and row taps go to listeners set by the host.
 */
package hr.telleza.android.payment.ro_pay.P2P;

import android.content.Context;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import hr.telleza.android.jimba.cecro.R;
import hr.telleza.android.utils.AppUtils;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.CityReader;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class PendingTransactionsAdapter extends RecyclerView.Adapter<PendingTransactionsAdapter.PendingViewHolder> {

    /**
     * Rows in display order, looked up by unique id; if ids repeat, indexOfId finds the first
     * match.
     */
    private final List<CityReader> items = new ArrayList<>();
    /**
     * Holds at most one running timer per unique id. startCountdown checks it before adding, and
     * entries leave when their row is removed or when all timers are cancelled.
     */
    private final HashMap<String, CountDownTimer> timers = new HashMap<>();
    private final Context context;
    private DeleteClickListener deleteListener;
    private ItemClickListener itemClickListener;
    private EmptyListener emptyListener;

    public interface EmptyListener {
        void onEmpty();
    }

    public interface DeleteClickListener {
        void onDeleteClick(String txId);
    }

    public interface ItemClickListener {
        void onItemClick(CityReader transaction);
    }

    class PendingViewHolder extends RecyclerView.ViewHolder {
        TextView amountText;
        TextView nameText;
        TextView timeText;
        ImageView deleteButton;
        LinearLayout transactionView;

        PendingViewHolder(View itemView) {
            super(itemView);
            amountText = itemView.findViewById(R.id.text_amount);
            nameText = itemView.findViewById(R.id.text_transaction_name);
            timeText = itemView.findViewById(R.id.text_transaction_time);
            deleteButton = itemView.findViewById(R.id.btnDeleteTransaction);
            transactionView = itemView.findViewById(R.id.transactionView);
        }
    }

    public PendingTransactionsAdapter(Context context) {
        this.context = context;
    }

    public void release() {
        cancelAllTimers();
    }

    /**
     * Cancels every timer before clearing the map, so no stale timer can later fire onTick or
     * onFinish for rows that no longer exist.
     */
    private void cancelAllTimers() {
        for (CountDownTimer t : timers.values()) {
            t.cancel();
        }
        timers.clear();
    }

    /**
     * Linear search that returns the first match, or -1 when the id is gone, for example when a
     * row was removed before its timer fired.
     */
    private int indexOfId(String txId) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getUniqueId().equals(txId)) return i;
        }
        return -1;
    }

    /**
     * Example: 3,725,000 ms gives 3725 s, 62 min and 1 h, which reduce to 1 h 2 min 5 s and print
     * as 01:02:05. 125,000 ms has no hours and prints as 02:05.
     */
    private String formatRemainingTime(long millis) {
        long seconds = millis / 1000;
        long minutes = seconds / 60;
        long hours = minutes / 60;

        minutes = minutes % 60;
        seconds = seconds % 60;

        if (hours > 0) {
            return String.format(Locale.getDefault(), "%02d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds);
    }

    /**
     * Returns --:-- when the expiry cannot be parsed, 00:00 once it has passed, and otherwise the
     * time left measured from the current clock.
     */
    private String formatTimeLeft(String expiryDateStr) {
        Date expiryDate = parseDate(expiryDateStr);
        if (expiryDate == null) return "--:--";

        long diff = expiryDate.getTime() - System.currentTimeMillis();
        if (diff <= 0) return "00:00";

        return formatRemainingTime(diff);
    }

    private void onDeleteClicked(CityReader transaction, View view) {
        if (deleteListener != null) {
            deleteListener.onDeleteClick(transaction.getUniqueId());
        }
    }

    private void onItemClicked(CityReader transaction, View view) {
        if (itemClickListener != null) {
            itemClickListener.onItemClick(transaction);
        }
    }

    @Override
    public void onBindViewHolder(PendingViewHolder holder, int position) {
        bindItem(holder, position);
    }

    /**
     * The listeners capture the transaction object, not the position, so a tap still reaches the
     * right entry after earlier rows are removed. Positions past the end are ignored.
     */
    public void bindItem(PendingViewHolder vh, int position) {
        if (position >= items.size()) return;

        CityReader tx = items.get(position);

        vh.amountText.setText(AppUtils.formatAmount(tx.getPaymentAmount().doubleValue()) + " RON");
        vh.nameText.setText(tx.getBeneficiaryName());
        // Time left is recomputed from the clock on every bind, so each rebind triggered by a tick
        // shows the current value.
        vh.timeText.setText(formatTimeLeft(tx.getPaymentExpiryDateTime()));
        vh.deleteButton.setOnClickListener(v -> onDeleteClicked(tx, v));
        vh.itemView.setOnClickListener(v -> onItemClicked(tx, v));
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public PendingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_pending_transactions_ropay, parent, false);
        return new PendingViewHolder(v);
    }

    public void setEmptyListener(EmptyListener l) {
        this.emptyListener = l;
    }

    public void setDeleteListener(DeleteClickListener l) {
        this.deleteListener = l;
    }

    public void setItemClickListener(ItemClickListener l) {
        this.itemClickListener = l;
    }

    /**
     * Expects a timestamp with a zone offset such as +02:00 or Z. Returns null on a
     * ParseException, which callers treat as an unknown expiry.
     */
    private Date parseDate(String dateStr) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX", Locale.getDefault()).parse(dateStr);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Stops and forgets the row's timer, removes the row, then refreshes the rows from that index
     * on. An id that is already gone returns early, so a second removal has no effect.
     */
    private void removeTransaction(String txId) {
        int idx = indexOfId(txId);
        if (idx == -1) return;

        CountDownTimer t = timers.remove(txId);
        if (t != null) {
            t.cancel();
        }

        items.remove(idx);
        notifyItemRemoved(idx);
        notifyItemRangeChanged(idx, items.size());

        // Fires only when this removal emptied the list, including removals made during setItems
        // for entries that are already expired.
        if (items.isEmpty() && emptyListener != null) {
            emptyListener.onEmpty();
        }
    }

    // Removes the transaction once its expiry time passes, refreshing its row every second until then
    private void startCountdown(CityReader tx) {
        final String txId = tx.getUniqueId();
        // A timer already running for this id is kept, so duplicate ids never get a second timer.
        if (timers.containsKey(txId)) return;

        Date expiryDate = parseDate(tx.getPaymentExpiryDateTime());
        // With an unparseable expiry the row stays in the list with no timer and shows --:--.
        if (expiryDate == null) return;

        long millisUntilExpiry = expiryDate.getTime() - System.currentTimeMillis();
        // Already expired entries are removed at once instead of starting a timer.
        if (millisUntilExpiry <= 0) {
            removeTransaction(txId);
            return;
        }

        CountDownTimer timer = new CountDownTimer(millisUntilExpiry, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                int idx = indexOfId(txId);
                if (idx != -1) {
                    String formatted = formatRemainingTime(millisUntilFinished);
                    // The formatted string is passed as a change payload, but no payload-aware
                    // bind exists here, so RecyclerView falls back to onBindViewHolder, which
                    // recomputes the text from the clock.
                    notifyItemChanged(idx, formatted);
                }
            }

            @Override
            public void onFinish() {
                removeTransaction(txId);
            }
        }.start();

        timers.put(txId, timer);
    }


    /**
     * Cancels the old timers and replaces all rows before any new timer starts, so no timer from
     * the previous list survives.
     */
    public void setItems(List<CityReader> newItems) {
        cancelAllTimers();
        items.clear();
        if (newItems != null) {
            items.addAll(newItems);
        }
        notifyDataSetChanged();

        // Iterates over a copy because startCountdown can remove already expired rows from items
        // during the loop.
        for (CityReader tx : new ArrayList<>(items)) {
            startCountdown(tx);
        }
    }
}
