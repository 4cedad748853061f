/*
 * Fills fields marked with SoaAnnotation on each bean before initialization, using either a local
 * bean of the field's interface type or a remote proxy from SOAClient.
 * postProcessBeforeInitialization gathers fields across the class hierarchy and passes each
 * annotated one to handleSoaAnnotation. That method reads the hessian switch and timeout from the
 * YAML config. The application context must already be set, through setApplicationContext or the
 * constructor, before any bean is processed.
 */
package com.calnotor.business.annotation;

import com.calnotor.business.config.BaseUtilConfig;
import com.calnotor.business.soa.client.SOAClient;
import com.calnotor.business.util.YmlFileUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeansException;
import org.springframework.beans.factory.BeanCreationException;
import org.springframework.beans.factory.config.BeanPostProcessor;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.core.annotation.Order;
import org.springframework.stereotype.Component;
import org.springframework.util.StringUtils;

@Order(-1)
@Component
public class ServiceInjectProcessor implements BeanPostProcessor, ApplicationContextAware {
    private static final Logger log = LoggerFactory.getLogger(ServiceInjectProcessor.class);
    private ApplicationContext applicationContext;

    public ServiceInjectProcessor() {
    }

    public ServiceInjectProcessor(ApplicationContext applicationContext) {
        this.applicationContext = applicationContext;
    }

    @Override
    public Object postProcessBeforeInitialization(Object bean, String beanName) throws BeansException {
        Class targetClass = bean.getClass();
        List<Field> fieldList = new ArrayList<Field>();
        // Walks up to Object so that private fields declared in superclasses are found too;
        // getDeclaredFields covers only one class.
        while (targetClass != null) {
            fieldList.addAll(new ArrayList<Field>(Arrays.asList(targetClass.getDeclaredFields())));
            targetClass = targetClass.getSuperclass();
        }
        for (Field field : fieldList) {

            if (field.isAnnotationPresent(SoaAnnotation.class)) {
                // A field that is not of an interface type aborts creation of the whole bean.
                if (!field.getType().isInterface()) {
                    throw new BeanCreationException("MyAnnotation field must be declared an interface");
                }
                try {
                    handleSoaAnnotation(field, bean, field.getType());
                } catch (IllegalAccessException e) {
                    // The error is only printed, so the field stays unset and the bean is still
                    // returned.
                    e.printStackTrace();
                }
            }
        }

        return bean;
    }

    @Override
    public Object postProcessAfterInitialization(Object bean, String beanName) throws BeansException {
        return bean;
    }

    private void handleSoaAnnotation(Field field, Object bean, Class type) throws IllegalAccessException {

        // Finds every bean assignable to the field's type; if none exist, the local branch leaves
        // the field unset.
        Map<String, Object> beans = applicationContext.getBeansOfType(type);
        // Needed so that private fields can be written.
        field.setAccessible(true);
        String injectVal = field.getAnnotation(SoaAnnotation.class).value();
        String isEnable = YmlFileUtil.getYmlValue("base.hessian.isEnable");
        log.info("base.hessian.isEnable===========>" + isEnable);
        // Uses local injection when the annotation value is empty or the flag is exactly "N"; any
        // other flag value, including a missing one (null), takes the remote path.
        if (StringUtils.isEmpty(injectVal) || "N".equals(isEnable)) {
            // 注入本地第一个匹配类型的 bean
            for (String key : beans.keySet()) {
                field.set(bean, beans.get(key));
                break;
            }
        } else {
            // Timeout from config, passed straight to SOAClient.
            long time = YmlFileUtil.getYmllong("base.hessian.timeOut");
            String eureka = BaseUtilConfig.eureka;
            log.info("eureka===========>" + eureka);
            // When the eureka setting is the string "true", nothing is injected here and the field
            // keeps its prior value.
            if (!"true".equals(eureka)) {
                field.set(bean, SOAClient.getService(type, injectVal, time));
            }
            return;
        }
    }

    /**
     * Looks up a bean by name through the context's autowire-capable factory.
     */
    private Object getTheSingletonObject(String key) {
        return applicationContext.getAutowireCapableBeanFactory()
                .getBean(key);
    }

    @Override
    public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
        this.applicationContext = applicationContext;
    }
}
