package com.cyvaren.mobile.sdk.config;

import android.content.Context;

import com.cyvaren.mobile.sdk.annotations.ResourceDecoder;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import javax.inject.Inject;

import org.apache.commons.io.IOUtils;

/** Reads the SDK's text resources from the app's assets. */
public class ResourceDecoderSource implements ResourceDecoder {
    private final Context context;

    @Inject
    public ResourceDecoderSource(Context context) {
        this.context = context;
    }

    @Override
    public boolean isAvailable(String resourceName) {
        try (InputStream in = context.getAssets().open(resourceName)) {
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** The asset's text (UTF-8); null when there is no such asset. */
    @Override
    public String decode(String resourcePath) {
        try (InputStream in = context.getAssets().open(resourcePath)) {
            return IOUtils.toString(in, StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }
}
