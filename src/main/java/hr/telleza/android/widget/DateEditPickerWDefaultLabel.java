package hr.telleza.android.widget;

import android.content.Context;
import android.util.AttributeSet;

import java.util.Date;
import java.util.TimeZone;

/**
 * Shows defaultLabel instead of the formatted date while the current date is today.
 */
public class DateEditPickerWDefaultLabel extends DateEditText{
	private String defaultLabel = null;
	private TimeZone timeZone;

	public DateEditPickerWDefaultLabel(Context context, AttributeSet attrs) {
        super(context, attrs);
		readDefaultLabel(context, attrs, -1);
	}

	/**
	 * Empty override, so no picker dialog is ever shown.
	 */
	@Override
	public void showDialog(){}
	
	private void readDefaultLabel(Context context, AttributeSet attrs,
			int defStyle) {
		if (attrs!=null){
			// The attribute is read with no namespace. A resource reference takes priority over a
			// literal string.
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
			// Day, month and year come from the device's default time zone, not the one passed to
			// setTimeZone.
			Date now = new Date();
			if (now.getDate()==getCurrentDate().getDate() &&
				now.getMonth()==getCurrentDate().getMonth() &&
				now.getYear()==getCurrentDate().getYear()
				){
				setText(defaultLabel);
			}else{
				super.updateText();
			}
		}	   
	}
	public void setTimeZone(TimeZone tz) {
        this.timeZone = tz;
        dateFormat.setTimeZone(tz);
	}
}
