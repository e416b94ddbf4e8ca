/*
 * Hands out request ids that cycle through the inclusive range from minValue to maxValue: a
 * compare-and-set loop returns the current value and advances it, wrapping to minValue after
 * maxValue, so min 1 and max 3 yield 1, 2, 3, 1.
 */
package com.bytedance.rpc.internal;

import java.util.concurrent.atomic.AtomicInteger;

public class RequestIdMonitor {
    private int mMinValue;
    private int mMaxValue;
    private AtomicInteger mSeqIdProducer;

    public RequestIdMonitor(int minValue, int maxValue) {
        mSeqIdProducer = new AtomicInteger(minValue);
        mMinValue = minValue;
        mMaxValue = maxValue;
    }

    public int generateRingId() {
        int result;
        int next;
        do {
            result = mSeqIdProducer.get();
            next = result >= mMaxValue ? mMinValue : result + 1;
        } while (!mSeqIdProducer.compareAndSet(result, next));
        return result;
    }
}
