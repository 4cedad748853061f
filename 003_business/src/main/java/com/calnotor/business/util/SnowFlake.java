/*
 * Generates 64-bit numeric IDs by packing, from high to low bits, the milliseconds since a fixed
 * epoch, a datacenter id, a machine id and a per-millisecond sequence. The constructor
 * range-checks both ids once. nextId is synchronized because it reads and updates the shared
 * lastStamp and sequence. Up to 4096 IDs come from one millisecond, and after that the call spins
 * until the clock moves on.
 */
package com.calnotor.business.util;

/**
 * 雪花算法 ID: 41 位毫秒时间戳 + 5 位数据中心 + 5 位机器 + 12 位序列
 */
public class SnowFlake {

    /** 起始时间戳 2020-01-01 */
    private static final long START_STAMP = 1577808000000L;

    private static final long SEQUENCE_BIT = 12;
    private static final long MACHINE_BIT = 5;
    private static final long DATACENTER_BIT = 5;

    /**
     * ~(-1L << 5) leaves only the low 5 bits set, which gives 31; the 12-bit sequence mask is
     * 4095.
     */
    private static final long MAX_DATACENTER_NUM = ~(-1L << DATACENTER_BIT);
    private static final long MAX_MACHINE_NUM = ~(-1L << MACHINE_BIT);
    private static final long MAX_SEQUENCE = ~(-1L << SEQUENCE_BIT);

    private static final long MACHINE_LEFT = SEQUENCE_BIT;
    private static final long DATACENTER_LEFT = SEQUENCE_BIT + MACHINE_BIT;
    /**
     * The timestamp starts at bit 22 (12 + 5 + 5), above the datacenter at bits 17-21 and the
     * machine at bits 12-16.
     */
    private static final long TIMESTAMP_LEFT = DATACENTER_LEFT + DATACENTER_BIT;

    private final long datacenterId;
    private final long machineId;
    private long sequence = 0L;
    private long lastStamp = -1L;

    public SnowFlake(long datacenterId, long machineId) {
        if (datacenterId > MAX_DATACENTER_NUM || datacenterId < 0) {
            throw new IllegalArgumentException("datacenterId can't be greater than " + MAX_DATACENTER_NUM + " or less than 0");
        }
        if (machineId > MAX_MACHINE_NUM || machineId < 0) {
            throw new IllegalArgumentException("machineId can't be greater than " + MAX_MACHINE_NUM + " or less than 0");
        }
        this.datacenterId = datacenterId;
        this.machineId = machineId;
    }

    public synchronized long nextId() {
        long currStamp = System.currentTimeMillis();
        // A clock that moved backwards could repeat an earlier stamp with a reset sequence, so no
        // ID is issued.
        if (currStamp < lastStamp) {
            throw new RuntimeException("Clock moved backwards. Refusing to generate id");
        }
        if (currStamp == lastStamp) {
            // Masking wraps 4095 + 1 to 0, which means every sequence value of this millisecond is
            // used; the loop below then busy-waits for the next millisecond, which keeps sequence
            // 0.
            sequence = (sequence + 1) & MAX_SEQUENCE;
            if (sequence == 0L) {
                while (currStamp <= lastStamp) {
                    currStamp = System.currentTimeMillis();
                }
            }
        } else {
            sequence = 0L;
        }
        lastStamp = currStamp;
        // Example: 1000 ms after the epoch, datacenter 1, machine 1 and sequence 0 give 1000<<22 |
        // 1<<17 | 1<<12 = 4194439168.
        return (currStamp - START_STAMP) << TIMESTAMP_LEFT
                | datacenterId << DATACENTER_LEFT
                | machineId << MACHINE_LEFT
                | sequence;
    }
}
