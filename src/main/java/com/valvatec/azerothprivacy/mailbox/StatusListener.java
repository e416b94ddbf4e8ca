package com.valvatec.azerothprivacy.mailbox;

/**
 * StatusListener 是状态更新的回调接口
 * oldStatus 改变之前的状态
 * newStatus 改变之后的状态
 */
public interface StatusListener {
    /**
     * Receives both statuses so listeners can react to the specific transition.
     */
    void onChange(String deviceInfo, Status oldStatus, Status newStatus);
}
