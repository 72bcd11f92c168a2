/*
 * Displays an already-created withdrawal code, read from the fragment arguments, together with its
 * expiry, source account, amount, optional fee and a QR image. onCreateView copies the arguments
 * into fields. bindViews then starts QR generation on a background thread, fills the views and
 * wires the buttons for sharing the QR image, sharing the code as text, showing info and
 * cancelling. Cancelling goes through a confirmation dialog that shows InvalidateTacFragment for
 * the code; this fragment implements its result and error handler interfaces and either shows a
 * final dialog or returns to the home activity. The static restartOnBack flag is true while this
 * view is shown and is cleared on stop or view destruction.
 */
package hr.telleza.android.payment.mcash;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import hr.telleza.android.accounts.iban_qr.QrCodeFragment;
import hr.telleza.android.constants.AppConstants;
import hr.telleza.android.jimba.ActivityHome;
import hr.telleza.android.jimba.cecro.R;
import hr.telleza.android.jimba.menu.BaseSlidingMenuActivity;
import hr.telleza.android.stub.Storage;
import hr.telleza.android.utils.AppUtils;
import hr.telleza.android.utils.ClassMapper;
import hr.telleza.android.utils.RecurringSession;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.Account;
import hr.fenlevik.mobile.smap.services.mcash.client.android.data.ResponseStatus;
import hr.fenlevik.mobile.smap.services.mcash.client.android.executors.InvalidateTacFragment;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.Executors;

/**
 * Shows the generated withdrawal code with its QR image and lets the user share or cancel it.
 */
public class McashStep2Fragment extends Fragment implements InvalidateTacFragment.ErrorHandler, InvalidateTacFragment.ResultHandler {

	/**
	 * Saves the bitmap into the shared MediaStore image collection with a title of IMG_ plus a
	 * yyyyMMdd_HHmmss timestamp in the default locale and .jpg, and parses the content string that
	 * insertImage returns into the Uri to share.
	 */
	private Uri bitmapToUri(Bitmap bitmap)
	{
		ByteArrayOutputStream outputStreamForShare = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStreamForShare);
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss",
				Locale.getDefault()).format(new Date());
		String path ="IMG_" + timeStamp + ".jpg";
		Uri generatedUri=Uri.parse(MediaStore.Images.Media.insertImage(getActivity().getContentResolver(),bitmap,path,null));
		return generatedUri;

	}

	/**
	 * Shares the QR image through an ACTION_SEND chooser with an image MIME type and the
	 * MediaStore Uri as EXTRA_STREAM; when no activity can handle it, the
	 * ActivityNotFoundException is only printed.
	 */
	private void shareBitmap(Bitmap bitmap) {
		Intent share = new Intent(Intent.ACTION_SEND);
		share.setType("image/*");
		ByteArrayOutputStream outputStreamForShare = new ByteArrayOutputStream();

		Uri pathUri = bitmapToUri(bitmap);
		share.putExtra(Intent.EXTRA_STREAM, pathUri);

		try {
			startActivity(Intent.createChooser(share, ""));
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}

	protected View rootView;

	/**
	 * These fields are filled from the arguments Bundle in onCreateView, before bindViews and
	 * generateQrCode read them; amount and fees hold cents.
	 */
	ImageView barcodeImage, shareQrImage,  shareCodeView;
	String code, iban, formattedIban, expiry;
	long amount;
	TextView accountIdView, codeView, amountView, expirationView, cancelView, infoView, feesView, feesStatView;
	Long fees;
	boolean feesVisible;

	/**
	 * Written by the background QR thread and read on the UI thread; it stays null until
	 * generation finishes, so a share tap before then does nothing.
	 */
	Bitmap qrBitmap;

	private void bindViews(final View rootView) {

		accountIdView = rootView.findViewById(R.id.accountIdTxt);
		codeView = rootView.findViewById(R.id.codeTxt);
		amountView = rootView.findViewById(R.id.amountTxt);
		expirationView = rootView.findViewById(R.id.expirationTxt);
		cancelView = rootView.findViewById(R.id.btnCancelTac);
		infoView = rootView.findViewById(R.id.btnActivationInfo);
		barcodeImage = rootView.findViewById(R.id.barcodeImg);
		feesView = rootView.findViewById(R.id.feesTxt);
		feesStatView = rootView.findViewById(R.id.feesStatTxt);
		shareQrImage = rootView.findViewById(R.id.btnShareQRImg);

		shareCodeView = rootView.findViewById(R.id.btnShareCodeTxt);

		// Bitmap creation runs on its own single-thread executor so it does not block the UI
		// thread; the rest of bindViews carries on at once and the image appears later through
		// showQrImage.
		Executors.newSingleThreadExecutor().execute(() -> {
			generateQrCode();
		});

		shareQrImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bitmap bitmap = qrBitmap;
				if (bitmap != null) {
					shareBitmap(bitmap);
				}
			}
		});


		Log.e("iban",iban);
		// An empty iban hides the account line. Otherwise the session account list is searched for
		// a matching account number to get a display name; if several match, the last one wins,
		// and if none match the name stays empty and the text begins with a newline.
		if (iban.isEmpty()) {
			accountIdView.setVisibility(View.GONE);
		} else {
			String aliasName = "";
			ArrayList<Account> referenceAccounts = (ArrayList<Account>)
					RecurringSession.getInstance().getAccountList().getItems();
			for (Account referenceAccount : referenceAccounts) {
				if (iban.equals(referenceAccount.getAccountNumber())) {
					// Takes the product name when the alias is empty, otherwise the alias.
					aliasName = AppUtils.getProductNameOrAlias("accountAlias", referenceAccount.getProducts()).equals("") ? AppUtils.getProductNameOrAlias("nameOfProduct", referenceAccount.getProducts()) : AppUtils.getProductNameOrAlias("accountAlias", referenceAccount.getProducts());
				}
			}
			formattedIban = AppUtils.getProductTypeForAccount(iban);
			accountIdView.setText(aliasName + "\n" + iban);
			accountIdView.setVisibility(View.VISIBLE);
		}

		// Amount and fee are cents formatted by formatCents with a RON suffix; the fee value and
		// its label are shown only when the isFeesVisible argument was true.
		expirationView.setText(getString(R.string.expire_in) + " " + expiry);
		codeView.setText(code);
		amountView.setText(AppUtils.formatCents(amount) + " RON");
		feesView.setText(AppUtils.formatCents(fees)+ " RON");
		if(feesVisible) {
			feesView.setVisibility(View.VISIBLE);
			feesStatView.setVisibility(View.VISIBLE);
		}
		else {
			feesView.setVisibility(View.GONE);
			feesStatView.setVisibility(View.GONE);
		}
		// Shares only the code string as plain text, with the withdrawal-code string resource as
		// the subject.
		shareCodeView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
				sharingIntent.setType("text/plain");
				sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.withdrawal_code));
				sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, code);
				startActivity(Intent.createChooser(sharingIntent, getString(R.string.share)));
			}
		});
		// Cancelling is not immediate; it first asks for confirmation through
		// showConfirmationDialog.
		cancelView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showConfirmationDialog(getActivity(), getString(R.string.info), getString(R.string.mcash_step2_cancel));
			}
		});

		infoView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				AppConstants.showPaymentInfo(requireActivity(), requireContext().getString(R.string.mcash_step_2_text));
			}
		});
	}

	/**
	 * Builds a two-button dialog with msg as the title and txt as the body. Confirm shows
	 * InvalidateTacFragment for the current code in the child fragment manager, and this fragment
	 * implements its ResultHandler and ErrorHandler; the second button only closes the dialog.
	 */
	private void showConfirmationDialog(Activity activity, String msg, String txt) {

		final Dialog dialog = new Dialog(activity, R.style.Custom_Dialog);
		AppUtils.applySecureWindow(dialog.getWindow());

		dialog.setContentView(R.layout.dialog_confirmation_mcash);
		dialog.show();

		// set the custom dialog components - text and buttons
		TextView title = dialog.findViewById(R.id.text_title);
		TextView text = dialog.findViewById(R.id.text_desc);
		TextView button = dialog.findViewById(R.id.btn_confirm);
		TextView button2 = dialog.findViewById(R.id.btn_cancel);
		title.setText(msg);
		text.setText(txt);

		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				InvalidateTacFragment invalidate = new InvalidateTacFragment();
				invalidate.withTac(code);
				invalidate.showDialog(getChildFragmentManager());

				dialog.dismiss();

			}
		});

		button2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	/**
	 * One-button dialog shown after a successful invalidation; confirm closes it, opens the home
	 * activity resolved through ClassMapper and finishes the current activity, so the user cannot
	 * go back to the cancelled code.
	 */
	private void showInvalidatedDialog(Activity activity, String msg, String txt) {

		final Dialog dialog = new Dialog(activity, R.style.Custom_Dialog);
		AppUtils.applySecureWindow(dialog.getWindow());
		dialog.setContentView(R.layout.dialog_confirmation_mcash_without_cancel);
		dialog.show();

		// set the custom dialog components - text and button
		TextView title = dialog.findViewById(R.id.text_title);
		TextView text = dialog.findViewById(R.id.text_desc);
		TextView button = dialog.findViewById(R.id.btn_confirm);
		title.setText(msg);
		text.setText(txt);

		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				Intent intent = new Intent(getActivity(), ClassMapper.getInstance().resolve(ActivityHome.class));
				startActivity(intent);
				getActivity().finish();

			}
		});
	}

	private void showQrImage() {
		barcodeImage.setImageBitmap(qrBitmap);
	}

	/**
	 * Builds three lines of QR content: code, iban, then raw cents plus " RON" (amount 15000 gives
	 * "15000 RON", not the formatted value). If the fragment is detached, it returns and leaves
	 * qrBitmap null; otherwise the view update is posted to the UI thread, because views may only
	 * be touched there.
	 */
	private void generateQrCode() {
		String content = code + "\n" + iban + "\n" + amount + " RON";
		Activity activity = getActivity();
		if (activity == null) {
			return;
		}
		qrBitmap = QrCodeFragment.createScreenQrBitmap(activity, content);
		activity.runOnUiThread(() -> {
			showQrImage();
		});
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The parent fragment must be a CashWithdrawalFragment, since it is cast without a check
		// to set up the toolbar.
		rootView = inflater.inflate(R.layout.fragment_mcash_step2, container, false);
		((CashWithdrawalFragment) getParentFragment()).setupToolbar(inflater, false, false);
		Bundle extras = getArguments();
		// Stays true only while this screen is displayed; onStop and onDestroyView both reset it.
		BaseSlidingMenuActivity.restartOnBack = true;

		// Missing keys fall back to empty strings, 0 cents and a hidden fee.
		if (extras != null) {
			code = extras.getString("number", "");
			expiry = extras.getString("date", "");
			iban = extras.getString("iban", "");
			fees = extras.getLong("fees", 0);
			feesVisible = extras.getBoolean("isFeesVisible", false);
			Log.e("iban2", iban);
			amount = extras.getLong("amount", 0);
		}

		// Must run after the fields are read, because bindViews and the QR thread use code, iban
		// and amount.
		bindViews(rootView);

		return rootView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		BaseSlidingMenuActivity.restartOnBack = false;

	}

	@Override
	public void onStop() {
		super.onStop();
		BaseSlidingMenuActivity.restartOnBack = false;

	}

	/**
	 * A status code equal to the string "-1" shows the server message in a toast and returns to
	 * the home activity. Any other code shows the invalidated dialog and asks the host, which must
	 * be an ActivityHome, to refresh account cards with a 1000 ms argument.
	 */
	@Override
	public void onResult(ResponseStatus status) {
		Log.e("onInvalidateTACResult", status.getCode() + "-" + status.getMessage());
		if (status.getCode().equals("-1")) {
			Toast.makeText(getActivity(), status.getMessage(), Toast.LENGTH_LONG).show();
			Intent intent = new Intent(getActivity(), ClassMapper.getInstance().resolve(ActivityHome.class));
			startActivity(intent);
			getActivity().finish();
		} else {
			showInvalidatedDialog(getActivity(), getString(R.string.info), getString(R.string.code_invalidated));
			((ActivityHome) getActivity()).refreshAccountsCards(1000L);
		}
	}

	/**
	 * Any invalidation error is logged and the user is sent back to the home activity; the method
	 * returns false.
	 */
	@Override
	public boolean handleError(Storage.ClientException error) {
		Log.e("invalidate_error", error.getMessage() + "---");
		Intent intent = new Intent(getActivity(), ClassMapper.getInstance().resolve(ActivityHome.class));
		startActivity(intent);
		getActivity().finish();
		return false;
	}
}
