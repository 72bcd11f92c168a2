package hr.telleza.android.widget.utils;

import android.content.res.AssetManager;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

/**
 * Helper class used to load Typeface font resources from assets, caching each loaded typeface by file name.
 */
public abstract class FontHelper
{
    /**
     * Created on first use. Keys are bare file names, so one name loaded from two different
     * folders shares a single cache entry.
     */
    private static Map fontCache = null;

    /**
     * Applies the typeface found in the "fonts/" folder of the assets.
     *
     * @param textView Text view to be assigned the typeface.
     * @param filename Name of asset.
     */
    public static void applyFont(final TextView textView, final String filename)
    {
        applyFontFromPath(textView, filename, "fonts/");
    }

    /**
     * Applies the typeface from the given folder of the assets.
     *
     * @param textView     Text view to be assigned the typeface.
     * @param filename     Name of asset.
     * @param pathToFolder Path to folder in assets, put directly in front of the file name, ex: "fonts/" (without leading slash).
     */
    public static void applyFontFromPath(final TextView textView, final String filename, final String pathToFolder)
    {
        if (fontCache == null)
            fontCache = new HashMap(10);

        // The lookup ignores pathToFolder, so whichever folder first loads a given name supplies
        // the typeface for later calls.
        Typeface tf = (Typeface) fontCache.get(filename);
        if (tf == null)
        {
            AssetManager assets = textView.getContext().getAssets();
            try
            {
                tf = Typeface.createFromAsset(assets, pathToFolder + filename);
                if (tf != null)
                    fontCache.put(filename, tf);
            }
            catch (Exception e)
            {
                // A failed load is only logged and nothing is cached, so the next call tries again
                // and the view keeps its current typeface.
                e.printStackTrace();
            }
        }

        if (tf != null)
        {
            textView.setTypeface(tf);
            // ORs the subpixel flag into the existing paint flags so the other flags are kept.
            textView.setPaintFlags(textView.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
        }
    }

}
