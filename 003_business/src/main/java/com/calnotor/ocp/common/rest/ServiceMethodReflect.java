/*
 * Calls a service method inside this process by reflection. It splits the command at its last dot
 * into a bean name and a method name, looks the bean up in the context held by SpringContext, and
 * invokes the method with the session and the JSON string.
 */
package com.calnotor.ocp.common.rest;

import com.calnotor.business.microBase.ServiceSession;
import com.calnotor.business.util.SpringContext;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.springframework.context.ApplicationContext;

/**
 * 本地(进程内)调用营销中心的服务: 命令号 "xxx.yyy.方法名" 中最后一段为方法名, 其前部分为 Spring bean 名,
 * 方法入参为 (ServiceSession, String json)。本进程没有该服务时抛出异常, 由调用方转为失败返回。
 */
public class ServiceMethodReflect {

    public Object executeClassMethod(String command, ServiceSession session, String param) throws Exception {
        // Example: in "a.b.query" the last dot is at index 3, which gives bean "a.b" and method
        // "query"; a command without a dot, or whose only dot comes first, is rejected.
        int dot = command == null ? -1 : command.lastIndexOf('.');
        ApplicationContext context = SpringContext.getApplicationContext();
        String beanName = dot > 0 ? command.substring(0, dot) : command;
        if (dot <= 0 || context == null || !context.containsBean(beanName)) {
            throw new IllegalStateException("本地没有服务: " + command);
        }
        Object bean = context.getBean(beanName);
        // getMethod sees public methods only, and the parameters must be exactly (ServiceSession,
        // String) of the microBase type; otherwise NoSuchMethodException propagates.
        Method method = bean.getClass().getMethod(command.substring(dot + 1), ServiceSession.class, String.class);
        try {
            return method.invoke(bean, session, param);
        } catch (InvocationTargetException e) {
            // The target method's own exception is rethrown unwrapped; a cause that is an Error
            // stays wrapped.
            throw e.getCause() instanceof Exception ? (Exception) e.getCause() : e;
        }
    }
}
