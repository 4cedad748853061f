/*
 * Builds a new annotation-config Spring context from RedisConfig, GlobalInfo and LocalCacheUtils
 * and refreshes it. It returns true on success, or logs the error and returns false.
 */
package com.calnotor.business.util;

import com.calnotor.business.config.RedisConfig;
import com.calnotor.business.javaPos.global.GlobalInfo;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.stereotype.Component;

/**
 * spring配置更新
 */
@Component
public class SpringConfigRefresh {
    private final static Logger log = LoggerFactory.getLogger(SpringConfigRefresh.class);

    public boolean configRefresh() {
        try {
            // The context stays a local variable, so only the side effects of creating those beans
            // outlast the call.
            AnnotationConfigApplicationContext context = new AnnotationConfigApplicationContext();
            context.register(RedisConfig.class, GlobalInfo.class, LocalCacheUtils.class);
            context.refresh();
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            return false;
        }
        return true;
    }
}
