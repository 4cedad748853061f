/*
 * Closes a resource if it is not null and swallows any exception, so cleanup never throws to the
 * caller.
 */
package com.calnotor.business.microBase;

import java.io.Closeable;

/**
 * 释放资源
 */
public class ReleaseObject {

    public static void release(Closeable obj) {
        if (obj == null) {
            return;
        }
        try {
            obj.close();
        } catch (Exception e) {
            // 关闭失败不影响调用方
        }
    }
}
