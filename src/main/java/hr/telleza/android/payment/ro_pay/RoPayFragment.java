/*
 * Hosts the RoPay hub, which shows one button panel for PJ users (session user type "J") and
 * another for retail users, and replaces itself in R.id.container_menu with the screen a button
 * picks, mostly passing on its own arguments. onCreateView builds the panel and shows a loading
 * dialog, plus a CuiExecutor for PJ users. Their callbacks later set the unread badge, open
 * pending payments or reveal the refund button. onResume opens a deep-link payment once and
 * restores the refund button from static state.
 */
package hr.telleza.android.payment.ro_pay;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import hr.telleza.android.constants.AppConstants;
import hr.telleza.android.jimba.ActivityHome;
import hr.telleza.android.jimba.cecro.R;
import hr.telleza.android.jimba.menu.BaseSlidingMenuActivity;
import hr.telleza.android.payment.ro_pay.P2B.CorporateCollectFragment;
import hr.telleza.android.payment.ro_pay.P2B.Refund.RefundTransactionsFragment;
import hr.telleza.android.payment.ro_pay.P2B.RopayEnrollmentFragment;
import hr.telleza.android.payment.ro_pay.P2P.P2pRequestMoneyFragment;
import hr.telleza.android.payment.ro_pay.P2P.RoPayCollectFragment;
import hr.telleza.android.payment.ro_pay.P2P.PendingPaymentsFragment;
import hr.telleza.android.payment.ro_pay.P2P.AliasPaySettingsFragment;
import hr.telleza.android.payment.ro_pay.P2P_ropay_send_money_payment.SendMoneyRopayFragment;
import hr.telleza.android.stub.Storage;
import hr.telleza.android.utils.BackPressHandler;
import hr.telleza.android.utils.RecurringSession;
import hr.telleza.android.utils.AppUtils;
import hr.telleza.android.utils.ClassMapper;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.PaymentMessage;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.RemoteTransactionsResponse;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.CuiExecutor;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.SimpleDialogFragment;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RoPayFragment
    extends Fragment
    implements BackPressHandler, CuiExecutor.CuiResultHandler, CuiExecutor.CuiErrorHandler,
               SimpleDialogFragment.ResultHandler, SimpleDialogFragment.ErrorHandler
{
    /**
     * Static, so every instance and both static helpers share it; cancelPendingReturn clears
     * whatever showScanSuccessAndReturn queued on it, from any screen.
     */
    private static Handler handler = new Handler();
    View rootView;
    /**
     * Set in onCreateView and decides which of the two button panels is shown and whether the
     * CuiExecutor runs.
     */
    boolean isPjUser;

    FragmentManager fManager;

    /**
     * Badge made visible by handleResult only when the returned transaction list is non-empty.
     */
    TextView unreadPaymentsView;

    /**
     * Holds the most recent permission dialog so that dismissPermissionDialog and onResume can
     * close it; it stays null until showPermissionDialog runs.
     */
    Dialog dialog;
    public static boolean paymentOpened = false;

    /**
     * Static, so it outlives this fragment: onCuiResult sets it, the retail branch of onCreateView
     * clears it, and onResume reads it to show or hide the refund button.
     */
    public static boolean hasRefunds = false;
    /**
     * Last CUI result whose merchant account list was non-empty; it is only written here, in
     * onCuiResult.
     */
    public static PaymentMessage refundInfo = null;
    public static boolean screenActive = false;
    public static boolean enrolled = false;
    public static hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.RopayEnrollment enrollment = null;
    public static boolean isActive = false;

    /**
     * The RoPay screen a start intent of ActivityHome asks for: a request-money push (extras
     * "isRequestMoney", "uniqueId", "iban", "ropayPaymentData", "fromPendingPayments") opens the
     * payment screen, a RoPay link ("ROPAY" with "ROPAY_URL") this hub; null for any other intent.
     */
    public static Fragment startFragmentFor( Intent intent )
    {
        // A null intent and an intent without extras both lead to the early null return.
        Bundle extras = intent != null ? intent.getExtras() : null;
        if ( extras == null )
        {
            return null;
        }
        // The request-money check runs first, so an intent carrying both "isRequestMoney" and
        // "ROPAY" opens the payment screen, not the hub.
        if ( extras.getBoolean( "isRequestMoney", false ) )
        {
            // The copy keeps every original extra and adds "id" from "uniqueId", which becomes ""
            // when that extra is absent.
            Bundle args = new Bundle( extras );
            args.putString( "id", extras.getString( "uniqueId", "" ) );
            return ClassMapper.getInstance().createFragment( RoPayPaymentFragment.class, args );
        }
        if ( extras.getBoolean( "ROPAY", false ) && extras.getString( "ROPAY_URL" ) != null )
        {
            // The hub gets a copy of the extras, so handleDeepLink can later remove "ROPAY_URL"
            // from its arguments without changing the intent's extras.
            return ClassMapper.getInstance().createFragment( RoPayFragment.class, new Bundle( extras ) );
        }
        return null;
    }

    /**
     * Shows the scan toast at once, then after 3500 ms (3.5 s) starts the home activity and
     * finishes this activity through returnToHome.
     */
    public static void showScanSuccessAndReturn(final Activity activity)
    {
        Toast.makeText( activity, activity.getString( R.string.qr_scanned ), Toast.LENGTH_LONG )
             .show();
        handler.postDelayed( () -> returnToHome( activity ), 3500 );
    }

    /**
     * Passing null removes every callback and message on the shared handler, which cancels any
     * delayed returnToHome still waiting.
     */
    public static void cancelPendingReturn( )
    {
        handler.removeCallbacksAndMessages( null );
    }

    /**
     * A fresh non-cancelable SimpleDialogFragment on the child manager; onCreateView and
     * requestPendingPayments both show one, and handleResult tells their results apart by
     * pendingTransactionRequest.
     */
    private void showLoadingDialog( )
    {
        SimpleDialogFragment dialog = new SimpleDialogFragment();
        dialog.configure();
        dialog.setCancelable( false );
        dialog.showDialog( getChildFragmentManager() );
    }

    /**
     * Runs on every onResume and acts only while the "ROPAY_URL" argument is present; a null
     * arguments bundle or any other exception is caught and printed.
     */
    private void handleDeepLink( )
    {
        try
        {
            String uniqueDeepLinkId = "";
            Fragment fragment;
            Log.e( "deepLink", getArguments().getString( "ROPAY_URL" ) );
            if ( getArguments().getString( "ROPAY_URL" ) != null )
            {
                Uri url = Uri.parse( getArguments().getString( "ROPAY_URL" ) );
                // A URL containing "/e/" uses its last path segment as the id, so a path ending
                // "x/e/ABC" gives "ABC".
                if ( getArguments().getString( "ROPAY_URL" ).contains( "/e/" ) )
                {
                    uniqueDeepLinkId = url.getLastPathSegment();
                }
                else
                {
                    // Otherwise the first "e/" anywhere in the string is matched and the text up
                    // to the next "/" is taken, so "xpe/Q1" gives "Q1"; with no match the id stays
                    // "".
                    Pattern pattern = Pattern.compile( "e/([^/]+)" );
                    Matcher matcher = pattern.matcher( getArguments().getString( "ROPAY_URL" ) );
                    if ( matcher.find() )
                    {
                        uniqueDeepLinkId = matcher.group( 1 );
                    }
                }
                Log.e( "deeplink_uniqueid", uniqueDeepLinkId + "-" );

                fragment = (RoPayPaymentFragment) ClassMapper.getInstance()
                                                             .createFragment( RoPayPaymentFragment.class,
                                                                              getArguments() );
                // This new bundle replaces the arguments passed to createFragment, so the payment
                // screen receives only DEEP_LINK, id and url, not the hub's other arguments.
                Bundle bundle = new Bundle();
                bundle.putBoolean( "DEEP_LINK", true );
                bundle.putString( "id", uniqueDeepLinkId );
                bundle.putString( "url", getArguments().getString( "ROPAY_URL" ) );
                fragment.setArguments( bundle );
                getParentFragmentManager().beginTransaction()
                           .addToBackStack( fragment.getClass().getCanonicalName() )
                           .replace( R.id.container_menu, fragment )
                           .commit();
                // Removed after the commit so that the next onResume finds no URL and does not
                // open the same payment screen again.
                getArguments().remove( "ROPAY_URL" );
            }
        }
        catch ( Exception ex )
        {
            ex.printStackTrace();
        }
    }

    /**
     * Starts whatever class ClassMapper resolves for ActivityHome, then finishes the given
     * activity so it is not left beneath the home screen.
     */
    private static void returnToHome( Activity activity )
    {
        Intent intent = new Intent( activity, ClassMapper.getInstance()
                                                         .resolve( ActivityHome.class ) );
        activity.startActivity( intent );
        activity.finish();
    }

    /**
     * PJ collect action: sets the static paymentOpened flag and replaces the hub with
     * CorporateCollectFragment, which is built from the hub's own arguments.
     */
    private void openPaymentScreen( View v )
    {
        try
        {
            CorporateCollectFragment fragment = (CorporateCollectFragment) ClassMapper.getInstance()
                .createFragment( CorporateCollectFragment.class, getArguments() );
            if ( getParentFragmentManager() != null )
            {
                paymentOpened = true;
                getParentFragmentManager().beginTransaction()
                                         .addToBackStack( fragment.getClass().getCanonicalName() )
                                         .replace( R.id.container_menu, fragment )
                                         .commit();
            }
        }
        catch ( Exception ex )
        {
            ex.printStackTrace();
        }
    }

    /**
     * Unlike the other actions, the scanner goes through the activity's support fragment manager
     * with slide animations and an unnamed back-stack entry; a result posted under
     * "requestScanCode" on this fragment's parent manager comes back through onScanResult.
     */
    private void openQrScanner( View v )
    {
        if ( ContextCompat.checkSelfPermission( getActivity(), Manifest.permission.CAMERA ) == PackageManager
            .PERMISSION_GRANTED )
        {
            Fragment scanFragment = new ScanQrRopayFragment();
            requireActivity().getSupportFragmentManager()
                             .beginTransaction()
                             .setCustomAnimations( R.anim.fragment_slide_in, R.anim.fragment_slide_out,
                                 R.anim.fragment_slide_in_back, R.anim.fragment_slide_out_back )
                             .replace( R.id.container_menu, scanFragment )
                             .addToBackStack( null )
                             .commit();
        }
        else
        {
            // Without camera permission a dialog is shown whose confirm button opens this app's
            // system settings page; the permission is not requested in-app.
            showPermissionDialog( getActivity(), Manifest.permission.CAMERA );
        }
    }

    /**
     * Retail counterpart of openPaymentScreen: it also sets paymentOpened before opening
     * RoPayCollectFragment with the hub's arguments.
     */
    private void openCollectScreen( View v )
    {
        try
        {
            RoPayCollectFragment fragment = (RoPayCollectFragment) ClassMapper.getInstance()
                .createFragment( RoPayCollectFragment.class, getArguments() );
            if ( getParentFragmentManager() != null )
            {
                paymentOpened = true;
                getParentFragmentManager().beginTransaction()
                                         .addToBackStack( fragment.getClass().getCanonicalName() )
                                         .replace( R.id.container_menu, fragment )
                                         .commit();
            }
        }
        catch ( Exception ex )
        {
            ex.printStackTrace();
        }
    }

    /**
     * Same flow as openQrScanner, wired to the retail Pay button.
     */
    private void openRetailQrScanner( View v )
    {
        if ( ContextCompat.checkSelfPermission( getActivity(), Manifest.permission.CAMERA ) == PackageManager
            .PERMISSION_GRANTED )
        {
            Fragment scanFragment = new ScanQrRopayFragment();
            requireActivity().getSupportFragmentManager()
                             .beginTransaction()
                             .setCustomAnimations( R.anim.fragment_slide_in, R.anim.fragment_slide_out,
                                 R.anim.fragment_slide_in_back, R.anim.fragment_slide_out_back )
                             .replace( R.id.container_menu, scanFragment )
                             .addToBackStack( null )
                             .commit();
        }
        else
        {
            showPermissionDialog( getActivity(), Manifest.permission.CAMERA );
        }
    }

    /**
     * Opens the request-money screen with the hub's arguments; any failure here reaches the caller
     * because nothing is caught.
     */
    private void openRequestScreen( View v )
    {
        P2pRequestMoneyFragment fragment = (P2pRequestMoneyFragment) ClassMapper.getInstance()
            .createFragment( P2pRequestMoneyFragment.class, getArguments() );
        getParentFragmentManager().beginTransaction()
                                 .addToBackStack( fragment.getClass().getCanonicalName() )
                                 .replace( R.id.container_menu, fragment )
                                 .commit();
    }

    private void openSendMoneyScreen( View v )
    {
        SendMoneyRopayFragment fragment = (SendMoneyRopayFragment) ClassMapper.getInstance()
            .createFragment( SendMoneyRopayFragment.class, getArguments() );
        getParentFragmentManager().beginTransaction()
                                 .addToBackStack( fragment.getClass().getCanonicalName() )
                                 .replace( R.id.container_menu, fragment )
                                 .commit();
    }

    /**
     * Only raises the flag and shows the loading dialog; the actual navigation happens in
     * handleResult once the transaction response arrives.
     */
    private void requestPendingPayments( View v )
    {
        pendingTransactionRequest = true;
        showLoadingDialog();
    }

    /**
     * When the arguments carry "ropay" = true, back goes straight to home through AppUtils;
     * otherwise the top back-stack entry is popped at once. A failure while reading the arguments
     * counts as false.
     */
    private void goBack( )
    {
        boolean fromRoPay;
        try
        {
            fromRoPay = getArguments() != null && getArguments().getBoolean( "ropay" );
        }
        catch ( Exception ex )
        {
            fromRoPay = false;
        }
        if ( fromRoPay )
        {
            AppUtils.openHome( requireActivity() );
            return;
        }
        getParentFragmentManager().popBackStackImmediate();
    }

    private void openAliasScreen( View v )
    {
        AliasPaySettingsFragment fragment = (AliasPaySettingsFragment) ClassMapper.getInstance()
            .createFragment( AliasPaySettingsFragment.class, getArguments() );
        getParentFragmentManager().beginTransaction()
                                 .addToBackStack( fragment.getClass().getCanonicalName() )
                                 .replace( R.id.container_menu, fragment )
                                 .commit();
    }

    /**
     * Handles the "requestScanCode" result; it always copies "id" and "url" (null when absent) and
     * copies "amtValue", "paymentDescription" and "query" only when they are non-null.
     */
    private void onScanResult( String requestKey, Bundle bundle )
    {

        try
        {
            Fragment fragment = (RoPayPaymentFragment) ClassMapper.getInstance()
                                                                  .createFragment(
                                                                      RoPayPaymentFragment.class,
                                                                      getArguments() );

            Bundle bundle1 = new Bundle();

            bundle1.putString( "id", bundle.getString( "id" ) );
            bundle1.putString( "url", bundle.getString( "url" ) );
            if ( bundle.getString( "amtValue" ) != null )
            {
                bundle1.putString( "amtValue", bundle.getString( "amtValue" ) );
            }
            if ( bundle.getString( "paymentDescription" ) != null )
            {
                bundle1.putString( "paymentDescription", bundle.getString( "paymentDescription" ) );
            }
            if ( bundle.getString( "query" ) != null )
            {
                bundle1.putString( "query", bundle.getString( "query" ) );
            }
            // These arguments replace the ones given to createFragment, so the payment screen sees
            // only the scanned values.
            fragment.setArguments( bundle1 );
            getParentFragmentManager().beginTransaction()
                       .addToBackStack( fragment.getClass().getCanonicalName() )
                       .replace( R.id.container_menu, fragment )
                       .commit();
        }
        catch ( Exception ex )
        {
            // A failure while building or committing the payment screen is only logged under this
            // tag; the hub stays on screen.
            Log.d( "ScanQR_ROPAYFragment", "onCreateView: " + "exception" );
        }
    }

    /**
     * Runs goBack and then returns false whether or not the fragment navigated.
     */
    @Override
    public boolean onBackPressed( )
    {
        goBack();
        return false;
    }

    @Override
    public View onCreateView( LayoutInflater inflater,
                              ViewGroup container,
                              Bundle savedInstanceState )
    {
        // The order here matters: the toolbar is set up without a back arrow, the loading dialog
        // is shown, and only then is the user type read to choose a panel.
        rootView = inflater.inflate( R.layout.fragment_ropay, container, false );
        fManager = getChildFragmentManager();
        setupToolbar( inflater, false, getString( R.string.RoPay ) );
        unreadPaymentsView = rootView.findViewById( R.id.tvUnreadPayments );
        showLoadingDialog();
        isPjUser = "J".equals( RecurringSession.getInstance().getUserType() );
        if ( isPjUser )
        {
            // Only PJ users start this executor. The refund button state for PJ comes from its
            // result in onCuiResult.
            CuiExecutor executor = new CuiExecutor();
            executor.setCui( RecurringSession.getInstance().getCui() );
            executor.setCancelable( false );
            executor.showDialog( getChildFragmentManager() );
            // PJ
            LinearLayout pjUsers = rootView.findViewById( R.id.pjUsers );
            RelativeLayout btnCollectPJ = rootView.findViewById( R.id.btnCollectPJ );
            RelativeLayout btnPayPJ = rootView.findViewById( R.id.btnPayPJ );
            RelativeLayout btnSettingsPJ = rootView.findViewById( R.id.btnSettingsPJ );
            pjUsers.setVisibility( View.VISIBLE );
            // Settings button: opens the enrollment screen with the hub's arguments and, like the
            // collect actions, sets paymentOpened first.
            btnSettingsPJ.setOnClickListener( ( v -> {
                try
                {
                    RopayEnrollmentFragment fragment = (RopayEnrollmentFragment) ClassMapper.getInstance()
                        .createFragment( RopayEnrollmentFragment.class, getArguments() );
                    if ( getParentFragmentManager() != null )
                    {
                        paymentOpened = true;
                        getParentFragmentManager().beginTransaction()
                                 .addToBackStack( fragment.getClass().getCanonicalName() )
                                 .replace( R.id.container_menu, fragment )
                                 .commit();
                    }
                }
                catch ( Exception ex )
                {
                    ex.printStackTrace();
                }
            } ) );

            btnCollectPJ.setOnClickListener( this::openPaymentScreen );
            btnPayPJ.setOnClickListener( this::openQrScanner );

        }
        else
        {
            // Retail users never get refunds; clearing the static flag here keeps onResume from
            // showing the refund button left over from an earlier PJ session.
            hasRefunds = false;
            LinearLayout retailUsers = rootView.findViewById( R.id.retailUsers );
            RelativeLayout btnCollect = rootView.findViewById( R.id.btnCollect );

            RelativeLayout btnPay = rootView.findViewById( R.id.btnPay );
            RelativeLayout btnRequestMoney = rootView.findViewById( R.id.btnRequestMoney );
            RelativeLayout btnSendMoney = rootView.findViewById( R.id.btnSendMoney );

            RelativeLayout btnPendingPayments = rootView.findViewById( R.id.btnPendingPayment );
            unreadPaymentsView = rootView.findViewById( R.id.tvUnreadPayments );
            RelativeLayout btnAlias = rootView.findViewById( R.id.btnAliasRoPay );

            retailUsers.setVisibility( View.VISIBLE );
            btnCollect.setOnClickListener( this::openCollectScreen );
            btnPay.setOnClickListener( this::openRetailQrScanner );
            btnRequestMoney.setOnClickListener( this::openRequestScreen );
            btnSendMoney.setOnClickListener( this::openSendMoneyScreen );
            btnPendingPayments.setOnClickListener( this::requestPendingPayments );
            btnAlias.setOnClickListener( this::openAliasScreen );

        }
        // Because the listener is registered with this fragment as lifecycle owner, it goes away
        // with the fragment, and each new view registers it again.
        getParentFragmentManager().setFragmentResultListener( "requestScanCode", this,
                                     ( (requestKey, result) -> onScanResult(requestKey, result)));

        return rootView;
    }

    @Override
    public void onResume( )
    {
        super.onResume();
        try
        {
            // Closes any permission dialog left open, for example after coming back from the
            // settings screen; if none was ever shown, the failed call is caught and printed.
            dialog.dismiss();
        }
        catch ( Exception ex )
        {
            ex.printStackTrace();
        }
        // Runs before the refund button is updated, so a pending deep link replaces the hub first.
        handleDeepLink();
        // Here the button opens openRefundScreen, while onCuiResult wires openPjRefundScreen. Both
        // open the same refund list.
        if ( hasRefunds )
        {
            // hasRefunds is static, so a recreated PJ hub shows the button from the last CUI
            // result even before its own executor answers.
            rootView.findViewById( R.id.btnRefundPJ ).setVisibility( View.VISIBLE );
            rootView.findViewById( R.id.btnRefundPJ )
                    .setOnClickListener( RoPayFragment.this::openRefundScreen );
        }
        else
        {

            rootView.findViewById( R.id.btnRefundPJ ).setVisibility( View.GONE );

        }
    }

    /**
     * Assumes the host activity is both a BaseSlidingMenuActivity and an ActivityHome, since it
     * casts to each; the whole custom toolbar layout, not just the icon, reacts to taps.
     */
    public void setupToolbar( LayoutInflater inflater,
                              final boolean isBackButtonShown,
                              String text )
    {
        View toolbar = inflater.inflate( R.layout.toolbar_mcash, null );

        ( (BaseSlidingMenuActivity) getActivity() ).getSupportActionBar().setCustomView( toolbar );
        ( (ActivityHome) getActivity() ).getSupportActionBar().setDisplayShowHomeEnabled( false );
        ( (ActivityHome) getActivity() ).getSupportActionBar().setDisplayHomeAsUpEnabled( false );
        ( (ActivityHome) getActivity() ).getSupportActionBar().setDisplayShowCustomEnabled( true );
        ( (ActivityHome) getActivity() ).getSupportActionBar().setElevation( 0.0f );

        TextView title = toolbar.findViewById( R.id.title );
        title.setText( text );

        ImageView btnBack = toolbar.findViewById( R.id.backBtn );
        if ( isBackButtonShown )
        {
            btnBack.setImageResource( R.drawable.ic_arrow_back );
        }
        else
        {
            btnBack.setImageResource( R.drawable.menu_icon_small );
        }
        LinearLayout linearLayout = toolbar.findViewById( R.id.mainLayout );
        linearLayout.setOnClickListener( ( v -> onToolbarClick( isBackButtonShown, v ) ) );
    }

    /**
     * With the menu icon, a tap toggles the sliding menu; with the back arrow, it forwards to the
     * activity's back press.
     */
    private void onToolbarClick( boolean isBackButtonShown, View v )
    {
        if ( !isBackButtonShown )
        {
            ( (BaseSlidingMenuActivity) getActivity() ).toggleSlidingMenu();
        }
        else
        {
            getActivity().onBackPressed();
        }
    }

    /**
     * Builds a "package:" URI for this app so that the system opens its application details page,
     * where the user can grant the permission.
     */
    private static void openAppSettings( final Context context, View view )
    {
        Intent intent = new Intent( Settings.ACTION_APPLICATION_DETAILS_SETTINGS );
        Uri uri = Uri.fromParts( "package", context.getPackageName(), null );
        intent.setData( uri );
        context.startActivity( intent );
    }

    /**
     * Creates a new non-cancelable dialog on every call and stores it in the dialog field; for a
     * permission other than the three handled cases, the description keeps the layout's own text.
     */
    void showPermissionDialog( Context context, String permission )
    {
        dialog = new Dialog( context, R.style.Custom_Dialog );
        dialog.setContentView( R.layout.dialog_confirmation_mcash );
        dialog.show();
        dialog.setCancelable( false );
        TextView title = ( dialog ).findViewById( R.id.text_title );
        TextView desc = ( dialog ).findViewById( R.id.text_desc );
        TextView confirmButton = ( dialog ).findViewById( R.id.btn_confirm );
        TextView cancelButton = ( dialog ).findViewById( R.id.btn_cancel );
        title.setText( context.getResources().getString( R.string.permission_required ) );

        confirmButton.setText( context.getResources().getString( R.string.grant_permission ) );
        cancelButton.setText( context.getResources().getString( R.string.common_close ) );

        switch ( permission )
        {
        case Manifest.permission.WRITE_EXTERNAL_STORAGE:
            desc.setText( context.getResources().getString( R.string.storage_permission_message ) );
            break;
        case Manifest.permission.ACCESS_FINE_LOCATION:
            desc.setText( context.getResources().getString( R.string.location_permission_message ) );
            break;
        case Manifest.permission.CAMERA:
            desc.setText( context.getResources().getString( R.string.camera_permission_message ) );
            break;
        }

        confirmButton.setOnClickListener( ( v ) -> openAppSettings( context, v ) );
        cancelButton.setOnClickListener( this::dismissPermissionDialog );
    }

    private void dismissPermissionDialog( View v )
    {
        dialog.dismiss();
    }

    /**
     * No-op listener passed to the "no pending transactions" alert, so closing it does nothing
     * more.
     */
    private static void ignoreDialogDismiss( DialogInterface dialog )
    {
    }

    /**
     * Set by requestPendingPayments and cleared after one result; when false, handleResult only
     * updates the unread badge.
     */
    boolean pendingTransactionRequest = false;

    @Override
    public void handleResult( RemoteTransactionsResponse result )
    {
        // The badge reflects whether the list is empty, not how many transactions it holds.
        if ( result.getRemoteTransactionsList().isEmpty() )
        {
            unreadPaymentsView.setVisibility( View.GONE );
        }
        else
        {
            unreadPaymentsView.setVisibility( View.VISIBLE );
        }
        // Only a user-triggered fetch leads anywhere: an empty list shows an info alert, and a
        // non-empty one opens PendingPaymentsFragment with the hub's arguments.
        if ( pendingTransactionRequest )
        {
            if ( result.getRemoteTransactionsList().isEmpty() )
            {
                AppConstants.showConfirmationActivity( getActivity(), getString( R.string.common_alert_info_title ),
                                                       getString( R.string.no_pending_transactions ),
                                                       ( dialog -> ignoreDialogDismiss( dialog ) ) );
            }
            else
            {
                PendingPaymentsFragment fragment = (PendingPaymentsFragment) ClassMapper.getInstance()
                    .createFragment( PendingPaymentsFragment.class, getArguments() );
                getParentFragmentManager().beginTransaction()
                                         .addToBackStack( fragment.getClass().getCanonicalName() )
                                         .replace( R.id.container_menu, fragment )
                                         .commit();
            }
            pendingTransactionRequest = false;

        }
    }

    /**
     * Returns false for every client error without touching the UI.
     */
    @Override
    public boolean handleError( Storage.ClientException error )
    {
        return false;
    }

    /**
     * Returns true for every CUI error and changes nothing, so the refund button keeps the state
     * onResume gave it.
     */
    @Override
    public boolean handleCuiError( Storage.ClientException error )
    {
        return true;
    }

    /**
     * The refund button appears only when the CUI result lists at least one merchant account; that
     * result is then kept in refundInfo. Any exception, such as a null list or a missing view, is
     * caught and printed.
     */
    @Override
    public void onCuiResult( PaymentMessage result )
    {

        try
        {
            if ( !result.getMerchantAccounts().isEmpty() )
            {
                hasRefunds = true;
                refundInfo = result;
                rootView.findViewById( R.id.btnRefundPJ ).setVisibility( View.VISIBLE );
                rootView.findViewById( R.id.btnRefundPJ )
                        .setOnClickListener( RoPayFragment.this::openPjRefundScreen );
            }
            else
            {
                hasRefunds = false;
                rootView.findViewById( R.id.btnRefundPJ ).setVisibility( View.GONE );
            }

        }
        catch ( Exception ex )
        {
            ex.printStackTrace();
        }
    }

    /**
     * Wired by onResume when the static flag is set, and it opens the refund list with the hub's
     * arguments.
     */
    private void openRefundScreen( final View view )
    {
        RefundTransactionsFragment fragment = (RefundTransactionsFragment) ClassMapper.getInstance()
            .createFragment( RefundTransactionsFragment.class, getArguments() );
        getParentFragmentManager().beginTransaction()
                                 .addToBackStack( fragment.getClass().getCanonicalName() )
                                 .replace( R.id.container_menu, fragment )
                                 .commit();
    }

    /**
     * Wired by onCuiResult and it builds the same RefundTransactionsFragment transaction as
     * openRefundScreen.
     */
    private void openPjRefundScreen( final View view )
    {
        RefundTransactionsFragment fragment = (RefundTransactionsFragment) ClassMapper.getInstance()
                .createFragment( RefundTransactionsFragment.class, getArguments() );
        getParentFragmentManager().beginTransaction()
                .addToBackStack( fragment.getClass().getCanonicalName() )
                .replace( R.id.container_menu, fragment )
                .commit();
    }
}
