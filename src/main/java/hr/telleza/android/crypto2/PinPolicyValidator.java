/*
 * Checks a PIN against a PinConfiguration. Length bounds come first and throw when broken; five
 * pattern rules follow, and the method returns true only if each pattern the configuration forbids
 * is absent. Helpers detect ascending and descending runs of three consecutive character codes, a
 * PIN made of one repeated character, three equal characters in a row, and fewer than three
 * distinct characters.
 */
package hr.telleza.android.crypto2;

import hr.telleza.android.tokenbasesdk.dataModel.PinConfiguration;
import hr.telleza.android.tokenbasesdk.interfaces.PinValidator;

import java.util.HashSet;
import java.util.Set;

public final class PinPolicyValidator implements PinValidator {

    @Override // hr.telleza.android.tokenbasesdk.interfaces.PinValidator
    public final boolean validatePin(char[] pin, PinConfiguration config) {
        boolean disallow = false;
        if (pin == null) {
            throw new NullPointerException("pin cannot be null");
        } else if (pin.length < config.getMinPinLength()) {
            throw new IllegalArgumentException("pin length too short");
        } else if (pin.length > config.getMaxPinLength()) {
            throw new IllegalArgumentException("pin length too long");
        } else {
			boolean includesAscendingTriple = hasAscendingRun(pin);
            // A rule passes if the configuration allows the pattern or the pattern is absent; the
            // results are ANDed, so "1234" with ascending runs disallowed returns false.
            boolean allAllowed = true & (config.ascendingAllowed() || !includesAscendingTriple);
			boolean includesDescendingRun = hasDescendingRun(pin);
            boolean allAllowed2 = allAllowed & (config.descendingAllowed() || !includesDescendingRun);
			boolean dist = isAllSameChar(pin);
            boolean allAllowed3 = allAllowed2 & (config.equalAllowed() || !dist);
			boolean triplicates = hasRepeatingRun(pin);
            // Diversity is tested only when diverseRequired is set; "1122" has two distinct
            // characters and fails it.
            boolean allAllowed4 = (allAllowed3 & (config.repeatingAllowed() || !triplicates)) && (!config.diverseRequired() || hasDiversity(pin));
            if (allAllowed4) {
                disallow = allAllowed4;
            }
            return disallow;
        }
    }

    private static boolean hasAscendingRun(char[] pin) {
        for (int i = 0; i < pin.length - 2; i++) {
            // Compares raw char codes, so "abc" counts as ascending just as "123" does, while
            // "890" does not because '0' is not '9' + 1.
            if (pin[i] == pin[i + 1] - 1 && pin[i + 1] == pin[i + 2] - 1) {
                return true;
            }
        }
        return false;
    }

    private static boolean hasDescendingRun(char[] pin) {
        for (int i = 0; i < pin.length - 2; i++) {
            if (pin[i] == pin[i + 1] + 1 && pin[i + 1] == pin[i + 2] + 1) {
                return true;
            }
        }
        return false;
    }

    /**
     * A PIN of zero or one character counts as all-same, because the loop does not run and areSame
     * stays true.
     */
    private static boolean isAllSameChar(char[] pin) {
        boolean areSame = true;
        for (int i = 0; i < pin.length - 1; i++) {
            areSame &= pin[i] == pin[i + 1];
        }
        return areSame;
    }

    private static boolean hasDiversity(char[] pin) {
        Set<Character> chars = new HashSet<>();
        for (char c : pin) {
            chars.add(c);
        }
        return chars.size() >= 3;
    }

    private static boolean hasRepeatingRun(char[] pin) {
        // For each start i, equals reaches 3 only when pin[i], pin[i + 1] and pin[i + 2] are all
        // equal, as in "1112" at i = 0.
        for (int i = 0; i <= pin.length - 3; i++) {
            int equals = 1;
            for (int j = i; j < i + 2; j++) {
                if (pin[j] == pin[j + 1]) {
                    equals++;
                }
            }
            if (equals == 3) {
                return true;
            }
        }
        return false;
    }
}
