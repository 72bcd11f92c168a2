// Stand-in for com.alamin5g.pdf.PDFView (Android PDF viewer), not served by the registry.
// Only the members the app calls; pages are rendered with android.graphics.pdf.PdfRenderer.
package com.alamin5g.pdf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alamin5g.pdf.listener.OnErrorListener;
import com.alamin5g.pdf.listener.OnLoadCompleteListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Shows every page of a PDF one under the other, each page scaled to the view's width. The
 * platform renderer opens no encrypted document: such a document is reported through the error
 * listener, with "password" in the message when no password was given.
 */
public class PDFView extends LinearLayout {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public PDFView(Context context) {
        this(context, null);
    }

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public Configurator fromBytes(byte[] bytes) {
        return new Configurator(bytes);
    }

    public class Configurator {
        private final byte[] bytes;
        private String password;
        private OnLoadCompleteListener onLoad;
        private OnErrorListener onError;
        private boolean bestQuality;
        private int spacingPx;

        Configurator(byte[] bytes) {
            this.bytes = bytes;
        }

        public Configurator enableSwipe(boolean enable) { return this; }
        public Configurator swipeHorizontal(boolean horizontal) { return this; }
        public Configurator enableDoubletap(boolean enable) { return this; }
        public Configurator enableAnnotationRendering(boolean enable) { return this; }
        public Configurator enableAntialiasing(boolean enable) { return this; }
        public Configurator fitEachPage(boolean fit) { return this; }
        public Configurator pageFling(boolean fling) { return this; }
        public Configurator pageSnap(boolean snap) { return this; }

        public Configurator autoSpacing(boolean auto) {
            spacingPx = auto ? (int) (8 * getResources().getDisplayMetrics().density) : 0;
            return this;
        }

        /** Best quality renders pages at the view's full width; otherwise at half of it (a quarter of the memory), scaled up on screen. */
        public Configurator useBestQuality(boolean best) {
            bestQuality = best;
            return this;
        }

        /** Pages are laid out from the first one; the stand-in keeps no scroll position. */
        public Configurator defaultPage(int page) {
            return this;
        }

        public Configurator password(String password) {
            this.password = password;
            return this;
        }

        public Configurator onLoad(OnLoadCompleteListener listener) {
            onLoad = listener;
            return this;
        }

        public Configurator onError(OnErrorListener listener) {
            onError = listener;
            return this;
        }

        /** Renders the pages on a worker thread and shows them on the main thread. */
        public void load() {
            final int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
            new Thread(() -> {
                try {
                    final List<Bitmap> pages = render(width);
                    mainHandler.post(() -> show(pages));
                } catch (Throwable t) {
                    if (onError != null) {
                        mainHandler.post(() -> onError.onError(t));
                    }
                }
            }).start();
        }

        private List<Bitmap> render(int viewWidth) throws IOException {
            int width = bestQuality ? viewWidth : Math.max(1, viewWidth / 2);
            if (bytes == null || bytes.length == 0) {
                throw new IOException("No PDF data");
            }
            File file = File.createTempFile("pdfview", ".pdf", getContext().getCacheDir());
            try {
                try (FileOutputStream out = new FileOutputStream(file)) {
                    out.write(bytes);
                }
                ParcelFileDescriptor fd = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
                PdfRenderer renderer;
                try {
                    renderer = new PdfRenderer(fd);
                } catch (SecurityException e) {
                    fd.close();
                    throw new IOException(password == null || password.isEmpty()
                            ? "Document is protected by a password"
                            : "Encrypted documents cannot be opened", e);
                }
                List<Bitmap> pages = new ArrayList<>();
                try {
                    for (int i = 0; i < renderer.getPageCount(); i++) {
                        try (PdfRenderer.Page page = renderer.openPage(i)) {
                            int height = Math.max(1, page.getHeight() * width / Math.max(1, page.getWidth()));
                            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                            new Canvas(bitmap).drawColor(Color.WHITE);
                            page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                            pages.add(bitmap);
                        }
                    }
                } finally {
                    renderer.close();
                }
                return pages;
            } finally {
                file.delete();
            }
        }

        private void show(List<Bitmap> pages) {
            removeAllViews();
            for (Bitmap bitmap : pages) {
                ImageView image = new ImageView(getContext());
                image.setAdjustViewBounds(true);
                image.setImageBitmap(bitmap);
                LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                params.bottomMargin = spacingPx;
                addView(image, params);
            }
            if (onLoad != null) {
                onLoad.loadComplete(pages.size());
            }
        }
    }
}
