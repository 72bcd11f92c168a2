package hr.garlador.android.integrity.locator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContextWrapper;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import hr.garlador.android.integrity.api.ApplicationSignatures;
import hr.garlador.android.integrity.api.IntegrityResult;
import hr.garlador.android.integrity.check.Result;
import hr.garlador.android.integrity.error.IntegrityException;
import hr.garlador.android.integrity.facade.IntegrityCheckAppPathTest;
import hr.garlador.android.integrity.facade.IntegrityFacade;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * The offline comparison as the locator wires it, on an APK and a (decrypted) asset made here: the
 * asset's fingerprint is HMAC-SHA256 over the signing certificate's SHA-256 (lowercase hex) and
 * each listed entry's name and bytes.
 */
@RunWith(RobolectricTestRunner.class)
public class ApkSignatureComparisonTest {

    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();
    private final byte[] hmacKey = "0123456789abcdef0123456789abcdef".getBytes(StandardCharsets.UTF_8);
    private final byte[] releaseCert = "release certificate".getBytes(StandardCharsets.UTF_8);
    private final byte[] dex = "dex bytes".getBytes(StandardCharsets.UTF_8);
    private final byte[] raw = "raw resource".getBytes(StandardCharsets.UTF_8);
    private File apk;

    @Before
    public void makeApk() throws Exception {
        apk = tmp.newFile("base.apk");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            put(zip, "classes.dex", dex);
            put(zip, "res/raw/a.txt", raw);
            put(zip, "META-INF/CERT.RSA", "not listed".getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void put(ZipOutputStream zip, String name, byte[] data) throws Exception {
        zip.putNextEntry(new ZipEntry(name));
        zip.write(data);
        zip.closeEntry();
    }

    private void signWith(byte[] cert) {
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        SigningInfo signingInfo = new SigningInfo();
        shadowOf(signingInfo).setSignatures(new Signature[]{new Signature(cert)});
        info.signingInfo = signingInfo;
    }

    private String expectedFingerprint() throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(hmacKey, "HmacSHA256"));
        mac.update(hex(MessageDigest.getInstance("SHA-256").digest(releaseCert)).getBytes(StandardCharsets.UTF_8));
        mac.update("classes.dex".getBytes(StandardCharsets.UTF_8));
        mac.update(dex);
        mac.update("res/raw/a.txt".getBytes(StandardCharsets.UTF_8));
        mac.update(raw);
        return hex(mac.doFinal());
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) sb.append(String.format("%02x", b));
        return sb.toString();
    }

    /** Runs the check through the facade, on this thread, with the given asset text. */
    private IntegrityCheckAppPathTest.Recorder check(String asset) throws Exception {
        ContextWrapper context = new ContextWrapper(app) {
            @Override public String getPackageCodePath() { return apk.getPath(); }
        };
        ServiceLocator services = new ServiceLocator(context, ApplicationSignatures.Companion.getDefault(), null);
        byte[] decrypted = asset.getBytes(StandardCharsets.UTF_8);
        IntegrityFacade facade = new IntegrityFacade(new Handler(Looper.getMainLooper()), () -> true, () -> true,
                services.offlineVerifier(() -> new Result.Success(decrypted)), (name, task) -> task.run(), null);
        IntegrityCheckAppPathTest.Recorder listener = new IntegrityCheckAppPathTest.Recorder();
        facade.check(listener);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, listener.count());
        return listener;
    }

    private String asset(String fingerprint, String entries) {
        return fingerprint + "\n" + Base64.encodeToString(hmacKey, Base64.NO_WRAP) + "\n" + entries + "\n";
    }

    @Test
    public void theAppSignedAsTheAssetSaysPassesOffline() throws Exception {
        signWith(releaseCert);
        IntegrityCheckAppPathTest.Recorder listener = check(asset(expectedFingerprint(), "classes.dex,,res/raw/a.txt"));
        assertEquals(1, listener.successes.size());
        assertTrue(listener.successes.get(0) instanceof IntegrityResult.OfflineSuccess);
    }

    @Test
    public void anAppSignedWithAnotherCertificateFailsWith300() throws Exception {
        signWith("someone else's certificate".getBytes(StandardCharsets.UTF_8));
        IntegrityCheckAppPathTest.Recorder listener = check(asset(expectedFingerprint(), "classes.dex,res/raw/a.txt"));
        assertEquals(1, listener.failures.size());
        assertEquals(300, IntegrityCheckAppPathTest.code(IntegrityCheckAppPathTest.errorOf(listener.failures.get(0))));
    }

    @Test
    public void aListedEntryMissingFromTheApkFailsWith300BeforeAnyComparison() throws Exception {
        signWith(releaseCert);
        IntegrityCheckAppPathTest.Recorder listener = check(asset(expectedFingerprint(), "classes.dex,lib/x86/libcheck.so"));
        assertEquals(1, listener.failures.size());
        IntegrityException error = IntegrityCheckAppPathTest.errorOf(listener.failures.get(0));
        assertEquals(300, IntegrityCheckAppPathTest.code(error));
        assertEquals("Missing entry lib/x86/libcheck.so", error.getMessage());
    }

    @Test
    public void anAssetWithoutItsEntryLineIsReportedAs312() throws Exception {
        signWith(releaseCert);
        IntegrityCheckAppPathTest.Recorder listener = check(expectedFingerprint() + "\nAAAA");
        assertEquals(312, IntegrityCheckAppPathTest.code(IntegrityCheckAppPathTest.errorOf(listener.failures.get(0))));
    }
}
