package hr.telleza.android.cards.limits.utilities;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.SeekBar;

import hr.telleza.android.widget.AmountEdit;

/**
 * Keeps a limit's amount field and its seek bar in step: an amount typed above the maximum is
 * set back to the maximum, and the bar (in whole units) follows the field (in minor units).
 */
public class AmountTextWatcher implements TextWatcher {

    private final AmountEdit amountEdit;
    private final SeekBar seekBar;
    private final long maxMinor;
    private final String currency;
    private long lastMinor;
    private boolean updating;

    public AmountTextWatcher(long initialMinor, AmountEdit amountEdit, SeekBar seekBar, long maxMinor, String currency) {
        this.lastMinor = initialMinor;
        this.amountEdit = amountEdit;
        this.seekBar = seekBar;
        this.maxMinor = maxMinor;
        this.currency = currency;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (updating) {
            return;
        }
        long minor = amountEdit.getAmountMinor();
        if (minor > maxMinor) {
            updating = true;
            amountEdit.setAmountMinor(maxMinor);
            amountEdit.setCurrency(currency);
            updating = false;
            minor = maxMinor;
        }
        if (minor != lastMinor) {
            lastMinor = minor;
            seekBar.setProgress((int) (minor / 100));
        }
    }
}
