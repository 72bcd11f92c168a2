/*
 * Shows the options of a BenefListType as a dropdown-style list of text rows. Tapping a label
 * reports the tapped position and that option's label to an optional listener. Rows are divided by
 * a bottom border, which is hidden on the last row.
 */
package hr.telleza.android.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import hr.telleza.android.jimba.cecro.R;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.BenefListType;

public class SpinnerItemAdapter extends RecyclerView.Adapter {

    Activity activity;
    private BenefListType data;
    OnItemClickListener listener;

    public SpinnerItemAdapter(Activity activity, BenefListType data, OnItemClickListener listener) {
        this.activity = activity;
        this.data = data;
        this.listener = listener;
    }

    /**
     * The position is read from the holder at click time rather than at bind time, so it reflects
     * the row's current place in the adapter. Without a listener, taps are ignored.
     */
    private void onItemClicked(final SpinnerViewHolder holder, final View v) {
        if (listener != null) {
            listener.onItemClick(holder.getAdapterPosition(), data.getOptions().get(holder.getAdapterPosition()).getLabel());
        }
    }

    public void bindItem(final SpinnerViewHolder holder, int position) {
        holder.label.setText(data.getOptions().get(position).getLabel());
        View divider = holder.itemView.findViewById(R.id.bottom_border);
        // Only the final row hides its divider. For example, with 3 options, position 2 is GONE
        // and positions 0 and 1 stay visible. The visibility is set on every bind because holders
        // are recycled.
        divider.setVisibility(position == data.getOptions().size() -1 ? View.GONE : View.VISIBLE);
        // The listener is attached to the label, not the whole row, so only taps on the text are
        // reported.
        holder.label.setOnClickListener(v -> {
            onItemClicked(holder, v);
        });
    }

    @Override
    public SpinnerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_spinner, parent, false);
        return new SpinnerViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return data.getOptions().size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((SpinnerViewHolder) holder, position);
    }

    /**
     * Receives the adapter position and the label text of the chosen option.
     */
    public interface OnItemClickListener {
        void onItemClick(int position, String string);
    }

    public static class SpinnerViewHolder extends RecyclerView.ViewHolder {
        TextView label;
        public SpinnerViewHolder(View itemView) {
            super(itemView);
            label = itemView.findViewById(R.id.text_spinner);
        }
    }
}
