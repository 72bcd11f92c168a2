/*
 * Date field that can hold no date, showing "--" until one is chosen. getDate returns epoch 0 in
 * place of a missing date. onSaveInstanceState writes a missing date as epoch 0, and
 * onRestoreInstanceState turns epoch 0 back into null. Opening the picker or setting a minimum
 * date first fills an empty date with tomorrow.
 */
package hr.telleza.android.payment.recurring;

import android.content.Context;
import android.os.Parcelable;
import android.util.AttributeSet;

import hr.telleza.android.widget.DateEditText;

import java.util.Calendar;
import java.util.Date;

public class DateEditPickerWithoutDefaultValues extends DateEditText {

    public DateEditPickerWithoutDefaultValues(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public Date getDate() {
        // Callers get epoch 0, not null, when no date is set.
        if (date == null) {
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(0);
            return cal.getTime();
        }

        return super.getDate();
    }

    @Override
    public void setDate(Date date) {
        // Null clears the field and shows "--" instead of being passed to the parent.
        if (date == null) {
            this.date = null;
            updateText();
            return;
        }
        super.setDate(date);
    }

    @Override
    public void setMinDate(Date minDate) {
        // An empty date becomes tomorrow before clamping. If tomorrow is earlier than minDate,
        // date becomes minDate, and a maxDate below minDate is raised to it.
        if (date == null) {
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.DAY_OF_MONTH, 1);
            this.date = calendar.getTime();
        }
        this.minDate = minDate;
        if (minDate != null) {
            if (date.before(minDate)) {
                date = minDate;
            }
            if (maxDate != null && maxDate.before(minDate)) {
                maxDate = minDate;
            }
            updateText();
        }
    }

    @Override
    public void showDialog() {
        // With nothing chosen, the dialog opens on tomorrow.
        if (date == null) {
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.DAY_OF_MONTH, 1);
            date = calendar.getTime();
        }
        super.showDialog();
    }

    @Override
    protected void updateText() {
        if(date != null) {
            setText(formatDate());
        } else {
            setText("--");
        }
    }

    // Intentionally empty: no linked picker is used here
    public void setLinkedPicker(DateEditText linkedPicker) {}

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        super.onRestoreInstanceState(state);

        // Epoch 0 here is the marker written by onSaveInstanceState, so the field goes back to
        // empty.
        if(date != null && date.getTime() == 0){
            date = null;
            updateText();
        }
    }

    @Override
    public Parcelable onSaveInstanceState() {
        // Epoch 0 stands in for a missing date only during the parent's save; the field
        // is null again afterwards.
        Date tmp_date = date;
        if (date == null) {
            date = new Date(0);
        }
        Parcelable p = super.onSaveInstanceState();
        date = tmp_date;
        return p;
    }
}
