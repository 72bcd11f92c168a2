/*
 * Fills a picker dialog with text entries. On a tap it writes the choice into static state of one
 * fragment, picked by the mode given at construction, then dismisses the dialog through
 * ListDialogs. The mode is compared with AppConstants.optionOne through optionFour, and any other
 * mode only closes the dialog. setItems replaces the list and redraws.
 */
package hr.telleza.android.sfh.utilities;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import hr.telleza.android.accounts.current.utils.ListDialogs;
import hr.telleza.android.constants.AppConstants;
import hr.telleza.android.jimba.cecro.R;
import hr.telleza.android.sfh.DebtInstrumentFilterFragment;
import hr.telleza.android.sfh.DebtInstrumentsStatusFragment;
import hr.telleza.android.sfh.InstrumentDetailsFragment;

import java.util.ArrayList;
import java.util.List;

public class SpinnerAdapter extends RecyclerView.Adapter {

    Activity activity;
    /**
     * Last picked entry; it stays set after the dialog closes.
     */
    String selected;
    int mode;
    /**
     * Entries are cast to CharSequence when bound and to String when picked, so each entry must be
     * a String.
     */
    private List items = new ArrayList<>();

    public static class SpinnerViewHolder extends RecyclerView.ViewHolder {
        TextView text;

        public SpinnerViewHolder(View itemView) {
            super(itemView);
            text = itemView.findViewById(R.id.text_spinner);
        }
    }

    public SpinnerAdapter(Activity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public SpinnerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SpinnerViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_spinner_sfh, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) { bindItem((SpinnerViewHolder) holder, position);
    }

    public void setItems(List items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void bindItem(SpinnerViewHolder holder, int position){
        CharSequence item = (CharSequence) items.get(position);
        holder.text.setText(item);
        holder.text.setOnClickListener(v -> onItemClick(holder, v));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    // Hands the picked entry to the screen this spinner belongs to, then closes the dialog
    private void onItemClick(SpinnerViewHolder holder, View v){
        int position = holder.getAdapterPosition();
        selected = (String) items.get(position);

        if(mode == AppConstants.optionOne){
            DebtInstrumentsStatusFragment.selectedStatus = selected;
            // The position is passed as text; for example, the third entry gives "2".
            DebtInstrumentsStatusFragment.showStatus(String.valueOf(position), selected);
        }else if(mode == AppConstants.optionTwo){
            DebtInstrumentFilterFragment.selectedInstrumentStatus = selected;
            // Stored one below the position: position 3 stores 2, and the first entry stores -1.
            DebtInstrumentFilterFragment.pageNumber = position-1;
            DebtInstrumentFilterFragment.refreshFilterLabels();
        }else if(mode == AppConstants.optionThree){
            DebtInstrumentFilterFragment.selectedInstrumentType = selected;
            // Same offset as above: position 1 stores 0.
            DebtInstrumentFilterFragment.pageSize = position-1;
            DebtInstrumentFilterFragment.refreshFilterLabels();
        }else if(mode == AppConstants.optionFour) {
            // Only the position is passed here; the picked text remains in selected.
            InstrumentDetailsFragment.selectOption(position);
        }
        ListDialogs.dismissDialog();
    }
}
