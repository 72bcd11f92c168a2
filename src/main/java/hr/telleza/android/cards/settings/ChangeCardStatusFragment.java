/*
 * Lets the user see a payment card's current status and ask for a new one. When the view is
 * created it looks up the card by PAN. The lookup result fills the status text, rebuilds the
 * positions passed to the picker's adapter and preselects an option. The action button asks for
 * confirmation and then reopens the PIN controller. A successful PIN submits the chosen status
 * value; success returns that value to the activity and pops the back stack, and failure shows the
 * server message. Session errors clear the session and restart at the pre-login or login screen,
 * some only after the PIN dialog is dismissed.
 */
package hr.telleza.android.cards.settings;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import hr.telleza.android.ActivityLogin;
import hr.telleza.android.JimbaApplication;
import hr.telleza.android.SessionPreferences;
import hr.telleza.android.adapters.DisabledItemListAdapter;
import hr.telleza.android.constants.AppConstants;
import hr.telleza.android.jimba.cecro.R;
import hr.telleza.android.jimba.menu.BaseSlidingMenuActivity;
import hr.telleza.android.prelogin.PreLoginActivity;
import hr.telleza.android.prelogin.UserSelectionFragment;
import hr.telleza.android.stub.Storage;
import hr.telleza.android.tokenbasesdk.exceptions.TokenBaseException;
import hr.telleza.android.utils.AppUtils;
import hr.telleza.android.utils.BackPressHandler;
import hr.telleza.android.utils.ClassMapper;
import hr.telleza.android.utils.RecurringSession;
import hr.telleza.android.widget.enter_pin.EnterPinCallback;
import hr.telleza.android.widget.enter_pin.EnterPinController;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.CardData;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.CardStatusResult;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.StatusResponse4;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.CardPanLookupExecutor;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.CardStatusFragment;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

public class ChangeCardStatusFragment extends Fragment implements BackPressHandler, EnterPinCallback, View.OnClickListener, CardStatusFragment.CardStatusResultHandler, CardStatusFragment.CardStatusErrorHandler, CardPanLookupExecutor.CardPanLookupResultHandler {

	/**
	 * Positions handed to the picker's adapter together with statusLabels. Each lookup result
	 * rebuilds this list from scratch, so it is empty until the first result arrives.
	 */
	private ArrayList<Integer> actions = new ArrayList<Integer>();
	/**
	 * Position of the chosen label in statusLabels; onPinSuccess reads the value to submit from
	 * this index, not from selectedStatus.
	 */
	private int selectedIndex;
	/**
	 * Status value (not label) chosen last; it is returned to the activity as the "result" extra
	 * and stays null until an option is resolved.
	 */
	private String selectedStatus;

	private FragmentManager fragmentManager;

	private TextView statusSpinner;
	private Button openAccountButton;
	private ImageView topImage;

	private EnterPinController pinDialog;

	private BottomSheetDialog bottomSheet;

	private TextView statusInfo;

	private TextView idStatus;

	/**
	 * Set by onCardStatusError for session errors so that onDismiss logs out; cleared on every
	 * lookup result.
	 */
	private boolean logoutPending;

	/**
	 * Maps a card status code from the lookup to the text shown in idStatus.
	 */
	private Map statusTexts = new LinkedHashMap();
	ArrayList<String> statusLabels = new ArrayList<>();
	/**
	 * Maps a localized label to the status value that is submitted, keyed by the same strings as
	 * statusLabels.
	 */
	private Map statusValues = new LinkedHashMap();

	/**
	 * The card id comes from getCard, which may be the argument card, but the user id is always
	 * taken from the session's selected card. The request runs in a child fragment and reports
	 * back through onCardStatusResult or onCardStatusError.
	 */
	private void submitCardStatus(String status) {

		String userId = AppUtils.getProductNameOrAlias("ChildUserId", RecurringSession.getInstance().getSelectedCard().getUserId());

		CardStatusFragment cardStatusFragment = new CardStatusFragment();
		cardStatusFragment.setParams(getCardId(), status, userId);
		cardStatusFragment.execute(getChildFragmentManager());
	}

	/**
	 * The "card" argument wins whenever arguments exist; only a fragment created without arguments
	 * falls back to the session's selected card.
	 */
	private CardData getCard() {
		if (getArguments() == null) {
			return RecurringSession.getInstance().getSelectedCard();
		} else {
			return getArguments().getParcelable("card");
		}
	}

	private String getCardId() {
		return getCard().getPan();
	}

	private void setupViews(View fragmentView) {

		statusTexts = CardStatus.buildStatusMap(requireContext());
		topImage = fragmentView.findViewById(R.id.top_image);
		statusInfo = fragmentView.findViewById(R.id.statusInfo);
		idStatus = fragmentView.findViewById(R.id.id_status);
		statusSpinner = fragmentView.findViewById(R.id.spinner_status);
		// The controller reports back to this fragment through onPinSuccess and onDismiss.
		pinDialog = new EnterPinController((AppCompatActivity) requireActivity(), this);

		statusSpinner = fragmentView.findViewById(R.id.spinner_status);
		openAccountButton = fragmentView.findViewById(R.id.btnOpenAccount);
		openAccountButton.setOnClickListener(this);
		Button closeButton = fragmentView.findViewById(R.id.button_close);
		closeButton.setOnClickListener(this);

		// Labels are filled before any lookup result so the picker has content; onResult loads
		// them again.
		loadStatusOptions();

		statusSpinner.setOnClickListener(view -> showStatusPicker(view));

	}

	/**
	 * Called from the picker adapter. The position drives the spinner text, while value is the key
	 * into statusValues. The info view shows only when the chosen value is the temporary-block
	 * status.
	 */
	private void selectStatus(Dialog dialog, int position, String value) {
		selectedIndex = position;
		statusSpinner.setText(statusLabels.get(position));
		selectedStatus = (String) statusValues.get(value);
		if (selectedStatus != null && selectedStatus.equals(CardStatus.tempBlockKey())) {
			statusInfo.setVisibility(View.VISIBLE);
		} else {
			statusInfo.setVisibility(View.INVISIBLE);
		}
		dialog.dismiss();
	}

	/**
	 * Builds a new dialog on every tap, so it always shows the current statusLabels and actions.
	 */
	private void showStatusPicker(View view) {
		Dialog dialog = new Dialog(requireContext());
		AppUtils.applySecureWindow(dialog.getWindow());
		dialog.setContentView(R.layout.spinner_layout);
		Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		dialog.setCanceledOnTouchOutside(true);

		RecyclerView recyclerList = dialog.findViewById(R.id.recyclerList);

		DisabledItemListAdapter adapter = new DisabledItemListAdapter(requireActivity(), statusLabels, actions, (index, value) -> selectStatus(dialog, index, value));
		recyclerList.setLayoutManager(new LinearLayoutManager(requireContext()));
		recyclerList.setAdapter(adapter);

		dialog.show();

	}

	private void dismissBottomSheet(View view) {
		bottomSheet.dismiss();
	}

	/**
	 * Runs when the success dialog closes: hands the submitted status value back as the activity
	 * result, then pops the back stack.
	 */
	private void finishWithResult(DialogInterface dialogInterface) {
		Intent resultIntent = new Intent();
		resultIntent.putExtra("result", selectedStatus);
		requireActivity().setResult(Activity.RESULT_OK, resultIntent);
		goBack();
	}

	/**
	 * Reopens the PIN controller; the status is submitted only once onPinSuccess follows.
	 */
	private void confirmAction(Dialog dialog, View view) {
		pinDialog.restoreState(null);
		dialog.dismiss();
	}

	private static void cancelAction(Dialog dialog, View view) {
		dialog.dismiss();
	}

	/**
	 * With no labels, a single placeholder label is added and statusValues is left as it was, so a
	 * lookup by that label finds no value.
	 */
	private void loadStatusOptions() {

		statusLabels = CardStatus.localizedLabels(requireContext());
		if (statusLabels.isEmpty()) {
			statusLabels.add(getString(R.string.status_no_action_available));
			return;
		}
		statusValues = CardStatus.localizedNameMap(requireContext());

	}

	private void showConfirmationDialog() {

		final Dialog dialog;

		dialog = new Dialog(requireContext(), R.style.Custom_Dialog);
		AppUtils.applySecureWindow(dialog.getWindow());
		dialog.setContentView(R.layout.dialog_confirmation_mcash);
		dialog.show();

		final TextView dialogTitle = dialog.findViewById(R.id.text_title);
		final TextView dialogContent = dialog.findViewById(R.id.text_desc);
		final TextView okButton = dialog.findViewById(R.id.btn_confirm);
		final TextView cancelButton = dialog.findViewById(R.id.btn_cancel);

		dialogTitle.setText(R.string.common_alert_info_title);
		dialogContent.setText(getResources().getString(R.string.common_are_you_sure));
		// Confirming only starts PIN entry; this dialog sends nothing to the server.
		okButton.setOnClickListener(v -> confirmAction(dialog, v));
		cancelButton.setOnClickListener(v -> cancelAction(dialog, v));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View fragmentView = inflater.inflate(R.layout.fragment_change_card_status, container, false);
		// goBack pops this activity-level manager, not the child manager used for the requests.
		this.fragmentManager = requireActivity().getSupportFragmentManager();
		AppUtils.applySecureFlag(requireActivity());
		AppUtils.setupToolbar((BaseSlidingMenuActivity) requireActivity(), requireActivity().getResources().getString(R.string.card_status__lost_with_reissue), false, requireActivity(), fragmentManager);
		setupViews(fragmentView);
		// The status lookup starts at once; enabled controls and the preselected option are set
		// only when onResult arrives.
		CardPanLookupExecutor cardPanLookupExecutor = new CardPanLookupExecutor();
		cardPanLookupExecutor.setPan(getCardId());
		cardPanLookupExecutor.execute(getChildFragmentManager());
		bottomSheet = new BottomSheetDialog(requireContext());
		AppUtils.applySecureWindow(bottomSheet.getWindow());
		bottomSheet.setContentView(R.layout.bottom_dialog);

		Button buttonDismiss = bottomSheet.findViewById(R.id.buttonDismiss);
		TextView activationInfoText = bottomSheet.findViewById(R.id.activationInfoText);
		activationInfoText.setMovementMethod(LinkMovementMethod.getInstance());
		activationInfoText.setText(R.string.card_status_info);
		statusInfo.setOnClickListener(view -> bottomSheet.show());
		// Back and outside touches cannot cancel the sheet; only buttonDismiss closes it.
		bottomSheet.setCancelable(false);
		bottomSheet.setCanceledOnTouchOutside(false);
		buttonDismiss.setOnClickListener(this::dismissBottomSheet);
		AppUtils.loadImage(requireContext(), topImage, "ChangeCardStatusFragmen");
		return fragmentView;
	}

	@Override
	public void onResult(CardStatusResult cardStatusResult) {
		logoutPending = false;
		openAccountButton.setEnabled(true);
		idStatus.setText((CharSequence) statusTexts.get(cardStatusResult.getCardStatus()));
		// Label position to preselect, which stays 0 for statuses not matched below. It shadows
		// the field of the same name, and that field is set from this index at the end.
		int selectedStatus = 0;
		if (cardStatusResult.getCardStatus().equals("ACTIV")) {
			statusInfo.setVisibility(View.VISIBLE);
		} else {
			statusInfo.setVisibility(View.INVISIBLE);
		}
		statusSpinner.setEnabled(true);
		// Example: a reissue status yields actions 0,1,2,3, disables the button and the picker,
		// and preselects label 3. An active status yields 1,3 and keeps label 0.
		if (CardStatus.lostStolenKey().equals(cardStatusResult.getCardStatus())) {
			actions.clear();
			actions.add(0);
			actions.add(1);
			actions.add(2);
			selectedStatus = 3;
		} else if (CardStatus.reissueKey().equals(cardStatusResult.getCardStatus())) {
			actions.clear();
			actions.add(0);
			actions.add(1);
			actions.add(2);
			actions.add(3);
			openAccountButton.setEnabled(false);
			statusSpinner.setEnabled(false);
			selectedStatus = 3;
		} else if (CardStatus.activStatusKey().equals(cardStatusResult.getCardStatus())) {
			actions.clear();
			actions.add(1);
			actions.add(3);
		} else if (CardStatus.tempBlockKey().equals(cardStatusResult.getCardStatus()) || CardStatus.tempBlockRtbaRissKey().equals(cardStatusResult.getCardStatus()) || CardStatus.tempBlockRtbaRenewKey().equals(cardStatusResult.getCardStatus()) || CardStatus.tempBlockRtbaKey().equals(cardStatusResult.getCardStatus())) {
			actions.clear();
			actions.add(0);
			actions.add(3);
			selectedStatus = 1;
		}
		// Labels are reloaded before indexing so the preselected label and its value come from the
		// current lists.
		loadStatusOptions();
		statusSpinner.setText(statusLabels.get(selectedStatus));
		selectedIndex = selectedStatus;
		this.selectedStatus = (String) statusValues.get(statusLabels.get(selectedStatus));

	}

	private void goBack() {
		fragmentManager.popBackStack();
	}

	@Override
	public void onCardStatusResult(StatusResponse4 statusResponse) {
		// A code of "0" counts as success; any other code shows the server's message and leaves
		// the fragment open.
		if ("0".equals(statusResponse.getCode())) {
			AppConstants.showConfirmationActivity(requireActivity(), requireActivity().getResources().getString(R.string.info), requireActivity().getResources().getString(R.string.card_status__success_msg),
					(dialog -> {
						finishWithResult(dialog);
					}));
		} else {
			AppConstants.showConfirmationActivity(requireActivity(), requireActivity().getResources().getString(R.string.info), statusResponse.getMsg(),
					DialogInterface::dismiss);
		}
	}

	@Override
	public void onPinSuccess() {
		// Looks the value up again from the stored index, so the submitted status matches the
		// label shown in the spinner.
		String status = (String) statusValues.get(statusLabels.get(selectedIndex));
		selectedStatus = status;
		submitCardStatus(status);
	}

	@Override
	public boolean onBackPressed() {
		// Pops the back stack itself and returns false.
		goBack();
		return false;
	}

	@Override
	public void onDismiss() {
		// Acts only after onCardStatusError has flagged a session error; otherwise dismissing the
		// PIN dialog does nothing here.
		if (logoutPending) {
			JimbaApplication mChameleonApp = ((JimbaApplication) requireActivity().getApplication());
			mChameleonApp.setSession(null);
			// A failed token release is only logged, so the logout still goes ahead.
			try {
				mChameleonApp.getToken().getTokenManager().releaseToken();
			} catch (TokenBaseException e) {
				Log.d("ChangeCardStatusFragmen", "onDismiss: exception");
			}
			SessionPreferences preferences = new SessionPreferences(requireContext());
			preferences.setCurrentUser(-1);
			Intent intent;

			// With exactly one saved login user the app restarts at pre-login; otherwise it goes
			// to login with the pending fingerprint flag cleared.
			if (preferences.getLoginUsers().size() == 1) {
				intent = new Intent(requireContext(), ClassMapper.getInstance().resolve(PreLoginActivity.class));
			} else {
				UserSelectionFragment.fingerprintPending = false;
				intent = new Intent(requireContext(), ClassMapper.getInstance().resolve(ActivityLogin.class));
			}

			startActivity(intent);
		}
	}

	@Override
	public boolean onCardStatusError(Storage.ClientException clientException) {

		// These codes put the logout off: the PIN dialog is reopened, and onDismiss logs out when
		// it closes.
		if (clientException.getErrorCode() == 100000002 || clientException.getErrorCode() == 9) {
			// log out once the PIN dialog is dismissed
			pinDialog.restoreState(null);
			logoutPending = true;
		} else if (clientException.getErrorCode() == 100000007) {

			// This code ends the session at once. It stores the server message as the blocked
			// reason, releases the token, marks the user deactivated, removes the current download
			// id from the saved logins and restarts.
			SessionPreferences preferences = new SessionPreferences(requireContext());
			preferences.setServiceWasBlocked(clientException.getMessage());

			JimbaApplication mChameleonApp = ((JimbaApplication) requireActivity().getApplication());
			mChameleonApp.setSession(null);
			try {
				mChameleonApp.getToken().getTokenManager().releaseToken();
			} catch (TokenBaseException e) {
				Log.d("ChangeCardStatusFragmen", "onSetChangeCardStatusDataError: TokenException");
			}

			preferences.setCurrentUser(-1);
			preferences.setDeactivated(true);
			preferences.removeLoginUser(preferences.getCurrentDownloadId());

			Intent intent;

			if (preferences.getLoginUsers().size() == 1) {
				intent = new Intent(requireContext(), ClassMapper.getInstance().resolve(PreLoginActivity.class));
			} else {
				UserSelectionFragment.fingerprintPending = false;
				intent = new Intent(requireContext(), ClassMapper.getInstance().resolve(ActivityLogin.class));
			}

			startActivity(intent);


		}
		// Returns false for every error code.
		return false;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btnOpenAccount) {
			showConfirmationDialog();
		} else if (id == R.id.button_close) {
			Intent resultIntent = new Intent();
			// Close reports the current selectedStatus, which is null if nothing has been resolved
			// yet, and then opens home instead of popping the back stack.
			resultIntent.putExtra("result", selectedStatus);
			requireActivity().setResult(Activity.RESULT_OK, resultIntent);
			AppUtils.openHome(requireActivity());
		}
	}


}
