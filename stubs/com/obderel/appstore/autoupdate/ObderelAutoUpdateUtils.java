// Stand-in for the app store's self-update SDK (not shipped); there is no store to ask, so no update is found.
package com.obderel.appstore.autoupdate;

import android.app.Activity;
import android.util.Log;

public final class ObderelAutoUpdateUtils {
    private static final ObderelAutoUpdateUtils INSTANCE = new ObderelAutoUpdateUtils();

    private ObderelAutoUpdateUtils() {
    }

    public static ObderelAutoUpdateUtils getInstance() {
        return INSTANCE;
    }

    public void onStartCheckUpdate(Activity activity, String packageName) {
        Log.i("AutoUpdate", "check update for " + packageName + ": no store available");
    }

    public void onDestoryCheckUpdate() {
    }
}
