/*
 * Turns each received broadcast into an AppState by parsing its JSON string extra with Gson,
 * stores the raw string on the result and forwards it to the app-state listener held by
 * TeaHandler.
 */
package os.teatracker;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class AppStateChangeReceiver extends BroadcastReceiver {
    private Gson gson;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (gson == null) {
            gson = new GsonBuilder().create();
        }
        // Broadcasts are ignored while no listener is set; exceptions from parsing or from the
        // listener are printed and swallowed.
        if (intent != null && TeaHandler.getTeaHandler().getAppStateListener() != null) {
            try {
                AppState appState = gson.fromJson(intent.getStringExtra(TeaConst.APP_STATE_PARAMS),
                        AppState.class);
                if (appState != null) {
                    appState.setParams(intent.getStringExtra(TeaConst.APP_STATE_PARAMS));
                    TeaHandler.getTeaHandler().getAppStateListener().onGetAppState(appState);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
