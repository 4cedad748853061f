package com.calnotor.business.util;

/**
 * EXTEND_FT0字段的拓展解析类
 * - 描述: EXTEND_FT0字段为长整型预留字段, 按位存放标志
 */
public interface ExtendFt0Explain {

    /**
     * 天狗会员订单
     * 二进制: 0000 0000 0000 0001
     * FT0: 1
     */
    long TIANGOU_HUIYUAN_ORDER = 0x0001L;

    /**
     * 天狗核销订单
     * 二进制: 0000 0000 0000 0010
     * FT0: 2
     */
    long TIANGOU_HEXIAO_ORDER = 0x0002L;

    /**
     * 获取判断结果
     * @param bitmap ft0
     * @param flag 需要判断状态的标志位
     * @return 标志位状态
     */
    static boolean matches(long bitmap, long flag){
        // True if any bit of flag is set. For example, bitmap 3 with flag 2 gives true.
        return (bitmap & flag) != 0L;
    }

    /**
     * 修改状态
     * @param bitmap ft0
     * @param flag 需要修改的标志位
     * @return ft0
     */
    static Long add(long bitmap, long flag) {
        // Setting an already-set flag leaves the bitmap unchanged. For example, 1 | 2 = 3.
        return bitmap | flag;
    }

    /**
     * 修改状态
     * @param bitmap ft0
     * @param flag 需要修改的标志位
     * @return ft0
     */
    static Long remove(long bitmap, long flag) {
        // Clears only the flag's bits and keeps the rest. For example, 3 & ~1 = 2.
        return bitmap & ~flag;
    }

    /**
     * 数字转二进制字符串
     * @param bitmap 数字
     * @return 二进制字符串
     */
    static String toBinaryString(long bitmap) {
        return Long.toBinaryString(bitmap);
    }
}
