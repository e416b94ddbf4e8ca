/*
 * Wraps the complaint reports handed in at construction; the same list reference is stored and
 * returned without copying.
 */
package com.obderel.feedback.uistate;

import com.obderel.feedback.bean.ComplainReport;

import java.util.List;

public class ReportListActivityState {
    // 反馈报告
    private List<ComplainReport> mReports;

    public ReportListActivityState(List<ComplainReport> reportList){
        mReports = reportList;
    }

    public List<ComplainReport> getReports() {
        return mReports;
    }
}
