package com.cyvaren.bacauth;

import android.app.Application;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.TagLostException;
import android.nfc.tech.IsoDep;
import android.os.Bundle;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.cyvaren.device.PassportChip;
import com.cyvaren.kmc.kut.utilities.error.ErrorInfo;
import com.cyvaren.kmc.kut.utilities.error.KmcRuntimeException;
import com.cyvaren.nfc.NFCTagReader;
import com.cyvaren.nfc.data.ITagData;
import com.cyvaren.nfc.data.NFCTagParameters;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowIsoDep;
import org.robolectric.shadows.ShadowNfcAdapter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The passport read from the public entry: reader mode, a tag with IsoDep whose transceive goes to
 * the passport-chip stand-in, BAC, then EF.SOD, DG1 and DG2 under secure messaging.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = PassportNfcReaderTest.ChipIsoDep.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PassportNfcReaderTest {

    /** IsoDep of Robolectric, with the chip stand-in answering. */
    @Implements(IsoDep.class)
    public static class ChipIsoDep extends ShadowIsoDep {
        static PassportChip chip;
        boolean lost;

        @Implementation
        @Override
        protected byte[] transceive(byte[] data) {
            return chip.transceive(data);
        }

        @Implementation
        @Override
        protected void connect() throws IOException {
            if (lost) {
                throw new TagLostException();
            }
            super.connect();
        }
    }

    static final String MRZ = "P<UTOERIKSSON<<ANNA<MARIA<<<<<<<<<<<<<<<<<<<"
            + "L898902C36UTO7408122F1204159ZE184226B<<<<<10";

    private AppCompatActivity activity;
    private final byte[] sod = {0x77, 3, 1, 2, 3};

    @Before
    public void setUp() {
        ShadowNfcAdapter.setNfcHardwareExists(true);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        activity = Robolectric.buildActivity(AppCompatActivity.class).create().get();
        activity.setTheme(androidx.appcompat.R.style.Theme_AppCompat);
        shadowOf(NfcAdapter.getDefaultAdapter(activity)).setEnabled(true);
        Map<Integer, byte[]> files = new HashMap<>();
        files.put(0x011D, sod);
        files.put(0x0101, dg1(MRZ));
        files.put(0x0102, dg2(face()));
        ChipIsoDep.chip = new PassportChip("L898902C3", "740812", "120415", files);
    }

    static byte[] tlv(int tag, byte[] value) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (tag > 0xFF) {
            out.write(tag >> 8);
        }
        out.write(tag & 0xFF);
        int n = value.length;
        if (n < 0x80) {
            out.write(n);
        } else if (n < 0x100) {
            out.write(0x81);
            out.write(n);
        } else {
            out.write(0x82);
            out.write(n >> 8);
            out.write(n & 0xFF);
        }
        out.write(value, 0, n);
        return out.toByteArray();
    }

    static byte[] dg1(String mrz) {
        return tlv(0x61, tlv(0x5F1F, mrz.getBytes(StandardCharsets.US_ASCII)));
    }

    private static byte[] face() {
        Bitmap b = Bitmap.createBitmap(24, 32, Bitmap.Config.ARGB_8888);
        b.eraseColor(0xFF806040);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        b.compress(Bitmap.CompressFormat.JPEG, 80, jpeg);
        return jpeg.toByteArray();
    }

    /** DG2 with one face: a 46-byte facial record header (no feature points, format 0 = JPEG), then the JPEG. */
    private static byte[] dg2(byte[] jpeg) {
        byte[] block = new byte[46 + jpeg.length];
        System.arraycopy(jpeg, 0, block, 46, jpeg.length);
        ByteArrayOutputStream info = new ByteArrayOutputStream();
        byte[] a1 = tlv(0xA1, new byte[]{(byte) 0x80, 2, 1, 1});
        byte[] data = tlv(0x5F2E, block);
        info.write(a1, 0, a1.length);
        info.write(data, 0, data.length);
        ByteArrayOutputStream group = new ByteArrayOutputStream();
        byte[] count = tlv(0x02, new byte[]{1});
        byte[] template = tlv(0x7F60, info.toByteArray());
        group.write(count, 0, count.length);
        group.write(template, 0, template.length);
        return tlv(0x75, tlv(0x7F61, group.toByteArray()));
    }

    private Tag isoDepTag() {
        return Tag.createMockTag(new byte[]{1, 2, 3, 4}, new int[]{3}, new Bundle[]{new Bundle()}, 0L);
    }

    private void read(String dateOfBirth, AtomicReference<ITagData> data, AtomicReference<Exception> error,
                      AtomicBoolean detected) throws InterruptedException {
        read(dateOfBirth, data, error, detected, 1);
    }

    private void read(String dateOfBirth, AtomicReference<ITagData> data, AtomicReference<Exception> error,
                      AtomicBoolean detected, int discoveries) throws InterruptedException {
        AtomicBoolean done = new AtomicBoolean();
        NFCTagParameters parameters = new NFCTagParameters("L898902C3", dateOfBirth, "120415",
                () -> detected.set(true),
                (d, e) -> {
                    data.set(d);
                    error.set(e);
                    done.set(true);
                });
        new NFCTagReader(activity).readTag(parameters, activity);
        for (int n = 0; n < discoveries; n++) {
            shadowOf(NfcAdapter.getDefaultAdapter(activity)).dispatchTagDiscovered(isoDepTag());
        }
        for (int i = 0; i < 1000 && !done.get(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.get());
    }

    @Test
    public void aPassportIsReadWithItsMrz() throws InterruptedException {
        AtomicReference<ITagData> data = new AtomicReference<>();
        AtomicReference<Exception> error = new AtomicReference<>();
        AtomicBoolean detected = new AtomicBoolean();
        read("740812", data, error, detected);

        assertNull(error.get());
        assertTrue(detected.get());
        assertEquals("ERIKSSON", data.get().getMRZInformation().getSurname().trim());
        assertEquals("ANNA MARIA", data.get().getMRZInformation().getGivenNames().trim());
        assertEquals("L898902C3", data.get().getMRZInformation().getDocumentNumber());
        assertEquals("120415", data.get().getMRZInformation().getDateOfExpiry());
        assertEquals(24, data.get().getFaceImage().getImageBitmapWidth());
        assertEquals(32, data.get().getFaceImage().getImageBitmapHeight());
        assertEquals(sod.length, data.get().getDocumentSecurityObject().length);
    }

    @Test
    public void aPassportFoundTwiceDuringTheReadIsReadOnce() throws InterruptedException {
        AtomicReference<ITagData> data = new AtomicReference<>();
        AtomicReference<Exception> error = new AtomicReference<>();
        read("740812", data, error, new AtomicBoolean(), 2);

        assertNull(error.get());
        assertEquals("L898902C3", data.get().getMRZInformation().getDocumentNumber());
    }

    @Test
    public void aNewTagReplacesOneThatLeftTheField() {
        IsoDepTagTransport transport = new IsoDepTagTransport();
        IsoDep old = IsoDep.get(isoDepTag());
        transport.setTag(old);
        ((ChipIsoDep) Shadow.extract(old)).lost = true;
        IsoDep fresh = IsoDep.get(isoDepTag());
        transport.setTag(fresh);

        assertSame(fresh, transport.getTag());
    }

    @Test
    public void aWrongDateOfBirthFailsBasicAccessControl() throws InterruptedException {
        AtomicReference<ITagData> data = new AtomicReference<>();
        AtomicReference<Exception> error = new AtomicReference<>();
        read("740813", data, error, new AtomicBoolean());

        assertNull(data.get());
        assertNotNull(error.get());
        assertEquals(ErrorInfo.KMC_NFC_EXCEPTION, ((KmcRuntimeException) error.get()).getErrorInfo());
        assertFalse(ChipIsoDep.chip.isSecured());
    }
}
