package com.obderel.matrix.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPackageManager;

import os.teatracker.host.DeviceIdProvider;
import os.teatracker.host.TeaTrackerService;

/**
 * Publishes the stand-ins of the other apps on the device (stubs/) to Robolectric: the account and
 * device-id providers, and the push, tea-tracker and data-analysis services.
 */
public final class HostStandIns {
    /** Package the tea-tracker service is resolved from (the SDK finds it by action only). */
    public static final String TEA_TRACKER_PACKAGE = "os.teatracker";

    public final AccountProvider account;
    public final DeviceIdProvider deviceIds;
    public final DeviceIdProvider oaid;
    public final TeaTrackerService teaTracker;
    public final PushHostService push;
    public final DataAnalysisService dataAnalysis;

    private HostStandIns(Application app) {
        account = Robolectric.setupContentProvider(AccountProvider.class, AccountProvider.AUTHORITY);
        deviceIds = Robolectric.setupContentProvider(DeviceIdProvider.class, DeviceIdProvider.AUTHORITY);
        oaid = Robolectric.setupContentProvider(DeviceIdProvider.class, DeviceIdProvider.OAID_AUTHORITY);

        teaTracker = bind(app, TeaTrackerService.class, TeaTrackerService.ACTION, TEA_TRACKER_PACKAGE);
        ComponentName tea = new ComponentName(TEA_TRACKER_PACKAGE, TeaTrackerService.class.getName());
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        pm.addServiceIfNotPresent(tea);
        pm.addIntentFilterForService(tea, new IntentFilter(TeaTrackerService.ACTION));

        push = bind(app, PushHostService.class, PushHostService.ACTION, PushHostService.PACKAGE);
        dataAnalysis = bind(app, DataAnalysisService.class, DataAnalysisService.ACTION, DataAnalysisService.PACKAGE);
    }

    /** Registers all stand-ins for the given application; call before the app's jobs start. */
    public static HostStandIns register(Application app) {
        return new HostStandIns(app);
    }

    private static <S extends Service> S bind(Application app, Class<S> type, String action, String pkg) {
        S service = Robolectric.buildService(type).create().get();
        Intent intent = new Intent(action).setPackage(pkg);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(pkg, type.getName()), service.onBind(intent));
        return service;
    }
}
