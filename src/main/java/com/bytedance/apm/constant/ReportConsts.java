/*
 * Holds the constants for monitoring reports: endpoint paths, response message texts, batch sizes
 * and timing values for retries and pauses. The short-delay thresholds at the end build on each
 * other, so changing one value shifts the others.
 */
package com.bytedance.apm.constant;

public class ReportConsts {

    public static final String COLLECT_PATH = "/monitor/collect/batch/";
    public static final String SETTING_PATH = "/monitor/appmonitor/v4/settings";
    public static final String EXCEPTION_PATH = "/monitor/collect/c/exception";
    public static final String FILE_COLLECT_PATH = "/monitor/collect/c/logcollect";

    public static final String FETCH_CLOUD_MESSAGE_PATH =  "/monitor/collect/c/cloudcontrol/get";

    public static final String TRACING_PATH = "/monitor/collect/c/trace_collect";

    public static final String MAPPING_FILE_COLLECT_PATH = "/monitor/collect/c/code_coverage";

    public static final String HTTPS = "https://";
    public static final String RESPONSE_MESSAGE = "message";
    public static final String RESPONSE_MESSAGE_SUCCESS = "success";
    public static final String RESPONSE_MESSAGE_DROP_DATA = "drop data";
    public static final String RESPONSE_MESSAGE_LONG_ESCAPE = "long escape";
    public static final String RESPONSE_MESSAGE_DROP_ALL_DATA = "drop all data";
    public static final String RESPONSE_REDIRECT = "redirect";
    public static final String RESPONSE_DELAY = "delay";


    public static final boolean REMOVE_LOG_SWITCH = false;
    //1:上报 0:不上报 默认上报
    public static final int IS_LOG_SEND_SWITCH = 1;

    public static final int MAX_COUNT_UPLOAD_SINGLE_TIME = 100;
    public static final int REPORT_COUNT = 100;
    /**
     * This is 5,000 ms. It is the only field here that is not final, so it can be reassigned at
     * runtime.
     */
    public static long MIN_POLLING_INTERVAL_LIMIT_MS = 5 * 1000L;//最短轮询时间
    /**
     * 10 × 60 = 600 seconds, or 10 minutes.
     */
    public static final long STOP_MORE_CHANNEL_INTERVAL_SECONDS = 10 * 60;//停止多渠道时间（秒）
    public static final int REPORT_FAIL_BASE_TIME_SECONDS = 15;//失败补救基础时间（秒）
    public static final int REPORT_FAIL_REPEAT_COUNT = 4;
    public static final int REPORT_INTERVAL_SECONDS = 2 * 60;//补救时间间隔（秒）
    /**
     * 3 × 10 × 60 × 1000 = 1,800,000 ms, or 30 minutes. The product is computed as an int before
     * widening to long.
     */
    public static final long LAST_STOP_INTERVAL = 3 * 10 * 60 * 1000;//停
    /**
     * 10 × 30 × 1000 = 300,000 ms, or 5 minutes.
     */
    public static final long SECOND_STOP_INTERVAL = 10 * 30 * 1000;//停
    public static final long THIRD_STOP_INTERVAL = 15 * 60 * 1000;//停

    /**
     * This is kept in seconds (15), so the thresholds below multiply by 1000.
     */
    public static final long SHORT_BASE_DELAY = REPORT_FAIL_BASE_TIME_SECONDS ;//检查时间间隔，秒
    public static final long SHORT_DELAY_FIRST = SHORT_BASE_DELAY * 1000 * 2 ;//第1阈值，毫秒
    public static final long SHORT_DELAY_SECOND = SHORT_BASE_DELAY * 1000 * 4 ;//第2阈值，毫秒
    /**
     * The thresholds run 30,000, 60,000, 120,000 and 240,000 ms, each double the last.
     */
    public static final long SHORT_DELAY_THIRD = SHORT_DELAY_SECOND * 2 ;//第3阈值，毫秒
    public static final long SHORT_DELAY_FOURTH = SHORT_DELAY_THIRD * 2 ;//第4阈值，毫秒
    /**
     * 240,000 + 60,000 = 300,000 ms, the same as SECOND_STOP_INTERVAL.
     */
    public static final long SHORT_DELAY_FIFTH = SHORT_DELAY_FOURTH + SHORT_DELAY_SECOND ;//第5阈值，毫秒
}
