/*
 * Reads SIM details through the Android telephony services. getOperator maps the operator code
 * prefix to one of three carrier display names, or returns "UNKNOWN". getSimUsedCount prefers
 * SubscriptionManager's active subscription count when READ_PHONE_STATE is granted. Without the
 * permission, or after an exception, it falls back to the default SIM state plus a reflective
 * per-slot getSimState call. The reflective helpers return null or false on any failure, so the
 * fallback never throws from reflection.
 */
package com.obderel.feedback.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import androidx.core.app.ActivityCompat;

import java.lang.reflect.Method;

public class SimUtil {
    private final static String TAG = SimUtil.class.getSimpleName();
    public static String getOperator(Context context) {
        String ProvidersName = "UNKNOWN";
        TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        // getSimOperator() gives the MCC+MNC code, not the full IMSI.
        String simOperator = telephonyManager.getSimOperator();
        // A null code and an empty or unmatched code both return "UNKNOWN", because the name keeps
        // its initial value unless a prefix matches.
        if(null != simOperator) {
            if(simOperator.startsWith("46000") || simOperator.startsWith("46002") || simOperator.startsWith("46007")) {
                ProvidersName = "中国移动";
            } else if(simOperator.startsWith("46001") || simOperator.startsWith("46006")) {
                ProvidersName = "中国联通";
            } else if(simOperator.startsWith("46003")) {
                ProvidersName = "中国电信";
            }
            return ProvidersName;
        } else {
            return ProvidersName;
        }
    }
    public static int getSimUsedCount(Context context) {
        int simUsedCount = 0;
        // 优先通过SubscriptionManager.getActiveSubscriptionInfoCount()直接获取数目。
        try {
            SubscriptionManager mSubscriptionManager = (SubscriptionManager) context
                    .getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                // This count is returned as is, including 0, and the fallback path is skipped.
                simUsedCount = mSubscriptionManager.getActiveSubscriptionInfoCount();
                return simUsedCount;
            } else {
                // Without the permission the method logs and falls through to the TelephonyManager
                // fallback below.
                OLogger.e(TAG, "Can't request READ_PHONE_STATE permission.");
            }
        } catch (Exception exception) {
            // Any failure here, such as a null service, also falls through to the fallback instead
            // of propagating.
            OLogger.w(TAG, "getSimUsedCount exception " + exception);
        }

        // 无权限或出错时，通过TelephonyManager及反射获取。
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // A ready default SIM gives a count of 1; any other state leaves it at 0.
        if (tm.getSimState() == TelephonyManager.SIM_STATE_READY) {
            simUsedCount = 1;
        }
        // A card in slot index 1 sets the count to 2, whatever the first check found.
        if (getSimStateBySlotIdx(context, 1)) {
            simUsedCount = 2;
        }
        return simUsedCount;
    }

    private static boolean getSimStateBySlotIdx(Context context, int slotIdx) {
        boolean result = false;
        Object simState = getSimByMethod(context, "getSimState", slotIdx);
        if (simState != null) {
            // The reflective call returns a boxed int, so parsing its string form gives back the
            // state constant.
            int simStateInt = Integer.parseInt(simState.toString());
            // Every state other than absent or unknown counts as a card being present, so locked
            // or not-ready cards also count.
            if (simStateInt != TelephonyManager.SIM_STATE_ABSENT
                    && simStateInt != TelephonyManager.SIM_STATE_UNKNOWN) {
                result = true;
            }
        }
        return result;
    }

    private static Object getSimByMethod(Context context, String methodName, int slotIdx) {
        Object obPhone = null;
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            // The lookup uses the runtime class of the telephony service, and getMethod also finds
            // public methods inherited from TelephonyManager.
            Class<?> telephonyClass = Class.forName(telephony.getClass().getName());
            Method method = telephonyClass.getMethod(methodName, int.class);
            Object[] paramObjects = {slotIdx};
            // The slot index is boxed into the argument array; any missing method or invocation
            // error is caught and gives null.
            obPhone = method.invoke(telephony, paramObjects);
            if (obPhone != null) {
                return obPhone;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
