/*
 * Exposes login, logout and account operations as one process-wide singleton that refuses every
 * call until the three-argument init has run. State queries and listener registration go to
 * OAccountManager in this process. Actions such as logout, sendCode or uploadAvatar go through an
 * IAccountService binder bound to a separate account package. That binder arrives later through
 * mAccountServiceCon, so any action called before the connection exists fails with
 * UNBIND_SERVICE_ERROR_CODE and starts a new bind attempt. Remote results come back on a binder
 * thread and are posted to the main looper before the caller's lambdas run.
 */
package com.obderel.matrix.platform.sdk.ones.account

import android.app.ActivityOptions
import android.app.Application
import android.app.PendingIntent
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import com.obderel.matrix.platform.sdk.ones.R
import com.obderel.matrix.platform.sdk.ones.account.api.IAccount
import com.obderel.matrix.platform.sdk.ones.account.api.IAccountBridge
import com.obderel.matrix.platform.sdk.ones.account.api.IAccountManager
import com.obderel.matrix.platform.sdk.ones.account.api.IAccountStatusListener
import com.obderel.matrix.platform.sdk.ones.account.api.ILogger
import com.obderel.matrix.platform.sdk.ones.account.api.IUpdateAccountInfoCallback
import com.obderel.matrix.platform.sdk.ones.account.api.IUpdateTokenMapCallback
import com.obderel.matrix.platform.sdk.ones.account.log.OLog
import com.obderel.matrix.platform.sdk.ones.internal.util.MLog

/**
 * @description 提供登录/登出接口，管理登录状态
 */
object OAccount : IAccount {

    private const val TAG = "AccountSDK_OAccount"

    /**
     * The flag is volatile and is written after mAccountBridge and mAccountManager are assigned. A
     * thread that reads true in checkInit therefore also sees both lateinit fields set.
     */
    @Volatile
    private var mInit = false

    /**
     * The ServiceConnection sets this field on connect and clears it on disconnect. Each action
     * copies it into a local once, so the null check and the call use the same reference.
     */
    private var mAccountService: IAccountService? = null

    /**
     * Only callbacks from remote results are posted here. The "service is null" failure paths call
     * onFailedAction directly on the caller's thread.
     */
    val mCallbackHandler = Handler(Looper.getMainLooper())
    
    /**
     * Lateinit: reading it before init throws UninitializedPropertyAccessException. Every public
     * path except the no-argument init calls checkInit first to prevent that.
     */
    private lateinit var mAccountManager: IAccountManager

    private lateinit var mAccountBridge: IAccountBridge

    /**
     * Throws RuntimeException before init; afterwards it returns the bridge passed to the first
     * successful init.
     */
    fun accountBridge(): IAccountBridge {
        checkInit()
        return mAccountBridge
    }

    /**
     * The synchronized block makes concurrent or repeated calls initialise exactly once. The
     * logger and bridge from any later call are ignored, and that call only logs a warning.
     */
    override fun init(
        application: Application,
        logger: ILogger?,
        bridge: IAccountBridge
    ) {
        synchronized(this) {
            if (!mInit) {
                OLog.setLoggerProxy(logger)
                mAccountBridge = bridge
                mAccountManager = OAccountManager
                // Must follow the assignment of mAccountManager, because the no-argument init
                // reads that lateinit field.
                init()
                // mInit must be true before startBindService, since that method calls checkInit
                // and would otherwise throw.
                mInit = true
                startBindService()
            } else {
                OLog.w(TAG, "Init already.")
            }
        }
    }

    /**
     * Has no checkInit. Calling it before the three-argument init fails on the uninitialised
     * mAccountManager.
     */
    override fun init() {
        mAccountManager.init()
    }

    /**
     * The status code from loginWithCallback is discarded, so callers of this method cannot tell
     * whether the request reached the service.
     */
    override fun login(context: Context, options: ActivityOptions?) {
        checkInit()
        loginWithCallback(context = context, options = options, callbackIntent = null)
    }

    /**
     * Builds an explicit intent for the account package's main activity. newTask adds
     * FLAG_ACTIVITY_NEW_TASK, which Android requires when starting an activity from a non-Activity
     * context. Any exception, for example when that package is missing, is logged and passed to
     * onFailedAction.
     */
    private fun goToHome(
        context: Context, newTask: Boolean, options: ActivityOptions?,
        onFailedAction: ((Exception) -> Unit)?
    ) {
        try {
            val intent = Intent("com.obderel.account.action.OBDEREL_ACCOUNT_ACTION").apply {
                setClassName("com.obderel.account", "com.obderel.account.AccountMainActivity")
                setPackage("com.obderel.account")
                putExtra("destination", "account_main")
                if (newTask) {
                    this.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED or Intent.FLAG_ACTIVITY_NEW_TASK)
                }
            }
            context.startActivity(intent, options?.toBundle())
        } catch (e: Exception) {
            MLog.e(TAG, "login error.", e)
            onFailedAction?.invoke(e)
        }
    }

    /**
     * The return value is one of three codes. LOGIN_ALREADY_CODE means the manager reports a
     * session. UNBIND_SERVICE_ERROR_CODE means no binder yet; a rebind is started and the caller
     * must retry. SUCCESS_CODE means only that the request was handed to the service, not that the
     * login has finished.
     */
    override fun loginWithCallback(
        context: Context,
        options: ActivityOptions?,
        callbackIntent: PendingIntent?
    ): Int {
        checkInit()

        if (isLogin()) {
            OLog.e(TAG, "login failed, login already.")
            return AccountConst.LOGIN_ALREADY_CODE
        }

        // The local copy is needed to smart-cast the mutable property. It also protects against
        // onServiceDisconnected nulling the field between the check and the call.
        val accountService = mAccountService
        if (accountService == null) {
            OLog.e(TAG, "AccountService is null.")
            startBindService()
            return AccountConst.UNBIND_SERVICE_ERROR_CODE
        }
        accountService.login(callbackIntent)
        return AccountConst.SUCCESS_CODE
    }

    override fun logout(
        onSuccessAction: (() -> Unit)?,
        onFailedAction: ((Int, String) -> Unit)?
    ) {
        checkInit()

        val accountService = mAccountService
        if (accountService == null) {
            OLog.e(TAG, "AccountService is null.")
            // The failure callback runs before the rebind is requested, with an empty message. The
            // localised fallback text is applied only on the remote-failure path.
            onFailedAction?.invoke(
                AccountConst.UNBIND_SERVICE_ERROR_CODE,
                ""
            )
            startBindService()
            return
        }

        // onResult runs on a binder thread, so both outcomes are posted to mCallbackHandler before
        // the lambdas are invoked.
        accountService.logout(object : IAccountActionCallback.Stub() {
            override fun onResult(success: Boolean, extra: Bundle?) {
                OLog.d(TAG, "AccountService logout success = $success.")
                if (success) {
                    mCallbackHandler.post {
                        onSuccessAction?.invoke()
                    }
                } else {
                    // Three cases: no extra Bundle gives a null code; a Bundle without the key
                    // gives -1; otherwise the service's code is used.
                    val errorCode = extra?.getInt(
                        AccountConst.KEY_ERROR_CODE,
                        -1
                    )
                    val errorMsg = extra?.getString(
                        AccountConst.KEY_ERROR_MSG,
                        ""
                    )
                    OLog.e(TAG, "AccountService logout failed. errorCode = $errorCode errorMsg = $errorMsg.")
                    mCallbackHandler.post {
                        // Worked cases: extra == null gives (COMMON_ERROR_CODE, localised string).
                        // An empty Bundle gives (-1, localised string), because getString falls
                        // back to "", which counts as empty.
                        onFailedAction?.invoke(errorCode ?: AccountConst.COMMON_ERROR_CODE,
                            errorMsg.let { if (it.isNullOrEmpty()) AppGlobals.applicationContext.getString(
                                R.string.sdk_account_log_in_internet_error) else it })
                    }
                }
            }
        })
    }

    /**
     * Fire-and-forget: there is no callback. When unbound it only logs and starts a rebind, so
     * callers cannot observe failure.
     */
    override fun forceUpdateAccount() {
        checkInit()

        val accountService = mAccountService
        if (accountService == null) {
            OLog.e(TAG, "AccountService is null.")
            startBindService()
            return
        }

        accountService.forceUpdateAccount()
    }

    /**
     * Unlike logout, this path requests the rebind first and then invokes the failure callback
     * synchronously. account and scene are passed to the service unchanged.
     */
    override fun sendCode(
        account: String,
        scene: Int,
        onSuccessAction: (() -> Unit)?,
        onFailedAction: ((Int, String) -> Unit)?
    ) {
        checkInit()

        val accountService = mAccountService
        if (accountService == null) {
            OLog.e(TAG, "AccountService is null.")
            startBindService()
            onFailedAction?.invoke(
                AccountConst.UNBIND_SERVICE_ERROR_CODE,
                ""
            )
            return
        }

        // Same result handling as logout: a missing code becomes COMMON_ERROR_CODE, and an empty
        // message becomes the localised internet-error string.
        accountService.sendCode(account, scene, object : IAccountActionCallback.Stub() {
            override fun onResult(success: Boolean, extra: Bundle?) {
                OLog.d(TAG, "AccountService sendCode success = $success.")
                if (success) {
                    mCallbackHandler.post {
                        onSuccessAction?.invoke()
                    }
                } else {
                    val errorCode = extra?.getInt(
                        AccountConst.KEY_ERROR_CODE,
                        -1
                    )
                    val errorMsg = extra?.getString(
                        AccountConst.KEY_ERROR_MSG,
                        ""
                    )
                    OLog.e(TAG, "AccountService sendCode failed. errorCode = $errorCode errorMsg = $errorMsg.")

                    mCallbackHandler.post {
                        onFailedAction?.invoke(errorCode ?: AccountConst.COMMON_ERROR_CODE,
                            errorMsg.let { if (it.isNullOrEmpty()) AppGlobals.applicationContext.getString(
                                R.string.sdk_account_log_in_internet_error) else it })
                    }
                }
            }
        })
    }

    /**
     * mobile and code are forwarded as given, with no local check. Success only means the service
     * reported success; login state is then read through mAccountManager.
     */
    override fun quickLogin(
        mobile: String,
        code: String,
        onSuccessAction: (() -> Unit)?,
        onFailedAction: ((Int, String) -> Unit)?
    ) {
        checkInit()

        val accountService = mAccountService
        if (accountService == null) {
            OLog.e(TAG, "AccountService is null.")
            onFailedAction?.invoke(
                AccountConst.UNBIND_SERVICE_ERROR_CODE,
                ""
            )
            startBindService()
            return
        }

        // The callback Stub is held by the remote side until it calls onResult. The lambdas are
        // captured and run later on the main thread.
        accountService.quickLogin(mobile, code, object : IAccountActionCallback.Stub() {
            override fun onResult(success: Boolean, extra: Bundle?) {
                OLog.d(TAG, "AccountService quickLogin success = $success.")
                if (success) {
                    mCallbackHandler.post {
                        onSuccessAction?.invoke()
                    }
                } else {
                    val errorCode = extra?.getInt(
                        AccountConst.KEY_ERROR_CODE,
                        -1
                    )
                    val errorMsg = extra?.getString(
                        AccountConst.KEY_ERROR_MSG,
                        ""
                    )
                    OLog.e(TAG, "AccountService quickLogin failed. errorCode = $errorCode errorMsg = $errorMsg.")

                    mCallbackHandler.post {
                        onFailedAction?.invoke(errorCode ?: AccountConst.COMMON_ERROR_CODE,
                            errorMsg.let { if (it.isNullOrEmpty()) AppGlobals.applicationContext.getString(
                                R.string.sdk_account_log_in_internet_error) else it })
                    }
                }
            }
        })
    }

    /**
     * The updateInfo Bundle and customizedParams string are sent across the binder as-is. Their
     * keys and format are interpreted by the service.
     */
    override fun updateUserInfo(
        updateInfo: Bundle,
        customizedParams: String,
        onSuccessAction: (() -> Unit)?,
        onFailedAction: ((Int, String) -> Unit)?
    ) {
        checkInit()

        val accountService = mAccountService
        if (accountService == null) {
            OLog.e(TAG, "AccountService is null.")
            onFailedAction?.invoke(
                AccountConst.UNBIND_SERVICE_ERROR_CODE,
                ""
            )
            startBindService()
            return
        }

        // Failure results are normalised the same way as the other actions, so onFailedAction
        // always receives a non-null code and a non-empty message on this path.
        accountService.updateUserInfo(updateInfo, customizedParams, object : IAccountActionCallback.Stub() {
            override fun onResult(success: Boolean, extra: Bundle?) {
                OLog.d(TAG, "AccountService updateUserInfo success = $success.")
                if (success) {
                    mCallbackHandler.post {
                        onSuccessAction?.invoke()
                    }
                } else {
                    val errorCode = extra?.getInt(
                        AccountConst.KEY_ERROR_CODE,
                        -1
                    )
                    val errorMsg = extra?.getString(
                        AccountConst.KEY_ERROR_MSG,
                        ""
                    )
                    OLog.e(TAG, "AccountService updateUserInfo failed. errorCode = $errorCode errorMsg = $errorMsg.")

                    mCallbackHandler.post {
                        onFailedAction?.invoke(errorCode ?: AccountConst.COMMON_ERROR_CODE,
                            errorMsg.let { if (it.isNullOrEmpty()) AppGlobals.applicationContext.getString(
                                R.string.sdk_account_log_in_internet_error) else it })
                    }
                }
            }
        })
    }

    /**
     * path is sent to the service as a string, so it must be usable by the account package's
     * process.
     */
    override fun uploadAvatar(path: String, onSuccessAction: (() -> Unit)?, onFailedAction: ((Int, String) -> Unit)?) {
        checkInit()

        val accountService = mAccountService
        if (accountService == null) {
            OLog.e(TAG, "AccountService is null.")
            onFailedAction?.invoke(
                AccountConst.UNBIND_SERVICE_ERROR_CODE,
                ""
            )
            startBindService()
            return
        }

        // Posting to mCallbackHandler means the callbacks run after the binder call has returned
        // and never on the binder thread.
        accountService.uploadAvatar(path, object : IAccountActionCallback.Stub() {
            override fun onResult(success: Boolean, extra: Bundle?) {
                OLog.d(TAG, "AccountService uploadAvatar success = $success.")
                if (success) {
                    mCallbackHandler.post {
                        onSuccessAction?.invoke()
                    }
                } else {
                    val errorCode = extra?.getInt(
                        AccountConst.KEY_ERROR_CODE,
                        -1
                    )
                    val errorMsg = extra?.getString(
                        AccountConst.KEY_ERROR_MSG,
                        ""
                    )
                    OLog.e(TAG, "AccountService uploadAvatar failed. errorCode = $errorCode errorMsg = $errorMsg.")

                    mCallbackHandler.post {
                        onFailedAction?.invoke(errorCode ?: AccountConst.COMMON_ERROR_CODE,
                            errorMsg.let { if (it.isNullOrEmpty()) AppGlobals.applicationContext.getString(
                                R.string.sdk_account_log_in_internet_error) else it })
                    }
                }
            }
        })
    }

    /**
     * Reads local manager state and does not touch mAccountService, so it works while the service
     * is disconnected. loginWithCallback relies on this method to reject a second login.
     */
    override fun isLogin(): Boolean {
        checkInit()
        return mAccountManager.isLogin()
    }

    override fun logoutScene(): Int {
        checkInit()
        return mAccountManager.logoutScene()
    }

    /**
     * Like the other queries below, this needs only init, not a bound service. Its value is
     * whatever OAccountManager currently holds.
     */
    override fun innerToken(): String {
        checkInit()
        return mAccountManager.innerToken()
    }

    override fun accountInfo(): AccountInfo {
        checkInit()
        return mAccountManager.accountInfo()
    }

    override fun updateAccountInfo() {
        checkInit()
        mAccountManager.updateAccountInfo()
    }

    /**
     * The callback is handed to the manager unchanged, and null is accepted here. Whether it is
     * posted to the main thread depends on OAccountManager, not on mCallbackHandler.
     */
    override fun updateAccountInfoAsync(callback: IUpdateAccountInfoCallback?) {
        checkInit()
        mAccountManager.updateAccountInfoAsync(callback)
    }

    override fun xttTokenMap(): Map<String, String> {
        checkInit()
        return mAccountManager.xttTokenMap()
    }

    override fun updateXttTokenMap() {
        checkInit()
        mAccountManager.updateXttTokenMap()
    }

    override fun updateXttTokenMapAsync(callback: IUpdateTokenMapCallback?) {
        checkInit()
        mAccountManager.updateXttTokenMapAsync(callback)
    }

    /**
     * Listeners are stored by the manager, so adding and removing must pass the same instance for
     * removal to match.
     */
    override fun addAccountStatusListener(accountStatusListener: IAccountStatusListener) {
        checkInit()
        mAccountManager.addAccountStatusListener(accountStatusListener)
    }

    override fun removeAccountStatusListener(accountStatusListener: IAccountStatusListener) {
        checkInit()
        mAccountManager.removeAccountStatusListener(accountStatusListener)
    }

    /**
     * A single connection object is reused for every bind attempt, so each reconnect reports
     * through these two callbacks.
     */
    private val mAccountServiceCon: ServiceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName, service: IBinder) {
            OLog.i(TAG, "onServiceConnected: ")
            // asInterface wraps the raw binder in an IAccountService proxy. From this point
            // actions are forwarded instead of failing with UNBIND_SERVICE_ERROR_CODE.
            mAccountService = IAccountService.Stub.asInterface(service)
        }

        override fun onServiceDisconnected(name: ComponentName) {
            OLog.w(TAG, "onServiceDisconnected: name=$name")
            // Clearing the reference makes later actions fail fast with the unbind code until the
            // service reconnects; then a new bind is requested.
            mAccountService = null
            startBindService()
        }
    }

    /**
     * Called from init, from every action that finds no binder, and after a disconnect.
     * BIND_AUTO_CREATE asks the system to create the service if it is not running.
     */
    private fun startBindService() {
        checkInit()
        OLog.i(TAG, "startBindService: ")

        val intent = Intent()
        intent.setClassName(AccountConst.ACCOUNT_PACKAGE_NAME, AccountConst.ACCOUNT_SERVICE_NAME)
        val bind = AppGlobals.applicationContext.bindService(
            intent,
            mAccountServiceCon,
            Context.BIND_AUTO_CREATE
        )
        // A false result (service not found or not permitted) is only logged. Callers learn of it
        // indirectly through UNBIND_SERVICE_ERROR_CODE on their next action.
        if (!bind) {
            OLog.e(TAG, "startBindService: failed")
        }
    }

    /**
     * Every public entry point except the no-argument init calls this, so use before init fails
     * immediately with a RuntimeException rather than later on a lateinit field.
     */
    private fun checkInit() {
        if (!mInit) {
            throw RuntimeException("please call init first ")
        }
    }
}
