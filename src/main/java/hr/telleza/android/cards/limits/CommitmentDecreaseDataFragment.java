/*
 * Lets the user lower a card's commitment limit. On view creation it wires the screen and asks
 * GetCommitmentLimitsExecutor for the limits of the card's first account. onLimitsLoaded stores
 * them in the shared limits field and rebuilds a single slider row from the minimum and current
 * limit strings. Continue validates the slider amount against those bounds and a multiple of 10,
 * then starts biometric/PIN entry. onPinSuccess sends the amount through
 * DecreaseCommitmentLimitExecutor, and onDecreaseResult reports the outcome and pops the back
 * stack, while errors with particular codes hand control to the PIN controller for logout
 * handling.
 */
package hr.telleza.android.cards.limits;

import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import hr.telleza.android.SessionPreferences;
import hr.telleza.android.adapters.BaseRecyclerAdapter;
import hr.telleza.android.adapters.ViewTypeAdapter;
import hr.telleza.android.jimba.cecro.R;
import hr.telleza.android.jimba.menu.BaseSlidingMenuActivity;
import hr.telleza.android.stub.Storage;
import hr.telleza.android.utils.BackPressHandler;
import hr.telleza.android.utils.RecurringSession;
import hr.telleza.android.utils.AppUtils;
import hr.telleza.android.view_types.SliderAmountItem;
import hr.telleza.android.widget.enter_pin.EnterPinController;
import hr.telleza.android.widget.enter_pin.EnterPinCallback;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.CardData;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.AccountLimit;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.StatusResponse4;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.DecreaseCommitmentLimitExecutor;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.GetCommitmentLimitsExecutor;

import java.util.ArrayList;
import java.util.Objects;

public class CommitmentDecreaseDataFragment extends Fragment implements BackPressHandler, View.OnClickListener,
        EnterPinCallback, GetCommitmentLimitsExecutor.OnResultListener, GetCommitmentLimitsExecutor.OnErrorListener,
        DecreaseCommitmentLimitExecutor.OnResultListener, DecreaseCommitmentLimitExecutor.OnErrorListener {

    /**
     * Unit suffix cut from the minimum-limit string in updateLimitsDisplay, e.g. "RON" from
     * "100RON"; empty until limits arrive.
     */
    private String                  currency = "";
    /**
     * Null until onLimitsLoaded stores the server result; onClick checks it before validating, and
     * the two parsers fall back to 0 through their catch blocks while it is missing.
     */
    private AccountLimit        limits;
    /**
     * Created in initViews; runs biometric/PIN entry, calls back onPinSuccess, and has its
     * logout-on-dismiss flag toggled by the result, error and resume handlers.
     */
    private EnterPinController      pinController;
    private RecyclerView            recyclerView;
    private Button                  continueButton;
    /**
     * The activity's support fragment manager, set in onCreateView; goBack pops its back stack, so
     * this screen is expected to sit on that stack.
     */
    private FragmentManager         fragmentManager;
    private ImageView               topImage;

    private TextView                infoIcon;

    /**
     * Rebuilds the list from limits: clears the adapter and adds exactly one SliderAmountItem,
     * which getSelectedAmount later reads back as item 0. Returns early while limits is still
     * null.
     */
    private void updateLimitsDisplay() {
        if (limits == null) {
            return;
        }

        // Both values are parsed integers where unparsable strings give 0; a current limit of 0
        // disables Continue and dims it to half opacity.
        int startLimit   = getMinLimit();
        int currentLimit = getCurrentLimit();
        
        // Update button state
        continueButton.setEnabled(currentLimit != 0);
        continueButton.setAlpha(continueButton.isEnabled() ? 1.0f : 0.5f);

        // Stripping leading digits leaves the unit text, e.g. "100RON" gives "RON" and "100 RON"
        // gives " RON" with its space, which is trimmed only for the slider's last argument. Any
        // exception, such as a null minimum limit, falls back to "RON".
        try
        {
            // Regex pattern purpose: remove digits at the start of the string
            currency = limits.getMinLimit().replaceAll("^(\\d+)", "");
        }
        catch (Exception e)
        {
            //@FIXME Hardcoded currency
            currency="RON";
        }

        // Constants for amount formatting
        final String currencyFormatShort = "%s" + currency;
        final String currencyFormatLong = "%s" + currency;
        // Zero amounts get a format with a space before the currency; non-zero ones use the plain
        // concatenation above.
        final String amountZeroFormatStart = "%s " + currency;
        final String amountZeroFormatEnd = "%s " + currency;
        
        // Update recycler adapter
        BaseRecyclerAdapter adapter = (ViewTypeAdapter) recyclerView.getAdapter();
        // Clearing first keeps the slider as the only item at position 0 when limits are loaded
        // again, e.g. after a successful decrease.
        adapter.clear();
        
        // Format current amount display
        String currentAmountStr = (currentLimit == 0) ? amountZeroFormatEnd : currencyFormatLong;
        
        SliderAmountItem sliderItem;
        // Passes the minimum limit and the current limit (twice) with the formats chosen for zero
        // or non-zero values; the 10 matches the divisor validateAmount checks, and the trimmed
        // currency is the last argument.
        adapter.addItem(sliderItem = new SliderAmountItem(
            startLimit, 
            startLimit == 0 ? amountZeroFormatStart : currencyFormatShort,
            currentLimit,
            currentAmountStr,
            currentLimit,
            10,
            currency.trim()
        ));
    }

    /**
     * Reached only from onPinSuccess, so the decrease request goes out only after biometric/PIN
     * entry succeeds.
     */
    private void showSelectedAmountDialog() {
        showAmountDialog(getSelectedAmount());
    }

    /**
     * Prefers a "card" parcelable from the fragment arguments and falls back to the session's
     * current card when there are no arguments or that entry is null.
     */
    private CardData getCard() {
        CardData card = null;
        if (getArguments() == null) {
            card = RecurringSession.getInstance().getCurrentCard();
        } else {
            card = (CardData) getArguments().getParcelable("card");

            if (card == null) {
                card = RecurringSession.getInstance().getCurrentCard();
            }
        }
        return card;
    }

    /**
     * Starts loading commitment limits for the card's first account id; the loaded limits reach
     * onLimitsLoaded, which stores them and redraws.
     */
    private void showCardPicker() {
        GetCommitmentLimitsExecutor executor = new GetCommitmentLimitsExecutor();
        executor.setAccountId(getCardId());
        executor.execute(getChildFragmentManager());
    }

    /**
     * Code "0" counts as success: a toast is shown and the limits are requested again; any other
     * code shows the server's message. In both cases the screen is popped from the back stack and
     * logout-on-dismiss is cleared.
     */
    @Override
    public void onDecreaseResult(StatusResponse4 status) {
        if ("0".equals(status.getCode())) {
            Toast.makeText(requireContext(), R.string.limits_decrease__success_message, Toast.LENGTH_LONG).show();
            showCardPicker();
        } else {
            Toast.makeText(requireContext(), status.getMsg(), Toast.LENGTH_LONG).show();
        }
        goBack();
        pinController.setLogoutOnDismiss(false);
    }

    /**
     * Strips trailing non-digits and then parses, e.g. "500RON" gives 500. Leading text, a decimal
     * such as "500.50RON" (left as "500.50") or a null limits value makes the parse or the call
     * throw, which is logged and yields 0.
     */
    private int getCurrentLimit() {
        int currentLimitInRON = 0;
        try {
            // Regex pattern purpose: remove all non-number chars at the end of the string
            String currentLimitTrimmed = limits.getCurrentLimit().replaceAll("(\\D+)$","");
            currentLimitInRON = Integer.valueOf(currentLimitTrimmed);
        } catch (Exception ex) {
            Log.d("CommitmentDecreaseDataF", "getCurrentLimitInRONAsInt: Exception");
        }
        return currentLimitInRON;
    }

    /**
     * Uses the first account id of the card, or an empty string when the list is null or empty.
     */
    private String getCardId() {
        ArrayList<String> ids = getCard().getAccountIds();
        return ids != null && !ids.isEmpty() ? ids.get(0) : "";
    }

    /**
     * Same parsing as getCurrentLimit but on the minimum limit, e.g. "100 RON" gives 100; a
     * failure yields 0, which lets any non-negative amount pass the minimum check in
     * validateAmount.
     */
    private int getMinLimit() {
        int minLimitInRON = 0;
        try {
            // Regex pattern purpose: remove all non-number chars at the end of the string
            String minLimitTrimmed = limits.getMinLimit().replaceAll("(\\D+)$", "");
            minLimitInRON = Integer.valueOf(minLimitTrimmed);
        } catch (Exception ex) {
            Log.d("CommitmentDecreaseDataF", "getMinLimitInRONAsInt: Exception");
        }
        return minLimitInRON;
    }

    /**
     * Called after biometric/PIN entry succeeds; sends the decrease for the amount currently on
     * the slider.
     */
    public void onPinSuccess() {
        showSelectedAmountDialog();
    }

    /**
     * Stores the loaded limits and redraws; relies on initViews having run, because
     * updateLimitsDisplay uses the recycler view and the Continue button.
     */
    public void onLimitsLoaded(AccountLimit commitmentLimits) {
        limits = commitmentLimits;
        updateLimitsDisplay();
    }

    /**
     * Reads item 0 of the adapter, the slider added by updateLimitsDisplay; the Continue path
     * reaches it only once limits is non-null, so that item exists.
     */
    private long getSelectedAmount() {
        ViewTypeAdapter adapter = (ViewTypeAdapter) recyclerView.getAdapter();
        SliderAmountItem sliderItem = (SliderAmountItem) adapter.getItem(0);
        return sliderItem.getAmount();
    }

    /**
     * Binds views and creates the adapter and pinController; onCreateView calls it before building
     * the bottom sheet, which needs infoIcon.
     */
    private void initViews(View view) {
        infoIcon = view.findViewById(R.id.infoIcon);
        recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        ViewTypeAdapter adapter = new ViewTypeAdapter(requireContext());
        recyclerView.setAdapter(adapter);
        continueButton = view.findViewById(R.id.button_continue);
        continueButton.setOnClickListener(this);
        Button closeButton = view.findViewById(R.id.button_close);
        closeButton.setOnClickListener(this);
        pinController = new EnterPinController((AppCompatActivity) requireActivity(), this);
        topImage = view.findViewById(R.id.topImage);
        AppUtils.loadTopImage(requireContext(), topImage, "CommitmentDecreaseDataF");
    }

    private static void showBottomSheet(BottomSheetDialog bottomSheetDialog, View v) {
        // show the Bottom sheet
        bottomSheetDialog.show();
    }

    private static void hideBottomSheet(BottomSheetDialog bottomSheetDialog, View v)
    {
        // hide the Bottom sheet
        bottomSheetDialog.dismiss();
    }

    /**
     * Pops this screen itself and returns false in every case.
     */
    public boolean onBackPressed() {
        goBack();
        return false;
    }

    /**
     * Sends the decrease request for the card's first account with the given amount; the outcome
     * arrives in onDecreaseResult or the error handlers.
     */
    private void showAmountDialog(long limit) {
        DecreaseCommitmentLimitExecutor executor = new DecreaseCommitmentLimitExecutor();
        executor.setParams(getCardId(), limit);
        executor.execute(getChildFragmentManager());
    }

    /**
     * Checks in order: not below the minimum, not above the current limit, and a multiple of 10;
     * the first failure picks the toast. E.g. with minimum 100 and current 500, 50 fails the first
     * check, 600 the second, 255 the third, and 250 passes.
     */
    private boolean validateAmount() {
        long selectedAmount = getSelectedAmount();
        boolean valid = true;
        String message = null;
        if (selectedAmount < getMinLimit()) {
            // The message shows the raw minimum-limit string, unit included, not the parsed
            // number.
            message = getString(R.string.limits_decrease__min_amount_error,
                limits.getMinLimit());
            valid = false;
        } else if (selectedAmount > getCurrentLimit()) {
            message = getString(R.string.limits_decrease__max_amount_error);
            valid = false;
        } else if ((selectedAmount % 10) != 0) {
            message = getString(R.string.limits_decrease__amount_module_10_error);
            valid = false;
        }
        if (!valid && message != null) {
            Toast.makeText(requireContext(), message, Toast.LENGTH_LONG).show();
        }
        return valid;
    }


    /**
     * Continue proceeds only when limits are loaded and the amount is valid; close leaves through
     * AppUtils.closeScreen instead of popping the back stack.
     */
    public void onClick(View v) {
        if (v.getId() == R.id.button_continue) {
            if (limits != null && validateAmount()) {
                pinController.startBiometric();
            }
        }
        if (v.getId() == R.id.button_close) {
            AppUtils.closeScreen(requireActivity());
        }
    }

    private void goBack() {
        fragmentManager.popBackStack();
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_card_limits_reduction, container, false);
        fragmentManager = requireActivity().getSupportFragmentManager();
        // The toolbar's back action pops the back stack through goBack.
        AppUtils.setupToolbar((BaseSlidingMenuActivity) requireActivity(), getString(R.string.limits__limit_decrease), false, v -> goBack());
        AppUtils.prepareScreen(requireActivity());
        initViews(root);
        
        // The info bottom sheet is built once per view; requireNonNull fails fast if its layout
        // lacks the text or the dismiss button, and LinkMovementMethod makes links in the warning
        // text clickable.
        BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(requireContext());
        bottomSheetDialog.setContentView(R.layout.bottom_dialog);

        Button dismissButton = bottomSheetDialog.findViewById(R.id.buttonDismiss);
        TextView activationInfoText = bottomSheetDialog.findViewById(R.id.activationInfoText);
        Objects.requireNonNull(activationInfoText);
        activationInfoText.setMovementMethod(LinkMovementMethod.getInstance());
        activationInfoText.setText(getString(R.string.warning_limits_desc));

        infoIcon.setOnClickListener(view -> showBottomSheet(bottomSheetDialog,view));

        // Taps outside the sheet do not close it; the dismiss button does.
        bottomSheetDialog.setCanceledOnTouchOutside(false);

        Objects.requireNonNull(dismissButton);
        dismissButton.setOnClickListener(view -> hideBottomSheet(bottomSheetDialog,view));

        // Limits are requested last, after all views exist, since the result redraws them.
        showCardPicker();
        return root;
    }

    public void onDismiss() {

    }

    /**
     * Clears the logout-on-dismiss flag each time the screen resumes; pinController is null only
     * if the view was never created.
     */
    public void onResume() {
        super.onResume();
        if (pinController != null) {
            pinController.setLogoutOnDismiss(false);
        }
    }

    /**
     * Codes 100000002 and 9 make the PIN controller log out on dismiss and restore its state;
     * 100000007 records the message as a blocked-service notice and logs out and restarts. Every
     * branch returns false.
     */
    public boolean onError(Storage.ClientException error) {
        if (error.getErrorCode() == 100000002 || error.getErrorCode() == 9) {
            pinController.setLogoutOnDismiss(true);
            pinController.restoreState(null);
            return false;
        } else if (error.getErrorCode() == 100000007) {
            new SessionPreferences(requireContext()).setServiceWasBlocked(error.getMessage());
            pinController.logoutAndRestart();
            return false;
        } else {
            return false;
        }
    }

    /**
     * Returns false for every request error.
     */
    public boolean onRequestError(Storage.ClientException error) {
        return false;
    }
}
