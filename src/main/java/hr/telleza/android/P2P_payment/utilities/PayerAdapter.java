/*
 * Drives a RecyclerView of payer rows, each with a name, an amount field and an action button,
 * from parallel lists that are read by row position: names, amounts and check icons. The row count
 * comes from names alone, so amounts and the icon list must be set and at least as long before
 * rows bind. Tapping a name marks that row with the selected icon and reports it to the listener,
 * and tapping the button reports only the position. While the adapter is not editable, edits in an
 * amount field are written back into the amounts list.
 */
package hr.telleza.android.P2P_payment.utilities;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.recyclerview.widget.RecyclerView;

import hr.telleza.android.jimba.cecro.R;
import hr.telleza.android.widget.AmountEdit;
import hr.telleza.android.widget.FontTextView;

import java.util.ArrayList;
import java.util.List;

public class PayerAdapter extends RecyclerView.Adapter<PayerAdapter.PayerViewHolder> {

    /**
     * Applied to each amount field in bindPayer; setEnabled does not notify, so only rows bound
     * afterwards change.
     */
    private boolean enabled = true;
    private List<String> names = new ArrayList<>();
    private List<Double> amounts = new ArrayList<>();
    private Activity activity;
    private PayerActionListener listener;
    /**
     * Per-row trailing icon, read in bindPayer and changed in onSelectClick, so it must be set
     * before the first bind.
     */
    private List<Drawable> checkIcons;
    /**
     * selectedIcon is matched by reference against the drawable on the row, not by content.
     */
    private Drawable selectedIcon, inactiveIcon;
    private boolean editable;
    private boolean selectedChanged;
    private String selectedName;
    /**
     * Last-selection state, overwritten on every name tap and passed straight to the listener.
     */
    private long selectedAmount;

    public interface PayerActionListener {
        /**
         * wasSelected is true when the row already showed selectedIcon before the tap, and
         * minorUnits is the amount field's current value.
         */
        void onPayerSelected(int position, String name, long minorUnits, boolean wasSelected);

        void onPayerActionClick(int position);
    }

    public PayerAdapter(Activity activity, PayerActionListener listener, Drawable selectedIcon, Drawable inactiveIcon) {
        this.activity = activity;
        this.listener = listener;
        this.inactiveIcon = inactiveIcon;
        this.selectedIcon = selectedIcon;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * The list is kept by reference, so values written by the amount watcher are visible to the
     * caller.
     */
    public void setAmounts(List<Double> amounts) {
        this.amounts = amounts;
        notifyDataSetChanged();
    }

    public void setCheckIcons(List<Drawable> checksIcons) {
        this.checkIcons = checksIcons;
        notifyDataSetChanged();
    }

    public void setNames(List<String> numbers) {
        this.names = numbers;
        notifyDataSetChanged();
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    /**
     * Tapping a row that already shows selectedIcon only reports wasSelected=true. Otherwise the
     * icon is stored in checkIcons, so it survives a rebind, and shown on the view. Other rows'
     * icons are left unchanged here.
     */
    private void onSelectClick(PayerViewHolder viewHolder, View view) {

        int position = viewHolder.getAdapterPosition();

        selectedName = names.get(position);
        selectedAmount = viewHolder.amountEdit.getAmountMinor();

        selectedName = names.get(position);

        // Index 2 of the left, top, right, bottom array is the trailing drawable set in bindPayer.
        Drawable drawable = viewHolder.nameText.getCompoundDrawables()[2];

        //change selections
        if (drawable == selectedIcon) {
            selectedChanged = true;
        } else {
            selectedChanged = false;
            checkIcons.set(position, selectedIcon);

            viewHolder.nameText.setCompoundDrawablesWithIntrinsicBounds(null, null, this.checkIcons.get(position), null);
        }

        if (this.listener != null) {
            this.listener.onPayerSelected(position, selectedName, selectedAmount, selectedChanged);
        }
    }

    private void onActionClick(PayerViewHolder viewHolder, View view) {
        int position = viewHolder.getAdapterPosition();

        if (this.listener != null) {
            this.listener.onPayerActionClick(position);
        }

    }

    /**
     * The old watcher is removed first so watchers don't stack on a recycled holder, and so that
     * setAmountMinor does not start a write-back of the value being loaded.
     */
    public void bindPayer(final PayerViewHolder holder, final int position) {
        if (holder.amountWatcher != null) {
            holder.amountEdit.removeTextChangedListener(holder.amountWatcher);
        }
        // longValue truncates, so a stored 1250.7 shows as 1250 minor units.
        holder.amountEdit.setAmountMinor(amounts.get(position).longValue());
        holder.amountEdit.setEnabled(enabled);

        holder.nameText.setText(names.get(position));
        holder.nameText.setCompoundDrawablesWithIntrinsicBounds(null, null, this.checkIcons.get(position), null);

        holder.amountWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Runs only while the adapter is not editable. Separators are stripped rather than
                // parsed, so a displayed "12.50" becomes 1250.0, the minor-unit value, which is
                // written into the list given to setAmounts, the hosting fragment's shared list, at
                // this row's position. A cleared field writes 0.
                String digits = editable.toString().replace(",", "").replace(".", "").trim();
                if (!PayerAdapter.isEditable(PayerAdapter.this)) {
                    double amount = digits.isEmpty() ? 0 : Double.parseDouble(digits);

                    amounts.set(holder.getAdapterPosition(), amount);
                }
            }
        };
        // The watcher is attached only after the field is filled, so the initial value is never
        // reported.
        holder.amountEdit.addTextChangedListener(holder.amountWatcher);

        // Click listeners are replaced on every bind and read the holder's current position when
        // tapped.
        holder.nameText.setOnClickListener(v -> {
            onSelectClick(holder, v);
        });

        holder.selectButton.setOnClickListener(v -> {
            onActionClick(holder, v);
        });
    }

    /**
     * Reads the flag when text changes, so setEditable affects rows that are already bound without
     * a rebind.
     */
    static boolean isEditable(PayerAdapter payerRecyclerViewAdapter) {
        return payerRecyclerViewAdapter.editable;
    }

    @Override
    public PayerViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_payer_p2p, viewGroup, false);
        return new PayerViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(PayerViewHolder holder, int position) {
        bindPayer(holder, position);
    }

    /**
     * The count comes only from names, so shorter amounts or checkIcons lists would fail in
     * bindPayer.
     */
    public int getItemCount() {
        return this.names.size();
    }

    /**
     * The holder keeps its watcher so that the next bind can remove it.
     */
    public static class PayerViewHolder extends RecyclerView.ViewHolder {
        FontTextView nameText;

        AmountEdit amountEdit;
        ImageButton selectButton;
        TextWatcher amountWatcher;

        public PayerViewHolder(View bindView) {
            super(bindView);

            this.nameText = bindView.findViewById(R.id.beneficiaryNumber);

            this.amountEdit = bindView.findViewById(R.id.beneficiaryAmount);

            this.selectButton = bindView.findViewById(R.id.imgSelect);
        }
    }
}
