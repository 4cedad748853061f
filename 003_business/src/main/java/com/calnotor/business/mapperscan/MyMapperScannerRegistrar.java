/*
 * Registers a MapperScannerConfigurer bean definition for each MyMapperScan annotation, so that
 * MyBatis scans the packages it names. Spring first passes in the Environment through
 * setEnvironment and then calls registerBeanDefinitions with the metadata of the importing class.
 * Each value is resolved against that Environment and split on commas, semicolons and whitespace.
 * The pieces are joined back into one comma-separated basePackage. The nested RepeatingRegistrar
 * handles the repeated form: it reads the MyMapperScans container and registers each inner
 * annotation under its own indexed bean name.
 */
package com.calnotor.business.mapperscan;

import java.util.ArrayList;
import java.util.List;

import org.mybatis.spring.mapper.MapperScannerConfigurer;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.support.AbstractBeanDefinition;
import org.springframework.beans.factory.support.BeanDefinitionBuilder;
import org.springframework.beans.factory.support.BeanDefinitionRegistry;
import org.springframework.context.EnvironmentAware;
import org.springframework.context.annotation.ImportBeanDefinitionRegistrar;
import org.springframework.core.annotation.AnnotationAttributes;
import org.springframework.core.env.Environment;
import org.springframework.core.type.AnnotationMetadata;
import org.springframework.util.StringUtils;

/**
 * 按 MyMapperScan 取得 mapper 包(配置项 localize.mapperPath.*), 注册 MapperScannerConfigurer
 */
public class MyMapperScannerRegistrar implements ImportBeanDefinitionRegistrar, EnvironmentAware {
    private static final Logger log = LoggerFactory.getLogger(MyMapperScannerRegistrar.class);

    /**
     * Set by Spring before registerBeanDefinitions runs; resolve depends on it.
     */
    private Environment environment;

    @Override
    public void setEnvironment(Environment environment) {
        this.environment = environment;
    }

    @Override
    public void registerBeanDefinitions(AnnotationMetadata importingClassMetadata, BeanDefinitionRegistry registry) {
        // fromMap yields null when the metadata holds no MyMapperScan attributes, and then nothing
        // is registered.
        AnnotationAttributes attributes = AnnotationAttributes.fromMap(importingClassMetadata.getAnnotationAttributes(MyMapperScan.class.getName()));
        if (attributes != null) {
            // The suffix #0 matches the first index used by RepeatingRegistrar. For a class
            // a.Config the bean name is a.Config#MyMapperScannerRegistrar#0.
            registerBeanDefinitions(attributes, registry, importingClassMetadata.getClassName() + "#" + MyMapperScannerRegistrar.class.getSimpleName() + "#0");
        }
    }

    /**
     * Package-private so that RepeatingRegistrar can call it once per annotation. Example: a value
     * "${k}" whose property is "a.mapper, b.mapper" gives basePackages [a.mapper, b.mapper] and
     * basePackage "a.mapper,b.mapper".
     */
    void registerBeanDefinitions(AnnotationAttributes attributes, BeanDefinitionRegistry registry, String beanName) {
        List<String> basePackages = new ArrayList<>();
        for (String value : attributes.getStringArray("value")) {
            String packages = resolve(value);
            // Tokens are trimmed and empty ones dropped, so "a,,b " yields two packages.
            // Duplicates are kept as given.
            for (String pkg : StringUtils.tokenizeToStringArray(packages, ",; \t\n")) {
                basePackages.add(pkg);
            }
        }
        // An annotation with no values, or with values that resolve only to delimiters, stops
        // context startup here instead of registering a scanner with no package.
        if (basePackages.isEmpty()) {
            throw new IllegalStateException("MyMapperScan: no mapper package for " + beanName);
        }
        log.info("MyMapperScan ===========> " + basePackages);
        BeanDefinitionBuilder builder = BeanDefinitionBuilder.genericBeanDefinition(MapperScannerConfigurer.class);
        builder.addPropertyValue("basePackage", StringUtils.collectionToCommaDelimitedString(basePackages));
        // The infrastructure role marks the definition as framework-internal rather than an
        // application bean.
        builder.setRole(AbstractBeanDefinition.ROLE_INFRASTRUCTURE);
        registry.registerBeanDefinition(beanName, builder.getBeanDefinition());
    }

    /**
     * "${key}" 或 "${'key'}" 取配置值, 否则原样作为包名
     */
    private String resolve(String value) {
        // A value wrapped entirely in ${...} is a property lookup that must be set. Any other
        // value goes through resolvePlaceholders, which substitutes the embedded placeholders it
        // can resolve and leaves unknown ones as written. For example, "pkg.${x}.mapper" is
        // resolved inline.
        String text = value.trim();
        if (text.startsWith("${") && text.endsWith("}")) {
            String key = text.substring(2, text.length() - 1).trim();
            // Quotes are stripped only when the same quote opens and closes a key of at least two
            // characters. So "${'k'}" looks up k, while "${'}" keeps its lone quote as the key.
            if (key.length() > 1 && (key.startsWith("'") && key.endsWith("'") || key.startsWith("\"") && key.endsWith("\""))) {
                key = key.substring(1, key.length() - 1);
            }
            String resolved = environment.getProperty(key);
            // Null, empty and whitespace-only values all fail here, so an unset key stops startup
            // instead of scanning nothing.
            if (!StringUtils.hasText(resolved)) {
                throw new IllegalStateException("MyMapperScan: property " + key + " not set");
            }
            return resolved;
        }
        return environment.resolvePlaceholders(text);
    }

    /**
     * 处理重复声明的 MyMapperScan(MyMapperScans)
     */
    public static class RepeatingRegistrar extends MyMapperScannerRegistrar {
        /**
         * Index i becomes the bean-name suffix (#0, #1, ...), so each repeated annotation gets its
         * own definition.
         */
        @Override
        public void registerBeanDefinitions(AnnotationMetadata importingClassMetadata, BeanDefinitionRegistry registry) {
            AnnotationAttributes scans = AnnotationAttributes.fromMap(importingClassMetadata.getAnnotationAttributes(MyMapperScans.class.getName()));
            if (scans != null) {
                AnnotationAttributes[] annotations = scans.getAnnotationArray("value");
                for (int i = 0; i < annotations.length; i++) {
                    registerBeanDefinitions(annotations[i], registry,
                            importingClassMetadata.getClassName() + "#" + MyMapperScannerRegistrar.class.getSimpleName() + "#" + i);
                }
            }
        }
    }
}
