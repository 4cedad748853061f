/*
 * Static helpers that store, read and remove values in a Hazelcast IMap chosen by namespace, which
 * getMap creates on first use. Every method first checks that the instance is non-null and that
 * namespace and key are non-empty; puts also need non-null data. If a check fails, the method does
 * nothing and returns 0 or null; otherwise put and remove return 1.
 */
package com.calnotor.business.util;

import com.hazelcast.core.HazelcastInstance;
import com.hazelcast.core.IMap;

import java.util.concurrent.TimeUnit;

import org.springframework.util.StringUtils;

public class HCacheMapUtil {
    /**
     * 通用添加hcache缓存工具类 未设置key过期时间
     */
    public static <T> int put(HazelcastInstance hInstance,String namespace,String cacheKey, T data){
        if (null != hInstance && !StringUtils.isEmpty(namespace) && !StringUtils.isEmpty(cacheKey) && null != data){
            IMap cacheMap = hInstance.getMap(namespace);
            cacheMap.put(cacheKey,data);
            return 1;
        }
        return 0;
    }

    /**
     * 通用添加hcache缓存工具类 设置key过期时间  单位-> 秒
     */
    public static <T> int put(HazelcastInstance hInstance,String namespace,String cacheKey, T data,long expired){
        if (null != hInstance && !StringUtils.isEmpty(namespace) && !StringUtils.isEmpty(cacheKey) && null != data){
            IMap cacheMap = hInstance.getMap(namespace);
            // expired is a per-entry time-to-live in seconds, passed to IMap.put with
            // TimeUnit.SECONDS.
            cacheMap.put(cacheKey, data, expired, TimeUnit.SECONDS);
            return 1;
        }
        return 0;
    }

    /**
     * 通用获取hcache缓存工具类  存储类型与获取类型不一致会报错 直接抛出异常
     */
    public static <T> T get(HazelcastInstance hInstance,String namespace,String cacheKey,Class<T> cls){
        if (null != hInstance && !StringUtils.isEmpty(namespace) && !StringUtils.isEmpty(cacheKey) && null != cls){
            IMap cacheMap = hInstance.getMap(namespace);
            // cls is only checked for null. The cast is unchecked, so a type mismatch surfaces as
            // ClassCastException where the caller assigns the result.
            return (T)cacheMap.get(cacheKey);
        }
        return null;
    }
    /**
     * 通用查询hcache缓存工具类  查询不考虑存储类型
     */
    public static <T> T get(HazelcastInstance hInstance,String namespace,String cacheKey){
        if (null != hInstance && !StringUtils.isEmpty(namespace) && !StringUtils.isEmpty(cacheKey)){
            IMap cacheMap = hInstance.getMap(namespace);
            return (T)cacheMap.get(cacheKey);
        }
        return null;
    }

    /**
     * 移除缓存
     */
    public static int remove(HazelcastInstance hInstance,String namespace,String cacheKey){
        if (null != hInstance && !StringUtils.isEmpty(namespace) && !StringUtils.isEmpty(cacheKey)){
            IMap cacheMap = hInstance.getMap(namespace);
            cacheMap.remove(cacheKey);
            // Returns 1 even when the key was absent.
            return 1;
        }
        return 0;
    }
}
