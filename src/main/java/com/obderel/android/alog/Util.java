/*
 * Static helpers report the app's version name, or "unknown" when it can't be read, and the
 * current process name read from /proc/self/cmdline, or null when it can't be read.
 */
package com.obderel.android.alog;

import android.content.Context;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.FileReader;

class Util {

    /**
     * 获取应用版本号
     * @param ctx 应用上下文
     * @return 应用版本名称
     */
    static String getAppVersion(Context ctx) {
        String verName = null;

        try {
            // Any exception, such as a missing package entry, leaves verName null so the fallback
            // below applies.
            verName = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionName;
        } catch (Exception e) {
            //ignore
        }

        if (TextUtils.isEmpty(verName)) {
            return "unknown";
        }

        return verName;
    }

    static String getProcessName(Context ctx){
        BufferedReader br = null;
        try {
            br = new BufferedReader(new FileReader("/proc/self/cmdline"));
            String processName = br.readLine();
            if (!TextUtils.isEmpty(processName)){
                // trim() strips characters up to U+0020, which includes the NUL bytes that end
                // each cmdline argument, so a line of only such bytes becomes empty and yields
                // null.
                processName = processName.trim();
                if (!TextUtils.isEmpty(processName)){
                    return processName;
                }
            }
        }catch (Exception e){

        }finally {
            if (br!=null){
                try {
                    br.close();
                }catch (Exception e){

                }
            }
        }

        return null;
    }

}
