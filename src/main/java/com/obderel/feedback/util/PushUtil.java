/*
 * Registers the device for push through PushApi, always dropping any existing registration first.
 * The callback only logs the returned device token or the error code and message. Both methods
 * catch every Exception, log it and print the stack trace, so failures never reach the caller.
 */
package com.obderel.feedback.util;

import android.content.Context;

import com.obderel.matrix.sdk.push.IRegisterCallback;
import com.obderel.matrix.sdk.push.PushApi;
import com.obderel.matrix.sdk.push.PushConfiguration;

public class PushUtil {

    public static final String TAG = PushUtil.class.getSimpleName();

    public static void registerPush(Context context) {
        try {
            // unRegisterPush catches its own exceptions, so a failed unregister does not stop the
            // new registration.
            unRegisterPush(context);
            OLogger.i(TAG, "register push");
            IRegisterCallback callback = new IRegisterCallback() {
                @Override
                public void onSuccess(String deviceToken) {
                    // The token is logged only and is not stored or returned by this class.
                    OLogger.i(TAG, "register push onSuccess: " + deviceToken);
                }

                @Override
                public void onFailed(String errorCode, String errorMsg) {
                    OLogger.i(TAG, "register push onFailed: " + errorCode + " : " + errorMsg);
                }
            };
            PushConfiguration configuration = new PushConfiguration("YOUR_PUSH_APP_ID", "YOUR_PUSH_APP_KEY");
            // Registration is asynchronous: the outcome arrives later through the callback, not as
            // the result of this call.
            PushApi.registerPush(context, configuration, callback);
        } catch (Exception e) {
            // Errors during setup or the register call are logged and swallowed; the caller gets
            // no signal that registration failed.
            OLogger.e(TAG, "register push Exception: " + e.getMessage());
            e.printStackTrace();
        }
    }

    public static void unRegisterPush(Context context) {
        try {
            OLogger.i(TAG, "unregister push");
            PushApi.unRegisterPush(context);
        } catch (Exception e) {
            OLogger.e(TAG, "unregister push Exception: " + e.getMessage());
            e.printStackTrace();
        }
    }


}
