/*
 * Collects a first name, family name and CNP for another insured person, then returns them to the
 * caller as a fragment result. The name fields use an InputFilter that first maps Romanian letters
 * with diacritics to plain ASCII and then rejects any typed chunk that does not match the name
 * regex from resources. When Add is tapped, validateInput checks the fields in a fixed order and
 * shows only the first failing alert. If all checks pass, the trimmed values go to the parent
 * fragment manager under "request_key", and the back stack is popped.
 */
package hr.telleza.android.groupama;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import hr.telleza.android.constants.AppConstants;
import hr.telleza.android.jimba.cecro.R;
import hr.telleza.android.jimba.menu.BaseSlidingMenuActivity;
import hr.telleza.android.utils.AppUtils;
import hr.telleza.android.utils.BackPressHandler;
import hr.telleza.android.utils.RecurringSession;
import hr.telleza.android.widget.FontButton;
import hr.telleza.android.widget.FontEditText;

public class AddInsuredFragment extends Fragment implements View.OnClickListener, BackPressHandler {

    private FontEditText nameField, familyNameField, cnpField;
    /**
     * Set only just before the result Bundle is built, so they hold the last values that were
     * added.
     */
    private String issuerName, issuerFamilyName, issuerCnp;
    private SwitchCompat consentSwitch;
    private FontButton cancelButton, addButton;
    @Override
    public View onCreateView(LayoutInflater inflater,ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_add_more_insured, container, false );
        BaseSlidingMenuActivity mBaseSlidingMenuActivity = (BaseSlidingMenuActivity) requireActivity();
        AppUtils.setupActionBar(mBaseSlidingMenuActivity, requireActivity().getResources().getString(R.string.groupama_add_insured), false);
        bindViews(view);
        String regex = getString(R.string.regix_for_names_only);
        // A single filter instance is shared by both name fields. It is stateless, so sharing is
        // fine.
        InputFilter filter = (source, start, end, dest, dstart, dend) -> filterInput(regex, source, start, end, dest, dstart, dend);
        nameField.setFilters(new InputFilter[]{filter});
        familyNameField.setFilters(new InputFilter[]{filter});

        return view;
    }

    private void bindViews(View view) {
        nameField = view.findViewById(R.id.etAddInsuredName);
        familyNameField = view.findViewById(R.id.etAddInsuredFamilyName);
        cnpField = view.findViewById(R.id.etAddInsuredCNP);
        consentSwitch = view.findViewById(R.id.cbAddInsured);

        cancelButton = view.findViewById(R.id.btnCancel);
        addButton = view.findViewById(R.id.btnAdd);
        cancelButton.setOnClickListener(this);
        addButton.setOnClickListener(this);
    }

    /**
     * Works on the whole source sequence and ignores start/end and dest. Its return value replaces
     * the inserted text: the transliterated text if it fully matches the regex, or an empty
     * string, which drops the whole insertion. For example, pasting "Ștefan" becomes "Stefan" if
     * the regex accepts plain letters.
     */
    private CharSequence filterInput(String regex, CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

        String normalized = transliterate(source.toString());
        if (normalized.matches(regex))
            return normalized;
        return "";
    }

    /**
     * Maps each character independently, so the output always has the same length as the input. A
     * null input yields an empty string.
     */
    private String transliterate(String input) {
        if (input == null) return "";

        StringBuilder result = new StringBuilder();
        for (int i = 0; i < input.length(); i++) {
            char c = input.charAt(i);
            result.append(transliterateChar(c));
        }
        return result.toString();
    }

    /**
     * Handles lower and upper case of a-breve, a-circumflex, i-circumflex, s-comma-below and
     * t-comma-below, and keeps the case of the base letter. Every other character, including the
     * cedilla forms of s and t, passes through unchanged.
     */
    private char transliterateChar(char c) {
        switch (c) {
            case '\u0103':
            case '\u0102': return (c == '\u0103') ? 'a' : 'A';
            case '\u00e2':
            case '\u00c2': return (c == '\u00e2') ? 'a' : 'A';
            case '\u00ee':
            case '\u00ce': return (c == '\u00ee') ? 'i' : 'I';
            case '\u0219':
            case '\u0218': return (c == '\u0219') ? 's' : 'S';
            case '\u021b':
            case '\u021a': return (c == '\u021b') ? 't' : 'T';
            default: return c;
        }
    }
    /**
     * The checks run in order: all three fields non-blank, CNP exactly 13 characters after
     * trimming, RecurringSession.isValidDate accepting the CNP, and the consent switch on. Only
     * the first failure shows an alert. It returns true only when every check passes.
     */
    private boolean validateInput() {
        if (cnpField.getText().toString().trim().isEmpty() || familyNameField.getText().toString().trim().isEmpty() ||
                nameField.getText().toString().trim().isEmpty()) {
            AppConstants.showContextAlert(requireContext(), requireActivity().getResources().getString(R.string.info),
                    requireActivity().getResources().getString(R.string.groupama_fill_required_fields), (dialogInterface, which) ->
                            dialogInterface.dismiss());
        } else if (cnpField.getText().toString().trim().length() != 13) {
            AppConstants.showContextAlert(requireContext(), requireActivity().getResources().getString(R.string.info),
                    requireActivity().getResources().getString(R.string.cnp), (dialogInterface, which) ->
                            dialogInterface.dismiss());
        } else if (!RecurringSession.getInstance().isValidDate(cnpField.getText().toString().trim())) {
            AppConstants.showContextAlert(requireContext(), requireActivity().getResources().getString(R.string.info),
                    requireActivity().getResources().getString(R.string.incorrect_incomplete_cnp), (dialogInterface, which) ->
                            dialogInterface.dismiss());
        } else if (!consentSwitch.isChecked()) {
            AppConstants.showContextAlert(requireContext(), requireActivity().getResources().getString(R.string.info),
                    requireActivity().getResources().getString(R.string.groupama_add_user_confirm_conditions), (dialogInterface, which) ->
                            dialogInterface.dismiss());
        } else {
            return true;
        }
        return false;
    }

    private void goBack() {
        requireActivity().getSupportFragmentManager().popBackStack();
    }


    @Override
    public boolean onBackPressed() {
        goBack();
        return false;
    }

    @Override
    public void onClick(View view) {

        if (view.getId() == cancelButton.getId()) {
            // Cancel goes through the activity's back handling rather than calling goBack
            // directly.
            requireActivity().onBackPressed();
        } else if (view.getId() == addButton.getId()) {

            if (!validateInput()) return;

            issuerName = nameField.getText().toString().trim();
            issuerFamilyName = familyNameField.getText().toString().trim();
            issuerCnp =  cnpField.getText().toString().trim();

            Bundle result = new Bundle();
            result.putString("issuer_name", issuerName);
            result.putString("issuer_family_name", issuerFamilyName);
            result.putString("issuer_cnp", issuerCnp);
            // A listener registered on the parent fragment manager for "request_key" receives the
            // bundle with keys issuer_name, issuer_family_name and issuer_cnp. Setting the result
            // before goBack delivers it once the caller is active again.
            getParentFragmentManager().setFragmentResult("request_key", result);
            goBack();
        }
    }
}
