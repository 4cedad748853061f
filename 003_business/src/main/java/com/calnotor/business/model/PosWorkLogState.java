/*
 * Lists the cash-register work-log events, each pairing a numeric code with its Chinese display
 * text. toString returns that text, so all() builds a code-to-text map, and fromNumber turns a
 * stored code back into its constant.
 */
package com.calnotor.business.model;

import java.util.LinkedHashMap;
import java.util.Map;

public enum PosWorkLogState {
    // 收银机初始化开机
    CSH(0, "收银机初始化开机"),

    // 收银员登录
    DL(1, "收银员登录"),

    // 收银机录入备用金
    BYJ(2, "录入备用金"),

    // 收银机小票初始化
    CSH_XP(3, "收银机初始化小票"),

    // 收银机状态更新
    GXZT(4, "更新收银机状态"),

    // 收银员登出
    DC(5, "收银员登出"),

    // 收银员离开
    LK(6, "收银员离开"),

    // 解锁
    JS(7, "收银机解锁"),

    // 人员清机
    USER_QJ(8, "收银机人员清机"),

    // 机器清机
    SYJ_QJ(9, "收银机清机"),

    // 获取最新通知
    TZ(10, "获取最新通知"),

    // 授权
    SQ(11, "授权"),

    // 临时卡绑定
    BD(12, "临时卡绑定"),

    // 关机
    GJ(13, "收银机关机"),

    JKD(14, "发送缴款单"),

    RZ(15, "发送工作日志"),

    ZTJK(16, "中途缴款"),

    GD(17, "挂单"),

    JG(18, "解挂"),

    SYJ_ZDTW(19, "收银机主动脱网"),

    // 删除付款（日志描述后接付款方式名称）
    DELETE_PAYMENT(20, "删除付款:");
    private final int value;
    private final String display;

    private PosWorkLogState(int value, String display) {
        this.value = value;
        this.display = display;
    }

    /**
     * Scans the constants linearly and returns null for a code no constant carries, such as 21 or
     * -1, so callers must check.
     */
    public static PosWorkLogState fromNumber(int value) {
        for (PosWorkLogState item : PosWorkLogState.values()) {
            if (item.value == value) {
                return item;
            }
        }
        return null;
    }

    public int value() {
        return value;
    }

    public static Map<Integer, String> all() {
        // LinkedHashMap keeps declaration order, so keys come out 0 through 20.
        Map<Integer, String> map = new LinkedHashMap<Integer, String>();
        for (PosWorkLogState item : PosWorkLogState.values()) {
            map.put(item.value(), item.toString());
        }
        return map;
    }

    @Override
    public String toString() {
        // Gives the display text, not the constant name; use name() when the identifier is needed,
        // for example with valueOf.
        return display;
    }
}
