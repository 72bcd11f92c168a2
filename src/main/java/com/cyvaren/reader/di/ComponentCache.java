/*
 * Caches one NfcSession for each application context, and keeps the shared NfcComponent that
 * creates those sessions. The methods are synchronized on the class, so the cache and the
 * component reference are changed by one thread at a time.
 */
package com.cyvaren.reader.di;

import android.content.Context;

import com.cyvaren.annotation.PublicApi;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

@PublicApi
public class ComponentCache {
  /**
   * The map holds weak keys, so an entry disappears once its application context is no longer
   * reachable elsewhere.
   */
  private final static WeakHashMap<Context, NfcSession> sessionCache = new WeakHashMap<>();

  private volatile static WeakReference<NfcComponent> componentRef;

  public static synchronized NfcSession getSession(Context context) {
    // Using the application context as the key lets different activities of one app share a single
    // session.
    Context applicationContext = context.getApplicationContext();
    NfcSession session = sessionCache.get(applicationContext);

    if (session == null) {
      ContextModule contextModule = new ContextModule(applicationContext);

      sessionCache.put(applicationContext, getComponent().createSession(contextModule));
    }

    // Reading the map again returns the session just stored on a miss and the cached one on a hit.
    return sessionCache.get(applicationContext);
  }

  public static synchronized void clearCache() {
    componentRef = null;
    sessionCache.clear();
  }

  /**
   * Replaces any cached session for the context's application context without checking what was
   * there before.
   */
  public static synchronized void putSession(Context context,NfcSession session){
    Context applicationContext = context.getApplicationContext();
    sessionCache.put(applicationContext, session);
  }

    public static synchronized NfcComponent getComponent(){
        // The component is held only weakly, so after garbage collection a new one is built, and
        // later sessions come from that new instance.
        NfcComponent component = componentRef == null ? null : componentRef.get();
        if(component == null){
            component = NfcReaderComponent.builder().build();
            componentRef = new WeakReference<>(component);
        }
        return component;
    }
}
