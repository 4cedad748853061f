/*
 * Keeps the Spring application context in a static field so that code outside Spring can fetch
 * beans. Either run, which starts the application, or Spring's callback on this component fills
 * the field. Until one of them has run, getApplicationContext returns null and getBean throws
 * NullPointerException.
 */
package com.calnotor.business.util;

import org.springframework.beans.BeansException;
import org.springframework.boot.SpringApplication;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.stereotype.Component;

/**
 * 启动应用并保存 Spring 上下文，供非托管代码取 bean
 */
@Component
public class SpringContext implements ApplicationContextAware {

    private static ApplicationContext applicationContext;

    public static ConfigurableApplicationContext run(Class<?> primarySource, String... args) {
        ConfigurableApplicationContext context = SpringApplication.run(primarySource, args);
        applicationContext = context;
        return context;
    }

    @Override
    public void setApplicationContext(ApplicationContext context) throws BeansException {
        applicationContext = context;
    }

    public static ApplicationContext getApplicationContext() {
        return applicationContext;
    }

    /**
     * Spring matches both the name and the type, and throws if no bean has that name or if the
     * bean is not a requiredType.
     */
    public static <T> T getBean(String name, Class<T> requiredType) {
        return applicationContext.getBean(name, requiredType);
    }
}
