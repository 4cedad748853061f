/*
 * Publishes beans annotated with HessianService as Hessian endpoints once all singletons exist.
 * For each bean it resolves the interface to expose, makes the path start with a slash and
 * registers a HessianServiceHandler for that path in this URL handler mapping.
 */
package com.calnotor.business.hessian;

import com.calnotor.business.annotation.HessianService;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.SmartInitializingSingleton;
import org.springframework.core.Ordered;
import org.springframework.stereotype.Component;
import org.springframework.web.servlet.handler.AbstractUrlHandlerMapping;

/**
 * 发布服务: 每个标注 @HessianService(value = "/x.do", interf = X.class) 的 bean
 * 在启动完成后以 Hessian 协议发布到 value 路径(由 DispatcherServlet 分发)
 */
@Component
public class HessianServiceHandlerMapping extends AbstractUrlHandlerMapping implements SmartInitializingSingleton {
    private static final Logger log = LoggerFactory.getLogger(HessianServiceHandlerMapping.class);

    public HessianServiceHandlerMapping() {
        // Highest precedence makes the dispatcher try these paths before other handler mappings.
        setOrder(Ordered.HIGHEST_PRECEDENCE);
    }

    @Override
    public void afterSingletonsInstantiated() {
        Map<String, Object> beans = obtainApplicationContext().getBeansWithAnnotation(HessianService.class);
        for (Map.Entry<String, Object> entry : beans.entrySet()) {
            HessianService hessianService = obtainApplicationContext().findAnnotationOnBean(entry.getKey(), HessianService.class);
            Class<?> interf = hessianService.interf();
            // An interf left at Object means none was given. The first interface of the unproxied
            // target class is used, or the bean's own class when it has none; a bean implementing
            // only FooService is published as FooService.
            if (Object.class.equals(interf)) {
                Class<?>[] interfaces = org.springframework.util.ClassUtils.getAllInterfacesForClass(
                        org.springframework.aop.support.AopUtils.getTargetClass(entry.getValue()));
                interf = interfaces.length > 0 ? interfaces[0] : entry.getValue().getClass();
            }
            // "x.do" becomes "/x.do", and a leading slash is kept. Two beans with the same path
            // make registerHandler fail at startup.
            String path = hessianService.value().startsWith("/") ? hessianService.value() : "/" + hessianService.value();
            registerHandler(path, new HessianServiceHandler(entry.getValue(), interf));
            log.info("HessianService " + path + " ===========> " + interf.getName() + " (" + entry.getKey() + ")");
        }
    }
}
