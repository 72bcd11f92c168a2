package hr.telleza.android.rasp.portal.detection;

import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ProviderInfo;
import android.content.pm.ServiceInfo;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Supplier;

/**
 * Sažetak informacija o instaliranom paketu.
 */
public final class PackageSummary {

    /**
     * Dohvata jedna puta odgodu vrijednost.
     * Primjenjuje memoizaciju za računanje skupih vrijednosti samo jednom.
     */
    public static <T> Supplier<T> memoize(Supplier<T> supplier) {
        // Concurrent first calls may each run the supplier. Only the first non-null result is
        // stored, but each caller returns the value it computed itself.
        AtomicReference<T> value = new AtomicReference<>();
        return () -> {
            T val = value.get();
            // A null result is never stored, so a supplier that returns null runs again on every
            // call.
            if (val != null) return val;
            val = supplier.get();
            value.compareAndSet(null, val);
            return val;
        };
    }

    /**
     * Naziv paketa aplikacije.
     */
    public final String packageName;

    /**
     * Je li aplikacija sistemska. Ova vrijednost se dohvaća iz postavljene flastice{@link ApplicationInfo#FLAG_SYSTEM} unutar {@link ApplicationInfo#flags}. Ako {@link PackageInfo#applicationInfo} nije postavljen, uzima se kao sistemska aplikacija.
     */
    public final boolean system;

    /**
     * Broj deklariranih aktivnosti ({@code <activity> }).
     */
    public final int activityCount;

    /**
     * Broj deklariranih servisa ({@code <service> }).
     */
    public final int serviceCount;

    /**
     * Broj deklariranih prijemnika ({@code <receiver> }).
     */
    public final int receiverCount;

    /**
     * Broj deklariranih pružatelja sadržaja ({@code <provider> }).
     */
    public final int providerCount;

    /**
     * Skup traženih dopuštenja.
     */
    public final Set<String> requestedPermissions;

    /**
     * Jedna puta odgodu (lazy) vraćena veličina instaliranog APK-a u kilobajtima.
     * Omotan u {@link Supplier} i memoiziran.
     */
    public final Supplier<Long> apkSizeKb;

    /**
     * Izrada sažetka poslije prikupljanja informacija o paketu.
     * <p>
     * Metoda izdvaja bitna polja iz raw paket metapodataka i stvara lakši skup održivih podataka.
     * Kolekcije su defenzivno obrađene (prazne umjesto null).
     * </p>
     *
     * @param pi Paket metapodatci
     *
     * @see PackageInfo
     * @see ApplicationInfo
     */
    public PackageSummary(PackageInfo pi) {
        packageName = pi.packageName;

        ApplicationInfo appInfo = pi.applicationInfo;
        // A missing ApplicationInfo counts as a system app.
        system = appInfo == null || (appInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;

        // Postavljanje brojeva vrijednosti
        ActivityInfo[] activities = pi.activities;
        // Null component arrays count as zero.
        activityCount = activities == null ? 0 : activities.length;
        ServiceInfo[] services = pi.services;
        serviceCount = services == null ? 0 : services.length;
        ActivityInfo[] receivers = pi.receivers;
        receiverCount = receivers == null ? 0 : receivers.length;
        ProviderInfo[] providers = pi.providers;
        providerCount = providers == null ? 0 : providers.length;

        // Postavljanje tražena dopuštenja u skupu
        String[] perms = pi.requestedPermissions;
        // Duplicate permission names collapse into one entry. The empty set used for null or empty
        // input is immutable.
        requestedPermissions = perms == null || perms.length == 0
                ? Collections.emptySet()
                : new HashSet<>(Arrays.asList(perms));
        // Veličina APK datoteke u kilobajtima
        apkSizeKb = memoize(() -> {
            if (appInfo == null || appInfo.sourceDir == null) return 0L;
            // Integer division rounds down: a 1536-byte APK gives 1, and anything under 1024 bytes
            // gives 0. A file that does not exist also reads as length 0.
            return new File(appInfo.sourceDir).length() / 1024;
        });
    }
}
