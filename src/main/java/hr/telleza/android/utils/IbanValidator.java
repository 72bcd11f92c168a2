package hr.telleza.android.utils;

import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.widget.EditText;

import java.math.BigInteger;
import java.util.Locale;

/**
 * IBAN check (ISO 13616: length and the mod-97 check digits) and the IBAN input field format:
 * capitals in groups of four.
 */
public final class IbanValidator {

    private static final BigInteger NINETY_SEVEN = BigInteger.valueOf(97);

    private IbanValidator() {
    }

    /** True for a well-formed IBAN whose check digits match; spaces are ignored. */
    public static boolean isValid(String iban) {
        if (iban == null) {
            return false;
        }
        String compact = iban.replace(" ", "").toUpperCase(Locale.ROOT);
        if (compact.length() < 15 || compact.length() > 34 || !compact.matches("[A-Z]{2}[0-9]{2}[A-Z0-9]+")) {
            return false;
        }
        if (compact.startsWith("RO") && compact.length() != 24) {
            return false;
        }
        String rearranged = compact.substring(4) + compact.substring(0, 4);
        StringBuilder digits = new StringBuilder();
        for (int i = 0; i < rearranged.length(); i++) {
            char c = rearranged.charAt(i);
            if (Character.isDigit(c)) {
                digits.append(c);
            } else {
                digits.append(c - 'A' + 10);
            }
        }
        return new BigInteger(digits.toString()).mod(NINETY_SEVEN).intValue() == 1;
    }

    /** The IBAN in capitals, in groups of four separated by spaces. */
    public static String format(String iban) {
        String compact = iban.replace(" ", "").toUpperCase(Locale.ROOT);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < compact.length(); i++) {
            if (i > 0 && i % 4 == 0) {
                sb.append(' ');
            }
            sb.append(compact.charAt(i));
        }
        return sb.toString();
    }

    /** The field keeps what is typed formatted as an IBAN (at most 34 characters and their spaces). */
    public static void attachFormatter(final EditText field) {
        field.setFilters(new InputFilter[]{new InputFilter.AllCaps(), new InputFilter.LengthFilter(42)});
        field.addTextChangedListener(new TextWatcher() {
            private boolean editing;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (editing) {
                    return;
                }
                String formatted = format(s.toString());
                if (!formatted.equals(s.toString())) {
                    editing = true;
                    s.replace(0, s.length(), formatted);
                    editing = false;
                }
            }
        });
    }

    public static void applyFormatting(EditText field) {
        attachFormatter(field);
    }

    public static void setupInput(EditText field) {
        attachFormatter(field);
    }
}
