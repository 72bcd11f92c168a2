package hr.telleza.android.adapters;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import hr.telleza.android.jimba.cecro.R;

/**
 * Koristi se za prikaz detalja pojedinih plaćanja na usluzi učestalih primatelja plaćanja.
 */
class PaymentViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
	public TextView recipientName;
	public TextView accountNumber;
	public TextView amount;
	private ItemClickListener clickListener;

	/**
	 * Konstruira {@code PaymentViewHolder} instancu.
	 *
	 * @param view   objekt koji sadrži tekst
	 */
	public PaymentViewHolder(View view) {
		super(view);
		recipientName = view.findViewById(R.id.txt_recipient_name);
		accountNumber = view.findViewById(R.id.txt_account_number);
		amount = view.findViewById(R.id.txt_amount);

		// The whole row is the click target.
		view.setOnClickListener(this);
	}

	public void setClickListener(ItemClickListener itemClickListener) {
		this.clickListener = itemClickListener;
	}

	@Override
	public void onClick(View view) {
		// Assumes bindItem has already set a listener. Clicks report the holder's current
		// position.
		clickListener.onItemClick(view, getAdapterPosition());
	}

}
