/*
 * Text field that stores an amount as a long count of minor units (amountMinor) and always shows
 * it rebuilt from that number, with grouping and the currency on one side. Keyboard input never
 * reaches the text directly: the InputFilter installed in initialize turns a typed digit into a
 * shift of amountMinor, a deletion into a re-read of the remaining digits, and a paste into a
 * parse of the whole clipboard string, then drops the raw input and calls updateText.
 * suppressFilter lets updateText's own setText pass the filter, and pasting selects the parse
 * path. Only amountMinor survives instance-state saves.
 */
package hr.telleza.android.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Selection;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import java.math.BigDecimal;

import hr.telleza.android.AppConfig2;
import hr.telleza.android.DefStyleAttrs;
import hr.telleza.android.StyleableAttrs;
import hr.telleza.android.utils.StringUtils2;

/**
 * AmountEdit is EditText for input amount.
 */
public class AmountEdit extends FontEditText {
    /**
     * Separators and currency affect only the rendered text, never amountMinor. With the defaults
     * and a currency of EUR after the amount, 123456 renders as 1.234,56 EUR.
     */
    private char decimalSeparator = ',';
    private String thousandsSeparator = ".";

    /**
     * decimalFactor and decimalMultiplier always hold 10^decimalPlaces, as a double and as a long.
     * setDecimalPlaces updates all three together.
     */
    private int decimalPlaces = 2;
    private double decimalFactor = 100;
    private long decimalMultiplier = (long) decimalFactor;

    /**
     * The value itself in minor units: with 2 decimal places, 123456 means 1234,56. Every input
     * path ends by changing this value and then calling updateText.
     */
    private long amountMinor;

    private String currency = "";
    // 0 places the currency after the amount, any other value before it
    private int currencyGravity = 0;
    private OnAmountChangedListener listener;

    /**
     * True only while updateText's own setText runs, so the filter returns null and accepts the
     * formatted text instead of re-parsing it.
     */
    private boolean suppressFilter = false;

    /**
     * True only while the context-menu paste handler calls setText, which tells the filter to
     * parse the whole source as an amount rather than as typed digits.
     */
    private boolean pasting = false;

    /**
     * -1 means no upper limit; any other value caps amounts that pass through setAmountClamped.
     * resetAmount and state restore write amountMinor directly and skip this cap.
     */
    private long maxAmount = -1;

    public AmountEdit(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(attrs);
    }

    /**
     * Only an upper bound is applied here: with maxAmount 10000, a request of 12345 stores 10000.
     */
    private void setAmountClamped(long amount) {
        if (this.maxAmount == -1) {
            this.amountMinor = amount;
        } else {
            this.amountMinor = Math.min(this.maxAmount, amount);
        }
    }

    /**
     * Renders amountMinor and notifies the listener. For example, with 2 places, ',' and '.', and
     * EUR after the amount, 123456 splits into 56 and 1234. The fraction loop writes ,56 and would
     * pad 5 to 05. Integer digits are then prepended right to left, with '.' before every third
     * one, giving 1.234,56 EUR.
     */
    private void updateText() {
        long dividerDecimal = amountMinor % decimalMultiplier;
        long divider = amountMinor / decimalMultiplier;

        StringBuilder builder = new StringBuilder();

        for (int i = 0; i < decimalPlaces; ++i) {
            builder.insert(0, dividerDecimal % 10);
            dividerDecimal /= 10;
        }
        builder.insert(0, decimalSeparator);

        int i = 0;
        // The i == 0 test makes the loop run once even when divider is 0, so amounts below one
        // unit keep a leading 0, as in 0,05.
        while (divider > 0 || i == 0) {
            if (i % 3 == 0 && i != 0
                    && thousandsSeparator != null && thousandsSeparator.length() > 0) {
                builder.insert(0, thousandsSeparator);
            }
            builder.insert(0, divider % 10);
            divider /= 10;
            i++;
        }

        // Exactly one space separates the currency from the number, and onSelectionChanged and the
        // copy handler rely on this when they compute offsets from currency.length(). An empty
        // currency still leaves the space.
        if (currencyGravity != 0) {
            builder.insert(0, ' ');
            builder.insert(0, currency);
        } else {
            builder.append(' ');
            builder.append(currency);
        }

        if (AppConfig2.loggingEnabled) {
            Log.d("AMOUNT_EDIT", "blocking filter: " + builder.toString());
        }
        // setText re-enters the InputFilter. With this flag set the filter returns null, so this
        // text goes in unchanged instead of being treated as keyboard input.
        suppressFilter = true;
        setText(builder.toString());
        if (AppConfig2.loggingEnabled) {
            Log.d("AMOUNT_EDIT", "unblocking filter: " + builder.toString());
        }
        suppressFilter = false;

        // Fires after every render, including those triggered by setDecimalPlaces, setCurrency and
        // state restore, not only after user edits.
        if (listener != null) {
            listener.onAmountChanged(builder.toString(), amountMinor);
        }
    }

    /**
     * Reads the same attributes through obtainStyledAttributes with DefStyleAttrs.defStyleAttr, so
     * values from a theme default style are seen too. It runs last in initialize, so any value
     * found here overrides those read earlier, while absent ones keep the current field values.
     * Unlike initialize, it ignores an empty decimal separator.
     */
    private void readAttributes(AttributeSet aAttrs) {
        TypedArray array = getContext().obtainStyledAttributes(aAttrs,
                StyleableAttrs.amountEditAttrs,
                DefStyleAttrs.defStyleAttr, 0);

        String currencyTmp = array.getString(StyleableAttrs.amountEditCurrency);
        if (currencyTmp != null) {
            currency = currencyTmp;
        }

        currencyGravity = array.getInt(StyleableAttrs.amountEditCurrencyGravity, currencyGravity);

        String thousandsSeparatorTmp = array.getString(StyleableAttrs.amountEditThousandsSeparator);
        if (thousandsSeparatorTmp != null) {
            thousandsSeparator = thousandsSeparatorTmp;
        }

        String decimalSeparatorTmp = array.getString(StyleableAttrs.amountEditDecimalSeparator);
        if (decimalSeparatorTmp != null && decimalSeparatorTmp.length() > 0) {
            decimalSeparator = decimalSeparatorTmp.charAt(0);
        }

        // Called even when the attribute is absent, with the current value as the default, so the
        // multipliers are recomputed and the text is rendered once more.
        setDecimalPlaces(array.getInt(StyleableAttrs.amountEditDecimalPlaces, decimalPlaces));

        String maxAmount = array.getString(StyleableAttrs.amountEditMaxAmount);
        if (maxAmount != null) {
            try {
                this.maxAmount = Long.parseLong(maxAmount);
            } catch (NumberFormatException e) {
                // Ignore
            }
        }

        array.recycle();
    }

    /**
     * Builds the configuration in three passes, and each pass overrides the previous one wherever
     * it finds a value. The passes are: styled attributes without a default style, then plain
     * un-namespaced XML attributes such as currency, then readAttributes. It then picks the input
     * type, renders the starting amount, and installs the watcher and the filter that handle all
     * edits.
     */
    private void initialize(AttributeSet aAttrs) {
        // In the layout editor preview everything is skipped, so no formatting, filter or listener
        // is set up there.
        if (isInEditMode()) {
            return;
        }

        amountMinor = 0;
        currency = "";

        if (aAttrs != null) {
            TypedArray array = getContext().obtainStyledAttributes(aAttrs,
                    StyleableAttrs.amountEditAttrs);

            String currencyTmp = array.getString(StyleableAttrs.amountEditCurrency);
            if (AppConfig2.loggingEnabled) {
                Log.d("AMOUNT_EDIT", "Currency attribute from style: " + currencyTmp);
            }
            if (currencyTmp != null) {
                currency = currencyTmp;
            }

            // Read as a string and parsed here; an unparsable value keeps the previous gravity.
            String currencyGravityTmp = array.getString(StyleableAttrs.amountEditCurrencyGravity);
            if (AppConfig2.loggingEnabled) {
                Log.d("AMOUNT_EDIT", "Currency gravity attribute from style: "
                        + currencyGravityTmp);
            }
            if (currencyGravityTmp != null) {
                try {
                    currencyGravity = Integer.parseInt(currencyGravityTmp);
                } catch (NumberFormatException ex) {
                    // Ignore.
                }
            }

            String thousandsSeparatorTmp = array.getString(StyleableAttrs.amountEditThousandsSeparator);
            if (AppConfig2.loggingEnabled) {
                Log.d("AMOUNT_EDIT", "Thousands separator attribute from style: "
                        + thousandsSeparatorTmp);
            }
            if (thousandsSeparatorTmp != null) {
                thousandsSeparator = thousandsSeparatorTmp;
            }

            String decimalSeparatorTmp = array.getString(StyleableAttrs.amountEditDecimalSeparator);
            if (AppConfig2.loggingEnabled) {
                Log.d("AMOUNT_EDIT", "Decimal separator attribute from style: "
                        + decimalSeparatorTmp);
            }
            if (decimalSeparatorTmp != null) {
                decimalSeparator = decimalSeparatorTmp.charAt(0);
            }

            String decimalPlacesTmp = array.getString(StyleableAttrs.amountEditDecimalPlaces);
            if (AppConfig2.loggingEnabled) {
                Log.d("AMOUNT_EDIT", "Number of decimal placese from style: "
                        + decimalPlacesTmp);
            }
            if (decimalPlacesTmp != null) {
                try {
                    setDecimalPlaces(Integer.parseInt(decimalPlacesTmp));
                } catch (NumberFormatException e) {
                    // Ignore.
                }
            }

            String maxAmountAttr = array.getString(StyleableAttrs.amountEditMaxAmount);
            if (AppConfig2.loggingEnabled) {
                Log.d("AMOUNT_EDIT", "maxAmount attribute: " + maxAmountAttr);
            }
            if (maxAmountAttr != null) {
                try {
                    maxAmount = Long.parseLong(maxAmountAttr);
                } catch (NumberFormatException e) {
                    // Ignore
                }
            }

            array.recycle();

            // getAttributeValue with a null namespace reads attributes written without a prefix,
            // and these override the styled values read above.
            String currencyAttr = aAttrs.getAttributeValue(null, "currency");
            if (AppConfig2.loggingEnabled) {
                Log.d("AMOUNT_EDIT", "Currency attribute: " + currencyAttr);
            }
            if (currencyAttr != null) {
                currency = currencyAttr;
            }

            String currencyGravityAttr = aAttrs.getAttributeValue(null, "currencyGravity");
            if (AppConfig2.loggingEnabled) {
                Log.d("AMOUNT_EDIT", "Currency gravity attribute: " + currencyGravityAttr);
            }
            if (currencyGravityAttr != null) {
                try {
                    currencyGravity = Integer.parseInt(currencyGravityAttr);
                } catch (NumberFormatException ex) {
                    // Ignore.
                }
            }

            String thousandsSeparatorAttr = aAttrs.getAttributeValue(null,
                    "thousandsSeparator");
            if (AppConfig2.loggingEnabled) {
                Log.d("AMOUNT_EDIT", "Thousands separator attribute: "
                        + thousandsSeparatorAttr);
            }
            if (thousandsSeparatorAttr != null) {
                thousandsSeparator = thousandsSeparatorAttr;
            }

            String decimalSeparatorAttr = aAttrs.getAttributeValue(null, "decimalSeparator");
            if (AppConfig2.loggingEnabled) {
                Log.d("AMOUNT_EDIT", "Decimal separator attribute: " + decimalSeparatorAttr);
            }
            if (decimalSeparatorAttr != null) {
                decimalSeparator = decimalSeparatorAttr.charAt(0);
            }

            String decimalPlacesAttr = aAttrs.getAttributeValue(null, "decimalPlaces");
            if (AppConfig2.loggingEnabled) {
                Log.d("AMOUNT_EDIT", "Number of decimal placese attribute: "
                        + decimalPlacesAttr);
            }
            if (decimalPlacesAttr != null) {
                try {
                    setDecimalPlaces(Integer.parseInt(decimalPlacesAttr));
                } catch (NumberFormatException e) {
                    // Ignore.
                }
            }

            maxAmountAttr = aAttrs.getAttributeValue(null, "maxAmount");
            if (AppConfig2.loggingEnabled) {
                Log.d("AMOUNT_EDIT", "maxAmount attribute: " + maxAmountAttr);
            }
            if (maxAmountAttr != null) {
                try {
                    maxAmount = Long.parseLong(maxAmountAttr);
                } catch (NumberFormatException e) {
                    // Ignore
                }
            }
        }
        readAttributes(aAttrs);

        // Requests the phone-style keypad when the hardware keyboard is hidden, and the number
        // class otherwise. IME_FLAG_NO_EXTRACT_UI stops the input method from showing its
        // fullscreen editor, so the formatted field stays visible.
        if (getResources().getConfiguration().hardKeyboardHidden
                == Configuration.HARDKEYBOARDHIDDEN_YES) {
            setInputType(InputType.TYPE_CLASS_PHONE);
        } else {
            setInputType(InputType.TYPE_CLASS_NUMBER);
        }
        setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);

        // Shows the starting amount before any filter is installed, so this setText is not
        // filtered.
        updateText();

        final TextWatcher textWatcher = new TextWatcher() {
            // Reacts only when the text has become empty, redrawing the current amount so the
            // field does not stay blank.
            public void afterTextChanged(Editable editable) {
                if (editable.length() == 0) {
                    updateText();
                }
                if (AppConfig2.loggingEnabled) {
                    Log.d("AMOUNT_EDIT", "TextWatcher after: " + editable);
                }
            }

            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (AppConfig2.loggingEnabled) {
                    Log.d("AMOUNT_EDIT", "TextWatcher before: " + charSequence);
                }
            }

            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (AppConfig2.loggingEnabled) {
                    Log.d("AMOUNT_EDIT", "TextWatcher on: " + charSequence);
                }
            }
        };

        setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                if (AppConfig2.loggingEnabled) {
                    Log.d("AMOUNT_EDIT", "filter");
                }
                // Under the InputFilter contract, returning null accepts the source unchanged and
                // returning "" drops it. Every handled edit returns "" and rewrites the whole text
                // from amountMinor instead.
                if (!suppressFilter) {

                    String string = source.subSequence(start, end).toString();

                    try {

                        // On the paste path, the full clipboard text is parsed as a decimal amount
                        // in major units.
                        if (pasting) {
                            double value = parseAmount(string);

                            // Rejects a paste whose minor-unit value would not fit in a long; the
                            // comparison is made in double.
                            if (decimalFactor * value > Long.MAX_VALUE) {
                                return "";
                            }

                            // With ',' as the separator, pasting "1.234,56" parses to 1234.56 and
                            // stores 123456. longValue() drops any further digits.
                            setAmountClamped(BigDecimal.valueOf(value)
                                    .multiply(BigDecimal.valueOf(decimalMultiplier)).longValue());

                        } else {
                            // A pure deletion (an empty source over a non-empty range) rebuilds
                            // the remaining text and re-reads its digits. For example, deleting
                            // the final 6 from 1.234,56 EUR leaves 1.234,5 EUR, whose digits 12345
                            // render as 123,45 EUR, so backspace drops the last digit.
                            if (source.length() == 0 && start == 0 && end == 0 && dend > dstart) {
                                String oldText = getText().toString();
                                StringBuilder newTextBuilder = new StringBuilder();
                                newTextBuilder.append(oldText.subSequence(0, dstart));
                                newTextBuilder.append(oldText.subSequence(dend, oldText.length()));

                                setAmountFromText(newTextBuilder.toString());
                                return "";
                            } else {

                                // Typed input is parsed as a number, and anything that is not one,
                                // such as a separator or a letter, throws and is dropped by the
                                // catch below. A digit becomes the new last minor digit: 12345
                                // plus a typed 6 gives 123456.
                                double value = Double.parseDouble(string);

                                // Applies the same long-overflow guard as the paste path, checked
                                // in double before the shift.
                                if ((amountMinor * 10.0) + (long) value > Long.MAX_VALUE) {
                                    return "";
                                }

                                setAmountClamped((amountMinor * 10) + (long) value);
                            }
                        }
                    } catch (NumberFormatException e) {
                        // Unparsable input leaves both amountMinor and the text unchanged.
                        return "";
                    }

                    updateText();
                    return "";
                } else {
                    return null;
                }
            }
        }
        });

        addTextChangedListener(textWatcher);
    }

    /**
     * Turns pasted text into a double in major units. First it removes every character that is
     * neither a digit nor decimalSeparator, then it turns the separator into '.'. With ',', EUR
     * 1.234,56 becomes 1234,56 and then 1234.56. If parsing still fails, as with 1,2,3 giving
     * 1.2.3, all non-digits are dropped and 123 is parsed. If nothing is left, the
     * NumberFormatException reaches the filter, which drops the paste.
     */
    private double parseAmount(String amountString) {
        if (AppConfig2.loggingEnabled) {
            Log.d("AMOUNT_EDIT", "Before: " + amountString);
        }
        // The character class is an intersection: every non-digit except the separator character.
        amountString = amountString.replaceAll("[\\D&&[^\\" + decimalSeparator + "]]", "");
        if (AppConfig2.loggingEnabled) {
            Log.d("AMOUNT_EDIT", "Stripped: " + amountString);
        }
        if (decimalSeparator != '.') {
            amountString = amountString.replaceAll(String.valueOf(decimalSeparator), ".");
        }
        try {
            return Double.parseDouble(amountString);
        } catch (NumberFormatException ex) {
            return Double.parseDouble(amountString.replaceAll("\\D", ""));
        }
    }

    /**
     * Only the scale changes and amountMinor is kept, so 12345 shown as 123,45 becomes 12,345 with
     * 3 places. Math.round turns the double power into the exact long multiplier.
     */
    public void setDecimalPlaces(int decimalPlaces) {
        this.decimalPlaces = decimalPlaces;
        decimalFactor = Math.pow(10, decimalPlaces);
        decimalMultiplier = Math.round(decimalFactor);
        updateText();
    }

    public void setListener(OnAmountChangedListener aListener) {
        listener = aListener;
    }

    /**
     * Replaces the handlers of the standard paste and copy items when the menu has them. Each
     * handler returns true, which consumes the click so the default action does not run.
     */
    @Override
    public void createContextMenu(ContextMenu menu) {
        super.createContextMenu(menu);

        MenuItem paste = menu.findItem(android.R.id.paste);
        if (paste != null) {
            paste.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    ClipboardManager clipboardManager = (ClipboardManager) getContext()
                            .getSystemService(Context.CLIPBOARD_SERVICE);
                    if (clipboardManager.getText() != null) {
                        // The flag sends the whole clipboard string down the filter's parse path.
                        // It is cleared right after, because setText runs the filter
                        // synchronously.
                        pasting = true;
                        setText(clipboardManager.getText());
                        pasting = false;
                    }
                    return true;
                }
            });
        }

        MenuItem copy = menu.findItem(android.R.id.copy);
        if (copy != null) {
            copy.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    ClipboardManager clipboardManager = (ClipboardManager) getContext()
                            .getSystemService(Context.CLIPBOARD_SERVICE);
                    // Copies the whole amount without the currency and its separating space,
                    // ignoring any selection, so 1.234,56 EUR yields 1.234,56. The offsets assume
                    // the text was produced by updateText with the current currency.
                    CharSequence charSequence = getText();
                    if (currencyGravity == 0) {
                        clipboardManager.setText(charSequence.subSequence(
                                0, charSequence.length() - currency.length() - 1));
                    } else {
                        clipboardManager.setText(charSequence.subSequence(
                                currency.length() + 1, charSequence.length()));
                    }

                    return true;
                }
            });
        }
    }

    /**
     * Returns the raw value in minor units, which is exact, unlike getAmount.
     */
    public long getAmountMinor() {
        return amountMinor;
    }

    /**
     * Only state written by onSaveInstanceState carries an amount; any other state goes straight
     * to the parent. The restored amount is rendered and reported to the listener without
     * re-applying maxAmount.
     */
    @Override
    public void onRestoreInstanceState(Parcelable state) {
        if (!(state instanceof AmountEditSavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }

        AmountEditSavedState savedState = (AmountEditSavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());

        amountMinor = savedState.amount;
        updateText();
    }

    @Override
    public Parcelable onSaveInstanceState() {
        // Saves only amountMinor on top of the parent state. Separators, currency and limits come
        // back from the attributes when the view is constructed again.
        Parcelable superState = super.onSaveInstanceState();
        AmountEditSavedState savedState = new AmountEditSavedState(superState);

        savedState.amount = amountMinor;
        return savedState;
    }

    /**
     * Parcel layout is the parent state first, then amount as one long. The Parcel constructor
     * reads them back in the same order, so both must change together.
     */
    public static class AmountEditSavedState extends View.BaseSavedState {
        private long amount;

        public AmountEditSavedState(Parcelable superState) {
            super(superState);
        }

        private AmountEditSavedState(Parcel in) {
            super(in);
            this.amount = in.readLong();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeLong(amount);
        }

        /**
         * Required by the Parcelable contract to recreate saved states from a Parcel.
         */
        public static final Parcelable.Creator<AmountEditSavedState> CREATOR =
                new Parcelable.Creator<AmountEditSavedState>() {
                    public AmountEditSavedState createFromParcel(Parcel in) {
                        return new AmountEditSavedState(in);
                    }

                    public AmountEditSavedState[] newArray(int size) {
                        return new AmountEditSavedState[size];
                    }
                };

    }

    /**
     * Pins the cursor to the end of the number whatever the user selects, so edits always act on
     * the last digit. With the currency after the amount, 123,45 EUR (length 10) puts it at 10 - 3
     * - 1 = 6, just before the space. Otherwise it goes to the very end. An empty field is left
     * alone.
     */
    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        if (!(length() > 0)) {
            return;
        }

        Editable text = getText();

        if (currencyGravity == 0 && currency != null) {
            Selection.setSelection(text, text.length() - currency.length() - 1);
        } else {
            Selection.setSelection(text, text.length());
        }
    }

    public String getCurrency() {
        return currency;
    }

    /**
     * Produces plain digits with a separator, without grouping or currency. With 2 places,
     * amountMinor 5 is padded to 005 so that at least one integer digit remains, then the
     * separator goes before the last two digits, giving 0.05 when "." is passed. A null argument
     * uses decimalSeparator.
     */
    public String formatAmount(String decSeparator) {
        StringBuilder builder = new StringBuilder();
        builder.append(amountMinor);
        while (builder.length() <= decimalPlaces) {
            builder.insert(0, '0');
        }
        builder.insert(builder.length() - decimalPlaces, (decSeparator == null
                ? String.valueOf(decimalSeparator) : decSeparator));
        return builder.toString();
    }

    /**
     * Returns major units as a double, for example 123456 / 100.0 = 1234.56; binary rounding can
     * apply.
     */
    public double getAmount() {
        return amountMinor / decimalFactor;
    }

    /**
     * Writes 0 directly without going through setAmountClamped.
     */
    public void resetAmount() {
        amountMinor = 0;
        updateText();
    }

    public void setAmountMinor(long newAmountMinor) {
        setAmountClamped(newAmountMinor);
        updateText();
    }

    /**
     * Treats every digit in the string as part of the minor-unit value and ignores everything
     * else, so 12,50 EUR gives 1250 and renders as 12,50. No digits at all give 0. More digits
     * than a long can hold make Long.valueOf throw NumberFormatException.
     */
    public void setAmountFromText(String value) {
        if (AppConfig2.debugEnabled) {
            Log.e("AMOUNT_EDIT", "Value:" + value + "<");
        }
        StringBuilder builder = new StringBuilder();
        if (value != null) {
            for (int i = 0; i < value.length(); i++) {
                final char ch = value.charAt(i);
                if (Character.isDigit(ch)) {
                    builder.append(ch);
                }
            }
        }

        if (builder.length() == 0) {
            builder.append("0");
        }

        setAmountMinor(Long.valueOf(builder.toString()));
    }

    /**
     * Parses a decimal string, taking whichever of '.' or ',' appears last as the decimal point.
     * Digits before it form the integer part, and exactly decimalPlaces digits are taken after it:
     * non-digits are skipped, extra digits are cut off and missing ones are padded with zeros.
     * With 2 places, 1,234.56 gives 123456, 12.5 gives 1250, 1.999 gives 199 and 12 gives 1200. A
     * null string leaves the amount unchanged.
     */
    public void setAmountFromDecimalText(String value) {
        if (value == null) return;

        int indexOfLastDot = value.lastIndexOf('.');
        int indexOfLastComma = value.lastIndexOf(',');
        int len;
        // When neither separator is present, both indexes are -1, so the whole string counts as
        // integer digits.
        if (indexOfLastDot > indexOfLastComma) {
            len = indexOfLastDot;
        } else if (indexOfLastDot < indexOfLastComma) {
            len = indexOfLastComma;
        } else {
            len = value.length();
        }
        StringBuilder builder = new StringBuilder();
        int i = 0;
        for ( i = 0; i < len; i++) {
            final char ch = value.charAt(i);
            if (Character.isDigit(ch)) {
                builder.append(ch);
            }
        }
        // i is left at the separator or at the end, so this loop begins by skipping the separator
        // itself as a non-digit.
        int remaining = decimalPlaces;
        while (remaining > 0) {
            if (value.length() > i) {
                final char ch = value.charAt(i);
                if (Character.isDigit(ch)) {
                    builder.append(ch);
                    remaining--;
                }
            } else {
                builder.append("0");
                remaining--;
            }
            if (remaining == 0) break;
            i++;
        }

        if (builder.length() == 0) {
            builder.append("0");
        }

        setAmountMinor(Long.valueOf(builder.toString()));
    }


    /**
     * Re-renders at once, so the text matches the new currency, and so do the offsets that
     * selection and copy handling compute from currency.length().
     */
    public void setCurrency(String currency) {
        this.currency = StringUtils2.trimString(currency, false);
        updateText();
    }


    /**
     * Called after every render with the formatted text, currency included, and the value in minor
     * units.
     */
    public static interface OnAmountChangedListener {
        public void onAmountChanged(String string, long amountMinor);
    }
}
