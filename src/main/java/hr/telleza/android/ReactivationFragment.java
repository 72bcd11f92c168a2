/*
 * Reactivation form: the user gives the first 6 and last 4 card digits, a 13-digit CNP, a phone
 * number, and for the second spinner choice also a CUI. After validation a DeactivationFragment
 * dialog sends the data. That dialog then calls back onResult or onError here. Result codes decide
 * which message is shown, whether a session-stored wrong-attempt counter goes up, and whether the
 * fragment pops itself off the back stack. The spinner selection sets userType, which the CUI
 * check and the submit step both read, so an item must be selected before Continue is handled.
 */
package hr.telleza.android;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import hr.telleza.android.adapters.ColorSpinnerAdapter;
import hr.telleza.android.constants.AppConstants;
import hr.telleza.android.jimba.cecro.R;
import hr.telleza.android.payment.mcash.CashWithdrawalFragment;
import hr.telleza.android.stub.Storage;
import hr.telleza.android.utils.AppUtils;
import hr.telleza.android.widget.FontButton;
import hr.telleza.android.widget.FontEditText;
import hr.telleza.android.widget.FontTextView;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.StatusResponse4;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.DeactivationFragment;

import java.util.ArrayList;
import java.util.List;

public class ReactivationFragment extends Fragment implements View.OnClickListener, DeactivationFragment.DeactivationErrorHandler, DeactivationFragment.DeactivationResultHandler, AdapterView.OnItemSelectedListener {

    private FontEditText first6DigitsField;
    private FontEditText last4DigitsField;
    private FontEditText cnpField;
    private FontEditText cuiField;
    private FontEditText phoneNumberField;
    private FontButton declineButton;
    private FontButton continueButton;
    private TextView infoText;
    /**
     * Holds "R" for spinner position 0 and "C" for any other position. It is set only in
     * onItemSelected.
     */
    private String userType;
    private ImageView topImage;
    private Spinner userTypeSpinner;
    private FontTextView cuiLabel;

    /**
     * A CUI is required only when userType is "C". For "R" any CUI content, including none, is
     * accepted.
     */
    private boolean isCuiValid() {
        if (userType.equals("C") && cuiField.getText().length() > 0) {
            return true;
        } else if (userType.equals("C")) {
            return false;
        }
        return true;
    }

    private void submitActivation() {
        String first6digits = first6DigitsField.getText().toString();
        String last4Digits = last4DigitsField.getText().toString();
        // Builds a 16-character masked card string from the two parts. For example, "123456" +
        // "XXXXXX" + "7890" gives "123456XXXXXX7890".
        String cardNUmbers = first6digits + "XXXXXX" + last4Digits;
        String cnp = cnpField.getText().toString();
        String phone = phoneNumberField.getText().toString();
        // User type "C" sends the flag "J" with the CUI text; every other type sends "F" with a
        // null CUI. The other arguments are the same in both branches.
        if (userType.equals("C")) {
            String cui = cuiField.getText().toString();
            DeactivationFragment activationFragment = new DeactivationFragment();
            activationFragment.configure(cardNUmbers, cnp, phone, "android", null, "J", cui);
            activationFragment.showDialog(getChildFragmentManager());
        } else {
            DeactivationFragment activationFragment = new DeactivationFragment();
            activationFragment.configure(cardNUmbers, cnp, phone, "android", null, "F", null);
            activationFragment.showDialog(getChildFragmentManager());
        }

    }

    /**
     * Checks run in a fixed order and only the first failure is reported by a toast. An empty
     * required field or a missing CUI gives the generic fill-all-fields message first. After that
     * come the lengths: 6 card digits, 4 card digits, 13 for the CNP, at most 11 for the CUI, and
     * then the phone prefix.
     */
    private void validateInput() {
        if (areRequiredFieldsFilled() && isCuiValid()) {
            if (first6DigitsField.getText().length() != 6) {
                Toast.makeText(getActivity(), R.string.first_6_digits_text, Toast.LENGTH_LONG).show();
            } else if (last4DigitsField.getText().length() != 4) {
                Toast.makeText(getActivity(), R.string.last_4_digits_text, Toast.LENGTH_LONG).show();
            } else if (cnpField.getText().length() != 13) {
                Toast.makeText(getActivity(), R.string.cnp, Toast.LENGTH_LONG).show();
            } else if (cuiField.getText().length() > 11) {
                Toast.makeText(getActivity(), R.string.cui, Toast.LENGTH_LONG).show();
            } else if (phoneNumberField.getText().length() == 1 || phoneNumberField.getText().charAt(0) != '0' || (phoneNumberField.getText().charAt(1) != '0' && phoneNumberField.getText().charAt(1) != '7')) {
                Toast.makeText(getActivity(), R.string.phone_number, Toast.LENGTH_LONG).show();
            } else {
                submitActivation();
            }
        } else {
            Toast.makeText(getActivity(), R.string.common_alert_please_fill_all_fields, Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Maps the server's string code to a localized message. Codes not listed, such as "-2", give
     * null.
     */
    private String getResultMessage(String result) {
        switch (result) {
            case "1": return getString(R.string.data_successfully_transmitted);
            case "-1": return getString(R.string.old_user);
            case "-3": return getString(R.string.not_contracted_phone_number);
            case "-4": return getString(R.string.technical_error);
            case "-5": return getString(R.string.locked_user);
            case "-6": return getString(R.string.incorrect_card_data);
            case "-7": return getString(R.string.not_contracted);
            case "-8": return getString(R.string.unavailable);
            case "-9": return getString(R.string.incorrect_cnp);
            case "-10": return getString(R.string.incorrect_incomplete_cnp);
            case "-11": return getString(R.string.incorrect_incomplete_cui);
            default: return null;
        }
    }

    /**
     * After the result dialog closes, every listed code pops this fragment off the back stack. Any
     * other code leaves the form open for another try.
     */
    private void handleResult(String result) {
        switch (result) {
            case "1":
            case "-1":
            case "-3":
            case "-4":
            case "-5":
            case "-6":
            case "-7":
            case "-8":
            case "-9":
            case "-10":
            case "-11":
                if (getFragmentManager() != null) {
                    getFragmentManager().popBackStack();
                }
                break;
        }
    }

    private void showResultDialog(String result) {
        String message = getResultMessage(result);
        AppConstants.showConfirmationContext(
                requireContext(),
                getString(R.string.common_alert_info_title),
                message,
                (dialog) -> onResultDialogDismissed(result, dialog)
        );
    }

    private boolean areRequiredFieldsFilled() {
        return first6DigitsField.getText().length() > 0 && last4DigitsField.getText().length() > 0 && cnpField.getText().length() > 0 && phoneNumberField.getText().length() > 0;
    }

    private void onResultDialogDismissed(String result, DialogInterface dialog) {
        handleResult(result);
    }

    private void setupUserTypeSpinner() {
        final List<String> spinnerItems = new ArrayList<>();
        spinnerItems.add(getString(R.string.spinner_value_1));
        spinnerItems.add(getString(R.string.spinner_value_2));
        ColorSpinnerAdapter adapter = new ColorSpinnerAdapter(getActivity(), R.layout.item_spinner_light, spinnerItems.toArray(new String[0]), null) {
            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View view = super.getDropDownView(position, convertView, parent);
                TextView estimateDateTextView = (TextView) view;
                estimateDateTextView.setGravity(Gravity.CENTER);

                return view;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                TextView estimateDateTextView = (TextView) view;
                estimateDateTextView.setGravity(Gravity.CENTER);

                return view;
            }
        };
        userTypeSpinner.setAdapter(adapter);
    }

    /**
     * Only the listed failure codes count as wrong attempts; "1", "-1" and "-4" do not. The
     * counter lives in SessionPreferences, so it keeps counting across visits to this screen. With
     * a stored count of 2, the next failure makes 3, which is above 2, so the fragment pops and
     * the maximum-trials toast appears.
     */
    private void handleFailedAttempt(String code) {
        switch (code) {
            case "-5":
            case "-3":
            case "-6":
            case "-7":
            case "-8":
            case "-9":
            case "-10":
            case "-11":
                SessionPreferences sessionPreferences = new SessionPreferences(getContext());
                int attempts = sessionPreferences.getWrongAttemptsNumber() + 1;
                sessionPreferences.setWrongAttemptsNumber(attempts);
                if (attempts > 2 && getFragmentManager() != null) {
                    getFragmentManager().popBackStack();
                    Toast.makeText(getActivity(), R.string.exceeded_the_maximum_number_of_trials, Toast.LENGTH_LONG).show();
                }
                break;
        }
    }

    @Override
    public boolean onError(Storage.ClientException e) {
        // Client errors are shown in an info dialog with the exception's message. Returning true
        // reports the error as handled to DeactivationFragment.
        AppConstants.showConfirmationActivity(requireActivity(), requireActivity().getResources().getString(R.string.info), e.getMessage(), DialogInterface::dismiss);
        return true;
    }

    @Override
    public void onResult(StatusResponse4 trimStep) {
        // The attempt is counted before the result dialog is built, so the limit toast and pop
        // happen right away, ahead of the dialog.
        handleFailedAttempt(trimStep.getCode());
        showResultDialog(trimStep.getCode());
    }

    @Override
    public void onClick(View view) {
        // Buttons are matched by the ids of the fields set in onCreateView, so onClick relies on
        // those fields having been assigned.
        if (view.getId() == declineButton.getId()) {
            if (getFragmentManager() != null)
                getFragmentManager().popBackStack();
        } else if (view.getId() == continueButton.getId()) {
            validateInput();
        } else if (view.getId() == R.id.backButton) {
            getFragmentManager().popBackStack();
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_reactivation, container, false);
        declineButton = view.findViewById(R.id.button_decline);
        declineButton.setOnClickListener(this);
        userTypeSpinner = view.findViewById(R.id.spinnerUserType);
        infoText = view.findViewById(R.id.reactivation_info_text);
        infoText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CashWithdrawalFragment.showHintDialog(getActivity(), getString(R.string.reactive_hint));
            }
        });

        // The listener is attached before the adapter is set; the spinner's first selection then
        // calls onItemSelected, which sets userType and hides or shows the CUI views.
        userTypeSpinner.setOnItemSelectedListener(this);
        setupUserTypeSpinner();

        first6DigitsField = view.findViewById(R.id.first_6_digits);
        last4DigitsField = view.findViewById(R.id.last_4_digits);
        cnpField = view.findViewById(R.id.cnp);
        phoneNumberField = view.findViewById(R.id.reactivation_phone_number);
        continueButton = view.findViewById(R.id.button_continue);
        continueButton.setOnClickListener(this);
        view.findViewById(R.id.backButton).setOnClickListener(this);

        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Clearing the transformation method shows the typed characters as they are, with no
        // masking.
        first6DigitsField.setTransformationMethod(null);
        last4DigitsField.setTransformationMethod(null);
        cnpField.setTransformationMethod(null);
        phoneNumberField.setTransformationMethod(null);

        cuiLabel = view.findViewById(R.id.cui_label);
        cuiField = view.findViewById(R.id.cui);
        topImage = view.findViewById(R.id.top_image);

        AppUtils.loadImage(requireActivity(), topImage, "Reactivation");
        return view;
    }


    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (position == 0) {
            cuiField.setVisibility(View.GONE);
            cuiLabel.setVisibility(View.GONE);
            userType = "R";
        } else {
            userType = "C";
            cuiField.setVisibility(View.VISIBLE);
            cuiLabel.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }


}
