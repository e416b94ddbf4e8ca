/*
 * Static logging facade that forwards debug, info, warn and error messages to one IALog set
 * through setALogInstance. Until a logger is set, or after null is set, every print call except
 * printException does nothing.
 */
package com.valvatec.azerothprivacy.log;

/**
 * Azeroth 日志输出入口，未设置 IALog 时不输出
 */
public class AzerothLog {
    /**
     * volatile so that a logger set on one thread is seen by threads that print.
     */
    private static volatile IALog alogInstance;

    public static void printDebugLog(String TAG,String content){
        // Read once into a local, so a concurrent setALogInstance(null) between the check and the
        // call cannot cause a NullPointerException.
        IALog log = alogInstance;
        if (log == null) {
            return;
        }
        log.d(TAG, content);
    }

    public static void printInfoLog(String TAG,String content){
        IALog log = alogInstance;
        if (log == null) {
            return;
        }
        log.i(TAG, content);
    }

    public static void printWarnLog(String TAG,String content){
        IALog log = alogInstance;
        if (log == null) {
            return;
        }
        log.w(TAG, content);
    }

    public static void printWarnLog(String TAG,String content,Throwable e){
        IALog log = alogInstance;
        if (log == null) {
            return;
        }
        log.w(TAG, content, e);
    }

    public static void printErrorLog(String TAG,String content){
        IALog log = alogInstance;
        if (log == null) {
            return;
        }
        log.e(TAG, content);
    }

    public static void printErrorLog(String TAG,String content,Throwable e){
        IALog log = alogInstance;
        if (log == null) {
            return;
        }
        log.e(TAG, content, e);
    }

    /**
     * Ignores the IALog and always writes the stack trace to standard error.
     */
    public static void printException(Exception e){
        e.printStackTrace();
    }

    public static void setALogInstance(IALog alogInstance) {
        AzerothLog.alogInstance = alogInstance;
    }

}
