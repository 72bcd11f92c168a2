package hr.telleza.android.payment.ro_pay;

import android.text.TextUtils;

import java.util.Locale;

/**
 * Utility class for formatting names.
 */
public abstract class NameFormatter {

    /**
     * Formats a name:
     * - First name reduced to its capitalized initial followed by a dot
     * - Last name always in uppercase
     * Names already starting with an initial and a dot are only uppercased.
     *
     * @param name The name to format
     * @return The formatted name
     */
    public static String formatName(String name) {
        if (TextUtils.isEmpty(name)) {
            return "";
        }

        // Whitespace runs collapse to one space so the split below yields no empty parts, e.g. "
        // ana   maria pop " becomes "ana maria pop".
        name = name.trim().replaceAll("\\s+", " ");

        // Input that already starts with a letter, a dot and a space, like "a. pop", is only
        // uppercased to "A. POP".
        if (name.matches("(?iu)^\\p{L}\\.\\s+.+$")) {
            return name.toUpperCase(Locale.getDefault());
        }

        String[] parts = name.split(" ");
        if (parts.length < 2) {
            return name.toUpperCase(Locale.getDefault());
        }

        // Only the first character is kept, and every later word counts as last name: "ana maria
        // pop" gives "A. MARIA POP".
        String firstName = parts[0].substring(0, 1).toUpperCase(Locale.getDefault());

        StringBuilder lastNameBuilder = new StringBuilder();
        for (int i = 1; i < parts.length; i++) {
            if (i > 1) {
                lastNameBuilder.append(' ');
            }
            lastNameBuilder.append(parts[i]);
        }
        String lastName = lastNameBuilder.toString().toUpperCase(Locale.getDefault());

        return firstName + ". " + lastName;
    }
}
