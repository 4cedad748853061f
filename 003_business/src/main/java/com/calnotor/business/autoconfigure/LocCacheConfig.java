/*
 * Registers one shared Caffeine cache bean only when the property localcache.enabled is present
 * and not false; if the property is missing, the whole configuration and its bean are skipped.
 */
package com.calnotor.business.autoconfigure;

import com.github.benmanes.caffeine.cache.Cache;
import com.github.benmanes.caffeine.cache.Caffeine;

import java.util.concurrent.TimeUnit;

import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
@ConditionalOnProperty(prefix = "localcache", name = "enabled", matchIfMissing = false)
public class LocCacheConfig {

    private Cache localcache;

    @Bean
    public Cache localcache(){

            // The 5000-entry bound makes Caffeine evict entries once the count grows past it, in
            // addition to the 24-hour write expiry.
            localcache =  Caffeine.newBuilder()
                //expireAfterWrite: 最后一次写入后经过固定时间过期
                .expireAfterWrite(24, TimeUnit.HOURS)
                .maximumSize(5000)
                .build();
        return localcache;

    }

}
