// Stand-in for the tea-tracker analytics service of the system (another app): keeps the events it receives.
package os.teatracker.host;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TeaTrackerService extends Service {
    public static final String ACTION = "os.teatracker.ACTION_TEA_TRACKER_SERVICE";
    private static final int MSG_EVENTS = 101;
    private static final int MSG_AB_SDK_VERSION = 102;
    private static final int MSG_PRIVACY = 103;

    /** One event as the client sent it. */
    public static class Event {
        public final String appId;
        public final String name;
        public final String params;
        public final boolean instant;
        public final long timestamp;

        Event(String appId, Bundle b) {
            this.appId = appId;
            name = b.getString("key_event");
            params = b.getString("key_params");
            instant = b.getBoolean("key_instant");
            timestamp = b.getLong("key_timestamp");
        }
    }

    private final List<Event> events = Collections.synchronizedList(new ArrayList<>());
    private volatile String abSdkVersion;
    private volatile Boolean privacyConfirmed;

    private final Messenger messenger = new Messenger(new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            Bundle data = msg.getData();
            String appId = data.getString("key_app_id");
            switch (msg.what) {
                case MSG_EVENTS:
                    ArrayList<Bundle> list = data.getParcelableArrayList("key_data");
                    if (list != null) {
                        for (Bundle b : list) {
                            events.add(new Event(appId, b));
                        }
                    }
                    break;
                case MSG_AB_SDK_VERSION:
                    abSdkVersion = data.getString("key_ab_sdk_version");
                    break;
                case MSG_PRIVACY:
                    privacyConfirmed = data.getBoolean("key_privacy_confirmed");
                    break;
                default:
                    super.handleMessage(msg);
            }
        }
    });

    @Override
    public IBinder onBind(Intent intent) {
        return messenger.getBinder();
    }

    public List<Event> getEvents() {
        synchronized (events) {
            return new ArrayList<>(events);
        }
    }

    public String getAbSdkVersion() {
        return abSdkVersion;
    }

    public Boolean getPrivacyConfirmed() {
        return privacyConfirmed;
    }
}
