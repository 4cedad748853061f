/*
 * Small POS helpers: getStr maps null, empty and the literal text "null" to an empty string, and
 * getPropertys reads an indexed list property from the Spring Environment.
 */
package com.calnotor.business.util;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.env.Environment;

/**
 * POS相关工具类
 */
public class POSUtils {

    private static final Logger logger = LoggerFactory.getLogger(POSUtils.class);

    //空值转化
    public static  String getStr(String str){

        if(str==null||str.length()==0){
            return "";
        }else if("null".equals(str)){
            return "";
        }else{
            return str;
        }
    }

    public static String[] getPropertys(Environment env, String prefix){

        String[] packages = new String[0];
        int index = 1;
        while(true){
            String[] expanded = new String[index];
            // Reads prefix[0], prefix[1], and so on until the first missing index, copying into an
            // array one larger each round. With keys [0], [1] and [3], only two values come back,
            // and with no [0] the result is an empty array.
            String basePackage = env.getProperty(prefix+"["+(index-1)+"]");
            logger.info("HessianServiceScanner basePackage:{} ",basePackage);
            if(null==basePackage){
                break;
            }
            for(int j=0;j<packages.length;j++){
                expanded[j] = packages[j];
            }
            expanded[index-1]=basePackage;
            index++;
            packages = expanded;
        }

        return packages;

    }

}
