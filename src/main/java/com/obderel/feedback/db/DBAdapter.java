/*
 * Stores feedback complaint reports and the follow-up entries appended to them in a local SQLite
 * database with two tables, complain_reports and append_reports. Append rows are grouped by a
 * complain_id value, and the complaint methods match that same kind of long against
 * complain_reports.id. A caller builds the adapter, calls open to get a writable database, runs
 * the insert, update, delete and fetch methods, and then calls close. The data methods read
 * mDatabase, which is only set between open and close. The nested helper creates both tables on a
 * fresh install and adds the columns from later schema versions when an older file is opened.
 */
package com.obderel.feedback.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.obderel.feedback.bean.CreateType;
import com.obderel.feedback.bean.NetworkType;
import com.obderel.feedback.bean.State;
import com.obderel.feedback.util.OLogger;

import java.util.List;

public class DBAdapter {

    /*
     *    创建投诉上下文
     */
    public static final String DB_TABLE_COMPLAIN_REPORTS = "complain_reports";
    /**
     * Column names for complain_reports; the same constants build the create SQL, the
     * ContentValues keys and complainReportColumns, so renaming one changes the on-disk column and
     * needs an onUpgrade step for existing files.
     */
    public static final String DB_TABLE_COMPLAIN_REPORTS_ID = "id";
    public static final String DB_TABLE_COMPLAIN_REPORTS_REPORT_ID = "report_id";
    public static final String DB_TABLE_COMPLAIN_REPORTS_CREATE_TYPE = "create_type";
    public static final String DB_TABLE_COMPLAIN_REPORTS_STATE = "state";
    public static final String DB_TABLE_COMPLAIN_REPORTS_CREATE_TIME = "create_time";
    public static final String DB_TABLE_COMPLAIN_REPORTS_FEEDBACK_TYPE = "feedback_type";
    public static final String DB_TABLE_COMPLAIN_REPORTS_PROBLEM_TYPE = "problem_type";
    public static final String DB_TABLE_COMPLAIN_REPORTS_PROBLEM_APP = "problem_app";
    public static final String DB_TABLE_COMPLAIN_REPORTS_PROBLEM_DESCRIPTION = "problem_description";
    public static final String DB_TABLE_COMPLAIN_REPORTS_PROBLEM_FREQUENCY = "problem_frequency";
    public static final String DB_TABLE_COMPLAIN_REPORTS_IMAGES = "images";
    public static final String DB_TABLE_COMPLAIN_REPORTS_VIDEOS = "videos";
    public static final String DB_TABLE_COMPLAIN_REPORTS_USER_PHONE = "user_phone";
    public static final String DB_TABLE_COMPLAIN_REPORTS_USER_EMAIL = "user_email";
    public static final String DB_TABLE_COMPLAIN_REPORTS_REALTIME_LOG = "realtime_log";
    public static final String DB_TABLE_COMPLAIN_REPORTS_ATTACHMENT = "attachment";
    /**
     * Added in schema version 2; onUpgrade adds it to tables created before that.
     */
    public static final String DB_TABLE_COMPLAIN_REPORTS_NETWORK_TYPE = "network_type";
    /**
     * Added in schema version 3 and stored as an integer.
     */
    public static final String DB_TABLE_COMPLAIN_REPORTS_NOTICE_STATE = "notice_state";
    /**
     * trace_token and custom_files were both added in schema version 4.
     */
    public static final String DB_TABLE_COMPLAIN_REPORTS_TRACE_TOKEN = "trace_token";
    public static final String DB_TABLE_COMPLAIN_REPORTS_CUSTOM_FILES = "custom_files";

    /*
     *    追加上下文
     */
    public static final String DB_TABLE_APPEND_REPORTS = "append_reports";
    /**
     * Column names for append_reports; some match complain_reports names but are separate
     * constants, so each table can be changed on its own.
     */
    public static final String DB_TABLE_APPEND_REPORTS_ID = "id";
    public static final String DB_TABLE_APPEND_REPORTS_COMPLAIN_ID = "complain_id";
    public static final String DB_TABLE_APPEND_REPORTS_CHAT_ID = "chat_id";
    public static final String DB_TABLE_APPEND_REPORTS_CREATE_TYPE = "create_type";
    public static final String DB_TABLE_APPEND_REPORTS_CREATE_TIME = "create_time";
    public static final String DB_TABLE_APPEND_REPORTS_STATE = "state";
    public static final String DB_TABLE_APPEND_REPORTS_TYPE = "type";
    public static final String DB_TABLE_APPEND_REPORTS_TEXT = "text";
    public static final String DB_TABLE_APPEND_REPORTS_IMAGES = "images";
    public static final String DB_TABLE_APPEND_REPORTS_VIDEOS = "videos";
    public static final String DB_TABLE_APPEND_REPORTS_LOG = "log";
    /**
     * Added in schema version 2, at the same time as the complaint table's network_type.
     */
    public static final String DB_TABLE_APPEND_REPORTS_NETWORK_TYPE = "network_type";

    /*
     *    数据库基本属性
     */
    public static final String DB_NAME = "feedback.db";
    // 如果需要修改数据库或列属性，需要修改此版本号，请在 onUpgrade 中处理数据升级兼容。
    public static final int DATABASE_VERSION = 4;

    /**
     * Every column except id defaults to null, so a row can be stored with any subset of values. A
     * new column must appear both here, for fresh installs, and in onUpgrade, for existing files.
     * The declared type long gets NUMERIC affinity under SQLite's type-name rules, and
     * whole-number timestamps are still stored as integers.
     */
    private static final String DB_COMPLAIN_REPORTS_CREATE =
            "create table if not exists " + DB_TABLE_COMPLAIN_REPORTS + "("
                    + DB_TABLE_COMPLAIN_REPORTS_ID + " integer primary key autoincrement,"
                    + DB_TABLE_COMPLAIN_REPORTS_REPORT_ID + " text default null,"
                    + DB_TABLE_COMPLAIN_REPORTS_CREATE_TYPE + " text default null,"
                    + DB_TABLE_COMPLAIN_REPORTS_STATE + " text default null,"
                    + DB_TABLE_COMPLAIN_REPORTS_CREATE_TIME + " long default null,"
                    + DB_TABLE_COMPLAIN_REPORTS_FEEDBACK_TYPE + " integer default null,"
                    + DB_TABLE_COMPLAIN_REPORTS_PROBLEM_TYPE + " text default null,"
                    + DB_TABLE_COMPLAIN_REPORTS_PROBLEM_APP + " text default null,"
                    + DB_TABLE_COMPLAIN_REPORTS_PROBLEM_DESCRIPTION + " text default null,"
                    + DB_TABLE_COMPLAIN_REPORTS_PROBLEM_FREQUENCY + " integer default null,"
                    + DB_TABLE_COMPLAIN_REPORTS_IMAGES + " text default null,"
                    + DB_TABLE_COMPLAIN_REPORTS_VIDEOS + " text default null,"
                    + DB_TABLE_COMPLAIN_REPORTS_USER_PHONE + " text default null,"
                    + DB_TABLE_COMPLAIN_REPORTS_USER_EMAIL + " text default null,"
                    + DB_TABLE_COMPLAIN_REPORTS_REALTIME_LOG + " text default null,"
                    + DB_TABLE_COMPLAIN_REPORTS_ATTACHMENT + " text default null,"
                    + DB_TABLE_COMPLAIN_REPORTS_NETWORK_TYPE + " text default null,"
                    + DB_TABLE_COMPLAIN_REPORTS_NOTICE_STATE + " integer default null,"
                    + DB_TABLE_COMPLAIN_REPORTS_TRACE_TOKEN + " text default null,"
                    + DB_TABLE_COMPLAIN_REPORTS_CUSTOM_FILES + " text default null)";

    /**
     * complain_id and create_time use the same long type as the complaint table's create_time, so
     * both hold 64-bit values.
     */
    private static final String DB_APPEND_REPORTS_CREATE =
            "create table if not exists " + DB_TABLE_APPEND_REPORTS + "("
                    + DB_TABLE_APPEND_REPORTS_ID + " integer primary key autoincrement,"
                    + DB_TABLE_APPEND_REPORTS_COMPLAIN_ID + " long default null,"
                    + DB_TABLE_APPEND_REPORTS_CHAT_ID + " text default null,"
                    + DB_TABLE_APPEND_REPORTS_CREATE_TYPE + " text default null,"
                    + DB_TABLE_APPEND_REPORTS_CREATE_TIME + " long default null,"
                    + DB_TABLE_APPEND_REPORTS_STATE + " text default null,"
                    + DB_TABLE_APPEND_REPORTS_TYPE + " integer default null,"
                    + DB_TABLE_APPEND_REPORTS_TEXT + " text default null,"
                    + DB_TABLE_APPEND_REPORTS_IMAGES + " text default null,"
                    + DB_TABLE_APPEND_REPORTS_VIDEOS + " text default null,"
                    + DB_TABLE_APPEND_REPORTS_LOG + " text default null,"
                    + DB_TABLE_APPEND_REPORTS_NETWORK_TYPE + " text default null)";

    /**
     * Kept only to build the helper in open.
     */
    private final Context mContext;

    /**
     * Both are set by open and cleared by close, so they are null before the first open and after
     * close.
     */
    private DatabaseHelper mDatabaseHelper;
    private SQLiteDatabase mDatabase;
    /**
     * Tag for log output; the static nested helper uses it too in onUpgrade.
     */
    private static final String TAG = DBAdapter.class.getSimpleName();

    /**
     * SQLiteOpenHelper compares the version stored in the file with DATABASE_VERSION when the
     * database is first opened. It calls onCreate for a new file, or onUpgrade when the stored
     * version is lower.
     */
    private static class DatabaseHelper extends SQLiteOpenHelper {
        DatabaseHelper(Context context) {
            super(context, DB_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Runs only for a new file and creates both tables at the current schema, so none of
            // the upgrade steps apply afterwards.
            db.execSQL(DB_COMPLAIN_REPORTS_CREATE);
            db.execSQL(DB_APPEND_REPORTS_CREATE);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            OLogger.i(TAG, "DBAdapter onUpgrade oldVersion: " + oldVersion + " && newVersion: " + newVersion);

            /*
             * 注意:
             * 1. 如果创建表要添加新列, 这里需要增加补充逻辑, 否则, 由于表结构不同, 导致创建页面读取数据异常
             * 2. 如果删除列逻辑更复杂, 则采用备份、创建、恢复处理
             */
            if (oldVersion < 2) {
                // The version checks are separate ifs rather than else-ifs, so steps add up. For
                // example, a version 1 file runs all three blocks in order and gains network_type
                // in both tables, then notice_state, then trace_token and custom_files. A version
                // 3 file runs only the last block.
                db.execSQL("ALTER TABLE " + DB_TABLE_COMPLAIN_REPORTS + " ADD COLUMN " + DB_TABLE_COMPLAIN_REPORTS_NETWORK_TYPE + " TEXT");
                db.execSQL("ALTER TABLE " + DB_TABLE_APPEND_REPORTS + " ADD COLUMN " + DB_TABLE_APPEND_REPORTS_NETWORK_TYPE + " TEXT");
            }
            if (oldVersion < 3) {
                // ALTER TABLE ADD COLUMN leaves existing rows with NULL in the new column, which
                // matches the default null used by the create SQL.
                db.execSQL("ALTER TABLE " + DB_TABLE_COMPLAIN_REPORTS + " ADD COLUMN " + DB_TABLE_COMPLAIN_REPORTS_NOTICE_STATE + " INTEGER");
            }
            if (oldVersion < 4) {
                db.execSQL("ALTER TABLE " + DB_TABLE_COMPLAIN_REPORTS + " ADD COLUMN " + DB_TABLE_COMPLAIN_REPORTS_TRACE_TOKEN + " TEXT");
                db.execSQL("ALTER TABLE " + DB_TABLE_COMPLAIN_REPORTS + " ADD COLUMN " + DB_TABLE_COMPLAIN_REPORTS_CUSTOM_FILES + " TEXT");
            }

            // Records newVersion in the file, so the next open finds it current and skips these
            // steps.
            db.setVersion(newVersion);
        }
    }

    /**
     * Only stores the context; no database work happens until open.
     */
    public DBAdapter(Context context) {
        this.mContext = context;
    }

    // 开启数据库
    public DBAdapter open() throws SQLException {
        // getWritableDatabase opens or creates feedback.db and triggers onCreate or onUpgrade when
        // needed. It can throw if the file cannot be opened for writing.
        mDatabaseHelper = new DatabaseHelper(mContext);
        mDatabase = mDatabaseHelper.getWritableDatabase();
        return this;
    }

    // 关闭数据库
    public void close() {
        // open must have been called first, or mDatabaseHelper is null here. Nulling both fields
        // afterwards makes any later data call fail with NullPointerException instead of running
        // against a closed database.
        mDatabaseHelper.close();
        mDatabaseHelper = null;
        mDatabase = null;
    }

    // 插入投诉上下文
    public long insertComplainReport(String reportId, CreateType createType, State state, long createTime, int feedbackType,
                                     String problemType, String problemApp, String problemDescription, int frequency, String images,
                                     String videos, String phone, String email, String realtimeLog, String attachment, NetworkType networkType, int noticeState,
                                     String traceToken, String customFiles) {
        // createType, state and networkType are stored by their enum name(), so they must be
        // non-null. Renaming an enum constant would leave older rows holding the old name. Null
        // string arguments become SQL NULL, and the int arguments are always written as values.
        ContentValues initialValues = new ContentValues();
        initialValues.put(DB_TABLE_COMPLAIN_REPORTS_REPORT_ID, reportId);
        initialValues.put(DB_TABLE_COMPLAIN_REPORTS_CREATE_TYPE, createType.name());
        initialValues.put(DB_TABLE_COMPLAIN_REPORTS_STATE, state.name());
        initialValues.put(DB_TABLE_COMPLAIN_REPORTS_CREATE_TIME, createTime);
        initialValues.put(DB_TABLE_COMPLAIN_REPORTS_FEEDBACK_TYPE, feedbackType);
        initialValues.put(DB_TABLE_COMPLAIN_REPORTS_PROBLEM_TYPE, problemType);
        initialValues.put(DB_TABLE_COMPLAIN_REPORTS_PROBLEM_APP, problemApp);
        initialValues.put(DB_TABLE_COMPLAIN_REPORTS_PROBLEM_DESCRIPTION, problemDescription);
        initialValues.put(DB_TABLE_COMPLAIN_REPORTS_PROBLEM_FREQUENCY, frequency);
        initialValues.put(DB_TABLE_COMPLAIN_REPORTS_IMAGES, images);
        initialValues.put(DB_TABLE_COMPLAIN_REPORTS_VIDEOS, videos);
        initialValues.put(DB_TABLE_COMPLAIN_REPORTS_USER_PHONE, phone);
        initialValues.put(DB_TABLE_COMPLAIN_REPORTS_USER_EMAIL, email);
        initialValues.put(DB_TABLE_COMPLAIN_REPORTS_REALTIME_LOG, realtimeLog);
        initialValues.put(DB_TABLE_COMPLAIN_REPORTS_ATTACHMENT, attachment);
        initialValues.put(DB_TABLE_COMPLAIN_REPORTS_NETWORK_TYPE, networkType.name());
        initialValues.put(DB_TABLE_COMPLAIN_REPORTS_NOTICE_STATE, noticeState);
        initialValues.put(DB_TABLE_COMPLAIN_REPORTS_TRACE_TOKEN, traceToken);
        initialValues.put(DB_TABLE_COMPLAIN_REPORTS_CUSTOM_FILES, customFiles);
        // Returns the new autoincrement row id, or -1 if the insert fails.
        return mDatabase.insert(DB_TABLE_COMPLAIN_REPORTS, null, initialValues);
    }

    // 更新投诉上下文
    public boolean updateComplainReport(long complainId, String reportId, CreateType createType, State state, long createTime, int feedbackType,
                                        String problemType, String problemApp, String problemDescription, int frequency, String images,
                                        String videos, String phone, String email, String realtimeLog, String attachment, NetworkType networkType,
                                        int noticeState, String traceToken, String customFiles) {
        // Overwrites every column, create_time included. A caller changing one field must
        // therefore pass the row's current values for all the others.
        ContentValues updateValues = new ContentValues();
        updateValues.put(DB_TABLE_COMPLAIN_REPORTS_REPORT_ID, reportId);
        updateValues.put(DB_TABLE_COMPLAIN_REPORTS_CREATE_TYPE, createType.name());
        updateValues.put(DB_TABLE_COMPLAIN_REPORTS_STATE, state.name());
        updateValues.put(DB_TABLE_COMPLAIN_REPORTS_CREATE_TIME, createTime);
        updateValues.put(DB_TABLE_COMPLAIN_REPORTS_FEEDBACK_TYPE, feedbackType);
        updateValues.put(DB_TABLE_COMPLAIN_REPORTS_PROBLEM_TYPE, problemType);
        updateValues.put(DB_TABLE_COMPLAIN_REPORTS_PROBLEM_APP, problemApp);
        updateValues.put(DB_TABLE_COMPLAIN_REPORTS_PROBLEM_DESCRIPTION, problemDescription);
        updateValues.put(DB_TABLE_COMPLAIN_REPORTS_PROBLEM_FREQUENCY, frequency);
        updateValues.put(DB_TABLE_COMPLAIN_REPORTS_IMAGES, images);
        updateValues.put(DB_TABLE_COMPLAIN_REPORTS_VIDEOS, videos);
        updateValues.put(DB_TABLE_COMPLAIN_REPORTS_USER_PHONE, phone);
        updateValues.put(DB_TABLE_COMPLAIN_REPORTS_USER_EMAIL, email);
        updateValues.put(DB_TABLE_COMPLAIN_REPORTS_REALTIME_LOG, realtimeLog);
        updateValues.put(DB_TABLE_COMPLAIN_REPORTS_ATTACHMENT, attachment);
        updateValues.put(DB_TABLE_COMPLAIN_REPORTS_NETWORK_TYPE, networkType.name());
        updateValues.put(DB_TABLE_COMPLAIN_REPORTS_NOTICE_STATE, noticeState);
        updateValues.put(DB_TABLE_COMPLAIN_REPORTS_TRACE_TOKEN, traceToken);
        updateValues.put(DB_TABLE_COMPLAIN_REPORTS_CUSTOM_FILES, customFiles);
        // The long id is concatenated straight into the clause, so complainId 7 gives "id=7". id
        // is the primary key, so at most one row matches, and the result is true only when that
        // row existed.
        return mDatabase.update(DB_TABLE_COMPLAIN_REPORTS, updateValues, DB_TABLE_COMPLAIN_REPORTS_ID + "=" + complainId, null) > 0;
    }

    // 删除投诉上下文
    public boolean deleteComplainReport(long complainId) {
        // Removes only the complaint row; append rows with this complain_id stay until
        // deleteAppendReportByComplainId is called for the same value.
        return mDatabase.delete(DB_TABLE_COMPLAIN_REPORTS, DB_TABLE_COMPLAIN_REPORTS_ID + "=" + complainId, null) > 0;
    }

    // 获取投诉上下文数量
    public int getComplainReportNum() {
        // COUNT(*) returns exactly one row, so moveToFirst succeeds on any working database. Any
        // exception, including the NullPointerException from calling this before open, is logged
        // and turns into 0. A result of 0 can therefore mean either an empty table or a failure.
        // The finally block closes the cursor on both paths.
        Cursor cur = null;
        int num = 0;
        try {
            cur = mDatabase.rawQuery("SELECT COUNT(*) FROM " + DB_TABLE_COMPLAIN_REPORTS, null);
            if (cur.moveToFirst()) {
                num = cur.getInt(0);
            }
        } catch (Exception e) {
            OLogger.e(TAG, e.toString());
            return 0;
        } finally {
            if (cur != null) {
                cur.close();
            }
        }
        return num;
    }

    /**
     * The order here fixes the column indexes in every returned complaint cursor: 0 id, 1
     * report_id, 4 create_time, 16 network_type, and 19 custom_files as the last of 20. Code that
     * reads by position must change if this order changes.
     */
    private static final String[] complainReportColumns = {
            DB_TABLE_COMPLAIN_REPORTS_ID,
            DB_TABLE_COMPLAIN_REPORTS_REPORT_ID,
            DB_TABLE_COMPLAIN_REPORTS_CREATE_TYPE,
            DB_TABLE_COMPLAIN_REPORTS_STATE,
            DB_TABLE_COMPLAIN_REPORTS_CREATE_TIME,
            DB_TABLE_COMPLAIN_REPORTS_FEEDBACK_TYPE,
            DB_TABLE_COMPLAIN_REPORTS_PROBLEM_TYPE,
            DB_TABLE_COMPLAIN_REPORTS_PROBLEM_APP,
            DB_TABLE_COMPLAIN_REPORTS_PROBLEM_DESCRIPTION,
            DB_TABLE_COMPLAIN_REPORTS_PROBLEM_FREQUENCY,
            DB_TABLE_COMPLAIN_REPORTS_IMAGES,
            DB_TABLE_COMPLAIN_REPORTS_VIDEOS,
            DB_TABLE_COMPLAIN_REPORTS_USER_PHONE,
            DB_TABLE_COMPLAIN_REPORTS_USER_EMAIL,
            DB_TABLE_COMPLAIN_REPORTS_REALTIME_LOG,
            DB_TABLE_COMPLAIN_REPORTS_ATTACHMENT,
            DB_TABLE_COMPLAIN_REPORTS_NETWORK_TYPE,
            DB_TABLE_COMPLAIN_REPORTS_NOTICE_STATE,
            DB_TABLE_COMPLAIN_REPORTS_TRACE_TOKEN,
            DB_TABLE_COMPLAIN_REPORTS_CUSTOM_FILES
    };

    // 获取所有投诉上下文
    public Cursor fetchAllComplainReports() {
        // Sorted newest first. Unlike the other fetch methods, the cursor is returned before its
        // first row, and the caller must close it.
        return mDatabase.query(DB_TABLE_COMPLAIN_REPORTS, complainReportColumns, null, null, null, null, DB_TABLE_COMPLAIN_REPORTS_CREATE_TIME + " DESC");
    }

    // 获取某些状态的投诉上下文
    public Cursor fetchComplainReportsByState(List<String> states) {
        // Builds one placeholder per state so the values are bound rather than concatenated. For
        // example, ["A", "B"] gives "state in (?,?)" with the arguments "A" and "B". A null or
        // empty list leaves selection null, which returns every row.
        Cursor mCursor;
        StringBuilder selection = null;
        String[] selectionArgs = null;
        if (states != null && states.size() > 0) {
            selection = new StringBuilder(DB_TABLE_COMPLAIN_REPORTS_STATE).append(" in (");
            selectionArgs = new String[states.size()];
            for (int i = 0; i < states.size(); i++) {
                if (i != 0) {
                    selection.append(",");
                }
                selection.append("?");
                // String.valueOf turns a null entry into the text "null", which is not matched
                // against SQL NULL states.
                selectionArgs[i] = String.valueOf(states.get(i));
            }
            selection.append(")");
        }
        // A distinct query sorted by create_time ascending, so the oldest come first, the opposite
        // of fetchAllComplainReports.
        mCursor = mDatabase.query(true, DB_TABLE_COMPLAIN_REPORTS, complainReportColumns, selection == null ? null : selection.toString(), selectionArgs, null, null, DB_TABLE_COMPLAIN_REPORTS_CREATE_TIME, null);
        if (mCursor != null) {
            // Moves the cursor to the first row so callers can read it directly. On an empty
            // result moveToFirst returns false, so callers must check the count before reading.
            // The caller owns the cursor and must close it.
            mCursor.moveToFirst();
        }
        return mCursor;
    }

    // 获取指定 ID 的投诉上下文
    public Cursor fetchComplainReportById(long complainId) throws SQLException {
        // Matches the primary key, so the cursor holds at most one row and is positioned on it
        // when it exists.
        Cursor mCursor = mDatabase.query(true, DB_TABLE_COMPLAIN_REPORTS, complainReportColumns, DB_TABLE_COMPLAIN_REPORTS_ID + "=" + complainId, null, null, null, null, null);
        if (mCursor != null) {
            mCursor.moveToFirst();
        }
        return mCursor;
    }

    // 插入投诉追加上下文
    public long insertAppendReport(long complainId, String chatId, String createType, long createTime,
                                   String state, int type, String text, String images, String videos, String log, NetworkType networkType) {
        // Here createType and state are stored exactly as the given strings, while
        // updateAppendReport stores CreateType.name(). Callers must pass the same name strings to
        // keep the column consistent. networkType must be non-null because its name() is taken.
        ContentValues initialValues = new ContentValues();
        initialValues.put(DB_TABLE_APPEND_REPORTS_COMPLAIN_ID, complainId);
        initialValues.put(DB_TABLE_APPEND_REPORTS_CHAT_ID, chatId);
        initialValues.put(DB_TABLE_APPEND_REPORTS_CREATE_TYPE, createType);
        initialValues.put(DB_TABLE_APPEND_REPORTS_CREATE_TIME, createTime);
        initialValues.put(DB_TABLE_APPEND_REPORTS_STATE, state);
        initialValues.put(DB_TABLE_APPEND_REPORTS_TYPE, type);
        initialValues.put(DB_TABLE_APPEND_REPORTS_TEXT, text);
        initialValues.put(DB_TABLE_APPEND_REPORTS_IMAGES, images);
        initialValues.put(DB_TABLE_APPEND_REPORTS_VIDEOS, videos);
        initialValues.put(DB_TABLE_APPEND_REPORTS_LOG, log);
        initialValues.put(DB_TABLE_APPEND_REPORTS_NETWORK_TYPE, networkType.name());
        // Returns the new row id, or -1 if the insert fails.
        return mDatabase.insert(DB_TABLE_APPEND_REPORTS, null, initialValues);
    }

    // 更新投诉追加上下文
    public boolean updateAppendReport(long appendReportId, long complainId, String chatId, CreateType createType, long createTime,
                                      String state, int type, String text, String images, String videos, String log, NetworkType networkType) {
        // Also writes the id column with appendReportId, the same value the where clause matches,
        // so the key is unchanged. Every other column is overwritten with the given values.
        ContentValues updateValues = new ContentValues();
        updateValues.put(DB_TABLE_APPEND_REPORTS_ID, appendReportId);
        updateValues.put(DB_TABLE_APPEND_REPORTS_COMPLAIN_ID, complainId);
        updateValues.put(DB_TABLE_APPEND_REPORTS_CHAT_ID, chatId);
        updateValues.put(DB_TABLE_APPEND_REPORTS_CREATE_TYPE, createType.name());
        updateValues.put(DB_TABLE_APPEND_REPORTS_CREATE_TIME, createTime);
        updateValues.put(DB_TABLE_APPEND_REPORTS_STATE, state);
        updateValues.put(DB_TABLE_APPEND_REPORTS_TYPE, type);
        updateValues.put(DB_TABLE_APPEND_REPORTS_TEXT, text);
        updateValues.put(DB_TABLE_APPEND_REPORTS_IMAGES, images);
        updateValues.put(DB_TABLE_APPEND_REPORTS_VIDEOS, videos);
        updateValues.put(DB_TABLE_APPEND_REPORTS_LOG, log);
        updateValues.put(DB_TABLE_APPEND_REPORTS_NETWORK_TYPE, networkType.name());
        // True only when the row with this id existed and was updated.
        return mDatabase.update(DB_TABLE_APPEND_REPORTS, updateValues, DB_TABLE_APPEND_REPORTS_ID + "=" + appendReportId, null) > 0;
    }

    // 删除投诉追加上下文
    public boolean deleteAppendReport(long appendReportId) {
        // Deletes at most one row, because id is the primary key.
        return mDatabase.delete(DB_TABLE_APPEND_REPORTS, DB_TABLE_APPEND_REPORTS_ID + "=" + appendReportId, null) > 0;
    }

    // 删除投诉回复追加上下文，根据 complain_id
    public boolean deleteAppendReportByComplainId(long complainId) {
        // Removes every append row for one complaint. It returns false when there were none, which
        // happens for a complaint that never had appended entries.
        return mDatabase.delete(DB_TABLE_APPEND_REPORTS, DB_TABLE_APPEND_REPORTS_COMPLAIN_ID + "=" + complainId, null) > 0;
    }

    /**
     * The order fixes the indexes in append cursors: 0 id, 1 complain_id, 4 create_time, and 11
     * network_type as the last of 12.
     */
    private static final String[] appendReportColumns = {
            DB_TABLE_APPEND_REPORTS_ID,
            DB_TABLE_APPEND_REPORTS_COMPLAIN_ID,
            DB_TABLE_APPEND_REPORTS_CHAT_ID,
            DB_TABLE_APPEND_REPORTS_CREATE_TYPE,
            DB_TABLE_APPEND_REPORTS_CREATE_TIME,
            DB_TABLE_APPEND_REPORTS_STATE,
            DB_TABLE_APPEND_REPORTS_TYPE,
            DB_TABLE_APPEND_REPORTS_TEXT,
            DB_TABLE_APPEND_REPORTS_IMAGES,
            DB_TABLE_APPEND_REPORTS_VIDEOS,
            DB_TABLE_APPEND_REPORTS_LOG,
            DB_TABLE_APPEND_REPORTS_NETWORK_TYPE
    };

    // 获取指定 ID 的追加上下文
    public Cursor fetchAppendReportById(long appendReportId) throws SQLException {
        // Positioned on the single matching row if it exists; the caller closes the cursor.
        Cursor mCursor =
                mDatabase.query(true, DB_TABLE_APPEND_REPORTS, appendReportColumns, DB_TABLE_APPEND_REPORTS_ID + "=" + appendReportId,
                        null, null, null, null, null);
        if (mCursor != null) {
            mCursor.moveToFirst();
        }
        return mCursor;
    }

    // 获取指定投诉的追加上下文
    public Cursor fetchAppendReportsByComplainId(long complainId) {
        // Sorted by create_time ascending, so a complaint's appended entries come back oldest
        // first, positioned on the first.
        Cursor mCursor =
                mDatabase.query(true, DB_TABLE_APPEND_REPORTS, appendReportColumns, DB_TABLE_APPEND_REPORTS_COMPLAIN_ID + "=" + complainId,
                        null, null, null, DB_TABLE_APPEND_REPORTS_CREATE_TIME, null);
        if (mCursor != null) {
            mCursor.moveToFirst();
        }
        return mCursor;
    }

    /**
     * Same placeholder building as fetchComplainReportsByState, applied to the append table's
     * state column. For example, ["X"] gives "state in (?)", and a null or empty list returns
     * every append row, oldest first.
     */
    public Cursor fetchAppendReportsByState(List<String> states) {
        Cursor mCursor;
        StringBuilder selection = null;
        String[] selectionArgs = null;
        if (states != null && states.size() > 0) {
            selection = new StringBuilder(DB_TABLE_APPEND_REPORTS_STATE).append(" in (");
            selectionArgs = new String[states.size()];
            for (int i = 0; i < states.size(); i++) {
                if (i != 0) {
                    selection.append(",");
                }
                selection.append("?");
                selectionArgs[i] = String.valueOf(states.get(i));
            }
            selection.append(")");
        }
        mCursor = mDatabase.query(true, DB_TABLE_APPEND_REPORTS, appendReportColumns, selection == null ? null : selection.toString(), selectionArgs, null, null, DB_TABLE_APPEND_REPORTS_CREATE_TIME, null);
        if (mCursor != null) {
            mCursor.moveToFirst();
        }
        return mCursor;
    }
}
