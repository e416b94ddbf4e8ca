/*
 * Tracks the life of one RPC request: the current RpcRequest, the transport request built from it,
 * timing marks, each failure reported, and a timeout monitor. watchTimeout stamps the received
 * time and starts a monitor tagged with the request id. stopWatchTimeout, cancel and clear stop
 * the monitor; cancel and clear also drop it, which is what isCanceled detects.
 */
package com.bytedance.rpc;

import android.os.Handler;

import com.bytedance.rpc.internal.TimeoutMonitor;
import com.bytedance.rpc.transport.TransportRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * Rpc 请求记录
 */
public class RpcRecorder {

    private RpcRequest mRpcRequest;
    private TransportRequest mTransportRequest;

    private RpcException mLastException;
    /**
     * Grows by one per non-null setLastException call, so its size is reported as the retry count;
     * created lazily and emptied by clear.
     */
    List<RpcException> mLatestFailureReasons;

    private long mRequestReceivedTime;
    private long mRequestTransformTime;
    long mRequestSerializeTime;
    long mRequestFinishedTime;

    private TimeoutMonitor mTimeoutMonitor;


    RpcRecorder(RpcRequest request) {
        mRpcRequest = request;
    }

    /**
     * modify rpcRequest
     */
    void updateRequest(RpcRequest rpcRequest) {
        mRpcRequest = rpcRequest;
    }

    public boolean isAsyncRequest() {
        return mRpcRequest.isAsyncRequest();
    }

    public boolean isCanceled() {
        // True only after watchTimeout has stamped a time and cancel or clear has dropped the
        // monitor; stopWatchTimeout alone stops but keeps the monitor, so it does not count.
        return mTimeoutMonitor == null && mRequestReceivedTime > 0;
    }

    public long getRequestReceivedTime() {
        return mRequestReceivedTime;
    }

    public long getRequestTransformTime() {
        return mRequestTransformTime;
    }

    public long getRequestSerializeTime() {
        return mRequestSerializeTime;
    }

    public long getRequestFinishedTime() {
        return mRequestFinishedTime;
    }

    public int getRetriedTimes() {
        List<RpcException> failureReasons = mLatestFailureReasons;
        // Two recorded failures give 2; before any failure or after clear it is 0.
        return failureReasons == null ? 0 : failureReasons.size();
    }

    public RpcRequest getRpcRequest() {
        return mRpcRequest;
    }

    public TransportRequest getTransportRequest() {
        return mTransportRequest;
    }

    public void setLastException(RpcException ex) {
        // Null is ignored, so it neither replaces the last exception nor counts as a retry.
        if (ex != null) {
            mLastException = ex;
            if (mLatestFailureReasons == null) {
                synchronized (this) {
                    if (mLatestFailureReasons == null) {
                        mLatestFailureReasons = new ArrayList<>();
                    }
                }
            }

            mLatestFailureReasons.add(ex);
        }
    }

    public RpcException getLastException() {
        return mLastException;
    }

    TransportRequest recordRequest(TransportRequest request) {
        mTransportRequest = request;
        mRequestTransformTime = System.currentTimeMillis();
        return request;
    }

    void cancel() {
        stopWatchTimeout();
        mTimeoutMonitor = null;
    }

    void stopWatchTimeout() {
        TimeoutMonitor timeoutMonitor = mTimeoutMonitor;
        if (timeoutMonitor != null) {
            timeoutMonitor.cancel();
        }
    }

    void watchTimeout(Handler handler, int timeoutMsgType) {
        int seq = mRpcRequest.getRequestId();
        long timeout = mRpcRequest.getRpcInvokeContext().getMonitorTimeout();
        // Stops any earlier monitor first, so a repeated call leaves only one timer running for
        // this recorder.
        stopWatchTimeout();
        mRequestReceivedTime = System.currentTimeMillis();
        mTimeoutMonitor = new TimeoutMonitor(handler, timeout, timeoutMsgType, seq, false);
        mTimeoutMonitor.entry();
    }


    void clear() {
        // Unlike cancel, this also releases the request; mLastException and the timing fields are
        // kept, and isAsyncRequest needs updateRequest before it can be used again.
        mRpcRequest = null;
        List<RpcException> failureReasons = mLatestFailureReasons;
        if (failureReasons != null) {
            failureReasons.clear();
            mLatestFailureReasons = null;
        }
        if (mTransportRequest != null) {
            mTransportRequest = null;
        }

        TimeoutMonitor timeoutMonitor = mTimeoutMonitor;
        if (timeoutMonitor != null) {
            timeoutMonitor.cancel();
            mTimeoutMonitor = null;
        }
    }


}
