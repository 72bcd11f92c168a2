/*
 * Shows a configured default label instead of the formatted date whenever the current date falls
 * on today, and otherwise defers to the parent's text. The label is read from XML at construction,
 * and an optional time zone drives both the day check and the inherited formatter.
 */
package hr.telleza.android.widget;

import android.content.Context;
import android.util.AttributeSet;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class DateEditPickerWDefaultLabel extends DateEditText{
	private String defaultLabel = null;
	private TimeZone timeZone;

	public DateEditPickerWDefaultLabel(Context context, AttributeSet attrs) {
        super(context, attrs);
		readDefaultLabel(context, attrs, -1);
	}

	@Override
	public void showDialog(){}
	
	private void readDefaultLabel(Context context, AttributeSet attrs,
			int defStyle) {
		if (attrs!=null){
			// A resource reference wins; only when none is given is the attribute read as a
			// literal string, and with neither the label stays null.
			int defaultLabelRes = attrs.getAttributeResourceValue(null, "defaultLabel", -1);
			if (defaultLabelRes!=-1){
				defaultLabel = getContext().getText(defaultLabelRes).toString();
			}else{
				String defaultLabelString = attrs.getAttributeValue(null, "defaultLabel");
				if (defaultLabelString!=null){
					defaultLabel = defaultLabelString;
				}
			}
		}
		updateText();
	}

	@Override
	protected void updateText() {
		if (defaultLabel==null){
			super.updateText();
		} else {
			// Day, month and year come from the time zone passed to setTimeZone, or the
			// device's default time zone if none was set.
			Date now = new Date();
			if (isSameDay(now, getCurrentDate())){
				setText(defaultLabel);
			}else{
				super.updateText();
			}
		}	   
	}
	private boolean isSameDay(Date a, Date b) {
		TimeZone tz = timeZone != null ? timeZone : TimeZone.getDefault();
		Calendar ca = Calendar.getInstance(tz);
		ca.setTime(a);
		Calendar cb = Calendar.getInstance(tz);
		cb.setTime(b);
		// Both dates use one zone, so 23:30 and 00:30 the next night differ in DAY_OF_YEAR and
		// count as different days.
		return ca.get(Calendar.YEAR)==cb.get(Calendar.YEAR) &&
			ca.get(Calendar.DAY_OF_YEAR)==cb.get(Calendar.DAY_OF_YEAR);
	}

	public void setTimeZone(TimeZone tz) {
        this.timeZone = tz;
        dateFormat.setTimeZone(tz);
	}
}
