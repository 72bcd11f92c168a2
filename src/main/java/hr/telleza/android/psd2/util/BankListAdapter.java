/*
 * Lists banks (SkillInfo) as rows with a logo, a "name, details" label and an add or delete icon.
 * Taps on the row go to onBankSelected, and taps on the icon go to onBankActionClicked of
 * BankActionListener. A row is bound only when its position is inside the list and its holder is a
 * BankViewHolder.
 */
package hr.telleza.android.psd2.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import hr.telleza.android.jimba.cecro.R;
import hr.telleza.android.utils.AppUtils;
import hr.telleza.android.widget.FontTextView;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.SkillInfo;

import java.util.ArrayList;

public class BankListAdapter extends RecyclerView.Adapter {

	private final ArrayList banks;
	private final BankActionListener listener;
	private final Context context;

	public BankListAdapter(Context context, ArrayList banks, BankActionListener listener) {
		this.context = context;
		this.banks = banks;
		this.listener = listener;
	}

	private void onBankRowClick(SkillInfo bank, View view) {
		listener.onBankSelected(bank);
	}

	private void onBankActionButtonClick(SkillInfo bank, View view) {
		listener.onBankActionClicked(bank);
	}

	/**
	 * Bind bank info to be viewed.
	 */
	private void bindBank(BankViewHolder viewHolder, SkillInfo bank) {
		// A null entry returns early, so a recycled holder keeps its previous bank's text, icons
		// and listeners.
		if (bank == null) {
			return;
		}

		viewHolder.itemView.setOnClickListener(v -> onBankRowClick(bank, v));
		// A name of "X" and details of "Y" give the label "X, Y".
		String bankName = String.format("%1$s, %2$s", bank.getName(), bank.getDetails());
		viewHolder.bankNameView.setText(bankName);
		// isAdded is unboxed; an added bank shows the delete icon and any other bank shows the add
		// icon. The listener decides what a tap on it does.
		viewHolder.actionButton.setImageResource(bank.isAdded().booleanValue() ? R.drawable.round_icon_delete : R.drawable.round_icon_add);
		viewHolder.actionButton.setOnClickListener(v -> onBankActionButtonClick(bank, v));

		// The logo resource is looked up from the bank's logo key through AppUtils.getBankLogoRes.
		viewHolder.bankLogo.setImageResource(AppUtils.getBankLogoRes(bank.getLogoKey()));
	}

	@Override
	public int getItemCount() {
		// A null list gives zero rows, so onBindViewHolder, which reads banks.size() without a
		// null check, is only reached with a non-null list.
		return banks == null ? 0 : banks.size();
	}

	@Override
	public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
		// Positions past the end of the list are skipped and leave the holder unchanged.
		if (position >= banks.size()) {
			return;
		}

		if (viewHolder instanceof BankViewHolder) {
			SkillInfo bank = (SkillInfo) banks.get(position);
			bindBank((BankViewHolder) viewHolder, bank);
		}
	}

	@NonNull
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		View view = LayoutInflater
				.from(context)
				.inflate(R.layout.psd2_bank_item, parent, false);
		return new BankViewHolder(view);
	}

	public interface BankActionListener {

		void onBankActionClicked(SkillInfo bank);

		void onBankSelected(SkillInfo bankInfo);

	}

	private static class BankViewHolder extends RecyclerView.ViewHolder {
		FontTextView bankNameView;
		ImageView actionButton;
		ImageView bankLogo;

		public BankViewHolder(View viewItem) {
			super(viewItem);
			bankNameView = viewItem.findViewById(R.id.bank_name_text);
			actionButton = viewItem.findViewById(R.id.action_button);
			bankLogo = viewItem.findViewById(R.id.bank_logo);
		}
	}
}
