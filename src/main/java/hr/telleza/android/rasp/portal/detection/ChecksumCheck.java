/*
 * Builds one command string from three static SecureString fragments and the labels of a set of
 * ScanResult entries. It runs that string through the CommandRunner held in runner, then counts
 * how many expected markers appear in the output. Entries with severity 2 match on their label,
 * entries with severity 1 match once per detection value, and other severities are ignored. The
 * returned number comes from a fresh TenMinuteClock, and the match count only chooses which
 * formula is used.
 */
package hr.telleza.android.rasp.portal.detection;

import java.util.HashSet;
import java.util.Set;

// Counts the entries found in the runner's output and encodes the count into a time-based value.
public final class ChecksumCheck implements Check {
    /**
     * Declared as DetectionMarker, but the constructor assigns a CommandRunner, and computeScore
     * casts it back to CommandRunner before calling execute.
     */
    public final DetectionMarker runner;

    /**
     * Evaluated once when the class loads; the result of tryEvaluate becomes the start of every
     * command string.
     */
    public static final SecureString headerTag =
            new CharSuffixG(
                    new CharSuffixH(
                            new CharSuffixI(
                                    new CharSuffixJ(
                                            new CharSuffixH(
                                                    new CharSuffixK(
                                                            new CharSuffixL(
                                                                    new CharSuffixM(
                                                                            new Expr()
                                                                    )
                                                            )
                                                    )
                                            )
                                    )
                            )
                    )
            ).tryEvaluate();

    /**
     * The second fragment, written right after the separator that follows headerTag; labels are
     * appended directly after it, with no separator between.
     */
    public static final SecureString bodyTag =
            new CharSuffixN(
                    new CharSuffixG(
                            new CharSuffixB(
                                    new CharSuffixO(
                                            new CharSuffixG(
                                                    new CharSuffixH(
                                                            new CharSuffixL(
                                                                    new CharSuffixJ(
                                                                            new CharSuffixM(
                                                                                    new CharSuffixG(
                                                                                            new Expr()
                                                                                    )
                                                                            )
                                                                    )
                                                            )
                                                    )
                                            )
                                    )
                            )
                    )
            ).tryEvaluate();

    /**
     * Appended after the final character is trimmed, so it always ends the command string.
     */
    public static final SecureString salt =
            new CharSuffixN(
                    new Expr()
            ).tryEvaluate();

    public ChecksumCheck(CommandRunner runner) {
        this.runner = runner;
    }

    /**
     * current must be a HashSet of ScanResult, or the casts in both loops fail. With an empty set
     * nothing follows bodyTag, so the trim drops the last character of bodyTag itself rather than
     * a separator.
     */
    public final long computeScore(Set current) {
        TenMinuteClock window = new TenMinuteClock();
        StringBuilder builder = new StringBuilder(headerTag.toString());

        builder.append("|");
        builder.append(bodyTag.toString());

        // For example, labels a and b give header|bodya|b| before the trim. HashSet iteration
        // order is unspecified, so the order of labels can vary between calls.
        for (ScanResult result : (HashSet<ScanResult>) current) {
            builder.append(result.label);
            builder.append("|");
        }

        // The trim removes the trailing separator when at least one label was appended.
        int length = builder.length();
        String input = builder.substring(0, length - 1);

        input = input + salt.toString();

        // The output is searched with plain substring matching, so a label that appears inside a
        // longer token still counts as a match.
        String output = ((CommandRunner) runner).execute(input);

        int matchCount = 0;

        // An entry with severity 1 can add several matches, one for each of its detections, so the
        // count can exceed the size of the set.
        for (ScanResult detected : (HashSet<ScanResult>) current) {
            switch (detected.severity) {
                // the label alone is looked up
                case 2 -> {
                    if (output.contains(detected.label)) {
                        matchCount++;
                    }
                }
                // each "[label]: [value]" pair is looked up
                case 1 -> {
                    for (String item : (Set<String>) detected.detections) {
                        if (output.contains("[" + detected.label + "]: [" + item + "]")) {
                            matchCount++;
                        }
                    }
                }
            }
        }

        // refresh runs before any field of window is read below.
        window.refresh();

        long key = window.epochSeconds;

        if (matchCount > 5) {
            // Both branches shift the key the same way. For example, epochSeconds 1000, slotSeed 2
            // and slotOffset 7 give a key of 1000 + 1200 + 7 = 2207, and this branch returns 22070
            // + 2 = 22072.
            key += 600L * window.slotSeed + window.slotOffset;
            window.epochSeconds = key;

            return 10L * key + window.slotSeed;
        }

        key += 600L * window.slotSeed + window.slotOffset;
        window.epochSeconds = key;

        // Five or fewer matches: TokenMath.combine receives the same key, 10, slotSeed and 3.
        return TokenMath.combine(key, 10L, window.slotSeed, 3L);
    }
}
