/*
 * Wraps a RedisTemplate for key checks, string reads, writes with optional expiry, hash reads and
 * list appends. setRedisTemplate must be called before any other method.
 */
package com.calnotor.business.util;

import org.springframework.data.redis.core.RedisTemplate;

import java.util.concurrent.TimeUnit;

/**
 * RedisTemplate 的简单封装(值按字符串存取), 由 RedisConfig 创建
 */
public class RedisUtil {

    private RedisTemplate<String, Object> redisTemplate;

    public void setRedisTemplate(RedisTemplate<String, Object> redisTemplate) {
        this.redisTemplate = redisTemplate;
    }

    public boolean hasKey(String key) {
        // hasKey can return null, and that counts as false.
        return Boolean.TRUE.equals(redisTemplate.hasKey(key));
    }

    public String get(String key) {
        // A null key returns null without touching Redis.
        if (key == null) {
            return null;
        }
        Object value = redisTemplate.opsForValue().get(key);
        // Stored values of any type are returned through toString.
        return value == null ? null : value.toString();
    }

    public boolean set(String key, Object value) {
        redisTemplate.opsForValue().set(key, value);
        return true;
    }

    /**
     * @param time 过期秒数, 小于等于 0 时不过期
     */
    public boolean set(String key, Object value, long time) {
        // Example: a time of 300 expires the key after five minutes; 0 or a negative value stores
        // it with no expiry.
        if (time > 0) {
            redisTemplate.opsForValue().set(key, value, time, TimeUnit.SECONDS);
        } else {
            set(key, value);
        }
        return true;
    }

    public Object hget(String key, String item) {
        return redisTemplate.opsForHash().get(key, item);
    }

    public long rightPush(String key, Object value) {
        Long size = redisTemplate.opsForList().rightPush(key, value);
        // A null length from the template is reported as 0.
        return size == null ? 0 : size;
    }
}
