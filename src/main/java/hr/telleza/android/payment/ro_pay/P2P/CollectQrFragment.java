/*
 * Shows a payment-collection request as a QR code, together with the account, amount, description
 * and a live countdown to expiry, and lets the user share the code image or cancel the request.
 * onCreateView reads the arguments into fields. bindViews then starts the countdown, renders the
 * QR on a worker thread and wires the buttons. A cancel first runs UniqueIdExecutor, whose status
 * arrives in handleResult; a status still "created" asks for confirmation and then runs
 * UniqueIdDialog, whose MessageReceipt lands in onResult. The flags scanned, cancelRequested and
 * backToParent decide where each dismissed dialog leads: to the CancelPaymentListener, to a
 * back-stack pop, or to a fresh home activity.
 */
package hr.telleza.android.payment.ro_pay.P2P;

import static java.util.concurrent.TimeUnit.MILLISECONDS;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import hr.telleza.android.constants.AppConstants;
import hr.telleza.android.jimba.ActivityHome;
import hr.telleza.android.jimba.cecro.R;
import hr.telleza.android.jimba.menu.BaseSlidingMenuActivity;
import hr.telleza.android.payment.ro_pay.QrCodeGenerator;
import hr.telleza.android.payment.ro_pay.RoPayFragment;
import hr.telleza.android.stub.Storage;
import hr.telleza.android.utils.AppUtils;
import hr.telleza.android.utils.ClassMapper;
import hr.telleza.android.utils.RecurringSession;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.Account;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.AntifraudResultReader;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.MessageReceipt;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.UniqueIdDialog;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.UniqueIdExecutor;

import java.io.ByteArrayOutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Handles results and errors for both the status lookup and the cancel dialog; the hosting
 * activity must implement CancelPaymentListener or onAttach throws.
 */
public class CollectQrFragment extends Fragment implements UniqueIdExecutor.ResultHandler, UniqueIdExecutor.ErrorHandler, UniqueIdDialog.ResultHandler, UniqueIdDialog.ErrorHandler {
    protected View rootView;
    TextView accountIdView,amountView,descView,expirationView,cancelTacButton,activationInfoView;
    ImageView barcodeImg, shareQrImg,shareCodeImg;
    String date,iban,accountName,desc,link;
    String uniqueId,accountCode;
    long amount;
    CountDownTimer countDownTimer;
    private Date expiryDate;
    RelativeLayout imageLayout;
    private BroadcastReceiver qrScannedReceiver;
    /**
     * The dismissal handlers call this with true and an empty cause, and only when cancelRequested
     * is set.
     */
    public interface CancelPaymentListener { void cancelPayment(boolean cancel, String cause); }
    private CancelPaymentListener cancelListener;
    /**
     * scanned marks the next status result as part of a cancel attempt; cancelRequested sends the
     * next dialog dismissal to the listener; backToParent sends it to a back-stack pop, with
     * cancelRequested checked first.
     */
    boolean scanned,cancelRequested,backToParent;
    /**
     * Written on the QR worker thread and read in showQrImage, which is posted to the UI thread
     * only after the assignment.
     */
    Bitmap qrBitmap;

    /**
     * Draws the view at its current size into a new ARGB_8888 bitmap, so the view must already be
     * laid out: createBitmap rejects a zero width or height.
     */
    private Bitmap captureView(View view) {
        view.requestLayout();
        Bitmap b = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(b));
        return b;
    }

    /**
     * Rounds dp times screen density, e.g. 180 dp at density 2.0 gives 360 px and at 1.5 gives 270
     * px.
     */
    private int dpToPx(Context context, int dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return Math.round((float) dp * density);
    }

    /**
     * Inserts the bitmap into the shared image store under a title of the form
     * IMG_yyyyMMdd_HHmmss.jpg; returns null when the insert yields no path, and shareBitmap then
     * gives up silently.
     */
    private Uri saveBitmapToGallery(Bitmap bitmap) {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        String fileName = "IMG_" + timeStamp + ".jpg";
        String path = MediaStore.Images.Media.insertImage(getActivity().getContentResolver(), bitmap, fileName, null);
        return path != null ? Uri.parse(path) : null;
    }

    /**
     * Must run after the argument fields are filled, since it reads date, iban, link, desc and
     * amount.
     */
    private void bindViews(View view) {
        accountIdView = view.findViewById(R.id.accountIdTxt);
        amountView = view.findViewById(R.id.amountTxt);
        descView = view.findViewById(R.id.descTxt);
        expirationView = view.findViewById(R.id.expirationTxt);
        cancelTacButton = view.findViewById(R.id.btnCancelTac);
        activationInfoView = view.findViewById(R.id.btnActivationInfo);
        barcodeImg = view.findViewById(R.id.barcodeImg);
        shareQrImg = view.findViewById(R.id.btnShareQRImg);
        shareCodeImg = view.findViewById(R.id.btnShareCodeTxt);
        imageLayout = view.findViewById(R.id.imgRelative);
        // Placed after the lookups because the timer's onTick writes into expirationView.
        startCountdown(date);
        CollectQrFragment fragment = CollectQrFragment.this;
        // shutdown right after execute still lets the queued QR task run; it only stops further
        // submissions. generateQrCode posts its own result back to the UI thread.
        ExecutorService qrExecutor = Executors.newSingleThreadExecutor();
        qrExecutor.execute(() -> {
            generateQrCode();
        });
        qrExecutor.shutdown();
        // A missing "iban" argument defaults to "", and that hides the account line entirely.
        if(iban.isEmpty()) {
            accountIdView.setVisibility(View.GONE);
        }
        else {
            String accountName = "";
            ArrayList<Account> accounts = (ArrayList<Account>) RecurringSession.getInstance().getUserData().getAccounts();
            // If several accounts match, the last one wins; if none matches, accountName stays
            // empty and the text starts with a bare newline.
            for (Account account : accounts) {
                if (iban.equals(account.getAccountNumber())) {
                    // Alias is shown when it is set
                    accountName = !AppUtils.getProductNameOrAlias("accountAlias", account.getAdditionalProperties()).equals("") ? AppUtils.getProductNameOrAlias("accountAlias", account.getAdditionalProperties()) : AppUtils.getProductNameOrAlias("nameOfProduct", account.getAdditionalProperties());
                }
            }
            accountCode = AppUtils.getProductTypeForAccount(iban);
            accountIdView.setText(accountName + "\n" + iban);
            accountIdView.setVisibility(View.VISIBLE);
        }
        // Parses an ISO-8601 time with an offset and shows it in the device's zone as "dd.MM.yyyy,
        // HH:mm"; if parsing fails, the raw string is shown instead.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX");
        SimpleDateFormat dateFormatDesired = new SimpleDateFormat("dd.MM.yyyy, HH:mm");
        try {
            Date d = dateFormat.parse(date);
            String reformattedDate = dateFormatDesired.format(d);
            expirationView.setText(CollectQrFragment.this.getString(R.string.expire_in) + " " + reformattedDate);
            System.out.println(reformattedDate);
        } catch (ParseException e) {
            expirationView.setText(CollectQrFragment.this.getString(R.string.expire_in) + " " + date);
            e.printStackTrace();
        }
        descView.setText(desc);
        // The amount is kept as a long and only formatted here, with a fixed RON suffix.
        amountView.setText(AppUtils.formatCents(amount) + " RON");
        // The same button is also clicked from code by onToolbarClicked and triggerCancel, so
        // every cancel path starts in showRequestSheet.
        cancelTacButton.setOnClickListener(v -> fragment.showRequestSheet(v));
        activationInfoView.setOnClickListener(v -> fragment.showStepInfo(v));
    }

    /**
     * Captures the whole imageLayout, not just the QR image view, so whatever that layout contains
     * is in the shared picture.
     */
    private void shareLayout(RelativeLayout imageLayout, View view) {
        Bitmap bitmap = captureView(imageLayout);
        shareBitmap(bitmap);
    }
    /**
     * Runs on the UI thread. The share button gets its listener only here, so taps before the QR
     * is shown do nothing.
     */
    private void showQrImage() {
        barcodeImg.setImageBitmap(qrBitmap);
        RelativeLayout imageLayout2 = CollectQrFragment.this.imageLayout;
        ImageView imageView = CollectQrFragment.this.shareQrImg;
        CollectQrFragment fragment = CollectQrFragment.this;
        imageView.setOnClickListener(v -> fragment.shareLayout(imageLayout2, v));
    }

    /**
     * Returns without a bitmap when the fragment is detached. The QR side is fixed at 180 dp
     * whatever the screen size.
     */
    private void generateQrCode() {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        WindowManager manager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        Display display = manager.getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        int smallerDimension = dpToPx(activity, 180);
        QrCodeGenerator qrGenerator = new QrCodeGenerator(link, null, "TEXT_TYPE", smallerDimension);
        qrBitmap = qrGenerator.encodeAsBitmap(2);
        // qrBitmap is assigned before this post, so showQrImage always sees the new bitmap.
        activity.runOnUiThread(() -> CollectQrFragment.this.showQrImage());
    }

    /**
     * Sets scanned so handleResult treats the reply as part of a cancel, and calls
     * RoPayFragment.cancelPendingReturn before starting the status lookup.
     */
    private void showRequestSheet(View view) {
        scanned = true;
        RoPayFragment.cancelPendingReturn();
        UniqueIdExecutor uniqueIdExecutor = new UniqueIdExecutor();
        uniqueIdExecutor.withParams(uniqueId);
        uniqueIdExecutor.execute(getChildFragmentManager());
    }

    private void showStepInfo(View view) {
        AppConstants.showPaymentInfo(requireActivity(), requireContext().getString(R.string.mcash_step_2_text));
    }

    @Override
    public boolean handleError(Storage.ClientException clientException) {
        return false;
    }

    /**
     * Follows a REJECTED or FF01 receipt. cancelRequested is cleared so a later dismissal cannot
     * notify the listener twice; with neither flag set, the user stays on this screen.
     */
    private void onErrorDialogDismissed(DialogInterface dialogInterface) {
        if (cancelListener != null && cancelRequested) {
            cancelListener.cancelPayment(true,"");
            cancelRequested=false;
        } else if (backToParent) {
            getParentFragmentManager().popBackStackImmediate();
        }
    }

    /**
     * Same routing as after an error, except that with neither flag set it opens the home activity
     * and finishes this one.
     */
    private void onInvalidDialogDismissed(DialogInterface dialogInterface) {
        if (cancelListener != null && cancelRequested) {
            cancelListener.cancelPayment(true,"");
            cancelRequested=false;
        } else if (backToParent) {
            getParentFragmentManager().popBackStackImmediate();
        } else {
            Intent intent = new Intent(getActivity(), ClassMapper.getInstance().resolve(ActivityHome.class));
            startActivity(intent);
            getActivity().finish();
        }
    }

    /**
     * An expired code always leads home, whatever the flags are.
     */
    private void onExpiredDialogDismissed(DialogInterface dialogInterface) {
        Intent intent = new Intent(getActivity(), ClassMapper.getInstance().resolve(ActivityHome.class));
        startActivity(intent);
        getActivity().finish();
    }

    /**
     * Routing matches the invalidated case: listener, then back-stack pop, then home.
     */
    private void onScannedDialogDismissed(DialogInterface dialogInterface) {
        if (cancelListener != null && cancelRequested) {
            cancelListener.cancelPayment(true,"");
            cancelRequested=false;
        } else if (backToParent) {
            getParentFragmentManager().popBackStackImmediate();
        } else {
            Intent intent = new Intent(getActivity(), ClassMapper.getInstance().resolve(ActivityHome.class));
            startActivity(intent);
            requireActivity().finish();
        }
    }

    /**
     * Shown after a status result outside a cancel attempt; dismissing always leads home.
     */
    private void onInfoDialogDismissed(DialogInterface dialogInterface) {
        Intent intent = new Intent(getActivity(), ClassMapper.getInstance().resolve(ActivityHome.class));
        startActivity(intent);
        getActivity().finish();
    }

    @Override
    public boolean handleVerificationError(Storage.ClientException clientException) {
        return false;
    }

    /**
     * An "expired" status is swapped for the localized text. In a cancel attempt, any status other
     * than "created" means the code is already used; "created" asks the user to confirm the
     * cancel. getString throws when the fragment is detached, and the catch swallows that.
     */
    @Override
    public void handleResult(AntifraudResultReader antifraudResultReader) {
        try {
            String msg = antifraudResultReader.getStatus();
            if (antifraudResultReader.getStatus().equalsIgnoreCase("expired")) {
                msg = CollectQrFragment.this.getString(R.string.qr_expired);
            }
            if (scanned) {
                scanned = false;
                // A code that is no longer "created" has already been scanned
                if (!antifraudResultReader.getStatus().equalsIgnoreCase("created")) {
                    AppConstants.showConfirmationActivity(getActivity(), this.getString(R.string.info), CollectQrFragment.this.getString(R.string.qr_scanned),
                            dialogInterface -> CollectQrFragment.this.onScannedDialogDismissed(dialogInterface));
                } else {
                    showConfirmDialog(getActivity(), getString(R.string.info), getString(R.string.mcash_step2_cancel));
                }
            } else {
                AppConstants.showConfirmationActivity(getActivity(), this.getString(R.string.info), msg, dialogInterface -> CollectQrFragment.this.onInfoDialogDismissed(dialogInterface));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The host activity must be both a BaseSlidingMenuActivity and an ActivityHome, or the casts
     * throw. backBtn picks the arrow or menu icon, and the whole mainLayout is the tap target.
     */
    public void setupToolbar(LayoutInflater view, boolean backBtn, String title) {
        View toolbarRoot = view.inflate(R.layout.toolbar_mcash, null);
        ((BaseSlidingMenuActivity) getActivity()).getSupportActionBar().setCustomView(toolbarRoot);

        ((ActivityHome) getActivity()).getSupportActionBar().setDisplayShowHomeEnabled(false);
        ((ActivityHome) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        ((ActivityHome) getActivity()).getSupportActionBar().setDisplayShowCustomEnabled(true);

        ((TextView) toolbarRoot.findViewById(hr.telleza.android.jimba.cecro.R.id.title)).setText(title);
        ImageView backButton = toolbarRoot.findViewById(R.id.backBtn);
        if (backBtn) {
            backButton.setImageResource(R.drawable.ic_arrow_back);
        } else {
            backButton.setImageResource(R.drawable.menu_icon_small);
        }
        LinearLayout mainLayout = toolbarRoot.findViewById(R.id.mainLayout);
        CollectQrFragment fragment = CollectQrFragment.this;
        mainLayout.setOnClickListener(v -> fragment.onToolbarClicked(backBtn, v));
    }

    /**
     * With the arrow shown, leaving runs the cancel flow, and backToParent makes the later dialog
     * dismissal pop the back stack instead of going home.
     */
    private void onToolbarClicked(boolean backBtn, View v) {
        if (!backBtn) {
            ((BaseSlidingMenuActivity) getActivity()).toggleSlidingMenu();
        }else {
            backToParent = true;
            cancelTacButton.callOnClick();
        }
    }

    /**
     * Runs until one second before expiry. Example: expiry 90,500 ms ahead gives an 89,500 ms
     * timer whose first tick reads 01:29. When parsing fails, the time left is about -1000 ms and
     * the timer finishes at once.
     */
    void startCountdown(String date) {
        expiryDate = parseExpiry(date);
        long currentTime = System.currentTimeMillis();
        long timeRemaining = expiryDate.getTime() - currentTime;
        timeRemaining = timeRemaining-1000;
        countDownTimer = new CountDownTimer(timeRemaining, 1000) {
            @Override public void onTick(long millisUntilFinished) {
                // Shows minutes:seconds with no hour field, so 3,725 s left reads "62:05".
                String hms = String.format("%02d:%02d",
                        MILLISECONDS.toSeconds(millisUntilFinished) / 60,
                        MILLISECONDS.toSeconds(millisUntilFinished) % 60);
                expirationView.setText(hms);
            }
            // "00:00" also serves as the marker onResume checks to show the expired dialog again
            // after returning.
            @Override public void onFinish() {
                try {
                    expirationView.setText("00:00");
                    AppConstants.showConfirmationActivity(getActivity(), getString(R.string.info), getString(R.string.qr_expired),
                            dialogInterface -> b(dialogInterface));
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            // Called when the expired dialog closes: it opens the home activity and finishes this
            // one.
            void b(DialogInterface dialogInterface) {
                Intent intent = new Intent(getActivity(), ClassMapper.getInstance().resolve(ActivityHome.class));
                startActivity(intent);
                getActivity().finish();
            }
        }.start();
    }

    /**
     * Fails fast, so cancelListener is non-null whenever the fragment is attached.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof CancelPaymentListener) {
            cancelListener = (CancelPaymentListener) context;
        } else {
            throw new ClassCastException(context + " must implement CancelPaymentListener");
        }
    }

    /**
     * Callable only after onCreateView has bound cancelTacButton. It sets both flags so the cancel
     * outcome reaches the listener.
     */
    public void triggerCancel() {
        cancelRequested = true;
        scanned = true;
        cancelTacButton.callOnClick();
    }

    /**
     * Only the four listed statuses produce a dialog; any other receipt status shows nothing.
     * Exceptions, such as a null status, are printed and dropped.
     */
    @Override
    public void onResult(MessageReceipt messageReceipt) {
        try {
            if (messageReceipt.getStatus().equals("REJECTED") || messageReceipt.getStatus().equals("FF01")) {
                AppConstants.showConfirmationActivity(getActivity(), CollectQrFragment.this.getString(R.string.common_alert_error_title), messageReceipt.getErrorDetails(), dialogInterface -> CollectQrFragment.this.onErrorDialogDismissed(dialogInterface));
            } else if (messageReceipt.getStatus().equals("CANCELLED_PAYER") || messageReceipt.getStatus().equals("CANCELLED_BEN")) {
                try {
                    // Stops the timer so its onFinish cannot pop the expired dialog over the
                    // invalidated one.
                    countDownTimer.cancel();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                AppConstants.showConfirmationActivity(getActivity(), CollectQrFragment.this.getString(R.string.info), CollectQrFragment.this.getString(R.string.code_invalidated), dialogInterface -> CollectQrFragment.this.onInvalidDialogDismissed(dialogInterface));
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Missing keys default to "" and 0. RoPayFragment.paymentOpened is set here and in onResume,
     * and cleared in onDestroyView.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_collect_step_2, container, false);
        RoPayFragment.paymentOpened = true;
        setupToolbar(inflater, true,getString(R.string.i_want_to_collect_2));
        Bundle bundle = getArguments();
        if (bundle != null) {
            date = bundle.getString("date", "");
            iban = bundle.getString("iban", "");
            accountName = bundle.getString("accountName", "");
            link = bundle.getString("link", "");
            desc = bundle.getString("desc", "");
            uniqueId = bundle.getString("uniqueId", "");
            amount = bundle.getLong("amount", 0);
            Log.e("iban2",iban);
        }
        bindViews(rootView);
        // Created here but registered only between onResume and onPause. A received broadcast
        // hands control to RoPayFragment.showScanSuccessAndReturn.
        qrScannedReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent i) {
                RoPayFragment.showScanSuccessAndReturn(getActivity());
            }
        };
        return rootView;
    }

    /**
     * Falls back to the current time on any parse failure, so a bad date makes the code expire
     * immediately.
     */
    private Date parseExpiry(String expiry) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX", Locale.getDefault());
            return sdf.parse(expiry);
        } catch (Exception e) {
            e.printStackTrace();
            return new Date();
        }
    }

    /**
     * Sends the saved image through a system chooser; a failed save returns quietly, and a missing
     * handler only prints a stack trace.
     */
    private void shareBitmap(Bitmap bm) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        Uri uri = saveBitmapToGallery(bm);
        if (uri == null) {
            return;
        }
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        try {
            startActivity(Intent.createChooser(intent, ""));
        } catch (ActivityNotFoundException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * If the timer finished while the screen was away, the expired dialog is shown again here. The
     * receiver is registered on each resume.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            if (expirationView.getText().toString().equals("00:00")) {
                AppConstants.showConfirmationActivity(getActivity(), getString(R.string.info), getString(R.string.qr_expired), dialogInterface -> onExpiredDialogDismissed(dialogInterface));
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        LocalBroadcastManager.getInstance(requireContext()).registerReceiver(qrScannedReceiver,new IntentFilter("QR-SCANNED"));
        RoPayFragment.paymentOpened = true;
    }

    /**
     * Pairs with the registration in onResume.
     */
    @Override
    public void onPause() {
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(qrScannedReceiver);
        super.onPause();
    }

    /**
     * Cancelling the timer stops onTick and onFinish from touching views and dialogs after the
     * view is gone.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try {
            RoPayFragment.paymentOpened = false;
            countDownTimer.cancel();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters a second time; LocalBroadcastManager ignores a receiver that is not
        // registered.
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(qrScannedReceiver);
        super.onDestroy();
    }

    /**
     * The views are looked up after show(), once the dialog's content exists.
     */
    private void showConfirmDialog(Activity activity, String title, String desc) {
        final Dialog dialog = new Dialog(activity, R.style.Custom_Dialog);
        dialog.setContentView(R.layout.dialog_confirmation_mcash);
        dialog.show();
        TextView dialogTitle = dialog.findViewById(R.id.text_title);
        TextView dialogText = dialog.findViewById(R.id.text_desc);
        TextView btnConfirm = dialog.findViewById(R.id.btn_confirm);
        TextView btnCancel = dialog.findViewById(R.id.btn_cancel);
        dialogTitle.setText(title);
        dialogText.setText(desc);
        CollectQrFragment fragment = CollectQrFragment.this;
        btnConfirm.setOnClickListener(v -> fragment.onConfirmClicked(dialog, v));
        btnCancel.setOnClickListener(v -> fragment.onCancelDialogClicked(dialog, v));
    }

    /**
     * Runs the cancel itself through UniqueIdDialog, whose receipt comes back through onResult.
     */
    private void onConfirmClicked(Dialog dialog, View v) {
        RoPayFragment.cancelPendingReturn();
        UniqueIdDialog uniqueIdDialog = new UniqueIdDialog();
        uniqueIdDialog.withUniqueId(uniqueId);
        uniqueIdDialog.execute(getChildFragmentManager());
        dialog.dismiss();
    }

    /**
     * Clears both flags so no later dismissal notifies the listener or pops the back stack; the
     * code stays active and the timer keeps running.
     */
    private void onCancelDialogClicked(Dialog dialog, View v) {
        backToParent = false;
        cancelRequested=false;
        dialog.dismiss();
    }
}
