/*
 * Key names shared by OLogReceiver, which writes them from broadcast JSON into the olog_config
 * preferences file, and OLog.init, which reads them back.
 */
package com.obderel.olog;

public class Constants {
    public static final String REPORT_FIELD = "report";
    public static final String SAVE_TO_DISK_FIELD = "save_to_disk";
    public static final String OUTPUT_TO_LOGD_FIELD = "output_to_logd";
    public static final String LOG_LEVEL_FIELD = "log_level";
    public static final String MAX_DIR_SIZE_FIELD = "max_dir_size";
    public static final String LOG_EXPIRED_DAYS_FIELD = "log_expired_days";

    public static final String CONFIG_FIELD = "olog_config";
}
