/*
 * An EditText for money amounts that keeps the value as a long count of minor units and rebuilds
 * its own text from that number, so keystrokes never edit the text directly. An input filter
 * swallows every change. A typed digit shifts the amount one place left and adds that digit, a
 * deletion recomputes the amount from the digits left in the text, and pasted text is parsed as a
 * decimal number. Each path then calls formatText, which writes grouped integer digits, the
 * decimal separator, the fraction digits and the currency; updatingText lets that text pass the
 * filter. Settings come from XML attributes, and the value survives recreation through
 * AmountSavedState.
 */
package hr.telleza.android.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Selection;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.inputmethod.EditorInfo;

import hr.telleza.android.StyleableAttrs;
import hr.telleza.android.jimba.cecro.R;
import hr.telleza.android.widget.FontEditText;

public class AmountEditNew extends FontEditText {

    /**
     * Carries amountValue, including -1 for a cleared amount, through the view state parcel; the
     * parcel constructor reads the fields in the same order writeToParcel writes them.
     */
    public static class AmountSavedState extends BaseSavedState {
        private long savedAmount;

        public AmountSavedState(Parcelable superState) {
            super(superState);
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeLong(savedAmount);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<AmountSavedState> CREATOR =
                new Creator<AmountSavedState>() {
                    @Override
                    public AmountSavedState createFromParcel(Parcel p) {
                        return new AmountSavedState(p);
                    }

                    @Override
                    public AmountSavedState[] newArray(int size) {
                        return new AmountSavedState[size];
                    }
                };

        private AmountSavedState(Parcel p) {
            super(p);
            savedAmount = p.readLong();
        }
    }

    // amount in minor units (10^decimalPlaces per main currency unit), -1 when cleared
    private long amountValue;
    private char decimalSeparator = ',';
    private String thousandsSeparator = ".";
    private int decimalPlaces = 2;
    /**
     * Ten to the power decimalPlaces: the double form scales parsed pasted decimals, and the long
     * form splits the integer part from the fraction in formatText. setDecimalPlaces keeps both in
     * step.
     */
    private double scale = 100.00;
    private long scaleLong = 100;
    private String currency = "";
    /**
     * 0 puts the currency after the number; any other value puts it in front.
     */
    private int currencyGravity = 0;
    /**
     * True only around formatText's setText, so the filter lets that text through unchanged.
     */
    private boolean updatingText = false;
    /**
     * True while a clipboard paste is being set, so the filter parses the whole text as one
     * amount.
     */
    private boolean pasting = false;
    /**
     * Cap in minor units applied by setAmountValue; -1 means no cap.
     */
    private long maxAmount = -1;

    boolean formatting = false;

    /**
     * Settings are read in three passes, and each pass overrides the one before: styled attributes
     * from the layout, then plain unnamespaced attributes, then readStyledAttributes with the
     * theme's AmountEditStyle as default. Numbers that fail to parse are ignored, so earlier
     * values stay.
     */
    public AmountEditNew(Context context, AttributeSet attrs) {
        super(context, attrs);

        if (!isInEditMode()) {
            amountValue = 0;
            currency = "";

            if (attrs != null) {
                TypedArray style = context.obtainStyledAttributes(attrs,
                        StyleableAttrs.amountEditAttrs);
                String value;
                value = style.getString(StyleableAttrs.amountEditCurrency);
                if (value != null) {
                    currency = value;
                }
                value = style.getString(StyleableAttrs.amountEditCurrencyGravity);
                if (value != null) {
                    try {
                        currencyGravity = Integer.parseInt(value);
                    } catch (NumberFormatException nfExc) {
                    }
                }
                value = style.getString(StyleableAttrs.amountEditThousandsSeparator);
                if (value != null) {
                    thousandsSeparator = value;
                }
                value = style.getString(StyleableAttrs.amountEditDecimalSeparator);
                if (value != null) {
                    decimalSeparator = value.charAt(0);
                }
                value = style.getString(StyleableAttrs.amountEditDecimalPlaces);
                if (value != null) {
                    try {
                        setDecimalPlaces(Integer.parseInt(value));
                    } catch (NumberFormatException nfExc) {
                    }
                }
                value = style.getString(StyleableAttrs.amountEditMaxAmount);
                if (value != null) {
                    try {
                        maxAmount = Long.parseLong(value);
                    } catch (NumberFormatException nfExc) {
                    }
                }
                style.recycle();

                value = attrs.getAttributeValue(null,
                        "currency");
                if (value != null) {
                    currency = value;
                }
                value = attrs.getAttributeValue(null,
                        "curencyGravity");
                if (value != null) {
                    try {
                        currencyGravity = Integer.parseInt(value);
                    } catch (NumberFormatException nfExc) {
                    }
                }
                value = attrs.getAttributeValue(null,
                        "thousandsSeparator");
                if (value != null) {
                    thousandsSeparator = value;
                }
                value = attrs.getAttributeValue(null,
                        "decimalSeparator");
                if (value != null) {
                    decimalSeparator = value.charAt(0);
                }
                value = attrs.getAttributeValue(null,
                        "decimalPlaces");
                if (value != null) {
                    try {
                        setDecimalPlaces(Integer.parseInt(value));
                    } catch (NumberFormatException nfExc) {
                    }
                }
                value = attrs.getAttributeValue(null,
                        "maxAmount");
                if (value != null) {
                    try {
                        maxAmount = Long.parseLong(value);
                    } catch (NumberFormatException nfExc) {
                    }
                }
            }

            readStyledAttributes(attrs);

            // hardKeyboardHidden reading 2 selects the phone pad, otherwise the number pad is
            // used; both offer digit keys.
            if (getResources().getConfiguration().hardKeyboardHidden == 2) {
                setInputType(InputType.TYPE_CLASS_PHONE);
            } else {
                setInputType(InputType.TYPE_CLASS_NUMBER);
            }
            setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
            // Shows the starting amount. With the default settings and no currency this gives
            // "0,00" followed by a space.
            formatText();

            InputFilter[] filters = new InputFilter[1];
            // Returning "" drops the incoming characters, because formatText has already rebuilt
            // the text from amountValue. Returning null while updatingText is set keeps
            // formatText's own text as it is.
            filters[0] = new InputFilter() {
                @Override
                public CharSequence filter(CharSequence source, int start, int end,
                                           Spanned destination, int dstart, int dend) {
                    if (!updatingText) {
                        String strInput = source.subSequence(start, end).toString();

                        try {
                            if (pasting) {
                                // For example, with ',' as decimal separator "1.234,56" parses to
                                // 1234.56, and scale 100 turns that into 123456 minor units.
                                double dInput = parseAmountText(strInput);
                                if (dInput * scale > Long.MAX_VALUE) {
                                    return "";
                                }
                                setAmountValue(Math.round(dInput * scale));
                            } else {
                                // deletion: recompute the amount from the remaining digits
                                if (source.length() == 0 && start == 0 && end == 0 && dend > dstart) {
                                    String currentText = getText().toString();
                                    currentText = currentText.subSequence(0, dstart) + (String) currentText.subSequence(dend, currentText.length());
                                    setAmountFromText(currentText);
                                    return "";
                                }
                                // A typed "5" with amount 123 (1,23) gives 1235 (12,35). A key
                                // that is not a number fails to parse and is dropped by the catch
                                // below.
                                double dInput = Double.parseDouble(strInput);
                                // The check runs in double arithmetic before the long multiply, so
                                // the product cannot wrap around before it is compared.
                                if (getAmount() * 10.0 + (long) dInput > Long.MAX_VALUE) {
                                    return "";
                                }
                                setAmountValue(getAmount() * 10 + (long) dInput);
                            }
                        } catch (NumberFormatException nfExc) {
                            return "";
                        }
                        formatText();
                    } else {
                        return null;
                    }

                    return "";
                }
            };
            setFilters(filters);

            addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count,
                                              int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Text emptied by any route is written again from amountValue; a cleared
                    // amount of -1 is left alone, because formatText returns early.
                    if (s.length() == 0) {
                        formatText();
                    }
                }
            });
        }
    }

    /**
     * Reads the same attributes through the theme's AmountEditStyle default; getInt falls back to
     * the current field values when an attribute is absent.
     */
    private void readStyledAttributes(AttributeSet attrs) {
        TypedArray style = getContext().obtainStyledAttributes(attrs,
                StyleableAttrs.amountEditAttrs, R.attr.AmountEditStyle, 0);
        String value;
        value = style.getString(StyleableAttrs.amountEditCurrency);
        if (value != null) {
            currency = value;
        }
        currencyGravity = style.getInt(StyleableAttrs.amountEditCurrencyGravity, currencyGravity);
        value = style.getString(StyleableAttrs.amountEditThousandsSeparator);
        if (value != null) {
            thousandsSeparator = value;
        }
        value = style.getString(StyleableAttrs.amountEditDecimalSeparator);
        if (value != null && value.length() > 0) {
            decimalSeparator = value.charAt(0);
        }
        setDecimalPlaces(style.getInt(StyleableAttrs.amountEditDecimalPlaces, decimalPlaces));
        value = style.getString(StyleableAttrs.amountEditMaxAmount);
        if (value != null) {
            try {
                maxAmount = Long.parseLong(value);
            } catch (NumberFormatException nfExc) {
            }
        }
        style.recycle();
    }

    /**
     * Keeps digits and the decimal separator, then turns that separator into '.' for
     * Double.parseDouble. If the result still fails to parse, for example "1,2,3" becoming
     * "1.2.3", all non-digits are stripped and "123" is read as a whole number. Text with no
     * digits at all throws NumberFormatException, which the filter catches.
     */
    private double parseAmountText(String text) {
        String result = text.replaceAll("[\\D&&[^\\" + decimalSeparator + "]]", "");
        if (decimalSeparator != '.') {
            result = result.replaceAll(String.valueOf(decimalSeparator), ".");
        }
        try {
            return Double.parseDouble(result);
        } catch (NumberFormatException nfExc) {
        }
        return Double.parseDouble(result.replaceAll("\\D", ""));
    }

    /**
     * A value above maxAmount is clamped to the cap, not rejected.
     */
    private void setAmountValue(long value) {
        if (maxAmount != -1) {
            value = Math.min(maxAmount, value);
        }
        amountValue = value;
    }

    /**
     * For example, 123456 with two decimal places gives integer part 1234 and fraction 56, and the
     * loop inserts the thousands separator after every third digit from the right: "1.234,56"
     * followed by the currency. The fraction loop pads with leading zeros, so 5 becomes "0,05".
     * The do-while writes "0" when the integer part is zero.
     */
    private void formatText() {
        if (amountValue == -1) {
            return;
        }
        formatting = true;
        long amnt = amountValue;
        String frac = "";
        long integerPart = amnt / scaleLong;
        amnt = amnt % scaleLong;
        for (int i = 0; i < decimalPlaces; i++) {
            frac = (amnt % 10) + frac;
            amnt /= 10;
        }
        frac = decimalSeparator + frac;

        String res = "";
        int i = 0;
        do {
            if (i % 3 == 0 && i != 0 && thousandsSeparator != null && thousandsSeparator.length() > 0) {
                res = thousandsSeparator + res;
            }
            res = (integerPart % 10) + res;
            integerPart /= 10;
            i++;
        } while (integerPart > 0);
        res = res + frac;

        if (currencyGravity == 0) {
            res = res + ' ' + currency;
        } else {
            res = currency + ' ' + res;
        }
        // setText runs through the input filter, which passes this text unchanged only while
        // updatingText is set.
        updatingText = true;
        setText(res);
        updatingText = false;
        formatting = false;
    }

    @Override
    public void createContextMenu(ContextMenu menu) {
        super.createContextMenu(menu);

        // Paste puts the whole clipboard text in with pasting set, so the filter reads it as one
        // decimal amount instead of digit by digit.
        MenuItem option = menu.findItem(android.R.id.paste);
        if (option != null) {
            option.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                    if (clipboard.getText() != null) {
                        pasting = true;
                        setText(clipboard.getText());
                        pasting = false;
                    }
                    return true;
                }
            });
        }
        // Copy leaves out the currency and the space that formatText puts next to it, so only the
        // formatted number goes to the clipboard.
        option = menu.findItem(android.R.id.copy);
        if (option != null) {
            option.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                    CharSequence s = getText();
                    if (currencyGravity == 0) {
                        clipboard.setText(s.subSequence(0, s.length() - currency.length() - 1));
                    } else {
                        clipboard.setText(s.subSequence(currency.length() + 1, s.length()));
                    }
                    return true;
                }
            });
        }
    }

    // marks the amount as cleared and blanks the text
    public void clearAmount() {
        amountValue = -1;
        // The space passes through the input filter, which drops it, and with amountValue at -1
        // formatText writes nothing, so the field stays blank until a new amount is set.
        setText(" ");
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // State not written by this class goes straight to the superclass.
        if (!(state instanceof AmountSavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }
        AmountSavedState savedState = (AmountSavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());
        amountValue = savedState.savedAmount;
        formatText();
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        AmountSavedState savedState = new AmountSavedState(superState);
        savedState.savedAmount = amountValue;
        return savedState;
    }

    /**
     * Pins the cursor just before the space and trailing currency, or at the very end when the
     * currency leads, so every keystroke lands after the last digit. For example, "1,23 EUR" puts
     * the cursor at index 4.
     */
    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        CharSequence text = getText();
        if (text.length() > 0) {
            Spannable spannable = getText();
            if (currencyGravity == 0 && currency != null) {
                Selection.setSelection(spannable, spannable.length() - currency.length() - 1);
            } else {
                Selection.setSelection(spannable, spannable.length());
            }
        }
    }

    // returns amount in minor units, 0 when cleared
    public long getAmount() {
        return (amountValue == -1 ? 0 : amountValue);
    }

    // accepts amount in minor units, -1 clears it
    public void setAmount(long amount) {
        // Clearing here leaves the current text on screen, because formatText returns early for
        // -1, unlike clearAmount, which also blanks the text.
        if (amount == -1) {
            amountValue = -1;
        } else {
            setAmountValue(amount);
        }
        formatText();
    }

    /**
     * Keeps only digit characters, so separators and currency drop out: "1.234,56 EUR" becomes
     * 123456 minor units. Null or digit-free text becomes 0.
     */
    public void setAmountFromText(String text) {
        StringBuilder amntText = new StringBuilder();
        if (text != null) {
            for (int i = 0; i < text.length(); i++) {
                if (Character.isDigit(text.charAt(i))) {
                    amntText.append(text.charAt(i));
                }
            }
        }
        if (amntText.length() == 0) {
            amntText.append("0");
        }
        setAmount(Long.valueOf(amntText.toString()));
    }

    /**
     * The stored amount is not rescaled. For example, switching to 3 decimal places makes 123456
     * display as "123,456".
     */
    public void setDecimalPlaces(int decimalPlaces) {
        this.decimalPlaces = decimalPlaces;
        scale = Math.pow(10, decimalPlaces);
        scaleLong = Math.round(scale);
        formatText();
    }

    /** Digits-only keyboard (phone pad with a hardware keyboard out), and the amount shown formatted. */
    public void setupInput() {
        setInputType(getResources().getConfiguration().hardKeyboardHidden == 2
                ? InputType.TYPE_CLASS_PHONE : InputType.TYPE_CLASS_NUMBER);
        formatText();
    }

}
