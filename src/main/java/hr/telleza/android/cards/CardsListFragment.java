/*
 * Builds the cards screen from card and account data held in the RecurringSession singleton and
 * lets the user open one card. onCreateView fills two parallel collections in the same order: the
 * raw CardData list and the adapter rows. onItemClick reads both at the tapped position, stores
 * the choice back into the session and swaps in CardsFragment. onResume sets up the toolbar for
 * currentTabIndex and uses the static open*OnResume flags, set from outside this class, to jump
 * once to a follow-up screen. A pending payment in the session then replaces the container with
 * PaymentFragment.
 */
package hr.telleza.android.cards;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import hr.telleza.android.adapters.TypedListAdapter;
import hr.telleza.android.cards.gpay.TapAndPayHelper;
import hr.telleza.android.cards.settings.DonationSettingsFragment;
import hr.telleza.android.cards.settings.e_commerce.ECommerceFragment;
import hr.telleza.android.jimba.cecro.R;
import hr.telleza.android.jimba.menu.BaseSlidingMenuActivity;
import hr.telleza.android.payment.ownaccounts.PaymentFragment;
import hr.telleza.android.utils.AppUtils;
import hr.telleza.android.utils.NonScrollListViewActivity;
import hr.telleza.android.utils.RecurringSession;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.Account;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.CardData;

import java.util.ArrayList;

public class CardsListFragment extends Fragment implements AdapterView.OnItemClickListener {
	/**
	 * Static one-shot navigation requests shared by every instance; onResume checks them in
	 * declaration order, acts on the first one that is set and clears it.
	 */
	public static boolean openCardRequestOnResume;
	public static boolean openCardSettingsOnResume;
	public static boolean openCardDetailsOnResume;
	public static boolean openNewCardOnResume;
	public static boolean openAccountsOnResume;
	/**
	 * Toolbar position used on resume and copied into CardIssueState.mode when a card request
	 * opens; reset to 0 when no flag is pending.
	 */
	public static int currentTabIndex;
	private TypedListAdapter cardsAdapter;
	private NonScrollListViewActivity cardsListView;
	/**
	 * Holds the CardData objects in the order their rows were added, so a list position can be
	 * mapped back to its card.
	 */
	private ArrayList cards;
	BaseSlidingMenuActivity activity;
	private ImageView topImage;

	/**
	 * Used only when the fragment was opened from online products: it pops the activity's back
	 * stack instead of delegating to the activity.
	 */
	private void goBackClick(View v) {
		FragmentManager fragmentManager = requireActivity().getSupportFragmentManager();
		fragmentManager.popBackStack();
	}



	private void onMenuClick(View v) {
		activity.toggleSlidingMenu();
	}

	private void onBackClick(View v) {
		activity.onBackPressed();
	}

	/**
	 * The flag is read back in setupToolbar and picks back-button navigation over the sliding-menu
	 * icon.
	 */
	public static CardsListFragment newInstance(boolean fromOnlineProducts) {
		CardsListFragment fragment = new CardsListFragment();
		Bundle args = new Bundle();
		args.putBoolean("fromOnlineProducts", fromOnlineProducts);
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Installs a custom action-bar view with either a menu icon or a back button, then sets a
	 * title chosen by position (0 cards list, 1 to 6 the card sub-screens); any other position
	 * leaves the layout's own title text.
	 */
	public void setupToolbar(LayoutInflater inflater, int position) {
		getActivity().setTitle("");
		activity.getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		activity.getSupportActionBar().setDisplayShowTitleEnabled(false);
		activity.getSupportActionBar().setDisplayShowCustomEnabled(true);
		activity.getSupportActionBar().setElevation(0.0F);

		View mToolBar = inflater.inflate(R.layout.toolbar_with_menu_title, null);
		activity.getSupportActionBar().setCustomView(mToolBar);

		ImageView menuIcon = mToolBar.findViewById(hr.telleza.android.jimba.cecro.R.id.icon);
		Button backButton = mToolBar.findViewById(R.id.backButton);
		TextView title = mToolBar.findViewById(hr.telleza.android.jimba.cecro.R.id.title);

		if(getArguments() != null && getArguments().getBoolean("fromOnlineProducts", false)) {
			// If entered from online products section
			menuIcon.setVisibility(View.GONE);
			backButton.setVisibility(View.VISIBLE);
			backButton.setOnClickListener(this::goBackClick);
		} else {
			// Only the top-level list (position 0) gets the sliding-menu icon; every sub-screen
			// gets a back button that goes through the activity's back handling.
			if (position == 0) {
				menuIcon.setVisibility(View.VISIBLE);
				backButton.setVisibility(View.GONE);
				menuIcon.setOnClickListener(this::onMenuClick);
			} else {
				menuIcon.setVisibility(View.GONE);
				backButton.setVisibility(View.VISIBLE);
				backButton.setOnClickListener(this::onBackClick);
			}
		}

		switch (position) {
			case 0:
				// Cards List
				title.setText(R.string.title_cards);
				break;
			case 1:
				// Virtual Card
				title.setText(R.string.issue_virtual_card);
				break;
			case 2:
				// Physical Card
				title.setText(R.string.issue_physical_card);
				break;
			case 3:
				// Close Card
				title.setText(R.string.close_the_card2);
				break;
			case 4:
				// Physical Card Closure
				title.setText(R.string.closure_physical_card2);
				break;
			case 5:
				// Settings Card
				title.setText(R.string.card_settings__3d_secure);
				break;

			case 6:
				// Donate
				title.setText(R.string.card_item_donate);
				break;



		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		getActivity().setTitle("");
		final View view = inflater.inflate(R.layout.fragment_cards, container, false);

		// Cached for the toolbar click handlers, so setupToolbar must run only after this cast.
		activity = (BaseSlidingMenuActivity) getActivity();
		setupToolbar(inflater, 0);
		BottomNavigationView mBottomNavigationView = getActivity().findViewById(R.id.bottom_navigation);
		mBottomNavigationView.getMenu().findItem(R.id.nav_cards).setChecked(true);

		// Cards list
		cardsAdapter = new TypedListAdapter(getActivity());
		cardsListView = view.findViewById(R.id.list_cards);
		cards = new ArrayList<>();
		cardsAdapter.clear();
		// Null card entries are skipped entirely, so they get neither a CardData slot nor an
		// adapter row.
		if (RecurringSession.getInstance().getCardsResponse() != null && RecurringSession.getInstance().getCardsResponse().getCards() != null) {
			for (int i = 0; i < RecurringSession.getInstance().getCardsResponse().getCards().size(); i++) {
				CardData card = RecurringSession.getInstance().getCardsResponse().getCards().get(i);
				if (card != null) {
					cards.add(card);
					// Product codes starting with these prefixes are treated as debit cards, whose
					// amount comes from the linked account rather than from the card's own
					// properties.
					if (card.getProductCode().startsWith("mastercard_debit") || card.getProductCode().startsWith("visa_electron")) {
						// Debit cards show the balance of their linked account
						String availableAmountString = "";
						String availableAmountLabel = "";
						boolean found = false;
						for (Account acc : RecurringSession.getInstance().getAccountsResponse().getAccounts()) {

							// Only the card's first linked account id is compared, so the card
							// must have at least one account id.
							if (card.getAccountIds().get(0).equals(acc.getAccountId())) {
								availableAmountString = AppUtils.getProductNameOrAlias("availableAmount", (acc.getAdditionalProperties()));
								availableAmountLabel = getResources().getString(R.string.card_available_balance);
								cardsAdapter.addItem(new CardListItem(card.getCardName(), 1L, "debit", card.getCardNumber(), availableAmountString, availableAmountLabel));
								found = true;
							}

						}
						// With no matching account the row shows "0.00" and an empty label,
						// because the label is only filled inside a match.
						if (!found) {
							cardsAdapter.addItem(new CardListItem(card.getCardName(), 1L, "debit", card.getCardNumber(), "0.00", availableAmountLabel));
						}

					} else {
						// Non-debit cards read the "availableAmount" entry from their own
						// properties, once for the displayed amount and once for the label.
						cardsAdapter.addItem(new CardListItem(card.getCardName(), 1L, card.getCardType(), card.getCardNumber(),
								AppUtils.getProductNameOrAlias("availableAmount", card.getAdditionalProperties()),
								AppUtils.getValueForKey("availableAmount", card.getAdditionalProperties())));

					}

				}
			}

		}

		cardsListView.setAdapter(cardsAdapter);
		cardsListView.setOnItemClickListener(this);



		// Tap-and-pay setup is attempted only when Google Play services report SUCCESS; on any
		// other status it is skipped silently.
		if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(getActivity()) == ConnectionResult.SUCCESS) {
			TapAndPayHelper.getInstance().initialize(getActivity());
		}

		topImage = view.findViewById(R.id.topImage);
		AppUtils.loadImage(requireActivity(),topImage,"FragmentCardsList");
		return view;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The same position indexes both cards and the adapter; the selection is written to the
		// session before CardsFragment is created, so that fragment can read it.
		RecurringSession.getInstance().setSelectedCard((CardData) cards.get(position));
		String cardName = ((CardListItem) cardsAdapter.getItem(position)).getDisplayName();
		RecurringSession.getInstance().setSelectedCardName(cardName);
		RecurringSession.getInstance().setSelectedCardTypeCode(((CardListItem) cardsAdapter.getItem(position)).getCardTypeCode());
		((AppCompatActivity) view.getContext()).getSupportFragmentManager().beginTransaction().replace(R.id.container_menu, new CardsFragment()).addToBackStack(null).commit();

	}

	@Override
	public void onResume() {
		super.onResume();
		// Reapplies the toolbar on every resume, because sub-screens replace the custom view with
		// their own title.
		setupToolbar(getLayoutInflater(), currentTabIndex);
		if (openCardRequestOnResume) {
			// Each flag is cleared before its transaction, so returning to this fragment later
			// does not repeat the jump.
			openCardRequestOnResume = false;
			// Hands the current tab to the issuing screen, e.g. tab 2 (physical card) makes
			// VirtualCardsFragment run in mode 2.
			CardIssueState.mode = currentTabIndex;
			getFragmentManager().beginTransaction().setCustomAnimations(R.anim.fragment_slide_in, R.anim.fragment_slide_out,
					R.anim.fragment_slide_in_back, R.anim.fragment_slide_out_back).replace(R.id.container_menu, new VirtualCardsFragment()).commit();
		} else if (openCardSettingsOnResume) {
			openCardSettingsOnResume = false;
			FragmentManager fm = getFragmentManager();
			ECommerceFragment fragment = new ECommerceFragment();
			fm.beginTransaction().setCustomAnimations(R.anim.fragment_slide_in, R.anim.fragment_slide_out,
					R.anim.fragment_slide_in_back, R.anim.fragment_slide_out_back).replace(R.id.container_menu, fragment).commit();
		} else if (openCardDetailsOnResume) {
			openCardDetailsOnResume = false;
			Fragment fragment = new DonationSettingsFragment();
			// Forwards the "card" parcelable from this fragment's own arguments to the donation
			// settings screen under the same key.
			CardData card = getArguments().getParcelable("card");
			Bundle b = new Bundle();
			b.putParcelable("card", card);
			fragment.setArguments(b);
			getFragmentManager().beginTransaction().setCustomAnimations(R.anim.fragment_slide_in, R.anim.fragment_slide_out,
					R.anim.fragment_slide_in_back, R.anim.fragment_slide_out_back).replace(R.id.container_menu, fragment).commit();
		} else if (openNewCardOnResume) {
			openNewCardOnResume = false;
			getFragmentManager().beginTransaction().setCustomAnimations(R.anim.fragment_slide_in, R.anim.fragment_slide_out,
					R.anim.fragment_slide_in_back, R.anim.fragment_slide_out_back).replace(R.id.container_menu, new DisableCardsFragment()).commit();
		} else {
			// No pending jump means the user is back on the plain list, so later resumes show the
			// top-level toolbar.
			currentTabIndex = 0;
		}

		// Runs after the flag handling and without a back-stack entry, so a pending payment
		// replaces whatever the flags just opened.
		if (RecurringSession.getInstance().getPendingPayment() != null) {
			FragmentManager fm = getFragmentManager();
			PaymentFragment payment = new PaymentFragment();
			fm.beginTransaction().replace(R.id.container_menu, payment).commit();
		}
	}
}
