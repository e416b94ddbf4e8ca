/*
 * Counts crashes in the main process and opens a safe-mode screen or the app market once the
 * counts pass set limits. The counts are stored as numbers inside file names under a crash-info
 * directory. On first access, the object reads the confirmed and suspected counts from those files
 * and can act at once during launch. Later, onCrash records each crash, while normalStart and
 * onNpthInitFinish clear the records when canClearCrash allows it. In-memory flags gate one
 * another: once haveDealtWithCrash or normalStart is set, further crashes are ignored.
 * startActivityIfNeed reads the flags stored by SafeModeFlagHelper to decide whether to wait,
 * start the safe-mode screen, or open the market.
 */
package com.obderel.matrix.platform.sdk.ones.safecushion

import android.content.Intent

import com.bd.ad.v.game.center.safemode.utils.SafeCushionFileUtils
import com.bd.ad.v.game.center.safemode.utils.SafeModeFlagHelper
import com.obderel.matrix.platform.sdk.ones.internal.util.MLog
import com.obderel.matrix.platform.sdk.ones.safecushion.ui.CushionActivity
import com.obderel.matrix.platform.sdk.ones.safecushion.util.AppUtil
import com.obderel.matrix.platform.sdk.ones.safecushion.util.FileUtils

import java.io.File

/**
 * 崩溃检测，根据规则打开安全垫模式
 */
object SafeCushionCrashCounter {

    private const val TAG = "SafeModeCounter"

    /**
     * Set only on the branch that starts the safe-mode screen for the first time; after that,
     * performOpenAppStore does nothing for the rest of this process.
     */
    private var alreadyStartedSafeMode = false

    /**
     * Volatile because crash handlers can run on any thread; once true, onCrash returns early and
     * canClearCrash requires a normal marker file.
     */
    @Volatile
    private var haveDealtWithCrash = false

    /**
     * Keeps a crash from being counted more than once per process, even if onCrash is called
     * several times.
     */
    private var increaseCrashCountSuccess = false

    @Volatile
    private var normalStart = false

    /**
     * -1 means the value was never read; only the main process loads it in init, so elsewhere it
     * stays -1 and no threshold comparison passes.
     */
    private var lastSupposeCrashCount = -1

    /**
     * Count as read at launch; it drives the launch check and isDangerousMode, and
     * increaseCrashCount leaves it unchanged.
     */
    private var lastCrashCount = -1

    /**
     * Live count: it starts from the file value and only increaseCrashCount raises it.
     */
    private var currentCrashCount = -1

    private val safeModeFlagHelper = SafeModeFlagHelper()

    /**
     * Lazy, so the context is taken from MatrixCushionManager on first use; the manager must
     * already hold a context when this object is first touched.
     */
    private val isMainProcess by lazy { AppUtil.isMainProcess(MatrixCushionManager.getInstance().context) }

    private val isSafeProcess by lazy { AppUtil.isSafeModeProcess(MatrixCushionManager.getInstance().context) }

    /**
     * Runs once, on first access; both counts must be loaded before performCheckCrash so the
     * launch check sees the stored values.
     */
    init {
        if (isMainProcess) {
            lastSupposeCrashCount = getCrashCountFromFile(SafeCushionConstant.SUPPOSE_CRASH_FILE_NAME_PREFIX)
            currentCrashCount = getCrashCountFromFile(SafeCushionConstant.CRASH_INFO_FILE_NAME_PREFIX)
            lastCrashCount = currentCrashCount
            performCheckCrash()
        }
        initSafeMode()
    }

    private fun performCheckCrash() {
        if (isMainProcess) {
            checkCrash()
        }
    }

    private fun checkCrash() {
        // The comparisons use >=, so a count exactly equal to its constant already triggers the
        // launch check.
        if (isMainProcess && (lastCrashCount >= SafeCushionConstant.MIN_SAFE_MODE_CRASH_COUNT || lastSupposeCrashCount >= SafeCushionConstant.MIN_SUPPOSE_CRASH_COUNT)) {
            startActivityIfNeed(true)
        }
    }

    /**
     * 初始化安全垫进程相关标识
     */
    private fun initSafeMode() {
        // Moves the stored mode forward: an illegal value is left alone, no value becomes
        // REPAIR_MODE, and REPAIR_MODE becomes UPGRADE_MODE; any other legal value stays as it is.
        if (isSafeProcess) {
            val lastSafeMode = safeModeFlagHelper.getSafeMode()
            when {
                !safeModeFlagHelper.safeModeIsLegal(lastSafeMode) -> {
                }
                lastSafeMode == null -> safeModeFlagHelper.markStartSafeModeProcess(SafeCushionConstant.REPAIR_MODE)
                lastSafeMode == SafeCushionConstant.REPAIR_MODE -> safeModeFlagHelper.markStartSafeModeProcess(SafeCushionConstant.UPGRADE_MODE)
            }
        }
    }

    /**
     * 从文件名获取崩溃次数
     * 文件名格式为：[fileName]-[crashCount]-[crashTime]
     * @return 文件中记录的崩溃次数
     */
    fun getCrashCountFromFile(crashFileNamePrefix: String): Int {
        val crashInfoFile = SafeCushionFileUtils.getSafeCushionFile(crashFileNamePrefix)
        crashInfoFile?.apply {
            try {
                // For example, "prefix-3-T" splits into [prefix, 3, T] and gives 3.
                val fileNames = name.split("-")
                if (fileNames.size > 1) {
                    val count = fileNames[1]
                    MLog.i(TAG, "$crashFileNamePrefix getCrashCount: $count")
                    // A second part that is not a number throws and is caught below, so the result
                    // falls back to 0, as it does when the file is missing.
                    return count.toInt()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        return 0
    }

    /**
     * 判断目前是否是危险模式
     */
    fun isDangerousMode(): Boolean {
        // Uses fixed limits, not the constants: one recorded crash or two suspected crashes is
        // enough. Always false outside the main process.
        return isMainProcess && (lastSupposeCrashCount >= 2 || lastCrashCount >= 1)
    }

    /**
     * 增加一次推测崩溃次数
     */
    fun increaseSupposeCrashCount() {
        if (isMainProcess) {
            MLog.i(
                TAG, "increaseSupposeCrashCount lastSupposeCrashCount:${lastSupposeCrashCount}"
            )
            // With lastSupposeCrashCount at 1, the name carries 2; the field itself is not raised
            // here, so repeated calls in one process write the same number.
            val supposeCrashFileName =
                "${SafeCushionConstant.SUPPOSE_CRASH_FILE_NAME_PREFIX}-${lastSupposeCrashCount + 1}-${System.currentTimeMillis()}"
            updateCrashCount(SafeCushionConstant.SUPPOSE_CRASH_FILE_NAME_PREFIX, supposeCrashFileName)
        }
    }

    /**
     * 清除推测崩溃次数
     */
    private fun clearSupposeCrashCount() {
        if (isMainProcess) {
            val supposeCrashFile = SafeCushionFileUtils.getSafeCushionFile(SafeCushionConstant.SUPPOSE_CRASH_FILE_NAME_PREFIX)
            MLog.i(TAG, "clearSupposeCrashCount supposeCrashFile: $supposeCrashFile")

            supposeCrashFile?.apply {
                val deleteSupposeCrashFileSuccess = FileUtils.deleteDir(this)
                MLog.i(TAG, "clearSupposeCrashCount deleteSupposeCrashFileSuccess:$deleteSupposeCrashFileSuccess")
            }

            // Reset whether or not the delete succeeded.
            lastSupposeCrashCount = 0

            // Also deletes the NPTH normal-init marker that canClearCrash counts for this prefix.
            val npthNormalInitFile = SafeCushionFileUtils.getNormalFile(SafeCushionConstant.NPTH_NORMAL_INIT_FILE_NAME_PREFIX)
            npthNormalInitFile?.apply {
                val deleteNpthNormalInitFileSuccess = FileUtils.deleteDir(this)
                MLog.i(TAG, "clearSupposeCrashCount: deleteNpthNormalInitFileSuccess:$deleteNpthNormalInitFileSuccess")
            }
        }
    }

    /**
     * 增加一次崩溃次数
     */
    private fun increaseCrashCount(crashType: String) {
        if (isMainProcess) {
            MLog.i(TAG, "increaseCrashCount currentCrashCount:${currentCrashCount}")
            val crashInfoFileName =
                "${SafeCushionConstant.CRASH_INFO_FILE_NAME_PREFIX}-${currentCrashCount + 1}-${System.currentTimeMillis()}-$crashType"
            val updateCrashCountSuccess = updateCrashCount(SafeCushionConstant.CRASH_INFO_FILE_NAME_PREFIX, crashInfoFileName)
            // The counter only rises when the file update succeeded, so memory matches disk; on
            // failure increaseCrashCountSuccess stays false and a later onCrash tries again.
            if (updateCrashCountSuccess) {
                increaseCrashCountSuccess = true
                currentCrashCount++
            }
        }
    }

    /**
     * 更新崩溃次数，
     * 文件名格式为：[fileName]-[crashCount]-[crashTime]
     */
    private fun updateCrashCount(
        crashFileNamePrefix: String, crashFileName: String, needInterrupt: ((File) -> Boolean)? = ::needInterrupt
    ): Boolean {
        try {
            // Keeps one record per prefix: the first matching file is renamed to the new name, and
            // a new file is created only when nothing matches.
            val crashInfoDir = SafeCushionFileUtils.getExistCrashInfoDir()
            val crashFile = File(crashInfoDir, crashFileName)

            val crashFiles = crashInfoDir.listFiles()
            MLog.i(TAG, "updateCrashCount crashFileName:${crashFileName},containFile:${!crashFiles.isNullOrEmpty()}")
            crashFiles?.forEach {
                if (it.name.startsWith(crashFileNamePrefix)) {
                    // A null predicate means the update is never interrupted.
                    val interrupt = needInterrupt?.invoke(it) ?: false
                    if (interrupt) {
                        MLog.i(TAG, "updateCrashCount: interrupt")
                        return false
                    }
                    val renameTo = it.renameTo(crashFile)
                    // If the rename fails, the old file is replaced by a new empty one, so exactly
                    // one record with the new count remains.
                    if (!renameTo) {
                        FileUtils.deleteDir(it)
                        crashFile.createNewFile()
                    }
                    return true
                }
            }

            // The result of createNewFile is ignored; reaching this line counts as success.
            crashFile.createNewFile()

            return true
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Any exception, including one from needInterrupt, ends here as a failure.
        return false
    }

    /**
     * 上次记录时间距今不足 1s 时，拦截本次更新
     */
    private fun needInterrupt(file: File): Boolean {
        // For "prefix-2-T" where T is 500 ms ago, this returns true; a name with fewer than three
        // parts is never blocked.
        val fileNames = file.name.split("-")
        if (fileNames.size > 2) {
            val lastCrashTime = fileNames[2].toLong()
            if (System.currentTimeMillis() - lastCrashTime < 1000) {
                return true
            }
        }

        return false
    }

    /**
     * 正常启动完成，满足条件时清除崩溃记录
     */
    fun normalStart() {
        if (isMainProcess) {
            // Set before the clear check, so onCrash stops counting even when the records cannot
            // be cleared yet.
            normalStart = true
            if (canClearCrash(SafeCushionConstant.MMY_NORMAL_START_FILE_NAME_PREFIX)) {
                clearCrashInfo()
            }
        }
    }

    /**
     * 清除崩溃记录
     */
    fun clearCrashInfo(deleteTempCrashFile: Boolean = true) {
        MLog.i(
            TAG, "deleteCrashFile:${normalStart},lastCrashCount:$lastCrashCount,currentCrashCount:$currentCrashCount"
        )
        // lastSupposeCrashCount is not touched; suspected crashes are cleared only by
        // clearSupposeCrashCount.
        lastCrashCount = 0
        currentCrashCount = 0
        deleteCrashFile(deleteTempCrashFile)
    }

    /**
     * 清除崩溃文件夹
     * @param deleteTempCrashFile 是否需要清除临时文件
     */
    private fun deleteCrashFile(deleteTempCrashFile: Boolean = true) {
        // Each deletion has its own try, so a failure on crash files still lets the normal-info
        // directory be removed.
        try {
            val crashInfoDir = SafeCushionFileUtils.getExistCrashInfoDir()
            FileUtils.deleteDir(crashInfoDir)
            if (deleteTempCrashFile) {
                SafeCushionFileUtils.getTempCrashInfoFile()?.apply {
                    FileUtils.deleteDir(this)
                }
            }
        } catch (e: Exception) {
            MLog.e(TAG, "deleteCrashFile: error", e)
        }

        try {
            val normalInitFile = SafeCushionFileUtils.getExistNormalInfoDir()
            FileUtils.deleteDir(normalInitFile)
        } catch (e: Exception) {
            MLog.e(TAG, "deleteNormalFile: error", e)
        }
    }

    /**
     * NPTH 初始化完成之后，清除推测崩溃次数
     */
    fun onNpthInitFinish() {
        // Not limited to the main process here, but clearSupposeCrashCount does nothing outside
        // it.
        if (canClearCrash(SafeCushionConstant.NPTH_NORMAL_INIT_FILE_NAME_PREFIX)) {
            clearSupposeCrashCount()
        }
    }

    /**
     * 已处理过崩溃，或达到危险次数且修复未完成时，需存在正常标记文件才可清除
     */
    private fun canClearCrash(fileNamePrefix: String): Boolean {
        try {
            MLog.i(
                TAG,
                "canClearCrash haveDealtWithCrash: $haveDealtWithCrash,lastSupposeCrashCount:$lastSupposeCrashCount,currentCrashCount:$currentCrashCount"
            )
            // Clearing is allowed outright unless a crash was already handled, or the counts are
            // high while repair is unfinished; in those cases, at least one normal marker file
            // with this prefix must exist. Errors fall through to true.
            if (haveDealtWithCrash || ((lastSupposeCrashCount >= SafeCushionConstant.MIN_SUPPOSE_CRASH_COUNT || currentCrashCount >= 2) && SafeCushionFileUtils.isRepairNotFinish())) {
                val normalFileCount = SafeCushionFileUtils.getNormalFileCount(fileNamePrefix)
                MLog.i(TAG, "canClearCrash normalFileCount: $normalFileCount")
                if (normalFileCount < 1) {
                    return false
                }
            }
        } catch (e: Exception) {
            MLog.e(TAG, "canClearCrash: error", e)
        }
        return true
    }

    /**
     * 崩溃时的处理：记录崩溃次数与信息，并按规则处理
     * @param crashType 崩溃类型
     */
    fun onCrash(crashType: String, crashMsg: String?, thread: Thread?) {
        MLog.i(TAG, "onCrash:$crashType,thread:$thread,crashMsg:$crashMsg")

        if (!isMainProcess) {
            MLog.i(TAG, "onCrash isn't main process")
            return
        }

        // The guards run in order: crashes in other processes, crashes after handling, and crashes
        // after a normal start are all ignored before anything is written.
        if (haveDealtWithCrash) {
            MLog.i(TAG, "onCrash haveDealtWithCrash")
            return
        }

        if (normalStart) {
            // normalStart 之后不再处理 crash
            MLog.i(TAG, "onCrash already normalStart")
            return
        }

        if (!increaseCrashCountSuccess) {
            increaseCrashCount(crashType)
        }

        // Saved with the count as it stands after the increase attempt.
        SafeCushionFileUtils.saveCrashInfo(crashType, crashMsg, thread?.toString(), currentCrashCount)

        handleCrash(crashType, crashMsg, thread)
    }

    private fun handleCrash(crashType: String, crashMsg: String?, thread: Thread?) {
        val isForeground = AppUtil.isProcessInBackground(MatrixCushionManager.getInstance().context).not()
        MLog.i(
            TAG,
            "performStartSafeMode currentCrashCount:${currentCrashCount},isForeground:$isForeground"
        )
        // Uses the live count, and suspected crashes must be strictly above 3, so 4 or more; in
        // the background the crash is recorded but no screen opens.
        if (currentCrashCount >= SafeCushionConstant.MIN_SAFE_MODE_CRASH_COUNT || lastSupposeCrashCount > 3) {
            if (isForeground) {
                startActivityIfNeed(false)
            }
        }
    }

    /**
     * 需要启动安全垫时的逻辑
     * 1. 没有启动过安全垫：启动安全垫页
     * 2. 启动过安全垫：根据安全垫进程与标记的状态，等待、重新启动安全垫或打开应用商店
     */
    private fun startActivityIfNeed(isLaunchCheckCrash: Boolean) {
        MLog.i(TAG, "startActivityIfNeed isLaunchCheckCrash:$isLaunchCheckCrash")
        // The pair holds whether safe mode was ever started and the time it was started, in ms.
        val startSafeModeInfo = safeModeFlagHelper.lastStartSafeModeInfo()
        if (startSafeModeInfo.first) {
            MLog.i(TAG, "lastStartSafeModeInfo success")
            // A crash 1500 ms after the last start does nothing; one at 2500 ms goes on to the
            // process checks.
            if (System.currentTimeMillis() - startSafeModeInfo.second <= 2000) {
                MLog.i(TAG, "lastStartSafeModeInfo success,but time is near,return")
                return
            }
            val lastStartSafeModeProcess = safeModeFlagHelper.lastStartSafeModeProcessInfo()
            val lastSafeModeFlag = safeModeFlagHelper.lastSafeModeFlagInfo()
            MLog.i(TAG, "lastStartSafeModeProcess success,lastStartSafeModeProcess:${lastStartSafeModeProcess.first},lastSafeModeFlag:${lastSafeModeFlag.first}")
            if (lastStartSafeModeProcess.first != null) {
                if (lastSafeModeFlag.first == null) {
                    // 安全垫进程已启动，但还没有 SafeModeFlag 标记
                    val startActivityDuration = System.currentTimeMillis() - lastStartSafeModeProcess.second
                    // Waits up to 3 s for the flag: at 2500 ms it returns, and at 3500 ms it opens
                    // the market.
                    if (startActivityDuration <= 3000) {
                        MLog.i(TAG, "wait for start Activity,duration:$startActivityDuration")
                        return
                    } else {
                        MLog.i(TAG, "start Activity failed,duration:$startActivityDuration")
                        performOpenAppStore(isLaunchCheckCrash)
                    }
                } else if (safeModeFlagHelper.upgradeFinish()) {
                    performOpenAppStore(isLaunchCheckCrash)
                } else {
                    // The launch check never starts the screen again; only a crash at run time
                    // does.
                    if (!isLaunchCheckCrash) {
                        startSafeMode()
                    }
                }
            } else {
                // 安全垫进程未启动
                MLog.i(TAG, "lastStartSafeModeProcess fail")
                performOpenAppStore(isLaunchCheckCrash)
            }
        } else {
            MLog.i(TAG, "not startSafeModeInfo,startSafeMode now")
            // Set before the start, so later performOpenAppStore calls in this process are
            // skipped.
            alreadyStartedSafeMode = true
            startSafeMode()
            // During the launch check, the process exits after the screen is started; on a
            // run-time crash it returns to the crash path.
            performExitProcess(isLaunchCheckCrash)
        }
    }

    /**
     * 打开应用商店
     */
    private fun performOpenAppStore(isLaunchCheckCrash: Boolean) {
        if (!alreadyStartedSafeMode) {
            //启动安全垫后，其他启动点不再打开安全垫
            haveDealtWithCrash = true
            LaunchCrashCatcher.openMarketDetails(MatrixCushionManager.getInstance().context)
            performExitProcess(isLaunchCheckCrash)
        }
    }

    private fun performExitProcess(needExit: Boolean) {
        if (needExit) {
            exitProcess()
        }
    }

    /**
     * 强制结束进程
     */
    private fun exitProcess() {
        try {
            // Ends the process with status 1.
            System.exit(1)
        } catch (e: Exception) {
            MLog.e(TAG, "exitProcess: error", e)
        }
    }

    /**
     * 启动安全模式界面
     */
    private fun startSafeMode(): Boolean {
        MLog.i(TAG, "startSafeMode")
        // Set before the launch attempt, so later crashes are ignored even if startActivity
        // throws.
        haveDealtWithCrash = true
        // 标记启动过安全垫
        safeModeFlagHelper.markStartSafeMode()
        try {
            val context = MatrixCushionManager.getInstance().context
            val intent = Intent(context, CushionActivity::class.java)
            // NEW_TASK is needed because the context may not be an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
            return true
        } catch (e: Exception) {
            MLog.e(TAG, "openSafeMode: error", e)
        }
        return false
    }
}
