// Stand-in for the system push app's cross-process service (package com.obderel.matrix): keeps channel registrations.
package com.obderel.matrix.host;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import com.obderel.matrix.push.common.cross_process.ICrossProcessCallbackInterface;
import com.obderel.matrix.push.common.cross_process.ICrossProcessInterface;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class PushHostService extends Service {
    public static final String PACKAGE = "com.obderel.matrix";
    public static final String ACTION = PACKAGE + ".action.CROSS_PROCESS";

    /** One call as the client made it. */
    public static class Invocation {
        public final String method;
        public final String originPkg;
        public final List<?> args;

        Invocation(String method, String originPkg, List<?> args) {
            this.method = method;
            this.originPkg = originPkg;
            this.args = args == null ? Collections.emptyList() : new ArrayList<>(args);
        }
    }

    /** A registered channel: the app's id and key and the token handed back. */
    public static class Registration {
        public final String appId;
        public final String appKey;
        public final String token;

        Registration(String appId, String appKey, String token) {
            this.appId = appId;
            this.appKey = appKey;
            this.token = token;
        }
    }

    private final List<Invocation> invocations = Collections.synchronizedList(new ArrayList<>());
    private final Map<String, Registration> registrations = new ConcurrentHashMap<>();

    private final ICrossProcessInterface.Stub binder = new ICrossProcessInterface.Stub() {
        @Override
        public void invoke(String method, String originPkg, List args, ICrossProcessCallbackInterface callback)
                throws RemoteException {
            invocations.add(new Invocation(method, originPkg, args));
            List<String> result;
            if ("register_channel".equals(method)) {
                result = register(originPkg, args);
            } else if ("un_register_channel".equals(method)) {
                registrations.remove(originPkg);
                result = Arrays.asList("success", "");
            } else if ("sdk_event".equals(method)) {
                result = Arrays.asList("success", "");
            } else {
                result = Arrays.asList("failed", "unknown method " + method);
            }
            if (callback != null) {
                callback.onCallBack(result);
            }
        }
    };

    private List<String> register(String originPkg, List<?> args) {
        if (args == null || args.size() < 2 || TextUtils.isEmpty((String) args.get(0))
                || TextUtils.isEmpty((String) args.get(1))) {
            return Arrays.asList("failed", "app id or key missing");
        }
        Registration old = registrations.get(originPkg);
        String token = old != null && old.appId.equals(args.get(0)) ? old.token : UUID.randomUUID().toString();
        registrations.put(originPkg, new Registration((String) args.get(0), (String) args.get(1), token));
        return Arrays.asList("success", token);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public List<Invocation> getInvocations() {
        synchronized (invocations) {
            return new ArrayList<>(invocations);
        }
    }

    public Registration getRegistration(String pkg) {
        return registrations.get(pkg);
    }
}
