/*
 * Shows the screen for collecting a payment by QR code. onCreateView reads the IBAN, name, unique
 * id, link, description and amount from the fragment arguments, then bindViews fills the labels
 * and starts generateQrCode on a one-off background executor. That worker builds the payment link,
 * renders the QR bitmap and posts showQrBitmap back to the UI thread, which displays it and
 * attaches the share action. Sharing captures the image container, inserts it into the media store
 * and offers it through a chooser. While resumed, the fragment listens for a local "QR-SCANNED"
 * broadcast; receipts delivered through onResult either show an error or invalidate the code and
 * return home.
 */
package hr.telleza.android.payment.ro_pay.P2B;

import android.app.Activity;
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
import hr.telleza.android.payment.ro_pay.RoPayFragment;
import hr.telleza.android.payment.ro_pay.QrCodeGenerator;
import hr.telleza.android.stub.Storage;
import hr.telleza.android.utils.RecurringSession;
import hr.telleza.android.utils.AppUtils;
import hr.telleza.android.utils.ClassMapper;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.Account;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.MessageReceipt;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.UniqueIdDialog;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * As the ErrorHandler, handleError returns false for every error and does nothing else.
 */
public class CollectStep2Fragment extends Fragment implements UniqueIdDialog.ResultHandler, UniqueIdDialog.ErrorHandler  {
    private BroadcastReceiver qrScanReceiver;

    /**
     * The background executor thread writes this field, and the UI thread reads it in showQrBitmap
     * through runOnUiThread.
     */
    Bitmap qrBitmap;
    ImageView shareQrButton, shareCodeButton;
    TextView activationInfoText, amountText, descText, statAmountText, statDescText, cancelTacButton;
    TextView accountIdText;
    long amount;
    String description;
    String iban;
    String formattedIban;
    String accountName;
    String uniqueId;
    String link;
    RelativeLayout  imageContainer;
    ImageView barcodeView, logoView;
    /**
     * This flag is static, so every instance shares it; only the toolbar's back action sets it to
     * true.
     */
    static boolean keepOpen = false;
    /**
     * Converts dp to pixels with the display density and rounds to the nearest integer, for
     * example 180 dp at density 2.0 gives 360 px.
     */
    private int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }


    protected View rootView;


    /**
     * Inserts the bitmap into the shared images collection under a name of the form
     * IMG_yyyyMMdd_HHmmss.jpg, using the default locale, and parses the returned path as a Uri;
     * failures propagate to shareBitmap's catch blocks.
     */
    private Uri saveBitmapToUri(Bitmap bitmap) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        String timestamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        String fileName = "IMG_" + timestamp + ".jpg";
        String path = MediaStore.Images.Media.insertImage(getActivity().getContentResolver(), bitmap, fileName, null);
        return Uri.parse(path);
    }
    /**
     * Draws the view at its current laid-out width and height; requestLayout only schedules a
     * pass, so the view must already have a non-zero size, or Bitmap.createBitmap throws.
     */
    public Bitmap captureView(View view) {
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.requestLayout();
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }

    /**
     * Captures the whole container rather than only the QR image view and hands the result to
     * shareBitmap.
     */
    private void shareLayout(RelativeLayout relativeLayout, View view) {
        Bitmap capturedBitmap = captureView(relativeLayout);
        shareBitmap(capturedBitmap);

    }
    /**
     * Runs on the UI thread after the QR bitmap exists; the share listener is attached only here,
     * so sharing becomes possible only once the code is ready.
     */
    private void showQrBitmap() {
        barcodeView.setImageBitmap(qrBitmap);
        // Share button click listener
        shareQrButton.setOnClickListener(v -> shareLayout(imageContainer, v));
    }

    /**
     * Needs amount, description and iban already read from the arguments and rootView already
     * assigned, because the two stat labels are looked up on rootView rather than on the view
     * passed in.
     */
    private void bindViews(View view) {
        accountIdText = view.findViewById(R.id.accountIdTxt);
        amountText = view.findViewById(R.id.amountTxt);
        descText = view.findViewById(R.id.descTxt);
        cancelTacButton = view.findViewById(R.id.btnCancelTac);
        activationInfoText = view.findViewById(R.id.activationInfo);
        barcodeView = view.findViewById(R.id.barcodeImg);
        shareQrButton = view.findViewById(R.id.btnShareQRImg);
        shareCodeButton = view.findViewById(R.id.btnShareCodeTxt);
        logoView = view.findViewById(R.id.logo);
        imageContainer =  view.findViewById(R.id.imgRelative);
        statDescText = rootView.findViewById(R.id.statDesc);
        statAmountText = rootView.findViewById(R.id.statAmount);
        // An amount of 0 means no fixed amount, so both amount labels are hidden; otherwise the
        // text is AppUtils.formatCents(amount) followed by " RON".
        if(amount==0)
        {
            amountText.setVisibility(View.GONE);
            statAmountText.setVisibility(View.GONE);
        }
        else{
            amountText.setText(AppUtils.formatCents(amount) + " RON");
            descText.setVisibility(View.VISIBLE);
            amountText.setVisibility(View.VISIBLE);
            statAmountText.setVisibility(View.VISIBLE);
            statDescText.setVisibility(View.VISIBLE);
        }
        descText.setText(description);
        // The description labels are made visible in both branches, even when the description is
        // empty.
        statDescText.setVisibility(View.VISIBLE);
        descText.setVisibility(View.VISIBLE);
        // The attention dialog appears every time the view is created, and dismissing it does
        // nothing.
        AppConstants.showConfirmationActivity(getActivity(), getString(R.string.attention),
               getString(R.string.stat_ropay_text_collect),
                di -> onDialogDismissed(di));
        // A fresh single-thread executor runs generateQrCode once; shutdown lets that queued task
        // finish and then lets the thread end.
        ExecutorService qrExecutor = Executors.newSingleThreadExecutor();
        qrExecutor.execute(this::generateQrCode);
        qrExecutor.shutdown();
        // An empty IBAN, which is the default when the argument is absent, hides the account line.
        if(iban.isEmpty()){
            accountIdText.setVisibility(View.GONE);
        }else {
            String finalAliasPotentiallyNonCapatialized= "";
            RecurringSession session = RecurringSession.getInstance();
            ArrayList<Account> accounts;
            accounts = session.getAccountsData().getAccounts();
            // The last account whose IBAN matches wins. The alias is used when it is non-empty;
            // otherwise nameOfProduct is used. With no match the
            // label is empty and the text starts with a newline.
            for (int i=0; i<accounts.size(); i++) {

                if (iban.equals(accounts.get(i).getAccountNumber())) {
                    finalAliasPotentiallyNonCapatialized =  !AppUtils.getProductNameOrAlias("accountAlias", accounts.get(i).getAdditionalProperties()).equals("")?AppUtils.getProductNameOrAlias("accountAlias", accounts.get(i).getAdditionalProperties()):AppUtils.getProductNameOrAlias("nameOfProduct", accounts.get(i).getAdditionalProperties());

                }
            }
            formattedIban = AppUtils.getProductTypeForAccount(iban);

            // The account label goes on the first line and the raw IBAN on the second.
            accountIdText.setText(finalAliasPotentiallyNonCapatialized + "\n" + iban);
            accountIdText.setVisibility(View.VISIBLE);
        }




        // The view bound as btnCancelTac navigates home, and the activation info text opens the
        // information dialog.
        cancelTacButton.setOnClickListener(this::onHomeClick);
        activationInfoText.setOnClickListener(this::onCancelTacClick);
    }
    private static void onDialogDismissed(DialogInterface dialog) {

    }
    /**
     * Runs on the executor thread and returns early if the fragment is no longer attached.
     * The description is percent-encoded. For example, "Plata chirie" becomes
     * "?1DESC=Plata%20chirie".
     */
    private void generateQrCode() {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }

        Display display = ((WindowManager) activity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

        Point size = new Point();
        display.getSize(size);
        String userLink= null;
        QrCodeGenerator qrCodeGenerator;
        // With amount 0 the link carries only the 1DESC parameter; otherwise AMT comes first, with
        // "RON" appended straight after the formatted number and no separator. Both branches
        // render at 180 dp.
        if(amount==0)
        {
            userLink = link +"?1DESC=" + Uri.encode(description);
            qrCodeGenerator = new QrCodeGenerator(userLink,
                    null, "TEXT_TYPE", dpToPx(activity,180));
        }
        else {
             userLink = link + "?AMT=" + AppUtils.formatAmountDot(amount) + "RON" +
                    "&1DESC=" + Uri.encode(description);
            qrCodeGenerator = new QrCodeGenerator(userLink,
                    null, "TEXT_TYPE", dpToPx(activity,180));
        }
        try {
            Log.e("url_data", userLink);
        } catch (Exception e) {
            e.printStackTrace();
        }

        qrBitmap = qrCodeGenerator.generateBitmap(2);
        // Views may only be touched on the main thread, so the bitmap is displayed through
        // runOnUiThread.
        activity.runOnUiThread(this::showQrBitmap);

    }


    /**
     * Resolves the home activity class through ClassMapper, starts it and finishes the host
     * activity.
     */
    private void onHomeClick(View view) {

        Intent startIntent = new Intent(getActivity(), ClassMapper.getInstance().resolve(ActivityHome.class));
        startActivity(startIntent);
        getActivity().finish();
    }


    private void onCancelTacClick(View view) {
        AppConstants.showPaymentInfo(requireActivity(), getString(R.string.stat_ropay_text_5));
    }

    private void goHome(DialogInterface dialog) {
        Intent startIntent = new Intent(getActivity(), ClassMapper.getInstance().resolve(ActivityHome.class));
        startActivity(startIntent);
        getActivity().finish();
    }

    private static void onCancelDismissed(DialogInterface dialog) {

    }

    /**
     * Without back, the tap toggles the sliding menu, which needs a BaseSlidingMenuActivity host;
     * with back, it sets keepOpen and pops the back stack at once.
     */
    private void onToolbarClick(boolean isBack, View view) {
        if (!isBack) {

            BaseSlidingMenuActivity activity = (BaseSlidingMenuActivity) getActivity();
            activity.toggleSlidingMenu();
        } else {
            keepOpen = true;
            getParentFragmentManager().popBackStackImmediate();
        }
    }

    /**
     * Both catch blocks only print the stack trace, so a failed save or a missing share target
     * gives the user no feedback; the chooser title is empty.
     */
    private void shareBitmap(Bitmap bitmap) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/*");

        try {
            Uri imageUri = saveBitmapToUri(bitmap);
            shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
            startActivity(Intent.createChooser(shareIntent, ""));
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            // Handle the case where no activity is found to handle the intent.
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * REJECTED and FF01 show the receipt's error details with a dismissal that does nothing.
     * CANCELLED_PAYER and CANCELLED_BEN report the code as invalidated and go home on dismissal.
     * Every other status is ignored.
     */
    @Override
    public void onResult(MessageReceipt messageReceipt) {


        if(messageReceipt.getStatus().equals("REJECTED") || messageReceipt.getStatus().equals("FF01"))
            AppConstants.showConfirmationActivity(getActivity(), getString(R.string.info), messageReceipt.getErrorDetails(),
                    di -> onCancelDismissed(di));
        else if(messageReceipt.getStatus().equals("CANCELLED_PAYER") || messageReceipt.getStatus().equals("CANCELLED_BEN"))
            AppConstants.showConfirmationActivity(getActivity(), getString(R.string.info), getString(R.string.code_invalidated),
                    di -> goHome(di));

    }

    @Override
    public boolean handleError(Storage.ClientException cause) {

        return false;
    }


    /**
     * The host activity must cast to both BaseSlidingMenuActivity and ActivityHome. The icon is a
     * back arrow when isBackAvailable is true and a menu icon otherwise, and taps anywhere on
     * mainLayout go to onToolbarClick.
     */
    public void setupToolbar(LayoutInflater inflater, boolean isBackAvailable, String title) {
        View view_toolbar = inflater.inflate(R.layout.toolbar_mcash, null);

        ((BaseSlidingMenuActivity)
                getActivity())
                .getSupportActionBar()
                .setCustomView(view_toolbar);
        ((ActivityHome) getActivity()).getSupportActionBar().setDisplayShowHomeEnabled(false);


        ((ActivityHome) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(false);

        ((ActivityHome) getActivity()).getSupportActionBar().setDisplayShowCustomEnabled(true);

        TextView titleText = view_toolbar.findViewById(R.id.title);
        titleText.setText(title);
        ImageView backBtnImageView = view_toolbar.findViewById(R.id.backBtn);
        if (isBackAvailable)
            backBtnImageView.setImageResource(R.drawable.ic_arrow_back);
        else
            backBtnImageView.setImageResource(R.drawable.menu_icon_small);

        LinearLayout mainLayout = view_toolbar.findViewById(R.id.mainLayout);
        mainLayout.setOnClickListener((view)->onToolbarClick(isBackAvailable, view));

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_ropay_p2b_collect_step_2, container, false);
        // paymentOpened is set here and again on every resume, and it is cleared in onDestroyView.
        RoPayFragment.paymentOpened= true;
        setupToolbar(inflater, true, getString(R.string.i_want_to_collect_2));

        Bundle bundle = getArguments();
        if (bundle != null) {
            // Missing keys default to empty strings and missing amounts to 0, so 0 selects the
            // open-amount QR variant.
            iban = bundle.getString("iban", "");
            accountName =  bundle.getString("accountName", "");
            uniqueId =  bundle.getString("uniqueId", "");
            link = bundle.getString("link", "");
            try
            {
                description = bundle.getString("desc", "");
                amount   = bundle.getLong("amount", 0);
            }
            catch (Exception e)
            {
                e.printStackTrace();
                description=  "";
            }
            Log.e("iban2", iban);

        }
        bindViews(rootView);
        // The receiver is only created here; it is registered in onResume and removed in onPause,
        // so it reacts to scans only while the fragment is resumed.
        qrScanReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                RoPayFragment.showScanSuccessAndReturn(getActivity());
            }
        };


        return rootView;
    }
    @Override
    public void onDestroy() {
        // onPause has already unregistered the receiver; LocalBroadcastManager ignores an
        // unregister for a receiver it does not hold.
        LocalBroadcastManager.getInstance(requireContext())
                .unregisterReceiver(qrScanReceiver);
        super.onDestroy();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try
        {
            RoPayFragment.paymentOpened= false;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        // The pending return is cancelled before the receiver is unregistered when the fragment
        // leaves the foreground.
        RoPayFragment.cancelPendingReturn();
        LocalBroadcastManager.getInstance(requireContext())
                .unregisterReceiver(qrScanReceiver);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        RoPayFragment.paymentOpened= true;
        LocalBroadcastManager.getInstance(requireContext())
                .registerReceiver(qrScanReceiver, new IntentFilter("QR-SCANNED"));
    }

}
