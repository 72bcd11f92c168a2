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
     * Static, so every ImageSettingsRegistry instance reads and writes the same entries.
     */
    private static final Map<String, Entry> settings = new HashMap<>();

    @Override
    public void setMimeType(String name, Image.ImageMimeType type)
    {
        // The first setter for a name creates an Entry whose other fields stay null or 0. For
        // example, after only setCropRect("a", r), getResolution("a") returns 0, not 72.
        Entry imageSettings = settings.get(name);
        if (imageSettings == null)
        {
            imageSettings = new Entry();
        }
        imageSettings.mimeType = type;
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
        imageSettings.dpi = resolution;
        settings.put(name, imageSettings);
    }

    @Override
    public Image.OutputColor getOutputColor(String name)
    {
        Entry imageSettings = settings.get(name);
        // BITDEPTH_COLOR only for names with no entry. A name set through another setter returns
        // null here.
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
        // Null both for unknown names and for entries without a crop rect.
        return imageSettings != null ? imageSettings.rect : null;
    }

    @Override
    public Image.ImageMimeType getMimeType(String name)
    {
        Entry imageSettings = settings.get(name);
        // MIMETYPE_UNKNOWN only when the name has no entry at all.
        return imageSettings != null ? imageSettings.mimeType : Image.ImageMimeType.MIMETYPE_UNKNOWN;
    }

    @Override
    public int getResolution(String name)
    {
        Entry imageSettings = settings.get(name);
        // 72 applies only to names never set.
        return imageSettings != null ? imageSettings.dpi : 72;
    }

    private static class Entry
    {
        Image.ImageMimeType mimeType;
        int dpi;
        Image.OutputColor outputColor;
        Rect rect;
    }
}
