/*
 * Turns Base64 text into a String. isAvailable checks the text's shape with a regex. decode
 * converts the text to bytes, reads them strictly as UTF-8, and falls back to ISO-8859-1.
 */
package com.cyvaren.mobile.sdk.config;

import android.util.Base64;

import com.cyvaren.kmc.kut.utilities.error.ErrorInfo;
import com.cyvaren.kmc.kut.utilities.error.KmcRuntimeException;
import com.cyvaren.mobile.sdk.annotations.ResourceDecoder;

import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CodingErrorAction;

import javax.inject.Inject;

import org.apache.commons.lang3.StringUtils;

public class Base64Decoder implements ResourceDecoder, com.cyvaren.mobile.sdk.cameraapi.CameraOptions
{
    /**
     * Order matters: UTF-8 is tried first, and ISO-8859-1 maps every byte value to a character, so
     * it takes any bytes UTF-8 rejects.
     */
    private static final Charset[] CHARSETS = new Charset[]{Charset.forName("UTF-8"), Charset.forName("ISO-8859-1") };

    @Override
    public boolean isAvailable(String value)
    {
        // Whitespace is removed first, so wrapped input passes. The text must then be whole
        // 4-character groups with an optional padded tail, e.g. "QUJD" and "QUI=" match but "QUI"
        // does not.
        return StringUtils.deleteWhitespace(value).matches(
                "^(?:[A-Za-z0-9+/]{4})*(?:[A-Za-z0-9+/]{2}==|[A-Za-z0-9+/]{3}=)?$");
    }

    @Override
    public String decode(String value)
    {
        byte[] decoded = Base64.decode(value, Base64.DEFAULT);
        return decodeBytes(decoded);
    }

    private static String decodeBytes(byte[] decoded)
    {
        for (Charset cs : CHARSETS)
        {
            try
            {
                CharsetDecoder decoder = cs.newDecoder();
                return decoder
                        .onMalformedInput(CodingErrorAction.REPORT)
                        .onUnmappableCharacter(CodingErrorAction.REPORT)
                        .decode(ByteBuffer.wrap(decoded))
                        .toString();
            }
            catch (CharacterCodingException e)
            {
                // trying next charset
            }
        }
        throw new KmcRuntimeException(ErrorInfo.KMC_GN_ILLEGAL_ARGUMENT_EXCEPTION);
    }

    @Inject
    public Base64Decoder()
    {

    }
}
