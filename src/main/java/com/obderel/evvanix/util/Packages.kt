/*
 * Collects package-name strings for apps and system components in one object, so the rest of the
 * program shares a single spelling of each name. As const vals they are compile-time constants and
 * can appear in annotations and when branches.
 */
package com.obderel.evvanix.util

object Packages {

    /**
     * Each value is a full application ID, and nothing here checks it, so a typo would silently
     * fail every match against an installed package.
     */
    const val CAE = "com.obderel.cae"
    const val SECURITY = "com.obderel.security"

    /**
     * Several entries are stock platform packages under com.android rather than the com.obderel
     * namespace.
     */
    const val SETTINGS = "com.android.settings"

    const val MATRIX = "com.obderel.matrix"

    const val NOTE = "com.obderel.notes"

    const val WEATHER = "com.obderel.weather"

    /**
     * This value carries a digit suffix that the constant name lacks, so search by value, not by
     * name, when tracing matches.
     */
    const val CAMERA = "com.obderel.camera2"

    const val GALLERY = "com.android.gallery3d"

    const val MESSAGING = "com.android.messaging"

    const val LAUNCHER = "com.android.launcher3"

    const val ASSISTANT = "com.obderel.assistant"

    const val LIVE_CARD = "com.obderel.livecard"


    const val QUICK_SEARCH = "com.obderel.quicksearch"

    const val SOUND_RECORDER = "com.obderel.recorder"

    const val MUSIC = "com.obderel.music"

    const val VIDEO_PLAYER = "com.obderel.videoplayer"

    /**
     * From here the entries have no blank lines between them and their order carries no meaning;
     * each constant name must stay unique within the object.
     */
    const val MEMORY_DATA = "com.obderel.memorydata"
    const val CLOCK = "com.obderel.clock"
    const val FEEDBACK = "com.obderel.feedback"
    const val APPLET_APP = "com.obderel.appletapp"
    const val APPSTORE = "com.obderel.appstore"
    const val VAULT = "com.obderel.vault"
    /**
     * MMS and MESSAGING hold different package names, so code that looks for the messaging app
     * must choose one or check both.
     */
    const val MMS = "com.android.mms"
    const val ASSISTANT_AI_AGENT = "com.obderel.assistantaiagent"
    const val UPDATER = "com.obderel.updater"
    const val DOWNLOAD_SERVER = "com.obderel.downloadserver"
    const val COMPASS = "com.obderel.compass"
    const val CALCULATOR = "com.obderel.calculator"
    const val CALENDAR = "com.obderel.calendar"
    const val MEDIA_METADATA_SERVICE = "com.obderel.mediametadataservice"
    const val SCREENRECORDER = "com.obderel.screenrecorder"
    const val FILE_MANAGER = "com.obderel.filemanager"
    /**
     * Several later entries, this one among them, belong to neither the com.obderel nor the
     * com.android namespace.
     */
    const val QUALCOMM_LOCATION = "com.qualcomm.location"
    const val INPUTMETHOD = "com.bytedance.android.input"
    const val AI_PHONE_ASSISTANT = "com.obderel.aiphoneassistant"
    const val DOU_BAO = "com.larus.nova"
    const val SMART_NOTIFICATION = "com.obderel.smartnotification"
    const val NO_DISTURB = "com.obderel.nodisturb"
    const val CONTACTS = "com.android.contacts"
    const val AI_KERNEL = "com.obderel.aikernel"

    const val ACCOUNT = "com.obderel.account"
    const val BLUETOOTH = "com.android.bluetooth"
    const val BROWSER = "com.obderel.browser"
    const val CERT_INSTALLER = "com.android.certinstaller"
    const val CLOUD_SERVICE = "com.obderel.cloudservice"
    /**
     * This path is deeper than the others, so a prefix check on com.obderel still matches it while
     * an exact comparison needs the full string.
     */
    const val EXECUTION_ENGINE = "com.obderel.aiagent.executionengine"
    const val INCALLUI = "com.android.incallui"
    const val NFC_STM = "com.android.nfcstm"
    const val NET_STACK = "com.android.netstack"
    const val PROVISION = "com.android.provision"
    const val AUTO_ACTION = "com.obderel.autoaction"
    const val TEA_TRACKER = "com.bytedance.os.mermaid"
    const val SECURE_ELEMENT = "com.android.se"
}
