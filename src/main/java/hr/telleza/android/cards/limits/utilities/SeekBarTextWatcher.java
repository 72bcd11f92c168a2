package hr.telleza.android.cards.limits.utilities;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.SeekBar;

/**
 * Keeps a limit's count field and its seek bar in step: a count above the maximum is set back to
 * the maximum, and the bar follows the typed count. An empty or non-numeric field leaves the bar.
 */
public class SeekBarTextWatcher implements TextWatcher {

    private final EditText editText;
    private final SeekBar seekBar;
    private final int max;

    public SeekBarTextWatcher(EditText editText, SeekBar seekBar, int max) {
        this.editText = editText;
        this.seekBar = seekBar;
        this.max = max;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        int value;
        try {
            value = Integer.parseInt(s.toString().trim());
        } catch (NumberFormatException e) {
            return;
        }
        if (value > max) {
            editText.setText(String.valueOf(max));
            editText.setSelection(editText.getText().length());
            return;
        }
        if (seekBar.getProgress() != value) {
            seekBar.setProgress(value);
        }
    }
}
