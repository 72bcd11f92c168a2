/*
 * Holds one chart point: the amount, the parsed date, the raw date text used for sorting and
 * labels, and a short weekday name. Its setters return this, so TransactionFilter can build each
 * entry in one chained expression.
 */
package hr.telleza.android.accounts.transactionsView;

import java.util.Date;

public class TransactionEntry {
    private String dayName;
    private Double amount;
    private String dateString;
    private Date date;

    public Double getAmount() {
        return amount;
    }

    public Date getDate() {
        return date;
    }

    public String getDateString() {
        return dateString;
    }

    public String getDayName() {
        return dayName;
    }

    public TransactionEntry setAmount(Double amount) {
        this.amount = amount;
        return this;
    }

    public TransactionEntry setDate(Date date) {
        this.date = date;
        return this;
    }

    public TransactionEntry setDateString(String dateString) {
        this.dateString = dateString;
        return this;
    }

    public TransactionEntry setDayName(String dayName) {
        this.dayName = dayName;
        return this;
    }

}
