/*
 * Shows frequent payment orders as cards and opens the home screen prefilled from a card when it
 * is tapped. onBindViewHolder delegates to bindItem, which reads the order at the bound position
 * from FrequentPaymentsList. It fills the recipient name, the destination account and a formatted
 * amount with its currency code. The click listener is replaced on each bind and receives the
 * click-time position from PaymentViewHolder.
 */
package hr.telleza.android.adapters;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import hr.telleza.android.jimba.ActivityHome;
import hr.telleza.android.jimba.action_bar.ActionBarFragment;
import hr.telleza.android.jimba.cecro.R;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.FrequentPaymentsList;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.PaymentOrder;

import java.math.BigDecimal;
import java.text.NumberFormat;

/**
 * Služi za pohranu i prikaz liste učestalih primatelja plaćanja s podacima
 * o određenim plaćanjima.
 */
public class FrequentPaymentAdapter extends RecyclerView.Adapter<PaymentViewHolder> {

	private FrequentPaymentsList payments;
	private ActionBarFragment actionBarController;

	/**
	 * Konstruira {@code FrequentPaymentAdapter} instancu.
	 *
	 * @param payments          lista primatelja plaćanja
	 * @param actionBarController controller ActionBar-a
	 */
	public FrequentPaymentAdapter(FrequentPaymentsList payments, ActionBarFragment actionBarController) {
		this.payments = payments;
		this.actionBarController = actionBarController;
	}

	/**
	 * Popunjava objekte za prikaz podacima na kartici.
	 *
	 * @param holder   objekt koji predstavlja karticu
	 * @param position indeks plaćanja u popisu
	 */
	public void bindItem(final PaymentViewHolder holder, final int position) {

		// Formats with grouping and exactly two decimals in the default locale.
		NumberFormat format = NumberFormat.getNumberInstance();
		format.setGroupingUsed(true);
		format.setMaximumFractionDigits(2);
		format.setMinimumFractionDigits(2);
		// The amount is taken as a whole number of hundredths: 123456 scales to 1234.56, shown as
		// "1,234.56" in an English locale, then followed by the order's currency code.
		BigDecimal value = new BigDecimal(((PaymentOrder)payments.getFrequentPaymentsList().get(position)).getValue().getAmount().longValue());
		value = value.scaleByPowerOfTen(-2);

		holder.recipientName.setText(((PaymentOrder)payments.getFrequentPaymentsList().get(position)).getRecipientName());
		holder.accountNumber.setText(((PaymentOrder)payments.getFrequentPaymentsList().get(position)).getDestinationAccountNumber());
		holder.amount.setText(
				format.format(Double.parseDouble
						(String.valueOf(value))) + " " + ((PaymentOrder)payments.getFrequentPaymentsList().get(position)).getValue().getCurrencyCode()
		);

		// The listener uses the position passed at click time, which shadows the bind position, so
		// it reads the order currently at the tapped row even after items shift.
		holder.setClickListener(new ItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				// The home activity is started with the order's payment type, destination account
				// number and recipient name as extras.
				Intent intent = new Intent(view.getContext(), ActivityHome.class);
				intent.putExtra("paymentType", ((PaymentOrder)payments.getFrequentPaymentsList().get(position)).getPaymentType());
				intent.putExtra("accountNumber", ((PaymentOrder)payments.getFrequentPaymentsList().get(position)).getDestinationAccountNumber());
				intent.putExtra("beneficiaryName", ((PaymentOrder)payments.getFrequentPaymentsList().get(position)).getRecipientName());
				view.getContext().startActivity(intent);
			}
		});
	}

	@Override
	public PaymentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_frequent_payment_list, parent, false);
		return new PaymentViewHolder(view);
	}

	@Override
	public int getItemCount() {
		return payments.getFrequentPaymentsList().size();
	}

	@Override
	public void onBindViewHolder(PaymentViewHolder holder, int position) {
		bindItem(holder, position);
	}
}
