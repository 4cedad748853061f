/*
 * Resolves "${KEY}" placeholders in Properties values against a Spring Environment, rewriting the
 * entries in place and returning the same object. Each entry is checked as it is iterated, and
 * only existing keys are replaced, so no entry is added or removed. The key SERVICE_REDIS_PING is
 * handled separately: its entry becomes a Boolean rather than a string.
 */
package com.calnotor.business.util;

import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.env.Environment;

public class GetValueForEnv {
    private static final Logger log = LoggerFactory.getLogger(GetValueForEnv.class);

    /**
     * Each value is scanned once, so only the first "${...}" placeholder is replaced; a value with
     * no "${" followed by "}" is left as it is.
     */
    public static Properties getEnv(Properties properties, Environment environment){
        //添加开发环境变量
        Set<Map.Entry<Object, Object>> entrySet = properties.entrySet();
        Iterator<Map.Entry<Object, Object>> iterator = entrySet.iterator();

        while (iterator.hasNext()){
            Map.Entry<Object, Object> entry = iterator.next();
            System.out.println(entry.getKey()+"="+entry.getValue());
            if(entry.getValue().toString().indexOf("${")!=-1 && entry.getValue().toString().indexOf("}", entry.getValue().toString().indexOf("${"))!=-1){
                int totallength = entry.getValue().toString().length();
                int index = entry.getValue().toString().indexOf("${");
                int end = entry.getValue().toString().indexOf("}", index);
                String envKey = entry.getValue().toString().substring(index+2, end);
                // An unresolvable placeholder leaves the value unchanged, except for
                // SERVICE_REDIS_PING, which becomes false.
                if ( null!=environment.getProperty(envKey)){
                    String newValue = "";
                    // The text before and after the placeholder is kept, wherever it starts.
                    newValue = entry.getValue().toString().substring(0, index)+environment.getProperty(envKey)+entry.getValue().toString().substring(end+1, totallength);
                    /**
                     * 判断是否开启redis ping心跳检测 true 打开 false 关闭 默认值0
                     */
                    if ("SERVICE_REDIS_PING".equals(envKey)) {
                        // Only a whole substituted value of exactly "1" gives true, so any text
                        // around the placeholder makes it false.
                        if ("1".equals(newValue)) {
                            properties.replace(entry.getKey(), true);
                        } else {
                            properties.replace(entry.getKey(), false);
                        }
                    }else {
                        properties.replace(entry.getKey(),newValue);
                    }
                }else {
                    if ("SERVICE_REDIS_PING".equals(envKey)) {
                        properties.replace(entry.getKey(), false);
                    }
                }
            }
            log.debug(entry.getKey()+"="+entry.getValue());
        }
        System.out.println(properties.get("globalinfo.redisip"));
        return properties;
    }
}
