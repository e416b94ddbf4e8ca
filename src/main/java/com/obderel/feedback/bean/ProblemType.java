/*
 * Defines the problem categories a user can pick, each with a string resource id for its label,
 * the app package names tied to it, a heading flag and a realTime flag. Declaration order is the
 * layout: each heading constant starts a group, and the constants after it, up to the next
 * heading, belong to that group, which allProblems turns into a list of groups.
 * getProblemTypeByName maps a localized label back to a constant by resolving each resource at
 * call time.
 */
package com.obderel.feedback.bean;

import com.obderel.feedback.FeedbackApplication;
import com.obderel.feedback.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Enum serialization writes only the constant name, so ids and package lists come from this
 * declaration when read back.
 */
public enum ProblemType implements Serializable {
    /**
     * A heading that allProblems skips, and the result for any unmatched label.
     */
    UNKNOWN(R.string.category_item_unknow_title, true, false),

    /**
     * Has to stay the first heading after UNKNOWN: allProblems adds each constant to the current
     * group, and a non-heading here would be added before any group exists.
     */
    SYSTEM(R.string.category_item_system_title, true, false),
    SYSTEM_PHONEHANG(R.string.category_item_system_hang_powercycle, false, false),
    SYSTEM_CONSUMPTION(R.string.consumption_item_title, false, true),
    SYSTEM_APPCRASH(R.string.group_app_crash, false, false),

    CALL_AND_CONTAC(R.string.call_and_contact, true, false),
    /**
     * Categories with several packages use the List constructor, which keeps this fixed-size
     * Arrays.asList list as it is.
     */
    WHOLE_ASSISTANT(R.string.category_item_whole_assistant,
            Arrays.asList("com.larus.nova", "com.obderel.aiagent.executionengine",
                    "com.obderel.appletapp", "com.obderel.assistantaiagent"), false, true),//实时
    SIGNAL_UNSTABLE(R.string.category_item_signal_unstable,
            Arrays.asList("com.android.incallui", "com.android.contacts", "com.android.mms"), false, true),  //实时
    COMM_CONTACT(R.string.category_item_contacts,
            Arrays.asList("com.android.contacts", "com.android.incallui", "com.android.mms"), false, false),
    COMM_SMSMMS(R.string.category_item_msg,
            Arrays.asList("com.android.mms", "com.android.contacts", "com.android.incallui"), false, true),
    CALL_HISTORY(R.string.category_item_call_history,
            Arrays.asList("com.android.contacts", "com.android.incallui", "com.android.mms"), false, true),

    SYSTEM_APPS(R.string.category_item_system_function, true, false),
    /**
     * A single package goes through the String constructor and becomes a one-element immutable
     * list.
     */
    FEATURE_UPDATER(R.string.category_item_updater, "com.obderel.updater", false, false),
    FEATURE_BROWSER(R.string.category_item_browser, "com.obderel.browser", false, false),
    FEATURE_APPSTORE(R.string.category_item_appstore, "com.obderel.appstore", false, false),
    FEATURE_INPUTMETHOD(R.string.category_item_imputmethod, "com.bytedance.android.input", false, false),
    FEATURE_SETTINGS(R.string.category_item_settings_function,
            Arrays.asList("com.android.settings", "com.obderel.nodisturb",
                    "com.android.certinstaller", "com.android.provision"), false, false),
    O_AUTO(R.string.category_item_o_auto, "com.obderel.autoaction", false, false),
    SYSTEM_CLOCK(R.string.category_item_clock, "com.obderel.clock", false, false),
    SYSTEM_CALENDAR(R.string.category_item_calendar, "com.obderel.calendar", false, false),
    SYSTEM_CALCULATOR(R.string.category_item_calculator, "com.obderel.calculator", false, false),
    SYSTEM_FILEMANAGER(R.string.category_item_filemanager, "com.obderel.filemanager", false, false),
    SYSTEM_SEARCH(R.string.category_item_search, "com.obderel.quicksearch", false, false),
    SYSTEM_SCREENRECORDER(R.string.category_item_screenrecorder, "com.obderel.screenrecorder", false, false),
    SYSTEM_WEATHER(R.string.category_item_weather, "com.obderel.weather", false, false),
    SYSTEM_COMPASS(R.string.category_item_compass, "com.obderel.compass", false, false),
    SYSTEM_VAULT(R.string.category_item_vault, "com.obderel.vault", false, false),
    SYSTEM_OTHER_FEATURES(R.string.category_item_other_features, false, false),

    /**
     * A heading can also carry a package; it still starts a new group.
     */
    LAUNCHER_SCREENLOCK(R.string.category_item_launcher_title, "com.android.launcher3", true, false),
    LAUNCHER_THEMES(R.string.category_item_launcher, "com.android.launcher3", false, false),
    THEME_WALLPAPER(R.string.category_item_theme_wallpaper, "com.android.launcher3", false, false),
    NAVI_BAR(R.string.category_item_navi_bar, "com.android.launcher3", false, false),
    LAUNCHER_NOTIFICATION(R.string.category_item_notification,
            Arrays.asList("com.obderel.smartnotification", "com.android.launcher3"), false, false),
    STATUS_BAR(R.string.category_item_statusbar,
            Arrays.asList("com.android.launcher3", "com.obderel.appletapp", "com.obderel.livecard"), false, false),

    MEDIA_APP(R.string.category_item_media_title, true, false),
    MULTIMEDIA_CAMERA(R.string.category_item_camera, "com.obderel.camera2", false, false),
    MULTIMEDIA_ALBUM(R.string.category_item_album, "com.android.gallery3d", false, false),
    MULTIMEDIA_MUSIC(R.string.category_item_music, "com.obderel.music", false, true),
    MULTIMEDIA_RECORDER(R.string.category_item_recorder, "com.obderel.recorder", false, false),
    AUDIO_ISSUE(R.string.category_item_audio_issue, false, true), //实时
    SOUND_TRIGGER(R.string.category_item_sound_trigger, false, true), //实时
    VIDEO_PLAYER(R.string.category_item_video_player, "com.obderel.videoplayer", false, false),

    SECURE_MANAGE(R.string.category_item_secure_title, true, false),
    APP_MANAGE(R.string.category_item_app_manage, false, false),
    POWER_SAVING(R.string.category_item_save_power, false, false),
    MEMORY_CLEAN(R.string.category_item_memory_clean, false, false),
    PHONE_MANAGEMENT(R.string.category_item_phone_management, "com.obderel.security", false, false),

    /**
     * The only heading with realTime set to true.
     */
    SIGNAL_NETWORK(R.string.category_item_signal_network_title, true, true),
    SYSTEM_BLUETOOTH(R.string.category_item_bluetooth,
            Arrays.asList("com.android.bluetooth", "com.obderel.music", "com.android.settings", "com.obderel.cae"), false, true), //实时
    COMM_WIFI(R.string.category_item_wifi, Arrays.asList("com.obderel.cae", "com.android.settings"), false, true), //实时
    SYSTEM_NFC(R.string.category_item_nfc, "com.obderel.cae", false, true), //实时
    SIGNAL_BAD(R.string.category_item_signal_bad, false, true), //实时
    NETWORK_ABNORMAL(R.string.category_item_network_abnormal, false, true), //实时
    SNS_ABNORMAL(R.string.category_item_sns, false, true), //实时
    MDPOWER_ABNORMAL(R.string.category_item_mdpower, false, true),//实时

    SYSTEM_PERFORMANCE(R.string.category_item_system_performance, true, false),
    SYSTEM_MEMORYISSUE(R.string.category_item_memory, false, true), //实时
    LAUNCH_SLOWLY(R.string.category_item_launch_slowly, false, true), //实时
    RESPONSE_SLOWLY(R.string.category_item_response_slowly, false, true), //实时
    PERFORMANCE_OTHER(R.string.category_item_performance_other, false, true), //实时

    HARDWARE(R.string.header_hardware, true, false),
    SYSTEM_GPS(R.string.category_item_gps, false, true), //实时
    SYSTEM_CHARGEISSUE(R.string.category_item_charge_abnormal, false, true), //实时
    SYSTEM_SCREENISSUE(R.string.screen_issue, false, false),
    SYSTEM_SENSOR(R.string.category_item_sensor, false, true), //实时
    SYSTEM_TOUCH(R.string.category_item_touch, false, false),
    SYSTEM_KEYPRESS(R.string.category_item_keypress, false, false),
    COMM_SIMCARD(R.string.category_item_sim, false, true), //实时
    SYSTEM_LED(R.string.category_item_led, false, false),
    FORCE_TOUCH(R.string.category_item_forcetouch, false, false),
    AUDIO_MOTOR(R.string.category_item_audio_motor, "com.android.settings", false, true), //实时
    OTHER_TITLE(R.string.category_item_other_title, true, false),
    THIRD_APP_ISSUE(R.string.category_item_third_app, false, false),
    FEATURE_OTHER(R.string.category_item_other_problem, "com.obderel.cae", false, false);

    /**
     * Android string resource id used both for display and for label lookup.
     */
    public final int rId;
    /**
     * Empty for categories declared without packages; none of the three list kinds used here
     * supports add or remove.
     */
    public final List<String> packageNameList;
    /**
     * Private, so outside code sees headings only through the grouping produced by allProblems.
     */
    private final boolean isTitle;
    public final boolean realTime;

    /**
     * values() returns a new array on each call, so callers can change the result without
     * affecting the enum.
     */
    public static ProblemType[] getValues() {
        return ProblemType.values();
    }

    /**
     * Compares itemName with each constant's label in the current locale, in declaration order,
     * and returns the first match, headings and UNKNOWN included; a label from another locale or
     * any unmatched text gives UNKNOWN. Each call resolves labels one by one until a match, so the
     * cost grows with the match's position.
     */
    public static ProblemType getProblemTypeByName(String itemName) {
        ProblemType[] problemTypes = ProblemType.getValues();
        for(int i = 0; i < problemTypes.length; i++) {
            if (FeedbackApplication.getInstance().getString(problemTypes[i].rId).equals(itemName)) {
                return problemTypes[i];
            }
        }
        return UNKNOWN;
    }

    /**
     * Wraps the package in Collections.singletonList, so the list always has exactly one element.
     */
    ProblemType(int rId, String packageName, boolean isTitle, boolean realTime) {
        this.rId = rId;
        this.packageNameList = Collections.singletonList(packageName);
        this.isTitle = isTitle;
        this.realTime = realTime;
    }

    ProblemType(int rId, List<String> packageNameList, boolean isTitle, boolean realTime) {
        this.rId = rId;
        this.packageNameList = packageNameList;
        this.isTitle = isTitle;
        this.realTime = realTime;
    }

    /**
     * For categories with no associated package; the empty list is shared and immutable.
     */
    ProblemType(int rId, boolean isTitle, boolean realTime) {
        this.rId = rId;
        this.packageNameList = Collections.emptyList();
        this.isTitle = isTitle;
        this.realTime = realTime;
    }

    /**
     * Walks constants in declaration order, skipping UNKNOWN; each heading opens a new list that
     * is appended to the result, and every constant goes into the most recent list, so the heading
     * is its group's first element. For example, the first group is [SYSTEM, SYSTEM_PHONEHANG,
     * SYSTEM_CONSUMPTION, SYSTEM_APPCRASH], and the result holds 10 groups, one per heading after
     * UNKNOWN.
     */
    public static List<List<ProblemType>> allProblems() {
        List<List<ProblemType>> data = new ArrayList<>();
        List<ProblemType> group = null;
        for (ProblemType item : ProblemType.values()) {
            if (item == UNKNOWN) continue;
            if (item.isTitle) {
                group = new ArrayList<>();
                data.add(group);
            }
            group.add(item);
        }
        return data;
    }
}
