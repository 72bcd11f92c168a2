/*
 * Runs the utility payment form inside a PaymentHostFragment parent, whose template, account and
 * payed flag it reads and writes. onCreateView takes the debtor accounts from the type-2
 * PaymentForm, builds a label and edit for each field of the account at the template position, and
 * records the edits in fieldViews, so it must run before any click. A continue click checks the
 * input, copies it into the host template, sends a ValidatedPayment through PaymentValidateDialog
 * and saves the field values in RecurringSession. onValidatePaymentResult then opens
 * PaymentConfirmFragment on status 0 or drops the saved values on status -1.
 */
package hr.telleza.android.payment.utility;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import hr.telleza.android.SessionPreferences;
import hr.telleza.android.constants.AppConstants;
import hr.telleza.android.jimba.ActivityHome;
import hr.telleza.android.jimba.cecro.R;
import hr.telleza.android.stub.Storage;
import hr.telleza.android.template.PaymentTemplate;
import hr.telleza.android.utils.AppUtils;
import hr.telleza.android.utils.ClassMapper;
import hr.telleza.android.utils.RecurringSession;
import hr.telleza.android.widget.AmountEdit;
import hr.telleza.android.widget.FontEditText;
import hr.telleza.android.widget.FontTextView;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.AccountBalance;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.KeyValuePair2;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.Amount;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.DebtorAccount;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.PaymentForm;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.ValidatedPayment;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.ValidatedPaymentResponse;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.PaymentValidateDialog;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class UtilityPaymentFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemSelectedListener, PaymentValidateDialog.ResultHandler, PaymentValidateDialog.ErrorHandler {
    public static final String CLASS_NAME = "hr.telleza.android.payment.utility.c";
    /**
     * Static, so every instance of this class shares it and it outlives any single view; while it
     * is true, onCreateView refills each built field from the values saved in RecurringSession, in
     * field order.
     */
    public static boolean hasSavedFields;
    private AmountEdit amountEdit;
    private FontEditText referenceNumberEdit;
    /**
     * DebtorAccount entries taken from the first type-2 PaymentForm, or an empty list when no such
     * form exists; vignette forms index into it directly by template position.
     */
    private List utilities;
    private LinearLayout customFieldContainer;
    /**
     * Keyed by field key. Being a LinkedHashMap, its iteration order is the order the fields were
     * added.
     */
    private Map fieldViews = new LinkedHashMap<>();
    /**
     * Reused by onCreateView for the edit built in the current loop pass; after the loop it points
     * at the last field's edit.
     */
    private FontEditText currentFieldEdit;
    /**
     * Created in onCreateView and read only for the country authority text of a vignette field.
     */
    private SessionPreferences paymentHelper;
    /**
     * Starts empty on each view creation and is replaced by the session list while saved values
     * are refilled.
     */
    public ArrayList savedFieldValues;
    /**
     * Set only when a vignette form has the validity start field, in the long day, month name and
     * time pattern; otherwise it stays empty, and camp6 and validFromForPayment receive that empty
     * text.
     */
    private String validFromText = "";
    private String validUntilText = "";
    /**
     * Replaced in onValidatePaymentResult by the fragment's own arguments Bundle before that
     * Bundle is handed to the confirm fragment.
     */
    private Bundle paymentArguments = new Bundle();

    /**
     * Holds one value per sent custom field from the latest successful continue click. It is also
     * emptied on status -1 and when the view is created again.
     */
    private ArrayList paymentFieldValues;

    /**
     * Hides the soft keyboard on every click, then either checks and submits the form or returns
     * to the home screen; the keyboard call reads the window token of getView, so the view must
     * exist.
     */
    @Override
    public void onClick(View v) {
        ((InputMethodManager) requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getView().getWindowToken(), 0);

        // The checks run in a fixed order and only the first failure shows an alert: empty
        // reference, then an amount of zero minor units, then any empty custom field. For example,
        // an empty reference together with amount 0 shows only the fill-all-fields alert.
        if (v.getId() == R.id.button_continue) {
            boolean skipCustomFields = false;
            // camp10 is the only custom field that may stay empty
            for (String key : (Set<String>) fieldViews.keySet()) {
                // Because of the trim, a field holding only spaces counts as empty; camp5 is
                // checked here even when it was never added to the screen, since it is still in
                // fieldViews.
                EditText field = (FontEditText) fieldViews.get(key);
                if (!key.equals("camp10") && field.getText().toString().trim().equals("")) {
                    skipCustomFields = true;
                    break;
                }
            }

            if (referenceNumberEdit.getText().toString().equals("")) {
                AppConstants.showConfirmationActivity(requireActivity(), requireActivity().getResources().getString(R.string.common_alert_info_title), requireActivity().getResources().getString(R.string.common_alert_please_fill_all_fields),  DialogInterface::dismiss);
            } else if (amountEdit.getAmountMinor() == 0) {
                AppConstants.showConfirmationActivity(requireActivity(), requireActivity().getResources().getString(R.string.common_alert_info_title), requireActivity().getResources().getString(R.string.payment_domestic_amount_warning),  DialogInterface::dismiss);
            } else if (skipCustomFields) {
                AppConstants.showConfirmationActivity(requireActivity(), requireActivity().getResources().getString(R.string.common_alert_info_title), requireActivity().getResources().getString(R.string.common_alert_please_fill_all_fields),  DialogInterface::dismiss);
            } else {
                // The parent must be a PaymentHostFragment. The template is changed in place and
                // then set back on the host, so the host holds the entered amount, reference,
                // current date and attributes.
                PaymentTemplate template = ((PaymentHostFragment) getParentFragment()).getTemplate();
                template.setAmount(amountEdit.getAmountMinor());
                template.setReference(referenceNumberEdit.getText().toString());
                template.setDate(Calendar.getInstance());

                // Copies the text of every field into a fresh LinkedHashMap in fieldViews order,
                // hidden camp5 included; the sent properties and the saved values below follow
                // this same order.
                Map fieldMap = new LinkedHashMap<>();
                for (String key : (Set<String>) fieldViews.keySet()) {
                    fieldMap.put(key, ((FontEditText) fieldViews.get(key)).getText().toString());
                }
                template.setAttributes(fieldMap);

                ((PaymentHostFragment) getParentFragment()).setTemplate(template);

                ArrayList paymentAdditionalProperties = new ArrayList<>();

                // Type "2" matches the PaymentForm payment type 2 that selects the utilities in
                // onCreateView. Several property names differ from the template getters that fill
                // them, so change each name and its getter together.
                paymentAdditionalProperties.add(new KeyValuePair2("paymentType", null, Integer.toString(2)));
                paymentAdditionalProperties.add(new KeyValuePair2("senderName", null, template.getSenderName()));
                paymentAdditionalProperties.add(new KeyValuePair2("recipientName", null, template.getPayerReference()));
                paymentAdditionalProperties.add(new KeyValuePair2("recipientAddress", null, template.getPayeeAccount()));
                paymentAdditionalProperties.add(new KeyValuePair2("code", null, template.getBankAddress()));
                paymentAdditionalProperties.add(new KeyValuePair2("reference", null, template.getReference()));
                paymentAdditionalProperties.add(new KeyValuePair2("recipientId", null, template.getNote()));

                // The hold property with value D is sent only when the vignette_payment argument
                // is true.
                if (getArguments() != null && getArguments().getBoolean("vignette_payment")) {
                    paymentAdditionalProperties.add(new KeyValuePair2("hold", null, "D"));
                }

                // Rebuilt on each submit, so it holds exactly one value per fieldMap entry;
                // onCreateView reads these values back by position when hasSavedFields is set.
                paymentFieldValues = new ArrayList();
                // vignette payments send the formatted validity dates instead of the displayed ones
                for (String key : (Set<String>) fieldMap.keySet()) {
                    String value;
                    // In vignette mode, camp6 and camp7 always take validFromText and
                    // validUntilText, which are empty when the matching date field was absent;
                    // outside vignette mode they carry the plain field text.
                    if ((getArguments() != null) && getArguments().getBoolean("vignette_payment") && key.equals("camp6")) {
                        value = validFromText;
                    } else if ((getArguments() != null) && getArguments().getBoolean("vignette_payment") && key.equals("camp7")) {
                        value = validUntilText;
                    } else {
                        value = (String) fieldMap.get(key);
                    }

                    KeyValuePair2 additionalProperty = new KeyValuePair2(key, null, value);
                    paymentAdditionalProperties.add(additionalProperty);
                    paymentFieldValues.add(additionalProperty.getValue());
                }

                // Saved before validation, so the values stay in the session whatever the dialog
                // returns, unless a status of -1 clears them.
                RecurringSession.getInstance().setSavedFieldValues(paymentFieldValues);

                // The debtor account number comes from the host account and the amount from the
                // template's currency and minor units. Every property comes from the list built
                // above, and the date is the time of this click.
                ValidatedPayment payment = new ValidatedPayment(
                        null,
                        ((PaymentHostFragment) getParentFragment()).getAccount().getAccountNumber(),
                        template.getBankCode(),
                        new Amount(template.getCurrency(), template.getAmount()),
                        null,
                        template.getDate(),
                        null,
                        null,
                        paymentAdditionalProperties
                );

                // Shown through this fragment's child fragment manager; this fragment implements
                // the dialog's ResultHandler and ErrorHandler interfaces.
                new PaymentValidateDialog().withPayment(payment).showDialog(getChildFragmentManager());
            }
        } else if (v.getId() == R.id.button_close) {
            startActivity(new Intent(getActivity(), ClassMapper.getInstance().resolve(ActivityHome.class)));
            requireActivity().finish();
        }
    }

    @Override
    public boolean onValidatePaymentError(Storage.ClientException exception) {
        return false;
    }

    /**
     * A null result or a null message list ends the handling before any status check, so no
     * navigation and no cleanup happen then. Statuses are compared as strings, so only the exact
     * texts 0 and -1 are acted on, and any other status leaves the screen as it is.
     */
    @Override
    public void onValidatePaymentResult(ValidatedPaymentResponse result) {
        if (result == null) {
            return;
        }

        if (result.getMessages() == null) {
            return;
        }

        if (!result.getMessages().isEmpty()) {

            StringBuilder msg = new StringBuilder();
            for (String m : (ArrayList<String>) result.getMessages()) {
                if (msg.toString().equals("")) {
                    msg.append(m);
                } else {
                    msg.append("\n").append(m);
                }
            }
            // Shows the first message, trimmed, unless it equals ok ignoring case; this alert
            // appears even when status 0 then goes on to open the confirm screen.
            if (!((String) result.getMessages().get(0)).equalsIgnoreCase("ok")) {

                AppConstants.showConfirmationActivity(requireActivity(), getResources().getString(R.string.common_alert_info_title), ((String) result.getMessages().get(0)).trim(),  DialogInterface::dismiss);
            }
        }

        // On status 0 the host receives the payment id and the fee read under the fee key of the
        // returned properties, and this form is then replaced by the confirm screen.
        if (result.getValidatedPayment().getStatus().equals(Integer.toString(0))) {
            ((PaymentHostFragment) getParentFragment()).setPaymentId(result.getValidatedPayment().getPaymentId());
            ((PaymentHostFragment) getParentFragment()).setFee(AppUtils.getProductNameOrAlias("fee", result.getValidatedPayment().getAdditionalProperties()));

            paymentArguments = new Bundle();
            // getArguments returns this fragment's own Bundle, so the validity texts are also
            // written into this fragment's arguments. When the fragment has no arguments, nothing
            // is added and the confirm fragment is created with null.
            paymentArguments = getArguments();
            if (paymentArguments != null) {
                paymentArguments.putString("validFromForPayment", validFromText);
                paymentArguments.putString("validUntilForPayment", validUntilText);
            }

            PaymentConfirmFragment newFragment = (PaymentConfirmFragment) ClassMapper.getInstance().createFragment(PaymentConfirmFragment.class, paymentArguments);

            // Replaces the content of payment_pager in the parent's child fragment manager and
            // adds a back-stack entry named after the confirm fragment's class, so Back returns to
            // this form with the slide-back animations.
            getParentFragment().getChildFragmentManager().beginTransaction().setCustomAnimations(R.anim.fragment_slide_in, R.anim.fragment_slide_out, R.anim.fragment_slide_in_back, R.anim.fragment_slide_out_back).addToBackStack(newFragment.getClass().getCanonicalName()).replace(R.id.payment_pager, newFragment, PaymentConfirmFragment.TAG).commit();

        } else if (result.getValidatedPayment().getStatus().equals(Integer.toString(-1))) {
            // On status -1, both the session copy and the local list of sent values are dropped,
            // so the values from this submit are no longer kept.
            if (RecurringSession.getInstance().getSavedFieldValues() != null) {
                RecurringSession.getInstance().setSavedFieldValues(null);
            }

            paymentFieldValues.clear();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    /**
     * Once the host reports the payment as payed, every transition of this fragment uses a
     * zero-duration animation, so the fragment appears or leaves at once instead of sliding;
     * otherwise the default handling applies.
     */
    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        if (((PaymentHostFragment) getParentFragment()).isPayed()) {
            Animation nullAnimation = new Animation() {
            };
            nullAnimation.setDuration(0);
            return nullAnimation;
        }

        return super.onCreateAnimation(transit, enter, nextAnim);
    }

    /**
     * Builds the form on each view creation: wires both buttons, fills a default reference, finds
     * the utilities, sets the currency and the vignette amount, then adds the custom fields of the
     * chosen debtor account.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((PaymentHostFragment) getParentFragment()).setActionBar(false, true, false);

        View v = inflater.inflate(R.layout.fragment_payment_utility_2, container, false);

        paymentHelper = new SessionPreferences(getContext());

        v.findViewById(R.id.button_continue).setOnClickListener(this);
        v.findViewById(R.id.button_close).setOnClickListener(this);

        customFieldContainer = v.findViewById(R.id.custom_field_container);
        amountEdit = v.findViewById(R.id.edit_amount);
        referenceNumberEdit = v.findViewById(R.id.edit_reference_number);

        // Only an empty reference gets a default: the current local time as digits from the year
        // down to the milliseconds. This gives each new form a reference that passes the non-empty
        // check in onClick.
        if (referenceNumberEdit.getText().toString().equals("")) {
            String pattern = "yyyyMMddHHmmssSS";
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);
            String date = simpleDateFormat.format(new Date());

            referenceNumberEdit.setText(date);
        }

        // The session's payment configuration must already be set when this view is created,
        // because its special payment forms are read here directly.
        List paymentTypes = RecurringSession.getInstance().getPaymentConfiguration().getSpecPayCfgs();

        utilities = new ArrayList();
        for (PaymentForm paymentType : (List<PaymentForm>) paymentTypes) {
            // The first PaymentForm with payment type 2 supplies the utilities. If none matches,
            // the list stays empty.
            if (paymentType.getPaymentType() == 2L) {
                utilities = paymentType.getFrmCfg();
                break;
            }
        }

        // The currency comes from the first balance of the host account, so that account must have
        // at least one balance.
        amountEdit.setCurrency(((AccountBalance) ((PaymentHostFragment) getParentFragment()).getAccount().getBalances().get(0)).getValue().getCurrency());

        // In vignette mode the amount and reference row is hidden and the amount is fixed from the
        // amount argument. The hidden reference still holds the default timestamp, so the
        // reference check in onClick passes.
        if ((getArguments() != null) && getArguments().getBoolean("vignette_payment")) {
            v.findViewById(R.id.lL_amount_referenceNumber).setVisibility(View.GONE);

            amountEdit.setAmountFromDecimalText(getArguments().getString("amount"));
            amountEdit.setEnabled(false);
        }

        // A copy of utilities without the entry that has one fixed name. Non-vignette forms index
        // this list and vignette forms the full list, so the same position can name different
        // accounts in the two modes when the removed entry comes earlier.
        ArrayList savedDLs = new ArrayList();
        Iterator savedIterator = utilities.iterator();
        while (savedIterator.hasNext()) {
            DebtorAccount savedDebtorAccount = (DebtorAccount) savedIterator.next();
            if (!savedDebtorAccount.getName().equals("Scala Assistance SRL")) {
                savedDLs.add(savedDebtorAccount);
            }
        }

        // Both value lists start empty on each view creation. fieldViews is not cleared, so a
        // field key seen before keeps its old place in the map while its edit is replaced.
        paymentFieldValues = new ArrayList();
        savedFieldValues = new ArrayList();
        // A position below 0 builds no custom fields, leaving fieldViews with whatever it already
        // held.
        int position = ((PaymentHostFragment) getParentFragment()).getTemplate().getPosition();

        if (position > -1) {
            List fields = null;
            if ((getArguments() != null) && getArguments().getBoolean("vignette_payment")) {
                fields = ((DebtorAccount) utilities.get(position)).getFields();
            } else {
                fields = ((DebtorAccount) savedDLs.get(position)).getFields();
            }

            int valuesIterator = 0;
            int idIterator = 0;

            if (!fields.isEmpty()) {
                for (Iterator fieldIterator = fields.iterator(); fieldIterator.hasNext(); ) {


                    KeyValuePair2 field = (KeyValuePair2) fieldIterator.next();

                    FontTextView label = (FontTextView) inflater.inflate(R.layout.utility_payment_custom_field_label1, null);
                    // Only the first letter of the field name is upper-cased, so a name such as
                    // plate number is shown as Plate number.
                    label.setText(field.getName().substring(0, 1).toUpperCase() + field.getName().substring(1));
                    currentFieldEdit = (FontEditText) inflater.inflate(R.layout.utility_payment_custom_text_field1, null);

                    // Saved values are read by position, so the n-th field built takes the n-th
                    // saved value. This matches the order onClick saved them in when the form and
                    // its fields are the same.
                    if (hasSavedFields) {
                        savedFieldValues = RecurringSession.getInstance().getSavedFieldValues();
                        currentFieldEdit.setText((CharSequence) savedFieldValues.get(valuesIterator));

                        ++valuesIterator;
                    }

                    List ids = (List) new ArrayList();
                    ids.add(Integer.valueOf(R.id.edit_text_1));
                    ids.add(Integer.valueOf(R.id.edit_text_2));
                    ids.add(Integer.valueOf(R.id.edit_text_3));
                    ids.add(Integer.valueOf(R.id.edit_text_4));
                    ids.add(Integer.valueOf(R.id.edit_text_5));

                    // Only the first five fields get the fixed ids edit_text_1 to edit_text_5; any
                    // later field keeps the id from its layout.
                    if (idIterator < ids.size()) {
                        currentFieldEdit.setId((Integer) ids.get(idIterator));
                        idIterator++;
                    }

                    Date validFrom;
                    Date validUntil;
                    DateFormat utcDateFormat;

                    // vignette payments prefill and lock the fields from the arguments
                    if ((getArguments() != null) && getArguments().getBoolean("vignette_payment")) {
                        // Cases match the field name exactly, including case, and overwrite any
                        // refilled saved text. A name that matches no case keeps its saved text,
                        // or stays empty, and remains editable.
                        switch (field.getName()) {
                            case "GUID":
                                currentFieldEdit.setText(getArguments().getString("guid"));
                                currentFieldEdit.setEnabled(false);
                                break;
                            case "nr. inmatriculare":
                                currentFieldEdit.setText(getArguments().getString("registrationNumber"));
                                currentFieldEdit.setEnabled(false);
                                break;
                            case "Serie sasiu":
                                currentFieldEdit.setText(getArguments().getString("chassisNumber"));
                                currentFieldEdit.setEnabled(false);
                                break;
                            case "Categorie auto":
                                currentFieldEdit.setText(getArguments().getString("category"));
                                currentFieldEdit.setEnabled(false);
                                break;
                            case "Insemnul de stat":
                                currentFieldEdit.setText(getArguments().getString("country"));
                                currentFieldEdit.setEnabled(false);
                                break;
                            case "Autoritate nationala": {
                                // The stored country authority is shown in all capitals when it
                                // equals peaj ignoring case; otherwise only its first letter is
                                // raised, so road becomes Road.
                                String auth = paymentHelper.getCountryAuthority();

                                if (!auth.equalsIgnoreCase("peaj")) {
                                    auth = auth.substring(0, 1).toUpperCase() + auth.substring(1);
                                } else {
                                    auth = auth.toUpperCase();
                                }

                                currentFieldEdit.setText(auth);
                                currentFieldEdit.setEnabled(false);
                                break;
                            }
                            case "perioada valabilitate":
                                currentFieldEdit.setText(getArguments().getString("availability"));
                                currentFieldEdit.setEnabled(false);
                                break;
                            // The start argument is parsed in the year-month-day T
                            // hour:minute:second pattern in local time. It is shown as
                            // day.month.year. with a trailing dot, and kept in the long form with
                            // the Romanian month name and the time for the payment properties.
                            case "data intrarii in vigoare": {
                                validFrom = null;
                                try {
                                    utcDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                                    validFrom = utcDateFormat.parse(getArguments().getString("validFrom"));
                                } catch (ParseException ignored) {
                                }
                                DateFormat slashDateFormat = new SimpleDateFormat("dd.MM.yyyy.");

                                currentFieldEdit.setText(slashDateFormat.format(validFrom));
                                currentFieldEdit.setEnabled(false);

                                // Only the start date label gets full-width layout parameters with
                                // no margins and a bottom padding of the standard margin.
                                LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(
                                        ViewGroup.LayoutParams.MATCH_PARENT,
                                        ViewGroup.LayoutParams.WRAP_CONTENT);

                                labelParams.setMargins(0, 0, 0, 0);
                                label.setPadding(0, 0, 0, getResources().getDimensionPixelSize(R.dimen.standard_margin));
                                label.setLayoutParams(labelParams);

                                SimpleDateFormat displayCurrentDateFormat = new SimpleDateFormat("dd MMMM yyyy HH:mm", new Locale("ro", "RO"));
                                validFromText = displayCurrentDateFormat.format(validFrom);
                                break;
                            }
                            // Parsed and displayed like the start date, but the long form goes to
                            // validUntilText and the label layout is left unchanged.
                            case "Data iesirii din vigoare": {
                                validUntil = null;
                                try {
                                    utcDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                                    validUntil = utcDateFormat.parse(getArguments().getString("validUntil"));
                                } catch (ParseException ignored) {
                                }
                                DateFormat slashDateFormat = new SimpleDateFormat("dd.MM.yyyy.");

                                currentFieldEdit.setText(slashDateFormat.format(validUntil));
                                currentFieldEdit.setEnabled(false);

                                SimpleDateFormat displayCurrentDateFormat = new SimpleDateFormat("dd MMMM yyyy HH:mm", new Locale("ro", "RO"));
                                validUntilText = displayCurrentDateFormat.format(validUntil);
                                break;
                            }
                        }

                    }

                    // Every field is put in fieldViews before the camp5 check, so a camp5 field
                    // hidden for vignette payments is still required by onClick and still sent.
                    fieldViews.put(field.getKey(), currentFieldEdit);

                    // The check that hides camp5 reads the host's own vignette flag, not the
                    // vignette_payment argument used elsewhere in this method.
                    if (field.getKey().equalsIgnoreCase("camp5") && ((PaymentHostFragment) getParentFragment()).isVignettePayment())
                        continue;

                    customFieldContainer.addView(label);
                    customFieldContainer.addView(currentFieldEdit);
                }
            }
        }

        return v;
    }
}
