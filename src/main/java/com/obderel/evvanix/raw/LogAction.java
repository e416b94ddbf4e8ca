/*
 * Sends binder requests to system services to start, stop, dump and clear device diagnostics:
 * logcat, perf info, perfetto and atrace traces, dmesg, power detection, touch data, modem logs,
 * bugreports and dumpsys output. Most methods look up "sysoptserver" by name on each call, send
 * one transaction code with an empty or small parcel, and recycle the parcels on every path.
 * Perfetto traces instead go through "transferserver", power dumps through "battery", and touch
 * logging through the touch HAL via reflection. Static flags remember whether atrace, dmesg
 * capture and power detection were last started or stopped. stopPerfetto, dumpAtrace and
 * startBugreport block the calling thread while they poll for output files.
 */
package com.obderel.evvanix.raw;

import android.content.Context;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.os.SystemClock;
import android.os.SystemProperties;

import com.obderel.evvanix.raw.helper.ModemLogHelper;
import com.obderel.evvanix.util.SysOptServiceUtil;
import com.obderel.olog.OLog;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import os.teatracker.TeaAgent;

/**
 * Holds only static methods and state, so the status flags are shared by every caller in the
 * process and are read and written without locking.
 */
public class LogAction {
    private static final String TAG = "LogAction";
    /**
     * Uptime in milliseconds of the last accepted startDumpPerfInfo call; starting at 0, the first
     * call is accepted once uptime exceeds 10 s.
     */
    private static long mLastDumpTime = 0;
    private static boolean mDumpingPerfetto = false;
    /**
     * These flags record the last request this class sent, not a state read back from the service;
     * they are false again after a process restart.
     */
    private static boolean mAtracing = false;
    private static boolean mDumpingDMesg = false;
    private static boolean mPowerDetecting = false;

    /**
     * With IBinder.FIRST_CALL_TRANSACTION equal to 1, these are codes 37 and 38, which must match
     * the method order of the transferserver interface.
     */
    static final int TRANSACTION_START_TRACE = IBinder.FIRST_CALL_TRANSACTION + 36;
    static final int TRANSACTION_END_TRACE = IBinder.FIRST_CALL_TRANSACTION + 37;

    /**
     * Deleting the bugreport end-signal file is tried up to 10 times, 3 s apart, so it can take up
     * to 30 s.
     */
    private static final int BUGREPORT_DELETE_END_FILE_RETRY_TIME = 10;
    private static final int BUGREPORT_DELETE_END_FILE_WAITING_MILLISECOND = 3000;

    /**
     * The first int written by endTrace: drop discards the trace, while stop saves it under the
     * given file name.
     */
    static final int END_TRACE_TYPE_DROP = 0;
    static final int END_TRACE_TYPE_STOP = 1;

    /**
     * The defaults give up to 10 readability checks 3 s apart, about 30 s, after the file has
     * appeared; the last constant caps the wait for the file to appear.
     */
    private static final int PERFETTO_DEFAULT_OPEN_RETRY_TIME = 10;
    private static final int PERFETTO_DEFAULT_OPEN_WAITING_MILLISECOND = 3000;
    private static final int PERFETTO_MAX_WAITING_MILLISECOND = 30000;

    /**
     * A new SimpleDateFormat is made on each call because instances are not thread-safe; the
     * underscore-separated fields avoid spaces and colons, so the result can go into file names.
     */
    public static String getCurrentDateTimeString() {
        SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
        return dateFormatter.format(new Date());
    }

    /**
     * Sends REMOVE_FILES and waits for the reply, which is not read; returns false only when the
     * service is missing or the call throws RemoteException.
     */
    public static boolean removeSyslog() {

        OLog.d(TAG, "removeSyslog");
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        // The service is looked up on every call instead of cached, so a restarted server is found
        // again.
        IBinder mSysOptService = ServiceManager.getService("sysoptserver");
        if (mSysOptService == null) {
            OLog.e(TAG, "fail to get Service : sysoptserver");
            // The parcels were obtained before the lookup, so the early return must recycle them
            // itself.
            data.recycle();
            reply.recycle();
            return false;
        }

        int IFACE_TRANSACTION_code = SysOptServiceUtil.REMOVE_FILES;
        OLog.d(TAG, "removeSyslog");

        try {
            mSysOptService.transact(IFACE_TRANSACTION_code, data, reply, 0);
        } catch (RemoteException e) {
            OLog.e(TAG, "removeSyslog error!", e);
            return false;
        } finally {
            data.recycle();
            reply.recycle();
        }
        return true;
    }

    /**
     * The caller owns both parcels and must recycle them, since this method never does; a
     * RemoteException is rethrown unchecked rather than returned as false.
     */
    public static boolean startLogcat(Parcel data, Parcel reply) {
        IBinder mSysOptService = ServiceManager.getService("sysoptserver");
        if (mSysOptService == null) {
            OLog.e(TAG, "fail to get Service : sysoptserver");
            return false;
        }

        int IFACE_TRANSACTION_code = SysOptServiceUtil.START_LOGCAT;

        // Default logcat arguments when the caller wrote none
        if (data.dataPosition() == 0) {
            data.writeInt(3);
            data.writeInt(20480);
            data.writeInt(30);
        }
        OLog.d(TAG, "startLogcat");

        try {
            mSysOptService.transact(IFACE_TRANSACTION_code, data, reply, 0);
        } catch (RemoteException e) {
            throw new RuntimeException(e);
        }
        return true;
    }

    /**
     * Sends STOP_LOGCAT and waits for the reply without reading it; a RemoteException escapes as a
     * RuntimeException after the parcels are recycled.
     */
    public static boolean stopLogcat() {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        IBinder mSysOptService = ServiceManager.getService("sysoptserver");
        if (mSysOptService == null) {
            OLog.e(TAG, "fail to get Service : sysoptserver");
            data.recycle();
            reply.recycle();
            return false;
        }

        int IFACE_TRANSACTION_code = SysOptServiceUtil.STOP_LOGCAT;

        OLog.d(TAG, "stopLogcat");

        try {
            mSysOptService.transact(IFACE_TRANSACTION_code, data, reply, 0);
        } catch (RemoteException e) {
            throw new RuntimeException(e);
        } finally {
            data.recycle();
            reply.recycle();
        }
        return true;
    }

    /**
     * Accepts at most one request per 10 s of uptime, which does not advance in deep sleep.
     * Example: accepted at 25000, a call at 34000 (gap 9000) returns false, and one at 35001 is
     * accepted. The timestamp is updated before the service lookup, so a failed lookup still uses
     * up the window.
     */
    public static boolean startDumpPerfInfo() {
        long newDumpTime = SystemClock.uptimeMillis();
        if ((newDumpTime - mLastDumpTime) > 10 * 1000) {
            mLastDumpTime = newDumpTime;
        } else {
            return false;
        }

        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        IBinder mSysOptService = ServiceManager.getService("sysoptserver");
        if (mSysOptService == null) {
            OLog.e(TAG, "fail to get Service : sysoptserver");
            data.recycle();
            reply.recycle();
            return false;
        }

        int IFACE_TRANSACTION_code = SysOptServiceUtil.DUMP_PERF_INFO;

        OLog.d(TAG, "startDumpPerfInfo");

        try {
            mSysOptService.transact(IFACE_TRANSACTION_code, data, reply, 0);
        } catch (RemoteException e) {
            throw new RuntimeException(e);
        } finally {
            data.recycle();
            reply.recycle();
        }
        return true;
    }


    /**
     * Sends a one-way start request with no reply parcel. res starts true and only a
     * RemoteException clears it, so a missing transferserver also returns true.
     */
    private static boolean startTrace() {
        boolean res = true;
        IBinder transferServer = ServiceManager.getService("transferserver");

        if (transferServer != null) {
            Parcel tData = Parcel.obtain();

            try {
                // The interface token must come first so the receiving stub's interface check
                // matches; the arguments follow in the order the server reads them.
                tData.writeInterfaceToken("com.android.internal.app.ITransferServer");
                transferServer.transact(TRANSACTION_START_TRACE, tData, null, IBinder.FLAG_ONEWAY);
            } catch (RemoteException e) {
                res = false;
                OLog.e(TAG, "startTrace error!", e);
            } finally {
                tData.recycle();
            }
        }
        return res;
    }

    /**
     * Writes the end type and then the file name, the order the server reads them, and sends the
     * request one-way; as in startTrace, a missing service still yields true.
     */
    private static boolean endTrace(int type, String fileName) {
        boolean res = true;
        IBinder transferServer = ServiceManager.getService("transferserver");

        if (transferServer != null) {
            Parcel tData = Parcel.obtain();

            try {
                tData.writeInterfaceToken("com.android.internal.app.ITransferServer");
                tData.writeInt(type);
                tData.writeString(fileName);
                transferServer.transact(TRANSACTION_END_TRACE, tData, null, IBinder.FLAG_ONEWAY);
            } catch (RemoteException e) {
                res = false;
                OLog.e(TAG, "endTrace error!", e);
            } finally {
                tData.recycle();
            }
        }
        return res;
    }

    public static String getPerfettoDumpInfoPath() {
        return SysOptServiceUtil.sysLogPerfettoDumpInfoPath;
    }

    public static boolean startPerfetto() {
        return startTrace();
    }

    /**
     * Uses the default retry count of 10 and wait of 3000 ms for the readability checks.
     */
    public static String stopPerfetto(String traceName) {
        return stopPerfetto(traceName, PERFETTO_DEFAULT_OPEN_RETRY_TIME, PERFETTO_DEFAULT_OPEN_WAITING_MILLISECOND);
    }

    /**
     * Names the file perfetto_<traceName>_<timestamp>, asks the server to stop and save under that
     * name, then polls once a second for the file; after 30 s without it, returns "". Once the
     * file exists, checks readability after each wait and returns the path. Example with defaults:
     * the file appears after 4 s and is readable at the second check, so the call returns after
     * about 4 + 6 = 10 s.
     */
    public static String stopPerfetto(String traceName, int waitRetryTimes, int waitMillisecond) {
        String filename = "perfetto" + "_" + traceName + "_" + getCurrentDateTimeString();
        OLog.d(TAG, "stopPerfetto: filename is " + filename);
        boolean res = endTrace(END_TRACE_TYPE_STOP, filename);
        if (!res) {
            OLog.e(TAG, "stopPerfetto: endTrace failed!");
            return "";
        }

        // WAITING FOR GENERATED FILE ! ! ! ! !
        long start_time = System.currentTimeMillis();
        // The name is appended with no separator, so the dump directory path must already end with
        // one.
        String file_path = getPerfettoDumpInfoPath() + filename;
        File f_end = new File(file_path);
        while (true) {
            try {
                // The sleep comes before the first check, so the method waits at least 1 s even if
                // the file already exists; an interrupt is only logged, and catching it clears the
                // thread's interrupt status.
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                OLog.e(TAG, "stopPerfetto: sleep catch InterruptedException", e);
            }
            if (f_end.exists()) {
                OLog.d(TAG, "stopPerfetto: file has been generated.");
                break;
            }
            // The timeout is checked after the existence check, so a file that appears just before
            // the limit still counts.
            if ((System.currentTimeMillis() - start_time) > PERFETTO_MAX_WAITING_MILLISECOND) {
                OLog.e(TAG, "stopPerfetto: wait for file over " + PERFETTO_MAX_WAITING_MILLISECOND + "ms.");
                res = false;
                break;
            }
        }
        if (!res) {
            OLog.e(TAG, "stopPerfetto error!");
            return "";
        }
        // test can read or not
        for (int i = 0; i < waitRetryTimes; i += 1) {
            try {
                Thread.sleep(waitMillisecond);
                if (f_end.canRead()) {
                    OLog.i(TAG, "stopPerfetto: file can read now. break.");
                    return file_path;
                } else {
                    OLog.i(TAG, "stopPerfetto: file can't read. Wait and retry.");
                }
            } catch (InterruptedException e) {
                OLog.e(TAG, "stopPerfetto: sleep catch InterruptedException", e);
            }
        }
        // After the retries run out, the path is returned even though the file was never seen as
        // readable, so callers cannot tell this case from success by the return value.
        return file_path;
    }

    /**
     * Asks the server to discard the current trace; no file is named and nothing is waited for.
     */
    public static boolean dropPerfetto() {
        return endTrace(END_TRACE_TYPE_DROP, "");
    }


    public static boolean getAtraceStatus() {
        return mAtracing;
    }

    /**
     * Changes only the local flag; start, stop and dump call it after their transactions.
     */
    public static void setAtraceStatus(boolean status) {
        mAtracing = status;
    }

    /**
     * Unlike the flag getter, this asks the service for the real tracing state by waiting for the
     * reply and reading its first value as a boolean. Returns false when the service is missing or
     * the call fails.
     */
    public static boolean canAtrace() {
        boolean isAtraceOn = false;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        IBinder mSysOptService = ServiceManager.getService("sysoptserver");
        if (mSysOptService == null) {
            OLog.e(TAG, "fail to get Service : sysoptserver");
            data.recycle();
            reply.recycle();
            return false;
        }

        int IFACE_TRANSACTION_code = SysOptServiceUtil.GET_TRACING_ON;
        // canAtrace() = 104;
        OLog.d(TAG, "canAtrace: ");

        try {
            mSysOptService.transact(IFACE_TRANSACTION_code, data, reply, 0);
            isAtraceOn = reply.readBoolean();
        } catch (RemoteException e) {
            OLog.e(TAG, "canAtrace:  fail");
        } finally {
            data.recycle();
            reply.recycle();
        }

        return isAtraceOn;
    }

    /**
     * Sends START_SYSTRACE one-way with no reply parcel, so setting the flag afterwards only means
     * the request was queued, not that tracing began.
     */
    public static boolean startAtrace() {
        Parcel data = Parcel.obtain();
        IBinder mSysOptService = ServiceManager.getService("sysoptserver");
        if (mSysOptService == null) {
            OLog.e(TAG, "fail to get Service : sysoptserver");
            data.recycle();
            return false;
        }

        int IFACE_TRANSACTION_code = SysOptServiceUtil.START_SYSTRACE;
        // startAtrace() = 101;
        OLog.d(TAG, "startAtrace");

        try {
            mSysOptService.transact(IFACE_TRANSACTION_code, data, null, IBinder.FLAG_ONEWAY);
        } catch (RemoteException e) {
            throw new RuntimeException(e);
        } finally {
            data.recycle();
        }
        setAtraceStatus(true);
        return true;
    }

    /**
     * Mirrors startAtrace with STOP_SYSTRACE, clearing the flag after the one-way send.
     */
    public static boolean stopAtrace() {
        Parcel data = Parcel.obtain();
        IBinder mSysOptService = ServiceManager.getService("sysoptserver");
        if (mSysOptService == null) {
            OLog.e(TAG, "fail to get Service : sysoptserver");
            data.recycle();
            return false;
        }

        int IFACE_TRANSACTION_code = SysOptServiceUtil.STOP_SYSTRACE;
        // stopAtrace() = 102;
        OLog.d(TAG, "stopAtrace: ");
        try {
            mSysOptService.transact(IFACE_TRANSACTION_code, data, null, IBinder.FLAG_ONEWAY);
        } catch (RemoteException e) {
            throw new RuntimeException(e);
        } finally {
            data.recycle();
        }
        setAtraceStatus(false);
        return true;
    }

    /**
     * Ensures the log directory exists, removes any old fluency.log, and sends its full path
     * one-way with DUMP_SYSTRACE. It then blocks for about 15 s and returns true without checking
     * whether the file was written. The results of mkdirs and delete are ignored.
     */
    public static boolean dumpAtrace(String logDir) {
        long currentTime = System.currentTimeMillis();
        File file = new File(logDir);
        if (!file.exists()) file.mkdirs();
        String filename = logDir + "/fluency.log";
        File filelog = new File(filename);
        // Deleting first means a fluency.log present after the wait came from this dump.
        if (filelog.exists()) filelog.delete();
        Parcel data = Parcel.obtain();
        data.writeString(filename);
        IBinder mSysOptService = ServiceManager.getService("sysoptserver");
        if (mSysOptService == null) {
            OLog.e(TAG, "fail to get Service : sysoptserver");
            data.recycle();
            return false;
        }

        int IFACE_TRANSACTION_code = SysOptServiceUtil.DUMP_SYSTRACE;
        // dumpAtrace() = 103;
        OLog.d(TAG, "dumpAtrace: ");
        try {
            mSysOptService.transact(IFACE_TRANSACTION_code, data, null, IBinder.FLAG_ONEWAY);
        } catch (RemoteException e) {
            throw new RuntimeException(e);
        } finally {
            data.recycle();
        }
        // Dumping ends the trace session locally, so the flag is cleared just as stopAtrace clears
        // it.
        setAtraceStatus(false);
        // WAITING
        do {
            try {
                Thread.sleep(100);
                if (System.currentTimeMillis() - currentTime > 15000) break;
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        } while (true);
        return true;
    }

    public static boolean getDumpDmesgStatus() {
        return mDumpingDMesg;
    }

    public static void setDumpDmesgStatus(boolean status) {
        mDumpingDMesg = status;
    }

    /**
     * Sends CAP_DMESG one-way, so the reply parcel receives nothing; the flag is set only if the
     * send did not throw, and failures go to printStackTrace rather than OLog.
     */
    public static boolean startDmesg() {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        IBinder mSysOptService = ServiceManager.getService("sysoptserver");
        if (mSysOptService == null) {
            OLog.e(TAG, "fail to get Service : sysoptserver");
            data.recycle();
            reply.recycle();
            return false;
        }
        boolean result = false;
        try {
            int IBINDER_START_DUMP_DMESG = SysOptServiceUtil.CAP_DMESG;
            mSysOptService.transact(IBINDER_START_DUMP_DMESG, data, reply, IBinder.FLAG_ONEWAY);
            setDumpDmesgStatus(true);
            result = true;
        } catch (RemoteException e) {
            e.printStackTrace();
        } finally {
            data.recycle();
            reply.recycle();
        }
        return result;
    }

    /**
     * Sends CLR_DMESG one-way and clears the flag only if the send did not throw.
     */
    public static boolean stopDmesg() {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        IBinder mSysoptService = ServiceManager.getService("sysoptserver");
        if (mSysoptService == null) {
            OLog.e(TAG,"fail to get Service : sysoptserver");
            data.recycle();
            reply.recycle();
            return false;
        }
        boolean result = false;
        try {
            int IBINDER_STOP_DUMP_DMESG = SysOptServiceUtil.CLR_DMESG;
            mSysoptService.transact(IBINDER_STOP_DUMP_DMESG, data, reply, IBinder.FLAG_ONEWAY);
            setDumpDmesgStatus(false);
            result = true;
        } catch (RemoteException e) {
            e.printStackTrace();
        } finally {
            data.recycle();
            reply.recycle();
        }
        return result;
    }

    /**
     * Dmesg and power logs share this directory; getPowerLogPath returns the same value.
     */
    public static String getDmesgLogPath() {
        return SysOptServiceUtil.sysLogPowerPath;
    }

    public static boolean getPowerDetectStatus() {
        return mPowerDetecting;
    }

    /**
     * Besides the in-memory flag, writes "1" or "0" to a persist.sys property, which survives
     * reboots, so after a process restart the property can still read "1" while mPowerDetecting
     * starts false.
     */
    public static void setPowerDetectStaus(boolean status) {
        mPowerDetecting = status;
        String LOG_STATE = "persist.sys.powerlogstate";
        SystemProperties.set(LOG_STATE, status ? "1" : "0");
    }

    /**
     * Sends START_POWERDETECT one-way and marks detection on, in memory and in the property, only
     * if the send did not throw.
     */
    public static boolean startPowerDetect() {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        IBinder mSysoptService = ServiceManager.getService("sysoptserver");
        if (mSysoptService == null) {
            OLog.e(TAG, "fail to get Service : sysoptserver");
            data.recycle();
            reply.recycle();
            return false;
        }
        boolean result = false;
        try {
            int IBINDER_START_POWER_DETECT = SysOptServiceUtil.START_POWERDETECT;
            mSysoptService.transact(IBINDER_START_POWER_DETECT, data, reply, IBinder.FLAG_ONEWAY);
            setPowerDetectStaus(true);
            result = true;
        } catch (RemoteException e) {
            e.printStackTrace();
        } finally {
            data.recycle();
            reply.recycle();
        }
        return result;
    }

    /**
     * The negated non-null test is the same as a null check; on a successful one-way
     * STOP_POWERDETECT the flag and property are set to off.
     */
    public static boolean stopPowerDetect() {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        IBinder mSysoptService = ServiceManager.getService("sysoptserver");
        if (!(mSysoptService != null)) {
            OLog.e(TAG, "fail to get Service : sysoptserver");
            data.recycle();
            reply.recycle();
            return false;
        }
        boolean result = false;
        try {
            int IBINDER_STOP_POWER_DETECT = SysOptServiceUtil.STOP_POWERDETECT;
            mSysoptService.transact(IBINDER_STOP_POWER_DETECT, data, reply, IBinder.FLAG_ONEWAY);
            setPowerDetectStaus(false);
            result = true;
        } catch (RemoteException e) {
            e.printStackTrace();
        } finally {
            data.recycle();
            reply.recycle();
        }
        return result;
    }

    /**
     * Clears the flag and property without contacting the service, so any detection running on the
     * service side is left running.
     */
    public static boolean resetPowerDetect() {
        setPowerDetectStaus(false);
        return true;
    }

    public static String getPowerLogPath() {
        return getDmesgLogPath();
    }

    /**
     * Sends the same REMOVE_FILES code as removeSyslog, but one-way, so true only means the
     * request was queued.
     */
    private static boolean deletePowerLog() {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        IBinder mSysoptService = ServiceManager.getService("sysoptserver");
        if (mSysoptService == null) {
            OLog.e(TAG, "fail to get Service : sysoptserver");
            data.recycle();
            reply.recycle();
            return false;
        }
        boolean result = false;
        try {
            int IBINDER_REMOVE_SYSLOG = SysOptServiceUtil.REMOVE_FILES;
            mSysoptService.transact(IBINDER_REMOVE_SYSLOG, data, reply, IBinder.FLAG_ONEWAY);
            result = true;
        } catch (RemoteException e) {
            e.printStackTrace();
        } finally {
            data.recycle();
            reply.recycle();
        }
        return result;
    }

    /**
     * Reaches the touch HAL by reflection: asInterface wraps the binder in a proxy, and
     * setTouchDumpStatus is then called on it with val. Any reflection failure returns false; a
     * RemoteException thrown by the proxy arrives wrapped in InvocationTargetException and also
     * returns false.
     */
    public static boolean setTouchDataLog(int val) {
        IBinder mTouchhalService = ServiceManager.getService("android.hardware.touchhal.ITouchHal/default");
        boolean result = true;
        if (mTouchhalService == null) {
            OLog.e(TAG, "fail to get Service : TouchhalService");
            return false;
        }
        try {
            Class<?> TouchalStub = Class.forName("android.hardware.touchhal.ITouchHal$Stub");
            Method asInterface = TouchalStub.getDeclaredMethod("asInterface", IBinder.class);
            Object proxy = asInterface.invoke(null, mTouchhalService);

            Class<?> TouchalProxy = Class.forName("android.hardware.touchhal.ITouchHal$Stub$Proxy");
            Method setTouchDumpStatus = TouchalProxy.getMethod("setTouchDumpStatus", int.class);
            setTouchDumpStatus.invoke(proxy, val);
        } catch (NoSuchMethodException | ClassNotFoundException | IllegalAccessException |
                 InvocationTargetException e) {
            result = false;
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Start and stop both forward val unchanged, so the caller's value alone decides whether
     * logging is turned on or off.
     */
    public static boolean startTouchDataLog(int val) {
        return setTouchDataLog(val);
    }

    public static boolean stopTouchDataLog(int val) {
        return setTouchDataLog(val);
    }

    /**
     * Passes all four arguments unchanged to the ModemLogHelper singleton and returns its result.
     */
    public static boolean startModemLog(String file, int n, int s, int min) {
        return ModemLogHelper.INSTANCE.startModemLog(file, n, s, min);
    }

    public static boolean stopModemLog() {
        return ModemLogHelper.INSTANCE.stopModemLog();
    }

    /**
     * Sends CLR_MODEM_LOG one-way; true means only that the request was sent.
     */
    public static boolean clearModemLog() {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        IBinder mSysoptService = ServiceManager.getService("sysoptserver");
        if (mSysoptService == null) {
            OLog.e(TAG, "fail to get Service : sysoptserver");
            data.recycle();
            reply.recycle();
            return false;
        }
        boolean result = false;
        try {
            int IBINDER_DUMP_MODEM_CLEAR = SysOptServiceUtil.CLR_MODEM_LOG;
            mSysoptService.transact(IBINDER_DUMP_MODEM_CLEAR, data, reply, IBinder.FLAG_ONEWAY);
            result = true;
        } catch (RemoteException e) {
            e.printStackTrace();
        } finally {
            data.recycle();
            reply.recycle();
        }
        return result;
    }

    /**
     * Waits for the service's reply to CAP_BUGREPORT, then polls once a second for the end-signal
     * file for up to 5 minutes; once it appears, tries to delete it and returns true, and on
     * timeout returns false. The boolean from transact is logged but does not affect the result.
     * The worst case blocks for about 5.5 minutes.
     */
    public static boolean startBugreport() {
        OLog.d(TAG, "bugreport starts...");
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        IBinder mSysoptService = ServiceManager.getService("sysoptserver");
        if (mSysoptService == null) {
            OLog.e(TAG, "bugreport: fail to get Service : sysoptserver");
            data.recycle();
            reply.recycle();
            return false;
        }
        boolean result = false;
        try {
            int IBINDER_DO_BUGREPORPT = SysOptServiceUtil.CAP_BUGREPORT;
            // Flag 0 makes this call block until the service returns from the transaction.
            boolean res = mSysoptService.transact(IBINDER_DO_BUGREPORPT, data, reply, 0); // sync
            OLog.d(TAG, "bugreport transact res: " + res);
            boolean tempResult = true;
            long start_time = System.currentTimeMillis();
            File f_end = new File(SysOptServiceUtil.bugreportSignalEnd);
            // WAITING FOR SIGNAL FILE ! ! ! ! !
            do {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (f_end.exists()) {
                    // The signal file is deleted so the next bugreport does not find a leftover
                    // file and stop waiting at once; the result stays true even if every deletion
                    // attempt fails.
                    for (int i = 0; i < BUGREPORT_DELETE_END_FILE_RETRY_TIME; i++) {
                        try {
                            Thread.sleep(BUGREPORT_DELETE_END_FILE_WAITING_MILLISECOND);
                            if (f_end.delete()) {
                                OLog.i(TAG, "bugreport delete end file success");
                                break;
                            } else {
                                OLog.e(TAG, "bugreport delete end file error, retry times: " + i);
                            }
                        } catch (Exception e) {
                            OLog.e(TAG, "bugreport delete end file error, retry times: " + i, e);
                        }
                    }
                    OLog.d(TAG, "bugreport zip file finished");
                    break;
                }
                // 5 * 60 * 1000 is 300000 ms; it is checked after the existence check, so a file
                // that appears in the last second still counts.
                if ((System.currentTimeMillis() - start_time) > (5 * 60 * 1000)) {
                    OLog.e(TAG, "bugreport:  produce file over 5min");
                    tempResult = false;
                    break;
                }
            } while (true);
            result = tempResult;
        } catch (RemoteException e) {
            OLog.e(TAG, "bugreport transact error: " + e.getMessage());
            e.printStackTrace();
        } finally {
            data.recycle();
            reply.recycle();
        }
        // The result event is sent for success, timeout and RemoteException, but not when the
        // service lookup failed, since that path has already returned.
        try {
            JSONObject o = new JSONObject();
            o.put("result", result);
            TeaAgent.onEvent("bugreport", o);
        } catch (JSONException e) {
            OLog.d(TAG, "error");
        }
        return result;
    }

    /**
     * Creates the output directory if needed, then asks CollectDumpsys to dump each named service
     * into it in list order. Returns true whatever the per-service calls do; an empty list only
     * creates the directory.
     */
    public static boolean getDumpsysByServices(List<String> serviceName, String filePath) {
        if (!new File(filePath).exists()) {
            new File(filePath).mkdirs();
        }
        for (String servicename : serviceName) {
            CollectDumpsys.getDumpsysByService(servicename, filePath);
        }
        return true;
    }

    /**
     * Uses the "battery" service instead of sysoptserver and waits for the reply without reading
     * it; true means only that the transaction returned without a RemoteException.
     */
    public static boolean dumpPowerLog() {
        OLog.d(TAG, "start dump powerlog");
        IBinder sBattery = ServiceManager.getService("battery");
        if (sBattery == null) {
            OLog.e(TAG, "fail to get Service : battery");
            return false;
        }
        // The parcels start as null and are obtained inside the try, so the finally block checks
        // them before recycling.
        Parcel data = null;
        Parcel reply = null;
        try {
            data = Parcel.obtain();
            reply = Parcel.obtain();
            sBattery.transact(SysOptServiceUtil.TRANSACT_POWER_DUMP, data, reply, 0);
            return true;
        } catch (RemoteException e) {
            OLog.e(TAG, "dumpPowerLog stop = " + e);
            e.printStackTrace();
            return false;
        } finally {
            if (data != null) data.recycle();
            if (reply != null) reply.recycle();
        }
    }

    /**
     * Delegates to the context-bound CollectNetDetect instance; note that the network type and log
     * path are passed in the reverse order of this method's parameters.
     */
    public static boolean startNetDetectAndDumpLog(Context context, String logPath, final int netType) {
        OLog.d(TAG, "start dump network detect log, network type: " + netType);
        return CollectNetDetect.getInstance(context).startProbeAndDump(netType, logPath);
    }
}
