/*
 * Supplies Picasso with images by fetching a URL, reading the whole response body as text, parsing
 * it as SVG and drawing it into an ARGB_8888 bitmap. load hands every request to fetchSvg.
 * fetchSvg builds a fresh OkHttp client whose network interceptor sets the User-Agent, runs the
 * call synchronously on the calling thread, and passes the body to renderSvgToBitmap. The stored
 * Context is used only while rendering, to resolve the background colour resource.
 */
package hr.telleza.android.utils.svg;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.net.Uri;

import androidx.core.content.ContextCompat;

import com.caverock.androidsvg.SVG;
import com.caverock.androidsvg.SVGParseException;
import hr.telleza.android.jimba.cecro.R;
import com.squareup.picasso.Downloader;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * A Picasso Downloader that fetches SVG images with a Chrome User-Agent header and renders them to bitmaps.
 */
public class SvgPicassoDownloader implements Downloader {

    /**
     * Sent as the User-Agent on every request through UserAgentInterceptor, replacing any
     * User-Agent the request already carries.
     */
    private final String userAgent = "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/100.0.4896.127 Safari/537.36";

    Context context;

    public SvgPicassoDownloader(Context context) {
        super();
        this.context = context;
    }

    /**
     * Sizes the bitmap from the document: the declared width and height when both exist, otherwise
     * the viewBox right and bottom edges, otherwise 500 for any side still unknown. Throws
     * SVGParseException for text that is not SVG.
     */
    public static Bitmap renderSvgToBitmap(String svg, Context context) throws SVGParseException {
        SVG document = SVG.getFromString(svg);

        double width = 500;
        double height = 500;

        if (document.getDocumentWidth() != -1){
            width = document.getDocumentWidth();
        }

        if (document.getDocumentHeight() != -1){
            height = document.getDocumentHeight();
        }

        // When either dimension is missing and a viewBox exists, both sides come from the viewBox,
        // overriding a declared one. For example, width 200 with no height and viewBox 0 0 100 50
        // gives a 100x50 bitmap. Without a viewBox, the 500 defaults set above stay for the
        // missing sides.
        if(document.getDocumentWidth() == -1 || document.getDocumentHeight() == -1){
            if(document.getDocumentViewBox() != null){
                RectF rect = document.getDocumentViewBox();
                width = rect.right;
                height = rect.bottom;
            } else {
                if(width == -1){
                    width = 500;
                }
                if(height == -1){
                    height = 500;
                }
            }
        }

        // Fractional sizes round up, so a width of 99.2 becomes 100 pixels.
        Bitmap bm = Bitmap.createBitmap(
                (int)Math.ceil(width),
                (int)Math.ceil(height),
                Bitmap.Config.ARGB_8888
        );

        int bgId = R.color.transparent;
        int color = ContextCompat.getColor(context, bgId);
        Canvas canvas = new Canvas(bm);
        canvas.drawColor(color);
        document.renderToCanvas(canvas);

        return bm;
    }

    @Override
    public Downloader.Response load(Uri uri, int networkPolicy) throws IOException {
        return fetchSvg(uri);
    }

    public Downloader.Response fetchSvg(Uri uri) throws IOException {
        OkHttpClient client = new OkHttpClient.Builder()
                .addNetworkInterceptor(new UserAgentInterceptor(userAgent))
                .build();

        Request request = new Request.Builder()
                .addHeader("Accept-Language", "en-US,en;q=0.9")
                .url(HttpUrl.parse(uri.toString()))
                .get()
                .build();

        okhttp3.Response response = client.newCall(request).execute();
        ResponseBody inputStream = response.body();


        // The HTTP status code is not inspected, so any body that parses as SVG comes back as a
        // bitmap. A null body or a parse failure falls through to the throw.
        if(inputStream != null){
            String string = inputStream.string();
            try{
                Bitmap bitmap = renderSvgToBitmap(string, context);
                return new Downloader.Response(bitmap, true);
            }catch(SVGParseException e){
                // not valid SVG; fall through to the error below
            }
        }
        throw new Downloader.ResponseException("Error while fetching the image", 0, 500);
    }

    public class UserAgentInterceptor implements Interceptor {

        private final String userAgent;

        public UserAgentInterceptor(String userAgent) {
            this.userAgent = userAgent;
        }

        @Override
        public okhttp3.Response intercept(Chain chain) throws IOException {
            Request originalRequest = chain.request();
            Request requestWithUserAgent = originalRequest.newBuilder()
                    .header("User-Agent", userAgent)
                    .build();
            return chain.proceed(requestWithUserAgent);
        }
    }

    /** Each fetch builds and drops its own HTTP client, so nothing stays open to release. */
    @Override
    public void shutdown() {
    }
}
