/*
 * Defers the SDK, database, cache, push and network setup until the user has accepted the privacy
 * agreement, then runs it all in one fixed sequence. Last, it asks the report services to resume
 * any pending work. A static reference to the running instance lets other code reach the shared
 * FeedbackDAO and bitmap cache through getInstance().
 */
package com.obderel.feedback;

import android.app.Application;
import android.graphics.Bitmap;
import android.util.Log;

import androidx.collection.LruCache;

import com.obderel.feedback.db.FeedbackDAO;
import com.bytedance.article.common.network.SSNetworkClient;
import com.bytedance.common.utility.NetworkClient;
import com.obderel.feedback.otrace.OTraceHelper;
import com.obderel.feedback.privacy.PrivacyUtil;
import com.obderel.feedback.service.AppendReportUploadService;
import com.obderel.feedback.service.ReportGenerateService;
import com.obderel.feedback.service.ReportUploadService;
import com.obderel.feedback.util.OLogger;
import com.obderel.feedback.util.PushUtil;
import com.obderel.matrix.platform.sdk.ones.account.OAccountManager;
import com.obderel.matrix.platform.sdk.ones.dataanalysis.MatrixTeaConfig;
import com.obderel.matrix.platform.sdk.ones.dataanalysis.MatrixTeaManager;

import os.teatracker.TeaAgent;

public class FeedbackApplication extends Application {
	private static final String TAG = FeedbackApplication.class.getSimpleName();
	/**
	 * The constructor sets this, so once the platform creates the application, getInstance()
	 * returns that instance.
	 */
	private static FeedbackApplication sInstance = null;
	private FeedbackDAO mFeedbackDAO;
	private LruCache<String, Bitmap> mBitmapLruCache;

	public static synchronized FeedbackApplication getInstance() {
		if (sInstance == null) {
			sInstance = new FeedbackApplication();
		}
		return sInstance;
	}

	public FeedbackApplication() {
		super();
		sInstance = this;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Log.i(TAG, "onCreate");
		// If the agreement has not been accepted, init runs later from the callback given to
		// PrivacyUtil. Until then getFeedbackDAO() and getBitmapLruCache() return null.
		if (PrivacyUtil.INSTANCE.isPrivacyAgreed(this)) {
			init("already agreed");
		} else {
			PrivacyUtil.INSTANCE.setOnAgreeCallback(new Runnable() {
				@Override
				public void run() {
					init("agree callback");
				}
			});
		}
	}

	private void init(String from){
		Log.i(TAG, "init, from: " + from);
		// The logger comes first because dumpBuildInfo, right after it, writes through OLogger.
		// checkState runs last, after the DAO, push, tracking and network client are set up.
		initLogger();
		dumpBuildInfo();
		initTeaAgent();
		initDao();
		initBitmapCache();
		initPush();
		initMatrix();
		NetworkClient.setDefault(new SSNetworkClient());
		OTraceHelper.INSTANCE.init(this);
		checkState();
	}

	private void initMatrix(){
		OAccountManager.INSTANCE.init();
		MatrixTeaManager.Companion.init(this, new MatrixTeaConfig.Builder().setPackageName(getPackageName())
				.setVersionCode(BuildConfig.VERSION_CODE).setVersionName(BuildConfig.VERSION_NAME).build());
	}

	public FeedbackDAO getFeedbackDAO() {
		return mFeedbackDAO;
	}

	public LruCache<String, Bitmap> getBitmapLruCache(){
		return mBitmapLruCache;
	}

	private void initLogger() {
		OLogger.init();
	}

	private void initTeaAgent(){
		TeaAgent.init(this, null);
	}

	private void initDao() {
		mFeedbackDAO = new FeedbackDAO(this);
		mFeedbackDAO.open();
	}

	private void initBitmapCache(){
		// maxMemory is in bytes, so this is the heap limit in KiB, and one eighth of it is the
		// cache budget. For example, a 256 MiB limit gives 262144 KiB and a 32768 KiB cache.
		int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 1024);
		int cacheMemory = cacheSize / 8;
		mBitmapLruCache = new LruCache<String, Bitmap>(cacheMemory) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				// Entries are measured in KiB to match the capacity unit above. A 1000x1000
				// ARGB_8888 bitmap of 4,000,000 bytes counts as 3906.
				return bitmap.getByteCount() / 1024;
			}
		};
	}

	private void initPush(){
		PushUtil.registerPush(this);
	}

	private void checkState(){
		//检查当前有没有正在上传或者生成的数据
		ReportGenerateService.startActionCheckReportState(this);
		ReportUploadService.startActionCheckReportState(this);
		AppendReportUploadService.startActionCheckAppendReportState(this);
	}

	private void dumpBuildInfo(){
		// Logs fixed literal text as one multi-line debug message; unlike initMatrix, it reads
		// nothing from BuildConfig.
		String buildInfo = "dumpBuildInfo,\n"
				+ "BUILD_TYPE: debug,\n"
				+ "APP_BUILD_NO: 20250729-16:46:22|ebd695d|devuser.0000_debug for cp to mv_ebd695d_'2025-07-25_17:15',\n"
				+ "VERSION_CODE: 2147483647,\n"
				+ "VERSION_NAME: 1.0.5";
		OLogger.d(TAG, buildInfo);
	}
}
