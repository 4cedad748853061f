/*
 * Hands out numeric IDs from SnowFlake generators. One shared generator uses datacenter 1 and
 * machine 1. Generators created on demand per terminal-derived machine id use datacenter 2, so the
 * two families differ in bits 17-21.
 */
package com.calnotor.business.util;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 进程内唯一的数字 ID
 */
public class UniqueID {

    private static final SnowFlake SNOW_FLAKE = new SnowFlake(1L, 1L);

    /** 按终端小票号取机器位的生成器（同一机器位共用一个，保证唯一） */
    private static final Map<Long, SnowFlake> TERMINAL_SNOW_FLAKES = new ConcurrentHashMap<>();

    public static long getUniqueID() {
        return SNOW_FLAKE.nextId();
    }

    /**
     * 同 getUniqueID()，参数不影响结果
     */
    public static long getUniqueID(boolean flag) {
        return getUniqueID();
    }

    /**
     * 与终端小票号相关的唯一 ID：机器位取小票号的散列，使不同终端的流水号互不相同
     */
    public static long getUniqueID(String terminalSno) {
        // A non-negative hash modulo 32 gives a machine id of 0-31, and null gives 0; terminals
        // whose hashes collide share one generator, created once per key.
        long machineId = terminalSno == null ? 0 : (terminalSno.hashCode() & 0x7fffffff) % 32;
        return TERMINAL_SNOW_FLAKES.computeIfAbsent(machineId, id -> new SnowFlake(2L, id)).nextId();
    }
}
