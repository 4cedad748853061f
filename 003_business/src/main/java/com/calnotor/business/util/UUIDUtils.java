/*
 * Builds identifiers. Two methods return a random UUID as 32 hex characters without dashes.
 * buildFlowNo concatenates the given codes, a local timestamp to the millisecond and a small
 * number.
 */
package com.calnotor.business.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

/**
 * 商品行、付款行及流水号的标识
 */
public class UUIDUtils {

    /** 商品行唯一标识 */
    public static String buildGuid() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /** 付款行唯一标识 */
    public static String buildPuid() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /** 流水号: 企业ID + 门店 + 终端 + 时间 + 序号 */
    public static String buildFlowNo(String entId, String shopCode, String terminalNo) {
        String time = new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date());
        // Masking keeps the low 12 bits of a snowflake ID, its sequence part (0 to 4095), which is
        // appended in decimal without padding.
        return entId + shopCode + terminalNo + time + (UniqueID.getUniqueID() & 0xFFF);
    }
}
