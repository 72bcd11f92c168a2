/*
 * Turns a list of dated values into TransactionEntry objects for one period and returns them
 * sorted by date string. Entries whose date does not parse are dropped. The week and month periods
 * also drop entries older than a cutoff, while the three-month period keeps every parsed entry
 * whatever its age.
 */
package hr.telleza.android.accounts.transactionsView;

import hr.telleza.android.utils.AppUtils;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.DatedValue;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public abstract class TransactionFilter {

    public enum Period {
        LAST_WEEK,
        LAST_MONTH,
        LAST_THREE_MONTHS
    }

    /**
     * entryList must hold DatedValue elements, because the loops cast it unchecked.
     */
    public static List filterTransactions(List entryList, Period period) {
        Date currentDate = AppUtils.truncateToDay(Calendar.getInstance().getTime());
        List filteredEntries = new ArrayList();

        if (period == Period.LAST_WEEK) {
            for (DatedValue entry : (List<DatedValue>) entryList) {
                Date entryDate = AppUtils.parseDate(entry.getDate(), "yyyy-MM-dd");
                if (entryDate == currentDate) {
                    continue;
                }

                // The weekday name uses the default locale; the chart compares it with a name
                // formatted the same way.
                String dayName = entryDate == null ? null : new SimpleDateFormat("EE", Locale.getDefault()).format(entryDate);
                if (entryDate != null) {
                    Calendar c = Calendar.getInstance();
                    c.setTime(entryDate);
                    // The cutoff is exactly eight days before the current instant. If it is now
                    // 15:00 on the 10th, the cutoff is 15:00 on the 2nd, so an entry parsed to
                    // midnight of the 3rd is kept and one for the 2nd is not.
                    long time = System.currentTimeMillis() - 8 * 24 * 60 * 60 * 1000L;
                    if (c.getTimeInMillis() > time) {
                        filteredEntries.add(new TransactionEntry()
                                .setDayName(dayName)
                                .setAmount(entry.getValue())
                                .setDateString(entry.getDate())
                                .setDate(entryDate));
                    }
                }
            }
        } else {
            for (DatedValue entry : (List<DatedValue>) entryList) {
                Date entryDate = AppUtils.parseDate(entry.getDate(), "yyyy-MM-dd");
                // A null parse result skips the entry in both branches below.
                String dayName = entryDate == null ? null : new SimpleDateFormat("EE", Locale.getDefault()).format(entryDate);
                if (entryDate != null) {
                    Calendar c = Calendar.getInstance();
                    c.setTime(entryDate);
                    // The 28-day cutoff is applied only for LAST_MONTH. An older entry under
                    // LAST_MONTH falls to the else-if, whose check then fails, so that entry is
                    // dropped.
                    long time = System.currentTimeMillis() - 28 * 24 * 60 * 60 * 1000L;
                    if (c.getTimeInMillis() > time && period == Period.LAST_MONTH) {
                        filteredEntries.add(new TransactionEntry()
                                .setDayName(dayName)
                                .setAmount(entry.getValue())
                                .setDateString(entry.getDate())
                                .setDate(entryDate));
                    } else if (period == Period.LAST_THREE_MONTHS) {
                        filteredEntries.add(new TransactionEntry()
                                .setDayName(dayName)
                                .setAmount(entry.getValue())
                                .setDateString(entry.getDate())
                                .setDate(entryDate));
                    }
                }
            }
        }

        // Sorts the list in place. Zero-padded year-month-day text orders lexically in date order,
        // so the result runs from oldest to newest.
        sortByDescription(filteredEntries);
        return filteredEntries;
    }

    private static int compareDescriptions(TransactionEntry d1, TransactionEntry d2) {
        return d1.getDateString().compareToIgnoreCase(d2.getDateString());
    }

    /**
     * Returns the same list it was given, not a copy.
     */
    private static List sortByDescription(List dataList) {
        Collections.sort(dataList, (d1, d2) -> compareDescriptions((TransactionEntry) d1, (TransactionEntry) d2));
        return dataList;
    }
}
