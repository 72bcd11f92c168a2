package hr.telleza.android.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import hr.telleza.android.accounts.current.utils.ListDialogs;
import hr.telleza.android.jimba.cecro.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter koji prikazuje listu tekstualnih elemenata za odabir te o odabranom elementu obavjestava listener
 */
public class SelectableListAdapter extends RecyclerView.Adapter<SelectableListAdapter.TextViewHolder> {

    OnItemClickListener listener;
    String selectedItem;
    Activity activity;
    int displayMode;

    /**
     * Starts empty, so getItemCount is 0 until setItems is called. setItems keeps the caller's
     * list itself, not a copy.
     */
    private List<String> items = new ArrayList<>();

    /**
     * Konstruktor ovog adaptera, koji ukljucuje poseban, od strane aktivnosti nakon dogadaja na tom selektiranom
     * elementu obradjivan listener
     *
     * @param activity    Aktivnost na kojoj se adapter nalazi
     * @param displayMode Mod adaptera (trenutno neaktivan)
     * @param listener    Listener definiran u aktivnosti koja koristi ovaj adapter
     */
    public SelectableListAdapter(Activity activity, int displayMode, OnItemClickListener listener) {
        this.activity = activity;
        this.displayMode = displayMode;
        this.listener = listener;
    }

    /**
     * Reads the position from the holder at click time rather than using the bound position, so
     * the reported index and item match the current list. The listener is notified before the
     * dialog is dismissed.
     */
    private void handleItemClick(final TextViewHolder holder, View v) {
        int pos = holder.getAdapterPosition();
        selectedItem = items.get(pos);
        if (listener != null) listener.onItemClick(pos, items.get(pos));
        ListDialogs.dismissDialog();
    }

    /**
     * Metoda za prikazivanje elementa u holderu kojim upravlja
     *
     * @param holder   Viewholder koji upravlja prikazom i ponasanjem pojedinog view elementa
     * @param position Pozicija elementa u listi
     */
    public void bindItem(final TextViewHolder holder, final int position) {
        holder.textView.setText(items.get(position));
        // The colour is set on every bind, so a recycled row always gets the standard text colour.
        holder.textView.setTextColor(ContextCompat.getColor(activity, R.color.text_color));
        holder.textView.setOnClickListener(v -> handleItemClick(holder, v));
        // Hides the divider under the last row only, so the list ends without a trailing line.
        if (position == items.size() - 1) {
            holder.itemView.findViewById(R.id.bottom_border).setVisibility(View.GONE);
        } else {
            holder.itemView.findViewById(R.id.bottom_border).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public TextViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_spinner, parent, false);
        return new TextViewHolder(view);
    }

    /**
     * Metoda koja postavlja nove pozicije u listi elemenata
     *
     * @param items novi elementi koji ce biti postavljeni u listi elemenata
     */
    public void setItems(List<String> items) {
        // Replaces the whole list and redraws every row, with no per-item change events.
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(TextViewHolder holder, int position) {
        bindItem(holder, position);
    }

    /**
     * ViewHolder objekta pojedinog prikazanog elementa u listi
     */
    public static class TextViewHolder extends RecyclerView.ViewHolder {
        TextView textView;

        public TextViewHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.text_spinner);
        }
    }

    /**
     * Sucelje za obradu klika na element liste
     */
    public interface OnItemClickListener {

        void onItemClick(int position, String item);
    }
}
