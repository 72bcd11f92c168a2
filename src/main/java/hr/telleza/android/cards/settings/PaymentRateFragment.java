/*
 * Turns instalment payments on or off for one card, behind PIN or biometric entry. On creation a
 * child dialog loads the card's current activation status, and its result sets the switch. The
 * continue button starts PIN entry; on success the switch state is sent for the card through a
 * second child dialog, whose status response shows a toast and leaves the screen. PIN errors go
 * through handle, which restarts entry or shows the server message depending on the code.
 */
package hr.telleza.android.cards.settings;

import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import hr.telleza.android.SessionPreferences;
import hr.telleza.android.jimba.cecro.R;
import hr.telleza.android.jimba.menu.BaseSlidingMenuActivity;
import hr.telleza.android.stub.Storage;
import hr.telleza.android.utils.AppUtils;
import hr.telleza.android.utils.BackPressHandler;
import hr.telleza.android.utils.RecurringSession;
import hr.telleza.android.widget.enter_pin.EnterPinCallback;
import hr.telleza.android.widget.enter_pin.EnterPinController;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.CardData;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.IbanActivationStatus;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.StatusResponse4;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.IbanDetailsFragment;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.PaymentRateFragment1;

import java.util.List;

public class PaymentRateFragment extends Fragment
        implements BackPressHandler,
        View.OnClickListener,
        IbanDetailsFragment.ResultHandler,
        PaymentRateFragment1.ResultHandler,
        PaymentRateFragment1.ErrorHandler,
        EnterPinCallback{

    private FragmentManager fragmentManager;
    private SwitchCompat enableSwitch;
    private EnterPinController pinDialog;

    /**
     * Prefers a "card" argument and falls back to the session's selected card when there are no
     * arguments or that argument is absent.
     */
    private CardData getCard() {
        if (null == getArguments())
            return RecurringSession.getInstance().getSelectedCard();

        final CardData arg = getArguments().getParcelable("card");
        if (null != arg)
            return arg;

        return RecurringSession.getInstance().getSelectedCard();
    }

    /**
     * Uses the first card id, so the card must carry at least one id; an empty list throws
     * IndexOutOfBoundsException.
     */
    private String getCardId() {
        final List<String> id = getCard().getCardIds();
        return id.get(0);
    }

    /**
     * Starts the status lookup, not PIN entry: the card id goes to the details dialog, and its
     * answer arrives in onResult(IbanActivationStatus).
     */
    private void showPinEntry() {
        final String cardId = getCardId();
        final IbanDetailsFragment ibanDetails = new IbanDetailsFragment();
        ibanDetails.setIban(cardId);
        ibanDetails.showDialog(getChildFragmentManager());
    }

    @Override
    public void onResult(IbanActivationStatus ibanActivationStatus) {
        applyStatus(ibanActivationStatus);
    }

    /**
     * Reached from error codes 100000002 and 9: the controller is set to log out when dismissed
     * and biometric entry restarts; onResume sets the flag back to false.
     */
    private void onPinAccepted() {
        pinDialog.setLogoutOnDismiss(true);
        pinDialog.startBiometric();
    }

    private Boolean isSwitchChecked() {
        return enableSwitch.isChecked();
    }

    private static void showInfoSheet(BottomSheetDialog infoDialog, View view) {
        infoDialog.show();
    }

    private static void dismissInfoSheet(BottomSheetDialog infoDialog, View view) {
        infoDialog.dismiss();
    }

    /**
     * Sends the switch state as it stands when PIN entry succeeds, which may differ from the
     * status loaded at start.
     */
    private void saveInstallmentOption() {
        final Boolean enabled = isSwitchChecked();
        final String cardId = getCardId();
        final PaymentRateFragment1 request = new PaymentRateFragment1();
        request.setRequest(cardId, enabled);
        request.showDialog(getChildFragmentManager());
    }

    private void applyStatus(IbanActivationStatus status) {
        enableSwitch.setChecked(status.isActive());
    }

    private void startPinEntry() {
        pinDialog.startBiometric();
    }

    /**
     * Reads the switch again, so the message matches the value that was sent unless the switch
     * changed in between.
     */
    private void showSuccessToast() {
        if (isSwitchChecked()) {
            Toast.makeText(requireContext(), R.string.payment_insatllment_success_activated, Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(requireContext(), R.string.payment_insatllment_success_deactivated, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Code "0" counts as success; any other code shows the server's own message. Either way the
     * screen is popped.
     */
    @Override
    public void onResult(StatusResponse4 statusResponse) {
        if ("0".equals(statusResponse.getCode())) {
            showSuccessToast();
        } else {
            Toast.makeText(requireContext(), statusResponse.getMsg(), Toast.LENGTH_LONG).show();
        }
        goBack();
    }

    /**
     * Any exception while building or showing the request is only logged at debug level, and the
     * screen stays open with no message.
     */
    @Override
    public void onPinSuccess() {
        try {
            saveInstallmentOption();
        } catch (Exception e) {
            Log.d("PaymentRateFragment", "onPinEntered: Exception");
        }
    }

    /**
     * Returns false for every code, and codes other than the three listed cause no action here.
     */
    @Override
    public boolean handle(Storage.ClientException e) {
        // codes 100000002 and 9 restart PIN entry, 100000007 shows the server message
        if (e.getErrorCode().intValue() != 100000002 && e.getErrorCode().intValue() != 9) {
            if (e.getErrorCode().intValue() == 100000007) {
                new SessionPreferences(requireContext()).showMessage(e.getMessage());
                pinDialog.clearPin();
            }
        } else {
            onPinAccepted();
        }
        return false;
    }

    /**
     * Creates the PIN controller with this fragment as its callback; continue, onPinAccepted and
     * onResume all rely on pinDialog existing.
     */
    private void initViews(View container) {
        final BottomSheetDialog infoDialog = new BottomSheetDialog(requireContext());
        infoDialog.setContentView(R.layout.bottom_dialog);
        final TextView infoIcon = container.findViewById(R.id.infoIcon);
        final Button okButton = infoDialog.findViewById(R.id.buttonDismiss);
        final TextView tvInfoDialog = infoDialog.findViewById(R.id.activationInfoText);

        if (tvInfoDialog != null) {
            tvInfoDialog.setMovementMethod(LinkMovementMethod.getInstance());
            tvInfoDialog.setText(getString(R.string.change_installment_number_info_message));
        }

        infoIcon.setOnClickListener(view -> showInfoSheet(infoDialog, view));
        infoDialog.setCanceledOnTouchOutside(false);
        if (okButton != null) {
            okButton.setOnClickListener(view -> dismissInfoSheet(infoDialog, view));
        }

        ((Button) container.findViewById(R.id.button_continue)).setOnClickListener(this);
        ((Button) container.findViewById(R.id.button_close)).setOnClickListener(this);
        enableSwitch = container.findViewById(R.id.checkEnable);
        pinDialog = new EnterPinController((androidx.appcompat.app.AppCompatActivity) requireActivity(), this);
        container.findViewById(R.id.button_continue).setOnClickListener(this);
        container.findViewById(R.id.button_close).setOnClickListener(this);
        final ImageView topImage = container.findViewById(R.id.top_image);
        AppUtils.loadImage(requireContext(), topImage, "PaymentRateFragment");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.payment_rate_fragment, container, false);
        fragmentManager = requireActivity().getSupportFragmentManager();
        AppUtils.setupToolbarWithBack((BaseSlidingMenuActivity) requireActivity(), getString(R.string.card_settings__payment_in_installments), false, view -> goBack());
        AppUtils.applySecureFlag(requireActivity());
        initViews(v);
        // Must follow initViews, because the status result writes to enableSwitch.
        showPinEntry();

        return v;
    }


    @Override
    public boolean onBackPressed() {
        goBack();
        return false;
    }

    private void goBack() {
        fragmentManager.popBackStack();
    }

    /**
     * Continue starts PIN entry; close leaves through AppUtils.closeScreen instead of popping the
     * back stack.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.button_continue) {
            startPinEntry();
        } else if (view.getId() == R.id.button_close) {
            AppUtils.closeScreen(requireActivity());
        }
    }

    @Override
    public void onDismiss() {
    }

    /**
     * Clears the logout-on-dismiss flag that onPinAccepted sets, on every resume.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (pinDialog != null) {
            pinDialog.setLogoutOnDismiss(false);
        }
    }
}
