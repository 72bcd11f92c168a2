/*
 * Runs the cardless cash withdrawal screen. On view creation it shows a blocking progress dialog
 * and starts a GetActiveTacFragment in the child fragment manager to look up an active withdrawal.
 * onResult closes the dialog and fills the payment_pager container: McashStep2Fragment gets the
 * returned details when the number is non-empty, and McashDataHolder is shown otherwise.
 * handleError and onDestroyView also close the dialog. A back press opens home when the "mCash"
 * argument is true and otherwise pops the parent back stack. Static helpers show a hint dialog
 * pinned to the bottom of the screen, lifted above the navigation bar.
 */
package hr.telleza.android.payment.mcash;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import hr.telleza.android.jimba.ActivityHome;
import hr.telleza.android.jimba.cecro.R;
import hr.telleza.android.jimba.menu.BaseSlidingMenuActivity;
import hr.telleza.android.payment.domestic.DomesticPaymentFragment;
import hr.telleza.android.payment.domestic.DomesticPaymentStepOneFragment;
import hr.telleza.android.stub.Storage;
import hr.telleza.android.template.PaymentTemplate;
import hr.telleza.android.utils.AppUtils;
import hr.telleza.android.utils.BackPressHandler;
import hr.telleza.android.utils.ClassMapper;
import hr.telleza.android.utils.RecurringSession;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.Account;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.AccountsSummary;
import hr.fenlevik.mobile.smap.services.mcash.client.android.data.AccountInfo;
import hr.fenlevik.mobile.smap.services.mcash.client.android.executors.GetActiveTacFragment;

/**
 * Implements both GetActiveTacFragment callbacks, so the progress dialog opened in onCreateView is
 * closed on success (onResult) and on failure (handleError).
 */
public class CashWithdrawalFragment extends Fragment implements BackPressHandler, GetActiveTacFragment.ResultHandler, GetActiveTacFragment.ErrorHandler {

    /**
     * This fragment holds all steps to payment process.
     */

    private AccountsSummary session;
    private FragmentManager paymentFragmentManager;
    private Account account;
    private boolean payed = false;

    private String amount = "0.00";

    /**
     * Static, so the value read from the arguments in onCreateView is shared by every instance and
     * outlives this fragment.
     */
    private static boolean fromTemplate = false;
    private PaymentTemplate template;
    private String accountNumber = "";
    private String iban = "";

    private String accountId = "-1";
    /**
     * Created by showProgressDialog and set back to null only in onDestroyView, so the callbacks
     * check it for null before dismissing.
     */
    private ProgressDialog mProgressDialog;

    /**
     * Builds a full-width dialog from mcash_hint_view showing the given text; its OK button only
     * dismisses it.
     */
    public static void showHintDialog(final Activity activity, final String text){

        final Dialog dialogHint = new Dialog(activity, R.style.Custom_Dialog);
        AppUtils.applySecureWindow(dialogHint.getWindow());

        // The width is measured from the default display before showing, then applied with
        // setLayout once the dialog is on screen.
        Display display = activity.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int screenWidth = size.x;

        dialogHint.setContentView(R.layout.mcash_hint_view);

        Window window = dialogHint.getWindow();
        window.setGravity(Gravity.BOTTOM);
        // The fullscreen layout flags and FLAG_LAYOUT_NO_LIMITS let the window reach behind the
        // navigation bar. The margin set below pushes the content back above it.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        window.setDimAmount(0.2f);
        window.setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

        dialogHint.show();
        dialogHint.getWindow().setLayout(screenWidth, WindowManager.LayoutParams.MATCH_PARENT);

        TextView hintText = dialogHint.findViewById(R.id.hintText);
        hintText.setText(text);

        TextView hintBtnOk = dialogHint.findViewById(R.id.hintBtnOk);
        hintBtnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogHint.dismiss();
            }
        });

        // The bottom margin equals the navigation bar height. For example, a 48dp bar at density 2
        // gives a 96px margin. Where the resource is missing the margin is 0.
        int navHeight = getNavigationBarHeight(activity);
        final LinearLayout mainView = dialogHint.findViewById(R.id.mainView);
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)  mainView.getLayoutParams();
        params.bottomMargin = navHeight;
        mainView.setLayoutParams(params);

    }

    /**
     * getIdentifier returns 0 when the platform defines no "navigation_bar_height" dimen, so the
     * method then returns 0 instead of reading a size.
     */
    public static int getNavigationBarHeight(Activity context) {
        Resources resources = context.getResources();
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        if (resourceId > 0) {
            return resources.getDimensionPixelSize(resourceId);
        }
        return 0;
    }

    private void goBack() {

        boolean fromMcash;
        try{
            // A missing arguments Bundle or a missing "mCash" key both count as false.
            fromMcash = getArguments() != null && getArguments().getBoolean("mCash");
        }catch (Exception e){
            // arguments unavailable, fall back to popping the back stack
            fromMcash = false;
        }

        if (fromMcash) {
            AppUtils.openHome(requireActivity());
            return;
        }

        // popBackStackImmediate runs the pop synchronously on the parent manager, removing this
        // fragment if it was added to the back stack.
        getParentFragmentManager().popBackStackImmediate();
    }

    /**
     * The dialog cannot be cancelled by back or by an outside touch. Only code that calls dismiss
     * closes it.
     */
    private void showProgressDialog(String text){
        mProgressDialog = new ProgressDialog(getActivity());
        AppUtils.applySecureWindow(mProgressDialog.getWindow());
        mProgressDialog.setCancelable(false);
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.setMessage(text);
        mProgressDialog.show();
    }

    /**
     * The host activity is cast to both BaseSlidingMenuActivity and ActivityHome, so it must be
     * both types or a ClassCastException is thrown.
     */
    public void setupToolbar(LayoutInflater inflater, boolean showProgress, boolean showBack) {
        View view = inflater.inflate(R.layout.toolbar_mcash, null);
        ((BaseSlidingMenuActivity) getActivity()).getSupportActionBar().setCustomView(view);

        ((ActivityHome) getActivity()).getSupportActionBar().setDisplayShowHomeEnabled(false);
        ((ActivityHome) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        ((ActivityHome) getActivity()).getSupportActionBar().setDisplayShowCustomEnabled(true);
        ((ActivityHome) getActivity()).getSupportActionBar().setElevation(0);

        TextView txtTitle = view.findViewById(hr.telleza.android.jimba.cecro.R.id.title);
        txtTitle.setText(getString(R.string.cash_withdrawal_without_card));

        ImageView backButton = view.findViewById(R.id.backBtn);
        // showBack picks both the icon and the click action below: the back arrow forwards a back
        // press, and the menu icon toggles the sliding menu.
        if(showBack) {
            backButton.setImageResource(R.drawable.ic_arrow_back);
        }
        else {
            backButton.setImageResource(R.drawable.menu_icon_small);
        }

        LinearLayout mainLayout = view.findViewById(R.id.mainLayout);
        mainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(!showBack) {
                    ((BaseSlidingMenuActivity) getActivity()).toggleMenu();
                }else{
                    getActivity().onBackPressed();
                }

            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_payment, container, false);

        session = RecurringSession.getInstance().getAccountsSummary();
        paymentFragmentManager = getChildFragmentManager();

        // Expects the activity layout to contain bottom_navigation, and marks the dashboard item
        // as selected.
        BottomNavigationView bmv = getActivity().findViewById(R.id.bottom_navigation);
        bmv.getMenu().findItem(R.id.nav_dashboard).setChecked(true);

        // The dialog cannot be cancelled by the user, so it stays until onResult, handleError or
        // onDestroyView dismisses it.
        showProgressDialog(getString(R.string.task_waiting_message));

        // The lookup runs as a child fragment. Its outcome comes back through onResult or
        // handleError.
        GetActiveTacFragment tacFragment = new GetActiveTacFragment();
        tacFragment.withArguments();
        tacFragment.execute(getChildFragmentManager());

        // With "fromTemplate" true the template comes from the shared RecurringSession. Otherwise
        // an empty PaymentTemplate is used.
        if(getArguments() != null && getArguments().getBoolean("fromTemplate", false))
            this.template = RecurringSession.getInstance().getPaymentTemplate();
        else {
            this.template = new PaymentTemplate();

        }

        if(getArguments() != null)
        {
            this.fromTemplate = getArguments().getBoolean("fromTemplate", false);
        }

        if(getArguments() != null){
            // getString returns null when the key is absent, so accountNumber can become null here
            // despite its "" default.
            accountNumber = getArguments().getString("accountNumber");
        }

        return view;
    }

    @Override
    public void onResult(AccountInfo result) {

        if(mProgressDialog != null) {
            mProgressDialog.dismiss();
        }

        // Any non-empty number is treated as an active withdrawal. getNumber must not return null,
        // or this line throws.
        if(!result.getNumber().isEmpty()){

            try {
                // The Bundle built below is set after creation, so the step-2 fragment's arguments
                // are these result fields, not this fragment's arguments.
                McashStep2Fragment mcashStep2Fragment = ClassMapper.getInstance().newInstance(McashStep2Fragment.class, getArguments());

                Bundle arg = new Bundle();
                arg.putBoolean("isFeesVisible", false);
                arg.putString("number", result.getNumber());
                arg.putString("date", result.getDate());
                arg.putString("iban", result.getIban());
                // Amount and fees are passed on as long values exactly as AccountInfo returns
                // them.
                arg.putLong("amount", result.getAmount());
                arg.putLong("fees", result.getFees());

                mcashStep2Fragment.setArguments(arg);
                // The replace is not added to the back stack, so popping the child manager does
                // not bring back an earlier pager fragment.
                paymentFragmentManager.beginTransaction().setCustomAnimations(R.anim.fragment_slide_in, R.anim.fragment_slide_out, R.anim.fragment_slide_in_back, R.anim.fragment_slide_out_back)
                        .replace(R.id.payment_pager, mcashStep2Fragment, mcashStep2Fragment.getClass().getCanonicalName())
                        .commit();
            }
            catch (Exception e){
                // A failure while creating or committing step 2 is only printed. The progress
                // dialog has already been dismissed above.
                e.printStackTrace();
            }
        }else{
            // An empty number leads to McashDataHolder, built with this fragment's own arguments.
            McashDataHolder mcashDataHolder = ClassMapper.getInstance().newInstance(McashDataHolder.class, getArguments());
            paymentFragmentManager.beginTransaction().setCustomAnimations(R.anim.fragment_slide_in, R.anim.fragment_slide_out, R.anim.fragment_slide_in_back, R.anim.fragment_slide_out_back)
                    .replace(R.id.payment_pager, mcashDataHolder, mcashDataHolder.getClass().getCanonicalName())
                    .commit();
        }
    }

    public String getAccountId(){
        return accountId;
    }

    public PaymentTemplate getTemplate() {
        return template;
    }

    @Override
    public boolean handleError(Storage.ClientException exception) {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
        // The dialog is closed first, whatever the caller does with the returned false.
        return false;
    }

    public boolean isPayed(){
        return payed;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled. It also clears the static
        // DomesticPaymentFragment.fromTemplate flag.
        if(resultCode == Activity.RESULT_OK){
            DomesticPaymentFragment.fromTemplate = false;
            switch(requestCode){
                case 1:
                    // Request code 1 reloads the template from RecurringSession and refills the
                    // form. The cast requires a DomesticPaymentStepOneFragment in payment_pager,
                    // or it throws.
                    this.template = RecurringSession.getInstance().getPaymentTemplate();
                    DomesticPaymentStepOneFragment domesticPaymentStepOneFragment = (DomesticPaymentStepOneFragment)paymentFragmentManager.findFragmentById(R.id.payment_pager);
                    domesticPaymentStepOneFragment.fillFromTemplate();
            }
        }
    }

    @Override
    public boolean onBackPressed() {
        // Navigation is handled entirely by goBack. The method then returns false.
        goBack();
        return false;
    }

    @Override
    public void onDestroyView() {
        // The dialog is dismissed and cleared when the view goes away, so it does not outlive the
        // view. A later onResult or handleError then sees null and skips the dismiss.
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * Stores the account given by the caller.
     */
    public void setAccount(Account account){
        this.account = account;
    }

}
