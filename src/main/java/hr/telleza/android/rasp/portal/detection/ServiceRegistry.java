package hr.telleza.android.rasp.portal.detection;

import android.app.Application;
import android.content.Context;
import android.location.LocationManager;
import android.net.wifi.WifiManager;
import android.view.WindowManager;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Process-wide singleton built from an Application context. Providers are cached in a synchronized
 * map keyed by their interface class.
 */
public final class ServiceRegistry {
    public final Context context;
    public final ServiceContextHolder contextHolder;
    public final Map services = Collections.synchronizedMap(new HashMap());

    public static ServiceRegistry instance;

    public ServiceRegistry(Context context, ServiceContextHolder contextHolder, Placeholder4 placeholder4) {
        this.context = context;
        this.contextHolder = contextHolder;

    }

    public static ServiceRegistry getInstance(Context context) {
        // Only Application or a subclass is accepted, so the singleton never keeps an Activity or
        // another short-lived context.
        if (!Application.class.isAssignableFrom(context.getClass())) {
            throw new IllegalArgumentException();
        }

        // Creation runs under the class lock. Later calls return the first instance even when
        // passed a different Application.
        if (instance == null) {
            synchronized (ServiceRegistry.class) {
                if (instance == null) {
                    ServiceContextHolder contextHolder = new ServiceContextHolder(context);
                    context.getPackageManager();
                    Placeholder4 ph = new Placeholder4();
                    instance = new ServiceRegistry(context, contextHolder, ph);
                }
            }
        }

        return instance;
    }

    public final Marker3 getProvider() {
        // The check and the put are separate map calls. Concurrent first calls may each build a
        // DeviceInfoProvider, and the last put is kept.
        if (!services.containsKey(Marker3.class)) {
            final Map services = this.services;
            Context context = this.context;
            ServiceContextHolder contextHolder = this.contextHolder;
            {
                // Each lookup goes through the holder's application context. Class.cast throws if
                // a service of another type is returned.
                Context appContext = contextHolder.context.getApplicationContext();
                Object service = appContext.getSystemService("location");
                Class clazz = LocationManager.class;
                LocationManager locationManager = (LocationManager) clazz.cast(service);
            }
            {
                Context appContext = this.contextHolder.context.getApplicationContext();
                Object service = appContext.getSystemService("wifi");
                Class clazz = WifiManager.class;
                WifiManager result = (WifiManager) clazz.cast(service);
            }
            {
                Context appContext = this.contextHolder.context.getApplicationContext();
                Object service = appContext.getSystemService("window");
                Class clazz = WindowManager.class;
                WindowManager result = (WindowManager) clazz.cast(service);
            }
            ServiceContextHolder holder = this.contextHolder;
            // The listener is set at most once per holder, under the holder's own lock.
            if (holder.listener == null) {
                synchronized (holder) {
                    if (holder.listener == null) {
                        android.content.Context appContext = holder.context.getApplicationContext();
                        holder.listener = new Placeholder2();
                    }
                }
            }
            services.put(Marker3.class, new DeviceInfoProvider(context));
        }
        // The cast fails fast if an object of another type was stored under the Marker3 key.
        return (Marker3) Marker3.class.cast(services.get(Marker3.class));
    }
}
