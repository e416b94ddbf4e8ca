/*
 * Records which problem is having logs collected live and when collection started. The minimum and
 * maximum collecting times come from the realtime settings LogCollectWrapper returns for that
 * problem type. Elapsed time since the start is formatted as HH:MM:SS.
 */
package com.obderel.feedback.uistate;

import com.obderel.feedback.bean.ProblemType;
import com.obderel.feedback.collect.LogCollectWrapper;

public class RealTimeCollectingActivityState {
    // 正在收集日志的问题
    private ProblemType mCollectingProblemType;
    // 正在收集日志的开始时间
    private long mCollectingStartTime;

    public RealTimeCollectingActivityState(ProblemType collectingProblemType, long collectingStartTime){
        mCollectingProblemType = collectingProblemType;
        mCollectingStartTime = collectingStartTime;
    }

    public ProblemType getCollectingProblemType() {
        return mCollectingProblemType;
    }

    public void setCollectingProblemType(ProblemType collectingProblemType) {
        this.mCollectingProblemType = collectingProblemType;
    }

    public long getCollectingStartTime() {
        return mCollectingStartTime;
    }

    public void setCollectingStartTime(long collectingStartTime) {
        mCollectingStartTime = collectingStartTime;
    }

    public int getMinCollectingTime(){
        ProblemType problemType =getCollectingProblemType();
        // Looked up again on each call, so a later setCollectingProblemType changes both the
        // minimum and the maximum.
        return LogCollectWrapper.getRealtimeByProblem(problemType).getMinCollectTime();
    }

    public int getMaxCollectingTime(){
        ProblemType problemType =getCollectingProblemType();
        return LogCollectWrapper.getRealtimeByProblem(problemType).getMaxCollectTime();
    }

    // 格式化的收集时间
    public String getCollectingTimeFormat(long currTime){
        // The /1000 treats both times as milliseconds and drops partial seconds. Example: a start
        // of 0 and a currTime of 3725000 give an offset of 3725, so h = 1, m = 125 / 60 = 2, s =
        // 5, and the result is "01:02:05". Hours do not wrap at 24.
        int offset = (int)((currTime - mCollectingStartTime)/1000);
        int h = offset / 3600;
        int m = (offset - h * 3600)/60;
        int s = (offset - h* 3600 - m*60);

        return String.format("%02d:%02d:%02d",h,m,s);
    }
}
