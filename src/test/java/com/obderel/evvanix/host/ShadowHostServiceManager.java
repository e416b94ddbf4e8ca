/*
 * Shadows Robolectric's ServiceManager so that every lookup first reads a static name-to-binder
 * map and only falls back to ShadowServiceManager when the name is absent. addService fills the
 * map, the lookup methods and isDeclared read it, and reset empties both the map and the parent's
 * state between tests.
 */
package com.obderel.evvanix.host;

import android.os.IBinder;
import android.os.ServiceManager;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowServiceManager;

/**
 * Keeps the binders published with ServiceManager.addService (DeviceHosts) and hands out those very
 * objects, so raw-transact hosts see their calls; other names fall back to Robolectric's services.
 */
@Implements(value = ServiceManager.class, isInAndroidSdk = false)
public class ShadowHostServiceManager extends ShadowServiceManager {
    /**
     * Static, so binders added by one call are seen by every later lookup until reset. A
     * ConcurrentHashMap throws NullPointerException on a null name or binder.
     */
    private static final Map<String, IBinder> HOSTS = new ConcurrentHashMap<>();

    @Implementation
    protected static void addService(String name, IBinder service) {
        // A second addService under the same name replaces the first binder.
        HOSTS.put(name, service);
    }

    @Implementation
    protected static IBinder getService(String name) {
        // The same object that was added comes back, so calls on it reach that host directly.
        IBinder b = HOSTS.get(name);
        return b != null ? b : ShadowServiceManager.getService(name);
    }

    @Implementation
    protected static IBinder checkService(String name) {
        IBinder b = HOSTS.get(name);
        return b != null ? b : ShadowServiceManager.checkService(name);
    }

    @Implementation
    protected static IBinder waitForService(String name) throws InterruptedException {
        IBinder b = HOSTS.get(name);
        return b != null ? b : ShadowServiceManager.waitForService(name);
    }

    @Implementation
    protected static boolean isDeclared(String name) {
        return HOSTS.containsKey(name) || ShadowServiceManager.isDeclared(name);
    }

    @Resetter
    public static void reset() {
        HOSTS.clear();
        ShadowServiceManager.reset();
    }
}
