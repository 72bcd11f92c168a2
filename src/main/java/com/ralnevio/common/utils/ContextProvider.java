package com.ralnevio.common.utils;

import android.content.Context;

import com.ralnevio.documentreader.api.DocumentReader;

import java.lang.ref.Reference;

/**
 * The context for code called by the core, which gets none: the reader's current activity, or
 * null when there is none (any more).
 */
public abstract class ContextProvider {

    public static Context getContext() {
        Reference<?> reference = DocumentReader.getInstance().getContextReference();
        Object context = reference != null ? reference.get() : null;
        return context instanceof Context ? (Context) context : null;
    }
}
