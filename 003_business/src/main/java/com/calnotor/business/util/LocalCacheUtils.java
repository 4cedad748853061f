/*
 * Spring component exposing the Caffeine cache bean named "localcache" through get, put and
 * invalidate. The bean is looked up once in the constructor. If that lookup fails, only a warning
 * is logged and the field stays null, so each later call throws NullPointerException.
 */
package com.calnotor.business.util;

import com.github.benmanes.caffeine.cache.Cache;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.stereotype.Component;

/** 
* 本地缓存工具类
*/
@Component
public class LocalCacheUtils {

    private static final Logger log = LoggerFactory.getLogger(LocalCacheUtils.class);

    private ApplicationContext context;

    private Cache<String, Object> localcache;

    // 依赖注入 ApplicationContext
    @Autowired
    public LocalCacheUtils(ApplicationContext context){
        try{
            this.context=context;
            // The cast is unchecked; a bean of another type also ends in the catch, leaving the
            // field null.
            this.localcache=(Cache) context.getBean("localcache");
        }catch (Exception e){
            log.warn("依赖注入本地缓存LocalCacheUtils 失败 确保你是否开启使用本地缓存", e.getMessage());
        }
    }

    public Object getIfPresent(Object key) {
        return ((Cache) this.localcache).getIfPresent(key);
    }

    // 移除指定key的值
    public void invalidate(Object key) {
        ((Cache) this.localcache).invalidate(key);
    }

    /**
     * 将数据保存到本地缓存 必须提供Key
     * @param key
     * @param data
     */
    public void put(String key, Object data) {
            this.localcache.put(key, data);
    }
}
