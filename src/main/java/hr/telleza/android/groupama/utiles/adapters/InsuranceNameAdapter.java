/*
 * Lists the insured people of an InsuranceInfo in a RecyclerView, one row per entry in
 * getProductData().getInsureds(). setInsuranceInfo swaps the source and redraws the whole list.
 * getItemCount returns zero while the product data or its insured list is missing, and that keeps
 * bindName from being called on absent data.
 */
package hr.telleza.android.groupama.utiles.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import hr.telleza.android.jimba.cecro.R;
import hr.telleza.android.groupama.utiles.data.InsuranceInfo;
import hr.telleza.android.widget.FontTextView;

public class InsuranceNameAdapter extends RecyclerView.Adapter {
    /**
     * Starts as an empty InsuranceInfo so that getItemCount returns zero before any data arrives.
     * setInsuranceInfo must not be given null, since getItemCount dereferences this field.
     */
    private InsuranceInfo insuranceInfo = new InsuranceInfo();
    private String displayText;

    private Context context;
    private FragmentActivity activity;

    public InsuranceNameAdapter(Context context, FragmentActivity activity) {
        this.context = context;
        this.activity = activity;
    }

    public class InsuranceNameViewHolder extends RecyclerView.ViewHolder {
        FontTextView nameView;

        public InsuranceNameViewHolder(View itemView) {
            super(itemView);

            nameView = itemView.findViewById(R.id.tvClientName);
        }
    }

    @Override
    public InsuranceNameAdapter.InsuranceNameViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new InsuranceNameAdapter.InsuranceNameViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_insurance_names, viewGroup, false));
    }

    public void setInsuranceInfo(InsuranceInfo insuranceInfo) {
        this.insuranceInfo = insuranceInfo;
        notifyDataSetChanged();
    }

    /**
     * Joins the given and family names with a space and fills the groupama_insured format string
     * with the result; for example, "Ana" and "Horvat" become "Ana Horvat" inside that text.
     */
    public void bindName(InsuranceNameViewHolder insuranceNameViewHolder, int pos) {
        displayText = insuranceInfo.getProductData().getInsureds().get(pos).getGiven() + " "
                + insuranceInfo.getProductData().getInsureds().get(pos).getFamily();
        displayText = String.format(context.getResources().getString(R.string.groupama_insured), displayText);
        insuranceNameViewHolder.nameView.setText(displayText);
    }

    @Override
    public int getItemCount() {
        if (insuranceInfo.getProductData() != null && insuranceInfo.getProductData().getInsureds() != null) {
            return insuranceInfo.getProductData().getInsureds().size();
        }

        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int pos) {
        InsuranceNameViewHolder insuranceNameViewHolder = (InsuranceNameViewHolder) holder;
        bindName(insuranceNameViewHolder, pos);
    }
}
