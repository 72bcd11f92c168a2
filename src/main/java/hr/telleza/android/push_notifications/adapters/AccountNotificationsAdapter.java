/*
 * Shows card rows with a header on the first row and a checkbox whose drawable reflects the
 * selection state. A tap toggles the item's checked flag, records or clears selectedPosition,
 * tells the OnSelectionChangedListener, and then rebinds every row with notifyDataSetChanged.
 * While a selection is active, the other rows get a no-op click listener and the icon_x_rosu
 * drawable, so only the selected row can be tapped again. refresh and clearSelection reset that
 * state from outside without rebinding.
 */
package hr.telleza.android.push_notifications.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import hr.telleza.android.jimba.cecro.R;
import hr.telleza.android.push_notifications.CardNotificationItem;
import hr.telleza.android.utils.AppUtils;

import java.util.List;

/**
 * Lets at most one row be selected at a time. Every entry in the raw list must be a
 * CardNotificationItem, or the cast in bind fails.
 */
public class AccountNotificationsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The caller's list reference is stored as given, and rows are read from it by adapter
     * position on every bind.
     */
    private final List accounts;
    private final Context context;
    private final OnSelectionChangedListener listener;

    /**
     * bind reads selectionActive and selectedPosition together; a selected position counts only
     * while the flag is true.
     */
    boolean selectionActive = false;
    /**
     * -2 marks "nothing selected"; it can never equal a row position (0 or more) or
     * RecyclerView.NO_POSITION (-1).
     */
    int selectedPosition = -2;

    public AccountNotificationsAdapter(@NonNull Context context, @NonNull List accounts, @NonNull OnSelectionChangedListener listener) {
        this.context = context;
        this.accounts = accounts;
        this.listener = listener;
    }

    /**
     * Clears the selection after the screen has saved it, so every row is clickable again.
     */
    public void refresh() {
        selectionActive = false;
        selectedPosition = -2;
    }

    public interface OnSelectionChangedListener {

        /**
         * position is the selectedPosition after the change, so it is -2 when a tap deselects.
         */
        void onSelectionChanged(boolean selectionActive, int position);
    }

    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_push_notifications, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bind((ViewHolder) holder, position);
    }

    public void bind(@NonNull ViewHolder holder, int position) {
        // Reads by holder.getAdapterPosition() rather than the position argument.
        CardNotificationItem item = (CardNotificationItem) accounts.get(holder.getAdapterPosition());
        // This is captured at bind time and handed to the click handler, which toggles from it: a
        // row bound as checked becomes unchecked on its next tap.
        boolean isChecked = item.isChecked();
        ViewHolder.getIconView(holder).setImageResource(
                AppUtils.getCardIconResource(item.getCardType())
        );
        ViewHolder.getNameView(holder).setText(item.getName());
        ViewHolder.getNumberView(holder).setText(item.getNumber());
        // Only the first row's header is made visible. Other rows have it hidden.
        if (holder.getAdapterPosition() == 0) {
            ViewHolder.getHeaderView(holder).setVisibility(View.VISIBLE);
        } else {
            ViewHolder.getHeaderView(holder).setVisibility(View.GONE);
        }
        // The normal listener is set first so that the else branch below can replace it with
        // ignoreClick on rows that are blocked.
        ViewHolder.getRowLayout(holder).setOnClickListener(v -> onRowClicked(holder, isChecked, item, v));

        // Example: with selectedPosition 2 active, row 2 shows checked or unchecked from its item,
        // while rows 0, 1 and 3 show icon_x_rosu and ignore taps.
        if (selectionActive) {
            if (holder.getAdapterPosition() == selectedPosition) {
                if (item.isChecked()) {
                    ViewHolder.getCheckBox(holder).setChecked(true);
                    ViewHolder.getCheckBox(holder).setButtonDrawable(R.drawable.icon_checked);
                }
                if (!item.isChecked()) {
                    ViewHolder.getCheckBox(holder).setChecked(false);
                    ViewHolder.getCheckBox(holder).setButtonDrawable(R.drawable.icon_unchecked);
                }
            } else {
                // Blocked rows get no setChecked call here, only the drawable and the no-op
                // listener.
                ViewHolder.getRowLayout(holder).setOnClickListener(AccountNotificationsAdapter::ignoreClick);
                ViewHolder.getCheckBox(holder).setButtonDrawable(R.drawable.icon_x_rosu);
            }
        } else {
            // When nothing is selected, every row simply mirrors its item's checked flag.
            if (item.isChecked()) {
                ViewHolder.getCheckBox(holder).setChecked(true);
                ViewHolder.getCheckBox(holder).setButtonDrawable(R.drawable.icon_checked);
            } else {
                ViewHolder.getCheckBox(holder).setChecked(false);
                ViewHolder.getCheckBox(holder).setButtonDrawable(R.drawable.icon_unchecked);
            }
        }

    }

    /**
     * Used as the click listener on blocked rows so that taps have no effect.
     */
    private static void ignoreClick(View v) {
    }

    private void onRowClicked(@NonNull ViewHolder holder, boolean isChecked, CardNotificationItem item, View view) {
        // -1 is RecyclerView.NO_POSITION, for example when the row was removed before the click
        // ran; such taps are dropped.
        if (holder.getAdapterPosition() != -1) {
            // Tapping the selected row again clears the selection to -2; tapping any other row
            // selects it. Example: with nothing selected, tapping row 3 gives selectedPosition 3
            // and selectionActive true.
            if (selectedPosition == holder.getAdapterPosition()) {
                selectedPosition = -2;
                selectionActive = false;
            } else {
                selectedPosition = holder.getAdapterPosition();
                selectionActive = true;
            }
            // The listener is told before the item's checked flag is flipped below.
            listener.onSelectionChanged(selectionActive, selectedPosition);
            if (isChecked) {
                item.setChecked(false);
                ViewHolder.getCheckBox(holder).setChecked(false);
                ViewHolder.getCheckBox(holder).setButtonDrawable(R.drawable.icon_unchecked);
            } else {
                item.setChecked(true);
                ViewHolder.getCheckBox(holder).setChecked(true);
                ViewHolder.getCheckBox(holder).setButtonDrawable(R.drawable.icon_checked);
            }
            // A full rebind is needed so every other row switches between blocked and clickable.
            notifyDataSetChanged();
        }
    }

    /**
     * This sets -1 rather than refresh's -2, which is also no row position; selectionActive false
     * already makes bind ignore it. Nothing is rebound here, so visible rows keep their look until
     * the next bind.
     */
    public void clearSelection() {
        selectedPosition = -1;
        selectionActive = false;
    }

    @Override
    public int getItemCount() {
        return accounts.size();
    }

    /**
     * Looks up the row's views once when the row is inflated; the static getters give the adapter
     * access to the private fields.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        private final TextView headerView;
        private final TextView nameView;
        private final TextView numberView;
        private final ImageView iconView;
        private final ConstraintLayout rowLayout;
        private final AppCompatCheckBox checkBox;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            headerView = itemView.findViewById(R.id.listHeader);
            nameView = itemView.findViewById(R.id.text_card_name);
            numberView = itemView.findViewById(R.id.text_card_number);
            iconView = itemView.findViewById(R.id.image_card);
            rowLayout = itemView.findViewById(R.id.mainLinear);
            checkBox = itemView.findViewById(R.id.state_indicator);
        }

        static TextView getHeaderView(@NonNull ViewHolder holder) {
            return holder.headerView;
        }

        static TextView getNameView(@NonNull ViewHolder holder) {
            return holder.nameView;
        }

        static TextView getNumberView(@NonNull ViewHolder holder) {
            return holder.numberView;
        }

        static ImageView getIconView(@NonNull ViewHolder holder) {
            return holder.iconView;
        }

        static ConstraintLayout getRowLayout(@NonNull ViewHolder holder) {
            return holder.rowLayout;
        }

        static AppCompatCheckBox getCheckBox(@NonNull ViewHolder holder) {
            return holder.checkBox;
        }
    }
}
