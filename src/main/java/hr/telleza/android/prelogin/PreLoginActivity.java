/*
 * Pre-login screen offering payment flows before sign-in. Each flow button stores its key under
 * "PRE_LOGIN_FLOW_COMPLETED" with a synchronous commit. If the screen was opened for a user picked
 * from the user list ("SELECTED_USER" extra), it then only finishes. Otherwise it starts the login
 * activity, copying its own extras and adding the flow key as a boolean extra. onCreate clears and
 * re-requests location and starts a SizeFragment whose image result fills the header image.
 * onResume shows a dialog when the profile-picture action state for the current download id is
 * unfinished.
 */
package hr.telleza.android.prelogin;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import hr.telleza.android.ActivityLogin;
import hr.telleza.android.JimbaApplication;
import hr.telleza.android.SessionPreferences;
import hr.telleza.android.constants.AppConstants;
import hr.telleza.android.jimba.BaseActivity;
import hr.telleza.android.jimba.cecro.R;
import hr.telleza.android.stub.Storage.ClientException;
import hr.telleza.android.utils.AppUtils;
import hr.telleza.android.utils.ClassMapper;
import hr.telleza.android.widget.FontButton;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.ImageLink;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.SizeFragment;

import javax.net.ssl.SSLHandshakeException;

public class PreLoginActivity extends BaseActivity implements SizeFragment.ResultCallback, SizeFragment.ErrorCallback {

    private LinearLayout mCashButton,
            roPayButton,
            domesticPaymentButton,
            sendMoneyButton,
            requestMoneyButton,
            currencyExchangeButton;
    private FontButton buttonContinue;
    private ImageView imageView;

    /**
     * Read once in onCreate; the key for reading the action state in onResume and for resetting it
     * when the dialog closes.
     */
    private String downloadId;
    private SessionPreferences prefs;
    /**
     * True when LoginUserAdapter started this activity with the chosen user; decides between
     * finishing and starting login.
     */
    boolean isFlowSelectionScreen = false;

    private void onMCashClicked(View v) {
        startSelectedFlow("MCASH");
    }

    private void onDomesticPaymentClicked(View v) {
        startSelectedFlow("domestic");
    }

    private void onSendMoneyClicked(View v) {
        startSelectedFlow("SEND_MONEY");
    }

    private void onRequestMoneyClicked(View v) {
        startSelectedFlow("REQUEST_MONEY");
    }

    private void onCurrencyExchangeClicked(View v) {
        startSelectedFlow("CURRENCY_EXCHANGE");
    }

    /**
     * commit writes synchronously, so the stored flow key is saved before this activity finishes
     * or hands off to login.
     */
    private void startSelectedFlow(String mCash) {
        JimbaApplication.from(getApplicationContext()).getPreferences()
                .edit()
                .putString("PRE_LOGIN_FLOW_COMPLETED", mCash)
                .commit();

        if (isFlowSelectionScreen) {
            // Together with the stored preference, this static flag carries the choice back to the
            // screen below once this activity finishes.
            UserSelectionFragment.fingerprintPending = true;
            this.finish();
        } else {
            UserSelectionFragment.fingerprintPending = false;
            Intent intent = new Intent(this, ClassMapper.getInstance().resolve(ActivityLogin.class));
            // Incoming extras are copied first so that the flow key added after them takes
            // precedence over an extra with the same name.
            if (getIntent().getExtras() != null) {
                intent.putExtras(getIntent().getExtras());
            }
            // The flow goes on as a shortcut extra: login hands its extras to the home screen,
            // whose routeFromBundle opens the flow's screen.
            intent.putExtra(mCash, true);
            startActivity(intent);
        }
    }

    private void onContinueClicked(View vieww) {
        // Continue goes through the same path with key "0", so "0" is stored and passed as an
        // extra like the flow keys.
        startSelectedFlow("0");
    }

    @Override
    public void onBackPressed() {
        // From the flow selection screen, back restarts login in a fresh task, clearing the
        // existing stack; on both branches this activity finishes without calling super.
        if (isFlowSelectionScreen) {
            UserSelectionFragment.fingerprintPending = false;
            Intent intent = new Intent(this, ClassMapper.getInstance().resolve(ActivityLogin.class));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
        finish();
    }

    private void onRoPayClicked(View v) {
        startSelectedFlow("ROPAY");
    }

    private void onProfileDialogDismissed(DialogInterface dialog) {
        // Resets the action state for the current download id, so the interrupted-process dialog
        // is not shown again on the next resume.
        prefs.resetActionState(downloadId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.activity_pre_login);
        setTitle("");
        AppUtils.applySecureFlag(this);

        prefs = new SessionPreferences(this);
        downloadId = prefs.getCurrentDownloadId();

        // Static coordinates are cleared before the new request, so code reading them sees null
        // instead of an earlier position until they are set again.
        AppConstants.latitude = null;
        AppConstants.longitude = null;
        AppConstants.requestLocation(this);

        // Set from the extra that LoginUserAdapter adds when a user row is tapped.
        isFlowSelectionScreen = getIntent().hasExtra("SELECTED_USER");

        imageView = findViewById(R.id.imageView);
        roPayButton = findViewById(R.id.roPayBtn);
        mCashButton = findViewById(R.id.mCashBtn);
        domesticPaymentButton = findViewById(R.id.domesticPaymentBtn);
        sendMoneyButton = findViewById(R.id.sendMoneyBtn);
        currencyExchangeButton = findViewById(R.id.currencyExchangeBtn);
        requestMoneyButton = findViewById(R.id.btnRequestMoney);

        buttonContinue = findViewById(R.id.button_continue);
        buttonContinue.setOnClickListener(v -> onContinueClicked(v));
        roPayButton.setOnClickListener(v -> onRoPayClicked(v));
        mCashButton.setOnClickListener(v -> onMCashClicked(v));
        domesticPaymentButton.setOnClickListener(v -> onDomesticPaymentClicked(v));
        sendMoneyButton.setOnClickListener(v -> onSendMoneyClicked(v));
        requestMoneyButton.setOnClickListener(v -> onRequestMoneyClicked(v));
        currencyExchangeButton.setOnClickListener(v -> onCurrencyExchangeClicked(v));

        // The image view is looked up before the fragment starts, because its result lands in
        // onResult, and errors land in onError, both on this activity.
        SizeFragment sizeFragment = new SizeFragment();
        sizeFragment.withSize("3");
        sizeFragment.execute(getSupportFragmentManager());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResult(ImageLink size) {
        // Picasso loads the returned link into the header image asynchronously.
        com.squareup.picasso.Picasso.with(this)
                .load(size.getImageLink())
                .into(imageView);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Only the pair (true, false) shows the dialog; for example (true, true) or (false, false)
        // show nothing.
        Pair<Boolean, Boolean> actionState = prefs.getActionState(downloadId);

        if (actionState.first && !actionState.second) {
            AppUtils.showConfirmOnlyDialog(this,
                    getResources().getString(R.string.common_alert_info_title),
                    getString(R.string.profile_picture_process_interrupted),
                    this::onProfileDialogDismissed);
        }
    }

    @Override
    public boolean onError(ClientException error) {
        // The two checks are independent, so one error can show both the code 10001 dialog and the
        // SSL dialog.
        if (error.getErrorCode() == 10001) {
            AppConstants.showConfirmationActivity(this,
                    getResources().getString(R.string.common_alert_error_title),
                    error.getMessage(), null);
        }

        // The SSL handshake failure is looked for two causes deep: the cause of the error's cause.
        if(error.getCause() != null && error.getCause().getCause() instanceof SSLHandshakeException)
        {
            AppUtils.showNotCancelableDialog(this, getString(R.string.rasp_warning), getString(R.string.httpErrorFailedSslHandshake));
        }
        // Returns false for every error, whether or not a dialog was shown.
        return false;
    }
}
