/*
 * A form fragment collects the first six and last four card digits, a 13-character identifier, a
 * phone number, an email and three consent checkboxes. On Continue, validateForm checks the fields
 * in a fixed order and shows a toast only for the first rule that fails; when everything passes,
 * the masked card details go to a CardDetailsFragment2 dialog. That dialog reports back through
 * onResult with a status code, which is turned into a localized message inside a confirmation
 * dialog. Confirming the dialog sends the same code to handleResponse, which may pop the back
 * stack and switch panels. Every view field is bound in onCreateView, so no handler may run before
 * it.
 */
package hr.telleza.android;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import hr.telleza.android.constants.AppConstants;
import hr.telleza.android.jimba.cecro.R;
import hr.telleza.android.stub.Storage;
import hr.telleza.android.widget.FontEditText;
import hr.telleza.android.widget.FontTextView;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.StatusResponse4;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.CardDetailsFragment2;

public class CecPayFragment extends Fragment implements CardDetailsFragment2.CardDetailsErrorHandler, CardDetailsFragment2.CardDetailsResultHandler {

    private LinearLayout initialView;
    private LinearLayout successView;
    private FontEditText first6Digits;
    private FontEditText last4Digits;
    private FontEditText cnp;
    private FontEditText phoneNumber;
    private FontEditText email;
    private FontTextView infoText;
    private CheckBox pDataCheckBox;
    private CheckBox collectionsCheckBox;
    private CheckBox feesCheckBox;

    /**
     * Only validateForm calls this, after every check has passed. The card string is the six typed
     * digits, a literal "XXXXXX", then the four typed digits, so "411111" and "1234" give
     * "411111XXXXXX1234", which is 16 characters.
     */
    private void submitPayment() {
        String card = first6Digits.getText() + "XXXXXX" + last4Digits.getText();
        String cnpC = cnp.getText().toString();
        String phone = phoneNumber.getText().toString();
        String mail = email.getText().toString();

        CardDetailsFragment2 cardDetailsFragment = new CardDetailsFragment2();
        cardDetailsFragment.withCardDetails(card, cnpC, phone, mail);
        cardDetailsFragment.showDialog(getChildFragmentManager());
    }

    /**
     * The checks run strictly in this order, so a form that is wrong in several ways reports only
     * the earliest failure. The phone and checkbox rules are reached only once every field is
     * non-empty and the lengths are right.
     */
    private void validateForm() {
        if (!allFieldsFilled()) {
            Toast.makeText(getActivity(), R.string.deposit_all_field_required, Toast.LENGTH_LONG).show();
        } else if (first6Digits.getText().length() != 6) {
            // The first-digits field must hold exactly 6 characters; 5 or 7 both land here.
            Toast.makeText(getActivity(), R.string.first_6_digits_text, Toast.LENGTH_LONG).show();
        } else if (last4Digits.getText().length() != 4) {
            Toast.makeText(getActivity(), R.string.last_4_digits_text, Toast.LENGTH_LONG).show();
        } else if (cnp.getText().length() != 13) {
            // The identifier must be exactly 13 characters long. Only its length is checked, not
            // its content.
            Toast.makeText(getActivity(), R.string.cnp, Toast.LENGTH_LONG).show();
        } else if (phoneNumber.getText().length() == 1
                || phoneNumber.getText().charAt(0) != '0'
                || phoneNumber.getText().charAt(1) != '0' && phoneNumber.getText().charAt(1) != '7') {
            // A phone number passes only if it has at least two characters, starts with '0', and
            // has '0' or '7' as its second character. Examples: "0712345678" passes, "0612345678"
            // fails, and a lone "0" fails on the length test. That length test comes first, so
            // charAt(1) is never read from a one-character value. charAt(0) is safe because
            // allFieldsFilled already rejected an empty field.
            Toast.makeText(getActivity(), R.string.phone_number, Toast.LENGTH_LONG).show();
        }
        else if (pDataCheckBox.isChecked()
                && collectionsCheckBox.isChecked()
                && feesCheckBox.isChecked()) {
            // Reached only when all three consent boxes are ticked.
            submitPayment();
        } else {
            // Any single unticked consent box is enough to land here.
            Toast.makeText(getActivity(), R.string.terms_error, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Answers false for every Storage.ClientException passed in, whatever it contains.
     */
    @Override
    public boolean shouldHandleError(Storage.ClientException ex) {
        return false;
    }

    /**
     * Maps a status code string to localized dialog text. "1" maps to the success text even though
     * the method is named for errors, and "-4" and "-1" share the technical-error text. A null
     * code throws NullPointerException at the string switch.
     */
    private String getErrorMessage(String code) {
        String errorMessage;
        switch (code) {
            case "1": {
                errorMessage = getString(R.string.data_successfully_transmitted);
                break;
            }
            case "-6": {
                errorMessage = getString(R.string.incorrect_card_data);
                break;
            }
            case "-7": {
                errorMessage = getString(R.string.not_contracted);
                break;
            }
            case "-8": {
                errorMessage = getString(R.string.unavailable);
                break;
            }
            case "-5": {
                errorMessage = getString(R.string.locked_user);
                break;
            }
            case "-9": {
                errorMessage = getString(R.string.incorrect_cnp);
                break;
            }
            case "-12": {
                errorMessage = getString(R.string.not_eligible);
                break;
            }
            case "-10": {
                errorMessage = getString(R.string.incorrect_incomplete_cnp);
                break;
            }
            case "-11": {
                errorMessage = getString(R.string.you_are_user);
                break;
            }
            case "-15": {
                errorMessage = getString(R.string.incorrect_email);
                break;
            }
            case "-16": {
                errorMessage = getString(R.string.not_eligible_stream);
                break;
            }
            case "-14": {
                errorMessage = getString(R.string.update_personal_data);
                break;
            }
            case "-4":
            case "-1": {
                errorMessage = getString(R.string.technical_error);
                break;
            }
            case "-3": {
                errorMessage = getString(R.string.not_contracted_phone_number);
                break;
            }
            default: {
                // Any code not listed produces a null message, and that null is handed to the
                // confirmation dialog as its text.
                errorMessage = null;
            }

        }

        return errorMessage;
    }

    /**
     * Only "1" and "-14" change anything; for every other code the form stays as it is, so the
     * user can correct it and try again.
     */
    private void handleResponse(String code) {
        switch (code) {
            case "1":
            case "-14": {
                // Only success leaves this screen. For "-14" the fragment stays on the back stack
                // and just switches to the second panel.
                if ("1".equals(code)) {
                    getFragmentManager().popBackStack();
                }

                showView(1);
                break;
            }
        }
    }

    /**
     * Both panels are hidden first, so exactly one ends up visible. Type 0 shows the form with the
     * payment title; any other value shows the second panel with the error title.
     */
    private void showView(int type) {
        initialView.setVisibility(View.GONE);
        successView.setVisibility(View.GONE);


        if (type == 0) {
            initialView.setVisibility(View.VISIBLE);
            infoText.setText(R.string.cec_pay_title);
        } else {
            successView.setVisibility(View.VISIBLE);
            infoText.setText(R.string.error_title);
        }
    }

    private void hideKeyboard() {
        // The window token comes from the focused view, so both the activity and a focused view
        // must exist before the input method can be asked to hide.
        if (getActivity() != null && getActivity().getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(
                    getActivity().getCurrentFocus().getWindowToken(),
                    0);
        }
    }

    /**
     * The message may be null for unknown codes. The lambda captures the code so that confirming
     * the dialog passes it on to handleResponse.
     */
    private void showResultDialog(String code) {
        String message = getErrorMessage(code);

        AppConstants.showConfirmationContext(requireContext(), getString(R.string.common_alert_info_title), message, (dialogInterface) -> onDialogConfirm(code, dialogInterface));
    }

    private boolean allFieldsFilled() {
        // Only lengths are tested, so a field holding just spaces counts as filled.
        return first6Digits.getText().length() > 0 && last4Digits.getText().length() > 0 && cnp.getText().length() > 0 && phoneNumber.getText().length() > 0 && email.getText().length() > 0;
    }

    // ---------------- ANON AND LISTENER ----------------
    private void onDialogConfirm(String code, DialogInterface dialog) {
        // The dialog argument is ignored; only the code drives what happens next.
        handleResponse(code);
    }

    private boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // On the keyboard's Done action the email field loses focus. Returning false does not
        // consume the event, so the default Done handling still runs.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            email.clearFocus();
        }
        return false;
    }

    private void onContinueClick(View x) {
        validateForm();
    }

    /**
     * This, onBackButtonClick and onDeclineClick all do the same thing: leave the screen by
     * popping the back stack, and do nothing when no fragment manager is attached.
     */
    private void onBackClick(View x) {
        if (getFragmentManager() != null) {
            getFragmentManager().popBackStack();
        }
    }

    private void onBackButtonClick(View x) {
        if (getFragmentManager() != null) {
            getFragmentManager().popBackStack();
        }
    }

    private void onDeclineClick(View x) {
        if (getFragmentManager() != null) {
            getFragmentManager().popBackStack();
        }
    }

    /**
     * Each consent checkbox click closes the keyboard and drops focus from the email field; the
     * checkbox still toggles normally.
     */
    private void onPDataClick(View x) {
        hideKeyboard();
        email.clearFocus();
    }

    private void onCollectionsClick(View x) {
        hideKeyboard();
        email.clearFocus();
    }

    private void onFeesClick(View x) {
        hideKeyboard();
        email.clearFocus();
    }
    // -------------------- LIFECYCLE --------------------

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_cec_pay, container, false);

        // Every handler uses these bindings, and a missing id would make later calls on the field
        // throw NullPointerException.
        initialView = v.findViewById(R.id.initialView);
        successView = v.findViewById(R.id.successView);

        first6Digits = v.findViewById(R.id.first_6_digits);
        last4Digits = v.findViewById(R.id.last_4_digits);
        cnp = v.findViewById(R.id.cnp);

        phoneNumber = v.findViewById(R.id.cec_pay_phone_number);
        email = v.findViewById(R.id.cec_pay_email);
        // Only the email field gets an editor listener, because it is the field where the Done
        // action ends input.
        email.setOnEditorActionListener(this::onEditorAction);

        infoText = v.findViewById(R.id.cec_pay_info_text);

        v.findViewById(R.id.button_continue).setOnClickListener(this::onContinueClick);
        v.findViewById(R.id.button_back).setOnClickListener(this::onBackClick);
        v.findViewById(R.id.backButton).setOnClickListener(this::onBackButtonClick);
        v.findViewById(R.id.button_decline).setOnClickListener(this::onDeclineClick);

        pDataCheckBox = v.findViewById(R.id.pData);
        collectionsCheckBox = v.findViewById(R.id.collections);
        feesCheckBox = v.findViewById(R.id.fees);

        TextView updateOnlineData = v.findViewById(R.id.updateOnlineData);

        // LinkMovementMethod makes links in the checkbox and text labels clickable instead of
        // plain text.
        pDataCheckBox.setMovementMethod(LinkMovementMethod.getInstance());
        collectionsCheckBox.setMovementMethod(LinkMovementMethod.getInstance());
        feesCheckBox.setMovementMethod(LinkMovementMethod.getInstance());
        updateOnlineData.setMovementMethod(LinkMovementMethod.getInstance());

        pDataCheckBox.setOnClickListener(this::onPDataClick);
        collectionsCheckBox.setOnClickListener(this::onCollectionsClick);
        feesCheckBox.setOnClickListener(this::onFeesClick);

        // Resizing the window keeps the focused field visible above the keyboard. This changes the
        // whole activity window, and nothing here sets it back.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // Removing the transformation method shows these digits plainly, with no masking such as
        // password dots.
        first6Digits.setTransformationMethod(null);
        last4Digits.setTransformationMethod(null);
        cnp.setTransformationMethod(null);
        phoneNumber.setTransformationMethod(null);


        return v;
    }

    @Override
    public void onResult(StatusResponse4 response) {
        // The dialog's response is reduced to its code before the message lookup and the dialog
        // are shown.
        showResultDialog(response.getCode());
    }
}
