/*
 * Drives the screen where a document's chip is read, either through the phone's NFC adapter or
 * through a Bluetooth LE reader managed by BleActivity. An RfidViewModel does the reading. The
 * activity gives it a tag: an IsoDepTag built from an NFC intent, or a BleNfcTag stored when the
 * BLE reader reports an ATR and the activity relaunches itself single-top. The activity then
 * reacts to the ViewModel's LiveData for busy state, messages, progress, results, timeouts and
 * errors. While idle, looping phone and card animations show where to place the document. A result
 * either schedules a retry through resetReading or closes the activity through
 * DocumentReader.failActivity, and isNeedToStopPolling decides whether releaseBle stops BLE
 * polling.
 */
package com.ralnevio.documentreader.api;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.PorterDuff;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;
import androidx.lifecycle.ViewModelProvider;

import com.ralnevio.common.ble.BLEWrapper;
import com.ralnevio.common.ble.BleCallbackAdapter;
import com.ralnevio.common.ble.callback.BleCallback;
import com.ralnevio.common.http.RequestResponseData;
import com.ralnevio.common.utils.PermissionUtils;
import com.ralnevio.documentreader.api.config.ScanThreshold;
import com.ralnevio.documentreader.api.completions.ErrorCompletion;
import com.ralnevio.documentreader.api.completions.ResultCompletion;
import com.ralnevio.documentreader.api.enums.LocalizedStrings;
import com.ralnevio.documentreader.api.enums.RfidScreenElement;
import com.ralnevio.documentreader.api.enums.RfidScreenImage;
import com.ralnevio.documentreader.api.enums.RfidScreenLabel;
import com.ralnevio.documentreader.api.errors.DocumentReaderException;
import com.ralnevio.documentreader.api.internal.helpers.DocumentHelper;
import com.ralnevio.documentreader.api.internal.utils.NfcUtils;
import com.ralnevio.documentreader.api.internal.viewmodel.rfid.RfidModel;
import com.ralnevio.documentreader.api.internal.viewmodel.rfid.RfidViewModel;
import com.ralnevio.documentreader.api.internal.viewmodel.rfid.RfidViewModelFactory;
import com.ralnevio.documentreader.api.nfc.BleNfcTag;
import com.ralnevio.documentreader.api.nfc.IUniversalNfcTag;
import com.ralnevio.documentreader.api.nfc.IsoDepTag;
import com.ralnevio.documentreader.api.results.DocumentResults;
import com.ralnevio.documentreader.api.results.RfidResult;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Extends BleActivity and uses its bleWrapper, handler, dialogFragment, batteryRequested and
 * startRejected; the BLE callback below reaches the base class through createCallback.
 */
public class RfidActivity extends BleActivity {
    /**
     * Mirrors the ViewModel's busy flag and is written by setProcessing, resetReading and
     * onCreate. It chooses the animation timing (250 or 500 ms) and whether entrance animations
     * end with a settle step.
     */
    boolean inProgress;
    /**
     * Read by releaseBle, which stops polling only while this is true. Skip, back, a closing
     * result and a failed readiness check set it true; reading start, BLE connection, an MTU
     * change and a new intent set it false.
     */
    public boolean isNeedToStopPolling = true;
    private Vibrator vibrator;
    private RfidViewModel rfidViewModel;
    private NfcAdapter nfcAdapter;
    private ProgressBar progressBar;
    private ProgressBar loadingBar;
    private View resultPanel;
    private TextView resultLabel;
    private TextView progressLabel;
    private TextView hintLabel;
    private ImageView phoneIcon;
    private ImageView cardIcon;
    private ImageView resultIcon;
    private ImageView connectionIcon;
    private ImageButton skipButton;
    private Button actionButton;
    private View nfcIndicator;
    private View overlayView;
    AnimatorSet phoneAnimations = new AnimatorSet();
    AnimatorSet cardAnimations = new AnimatorSet();
    ScanThreshold rfidConfig;
    /**
     * One thread, so progress results are handled one at a time in arrival order, off the main
     * thread; onDestroy shuts it down.
     */
    private final ExecutorService progressExecutor = Executors.newSingleThreadExecutor();
    /**
     * Kept as a single instance because handler.removeCallbacks matches by identity; a new method
     * reference at each call would not cancel the retry posted in onResult.
     */
    private final Runnable resetReadingRunnable = this::resetReading;
    /**
     * Set when onPause stops the card loop, so onResume knows to restart it unless a read is in
     * progress.
     */
    private boolean animationsPaused;

    /**
     * NfcAdapter.getDefaultAdapter returns null on devices without NFC, so a null adapter counts
     * as disabled.
     */
    private boolean isNfcEnabled() {
        return nfcAdapter != null && nfcAdapter.isEnabled();
    }

    private void openNfcSettings(View view) {
        Intent settingsIntent = new Intent(Settings.ACTION_NFC_SETTINGS);
        startActivity(settingsIntent);
    }

    /**
     * LiveData re-delivers its last value to new observers. Skipping null and unchanged values
     * prevents a repeat vibration or animation restart, for example after rotation, when onCreate
     * has already set inProgress from the same value.
     */
    private void handleProcessingState(Boolean busy) {
        if (busy == null || busy == inProgress) {
            return;
        }
        setProcessing(busy);
    }

    private void setProgressText(String msg) {
        if (msg == null) {
            return;
        }
        progressLabel.setText(msg);
    }

    /**
     * Only percentages from 0 to 100 move the bar; a value such as -1 leaves it as it was. The
     * result is still handed to the single-thread executor either way.
     */
    private void updateProgress(RfidResult result) {
        if (result == null) {
            return;
        }

        int progress = result.getPercent();
        if (progress >= 0 && progress <= 100) {
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setProgress(progress);
        }
        progressExecutor.execute(() -> handleProgressResult(result));
    }

    private void handleProgressResult(RfidResult result) {
        // stub
    }

    private static void processModel(RfidModel rfidModel) {
    }

    /**
     * A timeout ends the activity through finishWithError with the current document results and
     * action code 6.
     */
    private void onRfidTimeout(Void aVoid) {
        DocumentReader.getInstance().finishWithError(this, 6,
                DocumentReader.getInstance().documentResults,
                new DocumentReaderException("Rfid reader timeout"));
    }

    public static void notifyModel(RfidModel rfidModel) {
        processModel(rfidModel);
    }

    /**
     * Only an explicit true is ignored. A null or false value reports an initialization error with
     * code 500 through the ViewModel's error callback.
     */
    private void onInitChanged(Boolean init) {
        if (init != null && init.booleanValue()) {
            return;
        }

        notifyError(rfidViewModel.getErrorCallback());
    }

    private void setLoadingVisible(Boolean loading) {
        loadingBar.setVisibility(loading ? View.VISIBLE : View.GONE);
    }

    /**
     * A null error is ignored; any other error ends the activity with action 4.
     */
    private void showError(DocumentReaderException e) {
        if (e != null) {
            DocumentReader.getInstance().failActivity(this, 4, e);
        }
    }

    /**
     * inProgress is cleared before resetUi so that the animations started there use the longer 500
     * ms placement timing and end with the settle step.
     */
    private void resetReading() {
        inProgress = false;
        resetUi();
        rfidViewModel.reset();
    }

    /**
     * Runs from the 2000 ms delay posted by onResult: it logs, then closes with the given action
     * and exception.
     */
    private void finishProcessing(int action, DocumentReaderException exception) {
        final String message = "Processing finished: finished with " + action + " action, exception: " + exception;
        DocumentReader.getInstance().logger.log(message);
        DocumentReader.getInstance().failActivity(this, action, exception);
    }

    /**
     * Entrance of the phone icon. With a 300 px card icon, pretranslateHeight is 30, so the phone
     * fades in while Y goes from 150 to 0 and X from 0 to a third of the card width. When idle, it
     * then settles to Y 7.5 over 800 ms after a 700 ms pause.
     */
    private void animatePhone(final int placementAnimTime) {
        final float pretranslateHeight = getCardHeight() / 10;
        final ObjectAnimator animLay = createPhoneAnimator(pretranslateHeight);
        animLay.setDuration(placementAnimTime);

        if (inProgress) {
            animLay.start();
        } else {
            ObjectAnimator anim2 = ObjectAnimator.ofFloat(phoneIcon,
                    View.TRANSLATION_Y, pretranslateHeight / 4);
            anim2.setStartDelay(700);
            anim2.setDuration(800);

            AnimatorSet set = new AnimatorSet();
            set.playSequentially(animLay, anim2);
            set.start();
        }
    }

    /**
     * Entrance of the card icon, sliding left by a quarter of its width (a 400 px width gives
     * -100). For a 300 px tall icon, multiplier starts at 50. It becomes 100 for type 2 with
     * "USA", 35 for any type other than 2, and stays 50 for type 2 elsewhere or with no country.
     * The card drops from three times the multiplier to the multiplier, then to 0, and the set's
     * listener is built with the given action.
     */
    private void animateCard(final int placementAnimTime, final Runnable action) {
        final float pretranslateHeight = getIconWidth() / 4;
        // While reading, the card only fades in and slides left; the height argument of 0 keeps Y
        // at 0.
        if (inProgress) {
            final ObjectAnimator animLay = createCardAnimator(0f, pretranslateHeight);
            animLay.setDuration(placementAnimTime);
            animLay.start();
        } else {
            final int chipPos = DocumentHelper.getDocumentType(DocumentReader.getInstance().documentResults);
            float multiplier = getIconHeight() / 6f;
            final String countryCode = getCountryCode();
            if (countryCode != null && chipPos == 2) {
                if (countryCode.equals("USA")) {
                    multiplier *= 2;
                }
            } else if (2 != chipPos) {
                multiplier *= 0.7f;
            }

            final ObjectAnimator animLay = createCardAnimator(multiplier, pretranslateHeight);
            animLay.setDuration(placementAnimTime);
            ObjectAnimator anim2 = ObjectAnimator.ofFloat(cardIcon,
                    View.TRANSLATION_Y, multiplier, 0);
            anim2.setStartDelay(700);
            anim2.setDuration(800);

            AnimatorSet set = new AnimatorSet();
            set.playSequentially(animLay, anim2);
            set.addListener(new CardAnimationListener(this, action));
            set.start();
        }
    }

    /**
     * The BLE path runs only while the phone's NFC is off. If the MTU is already at its maximum,
     * onMtuChanged(512) is called directly, and that starts polling without a new request.
     */
    private void requestMaxMtu() {
        if (isNfcEnabled()) {
            return;
        }

        if (bleWrapper.isMtuValueMax()) {
            bleCallback.onMtuChanged(512);
        } else {
            bleWrapper.requestMaxMtu();
        }
    }

    /**
     * Reading uses 250 ms entrances and idle placement uses 500 ms. Both are posted to the views
     * rather than run at once, because they read the views' sizes.
     */
    private void postAnimations(final Runnable action) {
        final int delay = inProgress ? 250 : 500;
        phoneIcon.post(() -> animatePhone(delay));
        cardIcon.post(() -> animateCard(delay, action));
    }

    /**
     * Builds the idle placement loop. The Runnable is not run here; it goes to postAnimations as
     * the action for the card entrance's listener. When it runs, it cancels both current sets,
     * replaces them with new ones, and posts its own animatePhone and animateCard, which differ
     * from the outer methods of the same names.
     */
    private void startAnimations() {
        animationsPaused = false;
        final Runnable r = new Runnable() {
            @SuppressLint("ObjectAnimatorBinding")
            @Override
            public void run() {
                // Listeners are removed before cancel because cancelling fires onAnimationEnd, and
                // the restart listener below would otherwise start the old set again.
                cardAnimations.removeAllListeners();
                phoneAnimations.cancel();
                cardAnimations.cancel();
                phoneAnimations = new AnimatorSet();
                cardAnimations = new AnimatorSet();
                phoneIcon.post(this::animatePhone);
                cardIcon.post(() -> {
                    animateCard();
                });

                // restart both animations each time the card animation ends
                cardAnimations.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // The phone sequence lasts 1000+800+2500+800+300+800 = 6200 ms and the
                        // card sequence 6400 ms. Restarting both when the card ends brings the
                        // pair back in step each cycle.
                        super.onAnimationEnd(animation);
                        cardAnimations.start();
                        phoneAnimations.start();
                    }
                });
            }

            // Phone bob: with a 300 px card icon, translationBy is 30. Y goes from 7.5 to 3.75,
            // then to 0, then back to 7.5, with start delays of 1000, 2500 and 300 ms.
            private void animatePhone() {
                final float translationBy = getCardHeight() / 10;
                ObjectAnimator anim1 = ObjectAnimator.ofFloat(phoneIcon,
                        View.TRANSLATION_Y, translationBy / 4, translationBy / 8);
                anim1.setStartDelay(1000);
                anim1.setDuration(800);
                ObjectAnimator anim2 = ObjectAnimator.ofFloat(phoneIcon,
                        View.TRANSLATION_Y, translationBy / 8, 0);
                anim2.setStartDelay(2500);
                anim2.setDuration(800);
                ObjectAnimator anim3 = ObjectAnimator.ofFloat(phoneIcon,
                        View.TRANSLATION_Y, 0, translationBy / 4);
                anim3.setStartDelay(300);
                anim3.setDuration(800);
                phoneAnimations.playSequentially(anim1, anim2, anim3);
                phoneAnimations.start();
            }

            // Card bob for a 300 px tall icon, where multiplier starts at 60. A type-2 "USA"
            // document uses 120 and 1.4, going down to about 14.3, then to 84. Another type-2
            // document uses 60 and 1.2, going to about 8.3, then 36. Any other type uses 42 and
            // 1.2, going to about 5.8, then 25.2. Each cycle then returns to 0.
            private void animateCard() {
                final int chipPos = DocumentHelper.getDocumentType(DocumentReader.getInstance().documentResults);
                float multiplier = getIconHeight() / 5;
                float additionalMultiplier = 1.2f;
                final String countryCode = getCountryCode();
                if (countryCode != null && chipPos == 2) {
                    if (countryCode.equals("USA")) {
                        multiplier *= 2;
                        additionalMultiplier = 1.4f;
                    }
                } else {
                    additionalMultiplier = 1.2f;
                    if (2 != chipPos) {
                        multiplier *= 0.7f;
                    }
                }
                ObjectAnimator anim1 = ObjectAnimator.ofFloat(cardIcon,
                        View.TRANSLATION_Y, 0, multiplier / (6 * additionalMultiplier));
                anim1.setStartDelay(1000);
                anim1.setDuration(800);
                ObjectAnimator anim2 = ObjectAnimator.ofFloat(cardIcon,
                        View.TRANSLATION_Y, multiplier * additionalMultiplier / 2);
                anim2.setStartDelay(2500);
                anim2.setDuration(800);
                ObjectAnimator anim3 = ObjectAnimator.ofFloat(cardIcon,
                        View.TRANSLATION_Y, 0);
                anim3.setStartDelay(500);
                anim3.setDuration(800);
                cardAnimations.playSequentially(anim1, anim2, anim3);
                cardAnimations.start();
            }
        };
        postAnimations(r);
    }

    private void notifyError(ErrorCompletion callback) {
        callback.onError(new DocumentReaderException(500, "Initialization has not performed yet, or it passed with an error"));
    }

    /**
     * Vibration happens only on the change from idle to busy. A SecurityException, which the
     * platform throws when the vibrate permission is missing, is logged instead of crashing. Going
     * busy hides skip and the result panel, stops the placement loop and shows the reading image.
     * Going idle shows skip when encryption is enabled and restarts the placement animations.
     */
    @SuppressLint("NewApi")
    private void setProcessing(boolean processing) {
        if (!inProgress && processing) {
            try {
                vibrator.vibrate(getResources().getInteger(
                        AnimationConfig.vibration_duration));
            } catch (SecurityException e) {
                DocumentReader.getInstance().logger.warn("VIBRATE SecurityException: " + e.getMessage());
            }
        }
        inProgress = processing;
        if (processing) {
            isNeedToStopPolling = false;

            // Cancels a retry reset still pending from onResult, so a new read is not interrupted
            // by the old delay.
            handler.removeCallbacks(resetReadingRunnable);
            progressLabel.setText(DocumentReader.getInstance().getString(this,
                    null, ResourceIds.reading_progress)
            );
            skipButton.setVisibility(View.INVISIBLE);
            resultPanel.setVisibility(View.GONE);
            cardAnimations.removeAllListeners();
            phoneAnimations.cancel();
            cardAnimations.cancel();
            cardIcon.setImageResource(DrawableIds2.card_reading);
            // Only animated drawables are started; a static image is left as it is.
            if (cardIcon.getDrawable() instanceof Animatable) {
                ((Animatable) cardIcon.getDrawable()).start();
            }
            hintLabel.setText(DocumentReader.getInstance().getString(this,
                    null, ResourceIds.reading_hint)
            );
        } else {
            if (DocumentReaderUtils.isEncryptionEnabled()) {
                skipButton.setVisibility(View.VISIBLE);
            }
            startAnimations();
        }
    }

    /**
     * The background alpha is forced to 255, so the root, result panel and NFC overlay stay opaque
     * even if the theme color has transparency.
     */
    private void applyThemeColors() {
        int rootBackgroundColor = (int) UiStyles.getResourceColor(RfidScreenElement.RFID_PROCESSING_SCREEN_BACKGROUND, getResources());
        rootBackgroundColor = ColorUtils.setAlphaComponent(rootBackgroundColor, 255);
        findViewById(android.R.id.content).getRootView().setBackgroundColor(rootBackgroundColor);
        resultPanel.setBackgroundColor(rootBackgroundColor);
        overlayView.setBackgroundColor(rootBackgroundColor);

        // Layer 2 gets the progress color with SRC and layer 0 the track color with SRC_OVER. The
        // cast requires a LayerDrawable with at least three layers.
        LayerDrawable progressBarDrawable = (LayerDrawable) progressBar.getProgressDrawable();
        Drawable progressDrawable = progressBarDrawable.getDrawable(2);
        int progressColor = (int) UiStyles.getResourceColor(RfidScreenElement.RFID_PROCESSING_SCREEN_PROGRESS_BAR, getResources());
        progressDrawable.setColorFilter(progressColor, PorterDuff.Mode.SRC);

        progressDrawable = progressBarDrawable.getDrawable(0);
        progressColor = (int) UiStyles.getResourceColor(RfidScreenElement.RFID_PROCESSING_SCREEN_PROGRESS_BAR_BACKGROUND, getResources());
        progressDrawable.setColorFilter(progressColor, PorterDuff.Mode.SRC_OVER);

        int loadingColor = (int) UiStyles.getResourceColor(RfidScreenElement.RFID_PROCESSING_SCREEN_LOADING_BAR, getResources());
        loadingBar.getIndeterminateDrawable().setColorFilter(loadingColor, PorterDuff.Mode.SRC_ATOP);

        // Requires the hint label to have a background drawable, which is tinted in place.
        Drawable hintBg = hintLabel.getBackground();
        int hintBgColor = (int) UiStyles.getResourceColor(RfidScreenElement.RFID_PROCESSING_SCREEN_HINT_LABEL_BACKGROUND, getResources());
        hintBg.setTint(hintBgColor);
        hintLabel.setTextColor((int) UiStyles.getResourceColor(RfidScreenElement.RFID_PROCESSING_SCREEN_HINT_LABEL_TEXT, getResources()));
        progressLabel.setTextColor((int) UiStyles.getResourceColor(RfidScreenElement.RFID_PROCESSING_SCREEN_PROGRESS_LABEL_TEXT,
                getResources()));
        resultLabel.setTextColor((int) UiStyles.getResourceColor(RfidScreenElement.RFID_PROCESSING_SCREEN_RESULT_LABEL_TEXT, getResources()));

        UiStyles.applyTypeface(RfidScreenLabel.RFID_PROCESSING_SCREEN_HINT_LABEL, this, hintLabel);
        UiStyles.applyTypeface(RfidScreenLabel.RFID_PROCESSING_SCREEN_PROGRESS_LABEL, this, progressLabel);
        UiStyles.applyTypeface(RfidScreenLabel.RFID_PROCESSING_SCREEN_RESULT_LABEL, this, resultLabel);
        UiStyles.applyTextSize(RfidScreenLabel.RFID_PROCESSING_SCREEN_HINT_LABEL, this, hintLabel);
        UiStyles.applyTextSize(RfidScreenLabel.RFID_PROCESSING_SCREEN_PROGRESS_LABEL, this, progressLabel);
        UiStyles.applyTextSize(RfidScreenLabel.RFID_PROCESSING_SCREEN_RESULT_LABEL, this, resultLabel);
    }

    /**
     * With BLE reader hardware supported, enabled phone NFC shows the overlay through
     * showNfcHint(false), and disabled NFC hides it. Otherwise, when no BLE service is needed,
     * enabled NFC hides the overlay and turns on foreground NFC handling once the reader is ready
     * and the NFC permission is held; disabled NFC shows showNfcHint(true). When a BLE service is
     * needed without supported hardware, nothing changes.
     */
    private void updateNfcState() {
        if (DocumentReaderUtils.isBleHardwareSupported(bleWrapper)) {
            if (isNfcEnabled()) {
                showNfcHint(false);
            } else {
                overlayView.setVisibility(View.GONE);
            }
        } else if (!needsBleService()) {
            if (isNfcEnabled()) {
                overlayView.setVisibility(View.GONE);
                if (DocumentReader.getInstance().isReady()
                        && PermissionUtils.hasPermission(getApplicationContext(), android.Manifest.permission.NFC)) {
                    NfcUtils.enableNfcForeground(this, nfcAdapter);
                }
            } else {
                showNfcHint(true);
            }
        }
    }

    /**
     * The panel is brought to the front so it covers the icons, and an animated result drawable is
     * started.
     */
    @SuppressLint("NewApi")
    private void showResultMessage(final Drawable drawable, final String message) {
        resultLabel.setText(message);
        resultIcon.setImageDrawable(drawable);
        if (resultIcon.getDrawable() instanceof Animatable) {
            ((Animatable) resultIcon.getDrawable()).start();
        }
        resultPanel.setVisibility(View.VISIBLE);
        resultPanel.bringToFront();
    }

    /**
     * true selects the nfc_off image and texts, false the nfc_on ones, and the image's tag stores
     * the chosen resource id. The method also makes the action button open the system NFC settings
     * and sets the same skip behavior as onCreate.
     */
    private void showNfcHint(final boolean isNfcTurnedOn) {
        overlayView.setVisibility(View.VISIBLE);

        ImageView nfcImage = findViewById(ViewIds.nfc_image);
        TextView titleLabel = findViewById(ViewIds.nfc_title);
        TextView textLabel = findViewById(ViewIds.nfc_text);

        if (isNfcTurnedOn) {
            final int nfcSettingsIconId = DrawableIds2.nfc_off;
            nfcImage.setImageResource(nfcSettingsIconId);
            nfcImage.setTag(nfcSettingsIconId);

            textLabel.setText(DocumentReader.getInstance().getString(this,
                    null, ResourceIds.nfc_off_text));
            titleLabel.setText(DocumentReader.getInstance().getString(this,
                    null, ResourceIds.nfc_off_title));
            actionButton.setText(DocumentReader.getInstance().getString(this,
                    null, ResourceIds.nfc_off_button));
        } else {
            final int nfcIconId = DrawableIds2.nfc_on;
            nfcImage.setImageResource(nfcIconId);
            nfcImage.setTag(nfcIconId);
            textLabel.setText(DocumentReader.getInstance().getString(this,
                    null, ResourceIds.nfc_on_text));
            titleLabel.setText(DocumentReader.getInstance().getString(this,
                    null, ResourceIds.nfc_on_title));
            actionButton.setText(DocumentReader.getInstance().getString(this,
                    null, ResourceIds.nfc_on_button));
        }

        actionButton.findViewById(ViewIds.action_button).
                setOnClickListener(v -> openNfcSettings(v));

        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DocumentReader.getInstance().logger.log("Clicked on skip button");

                // The flag is set before releaseBle so that polling on the BLE reader is stopped;
                // the activity then ends with action 3 and no exception.
                isNeedToStopPolling = true;
                releaseBle();

                DocumentReader.getInstance().failActivity(RfidActivity.this, 3, null);
            }
        });
    }

    /**
     * Both the card and the icon size getters read cardIcon, so they return the same values.
     */
    private float getCardHeight() {
        return cardIcon.getHeight();
    }

    private float getCardWidth() {
        return cardIcon.getWidth();
    }

    private float getIconHeight() {
        return cardIcon.getHeight();
    }

    private float getIconWidth() {
        return cardIcon.getWidth();
    }

    /**
     * The Y start is five times the argument, so an argument of 30 moves the phone from 150 up to
     * 0.
     */
    private ObjectAnimator createPhoneAnimator(final float pretranslateHeight) {
        final float pretranslateWidth = getCardWidth() / 3;

        PropertyValuesHolder alphaHolder = PropertyValuesHolder.ofFloat(View.ALPHA,
                0f, 1f);
        PropertyValuesHolder translateXHolder = PropertyValuesHolder.ofFloat(View.TRANSLATION_X,
                0, pretranslateWidth);
        PropertyValuesHolder translateYHolder = PropertyValuesHolder.ofFloat(View.TRANSLATION_Y,
                pretranslateHeight * 5f, 0);
        return ObjectAnimator.ofPropertyValuesHolder(phoneIcon, alphaHolder, translateXHolder, translateYHolder);
    }

    /**
     * X has only an end value, so it animates from the current translation to minus the width
     * argument. Y goes from three times the height argument down to that argument.
     */
    private ObjectAnimator createCardAnimator(final float pretranslateHeight, final float pretranslateWidth) {
        PropertyValuesHolder alphaHolder = PropertyValuesHolder.ofFloat(View.ALPHA,
                0f, 1f);
        PropertyValuesHolder translateXHolder = PropertyValuesHolder.ofFloat(View.TRANSLATION_X,
                -pretranslateWidth);
        PropertyValuesHolder translateYHolder = PropertyValuesHolder.ofFloat(View.TRANSLATION_Y,
                3f * pretranslateHeight, pretranslateHeight);
        return ObjectAnimator.ofPropertyValuesHolder(cardIcon, alphaHolder, translateXHolder, translateYHolder);
    }

    /**
     * Reads field 1 of the shared document results; the result is null before any results exist.
     */
    private String getCountryCode() {
        return DocumentReader.getInstance().documentResults != null ?
                DocumentReader.getInstance().documentResults.getString(1) : null;
    }

    /**
     * For an NFC intent, only ACTION_TECH_DISCOVERED proceeds, and a missing Tag or one without
     * IsoDep support is ignored. The IsoDepTag gets the configured threshold, or -1 when no
     * rfidConfig was passed. Otherwise the tag stored by onReceivedATRResponse is used, and
     * readTag starts the read in both cases.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void handleIntent(Intent intent, boolean isNfcTag) {
        DocumentReader.getInstance().logger.log("Intent received");

        IUniversalNfcTag tag;
        if (isNfcTag) {
            String action = intent.getAction();
            DocumentReader.getInstance().logger.log("NfcAdapter.ACTION: " + action);
            if (action == null || !action.equals(NfcAdapter.ACTION_TECH_DISCOVERED)) {
                return;
            }
            DocumentReader.getInstance().logger.log("Chip reading started!");

            Tag nfcTag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
            DocumentReader.getInstance().logger.log("nfcTag extracted from NfcAdapter.EXTRA_TAG");
            if (nfcTag == null) {
                return;
            }

            IsoDep iso = IsoDep.get(nfcTag);
            DocumentReader.getInstance().logger.log("IsoDep.get(nfcTag) successful");
            if (iso == null) {
                return;
            }

            DocumentReader.getInstance().logger.log("Passing to fragment");
            tag = new IsoDepTag(iso, rfidConfig != null ? rfidConfig.getThreshold() : -1);
        } else {
            tag = rfidViewModel.getTag();
        }
        rfidViewModel.readTag(tag, null);
    }

    /**
     * The debug indicator shows only when debug is enabled. Type 2 with "USA" picks phone_usa, any
     * other type 2 picks phone_chip, and anything else picks phone_default. resetUi then starts
     * the placement animations.
     */
    private void setupViews() {
        nfcIndicator.setVisibility(DocumentReader.getInstance().getReaderConfig().isEnableDebug() ?
                View.VISIBLE : View.INVISIBLE);
        connectionIcon.setVisibility(View.INVISIBLE);

        final int documentType = DocumentHelper.getDocumentType(DocumentReader.getInstance().documentResults);
        final String countryCode = getCountryCode();
        if (countryCode != null && documentType == 2 && countryCode.equals("USA")) {
            phoneIcon.setImageResource(DrawableIds2.phone_usa);
            phoneIcon.setTag(DrawableIds2.phone_usa);
        } else if (documentType == 2) {
            phoneIcon.setImageResource(DrawableIds2.phone_chip);
            phoneIcon.setTag(DrawableIds2.phone_chip);
        } else {
            phoneIcon.setImageResource(DrawableIds2.phone_default);
            phoneIcon.setTag(DrawableIds2.phone_default);
        }

        updateConnectionIcon();
        resetUi();
    }

    /**
     * When an LED light is required, the icon is shown if there is no wrapper, if it is not
     * connected, or if BLE hardware is supported. This method only ever shows the icon; setupViews
     * hides it beforehand.
     */
    private void updateConnectionIcon() {
        if ((bleWrapper == null
                || !bleWrapper.isConnected()
                || DocumentReaderUtils.isBleHardwareSupported(bleWrapper))) {
            if (DocumentReaderUtils.isLedLightRequired()) {
                connectionIcon.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected BleCallback createCallback() {
        return bleCallback;
    }

    /**
     * With a BLE tag already stored, the base behavior applies. Otherwise, while connected, the
     * icon shows the connected state. If the battery was already requested, onDeviceConnected is
     * reused to refresh it; if not, supported models read the battery and onBatteryValueReceived
     * requests the MTU, and other models request the MTU directly.
     */
    @Override
    protected void notifyIfConnected() {
        updateConnectionIcon();
        updateNfcState();

        IUniversalNfcTag tag = rfidViewModel.getTag();
        if (tag instanceof BleNfcTag) {
            super.notifyIfConnected();
        } else if (bleWrapper != null && bleWrapper.isConnected()) {
            connectionIcon.setImageResource(DrawableIds2.ble_connected);

            if (batteryRequested) {
                bleCallback.onDeviceConnected(null);
            } else {
                if (DocumentReaderUtils.isBleModelSupported(bleWrapper)) {
                    DocumentReader.getInstance().logger.log("Read battery level");
                    bleWrapper.readBatteryLevel();
                } else {
                    DocumentReader.getInstance().logger.log("Request new mtu");
                    requestMaxMtu();
                }
            }
        }
    }

    @Override
    protected boolean needsBleService() {
        return DocumentReaderUtils.isLedLightRequired();
    }

    /**
     * A result with an RFID error status, or any result while RfidState.debugEnabled, shows the
     * failure panel and schedules resetReading after retry_delay without closing. Otherwise code 1
     * closes at once with action 0. Any other code, for example 5, shows the failure panel and
     * closes with action 4 after 2000 ms. This closing branch also marks polling to stop.
     */
    public void onResult(DocumentResults result) {
        if (result == null) {
            return;
        }
        progressLabel.setText(null);
        progressBar.setVisibility(View.INVISIBLE);

        int code = result.resultRfid;
        int finishCode = 0;
        boolean needsToFinish = true;
        boolean showStatus = NfcUtils.hasRfidErrorStatus(result.resultRfid, code);
        if (showStatus || RfidState.debugEnabled) {
            DocumentReader.getInstance().logger.log("Processing finished: failed with retry attempt");

            needsToFinish = false;
            handler.postDelayed(resetReadingRunnable, getResources().getInteger(AnimationConfig.retry_delay));
            finishCode = 4;
        } else {
            DocumentReader.getInstance().logger.log("Processing finished: closing RFIDActivity, code: " + code);
            finishCode = code == 1 ? 0 : 4;
            isNeedToStopPolling = true;
        }

        // The failure text is the generic error string and the localized text for the code, joined
        // on two lines.
        if (finishCode == 4) {
            final String message = DocumentReader.getInstance().getString(this,
                    null, ResourceIds.rfid_error) + "\n" + LocalizedStrings.getLocalizedString(this, code);
            DocumentReaderException exception = new DocumentReaderException(message);
            showResultMessage(UiStyles.getDrawableForKind(RfidScreenImage.RFID_PROCESSING_SCREEN_FAILURE_IMAGE,
                            getDrawable(DrawableIds2.rfid_failure)),
                    message);
            if (needsToFinish) {
                final int action = finishCode;
                handler.postDelayed(() -> finishProcessing(action, exception), 2000);
            }
        } else {
            DocumentReader.getInstance().logger.log("Processing finished: finished with " + finishCode);
            DocumentReader.getInstance().failActivity(this, finishCode, null);
        }
    }

    /**
     * Clears the progress text, restores the placement hint, hides the result panel, shows
     * card_placement and restarts the animations. It shows skip when encryption is enabled but
     * never hides it.
     */
    void resetUi() {
        final String hint = DocumentReader.getInstance().getString(this,
                null, ResourceIds.placement_hint);

        if (DocumentReaderUtils.isEncryptionEnabled()) {
            skipButton.setVisibility(View.VISIBLE);
        }

        progressLabel.setText(null);
        hintLabel.setText(hint);
        resultPanel.setVisibility(View.GONE);
        cardIcon.setImageResource(DrawableIds2.card_placement);
        cardIcon.setTag(DrawableIds2.card_placement);
        startAnimations();
    }

    /**
     * Clears the transceiver's RFID callback and the request/response store, and marks polling to
     * stop, before the base class handles back.
     */
    @Override
    public void onBackPressed() {
        isNeedToStopPolling = true;

        DocumentReader.getInstance().transceiver.rfidCallback = null;
        RequestResponseStore.getInstance().clear();

        super.onBackPressed();
    }

    /**
     * Handles adapter state changes only. When the BLE service is needed, turning phone NFC on
     * stops BLE polling if connected. Turning it off requests the MTU if permissions are granted,
     * which restarts polling, since requestMaxMtu proceeds only with NFC off. The overlay is
     * refreshed in every case.
     */
    private final BroadcastReceiver nfcStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (action != null && action.equals(NfcAdapter.ACTION_ADAPTER_STATE_CHANGED)) {
                if (needsBleService()) {
                    if (isNfcEnabled()) {
                        if (bleWrapper != null && bleWrapper.isConnected()) {
                            bleWrapper.stopPolling();
                        }
                    } else {
                        if (checkPermissions()) {
                            requestMaxMtu();
                        }
                    }
                }
                updateNfcState();
            }
        }
    };

    /**
     * Returned by createCallback and removed from the wrapper in onPause. An ATR response stores a
     * BleNfcTag and relaunches this activity with FLAG_ACTIVITY_SINGLE_TOP, so a running top
     * instance receives the intent in onNewIntent. There, the intent's null action sends
     * handleIntent to the stored tag.
     */
    private final BleCallback bleCallback = new BleCallbackAdapter() {
        @Override
        public void onReceivedATRResponse(byte[] response) {
            rfidViewModel.setTag(new BleNfcTag(bleWrapper));

            Intent intent = new Intent(RfidActivity.this, RfidActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        }

        // A parameters response powers the reader on.
        @Override
        public void onParametersResponse(byte[] response) {
            bleWrapper.powerOn();
        }

        // If searching stops without a connection, the permission dialog is shown.
        @Override
        public void onDeviceStopSearching() {
            DocumentReader.getInstance().logger.log("onDeviceStopSearching");

            if (!bleWrapper.isConnected()) {
                showPermissionDialog();
            }
        }

        @Override
        public void onCardStatusChanged(byte[] status, boolean present) {
            // When the card is removed, the current read is cancelled. That branch cancels only
            // when the ViewModel tag is a BleNfcTag, which onReceivedATRResponse stores.
            if (present) {
                bleWrapper.powerOff();
            } else {
                IUniversalNfcTag tag = rfidViewModel.getTag();
                if (tag instanceof BleNfcTag) {
                    ((BleNfcTag) tag).cancel();
                }
            }
        }

        // After a battery reading, the MTU is requested and onDeviceConnected runs with null to
        // refresh the icon; the device argument is not used there.
        @Override
        public void onBatteryValueReceived(int value) {
            DocumentReader.getInstance().logger.log("onCharacteristicNotified battery level: "
                    + value);
            requestMaxMtu();
            onDeviceConnected(null);
        }

        // Dismisses a visible dialog and, for supported models, overlays the battery level on the
        // connected icon.
        @Override
        public void onDeviceConnected(BluetoothDevice device) {
            DocumentReader.getInstance().logger.log("BLE has connected");

            isNeedToStopPolling = false;
            if (dialogFragment != null && dialogFragment.isVisible()) {
                dialogFragment.dismiss();
            }

            connectionIcon.setImageResource(DrawableIds2.ble_connected);
            if (DocumentReaderUtils.isBleModelSupported(bleWrapper)) {
                setBatteryIcon(bleWrapper.getBatteryValue(), connectionIcon);
            }
        }

        @Override
        public void onDeviceDisconnected(BluetoothDevice device) {
            connectionIcon.setImageResource(DrawableIds2.ble_disconnected);
            showPermissionDialog();
        }

        // A link loss is handled the same way as a disconnect.
        @Override
        public void onLinkLossOccurred(BluetoothDevice device) {
            DocumentReader.getInstance().logger.log("Connection loss");
            onDeviceDisconnected(device);
        }

        // Any MTU value starts polling, including the 512 that requestMaxMtu passes directly.
        @Override
        public void onMtuChanged(int value) {
            isNeedToStopPolling = false;
            bleWrapper.startPolling();
        }
    };

    /**
     * nfcAdapter is set before super.onCreate, so this class's overrides that read it, such as
     * isReaderReady, already have it if the base class calls them. The threshold is read before
     * the startRejected check, and a rejected start returns before any view is bound.
     */
    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        nfcAdapter = NfcAdapter.getDefaultAdapter(this);
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        if (intent != null) {
            ScanThreshold rfidThreshold = intent.getParcelableExtra("rfidConfig");
            if (rfidThreshold != null) {
                rfidConfig = rfidThreshold;
            }
        }

        if (startRejected) {
            return;
        }

        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);

        ResultCompletion callback = DocumentReader.getInstance().currentCallback;

        setContentView(LayoutIds.rfid_activity);
        // Detection levels 2, 3 and 4 lock the screen to landscape and level 1 to portrait; any
        // other value leaves the orientation unchanged.
        if (DocumentReaderUtils.getDetectionLevel() == 2
                || DocumentReaderUtils.getDetectionLevel() == 3
                || DocumentReaderUtils.getDetectionLevel() == 4) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else if (DocumentReaderUtils.getDetectionLevel() == 1) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        overlayView = findViewById(ViewIds.overlay_view);
        skipButton = findViewById(ViewIds.skip_button);
        actionButton = findViewById(ViewIds.action_button);
        progressBar = findViewById(ViewIds.progress_bar);
        loadingBar = findViewById(ViewIds.loading_bar);
        connectionIcon = findViewById(ViewIds.connection_icon);
        if (!DocumentReaderUtils.isEncryptionEnabled()) {
            skipButton.setVisibility(View.INVISIBLE);
        }
        resultPanel = findViewById(ViewIds.result_panel);
        resultLabel = findViewById(ViewIds.result_label);
        progressLabel = findViewById(ViewIds.progress_label);
        hintLabel = findViewById(ViewIds.hint_label);
        hintLabel.setText(DocumentReader.getInstance().getString(this,
                null, ResourceIds.placement_hint)
        );
        phoneIcon = findViewById(ViewIds.phone_icon);
        cardIcon = findViewById(ViewIds.card_icon);
        resultIcon = findViewById(ViewIds.result_icon);
        nfcIndicator = findViewById(ViewIds.nfc_indicator);


        // The ViewModel outlives configuration changes, so a read in progress keeps its busy
        // value. inProgress is seeded from it, which makes the first busy delivery a no-op in
        // handleProcessingState. setProcessing(true) is called after setupViews so the reading
        // state replaces the placement animations that setupViews starts.
        rfidViewModel = new ViewModelProvider(this, new RfidViewModelFactory(getApplication()))
                .get(RfidViewModel.class);

        inProgress = Boolean.TRUE.equals(rfidViewModel.getBusyLiveData().getValue());

        setupViews();

        if (inProgress) {
            setProcessing(true);
        }

        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DocumentReader.getInstance().logger.log("Clicked on skip button");

                isNeedToStopPolling = true;
                releaseBle();

                DocumentReader.getInstance().failActivity(RfidActivity.this, 3, null);
            }
        });

        // Observers are registered last, so each initial LiveData delivery finds the views bound
        // and inProgress seeded.
        rfidViewModel.getBusyLiveData().observe(this, this::handleProcessingState);
        rfidViewModel.getMessageLiveData().observe(this, this::setProgressText);
        rfidViewModel.getProgressLiveData().observe(this, this::updateProgress);
        rfidViewModel.getReadResultLiveData().observe(this, this::onResult);
        rfidViewModel.getStateLiveData().observe(this, new RfidResultObserver());

        rfidViewModel.getTimeoutLiveData().observe(this, this::onRfidTimeout);
        rfidViewModel.getInitLiveData().observe(this, this::onInitChanged);
        rfidViewModel.getLoadingLiveData().observe(this, this::setLoadingVisible);
        rfidViewModel.getErrorLiveData().observe(this, this::showError);
    }

    /**
     * Clearing the handler drops a pending retry reset or delayed finishProcessing, so neither
     * runs on a destroyed activity; the executor then refuses further progress work.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
        progressExecutor.shutdown();
    }

    /**
     * Reached both by NFC tech-discovered dispatch and by the single-top relaunch from
     * onReceivedATRResponse; the intent's action decides which tag handleIntent reads.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        DocumentReader.getInstance().logger.log("onNewIntent");
        String action = intent.getAction();

        handleIntent(intent, action != null && action.equals(NfcAdapter.ACTION_TECH_DISCOVERED));

        isNeedToStopPolling = false;
    }

    /**
     * Foreground NFC handling is switched off here, and updateNfcState in onResume can switch it
     * back on. unregisterReceiver throws when the receiver was never registered, for example if
     * registration failed in onResume, so that case is only logged. Only the card loop is stopped;
     * without the card listener, the phone set does not restart.
     */
    @Override
    protected void onPause() {
        super.onPause();

        DocumentReader.getInstance().logger.log("onPause");

        if (isNfcEnabled() &&
                PermissionUtils.hasPermission(getApplicationContext(), android.Manifest.permission.NFC)) {
            NfcUtils.disableNfcForeground(this, nfcAdapter);
        }

        try {
            unregisterReceiver(nfcStateReceiver);
        } catch (Exception e) {
            DocumentReader.getInstance().logger.logException(e);
        }

        if (bleWrapper != null) {
            bleWrapper.removeCallback(bleCallback);
        }

        // stop the card animation loop
        cardAnimations.removeAllListeners();
        cardAnimations.cancel();
        animationsPaused = true;
        DocumentReader.getInstance().logger.log("OnPause: all reg_done");
    }

    /**
     * Theme colors are reapplied, the adapter-state receiver is registered and the NFC state is
     * refreshed before the placement animations resume. They stay stopped while a read is in
     * progress, because setProcessing controls the display then.
     */
    @Override
    protected void onResume() {
        super.onResume();
        DocumentReader.getInstance().logger.log("onResume");

        onSessionRequested();

        try {
            IntentFilter intentFilter = new IntentFilter(NfcAdapter.ACTION_ADAPTER_STATE_CHANGED);
            registerReceiver(nfcStateReceiver, intentFilter);
        } catch (Exception e) {
            DocumentReader.getInstance().logger.logException(e);
        }

        updateNfcState();
        if (animationsPaused && !inProgress) {
            startAnimations();
        }
    }

    /**
     * Runs only after the base checks pass. Three conditions fail it, checked in order: no NFC
     * adapter while the infrared camera is not used; the infrared camera is used but the torch is
     * unavailable; otherwise, a missing NFC permission. A failure marks polling to stop, logs the
     * message and ends the activity with action 4 and error code 600.
     */
    @Override
    protected boolean isReaderReady() {
        if (!super.isReaderReady()) {
            return false;
        }

        boolean hasError = false;
        String errorMsg = null;
        if (nfcAdapter == null && !DocumentReaderUtils.usesInfraredCamera()) {
            hasError = true;
            errorMsg = "Please, turn on parameter uvTorchEnable from functionality to read RFID with torch";
        } else if (DocumentReaderUtils.usesInfraredCamera()) {
            if (!DocumentReaderUtils.isTorchAvailable()) {
                hasError = true;
                errorMsg = "BTDevice API is absent. You should include BTDevice API to your project for working with external Rfid device.";
            }
        } else if (!PermissionUtils.hasPermission(getApplicationContext(), android.Manifest.permission.NFC)) {
            hasError = true;
            errorMsg = "android.permission.NFC permission is missing in the AndroidManifest.xml";
        }

        if (hasError) {
            isNeedToStopPolling = true;
            DocumentReader.getInstance().logger.log(errorMsg);
            DocumentReader.getInstance().failActivity(this, 4,
                    new DocumentReaderException(600, errorMsg)
            );
            return false;
        }
        return true;
    }

    @Override
    public void onSessionRequested() {
        // Layer 2 is first tinted with progress_color, but applyThemeColors then retints it with
        // the theme's progress bar color, so the theme color is the one that stays.
        LayerDrawable sd = (LayerDrawable) progressBar.getProgressDrawable();
        Drawable progressDrawable = sd.getDrawable(2);
        progressDrawable.setColorFilter(getResources().getColor(ColorIds.progress_color),
                PorterDuff.Mode.SRC);

        applyThemeColors();
    }

    @Override
    public void onTransceiverRequest(RequestResponseData requestResponseData, boolean isPolling, String requestTag) {
        // stub
    }

    /**
     * The field is copied to a local before use. Polling is stopped only when isNeedToStopPolling
     * is set; otherwise only the base release runs.
     */
    @Override
    protected void releaseBle() {
        DocumentReader.getInstance().logger.log("completeUsingBleDevice: isNeedToStopPolling="
                + isNeedToStopPolling);

        BLEWrapper bleWrapper = this.bleWrapper;
        if (bleWrapper != null && isNeedToStopPolling) {
            DocumentReader.getInstance().logger.log("Stop polling");
            bleWrapper.stopPolling();
        }
        super.releaseBle();
    }
}
