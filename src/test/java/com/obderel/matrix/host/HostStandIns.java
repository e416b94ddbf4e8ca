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
 * device-id providers (new for each test), and the push, tea-tracker and data-analysis services.
 * The services are created once per sandbox, like the other apps that outlive one test: the SDK's
 * singletons keep their connection to them from one test to the next.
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

    private static TeaTrackerService sTeaTracker;
    private static PushHostService sPush;
    private static DataAnalysisService sDataAnalysis;

    private HostStandIns(Application app) {
        account = Robolectric.setupContentProvider(AccountProvider.class, AccountProvider.AUTHORITY);
        deviceIds = Robolectric.setupContentProvider(DeviceIdProvider.class, DeviceIdProvider.AUTHORITY);
        oaid = Robolectric.setupContentProvider(DeviceIdProvider.class, DeviceIdProvider.OAID_AUTHORITY);

        if (sTeaTracker == null) {
            sTeaTracker = Robolectric.buildService(TeaTrackerService.class).create().get();
            sPush = Robolectric.buildService(PushHostService.class).create().get();
            sDataAnalysis = Robolectric.buildService(DataAnalysisService.class).create().get();
        }
        teaTracker = bind(app, sTeaTracker, TeaTrackerService.ACTION, TEA_TRACKER_PACKAGE);
        ComponentName tea = new ComponentName(TEA_TRACKER_PACKAGE, TeaTrackerService.class.getName());
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        pm.addServiceIfNotPresent(tea);
        pm.addIntentFilterForService(tea, new IntentFilter(TeaTrackerService.ACTION));

        push = bind(app, sPush, PushHostService.ACTION, PushHostService.PACKAGE);
        dataAnalysis = bind(app, sDataAnalysis, DataAnalysisService.ACTION, DataAnalysisService.PACKAGE);
    }

    /** Registers all stand-ins for the given application; call before the app's jobs start. */
    public static HostStandIns register(Application app) {
        return new HostStandIns(app);
    }

    private static <S extends Service> S bind(Application app, S service, String action, String pkg) {
        Intent intent = new Intent(action).setPackage(pkg);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(pkg, service.getClass().getName()), service.onBind(intent));
        return service;
    }
}
