/*
 * Looks up the name label and the value text field by id in a row inflated from edit_text_view;
 * ViewHolderFactory creates it for that layout id.
 */
package hr.telleza.android.view_types;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import hr.telleza.android.jimba.cecro.R;
import hr.telleza.android.widget.FontEditText;
import hr.telleza.android.widget.FontTextView;

public class EditTextViewHolder extends RecyclerView.ViewHolder {
    private FontTextView nameView;
    private FontEditText valueEdit;

    public EditTextViewHolder(View itemView) {
        super(itemView);
        this.nameView = itemView.findViewById(R.id.tvName);
        this.valueEdit = itemView.findViewById(R.id.etValue);
    }

}
