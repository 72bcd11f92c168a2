/*
 * Shows a list of alias history entries in a RecyclerView, where each non-null entry becomes an
 * expandable card and each null entry becomes a loading-spinner row. getItemViewType maps null to
 * type 1 and anything else to type 0. onCreateViewHolder inflates the layout for that type, and
 * onBindViewHolder fills only the card holders through bindItem. The constructor keeps the
 * caller's list by reference, so the owning screen appends pages and placeholders to it and then
 * notifies the adapter itself.
 */
package hr.telleza.android.aliaspay;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import hr.telleza.android.jimba.cecro.R;
import hr.telleza.android.utils.RecurringSession;
import hr.telleza.android.widget.FontTextView;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.Beneficiary3;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class AliasHistoryAdapter extends RecyclerView.Adapter {

    private final Context context;
    /**
     * Shared with the caller and holds Beneficiary3 records or null placeholders; the field itself
     * may be null, in which case getItemCount reports zero and no other method is reached.
     */
    private final ArrayList items;

    public AliasHistoryAdapter(Context context, ArrayList items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    // A null entry stands for the loader row shown while the next page loads
    @Override
    public int getItemViewType(int position) {
        Object item = items.get(position);
        if (item == null) {
            return 1;
        } else {
            return 0;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // A position past the end of the current list leaves the holder untouched instead of
        // reading out of range.
        if (position >= items.size()) {
            return;
        }

        // Loader rows carry no data, so only card holders are bound; the cast holds because type 0
        // is given only to non-null entries.
        if (holder instanceof ItemViewHolder) {
            Beneficiary3 item = (Beneficiary3) items.get(position);
            bindItem((ItemViewHolder) holder, item);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 0 gets the card layout, and every other type gets the loader layout.
        if (viewType == 0) {
            View view = LayoutInflater.from(context).inflate(R.layout.alias_history_item, parent, false);
            return new ItemViewHolder(view);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.loader_item, parent, false);
            return new LoaderViewHolder(view);
        }
    }

    /**
     * ADD and DEL have their own labels, while MOD and any unknown code both fall through to the
     * modified label.
     */
    private String getOperationTypeLabel(String operationType) {
        switch (operationType) {
            case "ADD":
                return context.getString(R.string.alias_added);
            case "DEL":
                return context.getString(R.string.alias_disabled);
            case "MOD":
            default:
                return context.getString(R.string.alias_modified);
        }
    }

    /**
     * Only the first ten characters are read, as year-month-day, so a trailing time part is
     * dropped and the result is rewritten as day.month.year; a prefix that does not parse gives an
     * empty string.
     */
    private String formatDate(String input) {
        DateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        try {
            Date date = inputFormat.parse(input.substring(0, 10));
            DateFormat outputFormat = new SimpleDateFormat("dd.MM.yyyy", Locale.getDefault());
            return date == null ? "" : outputFormat.format(date);
        } catch (ParseException e) {
            return "";
        }

    }

    /**
     * Each row is a localized label followed by a value. The name row shows the signed-in user's
     * first and last name from RecurringSession rather than a field of the entry, and both dates
     * go through formatDate.
     */
    private void bindItem(ItemViewHolder holder, Beneficiary3 beneficiary) {
        if (beneficiary == null) {
            return;
        }

        holder.ibanText.setText(String.format("%s: %s", context.getResources().getString(R.string.iban), beneficiary.getIban()));
        holder.nameText.setText(String.format("%s: %s", context.getResources().getString(R.string.lead_form_name), String.format("%1$s %2$s", RecurringSession.getInstance().getFirstName(), RecurringSession.getInstance().getLastName())));
        holder.operationText.setText(String.format("%s %s", context.getResources().getString(R.string.alias_pay_operation_type), getOperationTypeLabel(beneficiary.getOperationType())));
        holder.registrationText.setText(String.format("%s %s", context.getResources().getString(R.string.alias_pay_registration_date), formatDate(beneficiary.getRegistrationDate())));
        holder.modifiedText.setText(String.format("%s %s", context.getResources().getString(R.string.alias_pay_last_modified_date), formatDate(beneficiary.getLastModifiedDate())));
        // A recycled holder may still be open from another entry, so each bind starts closed.
        holder.expandableLayout.setVisibility(View.GONE);
        holder.expandButton.setRotation(0);
    }

    /**
     * Holds only the spinner for a null placeholder row and is never given data.
     */
    private static class LoaderViewHolder extends RecyclerView.ViewHolder {

        ProgressBar progressBar;

        public LoaderViewHolder(View itemView) {
            super(itemView);
            progressBar = itemView.findViewById(R.id.progressBar);
        }
    }

    /**
     * Looks up the card's views once and wires the expand button here, so rebinding a recycled
     * holder does not stack click listeners.
     */
    private static class ItemViewHolder extends RecyclerView.ViewHolder {

        FontTextView ibanText, nameText, operationText, registrationText, modifiedText;
        ImageView expandButton;
        LinearLayout expandableLayout;

        public ItemViewHolder(View itemView) {
            super(itemView);
            ibanText = itemView.findViewById(R.id.iban_value);
            nameText = itemView.findViewById(R.id.name_value);
            operationText = itemView.findViewById(R.id.operation_value);
            registrationText = itemView.findViewById(R.id.registration_value);
            modifiedText = itemView.findViewById(R.id.modified_value);
            expandButton = itemView.findViewById(R.id.expand);
            expandableLayout = itemView.findViewById(R.id.expandableLayout);

            expandButton.setOnClickListener(v -> toggleExpand());
        }

        /**
         * Switches the details section between hidden and shown and rotates the arrow to 180
         * degrees on open and back to 0 on close over 300 ms; bindItem resets both without
         * animation.
         */
        private void toggleExpand() {
            if (expandableLayout.getVisibility() == View.GONE) {
                expandableLayout.setVisibility(View.VISIBLE);
                expandButton.animate().rotation(180).setDuration(300).start();
            } else {
                expandableLayout.setVisibility(View.GONE);
                expandButton.animate().rotation(0).setDuration(300).start();
            }
        }
    }
}
