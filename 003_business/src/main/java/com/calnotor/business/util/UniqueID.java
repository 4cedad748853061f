package com.calnotor.business.util;

/**
 * 进程内唯一的数字 ID
 */
public class UniqueID {

    private static final SnowFlake SNOW_FLAKE = new SnowFlake(1L, 1L);

    public static long getUniqueID() {
        return SNOW_FLAKE.nextId();
    }
}
