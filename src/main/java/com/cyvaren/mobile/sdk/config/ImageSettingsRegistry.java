/*
 * Stores per-name image settings (mime type, resolution, output color, crop rect) and returns
 * defaults for names never set. Each setter fetches or creates the name's Entry, changes one field
 * and puts the Entry back; getters never create entries.
 */
package com.cyvaren.mobile.sdk.config;

import android.graphics.Rect;

import com.cyvaren.kmc.ken.engines.data.Image;
import com.cyvaren.mobile.sdk.annotations.ImageSettings;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

public class ImageSettingsRegistry implements ImageSettings
{
    /**
     * Static, so all ImageSettingsRegistry instances share one map, even though the provider
     * builds a new registry on each get.
     */
    private static final Map<String, Entry> settings = new HashMap<>();

    @Override
    public void setMimeType(String name, Image.ImageMimeType type)
    {
        // The first setter for a name creates an Entry whose crop rect stays null, while mime
        // type, resolution and output color start at their defaults.
        Entry imageSettings = settings.get(name);
        if (imageSettings == null)
        {
            imageSettings = new Entry();
        }
        imageSettings.mimeType = type;
        // put is needed for a newly created Entry; for an existing one it stores the same object
        // again.
        settings.put(name, imageSettings);
    }

    @Override
    public void setResolution(String name, int resolution)
    {
        Entry imageSettings = settings.get(name);
        if (imageSettings == null)
        {
            imageSettings = new Entry();
        }
        // Stored as given with no range check, so 0 or negative values come back from
        // getResolution unchanged.
        imageSettings.dpi = resolution;
        settings.put(name, imageSettings);
    }

    @Override
    public Image.OutputColor getOutputColor(String name)
    {
        Entry imageSettings = settings.get(name);
        // BITDEPTH_COLOR for names with no entry or no output color set.
        return imageSettings != null ? imageSettings.outputColor : Image.OutputColor.BITDEPTH_COLOR;

    }

    @Override
    public void setOutputColor(String name, Image.OutputColor outputColor)
    {
        Entry imageSettings = settings.get(name);
        if (imageSettings == null)
        {
            imageSettings = new Entry();
        }
        imageSettings.outputColor = outputColor;
        settings.put(name, imageSettings);
    }

    @Override
    public void setCropRect(String name, Rect cropRect)
    {
        Entry imageSettings = settings.get(name);
        if (imageSettings == null)
        {
            imageSettings = new Entry();
        }
        imageSettings.rect = cropRect;
        settings.put(name, imageSettings);
    }

    @Inject
    public ImageSettingsRegistry()
    {

    }

    @Override
    public Rect getCropRect(String name)
    {
        Entry imageSettings = settings.get(name);
        // null both when the name has no entry and when its entry was created by another setter
        // without a crop rect.
        return imageSettings != null ? imageSettings.rect : null;
    }

    @Override
    public Image.ImageMimeType getMimeType(String name)
    {
        Entry imageSettings = settings.get(name);
        // MIMETYPE_UNKNOWN for names with no entry or no mime type set.
        return imageSettings != null ? imageSettings.mimeType : Image.ImageMimeType.MIMETYPE_UNKNOWN;
    }

    @Override
    public int getResolution(String name)
    {
        Entry imageSettings = settings.get(name);
        // 72 applies to names whose resolution was never set.
        return imageSettings != null ? imageSettings.dpi : 72;
    }

    /**
     * The field initialisers match the defaults the getters return for unknown names, so a name
     * set for only one field reads defaults for the rest.
     */
    private static class Entry
    {
        Image.ImageMimeType mimeType = Image.ImageMimeType.MIMETYPE_UNKNOWN;
        int dpi = 72;
        Image.OutputColor outputColor = Image.OutputColor.BITDEPTH_COLOR;
        Rect rect;
    }
}
