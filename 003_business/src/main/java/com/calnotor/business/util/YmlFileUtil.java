/*
 * Looks up one configuration value by key. When BaseUtilConfig.isOpenNacos is set, it reads the
 * Nacos data id "pos-application-globalinfo"; otherwise it reads application-globalinfo.yml under
 * BaseUtilConfig.appPaths. getYmllong turns the value into a long. nacosProperties is static, so
 * once a Nacos fetch has returned a non-null set, later calls with Nacos switched off still read
 * that set.
 */
package com.calnotor.business.util;

import com.calnotor.business.config.BaseUtilConfig;
import com.calnotor.business.config.NaCosConfig;

import java.io.File;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.config.YamlPropertiesFactoryBean;
import org.springframework.core.io.FileSystemResource;
import org.springframework.core.io.Resource;
import org.springframework.util.StringUtils;

public class YmlFileUtil {
    private static final Logger logger = LoggerFactory.getLogger(YmlFileUtil.class);
    private static Properties nacosProperties = null;

    public static String getYmlValue(String key){

        String value = "";
         //1.判断nacos的配置信息
        if(BaseUtilConfig.isOpenNacos){
            // Nacos is fetched again on every call while enabled; if the fetch returns null, the
            // yml file is used instead.
            nacosProperties = NaCosConfig.getNaCosConfigToProperties("pos-application-globalinfo", NaCosConfig.group,
                    NaCosConfig.serverAddr, NaCosConfig.userName, NaCosConfig.passWord, NaCosConfig.nameSpace, NaCosConfig.accessKey, NaCosConfig.secretKey);
        }

         //2.获取文件中的配置信息
        if(null == nacosProperties) {
            File file = getExistFile("application-globalinfo.yml");
            if (file != null && file.isFile()) {
                FileSystemResource fileSystemResource = new FileSystemResource(String.valueOf(file));
                YamlPropertiesFactoryBean yaml = new YamlPropertiesFactoryBean();
                yaml.setResources(new Resource[]{fileSystemResource});
                // The YAML is flattened into dotted keys, e.g. a nested pos: shop: code becomes
                // "pos.shop.code". A missing or empty value leaves "".
                Properties properties = yaml.getObject();
                String fileValue = properties.getProperty(key);
                if (!StringUtils.isEmpty(fileValue)) {
                    value = fileValue;
                }
            }
        }else{
            // Unlike the file path, a missing key gives null here, and a non-String value throws
            // ClassCastException.
            value = (String)nacosProperties.get(key);
        }
        return value;
    }

    public static long getYmllong(String key){
        String value = getYmlValue(key);

        // Null or empty gives 0; non-numeric text throws NumberFormatException.
        if(StringUtils.isEmpty(value)){
            return 0L;
        }
        return Long.parseLong(value);
    }

    public static File getExistFile(String fileName){
        //路径
        String appPath = BaseUtilConfig.appPaths;

        // A directory with this name does not count, and a null appPaths yields the path
        // "null/application-globalinfo.yml".
        File file = new File(appPath + "/" + fileName);
        if(file != null && file.exists() && file.isFile()){
            return file;
        }else{
            return null;
        }
    }

}
