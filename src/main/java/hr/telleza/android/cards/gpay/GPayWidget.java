/*
 * Decides whether the current session card is already in the wallet and shows either the add badge
 * or the settings panel. reloadCard inflates the layout, finds candidate token references for the
 * card number, and checkNextToken polls them one at a time, asking the wallet client for each
 * token's status asynchronously; the first reply with state 5 shows the settings panel and records
 * tokenId, while an exhausted queue shows the add badge. The content view is attached only when
 * that walk ends, so the widget stays empty meanwhile. makeDefaultCard, removeCard and
 * pushCardToWallet then use the recorded tokenId, the activity from setActivity and the network
 * values set during inflation.
 */
package hr.telleza.android.cards.gpay;

import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.tapandpay.TapAndPayClient;
import com.google.android.gms.tapandpay.issuer.PushTokenizeRequest;
import com.google.android.gms.tapandpay.issuer.TokenStatus;
import com.google.android.gms.tasks.Task;

import hr.telleza.android.SessionPreferences;
import hr.telleza.android.jimba.cecro.R;
import hr.telleza.android.utils.RecurringSession;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.CardData;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.KeyValuePair2;

import java.util.PriorityQueue;

public class GPayWidget extends RelativeLayout {

	private RelativeLayout contentLayout;
	private LinearLayout rootLayout;
	private LinearLayout settingsLayout;

	//Data
	private CardData card = RecurringSession.getInstance().getCurrentCard();
	private int imageRes = 0;
	private String opaqueCard;
	private String tokenId;

	private int network;
	private int tokenServiceProvider;

	private GooglePayListener listener;

	private FragmentActivity activity;

	/**
	 * Copied from the last token status reply, or set to true after a successful default
	 * selection; read through isTokenSelected.
	 */
	private boolean selected = false;

	public GPayWidget(Context context, AttributeSet set) {
		super(context, set);
	}

	/**
	 * Each call takes the next reference and chains itself back through onTokenStatusResult, so
	 * the status queries run one after another rather than in parallel.
	 */
	private void checkNextToken(final PriorityQueue tokens) {
		final String token = (String) tokens.poll();
		// An empty queue means no candidate reached state 5, so the add badge is shown instead of
		// the settings panel.
		if (token == null) {
			rootLayout.setVisibility(View.VISIBLE);
			settingsLayout.setVisibility(View.GONE);

			// A view that still has a parent cannot be added again, so it is detached from any
			// previous parent first.
			if (contentLayout.getParent() != null) {
				((ViewGroup) contentLayout.getParent()).removeView(contentLayout);
			}

			addView(contentLayout);
			return;
		}

		TapAndPayClient client = TapAndPayHelper.getInstance().getClient();
		// 4: Visa, 3: Mastercard
		int network = card.getCardNumber().startsWith("4") ? 4 : 3;

		client.getTokenStatus(network, token).addOnCompleteListener(task -> onTokenStatusResult(tokens, token, task));
	}

	private void inflateLayout() {
		removeAllViews();

		contentLayout = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.gpay_layout, this, false);
		rootLayout = contentLayout.findViewById(R.id.root);
		settingsLayout = contentLayout.findViewById(R.id.settings);

		ImageView addPayToWallet = contentLayout.findViewById(R.id.gpayAddToWallet);
		addPayToWallet.setOnClickListener(this::onAddToWalletClicked);

		ImageView addedPayToWallet = contentLayout.findViewById(R.id.gpayAddedToWallet);
		addedPayToWallet.setOnClickListener(this::onAddedToWalletClicked);

		// Only the ro language swaps in a localized add badge; every other language keeps the
		// layout's image.
		if ("ro".equals(new SessionPreferences(getContext()).getLanguage())) {
			addPayToWallet.setImageResource(R.drawable.ro_add_to_google_wallet_add_wallet_badge);
		}

		// With no card or no card name the token walk never starts, so no content is added and the
		// widget stays empty. Example: number 4111XXXXXXXX1234 gives network and provider 4, while
		// any other first digit gives 3.
		if ((card != null) && (card.getCardName() != null)) {
			network = card.getCardNumber().startsWith("4") ? 4 : 3;
			tokenServiceProvider =
					card.getCardNumber().startsWith("4") ? 4 : 3;

			checkNextToken(TapAndPayHelper.getInstance().findTokens(card.getCardNumber()));
		}
	}

	private void onTokenStatusResult(final PriorityQueue tokens, final String token, Task task) {
		// A failed query or an empty result is treated like a token in some other state: the walk
		// moves on to the next reference.
		if (!task.isSuccessful() || (task.getResult() == null)) {
			System.out.println("TEST_TEST: STATUS: " + task.getException().getLocalizedMessage());
			checkNextToken(tokens);
			return;
		}

		selected = ((TokenStatus) task.getResult()).isSelected();
		System.out.println("TEST_TEST: STATUS: " + ((TokenStatus) task.getResult()).getTokenState());
		if (((TokenStatus) task.getResult()).getTokenState() == 5) {
			rootLayout.setVisibility(View.GONE);
			settingsLayout.setVisibility(View.VISIBLE);
			tokenId = token;

			if (contentLayout.getParent() != null) {
				((ViewGroup) contentLayout.getParent()).removeView(contentLayout);
			}

			addView(contentLayout);
		} else {
			checkNextToken(tokens);
		}
	}

	private void onAddToWalletClicked(View v) {
		listener.onAddClicked(this);
	}

	private void onAddedToWalletClicked(View v) {
		listener.onAddedClicked(this);
	}

	/**
	 * Used after a single status query: unlike the walk, anything other than a state 5 reply falls
	 * back to the add badge.
	 */
	private void updateStatus(Task task) {
		if (!task.isSuccessful() || (task.getResult() == null)) {
			rootLayout.setVisibility(View.VISIBLE);
			settingsLayout.setVisibility(View.GONE);
			return;
		}

		selected = ((TokenStatus) task.getResult()).isSelected();
		System.out.println("TEST_TEST: STATUS: " + ((TokenStatus) task.getResult()).getTokenState());
		if (((TokenStatus) task.getResult()).getTokenState() == 5) {
			rootLayout.setVisibility(View.GONE);
			settingsLayout.setVisibility(View.VISIBLE);
		} else {
			rootLayout.setVisibility(View.VISIBLE);
			settingsLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * h.onBack runs only after a reply with state 5. Failures and other states show the add badge
	 * without starting another query.
	 */
	private void onStatusForHandler(final BackHandler h, Task task) {
		if (!task.isSuccessful() || (task.getResult() == null)) {
			updateStatus(task);
			return;
		}

		selected = ((TokenStatus) task.getResult()).isSelected();
		System.out.println("TEST_TEST: STATUS: " + ((TokenStatus) task.getResult()).getTokenState());
		if (((TokenStatus) task.getResult()).getTokenState() == 5) {
			rootLayout.setVisibility(View.GONE);
			settingsLayout.setVisibility(View.VISIBLE);
			h.onBack();
		} else {
			updateStatus(task);
		}
	}

	public void addCardToWallet() {
		pushCardToWallet();
	}

	/**
	 * Does nothing without a card number; otherwise queries the recorded tokenId and redraws
	 * through updateStatus.
	 */
	public void refreshStatus() {
		if ((card == null) || (card.getCardNumber() == null)) return;

		TapAndPayClient client = TapAndPayHelper.getInstance().getClient();
		int network = card.getCardNumber().startsWith("4") ? 4 : 3;

		client.getTokenStatus(network, tokenId).addOnCompleteListener(this::updateStatus);
	}

	/**
	 * Unlike refreshStatus there is no card check here, so card and its number must be set before
	 * calling.
	 */
	public void checkStatusThen(final BackHandler handler) {
		TapAndPayClient client = TapAndPayHelper.getInstance().getClient();
		int network = card.getCardNumber().startsWith("4") ? 4 : 3;

		client.getTokenStatus(network, tokenId).addOnCompleteListener(task -> onStatusForHandler(handler, task));
	}

	private void confirmDelete(final Dialog d, View v) {
		// Sends request code 5 with the stored tokenId and provider, then closes the dialog
		// without waiting for the wallet's result.
		TapAndPayHelper.getInstance().getClient().requestDeleteToken(activity, tokenId, getTokenServiceProvider(), 5);
		d.dismiss();
	}

	private static void dismissDialog(final Dialog d, View v) {
		d.dismiss();
	}

	public void removeCard() {
		final Dialog d = new Dialog(activity, R.style.Custom_Dialog);
		d.setContentView(R.layout.dialog_confirmation_mcash);
		d.show();

		TextView title = d.findViewById(R.id.text_title);
		TextView desc = d.findViewById(R.id.text_desc);
		TextView confirm = d.findViewById(R.id.btn_confirm);
		TextView cancel = d.findViewById(R.id.btn_cancel);

		title.setText(R.string.info);
		desc.setText(getResources().getString(R.string.remove_card_from_wallet_message));
		confirm.setText(getResources().getString(R.string.ok));
		cancel.setText(getResources().getString(R.string.common_cancel));

		confirm.setOnClickListener(v -> confirmDelete(d, v));
		cancel.setOnClickListener(v -> dismissDialog(d, v));
	}

	public void makeDefaultCard() {
		// Request code 4 is the one FragmentGPaySettings.onActivityResult checks before marking
		// the token selected.
		TapAndPayHelper.getInstance().getClient().requestSelectToken(activity, tokenId, getTokenServiceProvider(), 4);
	}

	public void setActivity(FragmentActivity activity) {
		this.activity = activity;
	}

	public void setImageRes(int res) {
		this.imageRes = res;
	}

	public void setListener(GooglePayListener listener) {
		this.listener = listener;
	}

	public void setOpaqueCard(String card) {
		opaqueCard = card;
	}

	public void setTokenId(String tokenId) {
		this.tokenId = tokenId;
		refreshStatus();
	}

	public void reloadCard() {
		this.card = RecurringSession.getInstance().getCurrentCard();
		inflateLayout();
	}

	public CardData getCard() {
		return card;
	}

	public int getImageRes() {
		return imageRes;
	}

	public String getCardHolderName() {
		// Prefers an accHolderName entry from the card's additional properties; with no such key
		// the card name is used.
		for (KeyValuePair2 pair : card.getAdditionalProperties()) {
			if ("accHolderName".equals(pair.getKey())) return pair.getValue();
		}

		return card.getCardName();
	}

	public String getProviderId() {
		return "YOUR_PROVIDER_ID";
	}

	public String getIssuerCode() {
		return "YOUR_ISSUER_CODE";
	}

	public String getNetworkName() {
		return (network == 4) ? "VISA" : "MASTERCARD";
	}

	public int getTokenServiceProvider() {
		return tokenServiceProvider;
	}

	/**
	 * Needs setOpaqueCard, setActivity and a loaded card first. The last digits are whatever
	 * follows the final X: 4111XXXXXXXX1234 has its last X at index 11, giving 1234; with no X,
	 * lastIndexOf is -1 and the whole number is sent. Request code 3 marks the push reply.
	 */
	public void pushCardToWallet() {
		PushTokenizeRequest push = new PushTokenizeRequest.Builder()
				.setOpaquePaymentCard(opaqueCard.getBytes())
				.setNetwork(network)
				.setTokenServiceProvider(tokenServiceProvider)
				.setDisplayName(getCardHolderName())
				.setLastDigits(card.getCardNumber().substring(card.getCardNumber().lastIndexOf("X") + 1))
				.build();

		TapAndPayHelper.getInstance().getClient().pushTokenize(activity, push, 3);
	}

	public void clearViews() {
		removeAllViews();
	}

	public boolean isTokenSelected() {
		return selected;
	}

	/**
	 * Stores the flag only and does not call super, so the View's own selected state is left
	 * unchanged.
	 */
	@Override
	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
