package com.calnotor.business.config;

import org.springframework.beans.BeansException;
import org.springframework.beans.factory.config.BeanFactoryPostProcessor;
import org.springframework.beans.factory.config.ConfigurableListableBeanFactory;
import org.springframework.context.EnvironmentAware;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.env.Environment;

/**
 * 基础配置(application*.yml):
 * base.appPaths  application-globalinfo.yml 所在目录, 缺省为启动目录
 * base.eureka    true 时 SoaAnnotation 不注入 Hessian 代理
 * nacos.isOpen   true 时从 nacos 读取 pos-application-globalinfo (见 NaCosConfig)
 * 作为 BeanFactoryPostProcessor 最先创建, 其它 bean 创建前静态值已就绪
 */
@Configuration
public class BaseUtilConfig implements BeanFactoryPostProcessor, EnvironmentAware {

    public static String appPaths;

    public static String eureka;

    public static boolean isOpenNacos = false;

    @Override
    public void setEnvironment(Environment environment) {
        // Read here instead of through @Value so these statics are set before ordinary beans are
        // created. base.appPaths falls back to the JVM working directory.
        appPaths = environment.getProperty("base.appPaths", System.getProperty("user.dir"));
        eureka = environment.getProperty("base.eureka", "false");
        // An absent nacos.isOpen gives false. The nacos settings are loaded in the same pass,
        // whether or not nacos is open.
        isOpenNacos = environment.getProperty("nacos.isOpen", Boolean.class, false);
        NaCosConfig.init(environment);
    }

    /**
     * Implemented only so this class is created as a BeanFactoryPostProcessor, early in startup.
     * It changes no bean definitions.
     */
    @Override
    public void postProcessBeanFactory(ConfigurableListableBeanFactory beanFactory) throws BeansException {
    }
}
