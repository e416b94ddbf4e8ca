/*
 * Holds process-wide static settings: a debug flag, a systrace flag and the Application object.
 * The stored context is the Application that a non-null Context yields, whether given directly or
 * via getApplicationContext.
 */
package com.bytedance.apm6.util;

import android.app.Application;
import android.content.Context;

public class ApmBaseContext {

    private static boolean debugMode = false;

    private static boolean systraceMode = false;

    public static void setDebugMode(boolean isDebug) {
        debugMode = isDebug;
    }

    /**
     * Reports true only when debug was set and systrace is not, so turning systrace on masks debug
     * without clearing it.
     */
    public static boolean isDebugMode() {
        if (debugMode && !systraceMode) {
            return true;
        }
        return false;
    }

    public static void setSystraceMode(boolean systraceMode) {
        ApmBaseContext.systraceMode = systraceMode;
    }

    public static boolean isSystraceMode() {
        return systraceMode;
    }

    private static Application context;

    public static Application getContext() {
        return context;
    }

    /**
     * Set the application context for use in the application.
     *
     * @param context a value of context.
     */
    public static void setContext(Context context) {
        // A null argument is ignored, leaving any earlier context in place.
        if (context != null) {
            ApmBaseContext.context = getApplication(context);
        }
    }

    private static Application getApplication(Context c) {
        if (c == null) return null;
        return (c instanceof Application) ? (Application) c : (Application)c.getApplicationContext();
    }
}
