/*
 * Adapts an Android IsoDep tag to the ApduProcessor interface and holds the current tag, a
 * released flag and a timeout that is applied again on each connect. getTimeout,
 * getMaxTransceiveLength and setTimeout go through getTag, which returns null after release() and
 * otherwise connects on demand; the two getters then return 0. setTag clears the released flag and
 * connects the new tag at once.
 */
package com.cyvaren.bacauth;

import android.nfc.tech.IsoDep;

import com.cyvaren.kmc.kut.utilities.KUTLog;
import com.cyvaren.kmc.kut.utilities.error.ErrorInfo;
import com.cyvaren.kmc.kut.utilities.error.KmcRuntimeException;
import com.cyvaren.api.ApduProcessor;
import com.cyvaren.reader.di.ReaderScope;

import java.io.IOException;

import javax.inject.Inject;

/**
 * Wraps an {@link IsoDep} object to implement {@link ApduProcessor}.
 */
@ReaderScope
public class IsoDepTagTransport implements ApduProcessor {

    private static final String TAG = ApduProcessor.class.getSimpleName();

    private IsoDep tag;
    private boolean released = false;
    /**
     * In milliseconds, as IsoDep.setTimeout expects; kept so it can be applied to tags that are
     * set or reconnected later.
     */
    private int timeout = 40000;

    @Inject
    public IsoDepTagTransport() {
    }

    @Override
    public int getTimeout() {
        if (getTag() != null) {
            return getTag().getTimeout();
        }
        else {
            return 0;
        }
    }

    @Override
    public void setTimeout(int timeout) {
        // Stored even when no tag is usable, so the value reaches the next tag passed to setTag.
        this.timeout = timeout;
        if (getTag() != null) {
            getTag().setTimeout(timeout);
        }
    }

    @Override
    public int getMaxTransceiveLength() {
        if (getTag() != null) {
            return getTag().getMaxTransceiveLength();
        }
        else {
            return 0;
        }
    }

    @Override
    public ApduResponse transceive(ApduCommand cmd) throws IOException {
        // Connects through the field itself rather than ensureConnected, so a failed connect
        // surfaces as IOException, which sendCommand wraps.
        if (!tag.isConnected()) {
            tag.connect();
        }
        byte[] rawResponse = tag.transceive(cmd.toBytes());
        return new ApduResponse(rawResponse);
    }

    @Override
    public IsoDep getTag() {
        if (this.released) return null;
        this.ensureConnected();
        return this.tag;
    }

    @Override
    public void setTag(IsoDep tag) {
        // The new tag is stored first, so ensureConnected connects it, not the previously held one.
        this.released = false;
        this.tag = tag;
        this.ensureConnected();
        if (tag != null) {
            tag.setTimeout(this.timeout);
        }
    }

    @Override
    public void ensureConnected() {
        if (this.tag != null && !this.tag.isConnected()) {
            try {
                this.tag.connect();
                this.tag.setTimeout(this.timeout);
            } catch (Exception ex) {
                KUTLog.e(TAG, ex);
                throw new KmcRuntimeException(ErrorInfo.KMC_NFC_TAG_CONNECT_ERROR, ex);
            }
        }
    }

    @Override
    public void close() {
        // Closing neither sets released nor drops the tag, so a later getTag reconnects it through
        // ensureConnected.
        if (this.tag != null) {
            try {
                this.tag.close();
            }
            catch (Exception ex) {
                KUTLog.e(TAG, ex);
                throw new KmcRuntimeException(ErrorInfo.KMC_NFC_TAG_CONNECT_ERROR, ex);
            }
        }
    }

    @Override
    public boolean isReleased() {
        return this.released;
    }

    @Override
    public void release() {
        this.released = true;
    }

    @Override
    public boolean isConnected() {
        if (this.tag == null)
            return false;
        this.ensureConnected();
        return this.tag.isConnected();
    }
}
