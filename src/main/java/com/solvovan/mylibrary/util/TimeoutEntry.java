/*
 * Pairs a value with the time it was added, both fixed at construction. No expiry check happens
 * here, so callers must compare getAddTime with their own timeout.
 */
package com.solvovan.mylibrary.util;

/**
 * 带有过期时间的实体类
 *
 */

public class TimeoutEntry<T> {
    /**
     * 添加时间
     */
    private final Long addTime;
    /**
     * 内容
     */
    private final T entry;

    public TimeoutEntry(Long addTime, T entry) {
        this.addTime = addTime;
        this.entry = entry;
    }

    public Long getAddTime() {
        return addTime;
    }

    public T getEntry() {
        return entry;
    }
}
