/*
 * Keeps the problem type a category picker started with and the one currently chosen, so that
 * revertState can restore the starting choice.
 */
package com.obderel.feedback.uistate;

import com.obderel.feedback.bean.ProblemType;

public class SelectCategoryActivityState{
    // 最后一次选择的问题类型
    private final ProblemType mLastProblemType;

    // 当前选择的问题类型
    private ProblemType mCurProblemType;

    public SelectCategoryActivityState(ProblemType lastProblemType){
        // A null argument makes the last type UNKNOWN but leaves the current type null, so a later
        // revertState sets the current type to UNKNOWN rather than back to null.
        if(null == lastProblemType){
            mLastProblemType = ProblemType.UNKNOWN;
        }else {
            mLastProblemType = lastProblemType;
        }
        mCurProblemType = lastProblemType;
    }

    public ProblemType getLastProblemType() {
        return mLastProblemType;
    }

    public ProblemType getCurProblemType() {
        return mCurProblemType;
    }

    public void setCurProblemType(ProblemType curProblemType) {
        this.mCurProblemType = curProblemType;
    }

    // 恢复上次选择的问题类型
    public void revertState(){
        mCurProblemType = mLastProblemType;
    }
}
