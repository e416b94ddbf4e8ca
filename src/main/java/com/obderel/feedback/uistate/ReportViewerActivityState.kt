/*
 * Immutable state for the report viewer: an optional complaint report and its appended reports.
 */
package com.obderel.feedback.uistate

import com.obderel.feedback.bean.AppendReport
import com.obderel.feedback.bean.ComplainReport

data class ReportViewerActivityState(
    val complainReport: ComplainReport?,
    val appendReports: List<AppendReport>
)
