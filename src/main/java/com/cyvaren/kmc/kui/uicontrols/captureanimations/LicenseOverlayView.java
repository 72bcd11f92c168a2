package com.cyvaren.kmc.kui.uicontrols.captureanimations;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import com.cyvaren.kmc.kut.utilities.Licensing;
import com.cyvaren.mobile.sdk.localization.LocalizedStrings;
import com.cyvaren.mobile.sdk.overlay.ConfigRepository;
import com.cyvaren.mobile.sdk.presentercore.DelegateCore;
import com.cyvaren.mobile.sdk.presentercore.ListenerCore;
import com.cyvaren.mobile.sdk.presentercore.ObserverCore;
import com.cyvaren.mobile.sdk.presentercore.TrackerCore;
import com.cyvaren.mobile.sdk.overlay.ViewHelper;

/**
 * Dims the capture view and writes the "not licensed" notice over it while image capture is not
 * licensed (Licensing); gone once it is. The graph sets its six collaborators after construction
 * (ReaderModule.injectHelper).
 */
public class LicenseOverlayView extends View implements ILicenseOverlayView {
    static final String NOT_LICENSED_KEY = "KMC_UI_SDK_NOT_LICENSED";

    public ConfigRepository configRepository;
    public TrackerCore trackerCore;
    public ListenerCore listenerCore;
    public ObserverCore observerCore;
    public DelegateCore delegateCore;
    public ViewHelper viewHelper;

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LicenseOverlayView(Context context) {
        super(context);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(16 * context.getResources().getDisplayMetrics().scaledDensity);
        updateLicenseState();
    }

    @Override
    public void updateLicenseState() {
        setVisibility(Licensing.isSdkLicensed(Licensing.LicenseType.IMAGE_CAPTURE) ? GONE : VISIBLE);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        updateLicenseState();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(0x99000000);
        canvas.drawText(LocalizedStrings.getString(getContext(), NOT_LICENSED_KEY),
                getWidth() / 2f, getHeight() / 2f, textPaint);
    }
}
