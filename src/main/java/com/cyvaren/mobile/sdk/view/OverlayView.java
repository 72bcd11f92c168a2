package com.cyvaren.mobile.sdk.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;
import com.cyvaren.kmc.ken.engines.data.BoundingTetragon;
import com.cyvaren.mobile.sdk._internal.IBus;
import com.cyvaren.mobile.sdk.events.ImageReadyEvent;
import com.squareup.otto.Subscribe;
import javax.inject.Inject;

/**
 * Drawn over the camera preview: outlines the page the detector found in the last preview image
 * (nothing while no page is found). It listens on the SDK bus from construction, or from being
 * attached again to a window, until it is detached from its window.
 */
public class OverlayView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private BoundingTetragon tetragon;
    private final IBus bus;
    private boolean registered;

    @Inject
    public OverlayView(Context context, IBus bus) {
        super(context);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4f);
        paint.setColor(Color.GREEN);
        this.bus = bus;
        bus.register(this);
        registered = true;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!registered) {
            bus.register(this);
            registered = true;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (registered) {
            bus.unregister(this);
            registered = false;
        }
        super.onDetachedFromWindow();
    }

    @Subscribe
    public void onImageReady(ImageReadyEvent event) {
        tetragon = event.pageDetected ? event.tetragon : null;
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        BoundingTetragon t = tetragon;
        if (t == null) {
            return;
        }
        path.reset();
        path.moveTo(t.getTopLeft().x, t.getTopLeft().y);
        path.lineTo(t.getTopRight().x, t.getTopRight().y);
        path.lineTo(t.getBottomRight().x, t.getBottomRight().y);
        path.lineTo(t.getBottomLeft().x, t.getBottomLeft().y);
        path.close();
        canvas.drawPath(path, paint);
    }
}
