package hr.garlador.android.integrity.facade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContextWrapper;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import hr.garlador.android.integrity.api.ApplicationSignatures;
import hr.garlador.android.integrity.api.IntegrityListener;
import hr.garlador.android.integrity.api.IntegrityResult;
import hr.garlador.android.integrity.api.IntegrityVerifier;
import hr.garlador.android.integrity.error.IntegrityException;
import hr.garlador.android.integrity.locator.ServiceLocator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class IntegrityCheckAppPathTest {

    private final Application app = RuntimeEnvironment.getApplication();

    public static final class Recorder implements IntegrityListener {
        public final List<IntegrityResult.Failure> failures = new ArrayList<>();
        public final List<IntegrityResult.Success> successes = new ArrayList<>();

        @Override public void onStart(IntegrityResult.Failure start) { failures.add(start); }
        @Override public void onFinish(IntegrityResult.Success result) { successes.add(result); }

        public int count() { return failures.size() + successes.size(); }
    }

    public static IntegrityException errorOf(IntegrityResult result) throws Exception {
        Field f = IntegrityResult.class.getDeclaredField("error");
        f.setAccessible(true);
        return (IntegrityException) f.get(result);
    }

    public static int code(IntegrityException e) throws Exception {
        Field f = IntegrityException.class.getDeclaredField("errorCode");
        f.setAccessible(true);
        return f.getInt(e);
    }

    /** Runs the main looper until the listener has heard back (the scan itself runs on a background thread). */
    static void awaitResult(Recorder listener) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 20_000;
        while (listener.count() == 0 && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void theScreensPlaceholderLicenceKeyFailsTheCheckWithCode300() throws Exception {
        // As ActivityPersonalize.onResume calls it.
        Recorder listener = new Recorder();
        new IntegrityFactory(app.getApplicationContext()).createClient("YOUR_INTEGRITY_LICENSE_KEY").check(listener);

        assertEquals(1, listener.failures.size());
        assertTrue(listener.successes.isEmpty());
        assertEquals(300, code(errorOf(listener.failures.get(0))));
    }

    @Test
    public void aContextThatIsNotTheApplicationIsRefusedWith101() throws Exception {
        try {
            new IntegrityFactory(new ContextWrapper(app)).createClient("INTEGRITY_APP_ID_PLACEHOLDER");
            fail();
        } catch (Exception e) {
            // Kotlin declares no checked exceptions, so the screens' Java code sees none.
            assertEquals(101, code((IntegrityException) e));
        }
    }

    @Test
    public void pastTheLicenceTheCheckStopsAtTheHiddenAssetNameAndAnswersOnTheMainThread() throws Exception {
        // The verifier as the factory wires it, behind an ID probe and a guard that pass.
        ServiceLocator services = new ServiceLocator(app, ApplicationSignatures.Companion.getDefault(), null);
        IntegrityVerifier verifier = services.getOrCreate(IntegrityVerifier.class, new ServiceLocator.ApiFactory(services));
        IntegrityFacade facade = new IntegrityFacade(new Handler(Looper.getMainLooper()), () -> true, () -> true,
                verifier, services.getExecutor(), null);
        Recorder listener = new Recorder();

        facade.check(listener);
        assertEquals(0, listener.count());
        awaitResult(listener);

        assertEquals(1, listener.failures.size());
        IntegrityException error = errorOf(listener.failures.get(0));
        // SignatureCheck cannot open the asset: its file name (Settings2) is a hidden string.
        assertEquals(313, code(error));
        // The stored code 200 rides along as suppressed.
        assertEquals(200, code((IntegrityException) error.getSuppressed()[0]));
    }
}
