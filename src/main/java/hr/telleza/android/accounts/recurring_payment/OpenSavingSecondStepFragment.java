/*
 * Collects a savings goal and a terms agreement, then submits a deposit order built from the
 * "account", "id" and "amount" arguments with the goal as its alias. The shared field savingsGoal
 * holds the current goal. A preset tile sets it to that tile's label, typing sets it to the
 * filtered text, and touching the main layout clears it. onResume re-applies the matching
 * highlight. Continue checks the goal and the switch before showing a DepositFragment dialog.
 * Results come back through the onResult overloads, and the AccountsSummary overload moves on to
 * ChangeSavingsAccountFragment for the newest matching savings account.
 */
package hr.telleza.android.accounts.recurring_payment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import hr.telleza.android.constants.AppConstants;
import hr.telleza.android.jimba.ActivityHome;
import hr.telleza.android.jimba.cecro.R;
import hr.telleza.android.jimba.menu.BaseSlidingMenuActivity;
import hr.telleza.android.stub.Storage;
import hr.telleza.android.utils.BackPressHandler;
import hr.telleza.android.utils.RecurringSession;
import hr.telleza.android.utils.AppUtils;
import hr.telleza.android.utils.ClassMapper;
import hr.telleza.android.utils.IbanValidator;
import hr.telleza.android.widget.FontButton;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.Account;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.AccountsSummary;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.Amount;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.CardCollection;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.DepositOrder;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.StatusResponse4;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.ListingFragment;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.DialogResultFragment;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.DepositFragment;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Acts as back-press handler, deposit result and error handler, dialog result handler and listing
 * result handler, so the dialogs it opens can report back through its onResult overloads.
 */
public class OpenSavingSecondStepFragment extends Fragment implements BackPressHandler, DepositFragment.DepositResultHandler, DepositFragment.DepositErrorHandler, DialogResultFragment.DialogResultHandler, ListingFragment.ResultHandler {

    protected View rootView;
    LayoutInflater layoutInflater;
    private FragmentManager fragmentManager;

    /**
     * Static, so it is shared by every instance. It becomes true in onResume and stays true until
     * onDestroy, not onPause.
     */
    public static boolean isScreenActive;

    SwitchCompat agreeSwitch;
    TextView agreeText;
    EditText goalInput;
    LinearLayout mainLinear;
    TextView carText;
    ImageView carImage;
    TextView houseText;
    ImageView houseImage;
    TextView rainyDaysText;
    ImageView rainyDaysImage;
    TextView pensionText;
    ImageView pensionImage;
    FontButton closeButton;
    FontButton continueButton;
    RelativeLayout carView;
    RelativeLayout houseView;
    RelativeLayout rainyDaysView;
    RelativeLayout pensionView;

    /**
     * Sent as the DepositOrder alias. It starts empty, but bindViews sets it to the house label,
     * so the first screen shows house preselected.
     */
    private String savingsGoal = "";

    private boolean fromDepositNew = false;

    /**
     * Parses opening dates such as "05-03-2021" as day, month, year.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
    /**
     * Falls back to this blank Account when no savings account with a parseable opening date is
     * found.
     */
    Account selectedAccount = new Account();
    /**
     * Kept between calls, so a later AccountsSummary only replaces the selection with a strictly
     * newer date.
     */
    Date latestOpeningDate = null;

    @Override
    public boolean onBackPressed() {
        // Pops the activity's back stack and then returns false.
        goBack();
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Re-read on each view creation so goBack always pops the current activity's manager.
        fragmentManager = requireActivity().getSupportFragmentManager();
        // rootView is kept after onDestroyView, so inflation, argument reading and listener
        // binding run once per fragment instance, even when it returns from the back stack.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_open_saving_second_step, container, false);

            try {
                // With no arguments, getArguments() returns null and the call throws; the catch
                // then defaults the flag to false.
                fromDepositNew = getArguments().getBoolean("fromDepositNew");
            } catch (Exception e) {
                fromDepositNew = false;
                e.printStackTrace();
            }

            layoutInflater = inflater;

            bindViews();
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        isScreenActive = false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        isScreenActive = true;

        // Makes the toolbar back arrow call goBack, the same as the hardware back button.
        AppUtils.setupToolbar(
                (BaseSlidingMenuActivity) requireActivity(),
                getString(R.string.open_saves_account),
                false,
                (v) -> onBackClick(v));

        // Re-applies the highlight from savingsGoal. A typed goal that matches no preset label
        // is kept as it is, and only an empty goal goes to resetSelection.
        if(savingsGoal.equals(getString(R.string.house)))
            selectHouse();
        else if(savingsGoal.equals(getString(R.string.car)))
            selectCar();
        else if(savingsGoal.equals(getString(R.string.rainy_days)))
            selectRainyDays();
        else if(savingsGoal.equals(getString(R.string.pension)))
            selectPension();
        else if(savingsGoal.equals(""))
            resetSelection();
    }

    private void bindViews() {

        savingsGoal = getString(R.string.house);

        agreeSwitch = rootView.findViewById(R.id.agreeSwitch);
        agreeText = rootView.findViewById(R.id.agreeText);
        goalInput = rootView.findViewById(R.id.editText);
        mainLinear = rootView.findViewById(R.id.mainLinear);
        carView = rootView.findViewById(R.id.carView);
        carText = rootView.findViewById(R.id.carTxt);
        carImage = rootView.findViewById(R.id.carImg);
        houseView = rootView.findViewById(R.id.houseView);
        houseText = rootView.findViewById(R.id.houseTxt);
        houseImage = rootView.findViewById(R.id.houseImg);
        rainyDaysView = rootView.findViewById(R.id.rainyDaysView);
        rainyDaysText = rootView.findViewById(R.id.rainyDaysTxt);
        rainyDaysImage = rootView.findViewById(R.id.rainyDaysImg);
        pensionView = rootView.findViewById(R.id.pensionView);
        pensionText = rootView.findViewById(R.id.pensionTxt);
        pensionImage = rootView.findViewById(R.id.pensionImg);
        closeButton = rootView.findViewById(R.id.button_close);
        continueButton = rootView.findViewById(R.id.button_continue);

        // Lets links inside the agreement text respond to taps.
        agreeText.setMovementMethod(LinkMovementMethod.getInstance());

        closeButton.setOnClickListener((v) -> onCloseClick(v));
        continueButton.setOnClickListener((v) -> onContinueClick(v));
        carView.setOnClickListener((v) -> onCarClick(v));
        houseView.setOnClickListener((v) -> onHouseClick(v));
        rainyDaysView.setOnClickListener((v) -> onRainyDaysClick(v));
        pensionView.setOnClickListener((v) -> onPensionClick(v));
        // A touch on the background clears both the selection and the typed goal.
        mainLinear.setOnTouchListener((v, event) -> onMainTouch(v, event));
        goalInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Adopts whatever is already typed as the goal and removes every tile highlight.
                // Returning false lets the EditText still handle the touch for focus and cursor
                // placement.
                savingsGoal = goalInput.getText().toString();

                pensionText.setTextColor(getActivity().getColor(R.color.text_color));
                pensionImage.setImageResource(R.drawable.pensie_cropped);
                carText.setTextColor(getActivity().getColor(R.color.text_color));
                carImage.setImageResource(R.drawable.auto_cropped);
                houseText.setTextColor(getActivity().getColor(R.color.text_color));
                houseImage.setImageResource(R.drawable.casa_cropped);
                rainyDaysText.setTextColor(getActivity().getColor(R.color.text_color));
                rainyDaysImage.setImageResource(R.drawable.nori_cropped);

                return false;
            }
        });

        goalInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Runs before every edit, including the setText("") calls made by the select
                // methods and resetSelection. So any edit drops the goal and the highlights until
                // afterTextChanged or the caller sets them again.
                savingsGoal = "";

                pensionText.setTextColor(getActivity().getColor(R.color.text_color));
                pensionImage.setImageResource(R.drawable.pensie_cropped);
                carText.setTextColor(getActivity().getColor(R.color.text_color));
                carImage.setImageResource(R.drawable.auto_cropped);
                houseText.setTextColor(getActivity().getColor(R.color.text_color));
                houseImage.setImageResource(R.drawable.casa_cropped);
                rainyDaysText.setTextColor(getActivity().getColor(R.color.text_color));
                rainyDaysImage.setImageResource(R.drawable.nori_cropped);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                //remove special characters!
                String regexp = "^[a-zA-ZÀ-ÖØ-öø-ÿĂăÂâÎîȘșȚțĄąĆćĘęŁłŃńÓóŚśŹźŻżÁáÉéÍíÓóÚúÜüßÄäÖöÜüÀàÂâÆæÇçÉéÈèÊêËëÎîÏïÔôŒœÙùÛûŸÿÑñ0-9\\s]*$";
                // Allows only Latin letters, including the accented ones listed, plus digits and
                // whitespace. For example, "Car 2024!" becomes "Car 2024" and the cursor moves to
                // the end. The setText call runs this watcher again, but the second pass already
                // matches, so it does not loop.
                if (!s.toString().matches(regexp)) {
                    goalInput.setText(s.toString().replaceAll("[^a-zA-ZÀ-ÖØ-öø-ÿĂăÂâÎîȘșȚțĄąĆćĘęŁłŃńÓóŚśŹźŻżÁáÉéÍíÓóÚúÜüßÄäÖöÜüÀàÂâÆæÇçÉéÈèÊêËëÎîÏïÔôŒœÙùÛûŸÿÑñ0-9\\s]", ""));
                    goalInput.setSelection(goalInput.getText().length());
                }
                // setText replaces the editable, so read the filtered text from the field
                savingsGoal = goalInput.getText().toString();
            }
        });
    }

    private void onCloseClick(View view) {
        AppUtils.openHome(getActivity());
    }

    private void onBackClick(View view) {
        goBack();
    }

    private void onContinueClick(View view) {
        // Needs at least three characters. For example, "ab" is rejected, and so is the empty
        // string that the touch and reset paths leave behind.
        if (savingsGoal.equals("") || savingsGoal.length() <= 2) {
            AppConstants.showConfirmationActivity(
                    getActivity(),
                    getString(R.string.info),
                    getString(R.string.enter_savings_goal),
                    (dialog) -> onGoalDismissed(dialog));
        } else if (!agreeSwitch.isChecked()) {
            // The goal check runs first, so the terms message shows only once the goal is long
            // enough.
            AppConstants.showConfirmationActivity(
                    getActivity(),
                    getString(R.string.info),
                    getString(R.string.deposit_accept_terms),
                    (dialog) -> onTermsDismissed(dialog));
        } else {
            // Source account, deposit type and amount come from the fragment arguments, and only
            // the alias comes from this screen. The amount is wrapped with the currency code
            // "RON".
            DepositOrder request = new DepositOrder();

            request.setSourceAccount(getArguments().getString("account"));
            request.setDepositTypeId(getArguments().getString("id"));
            request.setAlias(savingsGoal);
            request.setAmount(new Amount("RON", getArguments().getLong("amount")));

            DepositFragment depositNew = new DepositFragment();
            depositNew.withRequest(request);
            // Made non-cancelable so the user cannot dismiss the deposit dialog while the request
            // is in flight.
            depositNew.setCancelable(false);
            depositNew.showDialog(getChildFragmentManager());
        }
    }

    /**
     * These dismiss callbacks do nothing, so closing an info dialog simply leaves the form as it
     * was.
     */
    private static void onGoalDismissed(DialogInterface dialog) {

    }

    private static void onTermsDismissed(DialogInterface dialog) {
    }

    private static void onMessageDismissed(DialogInterface dialog) {
    }

    private void onCarClick(View view) {
        selectCar();
    }

    private void onHouseClick(View view) {
        selectHouse();
    }

    private void onRainyDaysClick(View view) {
        selectRainyDays();
    }

    private void onPensionClick(View view) {
        selectPension();
    }

    /**
     * Returns false so the touch is not consumed and other views still receive it.
     */
    private boolean onMainTouch(View v, MotionEvent event) {
        resetSelection();
        goalInput.clearFocus();
        return false;
    }


    /**
     * setText("") comes before the assignment on purpose. The text watcher clears savingsGoal and
     * every highlight when the field changes, so the label and the green tile must be set
     * afterwards. The same order holds in selectRainyDays, selectCar and selectHouse.
     */
    private void selectPension() {
        goalInput.setText("");
        goalInput.clearFocus();
        savingsGoal = getString(R.string.pension);

        pensionText.setTextColor(getActivity().getColor(R.color.primary_green));
        pensionImage.setImageResource(R.drawable.pensie_cropped_green);
        carText.setTextColor(getActivity().getColor(R.color.text_color));
        carImage.setImageResource(R.drawable.auto_cropped);
        houseText.setTextColor(getActivity().getColor(R.color.text_color));
        houseImage.setImageResource(R.drawable.casa_cropped);
        rainyDaysText.setTextColor(getActivity().getColor(R.color.text_color));
        rainyDaysImage.setImageResource(R.drawable.nori_cropped);
    }

    private void selectRainyDays() {
        goalInput.setText("");
        goalInput.clearFocus();
        savingsGoal = getString(R.string.rainy_days);

        rainyDaysText.setTextColor(getActivity().getColor(R.color.primary_green));
        rainyDaysImage.setImageResource(R.drawable.nori_cropped_green);
        carText.setTextColor(getActivity().getColor(R.color.text_color));
        carImage.setImageResource(R.drawable.auto_cropped);
        houseText.setTextColor(getActivity().getColor(R.color.text_color));
        houseImage.setImageResource(R.drawable.casa_cropped);
        pensionText.setTextColor(getActivity().getColor(R.color.text_color));
        pensionImage.setImageResource(R.drawable.pensie_cropped);
    }

    void selectCar() {
        goalInput.setText("");
        goalInput.clearFocus();
        savingsGoal = getString(R.string.car);

        carText.setTextColor(getActivity().getColor(R.color.primary_green));
        carImage.setImageResource(R.drawable.auto_cropped_green);
        houseText.setTextColor(getActivity().getColor(R.color.text_color));
        houseImage.setImageResource(R.drawable.casa_cropped);
        rainyDaysText.setTextColor(getActivity().getColor(R.color.text_color));
        rainyDaysImage.setImageResource(R.drawable.nori_cropped);
        pensionText.setTextColor(getActivity().getColor(R.color.text_color));
        pensionImage.setImageResource(R.drawable.pensie_cropped);
    }

    /**
     * Called from onResume to restore the highlight after returning to this fragment. A goal equal
     * to the house label re-highlights the house tile.
     */
    void selectHouse() {
        goalInput.setText("");
        goalInput.clearFocus();
        savingsGoal = getString(R.string.house);

        houseText.setTextColor(getActivity().getColor(R.color.primary_green));
        houseImage.setImageResource(R.drawable.casa_cropped_green);
        carText.setTextColor(getActivity().getColor(R.color.text_color));
        carImage.setImageResource(R.drawable.auto_cropped);
        rainyDaysText.setTextColor(getActivity().getColor(R.color.text_color));
        rainyDaysImage.setImageResource(R.drawable.nori_cropped);
        pensionText.setTextColor(getActivity().getColor(R.color.text_color));
        pensionImage.setImageResource(R.drawable.pensie_cropped);
    }

    /**
     * Clears the field and the goal and removes every highlight. Unlike the select methods it does
     * not clear focus; onMainTouch does that itself.
     */
    void resetSelection(){
        goalInput.setText("");
        savingsGoal = "";
        carText.setTextColor(getActivity().getColor(R.color.text_color));
        carImage.setImageResource(R.drawable.auto_cropped);
        houseText.setTextColor(getActivity().getColor(R.color.text_color));
        houseImage.setImageResource(R.drawable.casa_cropped);
        rainyDaysText.setTextColor(getActivity().getColor(R.color.text_color));
        rainyDaysImage.setImageResource(R.drawable.nori_cropped);
        pensionText.setTextColor(getActivity().getColor(R.color.text_color));
        pensionImage.setImageResource(R.drawable.pensie_cropped);
    }

    private void goBack() {
        // Used for both the toolbar arrow and the hardware back press.
        fragmentManager.popBackStack();
    }

    @Override
    public boolean shouldHandleError(Storage.ClientException error) {
        return false;
    }

    @Override
    public void onResult(CardCollection detectionType) {
        // Saves the CardCollection in the RecurringSession singleton so other screens can read it.
        RecurringSession.getInstance().setDetectionType(detectionType);
    }

    @Override
    public void onResult(StatusResponse4 result) {
        // The code is compared as the string "0". On success, a DialogResultFragment and a
        // ListingFragment are both shown on the child fragment manager.
        if(result.getCode().equals(Integer.toString(0))){
            new DialogResultFragment().showDialog(getChildFragmentManager());
            new ListingFragment().showDialog(getChildFragmentManager());
        } else if (!result.getMsg().equals("")) {
            AppConstants.showConfirmationActivity(
                    getActivity(),
                    getString(R.string.info),
                    result.getMsg(),
                    (dialog) -> onMessageDismissed(dialog));
        }
    }

    @Override
    public void onResult(AccountsSummary result) {
        // Stores the summary in the session first, then walks the accounts it reads back from
        // there.
        RecurringSession.getInstance().setAccountInfo(result);
        // pick the savings account with the most recent opening date
        for (Account account: RecurringSession.getInstance().getAccountInfo().getAccounts()) {
            // Only accounts with type id 3 and an account id that passes IbanValidator are
            // considered.
            if(account.getAccountTypeId() == 3 && IbanValidator.isValid(account.getAccountId())){
                for (int i = 0; i < account.getAdditionalProperties().size(); i++) {
                    // The account qualifies when any "productType" property value contains "Cont
                    // de Economii". Its opening date is then searched across all of its
                    // properties.
                    if(account.getAdditionalProperties().get(i).getKey().equals("productType") && account.getAdditionalProperties().get(i).getValue().contains("Cont de Economii")){
                        for (int j = 0; j < account.getAdditionalProperties().size(); j++) {
                            // The key is matched case-insensitively by substring, so keys such as
                            // "openingDate" or "AccountOpeningDate" both count.
                            if(account.getAdditionalProperties().get(j).getKey().toLowerCase().contains("openingdate")){
                                try {
                                    Date temp = dateFormat.parse(account.getAdditionalProperties().get(j).getValue());

                                    // A strictly later date wins, so on a tie the account seen
                                    // first is kept. For example, "01-02-2020" followed by
                                    // "15-06-2021" selects the second account.
                                    if (latestOpeningDate == null || temp.after(latestOpeningDate)){
                                        latestOpeningDate = temp;
                                        selectedAccount = account;
                                    }
                                } catch (ParseException e) {
                                    // An unparseable date is skipped, and that property does not
                                    // change the current selection.
                                    e.printStackTrace();
                                }

                            }
                        }
                    }
                }
            }
        }

        Bundle bundle = new Bundle();
        // If no account matched, this passes the id of the blank Account set at field
        // initialization.
        bundle.putString("accountId", selectedAccount.getAccountId());
        bundle.putBoolean("isFromSecondStep",  true);
        ChangeSavingsAccountFragment replaceFragment = ClassMapper.getInstance().createFragment(ChangeSavingsAccountFragment.class, getArguments());
        // This bundle replaces the arguments, so the new fragment receives only accountId and
        // isFromSecondStep.
        replaceFragment.setArguments(bundle);

        FragmentTransaction transaction = ((ActivityHome) requireActivity()).getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.fragment_slide_in, R.anim.fragment_slide_out, R.anim.fragment_slide_in_back, R.anim.fragment_slide_out_back);
        // Replaces the menu container without adding to the back stack, so back from the next
        // screen does not return to this fragment.
        transaction.replace(R.id.container_menu, replaceFragment).commit();
    }
}
