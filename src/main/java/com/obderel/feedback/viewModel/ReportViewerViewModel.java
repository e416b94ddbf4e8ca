/*
 * Builds and publishes the state for the report viewer screen: one complaint report plus its
 * appended reports, both read through the application's DAO. It also starts uploads, resends and
 * deletions. getReportViewerActivityState must be called before init or reset, because those
 * methods post into the LiveData it creates. The upload and resend paths read the complaint id
 * from the current state and write a network type back to the stored report before starting the
 * service.
 */
package com.obderel.feedback.viewModel;

import android.content.Context;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.obderel.feedback.FeedbackApplication;
import com.obderel.feedback.R;
import com.obderel.feedback.activity.ReportViewerActivity;
import com.obderel.feedback.bean.AppendReport;
import com.obderel.feedback.bean.ComplainReport;
import com.obderel.feedback.bean.NetworkType;
import com.obderel.feedback.db.FeedbackDAO;
import com.obderel.feedback.service.AppendReportUploadService;
import com.obderel.feedback.service.ReportGenerateService;
import com.obderel.feedback.uistate.ReportViewerActivityState;
import com.obderel.feedback.util.NetworkUtil;
import com.obderel.feedback.util.OLogger;
import com.obderel.feedback.util.UtilKt;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ReportViewerViewModel extends ViewModel {
  private static final String TAG = ReportViewerViewModel.class.getSimpleName();
  private MutableLiveData<ReportViewerActivityState> mReportViewerActivityState;

  public MutableLiveData<ReportViewerActivityState> getReportViewerActivityState() {
    if (mReportViewerActivityState == null) {
      mReportViewerActivityState = new MutableLiveData<>();
    }
    return mReportViewerActivityState;
  }

  /**
   * Loads only once; a second call leaves an existing value in place.
   */
  public void initReportViewerActivityState(long reportId) {
    if (mReportViewerActivityState == null) {
      throw new AssertionError();
    }
    if (mReportViewerActivityState.getValue() != null) {
      return;
    }


    FeedbackDAO feedbackDAO = FeedbackApplication.getInstance().getFeedbackDAO();
    ComplainReport complainReport = feedbackDAO.getComplainReportById(reportId);
    List<AppendReport> appendReports;
    // An unknown id gives a null report with an empty append list, so the screen still receives a
    // state object and not an exception.
    if (complainReport == null) {
      appendReports = Collections.emptyList();
    } else {
      appendReports = feedbackDAO.getAppendReportByComplainId(complainReport.getId());
    }

    ReportViewerActivityState state = new ReportViewerActivityState(complainReport, appendReports);
    mReportViewerActivityState.postValue(state);
  }

  /**
   * Same lookup as init, but it always replaces the state, so the screen shows the DAO's latest
   * data.
   */
  public void resetReportViewerActivityState(long reportId) {
    if (mReportViewerActivityState == null) {
      throw new AssertionError();
    }

    FeedbackDAO feedbackDAO = FeedbackApplication.getInstance().getFeedbackDAO();
    ComplainReport complainReport = feedbackDAO.getComplainReportById(reportId);
    List<AppendReport> appendReports;
    if (complainReport == null) {
      appendReports = Collections.emptyList();
    } else {
      appendReports = feedbackDAO.getAppendReportByComplainId(complainReport.getId());
    }

    ReportViewerActivityState state = new ReportViewerActivityState(complainReport, appendReports);
    mReportViewerActivityState.postValue(state);
  }

  /**
   * Nothing is started without a connection; the user sees a toast and the method returns.
   * Otherwise checkAndSend calls one of the two callbacks below, and both record a network type
   * before starting the resumed upload for reportId.
   */
  public void resumeUploadComplainReport(ReportViewerActivity activity, long reportId) {
    boolean isNetworkAvailable = NetworkUtil.isNetworkAvailable(activity);
    if (!isNetworkAvailable) {
      OLogger.e(TAG, "hope to uploadReport,but isNetworkAvailable = false");
      activity.showMsg(R.string.toast_no_network);
      return;
    }
    UtilKt.checkAndSend(activity, isCurrentWifi -> {
      // The report is looked up again by the id in the current state, so the saved record is the
      // DAO's copy and not the possibly stale object held in the state.
      if (mReportViewerActivityState != null && mReportViewerActivityState.getValue() != null &&
         mReportViewerActivityState.getValue().getComplainReport() != null) {
        long id = mReportViewerActivityState.getValue().getComplainReport().getId();
        ComplainReport report = FeedbackApplication.getInstance().getFeedbackDAO().getComplainReportById(id);
        // When isCurrentWifi is false the report is set to ALL; when it is true the stored network
        // type is left as it was.
        if (report != null && !isCurrentWifi) {
          report.setNetworkType(NetworkType.ALL);
          FeedbackApplication.getInstance().getFeedbackDAO().updateReport(report);
        }
      }
      ReportGenerateService.startActionResumeUploadReport(activity, reportId);
    }, () -> {
      // This callback has no flag and always marks the report WIFIONLY before starting the same
      // upload.
      if (mReportViewerActivityState != null && mReportViewerActivityState.getValue() != null &&
         mReportViewerActivityState.getValue().getComplainReport() != null) {
        long id = mReportViewerActivityState.getValue().getComplainReport().getId();
        ComplainReport report = FeedbackApplication.getInstance().getFeedbackDAO().getComplainReportById(id);
        if (report != null) {
          report.setNetworkType(NetworkType.WIFIONLY);
          FeedbackApplication.getInstance().getFeedbackDAO().updateReport(report);
        }
      }
      ReportGenerateService.startActionResumeUploadReport(activity, reportId);
    });
  }

  /**
   * The LiveData state is not changed here; the screen shows the deletion only after a reset
   * reloads it.
   */
  public void deleteComplainReport(long reportId) {
    FeedbackApplication.getInstance().getFeedbackDAO().deleteComplainReport(reportId);
  }

  /**
   * Each send method passes the same argument list; only the field that matches the type carries
   * content, and the others get empty lists or empty strings.
   */
  public void sendTextAppendReport(Context context, long complainId, String text) {
    UtilKt.checkAndStartAction(context, complainId,
       AppendReport.Type.TEXT,
       text, new ArrayList<>(), new ArrayList<>(), "");
  }


  public void sendImageAppendReport(Context context, long complainId, List<String> images) {
    UtilKt.checkAndStartAction(context, complainId,
       AppendReport.Type.IMAGE,
       "", images, new ArrayList<>(), "");
  }


  public void sendVideoAppendReport(Context context, long complainId, List<String> videos) {
    UtilKt.checkAndStartAction(context, complainId,
       AppendReport.Type.VIDEO,
       "", new ArrayList<>(), videos, "");
  }


  public void sendLogAppendReport(Context context,
                                  long complainId,
                                  String log) {
    UtilKt.checkAndStartAction(context, complainId,
       AppendReport.Type.LOGS,
       "", new ArrayList<>(), new ArrayList<>(), log);
  }

  /**
   * Follows the same two-callback pattern as resumeUploadComplainReport, but it hands the network
   * type to the append upload service instead of only saving it on the complaint report.
   */
  public void resendAppendReport(Context context, long appendReportId) {
    UtilKt.checkAndSend(context, isCurrentWifi -> {
      if (mReportViewerActivityState != null && mReportViewerActivityState.getValue() != null &&
         mReportViewerActivityState.getValue().getComplainReport() != null) {
        long id = mReportViewerActivityState.getValue().getComplainReport().getId();
        ComplainReport report = FeedbackApplication.getInstance().getFeedbackDAO().getComplainReportById(id);
        if (report != null && !isCurrentWifi) {
          report.setNetworkType(NetworkType.ALL);
          FeedbackApplication.getInstance().getFeedbackDAO().updateReport(report);
        }
      }

      NetworkType networkType;
      // Example: on Wi-Fi the service gets UNKNOWN and the complaint report keeps its stored type;
      // off Wi-Fi both become ALL.
      if (isCurrentWifi) {
        networkType = NetworkType.UNKNOWN;
      } else {
        networkType = NetworkType.ALL;
      }
      AppendReportUploadService.startActionResumeUploadAppendReport(context, appendReportId, networkType);
    }, () -> {
      // This path marks the complaint report WIFIONLY and passes WIFIONLY to the service as well.
      if (mReportViewerActivityState != null && mReportViewerActivityState.getValue() != null &&
         mReportViewerActivityState.getValue().getComplainReport() != null) {
        long id = mReportViewerActivityState.getValue().getComplainReport().getId();
        ComplainReport report = FeedbackApplication.getInstance().getFeedbackDAO().getComplainReportById(id);
        if (report != null) {
          report.setNetworkType(NetworkType.WIFIONLY);
          FeedbackApplication.getInstance().getFeedbackDAO().updateReport(report);
        }
      }
      AppendReportUploadService.startActionResumeUploadAppendReport(context, appendReportId, NetworkType.WIFIONLY);
    });

  }

}
