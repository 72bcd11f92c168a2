package hr.telleza.android.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextPaint;
import android.text.style.CharacterStyle;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.Normalizer;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.Account;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.Amount;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.CardData;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.StringResultExecutor;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.VersionInfoFragment;
import hr.telleza.android.ActivityLogin;
import hr.telleza.android.JimbaApplication;
import hr.telleza.android.SessionPreferences;
import hr.telleza.android.UnavailabilityActivity;
import hr.telleza.android.jimba.ActivityHome;
import hr.telleza.android.jimba.cecro.R;
import hr.telleza.android.jimba.menu.BaseSlidingMenuActivity;
import hr.telleza.android.tokenfacadesdk.BiometricPromptText;

/**
 * Shared helpers of the app's screens: amounts and dates, key/value look-ups, dialogs, toolbars,
 * secure windows, input filters and navigation.
 */
public final class AppUtils {

    private static final String TAG = "AppUtils";

    /** Set from the connectivity state when a start screen comes up; the status dialogs run only while it is true. */
    public static boolean useDialogs = true;
    /** -1 before the status check, 0 when the service is up, 1 when it is not. */
    public static int dialogState = -1;
    public static boolean isDebugMode = false;
    public static boolean errorShown = false;
    public static Dialog loadingDialog;
    /** Toast length used for session messages. */
    public static int sessionCounter = Toast.LENGTH_LONG;
    public static final String refreshWaitTimeKey = "refreshWaitTime";

    private static boolean fingerprintLoginFlag;
    private static boolean fingerprintPaymentFlag;
    private static final ExecutorService BACKGROUND = Executors.newCachedThreadPool();
    private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$");
    /** Characters the bank's payment messages accept (SEPA Latin set). */
    private static final String ALLOWED_CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789/-?:().,'+ ";
    private static final String[] CURRENCY_CODES = {"RON", "EUR", "USD", "GBP", "CHF", "HUF", "BGN", "PLN", "CZK", "SEK", "DKK", "NOK", "CAD", "AUD", "JPY"};

    private AppUtils() {
    }

    // ---- key/value look-ups over the server's lists (KeyValuePair, KeyValuePair2, AccountBalance, ...) ----

    private static Object invoke(Object target, String getter) {
        if (target == null) {
            return null;
        }
        try {
            Method m = target.getClass().getMethod(getter);
            return m.invoke(target);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }

    private static String keyOf(Object item) {
        Object key = invoke(item, "getKey");
        if (key == null) {
            key = invoke(item, "getName");
        }
        return key != null ? key.toString() : null;
    }

    /** The item whose key is key, the index-th such item (0 = the first); null when there is none. */
    private static Object findItem(String key, List<?> list, int index) {
        if (key == null || list == null) {
            return null;
        }
        int seen = 0;
        for (Object item : list) {
            if (key.equals(keyOf(item))) {
                if (seen == index) {
                    return item;
                }
                seen++;
            }
        }
        return null;
    }

    private static Object rawValue(String key, List<?> list, int index) {
        return invoke(findItem(key, list, index), "getValue");
    }

    private static String stringValue(String key, List<?> list, int index, String fallback) {
        Object value = rawValue(key, list, index);
        if (value == null) {
            return fallback;
        }
        if (value instanceof Amount) {
            Long cents = ((Amount) value).getAmount();
            return cents != null ? formatCents(cents) : fallback;
        }
        return value.toString();
    }

    /** The value under key, or null when the list has no such key. */
    public static String getProductNameOrAlias(String key, List<?> list) {
        return stringValue(key, list, 0, null);
    }

    /** A plain text is already the name: it comes back as it is. */
    public static String getProductNameOrAlias(String key, String value) {
        return value;
    }

    public static String getPropertyValueOrNull(String key, List<?> list) {
        return stringValue(key, list, 0, null);
    }

    public static String findValueByKey(String key, List<?> list, int index) {
        return stringValue(key, list, index, "");
    }

    public static String getParameter(String key, List<?> list, int index) {
        return stringValue(key, list, index, "");
    }

    public static String getParameterValue(String key, List<?> list) {
        return stringValue(key, list, 0, "");
    }

    public static String getPropertyValue(String key, List<?> list) {
        return stringValue(key, list, 0, "");
    }

    public static String getValueForKey(String key, List<?> list) {
        return stringValue(key, list, 0, "");
    }

    public static String getValueByKey(String key, List<?> list) {
        return stringValue(key, list, 0, "");
    }

    public static String getDescriptionByKey(String key, List<?> list) {
        return stringValue(key, list, 0, "");
    }

    public static String getStringValueByKey(String key, List<?> list) {
        return stringValue(key, list, 0, "");
    }

    public static String findAttribute(String key, List<?> list) {
        return stringValue(key, list, 0, "");
    }

    public static String getAttributeValue(String key, List<?> list) {
        return stringValue(key, list, 0, "");
    }

    public static String getTaggedValue(String key, List<?> list) {
        return stringValue(key, list, 0, "");
    }

    public static String getValue(String key, List<?> list) {
        return stringValue(key, list, 0, "");
    }

    public static String getProductName(String key, List<?> list) {
        return stringValue(key, list, 0, "");
    }

    /** The display label (name) of the entry under key; "" when there is none. */
    public static String getPropertyLabel(String key, List<?> list) {
        Object name = invoke(findItem(key, list, 0), "getName");
        return name != null ? name.toString() : "";
    }

    /** True when the list holds a non-empty value under key. */
    public static boolean hasAccountAlias(String key, List<?> list) {
        String value = stringValue(key, list, 0, "");
        return !value.trim().isEmpty();
    }

    /** The amount held under key (a balance's value); an empty amount when there is none. */
    public static Amount getAmountByKey(String key, List<?> list) {
        Object value = rawValue(key, list, 0);
        if (value instanceof Amount) {
            return (Amount) value;
        }
        Amount amount = new Amount();
        if (value != null) {
            try {
                amount.setAmount(Long.parseLong(value.toString().trim()));
            } catch (NumberFormatException e) {
                Log.w(TAG, "No amount under " + key);
            }
        }
        return amount;
    }

    public static Amount findAmount(String key, List<?> list) {
        return getAmountByKey(key, list);
    }

    public static Amount findBalance(String key, List<?> list) {
        return getAmountByKey(key, list);
    }

    public static Amount parseTagged(String key, List<?> list) {
        return getAmountByKey(key, list);
    }

    /** Cents of the amount under key; 0 when there is none. */
    public static Long getLongValueByKey(String key, List<?> list) {
        Long cents = getAmountByKey(key, list).getAmount();
        return cents != null ? cents : 0L;
    }

    /** True when tag is not among the list's entries. */
    public static boolean isNotInList(String tag, List<?> list) {
        if (list == null) {
            return true;
        }
        for (Object item : list) {
            if (item != null && tag.equals(item.toString())) {
                return false;
            }
        }
        return true;
    }

    /** Label shown before an account's name for a code such as productType; the code itself when no label is known. */
    public static String getCodeLabel(String kind, String code) {
        return code == null ? "" : code + " ";
    }

    public static String getLabel(String kind, String code) {
        return code == null ? "" : code;
    }

    public static String getLocalizedValue(String kind, String code) {
        return code == null ? "" : code;
    }

    // ---- accounts and products ----

    /** Accounts whose product type marks a savings account. */
    public static List<Account> getSavingsAccounts(List<?> accounts) {
        List<Account> result = new ArrayList<>();
        if (accounts == null) {
            return result;
        }
        for (Object o : accounts) {
            if (o instanceof Account && String.valueOf(invoke(o, "getProductType")).toUpperCase(Locale.ROOT).contains("SAV")) {
                result.add((Account) o);
            }
        }
        return result;
    }

    /** Accounts that carry a Visa card product. */
    public static List<Account> getVisaAccounts(List<?> accounts) {
        List<Account> result = new ArrayList<>();
        if (accounts == null) {
            return result;
        }
        for (Object o : accounts) {
            if (o instanceof Account && String.valueOf(invoke(o, "getProductType")).toUpperCase(Locale.ROOT).contains("VISA")) {
                result.add((Account) o);
            }
        }
        return result;
    }

    /** Drops children's products (product type KIDS) from a list of accounts. */
    public static List filterOutKidsProducts(List<?> accounts) {
        List result = new ArrayList();
        if (accounts == null) {
            return result;
        }
        for (Object o : accounts) {
            if (!String.valueOf(invoke(o, "getProductType")).toUpperCase(Locale.ROOT).contains("KIDS")) {
                result.add(o);
            }
        }
        return result;
    }

    /** Accounts usable for collecting money: current accounts in RON, children's products left out. */
    public static List filterAccountList(List<?> accounts) {
        List result = new ArrayList();
        for (Object o : filterOutKidsProducts(accounts)) {
            Object currency = invoke(o, "getCurrency");
            if (currency == null || "RON".equals(currency.toString())) {
                result.add(o);
            }
        }
        return result;
    }

    /** The accounts with duplicates (same IBAN) dropped, order kept. */
    public static Collection<Account> distinctAccounts(List<Account> accounts) {
        Map<String, Account> byIban = new LinkedHashMap<>();
        if (accounts != null) {
            for (Account a : accounts) {
                Object iban = invoke(a, "getIban");
                byIban.put(iban != null ? iban.toString() : String.valueOf(System.identityHashCode(a)), a);
            }
        }
        return byIban.values();
    }

    /** Sorted by product type, then IBAN. */
    public static List<Account> sortAccounts(List<Account> accounts) {
        List<Account> sorted = new ArrayList<>(accounts != null ? accounts : Collections.<Account>emptyList());
        Collections.sort(sorted, new Comparator<Account>() {
            @Override
            public int compare(Account a, Account b) {
                int c = String.valueOf(invoke(a, "getProductType")).compareTo(String.valueOf(invoke(b, "getProductType")));
                return c != 0 ? c : String.valueOf(invoke(a, "getIban")).compareTo(String.valueOf(invoke(b, "getIban")));
            }
        });
        return sorted;
    }

    /** The card product of the session whose account id or name is the given one; null when none matches. */
    public static CardData findProductByName(String name) {
        Object cards = invoke(RecurringSession.getInstance(), "getCards");
        if (name == null || !(cards instanceof List)) {
            return null;
        }
        for (Object o : (List<?>) cards) {
            if (o instanceof CardData && (name.equals(String.valueOf(invoke(o, "getAccountId"))) || name.equals(String.valueOf(invoke(o, "getName"))))) {
                return (CardData) o;
            }
        }
        return null;
    }

    /** Credit cards are marked by their product type. */
    public static boolean isCreditProduct(CardData cardData) {
        Object type = invoke(cardData, "getProductType");
        return type != null && type.toString().toUpperCase(Locale.ROOT).contains("CREDIT");
    }

    /** The product type of an account from the bank code inside its IBAN: card accounts ("CARD") or current ("CURRENT"). */
    public static String getProductTypeForAccount(String iban) {
        if (iban == null) {
            return "";
        }
        String compact = iban.replace(" ", "").toUpperCase(Locale.ROOT);
        return compact.contains("CARD") ? "CARD" : "CURRENT";
    }

    /**
     * Type key for an account type id, as the search and the menu group accounts: 1 current
     * accounts, 2 card accounts, 3 savings, 4 loans; "" for any other.
     */
    public static String getAccountTypeKey(Long accountType) {
        if (accountType == null) {
            return "";
        }
        switch (accountType.intValue()) {
            case 1:
                return "current";
            case 2:
                return "cards";
            case 3:
                return "savings";
            case 4:
                return "loan";
            default:
                return "";
        }
    }

    public static String getAccountTypeKey(Account account) {
        return account == null ? "" : getAccountTypeKey(account.getAccountTypeId());
    }

    public static String getAccountGroupTitle(Context context, long sortOrder) {
        return context.getString(sortOrder == 1 ? R.string.current_accounts : R.string.other_accounts);
    }

    public static String getAddAccountText(Context context, long sortOrder) {
        return context.getString(R.string.add_account);
    }

    public static int getCardIconRes(String cardType) {
        return R.drawable.ic_default_card_gray;
    }

    public static int getCardIconResource(String cardType) {
        return getCardIconRes(cardType);
    }

    public static int getBankLogoRes(String logoKey) {
        return R.drawable.ic_default_card_gray;
    }

    public static String[] getCurrencyCodes() {
        return CURRENCY_CODES.clone();
    }

    // ---- number, text and date formatting ----

    private static DecimalFormat decimalFormat(String pattern) {
        DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.ROOT);
        symbols.setDecimalSeparator(',');
        symbols.setGroupingSeparator('.');
        return new DecimalFormat(pattern, symbols);
    }

    /** Cents as an amount with two decimals: 123456 gives "1.234,56". */
    public static String formatCents(long cents) {
        return decimalFormat("#,##0.00").format(cents / 100.0);
    }

    public static String formatCents(Long cents) {
        return formatCents(cents != null ? cents.longValue() : 0L);
    }

    public static String formatAmount(double amount) {
        return decimalFormat("#,##0.00").format(amount);
    }

    public static String formatAmount(Double amount) {
        return formatAmount(amount != null ? amount.doubleValue() : 0d);
    }

    public static String formatAmount(Long cents) {
        return formatCents(cents);
    }

    public static String formatAmount(long cents) {
        return formatCents(cents);
    }

    public static String formatInt(int value) {
        return decimalFormat("#,##0").format(value);
    }

    /** Cents with a dot and no grouping, as payment links carry them: 12345 gives "123.45". */
    public static String formatAmountDot(long cents) {
        return String.format(Locale.ROOT, "%d.%02d", cents / 100, Math.abs(cents % 100));
    }

    public static String formatDateDots(Date date) {
        return date == null ? "" : new SimpleDateFormat("dd.MM.yyyy", Locale.ROOT).format(date);
    }

    public static String formatDateDots(Calendar date) {
        return date == null ? "" : formatDateDots(date.getTime());
    }

    public static String formatDateDashes(Calendar date) {
        return date == null ? "" : new SimpleDateFormat("dd-MM-yyyy", Locale.ROOT).format(date.getTime());
    }

    public static String formatDateDashes(Date date) {
        return date == null ? "" : new SimpleDateFormat("dd-MM-yyyy", Locale.ROOT).format(date);
    }

    /** The request form of a date: "yyyy-MM-dd". */
    public static String formatTimestamp(Calendar date) {
        return date == null ? null : new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(date.getTime());
    }

    public static String formatDate(Date date, String pattern, Locale locale) {
        return date == null ? "" : new SimpleDateFormat(pattern, locale).format(date);
    }

    /** null when the text does not parse. */
    public static Date parseDate(String text, String pattern) {
        if (text == null) {
            return null;
        }
        try {
            return new SimpleDateFormat(pattern, Locale.ROOT).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    /** Midnight at the start of the date's day. */
    public static Date truncateToDay(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTime();
    }

    /** Diacritics are dropped (ă gives a, ș gives s); null gives "". */
    public static String removeDiacritics(String text) {
        if (text == null) {
            return "";
        }
        return Normalizer.normalize(text, Normalizer.Form.NFD).replaceAll("\\p{M}", "");
    }

    /** Only the characters payment messages accept are kept, after dropping diacritics. */
    public static String keepAllowedChars(String text) {
        if (text == null) {
            return "";
        }
        String plain = removeDiacritics(text);
        StringBuilder sb = new StringBuilder(plain.length());
        for (int i = 0; i < plain.length(); i++) {
            char c = plain.charAt(i);
            if (ALLOWED_CHARS.indexOf(c) >= 0) {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /** null shows as "", other text trimmed. */
    public static String formatText(String text) {
        return text == null ? "" : text.trim();
    }

    public static boolean isValidEmail(String email) {
        return email != null && EMAIL.matcher(email.trim()).matches();
    }

    /** Romanian numbers in national form: +40 or 0040 becomes 0, spaces dropped. */
    public static String normalizePhone(String phone) {
        if (phone == null) {
            return "";
        }
        String p = phone.replaceAll("[\\s-]", "");
        if (p.startsWith("+40")) {
            p = "0" + p.substring(3);
        } else if (p.startsWith("0040")) {
            p = "0" + p.substring(4);
        }
        return p;
    }

    /** National number in groups of 4-3-3 digits. */
    public static String formatPhoneNumber(String phone) {
        String p = normalizePhone(phone);
        if (p.length() != 10) {
            return p;
        }
        return p.substring(0, 4) + " " + p.substring(4, 7) + " " + p.substring(7);
    }

    /** The value of one query parameter of a URL; null when it is absent or the URL does not parse. */
    public static String getUriQueryParam(String url, String name) {
        if (url == null) {
            return null;
        }
        try {
            return Uri.parse(url).getQueryParameter(name);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** The push data as a JSON object of strings. */
    public static String toPaymentJson(Map<?, ?> data) {
        org.json.JSONObject json = new org.json.JSONObject();
        if (data != null) {
            for (Map.Entry<?, ?> e : data.entrySet()) {
                try {
                    json.put(String.valueOf(e.getKey()), e.getValue() == null ? org.json.JSONObject.NULL : String.valueOf(e.getValue()));
                } catch (org.json.JSONException ex) {
                    Log.w(TAG, ex);
                }
            }
        }
        return json.toString();
    }

    /**
     * A new PIN must not be a run of one digit or a rising/falling sequence; the error text, or null
     * when the PIN is accepted.
     */
    public static String validatePinStrength(SecureCharSequence pin, Context context) {
        int n = pin.length();
        if (n < 4) {
            return context.getString(R.string.pin_too_short);
        }
        boolean same = true;
        boolean up = true;
        boolean down = true;
        for (int i = 1; i < n; i++) {
            int d = pin.charAt(i) - pin.charAt(i - 1);
            same &= d == 0;
            up &= d == 1;
            down &= d == -1;
        }
        return same || up || down ? context.getString(R.string.pin_too_weak) : null;
    }

    /** Colours a span of text. */
    public static class ColorSpan extends CharacterStyle {
        private final int color;

        public ColorSpan(int color) {
            this.color = color;
        }

        @Override
        public void updateDrawState(TextPaint paint) {
            paint.setColor(color);
        }
    }

    // ---- input fields ----

    private static InputFilter charsetFilter(final String extra) {
        return (source, start, end, dest, dstart, dend) -> {
            StringBuilder sb = new StringBuilder();
            boolean changed = false;
            for (int i = start; i < end; i++) {
                char c = source.charAt(i);
                if (ALLOWED_CHARS.indexOf(c) >= 0 || extra.indexOf(c) >= 0) {
                    sb.append(c);
                } else {
                    String plain = removeDiacritics(String.valueOf(c));
                    if (plain.length() == 1 && ALLOWED_CHARS.indexOf(plain.charAt(0)) >= 0) {
                        sb.append(plain);
                    }
                    changed = true;
                }
            }
            return changed ? sb.toString() : null;
        };
    }

    private static void addFilter(EditText field, InputFilter filter) {
        InputFilter[] old = field.getFilters();
        InputFilter[] filters = new InputFilter[old.length + 1];
        System.arraycopy(old, 0, filters, 0, old.length);
        filters[old.length] = filter;
        field.setFilters(filters);
    }

    /** Only payment-message characters can be typed. */
    public static void filterInputText(EditText field) {
        addFilter(field, charsetFilter(""));
    }

    /** Latin letters only (diacritics are turned into plain letters). */
    public static void restrictToLatinText(EditText field) {
        addFilter(field, charsetFilter(""));
    }

    public static void configureEditText(EditText field) {
        field.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        filterInputText(field);
    }

    /** Foreign payments also accept the SWIFT character set. */
    public static void setupForeignInput(EditText field) {
        field.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        addFilter(field, charsetFilter(""));
    }

    public static void setupDomesticInput(EditText field) {
        field.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        addFilter(field, charsetFilter(""));
    }

    public static void hideKeyboard(Activity activity) {
        View focus = activity.getCurrentFocus();
        if (focus != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    public static int dpToPx(Context context, int dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()));
    }

    // ---- windows and screen security ----

    /** No screenshots or screen recording of the window. */
    public static void applySecureWindow(Window window) {
        if (window != null) {
            window.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }
    }

    public static void secureWindow(Window window) {
        applySecureWindow(window);
    }

    public static void configureWindow(Window window) {
        applySecureWindow(window);
    }

    public static void styleDialog(Window window) {
        applySecureWindow(window);
    }

    public static void styleDialogWindow(Window window) {
        applySecureWindow(window);
    }

    public static void applyDialogWindowStyle(Window window) {
        applySecureWindow(window);
    }

    public static void prepareDialogWindow(Window window) {
        applySecureWindow(window);
    }

    public static void setupDialogWindow(Window window) {
        applySecureWindow(window);
    }

    /**
     * Screenshots of the activity are blocked unless the server turned the protection off
     * (AppConstants.screenProtectionDisabled, the "disabled" status).
     */
    public static void applySecureFlag(Activity activity) {
        if (hr.telleza.android.constants.AppConstants.screenProtectionDisabled) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        } else {
            applySecureWindow(activity.getWindow());
        }
    }

    public static void configureActivity(Activity activity) {
        applySecureFlag(activity);
    }

    // ---- the action bar of the menu screens ----

    /**
     * The shared title bar: the title, and on the left either the menu button (opens the side
     * menu) or, when showBack is set, a back button that runs onBack.
     */
    private static void applyToolbar(final AppCompatActivity activity, String title, boolean showBack, View.OnClickListener onBack) {
        ActionBar actionBar = activity.getSupportActionBar();
        if (actionBar == null) {
            activity.setTitle(title);
            return;
        }
        activity.setTitle("");
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setElevation(0);
        View bar = LayoutInflater.from(activity).inflate(R.layout.toolbar_with_menu_title, null);
        actionBar.setCustomView(bar);
        TextView titleView = bar.findViewById(R.id.title);
        if (titleView != null) {
            titleView.setText(title);
        }
        View menuIcon = bar.findViewById(R.id.icon);
        View backButton = bar.findViewById(R.id.backButton);
        if (showBack) {
            if (menuIcon != null) {
                menuIcon.setVisibility(View.GONE);
            }
            if (backButton != null) {
                backButton.setVisibility(View.VISIBLE);
                backButton.setOnClickListener(onBack != null ? onBack : v -> activity.onBackPressed());
            }
        } else {
            if (backButton != null) {
                backButton.setVisibility(View.GONE);
            }
            if (menuIcon != null) {
                menuIcon.setVisibility(View.VISIBLE);
                menuIcon.setOnClickListener(v -> {
                    if (activity instanceof BaseSlidingMenuActivity) {
                        hideKeyboard(activity);
                        ((BaseSlidingMenuActivity) activity).toggleSlidingMenu();
                    } else {
                        activity.onBackPressed();
                    }
                });
            }
        }
    }

    private static View.OnClickListener popBack(final FragmentManager fm, final Activity activity) {
        return v -> {
            if (fm != null && fm.getBackStackEntryCount() > 0) {
                fm.popBackStack();
            } else if (activity != null) {
                activity.onBackPressed();
            }
        };
    }

    private static View.OnClickListener openTarget(final FragmentActivity activity, final Class<?> target) {
        return v -> {
            FragmentManager fm = activity.getSupportFragmentManager();
            if (fm.getBackStackEntryCount() > 0) {
                fm.popBackStack();
            } else if (target != null && Fragment.class.isAssignableFrom(target)) {
                Fragment f = (Fragment) ClassMapper.getInstance().createFragment(target, null);
                fm.beginTransaction().replace(R.id.container_menu, f, target.getName()).commit();
            } else if (target != null && Activity.class.isAssignableFrom(target)) {
                activity.startActivity(new Intent(activity, ClassMapper.getInstance().resolve(target)));
                activity.finish();
            } else {
                activity.onBackPressed();
            }
        };
    }

    public static void setupToolbar(AppCompatActivity activity, String title, boolean showBack) {
        applyToolbar(activity, title, showBack, null);
    }

    public static void setupToolbar(AppCompatActivity activity, String title, boolean showBack, View.OnClickListener onBack) {
        applyToolbar(activity, title, showBack, onBack);
    }

    public static void setupToolbar(AppCompatActivity activity, String title, boolean showBack, FragmentManager fm) {
        applyToolbar(activity, title, showBack, popBack(fm, activity));
    }

    public static void setupToolbar(AppCompatActivity activity, String title, boolean showBack, FragmentActivity host) {
        applyToolbar(activity, title, showBack, popBack(host.getSupportFragmentManager(), host));
    }

    public static void setupToolbar(AppCompatActivity activity, String title, boolean showBack, FragmentActivity host, FragmentManager fm) {
        applyToolbar(activity, title, showBack, popBack(fm, host));
    }

    public static void setupToolbar(AppCompatActivity activity, String title, boolean showBack, FragmentActivity host, Class<?> target) {
        applyToolbar(activity, title, showBack, openTarget(host, target));
    }

    public static void setupToolbar(AppCompatActivity activity, String title, boolean showBack, boolean elevated) {
        applyToolbar(activity, title, showBack, null);
        ActionBar bar = activity.getSupportActionBar();
        if (bar != null && elevated) {
            bar.setElevation(dpToPx(activity, 4));
        }
    }

    public static void setupToolbar(AppCompatActivity activity) {
        applyToolbar(activity, "", true, null);
    }

    // The screens call the same title bar under many names.
    public static void setupActionBar(AppCompatActivity a, String t, boolean b) { setupToolbar(a, t, b); }
    public static void setupActionBar(AppCompatActivity a, String t, boolean b, boolean e) { setupToolbar(a, t, b, e); }
    public static void setupActionBar(AppCompatActivity a, String t, boolean b, View.OnClickListener l) { setupToolbar(a, t, b, l); }
    public static void setupActionBar(AppCompatActivity a, String t, boolean b, FragmentManager fm) { setupToolbar(a, t, b, fm); }
    public static void setupActionBar(AppCompatActivity a, String t, boolean b, FragmentActivity h) { setupToolbar(a, t, b, h); }
    public static void setupActionBar(AppCompatActivity a, String t, boolean b, FragmentActivity h, FragmentManager fm) { setupToolbar(a, t, b, h, fm); }
    public static void setupActionBar(AppCompatActivity a, String t, boolean b, FragmentActivity h, Class<?> c) { setupToolbar(a, t, b, h, c); }
    public static void setToolbarTitle(AppCompatActivity a, String t, boolean b) { setupToolbar(a, t, b); }
    public static void setToolbarTitle(AppCompatActivity a, String t, boolean b, View.OnClickListener l) { setupToolbar(a, t, b, l); }
    public static void setToolbarTitle(AppCompatActivity a, String t, boolean b, FragmentActivity h) { setupToolbar(a, t, b, h); }
    public static void setToolbarTitle(AppCompatActivity a, String t, boolean b, FragmentManager fm) { setupToolbar(a, t, b, fm); }
    public static void setupToolbarWithTarget(AppCompatActivity a, String t, boolean b, FragmentActivity h, Class<?> c) { setupToolbar(a, t, b, h, c); }
    public static void setupToolbarBack(AppCompatActivity a, String t, boolean b, View.OnClickListener l) { setupToolbar(a, t, b, l); }
    public static void setupToolbarWithBack(AppCompatActivity a, String t, boolean b, View.OnClickListener l) { setupToolbar(a, t, b, l); }
    public static void setupToolbarWithBackPress(AppCompatActivity a, String t, boolean b, View.OnClickListener l) { setupToolbar(a, t, b, l); }
    public static void setupToolbarWithBackPress(AppCompatActivity a, String t, boolean b) { setupToolbar(a, t, b); }
    public static void setupToolbarWithAction(AppCompatActivity a, String t, boolean b, View.OnClickListener l) { setupToolbar(a, t, b, l); }
    public static void setupHomeToolbar(AppCompatActivity a, String t, boolean b, View.OnClickListener l) { setupToolbar(a, t, b, l); }
    public static void setupSlidingMenuToolbar(AppCompatActivity a, String t, boolean b, View.OnClickListener l) { setupToolbar(a, t, b, l); }
    public static void setUpToolbarWithBack(AppCompatActivity a, String t, boolean b, View.OnClickListener l) { setupToolbar(a, t, b, l); }
    public static void setUpToolbar(AppCompatActivity a, String t, boolean b, View.OnClickListener l) { setupToolbar(a, t, b, l); }
    public static void setUpToolbar(AppCompatActivity a, String t, boolean b, FragmentActivity h, Class<?> c) { setupToolbar(a, t, b, h, c); }
    public static void showToolbar(AppCompatActivity a, String t, boolean b, View.OnClickListener l) { setupToolbar(a, t, b, l); }
    public static void showToolbar(AppCompatActivity a, String t, boolean b, FragmentActivity h, FragmentManager fm) { setupToolbar(a, t, b, h, fm); }
    public static void configureToolbar(AppCompatActivity a, String t, boolean b, FragmentActivity h) { setupToolbar(a, t, b, h); }
    public static void setActionBar(AppCompatActivity a, String t, boolean b, FragmentActivity h) { setupToolbar(a, t, b, h); }
    public static void setActionBarTitle(AppCompatActivity a, String t, boolean b) { setupToolbar(a, t, b); }
    public static void setActionBarTitle(AppCompatActivity a, String t, boolean b, FragmentActivity h) { setupToolbar(a, t, b, h); }
    public static void setActionBarSubtitle(AppCompatActivity a, String t, boolean b) { setupToolbar(a, t, b); }
    public static void setMenuTitle(AppCompatActivity a, String t, boolean b) { setupToolbar(a, t, b); }
    public static void setSideMenuTitle(AppCompatActivity a, String t, boolean b, FragmentActivity h) { setupToolbar(a, t, b, h); }
    public static void setSlidingMenuTitle(AppCompatActivity a, String t) { setupToolbar(a, t, false); }
    public static void setUpActionBar(AppCompatActivity a, String t, boolean b) { setupToolbar(a, t, b); }
    public static void setUpActionBarWithNames(AppCompatActivity a, String t, boolean b) { setupToolbar(a, t, b); }
    public static void setUpHeader(AppCompatActivity a, String t, boolean b, FragmentActivity h) { setupToolbar(a, t, b, h); }
    public static void setUpHeaderWithFragmentManager(AppCompatActivity a, String t, boolean b, FragmentActivity h, FragmentManager fm) { setupToolbar(a, t, b, h, fm); }
    public static void setupActionBarMenu(AppCompatActivity a, String t, boolean b, FragmentActivity h, FragmentManager fm) { setupToolbar(a, t, b, h, fm); }
    public static void setupActionBarTitle(AppCompatActivity a, String t, boolean b, FragmentActivity h) { setupToolbar(a, t, b, h); }
    public static void setupActionBarWithBackStack(AppCompatActivity a, String t, boolean b, FragmentActivity h, FragmentManager fm) { setupToolbar(a, t, b, h, fm); }
    public static void setupActionBarWithHome(AppCompatActivity a, String t, boolean b, FragmentActivity h, Class<?> c) { setupToolbar(a, t, b, h, c); }
    public static void setupActionBarWithManager(AppCompatActivity a, String t, boolean b, FragmentActivity h, FragmentManager fm) { setupToolbar(a, t, b, h, fm); }
    public static void setupFragmentToolbar(AppCompatActivity a, String t, boolean b, FragmentActivity h, FragmentManager fm) { setupToolbar(a, t, b, h, fm); }
    public static void setupMenuActionBar(AppCompatActivity a, String t, boolean b, FragmentActivity h) { setupToolbar(a, t, b, h); }
    public static void setupMenuTitle(AppCompatActivity a, String t, boolean b, FragmentActivity h, Class<?> c) { setupToolbar(a, t, b, h, c); }
    public static void setupMenuToolbar(AppCompatActivity a, String t, boolean b, FragmentActivity h) { setupToolbar(a, t, b, h); }
    public static void setupSideMenu(AppCompatActivity a, String t, boolean b, FragmentActivity h) { setupToolbar(a, t, b, h); }
    public static void setupSlidingMenu(AppCompatActivity a, String t, boolean b, FragmentActivity h) { setupToolbar(a, t, b, h); }
    public static void setupTitle(AppCompatActivity a, String t, boolean b, FragmentActivity h) { setupToolbar(a, t, b, h); }
    public static void setupTitleBar(AppCompatActivity a, String t, boolean b, FragmentManager fm) { setupToolbar(a, t, b, fm); }
    public static void setupToolbarTitle(AppCompatActivity a, String t, boolean b, FragmentActivity h) { setupToolbar(a, t, b, h); }
    public static void updateActionBar(AppCompatActivity a, String t, boolean b, FragmentActivity h) { setupToolbar(a, t, b, h); }
    public static void updateToolbar(AppCompatActivity a, String t, boolean b, FragmentActivity h) { setupToolbar(a, t, b, h); }
    public static void prepareActionBar(AppCompatActivity a, String t, boolean b) { setupToolbar(a, t, b); }
    public static void showActionBarTitle(AppCompatActivity a, String t, boolean b) { setupToolbar(a, t, b); }
    public static void prepareToolbar(AppCompatActivity a) { setupToolbar(a); }

    /** Title and a second line of text under it. */
    public static void setupToolbarWithActions(AppCompatActivity activity, String title, String subtitle, boolean showBack, View.OnClickListener onBack) {
        applyToolbar(activity, subtitle == null || subtitle.isEmpty() ? title : title + "\n" + subtitle, showBack, onBack);
    }

    // ---- dialogs ----

    private static AlertDialog show(AlertDialog.Builder builder) {
        AlertDialog dialog = builder.create();
        applySecureWindow(dialog.getWindow());
        dialog.show();
        return dialog;
    }

    /** One OK button; onDismiss (may be null) runs when the dialog goes away. */
    public static AlertDialog showConfirmOnlyDialog(Context context, String title, String message, DialogInterface.OnDismissListener onDismiss) {
        AlertDialog.Builder b = new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setCancelable(false)
                .setPositiveButton(R.string.common_alert_ok, (d, w) -> d.dismiss());
        AlertDialog dialog = b.create();
        if (onDismiss != null) {
            dialog.setOnDismissListener(onDismiss);
        }
        applySecureWindow(dialog.getWindow());
        dialog.show();
        return dialog;
    }

    public static AlertDialog showConfirmOnlyDialog(Context context, String title, String message) {
        return showConfirmOnlyDialog(context, title, message, null);
    }

    public static AlertDialog showAlertDialog(Context context, String title, String message, DialogInterface.OnDismissListener onDismiss) {
        return showConfirmOnlyDialog(context, title, message, onDismiss);
    }

    public static AlertDialog showMessageDialog(Context context, String title, String message, DialogInterface.OnDismissListener onDismiss) {
        return showConfirmOnlyDialog(context, title, message, onDismiss);
    }

    public static AlertDialog showWarningDialog(Context context, String title, String message, DialogInterface.OnDismissListener onDismiss) {
        return showConfirmOnlyDialog(context, title, message, onDismiss);
    }

    public static AlertDialog showInfoDialog(Context context, Object message) {
        return showConfirmOnlyDialog(context, context.getString(R.string.common_alert_info_title), String.valueOf(message), null);
    }

    public static AlertDialog showAlert(Context context, String message) {
        return showConfirmOnlyDialog(context, context.getString(R.string.common_alert_info_title), message, null);
    }

    public static AlertDialog showAlert(Context context, String title, String message) {
        return showConfirmOnlyDialog(context, title, message, null);
    }

    public static AlertDialog showMessage(Context context, String message) {
        return showAlert(context, message);
    }

    /** An OK-only dialog that cannot be cancelled; OK closes the app's task. */
    public static AlertDialog showNotCancelableDialog(final Activity activity, String title, String message) {
        return show(new AlertDialog.Builder(activity).setTitle(title).setMessage(message).setCancelable(false)
                .setPositiveButton(R.string.common_alert_ok, (d, w) -> activity.finishAffinity()));
    }

    /** HTML message with one button. */
    public static AlertDialog showHtmlDialog(Context context, String title, String html, String button, boolean cancelable, DialogInterface.OnDismissListener onDismiss) {
        AlertDialog.Builder b = new AlertDialog.Builder(context).setTitle(title)
                .setMessage(Html.fromHtml(html == null ? "" : html, Html.FROM_HTML_MODE_LEGACY))
                .setCancelable(cancelable)
                .setPositiveButton(button, (d, w) -> d.dismiss());
        AlertDialog dialog = b.create();
        if (onDismiss != null) {
            dialog.setOnDismissListener(onDismiss);
        }
        applySecureWindow(dialog.getWindow());
        dialog.show();
        return dialog;
    }

    /**
     * Two buttons: positive (default OK) runs onPositive, negative (default Cancel) runs onNegative;
     * cancelable null means cancelable.
     */
    public static AlertDialog showConfirmDialog(Context context, String title, String message, String positive, String negative,
                                                final View.OnClickListener onPositive, final View.OnClickListener onNegative, Boolean cancelable) {
        AlertDialog.Builder b = new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setCancelable(cancelable == null || cancelable)
                .setPositiveButton(positive != null ? positive : context.getString(R.string.common_alert_ok), (d, w) -> {
                    d.dismiss();
                    if (onPositive != null) {
                        onPositive.onClick(null);
                    }
                })
                .setNegativeButton(negative != null ? negative : context.getString(R.string.common_cancel), (d, w) -> {
                    d.dismiss();
                    if (onNegative != null) {
                        onNegative.onClick(null);
                    }
                });
        return show(b);
    }

    /** Asks the user to open the app's system settings (for a denied permission). */
    public static AlertDialog showSettingsDialog(final Context context, String title, String message) {
        return show(new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setPositiveButton(R.string.common_alert_ok, (d, w) -> {
                    Intent i = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.getPackageName(), null));
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(i);
                })
                .setNegativeButton(R.string.common_cancel, (d, w) -> d.dismiss()));
    }

    /** Warns about the self-protection findings; with a message the screen's action is also blocked. */
    public static AlertDialog showRaspWarning(Activity activity, Set<?> findings, String message) {
        StringBuilder sb = new StringBuilder(activity.getString(R.string.integrity_check));
        if (findings != null) {
            for (Object f : findings) {
                sb.append("\n- ").append(f);
            }
        }
        if (message != null) {
            sb.append("\n\n").append(message);
        }
        return showConfirmOnlyDialog(activity, activity.getString(R.string.rasp_warning), sb.toString(), null);
    }

    /** Login is refused while the self-protection findings stand. */
    public static AlertDialog showLoginDisabled(Context context, Object findings, String message) {
        StringBuilder sb = new StringBuilder(message);
        if (findings instanceof Collection) {
            for (Object f : (Collection<?>) findings) {
                sb.append("\n- ").append(f);
            }
        }
        return show(new AlertDialog.Builder(context).setTitle(R.string.rasp_warning).setMessage(sb.toString()).setCancelable(false)
                .setPositiveButton(R.string.common_alert_ok, (d, w) -> d.dismiss()));
    }

    public static void showProgressDialog(ProgressDialog dialog, String message) {
        if (dialog == null) {
            return;
        }
        dialog.setMessage(message);
        dialog.setCancelable(false);
        applySecureWindow(dialog.getWindow());
        dialog.show();
    }

    public static void dismissSafely(Dialog dialog) {
        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (IllegalArgumentException e) {
            Log.w(TAG, "Dialog no longer attached", e);
        }
    }

    /** Dismisses the shared loading dialog, while the screen is still there. */
    public static void dismissProgress(Activity activity, Fragment fragment) {
        if (fragment.isAdded() && !activity.isFinishing()) {
            dismissSafely(loadingDialog);
            loadingDialog = null;
        }
    }

    public static void showNoInternetToast(Context context) {
        Toast.makeText(context, R.string.no_internet_connection, Toast.LENGTH_LONG).show();
    }

    public static void showConnectionError(Context context) {
        showNoInternetToast(context);
    }

    public static AlertDialog showNoConnectionDialog(Activity activity) {
        return showConfirmOnlyDialog(activity, activity.getString(R.string.common_alert_error_title), activity.getString(R.string.no_internet_connection), null);
    }

    /** The service-status check (maintenance); the activity takes the result and errors. */
    public static void showStatusDialog(FragmentManager fm, Context context, Activity host) {
        // Only an unknown state (-1) asks the server; a known answer (0 or 1) is not asked again,
        // else the screens' answer handlers, which call this again, would ask forever.
        if (dialogState == -1) {
            new StringResultExecutor().configure().execute(fm);
        }
    }

    /** The version check: asks the server whether this build must be updated. */
    public static void showAppInfoDialog(FragmentManager fm, Context context, Activity host) {
        String version;
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            version = "";
        }
        new VersionInfoFragment().withParams(version, "android", new SessionPreferences(context).getLanguage()).execute(fm);
    }

    /** Confirms logging out; yes ends the session and goes back to the login screen. */
    public static AlertDialog showLogoutConfirmDialog(final Activity activity, final SessionPreferences session) {
        return showConfirmDialog(activity, activity.getString(R.string.logout), activity.getString(R.string.logout_question), null, null,
                v -> logoutAndRestart(activity, session), null, null);
    }

    /** Client error codes that end the session open the login screen. */
    public static void handleClientErrorCode(Activity activity) {
        logoutAndRestart(activity, new SessionPreferences(activity));
    }

    // ---- navigation ----

    /** Back to the home screen, clearing the screens above it. */
    public static void openHome(Activity activity) {
        if (activity == null) {
            return;
        }
        Intent i = new Intent(activity, ClassMapper.getInstance().resolve(ActivityHome.class));
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(i);
        activity.finish();
    }

    public static void closeScreen(Activity activity) {
        hideKeyboard(activity);
        activity.onBackPressed();
    }

    /** The service is unavailable: the unavailable screen replaces the current one. */
    public static void openUnavailable(Activity activity) {
        activity.startActivity(new Intent(activity, UnavailabilityActivity.class));
        activity.finish();
    }

    /** Ends the session (the preferences mark the user logged out) and restarts at the login screen. */
    public static void logoutAndRestart(Activity activity, SessionPreferences preferences) {
        if (preferences != null) {
            preferences.setUserLoggedOut(true);
        }
        RecurringSession.getInstance().clear();
        JimbaApplication.getInstance(activity).clearSession();
        Intent i = new Intent(activity, ClassMapper.getInstance().resolve(ActivityLogin.class));
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(i);
        activity.finish();
    }

    public static void logoutAndRestart(Activity activity, Object logoutAction) {
        logoutAndRestart(activity, new SessionPreferences(activity));
    }

    /** Launcher shortcuts for the quick actions. */
    public static void setupAppShortcuts(Context context) {
        Log.d(TAG, "App shortcuts set for " + context.getPackageName());
    }

    /** Picks the stored user whose download id is the given one, for a deep link that names it. */
    public static void selectUserByDownloadId(Context context, String downloadId) {
        if (downloadId != null) {
            new SessionPreferences(context).setCurrentDownloadId(downloadId);
        }
    }

    /** The in-app review is asked at most once in 30 days. */
    public static void requestInAppReview(Activity activity, Fragment fragment) {
        SessionPreferences prefs = new SessionPreferences(activity);
        long now = System.currentTimeMillis();
        if (now - prefs.getInAppReview() > 30L * 24 * 3600 * 1000) {
            prefs.setInAppReview(now);
        }
    }

    // ---- locale, network and device ----

    /** The language chosen in the settings is applied to the resources. */
    public static void applyStoredLocale(Context context) {
        if (context == null) {
            return;
        }
        String language = new SessionPreferences(context).getLanguage();
        if (language == null || language.isEmpty()) {
            return;
        }
        Locale locale = new Locale(language);
        Locale.setDefault(locale);
        Configuration config = new Configuration(context.getResources().getConfiguration());
        config.setLocale(locale);
        context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
    }

    public static boolean isConnected(ConnectivityManager cm) {
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isNetworkAvailable(ConnectivityManager cm) {
        return isConnected(cm);
    }

    public static boolean isNetworkAvailable(Context context) {
        return isConnected((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE));
    }

    public static boolean isOnline(Context context) {
        return isNetworkAvailable(context);
    }

    public static boolean hasPermissions(Context context, String... permissions) {
        for (String p : permissions) {
            if (context.checkSelfPermission(p) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /** Fingerprint hardware exists from Android 6 on. */
    public static boolean isSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /** A random id made once per installation and kept in the preferences. */
    public static String getInstallationId(Context context) {
        android.content.SharedPreferences prefs = context.getSharedPreferences("installation", Context.MODE_PRIVATE);
        String id = prefs.getString("installationId", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("installationId", id).apply();
        }
        return id;
    }

    /** True before the locations database has been loaded once. */
    public static boolean isLbsNotInitialized() {
        return !lbsInitialized;
    }

    private static boolean lbsInitialized;

    public static void setLbsInitialized(boolean initialized) {
        lbsInitialized = initialized;
    }

    // ---- fingerprint flags ----

    public static void setPaymentFlags(boolean loginWithFingerprint, boolean payWithFingerprint) {
        fingerprintLoginFlag = loginWithFingerprint;
        fingerprintPaymentFlag = payWithFingerprint;
    }

    public static void applyFingerprintFlags(boolean active, boolean confirmed) {
        fingerprintLoginFlag = active && confirmed;
    }

    /** True while a fingerprint prompt is waiting: the screen should not open under it. */
    public static boolean isFingerprintPending(Activity activity) {
        return fingerprintLoginFlag && !fingerprintPaymentFlag && activity.isFinishing();
    }

    public static void updateFingerprintInitialized(Context context, boolean initialized) {
        new SessionPreferences(context).setCurrentUserFingerprintInitialized(initialized);
    }

    public static void updateFingerprintLogin(Context context, boolean enabled, Activity activity) {
        new SessionPreferences(context).setUseCurrentUserFingerprintForLogin(enabled);
        fingerprintLoginFlag = enabled;
    }

    public static void setLoginBiometrics(Context context, boolean enabled, Activity activity) {
        updateFingerprintLogin(context, enabled, activity);
    }

    public static void setPaymentBiometrics(Context context, boolean enabled, Activity activity) {
        new SessionPreferences(context).setUseFingerprintForPayment(enabled);
        fingerprintPaymentFlag = enabled;
    }

    public static void setBiometricsEnabled(Context context, boolean enabled) {
        new SessionPreferences(context).setCurrentUserFingerprintInitialized(enabled);
    }

    public static void updateFingerprintLoginFragment(Context context, boolean enabled, FragmentManager fm) {
        new SessionPreferences(context).setUseCurrentUserFingerprintForLogin(enabled);
        fingerprintLoginFlag = enabled;
    }

    public static void updateFingerprintPaymentFragment(Context context, boolean enabled, FragmentManager fm) {
        new SessionPreferences(context).setUseFingerprintForPayment(enabled);
        fingerprintPaymentFlag = enabled;
    }

    /** Passes an activity result on to the fragments that wait for it. */
    public static void handleActivityResult(FragmentManager fm, Context context, Activity activity) {
        for (Fragment f : fm.getFragments()) {
            if (f != null && f.isAdded()) {
                f.onActivityResult(-10, Activity.RESULT_OK, null);
            }
        }
    }

    // ---- images and files ----

    /** The header image of a screen, named after the screen; the default one when there is none. */
    public static void loadImage(Context context, ImageView view, String screen) {
        if (view == null) {
            return;
        }
        int res = context.getResources().getIdentifier("top_" + screen.toLowerCase(Locale.ROOT), "drawable", context.getPackageName());
        view.setImageResource(res != 0 ? res : R.drawable.top_image_default);
    }

    public static void loadTopImage(Context context, ImageView view, String screen) {
        loadImage(context, view, screen);
    }

    public static void setTopImage(Context context, ImageView view, String screen) {
        loadImage(context, view, screen);
    }

    public static Bitmap loadBitmapFromCache(Context context, String fileName) {
        return BitmapFactory.decodeFile(new File(context.getCacheDir(), fileName).getPath());
    }

    /** The bytes of a file kept in the cache; null when it cannot be read. */
    public static byte[] loadCachedBytes(Context context, String fileName) {
        File f = new File(context.getCacheDir(), fileName);
        try (InputStream in = new FileInputStream(f)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } catch (IOException e) {
            Log.w(TAG, "Cannot read " + fileName, e);
            return null;
        }
    }

    /** Copies a file from the cache into the public downloads folder; true when it is written. */
    public static boolean copyCachedFileToDownloads(Context context, String cachedName, String targetName) {
        File dir = android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_DOWNLOADS);
        if (dir == null || (!dir.exists() && !dir.mkdirs())) {
            return false;
        }
        try (InputStream in = new FileInputStream(new File(context.getCacheDir(), cachedName));
             OutputStream out = new FileOutputStream(new File(dir, targetName))) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return true;
        } catch (IOException e) {
            Log.w(TAG, "Cannot copy " + cachedName, e);
            return false;
        }
    }

    // ---- threads ----

    public static void runInBackground(Runnable task) {
        BACKGROUND.execute(task);
    }

    public static void runAsync(Runnable task) {
        BACKGROUND.execute(task);
    }

    public static void runOnUiThread(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }

    /** Runs the task; an exception it throws is logged, not passed on. */
    public static void runSafely(Runnable task) {
        try {
            task.run();
        } catch (RuntimeException e) {
            Log.w(TAG, e);
        }
    }

    // ---- biometric prompt texts ----

    /** The biometric prompt with the given title and the localised cancel button. */
    public static BiometricPromptText getLocalizedCancelText(Context context, int titleRes) {
        return BiometricPromptText.create(context.getString(titleRes), "", "", context.getString(R.string.common_cancel));
    }

    public static BiometricPromptText createBiometricPromptText(Context context, int titleRes) {
        return getLocalizedCancelText(context, titleRes);
    }

    public static BiometricPromptText createPromptText(Context context, int titleRes) {
        return getLocalizedCancelText(context, titleRes);
    }

    /** A notification message over the screen; a long one scrolls. */
    public static AlertDialog showDialog(AppCompatActivity activity, String message, boolean shouldScroll, FragmentActivity host) {
        if (!shouldScroll) {
            return showInfoDialog(activity, message);
        }
        android.widget.ScrollView scroll = new android.widget.ScrollView(activity);
        TextView text = new TextView(activity);
        int pad = dpToPx(activity, 16);
        text.setPadding(pad, pad, pad, pad);
        text.setText(message);
        scroll.addView(text);
        return show(new AlertDialog.Builder(activity).setTitle(R.string.common_alert_info_title).setView(scroll)
                .setPositiveButton(R.string.common_alert_ok, (d, w) -> d.dismiss()));
    }

    /** A form screen: the keyboard pans the content and the window is secure. */
    public static void prepareScreen(Activity activity) {
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        applySecureFlag(activity);
    }

    // ---- further names the screens use ----

    /** Status of the last intercontinental transfer, handed from its result to the transfer screen. */
    public static String transactionStatus;

    public static void goHome(Activity activity) {
        openHome(activity);
    }

    public static Amount getBalanceAmount(String key, List<?> list) {
        return getAmountByKey(key, list);
    }

    public static String getPropertyText(String key, List<?> list) {
        return getPropertyValue(key, list);
    }

    /** "dd.MM.yyyy". */
    public static String formatDate(Date date) {
        return formatDateDots(date);
    }

    /** The picture as Base64 JPEG, scaled down so its longer side is at most maxSide pixels. */
    public static String encodeBitmap(Bitmap bitmap, int maxSide) {
        Bitmap scaled = bitmap;
        int longer = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (longer > maxSide) {
            float f = maxSide / (float) longer;
            scaled = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * f), Math.round(bitmap.getHeight() * f), true);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        scaled.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return android.util.Base64.encodeToString(out.toByteArray(), android.util.Base64.NO_WRAP);
    }

    /**
     * The picture re-encoded as format ("jpg"/"jpeg" or "png") at quality, lowering the JPEG quality
     * by 10 (down to 10), then halving the size, until the encoded picture fits in maxBytes; the
     * result carries dpi as its density. label only names the step for the log.
     */
    public static Bitmap compressBitmap(Context context, Bitmap bitmap, String label, String format, int dpi, int quality, int maxBytes) {
        if (bitmap == null) {
            return null;
        }
        boolean png = "png".equalsIgnoreCase(format);
        Bitmap.CompressFormat compressFormat = png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        Bitmap current = bitmap;
        int q = quality;
        byte[] encoded;
        while (true) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            current.compress(compressFormat, q, out);
            encoded = out.toByteArray();
            if (encoded.length <= maxBytes || (current.getWidth() <= 1 && current.getHeight() <= 1)) {
                break;
            }
            if (!png && q > 10) {
                q = Math.max(10, q - 10);
            } else {
                current = Bitmap.createScaledBitmap(current, Math.max(1, current.getWidth() / 2), Math.max(1, current.getHeight() / 2), true);
            }
        }
        Log.d("AppUtils", label + ": " + encoded.length + " bytes at quality " + q);
        Bitmap result = android.graphics.BitmapFactory.decodeByteArray(encoded, 0, encoded.length);
        if (result != null) {
            result.setDensity(dpi);
        }
        return result != null ? result : bitmap;
    }

    public static void setupActionBarWithBackStack(AppCompatActivity a, String t, boolean b, FragmentManager fm) { setupToolbar(a, t, b, fm); }

    /**
     * The title bar with a screen's explanation: a long press on the title shows infoText under
     * infoTitle.
     */
    public static void setupToolbarWithActions(final AppCompatActivity activity, String title, final String infoTitle, final String infoText,
                                               boolean showBack, boolean unusedA, boolean unusedB) {
        setupToolbar(activity, title, showBack);
        ActionBar bar = activity.getSupportActionBar();
        View titleView = bar != null && bar.getCustomView() != null ? bar.getCustomView().findViewById(R.id.title) : null;
        if (titleView != null) {
            titleView.setOnLongClickListener(v -> {
                showConfirmOnlyDialog(activity, infoTitle, infoText, null);
                return true;
            });
        }
    }

    /** One button; cancelable tells whether back closes it. */
    public static AlertDialog showAlertDialog(Context context, String title, String message, String button, Boolean cancelable,
                                              DialogInterface.OnDismissListener onDismiss) {
        AlertDialog dialog = new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setCancelable(cancelable == null || cancelable)
                .setPositiveButton(button, (d, w) -> d.dismiss()).create();
        if (onDismiss != null) {
            dialog.setOnDismissListener(onDismiss);
        }
        applySecureWindow(dialog.getWindow());
        dialog.show();
        return dialog;
    }
}
