/*
 * First step of personalization: the user enters a 16-character activation code split across two
 * 8-character fields, and the Next button is enabled only when both are full. A text watcher moves
 * focus between the fields. On Next, the joined code is stored on the host activity and passed to
 * the step-2 activity. An info bottom sheet contains a link to digital onboarding, and the same
 * target opens from a prompt text view. The fragment hides the action bar while it is shown and
 * puts the menu icon back on detach.
 */
package hr.telleza.android;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.core.text.HtmlCompat;
import androidx.fragment.app.Fragment;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import hr.telleza.android.jimba.cecro.R;
import hr.telleza.android.jimba.menu.BaseSlidingMenuActivity;
import hr.telleza.android.utils.AppUtils;
import hr.telleza.android.utils.ClassMapper;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PersonalizeStep1Fragment extends Fragment implements View.OnClickListener, TextWatcher {
	private View rootView;
	private EditText firstAcField;
	private EditText secondAcField;
	private TextView promptText;
	private ImageView topImage;
	private Button nextButton;
	private BottomSheetDialog infoDialog;

	private void showInfoDialog(View view) {
		infoDialog.show();
	}

	private void hideInfoDialog(View view) {
		infoDialog.dismiss();
	}

	/**
	 * With at least one saved login user this is an ordinary back step; with none, finishAffinity
	 * closes this task's activities, so the user is not left on an empty screen.
	 */
	private void onBackClick(View view) {
		if (new SessionPreferences(getContext()).getLoginUsers().size() > 0) {
			getActivity().onBackPressed();
		} else {
			getActivity().finishAffinity();
		}
	}

	private void startOnboarding(View v) {
		Intent onboardingIntent = new Intent(requireActivity(), ClassMapper.getInstance().resolve(ActivityDigitalOnboarding.class));
		onboardingIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(onboardingIntent);
	}

	/**
	 * Puts the menu icon back as the up indicator and the logo, so the host activity's action bar
	 * looks normal again once this fragment leaves.
	 */
	@Override
	public void onDetach() {
		((BaseSlidingMenuActivity)getActivity()).getSupportActionBar().setHomeAsUpIndicator(R.drawable.menu_icon_small);
		((BaseSlidingMenuActivity)getActivity()).getSupportActionBar().setIcon(R.drawable.menu_icon_small);
		super.onDetach();
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup parent, Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.fragment_personalize_1, parent,
												   false);

		BaseSlidingMenuActivity baseSlidingMenuActivity= ((BaseSlidingMenuActivity)requireActivity());
		ActionBar actionBar= ((BaseSlidingMenuActivity)requireActivity()).getSupportActionBar();

		if(actionBar!= null) {
			// The action bar is hidden here and not shown again by this fragment; only the icons
			// are restored in onDetach.
			baseSlidingMenuActivity.getSupportActionBar().hide();
		}
		requireActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

		nextButton = rootView.findViewById(R.id.buttonNext);
		nextButton.setOnClickListener(this);
		// Next starts half transparent and not clickable; afterTextChanged switches it on once
		// both fields hold 8 characters.
		nextButton.setAlpha(0.5F);
		nextButton.setClickable(false);

		promptText = rootView.findViewById(R.id.btn_onboarding_prompt);
		promptText.setOnClickListener(this::startOnboarding);

		Button backButton = rootView.findViewById(R.id.backButton);
		backButton.setOnClickListener(this::onBackClick);

		infoDialog = new BottomSheetDialog(getActivity());
		AppUtils.applySecureWindow(infoDialog.getWindow());
		infoDialog.setContentView(R.layout.bottom_dialog);

		//AC
		firstAcField = (EditText) rootView.findViewById(R.id.firstAC);
		secondAcField = rootView.findViewById(R.id.secondAC);

		//Popup
		TextView activationInfo = rootView.findViewById(R.id.activationInfo);
		Button dismissDialogButton = infoDialog.findViewById(R.id.buttonDismiss);
		TextView dialogMessage= infoDialog.findViewById(R.id.activationInfoText);
		// The HTML string is parsed into styled text, and its plain-text form is given to
		// buildSpannableLink so the regex sees only visible characters. The indices it finds still
		// match the styled copy, because both have the same characters.
		Spanned text = HtmlCompat.fromHtml(getString(R.string.activationInfo), 0);
		SpannableString spannableString = buildSpannableLink(text.toString(), text);
		dialogMessage.setText(spannableString);
		dialogMessage.setMovementMethod(LinkMovementMethod.getInstance());
		dialogMessage.setHighlightColor(Color.TRANSPARENT);

		activationInfo.setOnClickListener(this::showInfoDialog);
		// The sheet cannot be cancelled by the back key or by tapping outside it, so the dismiss
		// button is the only way to close it.
		infoDialog.setCancelable(false);
		infoDialog.setCanceledOnTouchOutside(false);
		dismissDialogButton.setOnClickListener(this::hideInfoDialog);

		//Handling fields
		firstAcField.addTextChangedListener(this);
		secondAcField.addTextChangedListener(this);
		// Clearing the transformation method shows the typed characters as they are, with no
		// masking.
		firstAcField.setTransformationMethod(null);
		secondAcField.setTransformationMethod(null);

		if (getActivity() instanceof ActivityPersonalize) {
			String initPass = ((ActivityPersonalize) getActivity()).getInitPass();

			// A stored code is restored only if it is exactly 16 characters, split as 0–7 into the
			// first field and 8–15 into the second. Any other length leaves both fields empty.
			if (initPass != null && initPass.length() == 16) {
				firstAcField.setText(initPass.substring(0, 8));
				secondAcField.setText(initPass.substring(8, 16));
			}
		}

		setHasOptionsMenu(true);

		topImage = rootView.findViewById(R.id.top_image);
		AppUtils.loadImage(requireActivity(), topImage, "FragmentPersonalizeStep_1");

		return rootView;
	}

	/**
	 * Turns the first match of a word beginning "Mobil" and running lazily to the next whole word
	 * "app" into a bold, underlined link that opens onboarding. The match is case-insensitive and
	 * can span line breaks because of DOTALL. If nothing matches, the text comes back unchanged
	 * apart from being copied into a SpannableString.
	 */
	private SpannableString buildSpannableLink(String description, Spanned spanned) {
		int startIndex = -1;
		int endIndex = -1;

		String input = description;
		Pattern wordPattern = Pattern.compile("(?i)\\bMobil.*?app\\b", Pattern.DOTALL | Pattern.UNICODE_CASE);
		Matcher matcher = wordPattern.matcher(input);

		if (matcher.find()) {
			startIndex = matcher.start();
			endIndex = matcher.end();
		}

		SpannableString spannableString = new SpannableString(spanned);
		// Both indices stay -1 when there is no match, so this check alone decides whether a span
		// is added.
		if (startIndex >= 0) {
			spannableString.setSpan(new ClickableSpan() {
				@Override
				public void onClick(@NonNull View view) {
					Intent onboardingIntent = new Intent(requireActivity(), ClassMapper.getInstance().resolve(ActivityDigitalOnboarding.class));
					onboardingIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					PersonalizeStep1Fragment.this.startActivity(onboardingIntent);
				}

				@Override
				public void updateDrawState(@NonNull TextPaint textPaint) {
					super.updateDrawState(textPaint);
					textPaint.setUnderlineText(true);
					textPaint.setFakeBoldText(true);
				}
			}, startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}

		return spannableString;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Any field that reaches 8 characters sends focus to the second field. For the second
		// field itself this just keeps the focus where it is.
		if (s.length() == 8) {
			secondAcField.requestFocus();
		}

		// Both fields are read again on every edit, so deleting a character from either one turns
		// Next off. For example, 8 + 7 characters gives alpha 0.5 and not clickable.
		if (secondAcField.getText().toString().length() == 8 && firstAcField.getText().toString().length() == 8) {
			nextButton.setAlpha(1.0F);
			nextButton.setClickable(true);
		} else {
			nextButton.setAlpha(0.5F);
			nextButton.setClickable(false);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();

		if (id == R.id.buttonNext) {
			// Next is clickable only with 8 + 8 characters, so the 16-length check normally
			// passes. The toast covers any other length.
			String AC = firstAcField.getText().toString() + secondAcField.getText().toString();

			if (AC.length() == 16) {
				if (getActivity() instanceof ActivityPersonalize) {
					((ActivityPersonalize) getActivity()).setInitPass(AC);
				}

				((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(rootView.getWindowToken(), 0);

				Bundle args = new Bundle();
				args.putString("initPass", AC);
				Intent intent = new Intent(getActivity(), ClassMapper.getInstance().resolve(ActivityPersonalizeStep_2.class));
				intent.putExtras(args);
				// The code travels to step 2 under the extra key "initPass" with request code 0,
				// and is also kept on ActivityPersonalize so it can be put back in the fields if
				// this view is rebuilt.
				startActivityForResult(intent, 0);
			} else {
				Toast.makeText(getActivity(), R.string.personalization_length_warning, Toast.LENGTH_LONG).show();
			}
		} else if (id == R.id.text_title) {
			getActivity().finish();
		}
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
}
