/*
 * Keeps the screen state for a live collection session, built from a problem type and a start
 * time. It is a plain field rather than LiveData, so nothing is notified when it is replaced.
 */
package com.obderel.feedback.viewModel;

import androidx.lifecycle.ViewModel;

import com.obderel.feedback.bean.ProblemType;
import com.obderel.feedback.uistate.RealTimeCollectingActivityState;

public class RealTimeCollectingViewModel extends ViewModel {
    private RealTimeCollectingActivityState mRealTimeCollectingActivityState;


    /**
     * Returns null until initRealTimeCollectingActivityState has run.
     */
    public RealTimeCollectingActivityState getRealTimeCollectingActivityState() {
        return mRealTimeCollectingActivityState;
    }

    public void initRealTimeCollectingActivityState(ProblemType collectingProblemType , long collectingStartTime) {
        mRealTimeCollectingActivityState = new RealTimeCollectingActivityState(collectingProblemType,collectingStartTime);
    }

}
