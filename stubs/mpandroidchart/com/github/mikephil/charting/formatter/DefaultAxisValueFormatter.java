// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart), not served by the registry.
package com.github.mikephil.charting.formatter;

import java.math.BigDecimal;
import java.math.RoundingMode;

/** Labels values with the given number of decimal digits. */
public class DefaultAxisValueFormatter extends ValueFormatter {
    private final int digits;

    public DefaultAxisValueFormatter(int digits) {
        this.digits = digits;
    }

    @Override
    public String getFormattedValue(float value) {
        return new BigDecimal(Float.toString(value)).setScale(digits, RoundingMode.HALF_UP).toPlainString();
    }
}
