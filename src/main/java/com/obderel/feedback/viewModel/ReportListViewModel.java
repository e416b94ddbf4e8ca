/*
 * Loads every complaint report through the application's DAO and publishes the list as LiveData
 * state for the report list screen. getReportListActivityState must run first, because it creates
 * the LiveData that the init and reset methods post to. Init loads only when no state exists yet,
 * while reset always reloads.
 */
package com.obderel.feedback.viewModel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.obderel.feedback.FeedbackApplication;
import com.obderel.feedback.bean.ComplainReport;
import com.obderel.feedback.uistate.ReportListActivityState;

import java.util.List;

public class ReportListViewModel extends ViewModel {
  private static final String TAG = ReportListViewModel.class.getSimpleName();
  private MutableLiveData<ReportListActivityState> mReportListActivityState;

  public MutableLiveData<ReportListActivityState> getReportListActivityState() {
    if (mReportListActivityState == null) {
      mReportListActivityState = new MutableLiveData<>();
    }
    return mReportListActivityState;
  }

  /**
   * If a value is already present, the load is skipped and the state the ViewModel already holds
   * is kept.
   */
  public void initReportListActivityState() {
    if (mReportListActivityState == null) {
      throw new AssertionError();
    }
    if (mReportListActivityState.getValue() != null) {
      return;
    }
    List<ComplainReport> reports = getReports();

    ReportListActivityState state = new ReportListActivityState(reports);
    // postValue hands the value to the main thread later, so getValue can still return null just
    // after this call.
    mReportListActivityState.postValue(state);
  }

  /**
   * Unlike init, this always queries the DAO again, for example after a report was added or
   * removed.
   */
  public void resetReportListActivityState() {
    if (mReportListActivityState == null) {
      throw new AssertionError();
    }
    List<ComplainReport> reports = getReports();

    ReportListActivityState state = new ReportListActivityState(reports);
    mReportListActivityState.postValue(state);

  }

  private List<ComplainReport> getReports() {
    List<ComplainReport> reports = FeedbackApplication.getInstance().getFeedbackDAO().getAllComplainReports();
    return reports;
  }
}
