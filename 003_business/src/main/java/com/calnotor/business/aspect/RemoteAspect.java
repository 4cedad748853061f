/*
 * Runs before each public method in service subpackages under com.calnotor. It copies the locale
 * of any ServiceSession argument onto the current HTTP request as the "lang" attribute.
 */
package com.calnotor.business.aspect;

import com.calnotor.business.microBase.ServiceSession;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Before;
import org.aspectj.lang.annotation.Pointcut;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.annotation.Order;
import org.springframework.stereotype.Component;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/**
 * 远程调用切面
 */
@Aspect
@Order(5)
@Component
public class RemoteAspect {
    private static final Logger log = LoggerFactory.getLogger(RemoteAspect.class);

    /**
     * 切点：service 包下的公共方法
     */
    @Pointcut("execution(public * com.calnotor.*.service.*..*.*(..))")
    public void remote() {
    }

    /**
     * 调用前将 ServiceSession 中的语言设置到请求属性
     */
    @Before("remote()")
    public void doBefore(JoinPoint joinPoint) throws Throwable {
        //远程调用时会是null
        ServletRequestAttributes attributes = (ServletRequestAttributes) RequestContextHolder.getRequestAttributes();
        // No request is bound to this thread (for example, a call made outside a web request), so
        // there is nowhere to store the locale.
        if (null == attributes) {
            return;
        }
        HttpServletRequest request = attributes.getRequest();
        if (joinPoint.getArgs().length > 0) {
            for (Object o : joinPoint.getArgs()) {
                // Request and response arguments are passed over, as are all other types; only
                // ServiceSession has an effect.
                if (o instanceof HttpServletRequest) {
                    //TODO 获取本地ip 设置到session线程中
                } else if (o instanceof HttpServletResponse) {
                    //don't need handler
                } else if (o instanceof ServiceSession) {
                    //翻译语言
                    ServiceSession serviceSession = (ServiceSession) o;
                    // If several ServiceSession arguments are passed, each one overwrites the
                    // attribute, so the last one's locale wins.
                    request.setAttribute("lang", serviceSession.getLocale());
                } else {
                    //todo others
                }
            }
        }
    }
}
