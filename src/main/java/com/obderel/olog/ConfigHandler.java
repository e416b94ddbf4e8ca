/*
 * Applies logging configuration that another process sends over a Handler. Only message code 1011
 * from the system uid is accepted. Its "data" bundle string is parsed as JSON, and each key
 * present is written to one SharedPreferences file. Credential-encrypted storage is used once the
 * user has unlocked the device, and device-protected storage before that. The report,
 * output-to-logd and log-level values are also pushed straight into a running OLog when it has
 * been initialized.
 */
package com.obderel.olog;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.os.UserManager;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfigHandler extends Handler {
    private static final String TAG = "olog ConfigHandler";
    private Context mContext;

    public ConfigHandler(Context context) {
        this.mContext = context;
    }

    @Override
    public void handleMessage(Message msg) {
        // Any other message code returns at once, without reaching the superclass handler.
        if (msg.what != 1011) {
            return;
        }

        // Messages whose sender uid is not the system uid are dropped without logging.
        if (msg.sendingUid != Process.SYSTEM_UID) {
            return;
        }

        Bundle data = msg.getData();
        if (data == null) {
            Log.e(TAG, "receive null data");
            return;
        }
        Log.i(TAG, "receive config data");
        try {
            String dataString = data.getString("data");
            Log.i(TAG, dataString);
            JSONObject jsonObject = new JSONObject(dataString);

            // The context is checked only after parsing, so malformed JSON is logged even when
            // there is no context.
            if (mContext == null) {
                Log.e(TAG, "context is null");
                return;
            }

            SharedPreferences.Editor editor;
            UserManager um = (UserManager) mContext.getSystemService(Context.USER_SERVICE);
            // Before unlock, credential-encrypted storage cannot be read, so the same-named file
            // in device-protected storage is used. The two files are separate, and a value written
            // before unlock is not in the unlocked file.
            if (um != null && um.isUserUnlocked()) {
                editor = mContext.getSharedPreferences(Constants.CONFIG_FIELD, Context.MODE_PRIVATE).edit();
            } else {
                editor = mContext.createDeviceProtectedStorageContext()
                        .getSharedPreferences(Constants.CONFIG_FIELD, Context.MODE_PRIVATE).edit();
            }

            // Every key is optional, and absent keys keep their stored values. A value of the
            // wrong type throws JSONException, which skips the remaining keys and apply(). Earlier
            // live OLog changes in the same message stay in effect but are not saved.
            if (jsonObject.has(Constants.REPORT_FIELD)) {
                boolean report = jsonObject.getBoolean(Constants.REPORT_FIELD);
                editor.putBoolean(Constants.REPORT_FIELD, report);
                if (OLog.isInited()) {
                    OLog.setReport(report);
                }
            }
            if (jsonObject.has(Constants.OUTPUT_TO_LOGD_FIELD)) {
                boolean output_to_logd = jsonObject.getBoolean(Constants.OUTPUT_TO_LOGD_FIELD);
                editor.putBoolean(Constants.OUTPUT_TO_LOGD_FIELD, output_to_logd);
                if (OLog.isInited()) {
                    OLog.setOutputToLogd(output_to_logd);
                }
            }
            if (jsonObject.has(Constants.LOG_LEVEL_FIELD)) {
                int level = jsonObject.getInt(Constants.LOG_LEVEL_FIELD);
                editor.putInt(Constants.LOG_LEVEL_FIELD, level);
                if (OLog.isInited()) {
                    OLog.setLogLevel(level);
                }
            }
            // The disk, directory-size and expiry values are only stored; none of them is pushed
            // into OLog here.
            if (jsonObject.has(Constants.SAVE_TO_DISK_FIELD)) {
                boolean save_to_disk = jsonObject.getBoolean(Constants.SAVE_TO_DISK_FIELD);
                editor.putBoolean(Constants.SAVE_TO_DISK_FIELD, save_to_disk);
            }
            if (jsonObject.has(Constants.MAX_DIR_SIZE_FIELD)) {
                int max_dir_size = jsonObject.getInt(Constants.MAX_DIR_SIZE_FIELD);
                editor.putInt(Constants.MAX_DIR_SIZE_FIELD, max_dir_size);
            }
            if (jsonObject.has(Constants.LOG_EXPIRED_DAYS_FIELD)) {
                int log_expired_days = jsonObject.getInt(Constants.LOG_EXPIRED_DAYS_FIELD);
                editor.putInt(Constants.LOG_EXPIRED_DAYS_FIELD, log_expired_days);
            }
            // apply() commits in memory at once and writes to disk in the background.
            editor.apply();
        } catch (JSONException e) {
            Log.e(TAG, e.getMessage());
        }

        // Reached for accepted messages after both success and a JSON error; the early returns
        // above skip it.
        super.handleMessage(msg);

    }
}
