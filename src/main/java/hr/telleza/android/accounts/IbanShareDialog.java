/*
 * Shows a bottom sheet that lets the user copy an account's number, share it as text, or open it
 * as a QR code. setup must run first: it builds the dialog, finds the three buttons and registers
 * this object as their click listener. showDialog then captures the activity's window, blurs it
 * and uses the result as the sheet's background. Each click builds a share string, performs the
 * action for the tapped button and dismisses the sheet. Every step reads the account and activity
 * stored by setup, and both showDialog and onClick do nothing when that account is null.
 */
package hr.telleza.android.accounts;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import hr.telleza.android.accounts.iban_qr.QrCodeFragment;
import hr.telleza.android.jimba.ActivityHome;
import hr.telleza.android.jimba.cecro.R;
import hr.telleza.android.utils.AppUtils;
import hr.telleza.android.utils.ProfileImageStore;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.Account;

public class IbanShareDialog implements View.OnClickListener {
	private BottomSheetDialog dialog;

	private Button copyButton;
	private Button shareButton;
	private Button qrButton;
	private Account account;
	private Activity activity;

	/**
	 * Draws the decor view into its drawing cache and crops off the status bar, clamping each side
	 * to the display size. For example, a 1080x2220 display, a 1080x2340 cache and a visible frame
	 * top of 63 give a 1080x2157 bitmap taken from row 63. It releases the cache afterwards.
	 */
	private static Bitmap captureBlurredBackground(final Activity activity){
		View content = activity.getWindow().getDecorView();
		content.setDrawingCacheEnabled(true);
		content.buildDrawingCache();
		Bitmap bitmap = content.getDrawingCache();
		Rect rect = new Rect();
		activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
		int statusBarHeight = rect.top;
		Point size = new Point();
		((WindowManager)activity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getSize(size);
		int width = Math.min(size.x, bitmap.getWidth());
		int height = Math.min(size.y, bitmap.getHeight());
		Bitmap ret = Bitmap.createBitmap(bitmap, 0, statusBarHeight, width, height
				- statusBarHeight);
		content.destroyDrawingCache();
		return ret;
	}

	/**
	 * Returns this so the caller can chain showDialog; share_dialog must contain all three button
	 * ids, or setOnClickListener throws on null.
	 */
	public IbanShareDialog setup(final Activity activity, final Account account){
		this.account = account;
		this.activity = activity;
		dialog = new BottomSheetDialog(activity);
		dialog.setContentView(R.layout.share_dialog);
		copyButton = dialog.findViewById(R.id.btn_copy);
		shareButton = dialog.findViewById(R.id.btn_share);
		qrButton = dialog.findViewById(R.id.btn_generate_qr);
		copyButton.setOnClickListener(this);
		shareButton.setOnClickListener(this);
		qrButton.setOnClickListener(this);
		return this;
	}

	public void showDialog(){
		if(account != null) {
			// The captured screen is passed to ProfileImageStore.blurBitmap with 10 as its second
			// argument before it becomes the window background.
			Bitmap bitmap = ProfileImageStore.blurBitmap(captureBlurredBackground(activity), 10);
			BitmapDrawable blur = new BitmapDrawable(activity.getResources(),bitmap);
			dialog.getWindow().setBackgroundDrawable(blur);
			dialog.getWindow().setWindowAnimations(-1);
			dialog.show();
		}
	}

	@Override
	public void onClick(final View view) {
		if(account == null) return;
		String name = AppUtils.getProductNameOrAlias("accHolderName", account.getAdditionalProperties());
		// Takes the currency of the first balance, so an account with no balances throws before
		// any action runs.
		String currency = account.getBalances().get(0).getAmount().getCurrency();
		// Fills share_iban_format positionally with the holder name, account number, two fixed
		// strings and the currency; the copy action ignores this text.
		String shareString = String.format(activity.getString(R.string.share_iban_format),name,account.getAccountNumber(),"Example Lender",currency,"EXAMPLE0XXX");
		// Buttons are told apart by comparing view ids.
		if (view.getId() == copyButton.getId()) {
			ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
			// Only the bare account number goes to the clipboard, under an empty label.
			ClipData clip = ClipData.newPlainText("", account.getAccountNumber());
			clipboard.setPrimaryClip(clip);
			Toast.makeText(dialog.getContext(), dialog.getContext().getString(R.string.iban_copied), Toast.LENGTH_SHORT).show();
		} else if (view.getId() == shareButton.getId()) {
			Intent shareIntent = new Intent(Intent.ACTION_SEND);
			shareIntent.setType("text/plain");
			shareIntent.putExtra(Intent.EXTRA_TEXT, shareString);
			activity.startActivity(Intent.createChooser(shareIntent, activity.getString(R.string.share)));
		} else if (view.getId() == qrButton.getId()){
			QrCodeFragment qr = new QrCodeFragment();
			Bundle args = new Bundle();
			args.putString("TITLE",activity.getString(R.string.iban));
			args.putString("QR_TEXT",shareString);
			qr.setArguments(args);
			// Inside ActivityHome the QR fragment replaces container_menu, and in any other
			// activity it replaces container; both paths need an AppCompatActivity.
			if(activity instanceof ActivityHome){
				((AppCompatActivity)activity).getSupportFragmentManager().beginTransaction()
						.replace(R.id.container_menu, qr).addToBackStack(null).commit();
			}else {
				((AppCompatActivity) activity).getSupportFragmentManager().beginTransaction()
						.replace(R.id.container, qr).addToBackStack(null).commit();
			}
		}
		// Dismisses the sheet after every click that gets past the null-account check, including
		// one whose id matches no button.
		dialog.dismiss();
	}

}
