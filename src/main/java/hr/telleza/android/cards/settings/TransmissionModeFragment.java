/*
 * Lets the user view and change how the PIN for one card is delivered, by SMS or on paper. On view
 * creation the views are wired and a PanTask dialog is started for the card; its PanPhoneUpdate
 * result fills savedModeIndex, phoneNumber and the screen. Picking a mode from the list dialog
 * updates transmissionModeIndex and enables saving only when the choice differs from the saved
 * one. Save validates the phone for SMS and starts the EnterPinController, whose success hook
 * sends the channel through PinChannelExecutor, and the StatusResponse4 result is shown in a
 * confirmation.
 */
package hr.telleza.android.cards.settings;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import hr.telleza.android.adapters.DisabledItemListAdapter;
import hr.telleza.android.constants.AppConstants;
import hr.telleza.android.SessionPreferences;
import hr.telleza.android.jimba.cecro.R;
import hr.telleza.android.jimba.menu.BaseSlidingMenuActivity;
import hr.telleza.android.stub.Storage;
import hr.telleza.android.utils.BackPressHandler;
import hr.telleza.android.utils.AppUtils;
import hr.telleza.android.widget.FontEditText;
import hr.telleza.android.widget.enter_pin.EnterPinController;
import hr.telleza.android.widget.enter_pin.EnterPinCallback;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.CardData;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.PanPhoneUpdate;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.StatusResponse4;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.PanTask;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.PinChannelExecutor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Objects;
import java.util.regex.Pattern;

public class TransmissionModeFragment extends Fragment implements View.OnClickListener, BackPressHandler, PanTask.ResultHandler, PanTask.ErrorHandler, PinChannelExecutor.PinChannelResultHandler, PinChannelExecutor.PinChannelErrorHandler, EnterPinCallback {

    private Button saveButton;
    private ImageView topImage;
    private LinearLayout phoneNumberLayout;
    private FontEditText phoneNumberInput;
    private TextView transmissionModeView;
    /**
     * Index 0 is "SMS" and index 1 is the paper label; the index checks throughout rely on this
     * order.
     */
    private ArrayList transmissionModes;
    /**
     * transmissionModeIndex is the mode chosen on screen and savedModeIndex the one last reported
     * for the card; save is enabled only while they differ.
     */
    int transmissionModeIndex = 0, savedModeIndex = 0;
    private FragmentManager fragmentManager;
    Context context;
    private EnterPinController pinEntryHelper;
    PanTask pinFragment;

    /**
     * Phone number from the last PanPhoneUpdate; stays empty until that result arrives.
     */
    private String phoneNumber = "";

    /**
     * Returns an empty string when there are no arguments or no "card" parcelable, so later
     * requests then carry an empty card number.
     */
    private String getCardNumber() {
        String cardNumber = "";
        if (getArguments() != null) {
            CardData cardData = getArguments().getParcelable("card");
            if (cardData != null) {
                cardNumber = cardData.getCardNumber();
            }
        }
        return cardNumber;
    }

    private void startPinRequest() {
        pinFragment = new PanTask();
        // This fragment implements PanTask's result and error handlers, so the loaded channel
        // arrives in onResult(PanPhoneUpdate) and failures in handleError.
        pinFragment.setPan(getCardNumber()).showDialog(getChildFragmentManager());
    }

    /**
     * Used only from handleError for two error codes: the controller is set to log out on dismiss
     * and then restarts the PIN or biometric prompt.
     */
    private void finishPinEntry() {
        pinEntryHelper.setLogoutOnDismiss(true);
        pinEntryHelper.startBiometric();
    }

    private void initViews(View view) {
        topImage = view.findViewById(R.id.top_image);
        context = requireContext();
        transmissionModes = new ArrayList(Arrays.asList("SMS", getString(R.string.paper)));

        phoneNumberLayout = view.findViewById(R.id.linearLayout_phoneNumber);
        // The cast requires the host activity to be an AppCompatActivity, or a ClassCastException
        // is thrown.
        pinEntryHelper = new EnterPinController((androidx.appcompat.app.AppCompatActivity) requireActivity(), this);
        phoneNumberInput = view.findViewById(R.id.etPhoneNumber);

        saveButton = view.findViewById(R.id.button_save);
        saveButton.setOnClickListener(this);

        Button closeButton = view.findViewById(R.id.button_close);
        closeButton.setOnClickListener(this);

        transmissionModeView = view.findViewById(R.id.spinner_transmissionMode);

        transmissionModeView.setOnClickListener(view1 -> showModeDialog(view1));
    }

    /**
     * Example: saved SMS (0), user picks paper (1): the mode changed and the index is 1, so save
     * is enabled. Saved paper, user picks SMS while phoneNumber is empty: isPhoneNumberSet is
     * false, so save stays disabled. The check uses the loaded phoneNumber, not the text typed
     * into the input.
     */
    private void onModeSelected(Dialog dialog, int position, String viewId) {
        transmissionModeIndex = position;

        boolean enabled = false;
        if (transmissionModes.get(position).equals("SMS")) {
            // Puts the loaded phone back into the input, replacing anything typed before.
            phoneNumberInput.setText(phoneNumber);
            transmissionModeView.setText("SMS");
            phoneNumberLayout.setVisibility(View.VISIBLE);
        } else if (transmissionModes.get(position).equals(getString(R.string.paper))) {
            phoneNumberLayout.setVisibility(View.GONE);
            transmissionModeView.setText(getString(R.string.paper));
        }

        boolean isModeChanged = transmissionModeIndex != savedModeIndex;
        boolean isPhoneNumberSet = transmissionModeIndex == 0 && !phoneNumber.isEmpty();
        if (isModeChanged && (transmissionModeIndex == 1 || isPhoneNumberSet)) {
            enabled = true;
        }
        saveButton.setEnabled(enabled);
        if (enabled) {
            saveButton.setBackgroundResource(R.drawable.buttonshape);
        } else {
            saveButton.setBackgroundResource(R.drawable.buttonshapelight);
        }
        dialog.dismiss();
    }

    private void showModeDialog(View view) {
        Dialog dialog = new Dialog(requireContext());
        // The window is given AppUtils' secure treatment before any content is set or shown.
        AppUtils.applySecureWindow(dialog.getWindow());

        dialog.setContentView(R.layout.spinner_layout);
        // Throws a NullPointerException if the dialog has no window.
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.setCanceledOnTouchOutside(true);

        RecyclerView mList = dialog.findViewById(R.id.recyclerList);
        // The click callback passes the row position on, which becomes transmissionModeIndex, so
        // list rows must keep the transmissionModes order.
        DisabledItemListAdapter adapter = new DisabledItemListAdapter(requireActivity(), transmissionModes, new ArrayList<>(), (position, selectedItem) -> onModeSelected(dialog, position, selectedItem));
        mList.setLayoutManager(new LinearLayoutManager(requireContext()));
        mList.setAdapter(adapter);

        dialog.show();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_change_pintransmission_mode, container, false);

        AppUtils.applySecureFlag(requireActivity());

        fragmentManager = requireActivity().getSupportFragmentManager();
        AppUtils.showToolbar((BaseSlidingMenuActivity) requireActivity(), requireActivity().getResources().getString(R.string.change_pin_transmission_mode), false,
                requireActivity(), fragmentManager);

        initViews(view);
        // Runs after initViews because the PanTask result writes to the views and lists set up
        // there.
        startPinRequest();

        AppUtils.loadImage(requireContext(), topImage, "ChangePINTransmissionMo");

        return view;
    }

    private void onInfoDismissed(DialogInterface dialog) {
        goBack();
    }

    @Override
    public void onPinSuccess() {
        sendTransmissionMode();
    }

    private void sendTransmissionMode() {
        PinChannelExecutor client = new PinChannelExecutor();
        // "SMS" maps to channel "S", every other choice to "P"; the input text is sent as the
        // phone in both cases.
        if (transmissionModes.get(transmissionModeIndex).equals("SMS")) {
            client.setPinChannelArguments(getCardNumber(), "S", phoneNumberInput.getText().toString());
        } else {
            client.setPinChannelArguments(getCardNumber(), "P", phoneNumberInput.getText().toString());
        }
        client.showDialog(getChildFragmentManager());
    }

    @Override
    public void onResult(StatusResponse4 response) {
        // Only code "0" pops the back stack when the confirmation closes; any other code just
        // closes the confirmation and leaves the user on this screen.
        if (response.getCode().equals("0")) {
            AppConstants.showConfirmationActivity(requireActivity(), requireActivity().getResources().getString(R.string.info), response.getMsg(),
                    this::onInfoDismissed);
        } else {
            AppConstants.showConfirmationActivity(requireActivity(), requireActivity().getResources().getString(R.string.info), response.getMsg(),
                    DialogInterface::dismiss);
        }
    }

    @Override
    public void onResult(PanPhoneUpdate result) {
        String pinChannel = result.getPinChannel();
        phoneNumber = result.getPhoneNo();
        // A channel other than "S" or "P" leaves savedModeIndex unchanged (0 on first load); the
        // phone input is filled only for "S".
        if (pinChannel.equals("S")) {
            savedModeIndex = 0;
            phoneNumberInput.setText(result.getPhoneNo());
        } else if (pinChannel.equals("P")) {
            savedModeIndex = 1;
        }
        // Since the chosen index is set equal to the saved one, isModeChanged below is always
        // false here, so the save button always ends disabled after a load.
        transmissionModeIndex = savedModeIndex;
        transmissionModeView.setText((CharSequence) transmissionModes.get(transmissionModeIndex));
        phoneNumberLayout.setVisibility(transmissionModeView.getText().equals("SMS") ? View.VISIBLE : View.GONE);
        boolean enabled = false;
        boolean isModeChanged = transmissionModeIndex != savedModeIndex;
        boolean isPhoneNumberSet = transmissionModeIndex == 0 && !phoneNumber.isEmpty();
        if ((isModeChanged) && (transmissionModeIndex == 1 || isPhoneNumberSet)) {
            enabled = true;
        }
        saveButton.setEnabled(enabled);
        if (enabled) {
            saveButton.setBackgroundResource(R.drawable.buttonshape);
        } else {
            saveButton.setBackgroundResource(R.drawable.buttonshapelight);
        }
    }

    @Override
    public boolean handlePinChannelDataError(Storage.ClientException e) {
        // Takes no action for a failure while sending the new channel.
        return false;
    }

    @Override
    public boolean handleError(Storage.ClientException e) {
        // Codes 100000002 and 9 restart the prompt with logout on dismiss; 100000007 stores the
        // message as a blocked-service flag and logs out; any other code is ignored here.
        if (e.getErrorCode().intValue() == 100000002 || e.getErrorCode().intValue() == 9) {
            finishPinEntry();
        } else if (e.getErrorCode().intValue() == 100000007) {
            SessionPreferences prefs = new SessionPreferences(context);
            prefs.setServiceWasBlocked(e.getMessage());
            pinEntryHelper.logoutAndRestart();
        }
        return false;
    }

    @Override
    public void onDismiss() {

    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.button_save) {
            if (transmissionModeIndex == 0) {
                // SMS needs a non-empty number of exactly ten digits starting with 07:
                // "0712345678" passes, while "0912345678" or "071234567" shows the second toast.
                if (phoneNumberInput.getText().toString().isEmpty()) {
                    Toast.makeText(context, getString(R.string.common_alert_please_fill_all_fields), Toast.LENGTH_SHORT).show();
                } else if (!Pattern.matches("^07[\\d]{8}$", phoneNumberInput.getText().toString())) {
                    Toast.makeText(context, getString(R.string.sms_alert__corporate_user_international_number), Toast.LENGTH_SHORT).show();
                } else {
                    // A passed PIN check reaches onPinSuccess, which sends the channel; nothing is
                    // sent from this click directly.
                    pinEntryHelper.startBiometric();
                }
            } else if (transmissionModeIndex == 1) {
                pinEntryHelper.startBiometric();
            }
        } else if (view.getId() == R.id.button_close) {
            // Leaves this screen for the home screen without saving.
            AppConstants.openHome(requireActivity());
        }
    }

    @Override
    public boolean onBackPressed() {
        // Pops the back stack itself and returns false to the caller.
        goBack();
        return false;
    }

    private void goBack() {
        fragmentManager.popBackStack();
    }
}
