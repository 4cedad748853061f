/*
 * Follows the cause chain down to the deepest throwable and returns its message, or its class name
 * when the message is null.
 */
package com.calnotor.business.util;

/**
 * 通用工具
 */
public class Utils {

    /**
     * 取异常链最底层的信息（无信息时取异常类名）
     */
    public static String getLastExceptionMessage(Throwable e) {
        Throwable last = e;
        // Stopping when a cause is the throwable itself prevents an endless loop.
        while (last.getCause() != null && last.getCause() != last) {
            last = last.getCause();
        }
        return last.getMessage() != null ? last.getMessage() : last.getClass().getName();
    }
}
