/*
 * Stores complaint reports and their follow-up append reports through DBAdapter, turning bean
 * fields into column values on write and cursor rows back into beans on read. Inserts, updates and
 * deletes announce the change with an in-process LocalBroadcastManager intent that carries the
 * affected row id or ids, so listeners can refresh; updates made with notify set to false send
 * nothing. Write methods are synchronized on this DAO instance, while reads are not. Read methods
 * catch any exception, log it, return null or an empty list, and close their cursor in every case.
 * Append reports point to their complaint by its row id, so deleting a complaint also deletes its
 * appends.
 */
package com.obderel.feedback.db;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.obderel.feedback.FeedbackApplication;
import com.obderel.feedback.bean.AppendReport;
import com.obderel.feedback.bean.ComplainReport;
import com.obderel.feedback.bean.CreateType;
import com.obderel.feedback.bean.NetworkType;
import com.obderel.feedback.bean.State;
import com.obderel.feedback.contract.AppendReportStateChangedContract;
import com.obderel.feedback.contract.ComplainReportStateChangedContract;
import com.obderel.feedback.util.OLogger;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

public class FeedbackDAO {
    private static final String TAG = FeedbackDAO.class.getSimpleName();

    /**
     * Used only to get the LocalBroadcastManager instance that the two broadcast helpers send
     * through.
     */
    private Context mContext;
    /**
     * Every read and write goes through this adapter, which the constructor creates but does not
     * open.
     */
    private DBAdapter mDbAdapter;

    public FeedbackDAO(Context context) {
        mContext = context;
        mDbAdapter = new DBAdapter(context);
    }

    public void open() {
        // Opening is a separate step from construction and is handed to the adapter unchanged.
        mDbAdapter.open();
    }

    /* ComplainReport CRUD */

    public synchronized long insertReport(ComplainReport report) {
        // Timestamps are stored as epoch milliseconds taken from the bean's Date, so a report with
        // a null create time fails here with a NullPointerException before anything is inserted.
        long insertId = mDbAdapter.insertComplainReport(
                report.getReportId(),
                report.getCreateType(),
                report.getState(),
                report.getCreateTime().getTime(),
                report.getFeedbackType(),
                report.getProblemType(),
                report.getProblemApp(),
                report.getProblemDescription(),
                report.getProblemFrequency(),
                report.getImages(),
                report.getVideos(),
                report.getUserPhone(),
                report.getUserEmail(),
                report.getRealTimeLog(),
                report.getAttachment(),
                report.getNetworkType(),
                report.getNoticeState(),
                report.getTraceToken(),
                report.getCustomFiles());
        // The returned row id is written back into the bean before the broadcast, so the ADDED
        // intent and the caller both see the new id.
        report.setId(insertId);
        broadcastComplainReportChanges(ComplainReportStateChangedContract.ACTION_COMPLAIN_REPORT_ADDED, report.getId());
        return insertId;
    }

    public synchronized boolean updateReport(ComplainReport report) {
        // Convenience form that always broadcasts UPDATED.
        return updateReport(report, true);
    }

    /**
     * When notify is true the UPDATED broadcast is sent whatever the adapter returned, so
     * listeners may be told about an update that did not happen; the result is still returned to
     * the caller.
     */
    public synchronized boolean updateReport(ComplainReport report, boolean notify) {
        boolean result = mDbAdapter.updateComplainReport(
                report.getId(),
                report.getReportId(),
                report.getCreateType(),
                report.getState(),
                report.getCreateTime().getTime(),
                report.getFeedbackType(),
                report.getProblemType(),
                report.getProblemApp(),
                report.getProblemDescription(),
                report.getProblemFrequency(),
                report.getImages(),
                report.getVideos(),
                report.getUserPhone(),
                report.getUserEmail(),
                report.getRealTimeLog(),
                report.getAttachment(),
                report.getNetworkType(),
                report.getNoticeState(),
                report.getTraceToken(),
                report.getCustomFiles());
        if (notify) {
            broadcastComplainReportChanges(ComplainReportStateChangedContract.ACTION_COMPLAIN_REPORT_UPDATED, report.getId());
        }
        return result;
    }

    /**
     * Looks up the single row with this row id; it returns null both when no row matches and when
     * reading fails, for example because a stored enum name can no longer be parsed.
     */
    public ComplainReport getComplainReportById(long reportId) {
        Cursor cursor = null;
        try {
            cursor = mDbAdapter.fetchComplainReportById(reportId);
            List<ComplainReport> reports = cursorToComplainReports(cursor);
            if (reports.isEmpty()) {
                return null;
            } else {
                // Only the first row is used if the query ever returns more than one.
                return reports.get(0);
            }
        } catch (Exception e) {
            OLogger.e(TAG, e.toString());
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * The State constants are passed to the adapter by name, matching how they are stored. Passing
     * null or no arguments hands the adapter an empty list, and what that selects is up to the
     * adapter.
     */
    public List<ComplainReport> getComplainReportByState(State... state) {
        List<String> mState = new ArrayList<>();
        if (state != null && state.length > 0) {
            for (int i = 0; i < state.length; i++) {
                mState.add(state[i].name());
            }
        }
        Cursor cursor = null;
        try {
            cursor = mDbAdapter.fetchComplainReportsByState(mState);
            return cursorToComplainReports(cursor);
        } catch (Exception e) {
            OLogger.e(TAG, e.toString());
            // Any failure, including one bad row, produces an empty list rather than a partial
            // one.
            return new ArrayList<>();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public List<ComplainReport> getAllComplainReports() {
        Cursor cursor = null;
        try {
            cursor = mDbAdapter.fetchAllComplainReports();
            // Any failure produces an empty list rather than a partial one.
            return cursorToComplainReports(cursor);
        } catch (Exception e) {
            OLogger.e(TAG, e.toString());
            return new ArrayList<>();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public int getComplainReportNum() {
        return mDbAdapter.getComplainReportNum();
    }

    /**
     * Child append rows and the DELETED broadcast happen only after the complaint row itself was
     * deleted. The result of the append deletion is not checked, so the method can return true
     * while some appends remain.
     */
    public synchronized boolean deleteComplainReport(long reportId) {
        boolean result = mDbAdapter.deleteComplainReport(reportId);
        if (result) {
            mDbAdapter.deleteAppendReportByComplainId(reportId);
            broadcastComplainReportChanges(ComplainReportStateChangedContract.ACTION_COMPLAIN_REPORT_DELETED, reportId);
        }
        return result;
    }

    /**
     * Walks every row of the cursor and builds one ComplainReport per row. It returns an empty
     * list when moveToFirst fails, which is the case for an empty cursor. It throws when a column
     * is missing, because getColumnIndex then gives -1, or when CreateType, State or
     * NetworkType.valueOf meets a null or unknown name; callers catch that and discard the whole
     * result.
     */
    private List<ComplainReport> cursorToComplainReports(Cursor cursor) {
        List<ComplainReport> reports = new ArrayList<>();
        if (!cursor.moveToFirst()) {
            return reports;
        }

        do {
            // The row id is read with getInt although inserts return it as a long.
            int id = cursor.getInt(cursor.getColumnIndex(DBAdapter.DB_TABLE_COMPLAIN_REPORTS_ID));
            String reportId = cursor.getString(cursor.getColumnIndex(DBAdapter.DB_TABLE_COMPLAIN_REPORTS_REPORT_ID));
            String createType = cursor.getString(cursor.getColumnIndex(DBAdapter.DB_TABLE_COMPLAIN_REPORTS_CREATE_TYPE));
            String state = cursor.getString(cursor.getColumnIndex(DBAdapter.DB_TABLE_COMPLAIN_REPORTS_STATE));
            long createTime = cursor.getLong(cursor.getColumnIndex(DBAdapter.DB_TABLE_COMPLAIN_REPORTS_CREATE_TIME));
            int feedbackType = cursor.getInt(cursor.getColumnIndex(DBAdapter.DB_TABLE_COMPLAIN_REPORTS_FEEDBACK_TYPE));
            String problemType = cursor.getString(cursor.getColumnIndex(DBAdapter.DB_TABLE_COMPLAIN_REPORTS_PROBLEM_TYPE));
            String problemApp = cursor.getString(cursor.getColumnIndex(DBAdapter.DB_TABLE_COMPLAIN_REPORTS_PROBLEM_APP));
            String problemDescription = cursor.getString(cursor.getColumnIndex(DBAdapter.DB_TABLE_COMPLAIN_REPORTS_PROBLEM_DESCRIPTION));
            int problemFrequency = cursor.getInt(cursor.getColumnIndex(DBAdapter.DB_TABLE_COMPLAIN_REPORTS_PROBLEM_FREQUENCY));
            String images = cursor.getString(cursor.getColumnIndex(DBAdapter.DB_TABLE_COMPLAIN_REPORTS_IMAGES));
            String videos = cursor.getString(cursor.getColumnIndex(DBAdapter.DB_TABLE_COMPLAIN_REPORTS_VIDEOS));
            String userPhone = cursor.getString(cursor.getColumnIndex(DBAdapter.DB_TABLE_COMPLAIN_REPORTS_USER_PHONE));
            String userEmail = cursor.getString(cursor.getColumnIndex(DBAdapter.DB_TABLE_COMPLAIN_REPORTS_USER_EMAIL));
            String realTimeLog = cursor.getString(cursor.getColumnIndex(DBAdapter.DB_TABLE_COMPLAIN_REPORTS_REALTIME_LOG));
            String attachment = cursor.getString(cursor.getColumnIndex(DBAdapter.DB_TABLE_COMPLAIN_REPORTS_ATTACHMENT));
            String networkType = cursor.getString(cursor.getColumnIndex(DBAdapter.DB_TABLE_COMPLAIN_REPORTS_NETWORK_TYPE));
            int noticeState = cursor.getInt(cursor.getColumnIndex(DBAdapter.DB_TABLE_COMPLAIN_REPORTS_NOTICE_STATE));
            String traceToken = cursor.getString(cursor.getColumnIndex(DBAdapter.DB_TABLE_COMPLAIN_REPORTS_TRACE_TOKEN));
            String customFiles = cursor.getString(cursor.getColumnIndex(DBAdapter.DB_TABLE_COMPLAIN_REPORTS_CUSTOM_FILES));

            ComplainReport report = new ComplainReport();
            report.setId(id);
            report.setReportId(reportId);
            // Enum columns hold the constant's name. For example a stored state "X" that matches
            // no State constant throws IllegalArgumentException, and the whole list is lost.
            report.setCreateType(CreateType.valueOf(createType));
            report.setState(State.valueOf(state));
            // Reverses the getTime() conversion used on insert and update.
            report.setCreateTime(new Date(createTime));
            report.setFeedbackType(feedbackType);
            report.setProblemType(problemType);
            report.setProblemApp(problemApp);
            report.setProblemDescription(problemDescription);
            report.setProblemFrequency(problemFrequency);
            report.setImages(images);
            report.setVideos(videos);
            report.setUserPhone(userPhone);
            report.setUserEmail(userEmail);
            report.setRealTimeLog(realTimeLog);
            report.setAttachment(attachment);
            report.setNetworkType(NetworkType.valueOf(networkType));
            report.setNoticeState(noticeState);
            report.setTraceToken(traceToken);
            report.setCustomFiles(customFiles);
            reports.add(report);
        } while (cursor.moveToNext());
        return reports;
    }

    /* AppendReport CRUD */

    public synchronized long insertAppendReport(AppendReport report) {
        // Unlike the complaint insert, create type and state are converted to their names here,
        // and the type is stored as its int value.
        long insertId = mDbAdapter.insertAppendReport(
                report.getComplainReportId(),
                report.getChatId(),
                report.getCreateType().name(),
                report.getCreateTime().getTime(),
                report.getState().name(),
                report.getType().value,
                report.getText(),
                report.getImages(),
                report.getVideos(),
                report.getLog(),
                report.getNetworkType());
        // The new id is set before broadcasting, so the ADDED intent carries both the append id
        // and its complaint id.
        report.setId(insertId);
        broadcastAppendReportChanges(AppendReportStateChangedContract.ACTION_APPEND_REPORT_ADDED, report.getId(), report.getComplainReportId());
        return insertId;
    }

    public synchronized boolean updateAppendReport(AppendReport report) {
        boolean result = mDbAdapter.updateAppendReport(
                report.getId(),
                report.getComplainReportId(),
                report.getChatId(),
                report.getCreateType(),
                report.getCreateTime().getTime(),
                report.getState().name(),
                report.getType().value,
                report.getText(),
                report.getImages(),
                report.getVideos(),
                report.getLog(),
                report.getNetworkType());
        // A failed update is logged and sends no broadcast, unlike updateReport, which broadcasts
        // regardless of the result.
        if (!result) {
            OLogger.e(TAG, "updateAppendReport failed. report = " + report);
            return false;
        }

        broadcastAppendReportChanges(AppendReportStateChangedContract.ACTION_APPEND_REPORT_UPDATED, report.getId(), report.getComplainReportId());
        return true;
    }

    /**
     * Returns the first matching append report. It returns null when none matches or when reading
     * fails, since the exception only logs and leaves appendReport unset.
     */
    public AppendReport getAppendReportById(long appendReportId) {
        AppendReport appendReport = null;
        Cursor cursor = null;
        try {
            cursor = mDbAdapter.fetchAppendReportById(appendReportId);
            List<AppendReport> reports = cursorToAppendReports(cursor);
            if (reports.size() > 0) {
                appendReport = reports.get(0);
            }
        } catch (Exception e) {
            OLogger.e(TAG, e.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return appendReport;
    }

    /**
     * Lists the appends that belong to one complaint row id. It returns an empty list on failure.
     */
    public List<AppendReport> getAppendReportByComplainId(long complainId) {
        Cursor cursor = null;
        try {
            cursor = mDbAdapter.fetchAppendReportsByComplainId(complainId);
            return cursorToAppendReports(cursor);
        } catch (Exception e) {
            OLogger.e(TAG, e.toString());
            return new ArrayList<>();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Same name conversion and empty-argument handling as getComplainReportByState, applied to
     * append rows.
     */
    public List<AppendReport> getAppendReportByState(State... state) {
        List<String> mState = new ArrayList<>();
        if (state != null && state.length > 0) {
            for (int i = 0; i < state.length; i++) {
                mState.add(state[i].name());
            }
        }
        Cursor cursor = null;
            try {
            cursor = mDbAdapter.fetchAppendReportsByState(mState);
            return cursorToAppendReports(cursor);
        } catch (Exception e) {
            OLogger.e(TAG, e.toString());
            return new ArrayList<>();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public synchronized boolean deleteAppendReport(long appendReportId) {
        // The report is read before deleting because its complaint id is needed for the broadcast,
        // and the row is gone once the delete has run.
        AppendReport report = getAppendReportById(appendReportId);
        // The delete runs even when the lookup found nothing. In that case the method still
        // reports failure, and no broadcast is sent.
        boolean result = mDbAdapter.deleteAppendReport(appendReportId);
        if (report == null || !result) {
            OLogger.e(TAG, "deleteAppendReport failed. report id = " + appendReportId);
            return false;
        }
        broadcastAppendReportChanges(AppendReportStateChangedContract.ACTION_APPEND_REPORT_DELETED, appendReportId, report.getComplainReportId());
        return true;
    }

    /**
     * Mirrors cursorToComplainReports for append rows, with the same empty-cursor handling and the
     * same exceptions for a missing column or an unknown enum name.
     */
    private List<AppendReport> cursorToAppendReports(Cursor cursor) {
        List<AppendReport> appendReports = new ArrayList<>();
        if (!cursor.moveToFirst()) {
            return appendReports;
        }

        do {
            int id = cursor.getInt(cursor.getColumnIndex(DBAdapter.DB_TABLE_APPEND_REPORTS_ID));
            long complainId = cursor.getLong(cursor.getColumnIndex(DBAdapter.DB_TABLE_APPEND_REPORTS_COMPLAIN_ID));
            String chatId = cursor.getString(cursor.getColumnIndex(DBAdapter.DB_TABLE_APPEND_REPORTS_CHAT_ID));
            String createType = cursor.getString(cursor.getColumnIndex(DBAdapter.DB_TABLE_APPEND_REPORTS_CREATE_TYPE));
            long createTime = cursor.getLong(cursor.getColumnIndex(DBAdapter.DB_TABLE_APPEND_REPORTS_CREATE_TIME));
            String state = cursor.getString(cursor.getColumnIndex(DBAdapter.DB_TABLE_APPEND_REPORTS_STATE));
            int type = cursor.getInt(cursor.getColumnIndex(DBAdapter.DB_TABLE_APPEND_REPORTS_TYPE));
            String text = cursor.getString(cursor.getColumnIndex(DBAdapter.DB_TABLE_APPEND_REPORTS_TEXT));
            String images = cursor.getString(cursor.getColumnIndex(DBAdapter.DB_TABLE_APPEND_REPORTS_IMAGES));
            String videos = cursor.getString(cursor.getColumnIndex(DBAdapter.DB_TABLE_APPEND_REPORTS_VIDEOS));
            String log = cursor.getString(cursor.getColumnIndex(DBAdapter.DB_TABLE_APPEND_REPORTS_LOG));
            String networkType = cursor.getString(cursor.getColumnIndex(DBAdapter.DB_TABLE_APPEND_REPORTS_NETWORK_TYPE));

            AppendReport report = new AppendReport();
            report.setId(id);
            report.setComplainReportId(complainId);
            report.setChatId(chatId);
            report.setCreateType(CreateType.valueOf(createType));
            report.setCreateTime(new Date(createTime));
            report.setState(State.valueOf(state));
            // The type is stored as an int and mapped back through
            // AppendReport.Type.getTypeByValue, which is the reverse of the .value stored on
            // insert.
            report.setType(AppendReport.Type.getTypeByValue(type));
            report.setText(text);
            report.setImages(images);
            report.setVideos(videos);
            report.setLog(log);
            report.setNetworkType(NetworkType.valueOf(networkType));
            appendReports.add(report);
        } while (cursor.moveToNext());
        return appendReports;
    }

    /**
     * Only receivers registered with LocalBroadcastManager in this process receive the intent. The
     * single extra is the complaint row id.
     */
    private void broadcastComplainReportChanges(String action, long reportId) {
        Intent intent = new Intent(action);
        intent.putExtra(ComplainReportStateChangedContract.EXTRA_PARAM_COMPLAIN_REPORT_ID, reportId);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }

    /**
     * Both the append id and its parent complaint id are sent, so a receiver can refresh the
     * affected complaint without another query.
     */
    private void broadcastAppendReportChanges(String action, long appendReportId, long complainId) {
        Intent intent = new Intent(action);
        intent.putExtra(AppendReportStateChangedContract.EXTRA_PARAM_APPEND_REPORT_ID, appendReportId);
        intent.putExtra(AppendReportStateChangedContract.EXTRA_PARAM_APPEND_COMPLAIN_REPORT_ID, complainId);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }

    /**
     * Writes each report back with notify set to false, so a batch sends no broadcasts. Each
     * update takes the lock separately and nothing groups them into one transaction, so a failure
     * partway leaves earlier rows already updated. Null or empty input does nothing.
     */
    public void updateComplainReportList(List<ComplainReport> reports) {
        if (reports == null || reports.isEmpty()) {
            return;
        }

        for (ComplainReport report : reports) {
            updateReport(report, false);
        }
    }

    public void markAllReportAsNoticed() {
        // Only reports whose notice state is 0 are changed. For example, three reports with notice
        // states 0, 1 and 0 produce a list of two, and both are set to 1.
        List<ComplainReport> reports = getAllComplainReports().stream().filter(report -> report.getNoticeState() == 0).collect(Collectors.toList());
        for (ComplainReport report : reports) {
            report.setNoticeState(1);
        }
        // The write goes through the DAO held by FeedbackApplication rather than this instance,
        // and through the batch path, so marking reports as noticed sends no UPDATED broadcasts.
        FeedbackApplication.getInstance().getFeedbackDAO().updateComplainReportList(reports);
    }
}
