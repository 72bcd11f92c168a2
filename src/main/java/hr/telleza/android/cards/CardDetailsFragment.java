/*
 * Shows one card's image, number, name and expiry, with the CVV masked. onCreateView fills the
 * views from the cardImage, cardPAN and cardName arguments and reads the expiry from the session's
 * selected card. The CVV button opens ActivityCVVDetails with request code 1, passing the cardCVV
 * argument, and onActivityResult reads that screen's result. Tapping the drawable on the number's
 * right edge copies the number to the clipboard. Back pops the activity's fragment back stack.
 */
package hr.telleza.android.cards;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import hr.telleza.android.constants.AppConstants;
import hr.telleza.android.jimba.cecro.R;
import hr.telleza.android.jimba.menu.BaseSlidingMenuActivity;
import hr.telleza.android.utils.AppUtils;
import hr.telleza.android.utils.BackPressHandler;
import hr.telleza.android.utils.RecurringSession;
import hr.telleza.android.widget.FontTextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class CardDetailsFragment extends Fragment implements BackPressHandler {

    private FragmentManager fragmentManager;

    private FontTextView cardImage;
    private TextView fullCardNameView, cvvView, expirationView, cardNameView, cvvInfoButton;
    private ImageView cvvButton;

    private Calendar expiryDate;

    private void bindViews(View view) {
        cardImage = view.findViewById(R.id.card_image);
        cardNameView = view.findViewById(R.id.cardName);
        fullCardNameView = view.findViewById(R.id.fullCardName);
        expirationView = view.findViewById(R.id.expirationDate);
        cvvView = view.findViewById(R.id.cvv);
        cvvButton = view.findViewById(R.id.btnToCVV);
        cvvInfoButton = view.findViewById(R.id.btnCVVInfo);
    }

    /**
     * The CVV comes from the fragment arguments captured in onCreateView; the request code 1 here
     * is the one onActivityResult checks for.
     */
    private void openCvvDetails(Bundle bundle, View v) {
        Intent intent = new Intent(requireActivity(), ActivityCVVDetails.class);
        intent.putExtra("CVV", bundle.getString("cardCVV"));
        startActivityForResult(intent, 1);
    }

    private void showCvvInfo(View view) {
        AppConstants.showPaymentInfo(requireActivity(), getString(R.string.cvv_text));
    }

    // Copies the card number when the drawable on the right edge is tapped
    private boolean onPanTouch(View v, MotionEvent event) {
        int drawableRight;
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // Index 2 is the right drawable in getCompoundDrawables, which is ordered left, top,
            // right, bottom.
            drawableRight = 2;
            // Any lift within the drawable's width of the right edge counts as a tap on it, e.g.
            // view width 1000 and drawable width 48 → x ≥ 952.
            if (event.getX() >= fullCardNameView.getWidth() - fullCardNameView.getCompoundDrawables()[drawableRight].getBounds().width()) {
                ClipboardManager clipboardManager = (ClipboardManager) requireActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                // The clip is given an empty label; only the card number text is copied.
                ClipData clipData = ClipData.newPlainText("", fullCardNameView.getText());
                clipboardManager.setPrimaryClip(clipData);
                String message = requireContext().getResources().getString(R.string.card_number_copied);
                Toast.makeText(requireContext(), message, Toast.LENGTH_SHORT).show();
                return true;
            }
        }
        // Touches that are not a lift on the drawable return false, so the TextView still handles
        // them normally.
        return false;
    }

    private void setCardImage(String cardImage) {
        // The icon is set as the top compound drawable, with its resource chosen by AppUtils from
        // the card image name.
        this.cardImage.setCompoundDrawablesWithIntrinsicBounds(0, AppUtils.getCardIconRes(cardImage), 0, 0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    String result = data.getStringExtra("resultData");
                }
            }
        }
    }

    private void onBack() {
        // Uses the activity's fragment manager, so this pops the activity-level back stack rather
        // than a child one.
        fragmentManager.popBackStack();
    }

    @Override
    public boolean onBackPressed() {
        onBack();
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_show_card_details, container, false);

        fragmentManager = requireActivity().getSupportFragmentManager();
        AppUtils.setupActionBarWithBackStack((BaseSlidingMenuActivity) requireActivity(), requireActivity().getResources().getString(R.string.show_card_details), false, requireActivity(), fragmentManager);
        bindViews(view);
        // The CVV is never written here in clear; it is revealed only in ActivityCVVDetails.
        cvvView.setText("∗∗∗");

        Bundle args = getArguments();
        // The card fields and the CVV button listener are set only when arguments exist; without
        // them the button does nothing.
        if (args != null) {
            setCardImage(args.getString("cardImage"));
            fullCardNameView.setText(args.getString("cardPAN"));
            cardNameView.setText(args.getString("cardName"));
            cvvButton.setOnClickListener(d -> openCvvDetails(args, d));
        }
        expiryDate = RecurringSession.getInstance().getSelectedCard().getExpirationDate();
        // "M/yy" gives the month without a leading zero, then the last two digits of the year, so
        // month 3 gives a string that starts with "3/".
        String dateWithoutMonth = new SimpleDateFormat("M/yy", Locale.getDefault()).format(expiryDate.getTime());

        expirationView.setText(dateWithoutMonth);


        cvvInfoButton.setOnClickListener(d -> showCvvInfo(d));
        fullCardNameView.setOnTouchListener((v, event) -> onPanTouch(v, event));

        return view;
    }
}
