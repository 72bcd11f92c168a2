/*
 * A text field that shows a formatted date and opens a date picker dialog when tapped, instead of
 * taking typed input. The date can be set in code, is clamped to optional minimum and maximum
 * dates, and is refreshed as text after each change. The picker dialog is built once and reused.
 * Its title shows either a fixed text or the date currently picked. A listener is told when the
 * user picks a date. Only the date is kept across instance-state save and restore.
 */
package hr.telleza.android.widget;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;

import hr.telleza.android.ResourceConstants;
import hr.telleza.android.StyleableAttrs;
import hr.telleza.android.serialization.ParcelSerializer;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public abstract class DateEditText extends FontEditText {

    protected String dialogTitle;
    protected String positiveButtonText;
    protected String cancelButtonText;
    /**
     * Built by showDialog on first use and reused; setDate and onSaveInstanceState set it back to
     * null so that the next show builds a new one.
     */
    protected Dialog dialog = null;
    /**
     * Set true in showDialog and set false by each way the dialog can close: a picked date, the
     * positive or cancel button, cancel, and dismiss.
     */
    protected boolean dialogShowing = false;
    /**
     * Starts as the moment the view is created, time of day included, until setDate or a pick
     * replaces it.
     */
    protected Date date = new Date();
    protected Date minDate = null;
    protected Date maxDate = null;
    public DateSelectionListener listener;
    protected SimpleDateFormat dateFormat;
    /**
     * When true, a title built from the date starts with a day name taken from a string-array
     * resource.
     */
    protected boolean prependDayOfWeek = false;

    public DateEditText(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);

        init(attributeSet);
    }

    protected void init(AttributeSet attrs) {
        // In the layout editor preview all setup is skipped, so dateFormat stays null and no text
        // is set.
        if (isInEditMode()) return;

        // No input type, no cursor and no long click make the field display-only; the date changes
        // only through the picker or setDate.
        setInputType(InputType.TYPE_NULL);
        setLongClickable(false);
        setCursorVisible(false);
        setDateFormat("dd.MM.yyyy");
        setSoftInputOnFocus(false);

        this.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // A finished tap is turned into a click, which reaches the click listener below
                // and opens the dialog.
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    view.performClick();
                }
                // Returning false lets the view's normal touch handling run as well.
                return false;
            }
        });
        this.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDialog();
            }
        });

        // Sprečava da se keyboard aktivira kad je element focusan
        this.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(getWindowToken(), 0);
                    }
                }
            }
        });

        if (attrs != null) { // Dohvat atributa
            // Custom atributi
            TypedArray styledAttrs = getContext().obtainStyledAttributes(attrs, StyleableAttrs.dateEditTextAttrs);

            String attrValue = styledAttrs.getString(StyleableAttrs.dateEditDialogTitle);
            if (attrValue != null)
                dialogTitle = attrValue;

            attrValue = styledAttrs.getString(StyleableAttrs.dateEditPositiveButtonText);
            if (attrValue != null)
                positiveButtonText = attrValue;

            attrValue = styledAttrs.getString(StyleableAttrs.dateEditCancelButtonText);
            if (attrValue != null)
                cancelButtonText = attrValue;

            attrValue = styledAttrs.getString(StyleableAttrs.dateEditPrependDayOfWeek);
            if (attrValue != null)
                prependDayOfWeek = Boolean.parseBoolean(attrValue);


            styledAttrs.recycle();

            // Attributes without a namespace are read after the styled ones, so they win. A
            // resource reference such as @string/x is resolved with getText, and a literal string
            // is used only when the value is not a reference.
            int attrResId = attrs.getAttributeResourceValue(null, "dialogTitle", -1);
            if (attrResId != -1) {
                dialogTitle = getContext().getText(attrResId).toString();
            } else {
                attrValue = attrs.getAttributeValue(null, "dialogTitle");
                if (attrValue!=null) {
                    dialogTitle = attrValue;
                }
            }

            attrResId = attrs.getAttributeResourceValue(null, "setButtonText", -1);
            if (attrResId != -1) {
                positiveButtonText = getContext().getText(attrResId).toString();
            } else {
                attrValue = attrs.getAttributeValue(null, "setButtonText");
                if (attrValue != null) {
                    positiveButtonText = attrValue;
                }
            }

            attrResId = attrs.getAttributeResourceValue(null, "cancelButtonText", -1);
            if (attrResId != -1) {
                cancelButtonText = getContext().getText(attrResId).toString();
            } else {
                attrValue = attrs.getAttributeValue(null, "cancelButtonText");
                if (attrValue != null) {
                    cancelButtonText = attrValue;
                }
            }

            attrValue = attrs.getAttributeValue(null, "prependDayOfWeek");
            if (attrValue != null)
                prependDayOfWeek = Boolean.parseBoolean(attrValue);
        }

        // Shows the starting date in the default dd.MM.yyyy pattern.
        updateText();

    }

    public Date getDate() {
        return date;
    }

    public Date getCurrentDate() {
        return date;
    }

    /**
     * A null date is ignored. A date outside the limits is replaced by the nearest limit itself,
     * time of day included; for example, a date before minDate stores minDate.
     */
    public void setDate(Date date) {
        if (date == null)
            return;

        if (minDate != null && date.before(minDate))
            this.date = minDate;
        else if (maxDate != null && date.after(maxDate))
            this.date = maxDate;
        else
            this.date = date;

        updateText();
        dialog = null;
    }


    /**
     * The pattern is handed to SimpleDateFormat as given, and the text is refreshed at once so the
     * field never shows the old format.
     */
    public void setDateFormat(String dateFormat) {
        this.dateFormat = new SimpleDateFormat(dateFormat);
        updateText();
    }

    public void setMaxDate(Date maxDate) {
        this.maxDate = maxDate;
        if (maxDate == null)
            return;

        // The stored date is clamped right away, and the comparison includes the time of day.
        if (this.date.after(maxDate)) {
            date = maxDate;
            updateText();
        }
        // Keeps minDate no later than maxDate by pulling minDate down to the new maximum.
        if (minDate != null && minDate.after(maxDate))
            minDate = maxDate;
    }

    public void setMinDate(Date minDate) {
        this.minDate = minDate;
        if (minDate == null)
            return;

        // This mirrors setMaxDate: the date is raised to the new minimum if it falls earlier.
        if (this.date.before(minDate)) {
            date = minDate;
            updateText();
        }
        // Keeps maxDate no earlier than minDate by pushing maxDate up to the new minimum.
        if (maxDate != null && maxDate.before(minDate))
            maxDate = minDate;
    }

    public void setOnDateSelectionListener(DateSelectionListener listener) {
        this.listener = listener;
    }

    /**
     * Builds the picker on first call, or on the first call after the dialog was reset. Otherwise
     * it pushes the current limits and date into the existing dialog, then shows it either way.
     */
    public void showDialog() {

        if (dialog == null) {
            Calendar calendar = Calendar.getInstance();
            // The picker opens on the stored date, split into year, zero-based month and day.
            calendar.setTime(date);
            DateDialog dateDialog;

            DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker picker, int year, int monthOfYear, int dayOfMonth) {
                    // The picked day becomes a Date at local midnight; the month is zero-based,
                    // just as DatePicker reports it.
                    Calendar newCalendar = new GregorianCalendar(year, monthOfYear, dayOfMonth);
                    date = newCalendar.getTime();

                    dialogShowing = false;
                    updateText();
                    if (listener != null) {
                        listener.onDateSelected(DateEditText.this);
                    }
                    // dialog is non-null here because it is assigned before the dialog can be
                    // shown.
                    dialog.dismiss();
                }
            };
            dialog = dateDialog = new DateDialog(getContext(), dateSetListener, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), minDate, maxDate, dialogTitle, dateFormat);

            if (positiveButtonText != null && positiveButtonText.length() > 0) {
                // The positive button reads the year, month and day that DateDialog tracks in
                // setCurrentDate, so it stores the clamped selection rather than the raw picker
                // values.
                dateDialog.setButton(DialogInterface.BUTTON_POSITIVE, positiveButtonText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        Calendar newCalendar = new GregorianCalendar(dateDialog.getYear(), dateDialog.getMonth(), dateDialog.getDayOfMonth());
                        date = newCalendar.getTime();
                        dialogShowing = false;
                        updateText();
                        if (listener != null) {
                            listener.onDateSelected(DateEditText.this);
                        }
                        dialogInterface.dismiss();
                    }
                });
            }

            // Cancelling keeps the old date and does not call the listener.
            dateDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    dialogShowing = false;
                    dialogInterface.dismiss();
                }
            });
            if (cancelButtonText != null && cancelButtonText.length() > 0) {
                dateDialog.setButton(DialogInterface.BUTTON_NEGATIVE, cancelButtonText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogShowing = false;
                        dialogInterface.dismiss();
                    }
                });
            }

            // Catches any close that the handlers above do not cover, so dialogShowing does not
            // stay true.
            dateDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    dialogShowing = false;
                }
            });
        } else if (dialog instanceof DateDialog) {

            ((DateDialog) dialog).setDateLimits(minDate, maxDate);

            // A reused dialog may hold stale limits or an old date, so both are refreshed before
            // showing.
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            ((DateDialog) dialog).updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        }

        dialogShowing = true;
        dialog.show();

    }

    /**
     * The text is left unchanged while date is null.
     */
    protected void updateText() {
        if (date != null) {
            this.setText(formatDate());
        }
    }

    /**
     * Falls back to Date.toString when no format has been set, which happens in edit mode.
     */
    public String formatDate() {
        if (dateFormat == null) {
            return date.toString();
        }
        return dateFormat.format(date);
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // Any state that is not a SavedState goes straight to the superclass, and the date is left
        // as it is.
        if (!(state instanceof SavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }
        SavedState savedState = (SavedState) state;
        // Only the field is restored here; the shown text is left to the superclass restore.
        date = savedState.date;

        super.onRestoreInstanceState(savedState.superState);
    }

    @Override
    public Parcelable onSaveInstanceState() {

        // The open dialog is closed and dropped, so after a restore showDialog builds a new one.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
            dialogShowing = false;
        }

        return new SavedState(super.onSaveInstanceState(), date);
    }

    private static class SavedState implements Parcelable {

        Parcelable superState;
        Date date;

        public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };

        public SavedState(Parcelable superState, Date date) {
            this.superState = superState;
            this.date = date;
        }

        private SavedState(Parcel in) {
            // The array must keep the order writeToParcel uses: the superclass state first, then
            // the date as epoch milliseconds.
            Object[] objects = (Object[]) ParcelSerializer.readObject(in);

            superState = (Parcelable) objects[0];
            date = new Date(((Long) objects[1]).longValue());
        }

        public int describeContents() {
            return 0;
        }

        public void writeToParcel(Parcel out, int flags) {
            // The date is written as a Long of milliseconds, so it must be non-null when the state
            // is saved.
            ParcelSerializer.writeObject(out, new Object[] {superState, new Long(date.getTime())});
        }
    }

    /**
     * A DatePickerDialog that forces picks inside the day range of its limits and keeps its title
     * in step with the current pick.
     */
    private class DateDialog extends DatePickerDialog {

        /**
         * The last accepted, clamped pick; the positive button of the outer class reads these
         * fields.
         */
        private int year, month, dayOfMonth;
        private Calendar minCalendar = null, maxCalendar = null;
        private CharSequence titleText = null;
        private SimpleDateFormat titleFormat = null;

        public DateDialog(Context context, OnDateSetListener callBack, int year, int monthOfYear, int dayOfMonth, Date minDate, Date maxDate, CharSequence title, SimpleDateFormat format) {

            super(context, callBack, year, monthOfYear, dayOfMonth);

            // Limits and title settings are applied first so that setCurrentDate builds the first
            // title with them.
            applyConstraints(minDate, maxDate, title, format);
            setCurrentDate(null, false, year, monthOfYear, dayOfMonth);
        }

        private void applyConstraints(Date minDate, Date maxDate, CharSequence title, SimpleDateFormat format) {

            setDateLimits(minDate, maxDate);

            if (title != null) {
                titleText = title;
            }

            // titleFormat stays null only when a fixed title was given, and updateTitle returns
            // before it would format anything.
            if (format != null) {
                titleFormat = format;
            } else if (title == null) {
                titleFormat = new SimpleDateFormat("dd.MM.yyyy");
            }
        }

        private void setCurrentDate(DatePicker picker, boolean setPickerDate, int year, int month, int dayOfMonth) {

            // The picker is moved only when a pick was clamped; otherwise it already shows the
            // date.
            if (picker != null && setPickerDate) {
                picker.updateDate(year, month, dayOfMonth);
            }

            this.year = year;
            this.month = month;
            this.dayOfMonth = dayOfMonth;
            updateTitle(year, month, dayOfMonth);
        }

        private void updateTitle(int year, int month, int dayOfMonth) {

            // A fixed title takes priority, and the picked date is then not shown in the title.
            if (titleText != null) {
                setTitle(titleText);
                return;
            }

            String fullTitle = "";
            Calendar customYesterdayCalendar = new GregorianCalendar(year, month, dayOfMonth);

            if (prependDayOfWeek) {
                // DAY_OF_WEEK runs from 1 for Sunday to 7, so Monday gives 2 - 1 = 1 as the array
                // index.
                int indexOfDay = customYesterdayCalendar.get(Calendar.DAY_OF_WEEK) - 1;
                fullTitle += DateEditText.this.getContext().getResources().getStringArray(ResourceConstants.daysOfWeekArray)[indexOfDay] + ", ";
            }

            fullTitle += titleFormat.format(customYesterdayCalendar.getTime());

            setTitle(fullTitle);
        }

        public int getDayOfMonth() {
            return dayOfMonth;
        }

        public int getMonth() {
            return month;
        }

        public int getYear() {
            return year;
        }

        /**
         * Max is widened to 23:59:59.999 and min is narrowed to 00:00:00.000 of their days. Picked
         * dates are at midnight, so a limit of 15:30 would otherwise shut out its own day. A null
         * argument removes that limit.
         */
        public void setDateLimits(Date minDate, Date maxDate) {
            maxCalendar = null;
            minCalendar = null;

            if (maxDate != null) {
                maxCalendar = Calendar.getInstance();
                maxCalendar.setTime(maxDate);
                maxCalendar.set(Calendar.HOUR_OF_DAY, 23);
                maxCalendar.set(Calendar.MINUTE, 59);
                maxCalendar.set(Calendar.SECOND, 59);
                maxCalendar.set(Calendar.MILLISECOND, 999);
            }

            if (minDate != null) {
                minCalendar = Calendar.getInstance();
                minCalendar.setTime(minDate);
                minCalendar.set(Calendar.HOUR_OF_DAY, 0);
                minCalendar.set(Calendar.MINUTE, 0);
                minCalendar.set(Calendar.SECOND, 0);
                minCalendar.set(Calendar.MILLISECOND, 0);
            }
        }

        /**
         * Runs on each change in the picker and snaps out-of-range picks back to the nearest limit
         * day.
         */
        @Override
        public void onDateChanged(DatePicker view, int year, int month, int dayOfMonth) {

            // Built at local midnight, so it is compared with the widened limits from
            // setDateLimits.
            Calendar tempCalendar = new GregorianCalendar(year, month, dayOfMonth);

            // For example, with a minimum at 00:00 on the 10th, picking the 9th moves the picker
            // and the stored fields to the 10th.
            if (minCalendar != null && tempCalendar.before(minCalendar)) {
                setCurrentDate(view, true, minCalendar.get(Calendar.YEAR), minCalendar.get(Calendar.MONTH), minCalendar.get(Calendar.DAY_OF_MONTH));
                return;
            }
            if (maxCalendar != null && tempCalendar.after(maxCalendar)) {
                setCurrentDate(view, true, maxCalendar.get(Calendar.YEAR), maxCalendar.get(Calendar.MONTH), maxCalendar.get(Calendar.DAY_OF_MONTH));
                return;
            }

            // The pick is in range, so only the fields and title change.
            setCurrentDate(view, false, year, month, dayOfMonth);
        }
    }

    /**
     * Called after the user confirms a pick, with the field that changed.
     */
    public interface DateSelectionListener {

        public void onDateSelected(DateEditText self);
    }
}
