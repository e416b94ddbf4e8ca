/*
 * Holds shared static constants for log collection: integer operation codes, lists of dumpsys
 * service names, dropbox tags, file and folder paths to copy, log directory paths and a set of
 * package names. Nothing here runs logic; the int codes and two path strings are final, while the
 * remaining path strings, lists, arrays and the set are not, so any code can replace them, and the
 * arrays and the set can also be changed in place. Several path lists overlap, so content can be
 * reached through more than one entry.
 */
package com.obderel.evvanix.util;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SysOptServiceUtil {

    /**
     * This folder lies inside "/data/misc", which copyFolder lists as a whole.
     */
    public static final String BLUETOOTH_LOG = "/data/misc/bluetooth/logs";

    /**
     * The operation codes are plain ints grouped by name; every value in this block is distinct
     * and the values are not contiguous, so a new code must pick an unused number.
     */
    public static final int CAP_BUGREPORT = 16;
    public static final int GET_FILE_LIST = 17;
    public static final int START_POWERDETECT = 10;
    public static final int STOP_POWERDETECT = 15;
    public static final int CAP_DMESG = 21;
    public static final int CLR_DMESG = 22;
    public static final int CLR_MODEM_LOG = 32;
    public static final int START_MODEM_LOG = 30;
    public static final int STOP_MODEM_LOG = 31;
    public static final int REMOVE_FILES = 20;

    public static final int CAP_PROC_MOUNTS = 27;
    public static final int CP_ACTION = 62;
    public static final int START_LOGCAT = 63;
    public static final int STOP_LOGCAT = 64;
    public static final int DO_LOGCAT_EXIT = 65;

    public static final int START_SYSTRACE = 101;
    public static final int STOP_SYSTRACE = 102;
    public static final int DUMP_SYSTRACE = 103;
    public static final int GET_TRACING_ON = 104;

    public static final int START_PERFETTO = 105;
    public static final int STOP_PERFETTO = 106;
    public static final int DUMP_PERFETTO = 107;

    public static final int DUMP_PERF_INFO = 409;

    public static final int TRANSACT_POWER_DUMP = 12342;

    /**
     * Order is kept as written; some entries are a service name followed by further words rather
     * than a single token. Arrays.asList gives a fixed-size list: add and remove throw
     * UnsupportedOperationException, while set writes through.
     */
    public static List<String> dumpsysDefaultServices = Arrays.asList("power", "uimode", "batterystats", "input",
            "activity", "window", "SurfaceFlinger", "location", "sensorservice", "wifi", "meminfo", "media_session",
            "media.audio_flinger", "media.audio_policy", "media.camera", "media.extractor",
            "media.resource_manager", "media.router", "media.player", "audio", "alarm", "input_method",
            "battery", "activity service com.android.systemui",
            "activity service SystemUIService",
            "activity ObderelLauncher",
            "activity service TouchInteractionService",
            "activity service com.obderel.cae/.location.StarLocationService",
            "alwaysonrecord",  "soundtrigger_middleware","soundtrigger");

    /**
     * Services dumped for a UI error or freeze report: window, input and rendering state first.
     */
    public static List<String> dumpsysServicesForUIErrorFreeze = Arrays.asList("activity", "window",
            "SurfaceFlinger", "input", "gfxinfo", "cpuinfo", "meminfo", "power",
            "activity service com.android.systemui");

    /**
     * Services dumped while the UI is still frozen, before the hang-screen notification.
     */
    public static List<String> dumpsysServicesForUIErrorFreezeLive = Arrays.asList("window", "input",
            "SurfaceFlinger", "activity activities", "cpuinfo");

    /**
     * A public array whose elements any holder can overwrite.
     */
    public static String[] dropboxDefaultServices = {"SYSTEM_TOMBSTONE", "system_app_crash", "data_app_crash",
            "system_app_anr", "data_app_anr",
            "system_server_crash", "system_server_watchdog",
            "system_app_wtf", "system_server_wtf",
            "system_app_strictmode", "system_server_strictmode",
            "SYSTEM_RESTART"
    };

    /**
     * The three syslog entries sit inside "/data/syslog", which copyFolder also lists, so walking
     * both lists reaches those files twice.
     */
    public static String[] copyFile = {
            "/data/syslog/.bootlog.txt",
            "/data/syslog/.forcerebootlog.txt",
            "/data/syslog/.rebootlog.txt",
            "/data/system/exception.db",

    };
    /**
     * Two entries lie inside folders of copyVendorFolder: klogdump under "/data/vendor/newdump"
     * and offline under "/mnt/vendor/bsplog/".
     */
    public static String[] copyVendorFile = {
            "/data/vendor/newdump/klogdump",  //新的dump_kernel_log
            "/mnt/vendor/bsplog/offline",
            "/data/backup_logs/bsplog",
            "/sdcard/btsnoop_hci.log.last"
    };

    /**
     * Entries mix trailing and no trailing separator; "/data/system/dropbox" equals
     * sysDropBoxPath, and "/data/misc" contains adblogs_path and BLUETOOTH_LOG.
     */
    public static String[] copyFolder = {
            "/data/tombstones",
            "data/misc/audioserver",
            "/data/logs",
            "/data/misc",
            "/data/anr",
            "/data/system/dropbox",
            "/data/syslog",
            "/sdcard/diag_logs/modem",
            "/sdcard/logcatch",
            "/cache/recovery"
    };
    public static String[] copyVendorFolder = {
            "/data/vendor/bootlog",
            "/data/vendor/audio/pcm",
            "/data/vendor/logs",
            "/sys/hwinfo/",
            "/data/vendor/ramdump",
            "/data/vendor/newdump",
            "/mnt/vendor/bsplog/bootlog",
            "/vendor/persist/stab/",
            "/mnt/vendor/bsplog/",
            "/mnt/vendor/productinfo/bstabd"

    };

    /**
     * Holds the same nine entries in the same order as copyVendorFolder minus
     * "/data/vendor/newdump", so edits to the shared entries need to be made in both arrays.
     */
    public static String[] copyVendorFolderWithoutNewDump = {
            "/data/vendor/bootlog",
            "/data/vendor/audio/pcm",
            "/data/vendor/logs",
            "/sys/hwinfo/",
            "/data/vendor/ramdump",
            "/mnt/vendor/bsplog/bootlog",
            "/vendor/persist/stab/",
            "/mnt/vendor/bsplog/",
            "/mnt/vendor/productinfo/bstabd"
    };

    // /storage/emulated/0/Android/data存放app的cache和文件
    public static String appDatadefaultPath = "/storage/emulated/0/Android/data/";
    /**
     * Directory strings differ in whether they end with "/": sysLogDefaultPath does,
     * sysLogSyseventPath does not, so appending a child name needs that checked.
     */
    public static String appDataUserDebugPath = "/data/user_de/0/";
    public static String appDataDatapath = "/data/data/";
    public static String sysLogDefaultPath = "/data/syslog/evvanix/";
    public static String sysLogRootPath = "/data/syslog/";
    public static String sysLogMonitorPath = "/data/syslog/monitor/";
    public static String sysLogPoweruseagePath = "/data/syslog/monitor/power/poweruseage";
    public static String sysLogSyseventPath = "/data/syslog/monitor/tracker";
    public static String sysLogPowerPath = "/data/powerlog/";
    public static String sysLogPowerDumpInfoPath = "/data/syslog/monitor/smt_perfInfo";
    /**
     * Both marker paths sit directly inside sysLogDefaultPath.
     */
    public static String bugreportSignalEnd = "/data/syslog/evvanix/bugreportoutputend";
    public static String getBugreportSignalError = "/data/syslog/evvanix/bugreportoutputerror";

    public static String sysLogPackagePath = "/data/syslog/applog/";
    public static String sysDropBoxPath = "/data/system/dropbox";
    /**
     * Lies under diaglogs_path and names the same folder as the "/sdcard/diag_logs/modem" entry of
     * copyFolder.
     */
    public static String modemlog_path = "/sdcard/diag_logs/modem/";

    public static String diaglogs_path = "/sdcard/diag_logs/"; //所有的diaglog都放在这个下面
    public static String diagadblogs_path = "/sdcard/diag_logs/logs/";
    public static String adblogs_path = "/data/misc/logs";
    public static String vendor_diaglogs_path = "/data/vendor/diag_logs/";
    /**
     * Same string as the ramdump entry in both vendor folder arrays.
     */
    public static final String VENDOR_RAMDUMP = "/data/vendor/ramdump";
    public static String touch_path = "/data/syslog/touch";
    public static String bt_config_path = "/data/misc/bluedroid/bt_config.conf";

    public static String sysLogPerfettoDumpInfoPath = "/data/syslog/monitor/feedbackperfetto/";

    /**
     * A HashSet: iteration order is unspecified, duplicate names collapse into one, and contains
     * checks do not depend on list position.
     */
    public static Set<String> copyBaseApp = new HashSet<>(Arrays.asList(
            "com.bytedance.os.mermaid",  //mermaid
            "com.obderel.assistant",  //AI/用户记忆
            "com.obderel.memorydata", //AI/用户记忆
            "com.obderel.matrix", //应用列表
            "com.android.messaging", //短信
            "com.obderel.notes", //便签
            "com.obderel.cloudservice",  //CAAS
            "com.obderel.aiphoneassistant", //AIPhoneAssistant
            "com.obderel.feedback",  //一键反馈
            "com.obderel.account", //账户服务
            "com.obderel.aikernel", //AIKernel
            "com.obderel.weather", //Weather
            "com.obderel.recorder", //录音
            "com.obderel.mediametadataservice", //媒体库服务
            "com.obderel.downloadserver", //下载管理
            "com.bytedance.android.input"  //键盘
    ));
}
