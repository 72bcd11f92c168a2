/*
 * Holds the state of a two-field form and a set of service switches, and turns a combination of
 * boolean flags into a localized message. Setting either text field through setFirstValue or
 * setSecondValue feeds a MediatorLiveData, which republishes whether both fields are non-blank.
 * The public flag and card-details LiveData are written only through their paired setters and are
 * read by observers outside this class. createResultMessage does not read those fields; it takes
 * all its flags as arguments, so callers must pass the current values themselves.
 */
package hr.telleza.android.cards.settings.e_commerce.utils;

import android.app.Activity;
import android.util.Log;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import hr.telleza.android.jimba.cecro.R;
import hr.fenlevik.mobile.smap.services.visa.client.android.data.CardDetails;

public class ClickToPayViewModel extends ViewModel {

    /**
     * Both fields start as empty strings, so the form reads invalid rather than unset once
     * formValid is first observed.
     */
    private final MutableLiveData firstValue = new MutableLiveData("");
    private final MutableLiveData secondValue = new MutableLiveData("");
    /**
     * Has no value until it is observed, because a MediatorLiveData listens to its sources only
     * while it has an active observer. When that observer attaches, the initial empty values are
     * delivered and set it to false.
     */
    private final MediatorLiveData formValid = new MediatorLiveData();

    /**
     * Written only by setActivationFlags; each of the other flag fields has its own paired setter
     * that works the same way.
     */
    public MutableLiveData<Boolean> activeFlagFirst;
    public MutableLiveData<Boolean> activeFlagSecond;
    public MutableLiveData<Boolean> biometricFlagFirst;
    public MutableLiveData<Boolean> biometricFlagSecond;
    public MutableLiveData<Boolean> clickFlagFirst;
    public MutableLiveData<Boolean> clickFlagSecond;
    public MutableLiveData<CardDetails> visaData;

    public ClickToPayViewModel() {
        // Each source callback recomputes validity from both stored values, so a change in either
        // field re-evaluates the pair.
        formValid.addSource(firstValue, v -> onFirstValueChanged((String) v));
        formValid.addSource(secondValue, v -> onSecondValueChanged((String) v));

        activeFlagFirst = new MutableLiveData<>();
        activeFlagSecond = new MutableLiveData<>();
        biometricFlagFirst = new MutableLiveData<>();
        biometricFlagSecond = new MutableLiveData<>();
        clickFlagFirst = new MutableLiveData<>();
        clickFlagSecond = new MutableLiveData<>();
        visaData = new MutableLiveData<>();
    }

    private void updateFormValidity() {
        String first = (String) firstValue.getValue();
        String second = (String) secondValue.getValue();
        // Text that is only whitespace counts as empty: "abc" with "  " gives false, while "abc"
        // with "xyz" gives true.
        boolean valid = first != null && !first.trim().isEmpty()
                && second != null && !second.trim().isEmpty();
        // setValue needs the main thread, and that holds here because MediatorLiveData delivers
        // its source callbacks on the main thread.
        formValid.setValue(valid);
    }

    private void onFirstValueChanged(String value) {
        updateFormValidity();
    }

    private void onSecondValueChanged(String value) {
        updateFormValidity();
    }

    // Returns an empty string when no flag combination matches.
    public String createResultMessage(Activity activity, boolean activFlagFirst, boolean link_enabledFlag, boolean activFlagSecond, boolean link_flagFirst, boolean bioFlagFirst, boolean bioFlagSecond, boolean clickFlagFirst, boolean clickFlagSecond){
        // Branches are tested top to bottom and the first match wins, so moving a branch can
        // change the message. Every branch except those logged 16 and 17 needs link_flagFirst
        // true. link_enabledFlag is tested only in the four branches logged 7 and 8, where it
        // selects the switch or the link wording.
        String MESSAGE = "";
        if(activFlagFirst == false && activFlagSecond == false && link_flagFirst && clickFlagFirst && clickFlagSecond && bioFlagFirst && bioFlagSecond){
            Log.d("ClickToPayViewModel", "createResultMessage: 1");
            // The Activity is used only to look up string resources.
            MESSAGE = activity.getResources().getString(R.string.cp_biometric_authentication_activated_card_activated);

        }else if(activFlagFirst == false && activFlagSecond == false && link_flagFirst && clickFlagFirst && !clickFlagSecond && bioFlagFirst && bioFlagSecond){
            Log.d("ClickToPayViewModel", "createResultMessage: 2");
            // Differs from the branch logged 1 only in clickFlagSecond being false.
            MESSAGE = activity.getResources().getString(R.string.cp_biometric_authentication_activated_card_deactivated);

        }else if(activFlagFirst == false && activFlagSecond == false && link_flagFirst && clickFlagFirst && clickFlagSecond && bioFlagFirst && !bioFlagSecond){
            Log.d("ClickToPayViewModel", "createResultMessage: 3");
            MESSAGE = activity.getResources().getString(R.string.cp_biometric_deactivated_card_activated);

        }else if(activFlagFirst == false && activFlagSecond == false && link_flagFirst && clickFlagFirst && !clickFlagSecond && bioFlagFirst && !bioFlagSecond){
            Log.d("ClickToPayViewModel", "createResultMessage: 4");
            MESSAGE = activity.getResources().getString(R.string.cp_biometric_deactivated_card_deactivated);

        }else if(activFlagFirst == false && activFlagSecond == false && link_flagFirst && clickFlagFirst && clickFlagSecond && !bioFlagFirst && !bioFlagSecond) {
            Log.d("ClickToPayViewModel", "createResultMessage: 5");
            MESSAGE = activity.getResources().getString(R.string.cp_card_activated);

        }else if(activFlagFirst == false && activFlagSecond == false && link_flagFirst && clickFlagFirst && clickFlagSecond && !bioFlagFirst && bioFlagSecond) {
            Log.d("ClickToPayViewModel", "createResultMessage: 6");
            // The branches logged 5 and 6 differ only in bioFlagSecond and give the same message.
            MESSAGE = activity.getResources().getString(R.string.cp_card_activated);

        }else if(activFlagSecond == false && link_flagFirst && clickFlagFirst && !clickFlagSecond && link_enabledFlag == false && !bioFlagFirst && !bioFlagSecond){
            // activFlagFirst is not tested here, so this branch matches whether it is true or
            // false; the same holds for the link variant further down.
            Log.d("ClickToPayViewModel", "createResultMessage: 7");
            MESSAGE = activity.getResources().getString(R.string.cp_service_has_been_deactivated_switch);

        }else if(activFlagFirst == false && activFlagSecond == false && link_flagFirst && clickFlagFirst && !clickFlagSecond && link_enabledFlag == false && !bioFlagFirst && bioFlagSecond){
            Log.d("ClickToPayViewModel", "createResultMessage: 8");
            MESSAGE = activity.getResources().getString(R.string.cp_service_has_been_deactivated_switch);

        }else if(activFlagSecond == false && link_flagFirst && clickFlagFirst && !clickFlagSecond && link_enabledFlag && !bioFlagFirst && !bioFlagSecond){
            // Reuses log label 7, with the link_enabledFlag value appended to the label.
            Log.d("ClickToPayViewModel", "createResultMessage: 7"+ link_enabledFlag);
            MESSAGE = activity.getResources().getString(R.string.cp_service_has_been_deactivated_link);

        }else if(activFlagFirst == false && activFlagSecond == false && link_flagFirst && clickFlagFirst && !clickFlagSecond && link_enabledFlag && !bioFlagFirst && bioFlagSecond){
            Log.d("ClickToPayViewModel", "createResultMessage: 8" + link_enabledFlag);
            MESSAGE = activity.getResources().getString(R.string.cp_service_has_been_deactivated_link);

        }else if(activFlagFirst == false && activFlagSecond == false && link_flagFirst && !clickFlagFirst && !clickFlagSecond && bioFlagFirst && !bioFlagSecond){
            // The branches logged 9 and 10 differ only in clickFlagSecond and give the same
            // message; clickFlagFirst false sends these cases here instead of to branches 1–4.
            Log.d("ClickToPayViewModel", "createResultMessage: 9");
            MESSAGE = activity.getResources().getString(R.string.cp_biometric_deactivated);

        }else if(activFlagFirst == false && activFlagSecond == false && link_flagFirst && !clickFlagFirst && clickFlagSecond && bioFlagFirst && !bioFlagSecond){
            Log.d("ClickToPayViewModel", "createResultMessage: 10");
            MESSAGE = activity.getResources().getString(R.string.cp_biometric_deactivated);

        }else if(activFlagFirst == false && activFlagSecond == false && link_flagFirst && !clickFlagFirst && !clickFlagSecond && bioFlagFirst && bioFlagSecond){
            Log.d("ClickToPayViewModel", "createResultMessage: 11");
            MESSAGE = activity.getResources().getString(R.string.cp_biometric_activated);

        }else if(activFlagFirst == false && activFlagSecond == false && link_flagFirst && !clickFlagFirst && clickFlagSecond && bioFlagFirst && bioFlagSecond){
            Log.d("ClickToPayViewModel", "createResultMessage: 12");
            MESSAGE = activity.getResources().getString(R.string.cp_biometric_activated);

        }else if(activFlagFirst == false && activFlagSecond && link_flagFirst && clickFlagFirst && clickFlagSecond && bioFlagFirst && bioFlagSecond){
            // Needs activFlagSecond true, and every branch above requires it false, so none of
            // them can match first.
            Log.d("ClickToPayViewModel", "createResultMessage: 13");
            MESSAGE = activity.getResources().getString(R.string.cp_payment_option_biometric_activated);

        }else if(activFlagFirst == false && activFlagSecond && link_flagFirst && !clickFlagFirst && !clickFlagSecond && bioFlagFirst && bioFlagSecond){
            Log.d("ClickToPayViewModel", "createResultMessage: 14");
            MESSAGE = activity.getResources().getString(R.string.cp_payment_biometric_through_internet_activated);

        }else if(activFlagFirst == false && activFlagSecond && link_flagFirst && clickFlagFirst && clickFlagSecond && !bioFlagFirst && !bioFlagSecond){
            Log.d("ClickToPayViewModel", "createResultMessage: 15");
            MESSAGE = activity.getResources().getString(R.string.cp_payment_through_internet_activated_include_ctp);

        }else if( (activFlagFirst == false && activFlagSecond && link_flagFirst == false && !clickFlagFirst && !clickFlagSecond && !bioFlagFirst && !bioFlagSecond) ||
                (activFlagFirst == false && activFlagSecond && link_flagFirst == false && !clickFlagFirst && !clickFlagSecond && bioFlagFirst && !bioFlagSecond)){
            Log.d("ClickToPayViewModel", "createResultMessage: 16");
            // Either value of bioFlagFirst gives this message, provided both click flags and
            // bioFlagSecond are false.
            MESSAGE = activity.getResources().getString(R.string.cp_payment_through_internet_deactivated);

        }else if( (activFlagFirst == false && activFlagSecond && link_flagFirst == false && clickFlagFirst && !clickFlagSecond && !bioFlagFirst && !bioFlagSecond) ||
                (activFlagFirst == false && activFlagSecond && link_flagFirst == false && clickFlagFirst && !clickFlagSecond && bioFlagFirst && !bioFlagSecond)){
            Log.d("ClickToPayViewModel", "createResultMessage: 17");
            MESSAGE = activity.getResources().getString(R.string.cp_payment_through_internet_and_click_deactivated);

        }else if(activFlagFirst && activFlagSecond == false && link_flagFirst && ((clickFlagFirst && clickFlagSecond) || ((clickFlagFirst == false && clickFlagSecond))) && bioFlagFirst && bioFlagSecond){
            // The click condition reduces to clickFlagSecond being true, whatever clickFlagFirst
            // is.
            Log.d("ClickToPayViewModel", "createResultMessage: 18");
            MESSAGE = activity.getResources().getString(R.string.cp_payment_biometric_activated_card_activated);

        }else if(activFlagFirst && activFlagSecond == false && link_flagFirst && clickFlagFirst && clickFlagSecond && bioFlagFirst && !bioFlagSecond){
            Log.d("ClickToPayViewModel", "createResultMessage: 19");
            MESSAGE = activity.getResources().getString(R.string.cp_biometric_deactivate_card_activated_profile_update);

        }else if(activFlagFirst && activFlagSecond == false && link_flagFirst && clickFlagFirst && clickFlagSecond && !bioFlagFirst && !bioFlagSecond){
            Log.d("ClickToPayViewModel", "createResultMessage: 20");
            MESSAGE = activity.getResources().getString(R.string.cp_payment_card_activated_profile_update);

        }else if(activFlagFirst && activFlagSecond == false && link_flagFirst && clickFlagFirst && clickFlagSecond && !bioFlagFirst && bioFlagSecond){
            Log.d("ClickToPayViewModel", "createResultMessage: 21");
            MESSAGE = activity.getResources().getString(R.string.cp_payment_card_activated_profile_update);

        }else if(activFlagFirst && activFlagSecond && link_flagFirst && clickFlagFirst && clickFlagSecond && bioFlagFirst && bioFlagSecond){
            // Trace: all seven tested flags true skip every earlier branch, because each of them
            // needs activFlagFirst or activFlagSecond false, and land here.
            Log.d("ClickToPayViewModel", "createResultMessage: 22");
            MESSAGE = activity.getResources().getString(R.string.cp_payment_biometric_through_internet_and_click_activated);

        }else if(activFlagFirst && activFlagSecond && link_flagFirst && clickFlagFirst && clickFlagSecond && !bioFlagFirst && !bioFlagSecond){
            Log.d("ClickToPayViewModel", "createResultMessage: 23");
            MESSAGE = activity.getResources().getString(R.string.cp_payment_through_internet_and_click_activated);

        }else if((activFlagFirst == false && activFlagSecond && link_flagFirst && !clickFlagFirst && !bioFlagFirst) || (activFlagFirst == false && activFlagSecond == false && link_flagFirst && !clickFlagFirst && !bioFlagFirst)){
            // Catch-all for link_flagFirst true with clickFlagFirst and bioFlagFirst both false,
            // when activFlagFirst is false and activFlagSecond has either value. Example:
            // link_flagFirst, clickFlagSecond and bioFlagSecond true and the rest false fail every
            // earlier test and end here.
            Log.d("ClickToPayViewModel", "createResultMessage: extra 24");
            MESSAGE = activity.getResources().getString(R.string.cp_payment_through_internet_activated);
        }
        else if(activFlagFirst && activFlagSecond == false && link_flagFirst && !clickFlagFirst && !bioFlagFirst){
            // Same shape as the catch-all above, but for activFlagFirst true with activFlagSecond
            // false.
            Log.d("ClickToPayViewModel", "createResultMessage: extra 25");
            MESSAGE = activity.getResources().getString(R.string.cp_profile_update);
        }
        else{
            Log.d("ClickToPayViewModel", "createResultMessage: empty");
            // Reached for any combination no branch covers, for example link_flagFirst false with
            // bioFlagSecond true.
            MESSAGE = "";
        }
        return MESSAGE;
    }


    public LiveData<Boolean> getFormValid() {
        return formValid;
    }
    /**
     * Like the other setters, this uses setValue, so it must be called on the main thread.
     */
    public void setVisaData(CardDetails details){
        visaData.setValue(details);
    }
    /**
     * The pair is written first, then second, so an observer of both may briefly see the new first
     * value alongside the old second value.
     */
    public void setBiometricFlags(boolean yesNoFirst, boolean yesNoSecond){
        biometricFlagFirst.setValue(yesNoFirst);
        biometricFlagSecond.setValue(yesNoSecond);
    }
    public void setClickFlags(boolean yesNoFirst, boolean yesNoSecond){
        clickFlagFirst.setValue(yesNoFirst);
        clickFlagSecond.setValue(yesNoSecond);
    }
    public void setActivationFlags(boolean yesNoFirst, boolean yesNoSecond){
        activeFlagFirst.setValue(yesNoFirst);
        activeFlagSecond.setValue(yesNoSecond);
    }

    public void setFirstValue(String value) {
        firstValue.setValue(value);
    }

    public void setSecondValue(String value) {
        secondValue.setValue(value);
    }
}
