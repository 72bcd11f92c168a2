/*
 * Lets the user view and change the per-transaction, daily and monthly trading limits with
 * sliders, and submit them after a PIN check. Creating the view builds six recycler rows and
 * starts TradingLimitsExecutor. The LimitInfo that reaches onResult is kept in tradingLimits and
 * sets each slider's maximum and current amount. Continue checks the amounts against those maxima
 * and starts the EnterPinController. onPinSuccess then copies the amounts back into tradingLimits
 * and sends them with CardLimitsFragment, whose answer comes to onCardLimitsResult or
 * onCardLimitsError. The slider rows sit at fixed adapter positions 1, 3 and 5, and every read and
 * write of a slider relies on those positions.
 */
package hr.telleza.android.service_parametrization;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import hr.telleza.android.adapters.BaseRecyclerAdapter;
import hr.telleza.android.adapters.ViewTypeAdapter;
import hr.telleza.android.constants.AppConstants;
import hr.telleza.android.SessionPreferences;
import hr.telleza.android.jimba.cecro.R;
import hr.telleza.android.jimba.menu.BaseSlidingMenuActivity;
import hr.telleza.android.utils.BackPressHandler;
import hr.telleza.android.utils.AppUtils;
import hr.telleza.android.view_types.SectionItem;
import hr.telleza.android.view_types.SliderAmountItem;
import hr.telleza.android.widget.FontButton;
import hr.telleza.android.widget.enter_pin.EnterPinController;
import hr.telleza.android.widget.enter_pin.EnterPinCallback;
import hr.telleza.android.stub.Storage.ClientException;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.TransactionLimits;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.StatusResponse4;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.LimitInfo;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.TradingLimitsExecutor;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.CardLimitsFragment;

public class TradingLimitsFragment extends Fragment implements View.OnClickListener,
        TradingLimitsExecutor.ResultHandler, CardLimitsFragment.CardLimitsResultHandler,
        EnterPinCallback, CardLimitsFragment.CardLimitsErrorHandler, BackPressHandler {
    /**
     * Holds the adapter that setupRecyclerView builds. The bind, save and validate methods all
     * read their rows from this adapter by position.
     */
    private RecyclerView recyclerView;

    /**
     * Static, so this holds the continue button of the most recently created view, across all
     * instances of the fragment, until that view is destroyed.
     */
    public static FontButton continueButton;

    private FragmentManager fragmentManager;
    private EnterPinController pinHelper;
    /**
     * Null until onResult stores the loaded limits. Its current limits fill the sliders, and the
     * same object is what saveLimits updates and showConfirmDialog sends.
     */
    private LimitInfo tradingLimits;
    private ImageView topImage;

    /**
     * Adds the rows in a fixed order: 0 transactions header, 1 transaction slider, 2 daily header,
     * 3 daily slider, 4 monthly header, 5 monthly slider. Positions 1, 3 and 5 are written out in
     * saveLimits, in the value getters and in the bind methods, so adding or moving a row here
     * means changing all of them.
     */
    private void addLimitRows(ViewTypeAdapter adapter) {
        adapter.addItem(new SectionItem(getString(R.string.trading_limits__transactions)));

        //transakcijski limit
        adapter.addItem(new SliderAmountItem(1,
                "%s" + " RON", 0,
                "%s" + " RON", 0, "RON"));

        //dnevni limit
        adapter.addItem(new SectionItem(getString(R.string.trading_limits__daily_limit)));
        adapter.addItem(new SliderAmountItem(1,
                "%s" + " RON", 0,
                "%s" + " RON", 0, "RON"
        ));

        //mjesecni limit
        adapter.addItem(new SectionItem(getString(R.string.trading_limits__monthly_limit)));
        adapter.addItem(new SliderAmountItem(1,
                "%s" + " RON", 0,
                "%s" + " RON", 0, "RON"
        ));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_trading_limits, container, false);
        initViews(view);
        // Casts the host to BaseSlidingMenuActivity, so this fragment only works inside such an
        // activity; any other host throws ClassCastException.
        AppUtils.setupToolbar((BaseSlidingMenuActivity)requireActivity(),
                getString(R.string.product_and_services__trading_limits), false, requireActivity());

        topImage = view.findViewById(R.id.topImage);
        AppUtils.loadImage(requireActivity(), topImage, "TradingLimitsFragment");
        return view;
    }

    @Override
    public void onResult(LimitInfo limits) {
        // The limits are stored before binding because each bind method reads them from the field.
        // An exception while binding goes to Crashlytics instead of crashing the screen. Rows
        // bound before the failure keep their new values, and the rows after it stay as built.
        tradingLimits = limits;
        try {
            bindLimits();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Reads daily from position 3, monthly from 5 and transaction from 1, writes them into the
     * current-limits object and stores that object back. tradingLimits must already be loaded, or
     * getCurrentLimits throws NullPointerException.
     */
    private void saveLimits() {
        final BaseRecyclerAdapter adapter = (ViewTypeAdapter) recyclerView.getAdapter();

        TransactionLimits transactionLimits = tradingLimits.getCurrentLimits();
        transactionLimits.setDaily((int)((SliderAmountItem) adapter.getItem(3)).getAmount());
        transactionLimits.setMonthly((int)((SliderAmountItem) adapter.getItem(5)).getAmount());
        transactionLimits.setTransaction(((SliderAmountItem) adapter.getItem(1)).getAmount());
        tradingLimits.setCurrentLimits(transactionLimits);
    }

    /**
     * The slider values must be written into tradingLimits before showConfirmDialog sends
     * tradingLimits.getCurrentLimits().
     */
    private void confirmLimits() {
        saveLimits();
        showConfirmDialog();
    }

    @Override
    public void onClick(View v) {
        // Continue only starts the biometric or PIN step when validateLimits passes. The limits
        // are saved and sent later, from onPinSuccess.
        switch (v.getId()) {
            case R.id.button_continue:
                boolean valid = validateLimits();
                if (valid) {
                    pinHelper.startBiometric();
                }
                break;
            case R.id.button_back:
                goBack();
                break;
            default:
                break;
        }
    }

    private long getTransactionsValue() {
        return ((SliderAmountItem) ((ViewTypeAdapter) recyclerView.getAdapter()).getItem(1)).getAmount();
    }

    private long getDailyValue() {
        return ((SliderAmountItem) ((ViewTypeAdapter) recyclerView.getAdapter()).getItem(3)).getAmount();
    }

    private long getMonthlyValue() {
        return ((SliderAmountItem) ((ViewTypeAdapter) recyclerView.getAdapter()).getItem(5)).getAmount();
    }

    /**
     * Zero amounts are checked before the maxima, so only one dialog appears. Example: transaction
     * 200, daily 0 and monthly 3000 give the zero-amount message. With daily at 1500 against a
     * daily maximum of 1000, the max-amount message appears instead. If tradingLimits has not
     * loaded, each maximum is 0, so any positive amount fails the second check.
     */
    private boolean validateLimits() {
        long dailyLimit = getDailyValue();
        long currentDayLimit =  tradingLimits != null ? tradingLimits.getMaxLimits().getDaily() : 0;
        long monthlyLimit = getMonthlyValue();
        long currentMonthLimit = tradingLimits != null ? tradingLimits.getMaxLimits().getMonthly() : 0;
        long transactionsLimit = getTransactionsValue();
        long currentTransactionLimit = tradingLimits != null ? tradingLimits.getMaxLimits().getTransaction() : 0;

        if (dailyLimit == 0 || monthlyLimit == 0 || transactionsLimit == 0) {
            AppConstants.showConfirmationActivity(requireActivity(), getString(R.string.info),
                    getString(R.string.trading_limits__amount_zero_error),
                    TradingLimitsFragment::onAmountZeroDismissed);
            return false;
        } else if (dailyLimit > currentDayLimit ||
                monthlyLimit > currentMonthLimit ||
                transactionsLimit > currentTransactionLimit) {
            AppConstants.showConfirmationActivity(requireActivity(), getString(R.string.info),
                    getString(R.string.limits_decrease__max_amount_error),
                    TradingLimitsFragment::onMaxAmountDismissed);
            return false;
        }
        return true;
    }

    private void setupRecyclerView(View view) {
        recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        final ViewTypeAdapter adapter = new ViewTypeAdapter(requireContext());
        recyclerView.setAdapter(adapter);
        addLimitRows(adapter);
    }

    /**
     * Sends the updated limits. The outcome arrives in onCardLimitsResult, and failures
     * arrive in onError.
     */
    private void showConfirmDialog() {
        AppConstants.requestLocation(requireContext());
        CardLimitsFragment cardLimitsFragment = new CardLimitsFragment();
        cardLimitsFragment.setUpdatedLimits(tradingLimits.getCurrentLimits());
        cardLimitsFragment.execute(getChildFragmentManager());
    }

    /**
     * Each bind method sets the row's maximum and then its progress from the loaded limits. It
     * then calls notifyItemChanged for that single position, so the RecyclerView rebinds only that
     * row.
     */
    private void bindDailyRow(ViewTypeAdapter adapter) {
        SliderAmountItem item = (SliderAmountItem) adapter.getItem(3);
        item.setMax(tradingLimits.getMaxLimits().getDaily());
        item.setProgress(tradingLimits.getCurrentLimits().getDaily());
        adapter.notifyItemChanged(3);
    }

    private void bindMonthlyRow(ViewTypeAdapter adapter) {
        SliderAmountItem item = (SliderAmountItem) adapter.getItem(5);
        item.setMax(tradingLimits.getMaxLimits().getMonthly());
        item.setProgress(tradingLimits.getCurrentLimits().getMonthly());
        adapter.notifyItemChanged(5);
    }

    private void bindTransactionsRow(ViewTypeAdapter adapter) {
        SliderAmountItem item = (SliderAmountItem) adapter.getItem(1);
        item.setMax(tradingLimits.getMaxLimits().getTransaction());
        item.setProgress(tradingLimits.getCurrentLimits().getTransaction());
        adapter.notifyItemChanged(1);
    }

    /**
     * Binds daily, monthly and transaction in that order. All three need both the max and the
     * current limits inside tradingLimits.
     */
    private void bindLimits() {
        final ViewTypeAdapter adapter = (ViewTypeAdapter) recyclerView.getAdapter();
        bindDailyRow(adapter);
        bindMonthlyRow(adapter);
        bindTransactionsRow(adapter);
    }

    private void goBack() {
        fragmentManager.popBackStack();
    }

    protected void initViews(View view) {
        fragmentManager = requireActivity().getSupportFragmentManager();
        continueButton = view.findViewById(R.id.button_continue);
        pinHelper = new EnterPinController((AppCompatActivity) requireActivity(), this);
        recyclerView = view.findViewById(R.id.recyclerView);
        setupRecyclerView(view);
        view.findViewById(R.id.button_continue).setOnClickListener(this);
        view.findViewById(R.id.button_back).setOnClickListener(this);
        // Runs last, once the recycler and its rows exist, so the limits delivered to onResult
        // find the adapter ready to bind.
        showPinDialog();
    }

    private void showPinDialog() {
        new TradingLimitsExecutor().execute(getChildFragmentManager());
    }

    @Override
    public void onPinSuccess() {
        confirmLimits();
    }

    @Override
    public void onCardLimitsResult(StatusResponse4 statusResponse) {
        // A code of "0" means success, and dismissing that dialog returns to the previous screen.
        // Any other code shows the server message if there is one. With a null message no dialog
        // opens and the user stays on the screen.
        if ("0".equals(statusResponse.getCode())) {
            AppConstants.showConfirmationActivity(requireActivity(), getString(R.string.info),
                    getString(R.string.trading_limits__success_msg),
                    this::onSuccessDismissed);
        } else if (statusResponse.getMsg() != null) {
            AppConstants.showConfirmationActivity(requireActivity(), getString(R.string.info),
                    statusResponse.getMsg(),
                    TradingLimitsFragment::onErrorDismissed);
        }
    }

    /**
     * The handlers for the validation and error dialogs do nothing, so the user stays here to
     * adjust the sliders.
     */
    private static void onMaxAmountDismissed(DialogInterface dialog) {
    }

    private static void onAmountZeroDismissed(DialogInterface dialog) {
    }

    private static void onErrorDismissed(DialogInterface dialog) {
    }

    private void onSuccessDismissed(DialogInterface dialog) {
        goBack();
    }

    @Override
    public void onDismiss() {

    }

    @Override
    public boolean onCardLimitsError(ClientException error) {
        // Codes 100000002 and 9 set the PIN controller to log out on dismiss and restore its
        // state. Code 100000007 saves the error message as the blocked-service reason in
        // SessionPreferences, then logs out and restarts. Other codes get no handling here, and
        // every path returns false.
        if ((error.getErrorCode() == 100000002  || error.getErrorCode() == 9)) {
            pinHelper.setLogoutOnDismiss(true);
            pinHelper.restoreState(null);
            return false;
        } else if (error.getErrorCode() == 100000007) {
            SessionPreferences prefs = new SessionPreferences(requireContext());
            prefs.setServiceWasBlocked(error.getMessage());
            pinHelper.logoutAndRestart();
        }
        return false;
    }

    @Override
    public boolean onBackPressed() {
        // goBack uses the activity's fragment manager, so this pops the activity-level back stack,
        // not the child manager that the executors run in.
        goBack();
        return false;
    }

    @Override
    public void onDestroyView() {
        View view = getView();
        if (view != null && continueButton == view.findViewById(R.id.button_continue)) {
            continueButton = null;
        }
        super.onDestroyView();
    }
}
